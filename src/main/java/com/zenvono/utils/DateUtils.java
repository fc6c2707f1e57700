/*
 * Converts between date strings and epoch milliseconds with SimpleDateFormat patterns in the
 * default locale and time zone. Several formatters are shared static instances, while toTimestamp
 * and formatDateTime build their own on each call.
 */
package com.zenvono.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {

	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyyyMM");
	private static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
	private static SimpleDateFormat chineseYearFormat = new SimpleDateFormat("yyyy年");
	private static SimpleDateFormat chineseMonthDayFormat = new SimpleDateFormat("MM月dd日");
	private static SimpleDateFormat chineseMonthFormat = new SimpleDateFormat("MM月");
	private static SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	private static int counter;
	
	public static String toTimestamp(String source) {
		// Parses the yyyy-MM-dd HH:mm:ss pattern and returns the epoch millis as a decimal string;
		// unparsable input prints the stack trace and returns null.
		String value = null;
		SimpleDateFormat src = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			value = String.valueOf(src.parse(source).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return value;
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatDateTime(long millis) {
		// The calendar round trip gives back the same instant, so the output is the millis
		// formatted as yyyy-MM-dd HH:mm.
		Date date=new Date(millis);
		GregorianCalendar gc=new GregorianCalendar();
		gc.setTime(date);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return formatter.format(gc.getTime());
	}
	
	public static final String formatChineseDateTime(long millis) {
		// Uses the shared static formatter with the year, month, day and 24-hour time pattern.
		return chineseDateTimeFormat.format(new Date(millis));
	}
}
