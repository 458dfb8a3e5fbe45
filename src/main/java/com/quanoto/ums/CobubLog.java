/*
 * Wraps android.util.Log so that nothing is written unless UmsConstants.DebugEnabled is set, and
 * each level is further filtered by UmsConstants.DebugLevel, e.g. with DebugLevel Warn only w and
 * e print, while e prints whenever debugging is on.
 */
package com.quanoto.ums;

import android.util.Log;

class CobubLog {
	public static void v(String tag, String msg) {
		if (UmsConstants.DebugEnabled
				&& UmsConstants.DebugLevel != UmsAgent.LogLevel.Debug
				&& UmsConstants.DebugLevel != UmsAgent.LogLevel.Info
				&& UmsConstants.DebugLevel != UmsAgent.LogLevel.Warn
				&& UmsConstants.DebugLevel != UmsAgent.LogLevel.Error)
			Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (UmsConstants.DebugEnabled
				&& UmsConstants.DebugLevel != UmsAgent.LogLevel.Info
				&& UmsConstants.DebugLevel != UmsAgent.LogLevel.Warn
				&& UmsConstants.DebugLevel != UmsAgent.LogLevel.Error)
			Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (UmsConstants.DebugEnabled
				&& UmsConstants.DebugLevel != UmsAgent.LogLevel.Warn
				&& UmsConstants.DebugLevel != UmsAgent.LogLevel.Error)
			Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (UmsConstants.DebugEnabled
				&& UmsConstants.DebugLevel != UmsAgent.LogLevel.Error)
			Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (UmsConstants.DebugEnabled)
			Log.e(tag, msg);
	}

	/**
	 * Writes the exception's toString through Log.e and then prints its stack trace, both only
	 * when debugging is enabled.
	 */
	public static void e(String TAG, Exception e) {
		if (UmsConstants.DebugEnabled) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
	}
}
