package com.Brarodex.ClownSingleGame;

public final class BuildConfig {
	/**debug模式的开关值*/
	public final static boolean DEBUG = true;
}
