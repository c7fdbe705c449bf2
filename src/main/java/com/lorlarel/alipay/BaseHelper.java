/*
 * Static helper that shows a one-button alert; the null listener makes the button only close the
 * dialog.
 */
package com.lorlarel.alipay;

import android.app.Activity;
import android.app.AlertDialog;

public class BaseHelper {

	/**
	 * 显示带图标的提示框，只有一个“确定”按钮
	 */
	public static void showDialog(Activity context, String strTitle, String strText, int icon) {
		// Any failure in building or showing is printed, not thrown.
		try {
			new AlertDialog.Builder(context).setIcon(icon).setTitle(strTitle)
					.setMessage(strText).setPositiveButton("确定", null).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
