package com.umeng.analytics.game;

// 替身：友盟游戏统计 SDK 的 UMGameAgent。不连服务器，只在调试模式下记录会话的开始与暂停。

import android.content.Context;
import android.util.Log;

public class UMGameAgent {

	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		log("init", context);
	}

	public static void onResume(Context context) {
		log("onResume", context);
	}

	public static void onPause(Context context) {
		log("onPause", context);
	}

	/**
	 * Only writes a debug log, whereas the real SDK reports sessions to Umeng.
	 */
	private static void log(String event, Context context) {
		if (debugMode) {
			Log.d("UMGameAgent", event + " " + context.getClass().getName());
		}
	}
}
