package com.umeng.analytics;

// 替身：友盟统计 SDK 的 MobclickAgent。不连服务器，所以没有在线参数可取。

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
		Log.d("MobclickAgent", "updateOnlineConfig: no server, online config stays empty");
	}

	public static String getConfigParams(Context context, String key) {
		// Always empty here, whereas the real SDK returns values set on the server.
		return "";
	}
}
