/*
 * Verifies an Alipay pay result with SHA1withRSA against the configured public key. checkSign cuts
 * out the text inside result={...} and treats everything before &sign_type= as the signed content.
 * The quoted value after &sign=" is the Base64 signature. A result without a signature passes as
 * not signed unless resultStatus is 9000, and any parsing or crypto exception counts as failed.
 */
package com.lorlarel.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 校验支付宝支付结果的 RSA 签名
 */
public class ResultChecker {

	public static final int RESULT_NOT_SIGNED = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	public int checkSign() {
		try {
			int resultAt = mContent.indexOf("result={");
			String result = resultAt < 0 ? ""
					: mContent.substring(resultAt + "result={".length(), mContent.lastIndexOf('}'));
			int signTypeAt = result.indexOf("&sign_type=");
			if (signTypeAt < 0) {
				// 未签名的结果（取消、失败）不拒绝；声称成功的结果必须有签名
				return "9000".equals(between(mContent, "resultStatus={", "}"))
						? RESULT_CHECK_SIGN_FAILED : RESULT_NOT_SIGNED;
			}
			String sign = between(result.substring(signTypeAt), "&sign=\"", "\"");
			PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PartnerConfig.RSA_ALIPAY_PUBLIC, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(pubKey);
			signature.update(result.substring(0, signTypeAt).getBytes("UTF-8"));
			if (signature.verify(Base64.decode(sign, Base64.DEFAULT))) {
				return RESULT_CHECK_SIGN_SUCCEED;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Debug.print(this, "checkSign", "签名校验失败");
		return RESULT_CHECK_SIGN_FAILED;
	}

	private static String between(String str, String start, String end) {
		int from = str.indexOf(start);
		if (from < 0) {
			return "";
		}
		from += start.length();
		// A missing end gives indexOf -1 and substring throws, which checkSign reports as a failed
		// check.
		return str.substring(from, str.indexOf(end, from));
	}
}
