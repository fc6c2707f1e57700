/*
 * Installs itself as the process-wide handler for uncaught exceptions, keeping whichever handler
 * was registered before. When a thread dies it writes a crash log, one device line from
 * getDeviceInfo followed by the stack trace, and then passes the same thread and exception on to
 * that earlier handler. init must run first, since it sets both the context and the chained
 * handler.
 */
package com.zenvono.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception, with the device's details, to a file in the logs directory and then
 * hands it on to the handler that was in place before.
 */
public class CustomCrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CustomCrashHandler INSTANCE = new CustomCrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CustomCrashHandler() {
	}

	public static CustomCrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// The application context is kept so the singleton holds on to no shorter-lived Context.
		this.context = context.getApplicationContext();
		// A second init leaves the chain as it is; without this check the handler could record
		// itself as its own predecessor and recurse on a crash.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(CustomDistribution.logsDir);
			dir.mkdirs();
			// Locale.US keeps the timestamp in ASCII digits whatever the device locale.
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
			PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			out.println(getDeviceInfo(context));
			ex.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			// A failed write is only logged, and the exception still reaches the earlier handler
			// below.
			Log.error("CustomCrashHandler", "cannot write the crash log", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/** The app's version and the device's model and Android release, one line. */
	public static String getDeviceInfo(Context context) {
		StringBuilder sb = new StringBuilder();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			sb.append("version ").append(pi.versionName).append('(').append(pi.versionCode).append(") ");
		} catch (Exception e) {
			Log.warn("CustomCrashHandler", "no package info", e);
		}
		// When the package lookup fails, the line starts directly with the manufacturer.
		sb.append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
				.append(" Android ").append(Build.VERSION.RELEASE).append(" API ").append(Build.VERSION.SDK_INT);
		return sb.toString();
	}
}
