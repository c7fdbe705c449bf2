/*
 * Runs the game as a Cocos2d-x activity. It loads the native library, keeps the screen awake while
 * in the foreground, starts Umeng analytics and update checks, and exposes helpers that native and
 * payment code reach through the static moGLWorld field. The wake lock is acquired in onResume and
 * released in onPause, so those two calls must stay paired. createDialogLoadingCancel shows a
 * loading dialog, and progressDismissWithDismiss closes it, either on request or when its
 * one-minute timer ends. getUniqueID builds a device identifier from a hashed MAC address or,
 * failing that, from telephony and system IDs.
 */
package com.Brarodex.ClownSingleGame;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorlarel.alipay.Debug;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.update.UmengUpdateAgent;

import java.security.MessageDigest;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class ClownSingleGame extends Cocos2dxActivity{
	
	static
	{
		// Runs once when the class is first initialized, so the native methods are linked before
		// any of them can be called.
		System.loadLibrary("ClownSingleGame");
	}
	
	//屏幕常亮
	private PowerManager.WakeLock m_wklk;

	/**
	 * Set in onCreate and read by the static helpers below and by AliPayThird. It stays null until
	 * the first onCreate, so those helpers must not run before then.
	 */
	public static ClownSingleGame moGLWorld = null;


	

	protected void onCreate(Bundle savedInstanceState){	
		Debug.print(this, "xsj", "onCreate");	
		 // Assigned before super.onCreate so the static field is already set while the base
		 // activity builds the game.
		 moGLWorld = this;
		 super.onCreate(savedInstanceState);
		 
		 //——————————————屏幕常亮———————————————
		 PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		 // Dim-screen wake lock created once here. Only the resume and pause callbacks acquire and
		 // release it.
		 m_wklk = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "cn");
		 //——————————————屏幕常亮END———————————————
		 
		 //——————————————整合——————————————
		 //测试用
		 UMGameAgent.setDebugMode(true);
		 UMGameAgent.init(this);
         //配置更新所需数据
		 UmengUpdateAgent.setDefault();
		 UmengUpdateAgent.setUpdateCheckConfig(false);
		 UmengUpdateAgent.update(this);
		 MobclickAgent.updateOnlineConfig(this);
		 MobclickAgent.getConfigParams(this, "mandatoryUpdate");
	 }
	
	@Override
	  protected void onPause() {
		Debug.print(this, "xsj", "onPause");
		//——————————————
		 UMGameAgent.onPause(this);
		 //——————————————
		 
	    m_wklk.release();
	    super.onPause();
	  }
	

	  protected void onDestroy() {
		Debug.print(this, "xsj", "onDestroy");
		// onPause 已释放过一次，未持有时再释放会抛异常
		if (m_wklk.isHeld()) {
			m_wklk.release();
		}
	    super.onDestroy();

	  }

	protected void onResume() {
			Debug.print(this, "xsj", "onResume");
			super.onResume();
			//——————————————
			UMGameAgent.onResume(this);
			//——————————————
			m_wklk.acquire();
		    }

	/**
	 * Cocos2d-x gets its rendering surface through this factory, and here it returns a
	 * LuaGLSurfaceView bound to this activity.
	 */
	public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
		return new LuaGLSurfaceView(this);
	}
	
	AlertDialog mDialog;
	CountDownTimer mCountTime;
	/**
	 * Replaces any open loading dialog with a new one showing msg, while a null or empty msg only
	 * closes the old one. The dialog closes itself after one minute (1000 * 60 = 60000 ms) unless
	 * progressDismissWithDismiss runs first. Exceptions from inflation or display are caught and
	 * printed.
	 */
	public void createDialogLoadingCancel(String msg)
	{
		Debug.print(this, "createDialogLoadingCancel", msg);
		try {
		progressDismissWithDismiss();
		if( msg == null || msg.length() == 0)
		{
			Debug.print(this, "createDialogBySucOrErr", "msg == null || msg.length() == 0");
			return;
		}

		LayoutInflater inflater = getLayoutInflater();  
		View layout = inflater.inflate(R.layout.progress_dialog,  
		        findViewById(R.id.progress_dialog_fl));//根视图  
		mDialog =new AlertDialog.Builder(this).setView(layout).show();
		   
		TextView message = layout.findViewById(R.id.progress_dialog_message);
		message.setText(msg);
		
		long duration = 1000 * 60;
		// The tick interval equals the whole duration, so only onFinish does work, and it uses the
		// same dismissal path as outside callers.
		mCountTime = new CountDownTimer(duration, duration) {

	        @Override
	        public void onTick(long millisUntilFinished) {

	        }

	        @Override
	        public void onFinish() {
	        	progressDismissWithDismiss();
	        }
	    }.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	
    /**
     * Returns the 32-character MD5 hex of the Wi-Fi MAC address with "23043" appended. It does not
     * check whether the address is usable; canGetMac does that.
     */
    public static  String getMac(){
    	WifiManager wifi = (WifiManager) moGLWorld.getSystemService(Context.WIFI_SERVICE); 
    	WifiInfo info = wifi.getConnectionInfo(); 
    	String mac = info.getMacAddress();//获取MAC 
    	String netName = info.getSSID();
    	Debug.print("[mac: "+mac+"] # [ssid: "+netName+"]");
		return getMD5((mac+"23043").getBytes());
     }
    
    public static boolean canGetMac(){
    	 boolean canNotGet = false;
    	 WifiManager wifi = (WifiManager) moGLWorld.getSystemService(Context.WIFI_SERVICE); 
    	 WifiInfo info = wifi.getConnectionInfo(); 
     	 String mac = info.getMacAddress();//获取MAC 
     	 String netName = info.getSSID();
     	 Debug.print("[mac: "+mac+"] # [ssid: "+netName+"]");
     	 // Null, "nomac", "02:00:00:00:00:00" and any value shorter than two characters all count
     	 // as an unusable address.
     	 if (mac==null || mac.equals("nomac") || mac.equals("02:00:00:00:00:00") || mac.length()<2){
     		 canNotGet = true;
     	 }
     	 Debug.print("[canGetMac] # [canNotGet: "+canNotGet+"]");
     	 
    	 return !canNotGet;
    	
    }
    
	/**
	 * Returns the digest as lowercase hex, or null if creating or running the MD5 digest throws.
	 */
	private static String getMD5(byte[] source) {
		String s = null;
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(source);
			byte tmp[] = md.digest();
			char str[] = new char[16 * 2];
			int k = 0;
			// Each of the 16 digest bytes becomes two hex characters, high nibble first. The mask
			// after >>> 4 is needed because the byte is sign-extended to int: for 0xA7 (-89) the
			// shift yields 0x0FFFFFFA, the mask keeps 0xA, and the pair written is "a7".
			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i];
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			s = new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
	
	/**
	 * Falls back in order: the hashed MAC if canGetMac accepts it, then the device ID, then the
	 * subscriber ID, then ANDROID_ID above API level FROYO, or Build.ID plus CPU_ABI on older
	 * ones. A telephony value shorter than two characters, or one blocked by a SecurityException,
	 * counts as missing.
	 */
	public static String getUniqueID(){
		String sRet = getMac();		
		if(canGetMac()){
			return sRet;
		}
		TelephonyManager tm = (TelephonyManager) moGLWorld.getSystemService(Context.TELEPHONY_SERVICE);
		try { sRet = tm.getDeviceId(); } catch (SecurityException e) { sRet = null; }
		Debug.print("getUID().getDeviceId="+sRet);
		if (sRet==null ||sRet.length()<2){
			try { sRet = tm.getSubscriberId(); } catch (SecurityException e) { sRet = null; }
 			Debug.print("getUID().getSubscriberId="+sRet);
 			if (sRet==null ||sRet.length()<2){
 				if (Build.VERSION.SDK_INT>Build.VERSION_CODES.FROYO){
 					sRet = Settings.Secure.getString(moGLWorld.getContentResolver(), Settings.Secure.ANDROID_ID);
 					Debug.print("getUID().ANDROID_ID="+sRet);
 				 }else{
	 				sRet = Build.ID + Build.CPU_ABI;
 				 }
 			}
 		}
		return sRet;
	}

	
	/**
	 * Can be called when nothing is showing, because the dialog is cancelled only while visible.
	 * The timer is cancelled and then cleared, so a later call finds nothing to stop. Errors are
	 * caught and printed.
	 */
	public void progressDismissWithDismiss(){
		try {
			if(mDialog != null && mDialog.isShowing()) 
			{
				mDialog.cancel();
			}
			
			if(mCountTime != null)
			{
				mCountTime.cancel();
				mCountTime = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	 
}
