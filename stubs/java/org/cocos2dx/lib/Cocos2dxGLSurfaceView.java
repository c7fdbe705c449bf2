package org.cocos2dx.lib;

// 替身：cocos2d-x 引擎的 Cocos2dxGLSurfaceView，只是一个 GLSurfaceView，不渲染。

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
