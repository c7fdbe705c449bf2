/*
 * Pay answers 6001, cancelled, unless the test calls setPaid(true), and it never reaches the real
 * Alipay service.
 */
package com.alipay.android.app;

// 替身：支付宝安全支付服务本身（计费服务，不重建）。对任何订单都答“未支付”（用户取消，6001，无签名）。
// 只有测试自己调用 setPaid(true) 时才把订单原样答为已支付（9000），其签名仍是订单的，不是支付宝的。

import java.net.URLDecoder;

public class AlixPayStandIn extends IAlixPay.Stub {

	private boolean paid;

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public String Pay(String info) {
		if (!paid) {
			return "resultStatus={6001};memo={操作已经取消。};result={}";
		}
		int signAt = info.indexOf("&sign=\"");
		String sign = info.substring(signAt).split("\"")[1];
		// Unlike Alipay, the sign returned is the order's own, URL-decoded.
		return "resultStatus={9000};memo={};result={" + info.substring(0, signAt)
				+ "&sign_type=\"RSA\"&sign=\"" + URLDecoder.decode(sign) + "\"}";
	}
}
