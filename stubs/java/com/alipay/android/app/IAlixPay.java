package com.alipay.android.app;

// 替身：支付宝安全支付服务（另一个应用）的 binder 接口，这里只在进程内使用。

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAlixPay extends IInterface {

	String Pay(String info) throws RemoteException;

	abstract class Stub extends Binder implements IAlixPay {

		private static final String DESCRIPTOR = "com.alipay.android.app.IAlixPay";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IAlixPay asInterface(IBinder obj) {
			// Remote binders give null here; AIDL-generated stubs return a proxy.
			return obj == null ? null : (IAlixPay) obj.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
