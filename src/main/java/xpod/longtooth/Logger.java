/*
 * Static logging front end that drops messages below a numeric level and writes the rest through
 * log4j, to a longtooth.log file in external storage. The file is configured on first use. If that
 * configuration throws, gLogger stays null, so each logging call that passes the level check
 * retries configure() and then falls back to android.util.Log. That fallback uses the timestamp,
 * level and module as the tag and the message as the text. Variants taking a Throwable add a
 * second entry that holds its stack frames as a JSON array.
 */
package xpod.longtooth;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;
import org.json.JSONArray;

public class Logger {

	public static int DEBUG = 3;
	public static int INFORM = 2;
	public static int WARN = 1;
	public static int ERROR = 0;
	public static int VERBOSE = 4;

	/**
	 * The default WARN (1) lets only warn and error messages through. setLevel(2) adds inform, and
	 * debug needs 3.
	 */
	private static int level = WARN;
	/**
	 * Every logging thread shares this one formatter, so format is synchronized, because
	 * SimpleDateFormat keeps mutable state.
	 */
	private static SimpleDateFormat f = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS") {
		@Override
		public synchronized StringBuffer format(Date date,
				StringBuffer toAppendTo, FieldPosition pos) {
			return super.format(date, toAppendTo, pos);
		}
	};

	protected static org.apache.log4j.Logger gLogger = null;
	private static Context ANDROID_CONTEXT = null;

	public static void setLevel(int l) {
		level = l;
		System.setProperty("longtooth.log.level", String.valueOf(l));
	}

	/**
	 * Used as both the root level and the org.apache level in configure(). Any value outside 0 to
	 * 4 maps to INFO.
	 */
	private static Level getLevel() {
		switch (level) {
		case 4:
			return Level.ALL;
		case 3:
			return Level.DEBUG;
		case 2:
			return Level.INFO;
		case 1:
			return Level.WARN;
		case 0:
			return Level.ERROR;
		default:
			return Level.INFO;
		}
	}

	/**
	 * Prefers the cache directory of the context given to setContext, then external storage if
	 * mounted, and otherwise the data directory. It creates the .longtooth folder when it is
	 * absent.
	 */
	static String getLogPath() {
		String path;
		if (ANDROID_CONTEXT != null) {
			path = ANDROID_CONTEXT.getCacheDir().getAbsolutePath()
					+ File.separator + ".longtooth";
		} else {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				path = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator
						+ ".longtooth";
			} else {
				path = Environment.getDataDirectory().getAbsolutePath()
						+ File.separator + ".longtooth";
			}
		}

		File dir = new File(path);
		if (dir.exists() == false) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Exceptions are swallowed here, and the only sign of failure is gLogger staying null.
	 */
	public static void configure() {
		LogConfigurator logConfigurator = new LogConfigurator();
		try {
			logConfigurator.setFileName(Environment
					.getExternalStorageDirectory()
					+ File.separator
					+ "longtooth.log");
			logConfigurator.setRootLevel(getLevel());
			logConfigurator.setLevel("org.apache", getLevel());
			logConfigurator.configure();
			// The log4j logger is named after the LogConfigurator class.
			gLogger = org.apache.log4j.Logger.getLogger(logConfigurator
					.getClass());
		} catch (Exception e) {
			// log4j configure fail in android
		}
	}

	public static void setContext(Context ctx) {
		ANDROID_CONTEXT = ctx;
	}

	public static void debug(String module, String message) {
		if (level >= DEBUG) {
			if (gLogger == null) {
				configure();
			}
			if (gLogger != null) {
				gLogger.debug(f.format(new Date()) + "[DEBUG][" + module + "] "
						+ message);
			} else {
				// The fallback uses Log.i for DEBUG and INFORM, and Log.e, Log.w and Log.v for the
				// other levels.
				Log.i(f.format(new Date()) + "[DEBUG][" + module + "] ", message);
			}
		}
	}

	public static void debug(String module, String message, Throwable e) {
		if (level >= DEBUG) {
			if (gLogger == null) {
				configure();
			}
			if (gLogger != null) {
				gLogger.debug(f.format(new Date()) + "[DEBUG][" + module + "] "
						+ message);
				// Only the frames of e are logged, not its message or cause, and a null e throws
				// here.
				gLogger.debug(getStackTrace(e.getStackTrace()).toString());
			} else {
				String msg = f.format(new Date()) + "[DEBUG][" + module + "] ";
				Log.i(msg, message);
				Log.i(msg, getStackTrace(e.getStackTrace()).toString());
			}
		}
	}

	public static void inform(String module, String message) {
		if (level >= INFORM) {
			if (gLogger == null) {
				configure();
			}
			if (gLogger != null) {
				gLogger.info(f.format(new Date()) + "[INFORM][" + module + "] "
						+ message);
			} else {
				Log.i(f.format(new Date()) + "[INFORM][" + module + "] ",
						message);
			}
		}
	}

	public static void inform(String module, String message, Throwable e) {
		if (level >= INFORM) {
			if (gLogger == null) {
				configure();
			}
			if (gLogger != null) {
				gLogger.info(f.format(new Date()) + "[INFORM][" + module + "] "
						+ message);
				gLogger.info(getStackTrace(e.getStackTrace()).toString());
			} else {
				String msg = f.format(new Date()) + "[INFORM][" + module
						+ "] ";
				Log.i(msg, message);
				Log.i(msg, getStackTrace(e.getStackTrace()).toString());
			}
		}
	}

	public static void error(String module, String message) {
		// ERROR is 0, so any non-negative level logs errors.
		if (level >= ERROR) {
			if (gLogger == null) {
				configure();
			}
			if (gLogger != null) {
				gLogger.error(f.format(new Date()) + "[ERROR][" + module + "] "
						+ message);
			} else {
				Log.e(f.format(new Date()) + "[ERROR][" + module + "] ",
						message);
			}
		}
	}

	public static void error(String module, String message, Throwable e) {
		if (level >= ERROR) {
			if (gLogger == null) {
				configure();
			}
			if (gLogger != null) {
				gLogger.error(f.format(new Date()) + "[ERROR][" + module + "] "
						+ message);
				gLogger.error(getStackTrace(e.getStackTrace()).toString());
			} else {
				String msg = f.format(new Date()) + "[ERROR][" + module + "] ";
				Log.e(msg, message);
				Log.e(msg, getStackTrace(e.getStackTrace()).toString());
			}
		}
	}

	public static void warn(String module, String message) {
		if (level >= WARN) {
			if (gLogger == null) {
				configure();
			}
			if (gLogger != null) {
				gLogger.warn(f.format(new Date()) + "[WARN][" + module + "] "
						+ message);
			} else {
				Log.w(f.format(new Date()) + "[WARN][" + module + "] ", message);
			}
		}
	}

	public static void warn(String module, String message, Throwable e) {
		if (level >= WARN) {
			if (gLogger == null) {
				configure();
			}
			if (gLogger != null) {
				gLogger.warn(f.format(new Date()) + "[WARN][" + module + "] "
						+ message);
				gLogger.warn(getStackTrace(e.getStackTrace()).toString());
			} else {
				String msg = f.format(new Date()) + "[WARN][" + module + "] ";
				Log.w(msg, message);
				Log.w(msg, getStackTrace(e.getStackTrace()).toString());
			}
		}
	}

	public static void verbose(String module, String message) {
		if (level >= VERBOSE) {
			if (gLogger == null) {
				configure();
			}
			if (gLogger != null) {
				// Verbose messages go to log4j at DEBUG, tagged [VERBOSE], and need level 4.
				gLogger.debug(f.format(new Date()) + "[VERBOSE][" + module
						+ "] " + message);
			} else {
				Log.v(f.format(new Date()) + "[VERBOSE][" + module + "] ",
						message);
			}
		}
	}

	public static void verbose(String module, String message, Throwable e) {
		if (level >= VERBOSE) {
			if (gLogger == null) {
				configure();
			}
			if (gLogger != null) {
				gLogger.debug(f.format(new Date()) + "[VERBOSE][" + module
						+ "] " + message);
				gLogger.debug(getStackTrace(e.getStackTrace()).toString());
			} else {
				String msg = f.format(new Date()) + "[VERBOSE][" + module
						+ "] ";
				Log.v(msg, message);
				Log.v(msg, getStackTrace(e.getStackTrace()).toString());
			}
		}
	}

	/**
	 * Turns each stack frame, in order, into its string form as one JSONArray element.
	 */
	private static JSONArray getStackTrace(StackTraceElement stes[]) {
		JSONArray a = new JSONArray();
		for (StackTraceElement e : stes) {
			a.put(e.toString());
		}
		return a;
	}
}
