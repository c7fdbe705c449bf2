package com.umeng.update;

// 替身：友盟自动更新 SDK 的 UmengUpdateAgent。不连服务器，所以没有可提供的更新。

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void setDefault() {
	}

	public static void setUpdateCheckConfig(boolean check) {
	}

	/**
	 * Never checks for or offers an update, unlike the real SDK.
	 */
	public static void update(Context context) {
		Log.d("UmengUpdateAgent", "update: no server, no update to offer");
	}
}
