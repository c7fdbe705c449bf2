/*
 * Detects whether the secure pay service package is installed. If it is missing, the plugin APK is
 * copied from assets into the cache directory and the system package installer is opened on that
 * file. detectMobile_sp returns true only when the package is already present. It returns false
 * otherwise, even after the installer starts, so callers should stop the payment.
 */
package com.lorlarel.alipay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 检测支付宝安全支付服务是否已安装，未安装时提示安装 assets 中的插件
 */
public class MobileSecurePayHelper {

	static final String ALIPAY_PACKAGE = "com.alipay.android.app";

	private Activity mContext;

	public MobileSecurePayHelper(Activity context) {
		mContext = context;
	}

	public boolean detectMobile_sp() {
		try {
			mContext.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			Debug.print(this, "detectMobile_sp", "安全支付服务未安装");
		}
		File apk = new File(mContext.getCacheDir(), PartnerConfig.ALIPAY_PLUGIN_NAME);
		if (retrieveApkFromAssets(apk)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}
		return false;
	}

	/**
	 * 把 assets 中的插件拷到安装程序可读的文件
	 */
	private boolean retrieveApkFromAssets(File apk) {
		try (InputStream is = mContext.getAssets().open(PartnerConfig.ALIPAY_PLUGIN_NAME);
				FileOutputStream fos = new FileOutputStream(apk)) {
			byte[] temp = new byte[1024];
			int i;
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			// Readable by every user so the installer, another app, can open the file; a false
			// result here skips the install.
			return apk.setReadable(true, false);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
