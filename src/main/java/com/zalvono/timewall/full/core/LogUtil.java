package com.zalvono.timewall.full.core;

import android.util.Log;

/**
 * Helper class for logging messages. Messages below WARN are dropped unless
 * logging is forced, in which case the configured log level applies.
 */
public abstract class LogUtil {
	/**
	 * Whether logging at the configured level is forced on.
	 */
    private static boolean loggingForced = false;
    /**
     * Compared only while logging is forced. At 0, every level is logged, because Log levels start
     * at VERBOSE = 2.
     */
    private static int logLevel = 0;

    /**
     * Log verbose message
     */
    public static final void logVerbose(String tag, String msg) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(tag, msg);
        }
    }
    
    /**
     * Log warning message with exception
     */
    public static final void logWarning(String tag, String msg, Throwable t) {
        if (isLoggable(Log.WARN)) {
            Log.w(tag, msg, t);
        }
    }

	/**
	 * Turn on or off forced logging
	 */
	public synchronized static final void setLoggingForced(boolean enabled) {
		loggingForced = enabled;
	}

	/**
	 * Returns whether messages of the given level are logged
	 */
	public static final boolean isLoggable(int level) {
		boolean result = true;
		
		if (loggingForced) {
			if (level < logLevel) {
				result = false;
			}
		} else {
			if (level < Log.WARN) {
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Sets log level
	 */
    public synchronized static final void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * Log debug message
     */
	public static final void logDebug(String tag, String msg) {
		if (isLoggable(Log.DEBUG)) {
			Log.d(tag, msg);
		}
	}

    /**
     * Log error message and log exception
     */
    public static final void logError(String tag, String msg, Throwable e) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, msg, e);
        }
    }

    /**
     * Log info message 
     */
    public static final void logInfo(String tag, String msg) {
        if (isLoggable(Log.INFO)) {
            Log.i(tag, msg);
        }
    }

    public static final void logWarningMessage(String tag, String msg)
    {
        if (isLoggable(Log.WARN)) {
            Log.w(tag, msg);
        }
    }

	/**
	 * Log error message
	 */
	public static final void logErrorMessage(String tag, String msg) {
	    if (isLoggable(Log.ERROR)) {
            Log.e(tag, msg);
        }
	}

}
