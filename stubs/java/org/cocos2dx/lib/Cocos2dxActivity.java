package org.cocos2dx.lib;

// 替身：cocos2d-x 引擎的 Cocos2dxActivity，引擎本身不在此重建。只把 onCreateGLSurfaceView() 返回的视图显示出来。

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	/**
	 * Sets up no renderer or engine, unlike cocos2d-x, and only shows the view.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateGLSurfaceView());
	}

	public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
		return new Cocos2dxGLSurfaceView(this);
	}
}
