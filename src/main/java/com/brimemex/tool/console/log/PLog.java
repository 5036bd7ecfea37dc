/*
 * Collects app log messages and, once `init(true)` has been called, sends each one both to Android
 * Logcat and to the shared `ConsoleManager` along with a level name. Every level method (`v`, `d`,
 * `i`, `w`, `e`) funnels into the private `doLog`. That method reads a fixed stack frame to prefix
 * the message with the caller's file, line and method. The public two-argument `doLog` skips
 * Logcat and the location prefix and only forwards the raw text with its level name. All state is
 * static and shared by every caller.
 */
package com.brimemex.tool.console.log;

import android.text.TextUtils;
import android.util.Log;

import com.brimemex.tool.console.ConsoleManager;

import java.util.Locale;

public class PLog {
	/**
	 * Starts false, so every call is dropped until `init(true)` switches logging on.
	 */
	private static boolean isShowLog;
	/**
	 * Used whenever a call passes a null or empty tag; `init` replaces it only with a non-empty
	 * value.
	 */
	private static String TAG = "wp_log_console";
	
	//必须调用init方法，方可输出日志
	public static void init(boolean show) {
		init(show, "");
	}
	
	public static void init(boolean show, String TAG) {
		isShowLog = show;
		// An empty tag keeps the current default, which is why `init(show)` passing "" leaves the
		// tag unchanged.
		if (!TextUtils.isEmpty(TAG)) {
			PLog.TAG = TAG;
		}
	}
	
	public static void v(String msg) {
		doLog(Log.VERBOSE, null, msg);
	}

	public static void d(String msg) {
		doLog(Log.DEBUG, null, msg);
	}

	public static void i(String msg) {
		doLog(Log.INFO, null, msg);
	}

	public static void w(String msg) {
		doLog(Log.WARN, null, msg);
	}

	public static void e(String msg) {
		doLog(Log.ERROR, null, msg);
	}


	/**
	 * Java prefers these fixed two-String overloads over the varargs ones, so `d("a", "b")` logs
	 * "b" under tag "a" rather than formatting "a" with "b".
	 */
	public static void v(String TAG, String msg) {
		doLog(Log.VERBOSE, TAG, msg);
	}

	public static void d(String TAG, String msg) {
		doLog(Log.DEBUG, TAG, msg);
	}

	public static void i(String TAG, String msg) {
		doLog(Log.INFO, TAG, msg);
	}

	public static void w(String TAG, String msg) {
		doLog(Log.WARN, TAG, msg);
	}

	public static void e(String TAG, String msg) {
		doLog(Log.ERROR, TAG, msg);
	}


	public static void v(String msg, Object... args) {
		// `msg` must be a valid format string for `args`, or `String.format` throws before
		// anything is logged.
		doLog(Log.VERBOSE, null, String.format(Locale.getDefault(), msg,
				args));
	}

	public static void d(String msg, Object... args) {
		doLog(Log.DEBUG, null, String.format(Locale.getDefault(), msg, args));
	}

	public static void i(String msg, Object... args) {
		doLog(Log.INFO, null, String.format(Locale.getDefault(), msg, args));
	}

	public static void w(String msg, Object... args) {
		doLog(Log.WARN, null, String.format(Locale.getDefault(), msg, args));
	}

	public static void e(String msg, Object... args) {
		doLog(Log.ERROR, null, String.format(Locale.getDefault(), msg, args));
	}


	private static void doLog(int priority, String TAG, String msg) {
		if (!isShowLog) {
			return;
		}
		// Index 4 is taken as the frame of the code that called a level method, so `doLog` must be
		// reached through exactly one of those methods; another wrapper in between would report
		// the wrong location.
		StackTraceElement[] steArray = Thread.currentThread().getStackTrace();
		String fileName   = steArray[4].getFileName();
		String methodName = steArray[4].getMethodName();
		int lineNumber    = steArray[4].getLineNumber();
		if(TextUtils.isEmpty(TAG)) {
			TAG = PLog.TAG;
		}
		// Upper-cases only the first letter, e.g. "onCreate" becomes "OnCreate".
		methodName = methodName.substring(0, 1)
                .toUpperCase() + methodName.substring(1);

		// Gives e.g. "[(MainActivity.java:42)#OnCreate]hello".
		String message = "[(" + fileName + ":" + lineNumber + ")#" + methodName + "]" + msg;
		String type = "";

		// A priority outside VERBOSE..ERROR writes nothing to Logcat and leaves the type empty,
		// but the message is still forwarded below.
		switch (priority) {
			case Log.VERBOSE:{
				Log.v(TAG, message);
				type = "verbose";
			}
			break;
			case Log.DEBUG:{
				Log.d(TAG, message);
				type = "debug";
			}
			break;
			case Log.INFO: {
				Log.i(TAG, message);
				type = "info";
			}
			break;
			case Log.WARN: {
				Log.w(TAG, message);
				type = "warning";
			}
			break;
			case Log.ERROR: {
				Log.e(TAG, message);
				type = "error";
			}
			break;
		}

		ConsoleManager.getInstance().addSdkLog(message, type);
	}
		
	public static void doLog(int priority, String msg){
		if(isShowLog == false) {
			return;
		}
		String type = "";
		switch (priority) {
			case Log.VERBOSE:{
				type = "verbose";
			}
				break;
			case Log.DEBUG:{
				type = "debug";
			}
				break;
			case Log.INFO: {
				type = "info";
			}
				break;
			case Log.WARN: {
				type = "warning";
			}
				break;
			case Log.ERROR: {
				type = "error";
			}
				break;
		}

		ConsoleManager.getInstance().addSdkLog(msg, type);
	}
}
