/*
 * Writes debug-level log lines under one shared tag: as plain text, prefixed with a class and
 * method name, or only for a fixed set of method names.
 */
package com.lorlarel.alipay;

import android.util.Log;

public class Debug {
	
	  public static String DEBUGTAG = "ClownSingleGame";

	  public static void print(String pMessage)
	  {
	    Log.d(DEBUGTAG, pMessage, null);
	  }
	  public static void print(boolean bPrint,String pClassName,String methodName,String pMessage)
	  {
		  // Logs only for these six method names, and any other name prints nothing.
		  if ("sendCanonRotationACK".equals(methodName)||
					"onCanonRotationACK".equals(methodName)||
					"sendShootREQ".equals(methodName)||
					"onShootACK".equals(methodName)||
					"sendExplodeREQ".equals(methodName)||
					"onExplodeACK".equals(methodName)){
		 		 Log.d(DEBUGTAG,"["+pClassName+"]:    " + "["+methodName+"]:    " + pMessage, null);
		  }
	  }
	  
	  public static void print(Object o,String methodName,String pMessage)
	  {
	    Log.d(DEBUGTAG,"["+o.getClass().getName()+"]:    " + "["+methodName+"]:    " + pMessage, null);
	  }

}
