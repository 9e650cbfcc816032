package com.example.yoshop.activity.unil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {
	
	/**
	 * One shared instance parses and formats for every method here, so all inputs must match this
	 * pattern.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Give you a String type Date, then return a String type Date by adding one second.
	 * @param currentDate
	 * @return nextSecondDate 
	 */
	public static String getDateAddOneSecond(String currentDate) {
		
		// Null, empty or unparsable input returns "". Example: "2016-01-01 23:59:59" gives
		// "2016-01-02 00:00:00".
		String nextSecondDate = "";
		if (null != currentDate && !currentDate.equals("")) {
			
			try {
				Date date = format.parse(currentDate);
				Calendar cal = Calendar.getInstance(); 
				cal.setTime(date);
				cal.add(Calendar.SECOND, 1);
				date = cal.getTime();
				nextSecondDate = format.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		return nextSecondDate;
	}
	
	/**
	 * Give you a two String type Date, then return remainTime between the two date.
	 * @param startTime
	 * @param endTime
	 * @return remainTime
	 */
	public static String getRemainTime(String startTime, String endTime) {
		long diffMsec;
        long dayMsec = 1000 * 60 * 60 * 24;
        long hourMsec = 1000 * 60 * 60;
        long minuteMsec = 1000 * 60;
        long secondMsec = 1000;
        // Stays "0" when either time is null, empty or unparsable, or when the end is not after
        // the start.
        String remainTime = "0";
        
        if (null != startTime && !startTime.equals("") && null != endTime && !endTime.equals("")) {
			
			try {
				Date dEndTime = format.parse(endTime);
				Date dStartTime = format.parse(startTime);
				diffMsec = dEndTime.getTime() - dStartTime.getTime();
				if (diffMsec > 0) {
					// Example: a difference of 90061000 ms gives "1天1时1分1秒".
					long day = diffMsec / dayMsec;
					long hour = diffMsec % dayMsec / hourMsec;
					long minute = diffMsec % dayMsec % hourMsec / minuteMsec;
					long second = diffMsec % dayMsec % dayMsec % minuteMsec / secondMsec;
					remainTime = day + "天" + hour + "时" + minute + "分" + second + "秒";
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
        
		return remainTime;
	}
	
	/**
	 * Replaces / with - and pads a single-digit month with a leading zero.
	 * @param dateTimeString
	 * @return formatAfterDateTimeString
	 */
	public static String formatDateType(String dateTimeString) {
		
		// Null or empty input returns "". Only the month is padded: "2016/5/3" gives "2016-05-3",
		// so a one-digit day stays as it is.
		String formatAfterDateTimeString = "";
		
		if (null != dateTimeString && !dateTimeString.equals("")) {
			formatAfterDateTimeString = dateTimeString;
			if (formatAfterDateTimeString.contains("/")) {
				formatAfterDateTimeString = formatAfterDateTimeString.replace("/", "-");
			}
			if (formatAfterDateTimeString.lastIndexOf("-") - formatAfterDateTimeString.indexOf("-") == 2) {
				String frontSubString = formatAfterDateTimeString.substring(0, formatAfterDateTimeString.indexOf("-") + 1);
				String afterSubString = "0" + formatAfterDateTimeString.substring(formatAfterDateTimeString.indexOf("-") + 1, formatAfterDateTimeString.length());
				formatAfterDateTimeString = frontSubString + afterSubString;
			}
		}
		
		return formatAfterDateTimeString;
	}
	
}
