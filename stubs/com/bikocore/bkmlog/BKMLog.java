// Stand-in for the BikoCore BKMLog library: writes debug and error logs to android.util.Log while printLogs is on.
package com.bikocore.bkmlog;

import android.util.Log;

public class BKMLog {
	public static boolean printLogs = false;

	private static final String TAG = "BKMLog";

	public static void logD(String message) {
		if (printLogs) Log.d(TAG, String.valueOf(message));
	}

	public static void logE(String message) {
		if (printLogs) Log.e(TAG, String.valueOf(message));
	}
}
