/*
 * Connects native game code with Alipay payments and the activity's loading dialog. Native code
 * calls setStatementByType with a signed order string, and on the UI thread the singleton's
 * setStatement passes it to onBuy. onBuy rebuilds the order with an encoded signature and sign
 * type, then onBuyAliapy starts the payment with mhandler as the reply target. The result arrives
 * as an RQF_PAY message in handleMessage, which closes the dialog, reads resultStatus, verifies
 * the signature with ResultChecker and reports success to native code. The static helpers run
 * their work on the UI thread through ClownSingleGame.moGLWorld, so that activity must exist
 * first.
 */
package com.lorlarel.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;

import com.Brarodex.ClownSingleGame.ClownSingleGame;
import com.Brarodex.ClownSingleGame.R;

import java.net.URLEncoder;

public class AliPayThird {
	
	private static AliPayThird mAliPay = null;
	private Activity moGLWorld;

	/**
	 * Decodes src as GB2312 and re-encodes the text as UTF-8, returning null if either step
	 * throws.
	 */
	public static byte[] convertStringFromGB2312ToUTF8(byte[] src) {
		byte[] ret = null;
		try {
			String str = new String(src, "GB2312");
			Debug.print("convertStringFromGB2312ToUTF8"+"gb2312 == " + str);
			ret = str.getBytes("UTF-8");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Lazily creates one shared instance without locking. Once it exists, the arguments of later
	 * calls are ignored.
	 */
	public static AliPayThird getInstance(Activity act,RelativeLayout f) {
		
		if(mAliPay == null){
			return mAliPay = new AliPayThird(act,f);
		}else{
			return mAliPay;
		}
	}
	
	/**
	 * Forwards the purchase to native sendThranPayRequest on the UI thread. The price is turned
	 * into text (6.0f becomes "6.0") and the code is fixed at "00".
	 */
	public static void chooseProductByType(final String productbody, final String type, final float price) {
		Log.e("ClownSingleGame", "productid == " + productbody + "//price == " + price);
		ClownSingleGame.moGLWorld.runOnUiThread(new Runnable()
		{
			public void run()
			{
				sendThranPayRequest(type,"" + price,"00",productbody);
				Log.e("ClownSingleGame", "chooseProductByType");
			}
		});
	}
	
	
	public static void progressDismissWithDismiss()
	{
		ClownSingleGame.moGLWorld.runOnUiThread(new Runnable()
	{
		public void run()
		{
			Log.e("ClownSingleGame", "progressDismissWithDismiss start");
			ClownSingleGame.moGLWorld.progressDismissWithDismiss();
		}
	});
	}
	
	public static void progressShowWithStatus(final String msg)
	{
		ClownSingleGame.moGLWorld.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Debug.print("progressShowWithStatus---start--message == " + msg);
				ClownSingleGame.moGLWorld.createDialogLoadingCancel(msg);
			}
		});
	}
	
	/**
	 * 从支付结果串中取出 out_trade_no 的值
	 */
	public static String getOutTradeNo(String str) {
		// Returns the text between out_trade_no=" and "&subject=", so
		// out_trade_no="123"&subject="x" gives 123. If either marker is missing, or the two appear
		// in reverse order, substring throws.
		int start = str.indexOf("out_trade_no=\"");
		int end = str.indexOf("\"&subject=\"");
		String s = str.substring(start + "out_trade_no=\"".length(), end);
		Debug.print("getOutTradeNo 22=== start == " + start + "///end === " + end + "///str == " + s);
		return s;
	}
	
	
	public AliPayThird(Activity a,RelativeLayout gameDemo){
		moGLWorld = a;
		Debug.print(this, "AliPay", ".. ===  ");
	}
	public void onClickBuyIndex(int i) {

	}

	public void setOrderState(String order, String userName, long coins, int state)
	{
		Debug.print(this, "setOrderState", 
				"..order ===  " + order + "///userName == " + userName + "//coins == " + coins + "//state == " + state);
		
	}
	
	public static native void sendThranPayRequest(String type,String price,String code,String productBody);
	public static native String getUserName();
	public static native void paySuccess();
	
	
	public static void setStatementByType(final String pStatement, String type)
	{
		Log.e("ClownSingleGame", "111setStatement----pStatement == " + pStatement + "//type ==" + type);
		ClownSingleGame.moGLWorld.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Log.e("ClownSingleGame", "progressDismissWithDismiss start");
				// Passes null for the layout, which the constructor does not use.
				AliPayThird.getInstance(ClownSingleGame.moGLWorld, null).setStatement(pStatement);
			}
		});
	}
	

	
	public void setproductData(String productId, float cost, long coin,
			int isActivity, float activityCost, long activityCoin,
			String productName, String productDesc, String costDesc) {
		Debug.print(this,"setproductData", "..productId ===  " + cost + "///type == " + cost);
		
	}

	/**
	 * 支付宝支付结果消息
	 * */
	private static final int RQF_PAY = 1;

	/**
	 * Forwards each message to the instance method below. The no-argument Handler binds to the
	 * looper of the thread that constructs this instance.
	 */
	protected Handler mhandler = new Handler() {

		public void handleMessage(Message msg) {
			AliPayThird.this.handleMessage(msg);
		}
	};

	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case RQF_PAY:
			String strRet = (String) msg.obj;
			Log.e("handleMessage", "[AlixId.RQF_PAY]...strRet == " + strRet);
			progressDismissWithDismiss();
			try {
				String tradeStatus = "resultStatus={";
				// Extracts the code inside resultStatus={...};memo=. For
				// "resultStatus={9000};memo=..." the start index moves past the 14 characters of
				// "resultStatus={" and the substring is 9000. If either marker is missing,
				// substring throws and the catch shows strRet as it is.
				int imemoStart = strRet.indexOf("resultStatus=");
				Log.e("handleMessage", "[AlixId.RQF_PAY]...imemoStart == " + imemoStart);
				imemoStart += tradeStatus.length();
				int imemoEnd = strRet.indexOf("};memo=");
				tradeStatus = strRet.substring(imemoStart, imemoEnd);
				Log.e("handleMessage", "[AlixId.RQF_PAY]...imemoEnd == " + imemoEnd + "///tradeStatus == " + tradeStatus);
				
				Log.e("ClownSingleGame strRet", strRet);
				
				// The signature is checked before the status, so a reply that fails verification
				// never reaches puySuccess, even with status 9000.
				ResultChecker resultChecker = new ResultChecker(strRet);
				int retVal = resultChecker.checkSign();
				Debug.print(this, "handleMessage", "[AlixId.RQF_PAY]...retVal == " + retVal);
				// 1 表示签名校验失败
				if (retVal == 1) {
					Log.e("ClownSingleGame", "退出支付");
					BaseHelper.showDialog(ClownSingleGame.moGLWorld, "提示", moGLWorld
							.getResources().getString(R.string.check_sign_failed),
							android.R.drawable.ic_dialog_alert);
					break;
				}
				// Only status 9000 counts as success, and any other value falls through to the
				// failure dialog.
				if (tradeStatus.equals("9000")) {
					BaseHelper.showDialog(ClownSingleGame.moGLWorld, "提示",
							"支付宝付款成功，金币稍后到账！", R.drawable.infoicon);
					puySuccess(getOutTradeNo(strRet));
					break;
				}
				BaseHelper.showDialog(ClownSingleGame.moGLWorld, "提示", "支付失败",
						R.drawable.infoicon);
			} catch (Exception e) {
				e.printStackTrace();
				BaseHelper.showDialog(ClownSingleGame.moGLWorld, "提示",
						strRet, R.drawable.infoicon);
			}
			break;
		default:
			break;
		}
	}

	public void setStatement(String pStatement) {
		onBuy(pStatement);
	}

	/**
	 * The trade number is only logged. The result of native getUserName is discarded, and
	 * paySuccess reports completion.
	 */
	private void puySuccess(String pStatement) {
		Debug.print(this, "puySuccess", "pStatement === " + pStatement);
		getUserName();
		paySuccess();
	}



	/**
	 * 解析订单串，重新拼接签名后启动支付宝支付
	 */
	private void onBuy(String pStatement) {
		// Expects the order fields first, then &sign_type, with &sign= holding the rest of the
		// string. For partner="p"&sign_type="RSA"&sign=xyz it yields orderInfo partner="p", sign
		// xyz, and info partner="p"&sign="xyz"&sign_type="RSA". Without &sign_type, substring
		// throws.
		int orderend = pStatement.indexOf("&sign_type");
		Log.e("setStatement", "orderend == " + orderend);
		String orderInfo = pStatement.substring(0, orderend);
		Log.e("setStatement", "orderInfo == " + orderInfo); 

		int signstart = pStatement.indexOf("&sign=")
				+ "&sign=".length();
		String sign = pStatement.substring(signstart);
		Log.e("setStatement", "sign == " + sign);

		// URL encoding turns characters such as + and / into %2B and %2F so they survive inside
		// the order string.
		sign = URLEncoder.encode(sign);
		// 完整的符合支付宝参数规范的订单信息
		final String info = orderInfo + "&sign=" + "\"" + sign + "\"" + "&"
				+ getSignType();

		Log.e("setStatement", "info == " + info);

		onBuyAliapy(info);
	}

	/**
	 * 签名方式
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	/**
	 * 支付宝支付分支
	 * @param info
	 */
	private void onBuyAliapy(final String info) {
		// Starts the payment only when detectMobile_sp returns true, and shows the "正在支付" dialog
		// only when pay accepts the request. The reply comes back through mhandler as RQF_PAY.
		ClownSingleGame.moGLWorld.runOnUiThread(new Runnable() {
			public void run() {
				Log.e("onBuyAliapy", "onBuyAliapy msg == " + info);

				MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(moGLWorld);
				if (mspHelper.detectMobile_sp()) {
					MobileSecurePayer msp = new MobileSecurePayer();
					boolean bRet = msp.pay(info, mhandler, RQF_PAY, moGLWorld);
					Debug.print(this, "onBuyAliapy", "bRet === " + bRet);
					if (bRet) {
						progressShowWithStatus("正在支付");
					}
				}
			}
		});
	}
	

}
