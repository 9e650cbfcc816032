/*
 * Static conversions between second-based timestamps and date text.
 */
package com.example.yoshop.net;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换：服务器的秒数时间戳与 "yyyy-MM-dd HH:mm:ss" 文本互转。
 */
public class DateUtils {

	/** 秒数时间戳转为 "yyyy-MM-dd HH:mm:ss"；不是数字（如 "null"）时返回 ""。 */
	public static String getDateToString(String unixSec) {
		try {
			// Seconds become milliseconds, so "1" gives 1000 ms. A null input throws inside the
			// try and also returns "".
			long ms = Long.parseLong(unixSec.trim()) * 1000;
			// The text is formatted in the device's default time zone.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
		} catch (Exception e) {
			return "";
		}
	}

	/** 当前时间的秒数时间戳。 */
	public static String timeStamp() {
		// Integer division drops the milliseconds, so the result is whole seconds.
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** "yyyy-MM-dd HH:mm" 转为毫秒；无法解析时返回 0。 */
	public static long getStringToDate(String time) {
		try {
			// Trailing text after the minutes, such as ":30", is ignored, because parse reads only
			// from the start of the string.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
