/*
 * Binds to the secure pay service by its interface name inside the service package. On connection,
 * the blocking Pay call runs on a new thread, which then unbinds and posts the raw result string,
 * or the exception text, to the caller's handler under the given what code. pay returns only
 * whether binding was started, and the result arrives later as a Message.
 */
package com.lorlarel.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alipay.android.app.IAlixPay;

/**
 * 绑定支付宝安全支付服务，在后台线程中支付，结果发给 handler
 */
public class MobileSecurePayer {

	public boolean pay(final String strOrderInfo, final Handler callback, final int myWhat, final Activity activity) {
		// The application context is used both to bind and to unbind, so the pair matches.
		final Context context = activity.getApplicationContext();
		ServiceConnection connection = new ServiceConnection() {
			public void onServiceConnected(ComponentName className, IBinder service) {
				final IAlixPay alixPay = IAlixPay.Stub.asInterface(service);
				// Kept so the worker thread can unbind this same connection.
				final ServiceConnection self = this;
				new Thread(new Runnable() {
					public void run() {
						String strRet;
						try {
							strRet = alixPay.Pay(strOrderInfo);
						} catch (Exception e) {
							e.printStackTrace();
							strRet = e.toString();
						}
						Debug.print("MobileSecurePayer Pay strRet == " + strRet);
						context.unbindService(self);
						callback.sendMessage(callback.obtainMessage(myWhat, strRet));
					}
				}).start();
			}

			public void onServiceDisconnected(ComponentName className) {
			}
		};
		Intent intent = new Intent(IAlixPay.class.getName()).setPackage(MobileSecurePayHelper.ALIPAY_PACKAGE);
		return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}
}
