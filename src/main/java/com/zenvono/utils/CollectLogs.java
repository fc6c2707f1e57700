/*
 * Restarts a background logcat capture. It stops any capture left by an earlier call, clears the
 * log buffer and waits for that to finish, then starts a new logcat process writing timestamped
 * lines to the app's log file. The process is kept in a static field so the next call can stop it;
 * the result carries any error text and the file.
 */
package com.zenvono.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CollectLogs {
	private final static Object newline = "\n";
	
	private static Process logcatProcess;
	
	public final static LogResult collectLogs(Context context) {
		StringBuilder log = new StringBuilder();
		
		File outputFile = null;
		
		try {
			// Stops the capture left running by the previous call.
			if(logcatProcess != null) {
				logcatProcess.destroy();
			}
			List<String> cmdArgs = new ArrayList<String>();
			cmdArgs.add("logcat");
			cmdArgs.add("-c");
			Process clearProcess = Runtime.getRuntime().exec(cmdArgs.toArray(new String[0]));
			try {
				clearProcess.waitFor();
			} catch (InterruptedException e) {
				// An interrupt is recorded again on the thread, and the capture still goes ahead.
				Thread.currentThread().interrupt();
			} finally {
				try {
					clearProcess.getOutputStream().close();
					clearProcess.getInputStream().close();
					clearProcess.getErrorStream().close();
				} finally {
					clearProcess.destroy();
				}
			}
			
			cmdArgs = new ArrayList<String>();
			cmdArgs.add("logcat");
			outputFile = PreferencesWrapper.getLogsFile(context, false);
			// Without a log file, -f is left out and logcat writes to the process output, which
			// nothing here reads.
			if(outputFile != null) {
				cmdArgs.add("-f");
				cmdArgs.add(outputFile.getAbsolutePath());
			}
			
			cmdArgs.add("-v");
			cmdArgs.add("time");
			
			logcatProcess = Runtime.getRuntime().exec(cmdArgs.toArray(new String[0]));
			
		} catch (IOException ex) {
			Log.warn("Collect Logs", "Collect logs failed : ", ex);
			
			// On an IOException the text holds the error; on success it stays empty.
			log.append("Unable to get logs : " + ex.toString());
		}
		return new LogResult(log, outputFile);
	}

	public static class LogResult {
		public StringBuilder logText;
		public File logFile;
		public LogResult(StringBuilder logText, File logFile) {
			this.logText = logText;
			this.logFile = logFile;
		}
	}
}
