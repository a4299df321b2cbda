/*
 * Reads single calendar fields and builds zero-padded date and time strings for the current or a
 * given moment, in the default time zone through Calendar. The string builders share one static
 * StringBuffer: each clears it, appends, and returns a String copy, so a returned value does not
 * change when the buffer is reused. The compact yyyyMMdd and HHmmss forms are the ones the push
 * service parses into ints for its range checks.
 */
package wyd.android.push.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {
	private static final String TAG = "DateTimeUtil";
	private static final void printLog(String msg) {
		if(msg.length() > 0)
			Log.i(TAG, msg);
		return;
	}
	
	/**
	 * Shared instance, used only for parsing in getDateTime(String).
	 */
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Used by every string builder below; each resets its length to 0 before appending.
	 */
	private static StringBuffer stringBuffer = new StringBuffer();
	
	private DateTimeUtil() {
	}
	
	public static int getCurrentHour() {
		return getHour(0L);
	}
	/**
	 * A positive lMillis sets the moment; 0 or a negative value leaves the Calendar at now. The
	 * other field getters follow the same rule.
	 */
	public static int getHour(long lMillis) {
		Calendar calendar = Calendar.getInstance();
		if(0 < lMillis)
			calendar.setTimeInMillis(lMillis);
		return calendar.get(Calendar.HOUR_OF_DAY);
	}
	
	public static int getCurrentMinute() {
		return getMinute(0L);
	}
	public static int getMinute(long lMillis) {
		Calendar calendar = Calendar.getInstance();
		if(0 < lMillis)
			calendar.setTimeInMillis(lMillis);
		return calendar.get(Calendar.MINUTE);
	}

	public static int getCurrentSecond() {
		return getSecond(0L);
	}
	public static int getSecond(long lMillis) {
		Calendar calendar = Calendar.getInstance();
		if(0 < lMillis)
			calendar.setTimeInMillis(lMillis);
		return calendar.get(Calendar.SECOND);
	}
	
	public static int getCurrentMillisecond() {
		return getMillisecond(0L);
	}
	public static int getMillisecond(long lMillis) {
		Calendar calendar = Calendar.getInstance();
		if(0 < lMillis)
			calendar.setTimeInMillis(lMillis);
		return calendar.get(Calendar.MILLISECOND);
	}
	
	public static int getCurrentYear() {
		return getYear(0L);
	}
	public static int getYear(long lMillis) {
		Calendar calendar = Calendar.getInstance();
		if(0 < lMillis)
			calendar.setTimeInMillis(lMillis);
		return calendar.get(Calendar.YEAR);
	}
	
	public static int getCurrentMonth() {
		return getMonth(0L);
	}
	public static int getMonth(long lMillis) {
		Calendar calendar = Calendar.getInstance();
		if(0 < lMillis)
			calendar.setTimeInMillis(lMillis);
		// MONTH的值0-11
		return calendar.get(Calendar.MONTH) + 1;
	}
	
	public static int getCurrentDay() {
		return getDay(0L);
	}
	public static int getDay(long lMillis) {
		Calendar calendar = Calendar.getInstance();
		if(0 < lMillis)
			calendar.setTimeInMillis(lMillis);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Compact HHmmss with no separators, read from one clock value. Each field is padded by
	 * prefixing "0" and keeping the last two characters: 9 gives "09" and 12 gives "012", trimmed
	 * to "12".
	 */
	public static String getCurrentTimeString() {
		stringBuffer.setLength(0);
		
		long lMillis = System.currentTimeMillis();
		Long currentTime = lMillis;
		
		String szHour = "0" + getHour(currentTime);
		szHour = szHour.substring(szHour.length() - 2);
		
		String szMinute = "0" + getMinute(currentTime);
		szMinute = szMinute.substring(szMinute.length() - 2);
		
		String szSecond = "0" + getSecond(currentTime);
		szSecond = szSecond.substring(szSecond.length() - 2);
		
		stringBuffer.append(szHour).append(szMinute).append(szSecond);
		
		return stringBuffer.toString();
	}
	/**
	 * HH:mm:ss.SSS, with 0 meaning now. Milliseconds keep the last three characters of "00" plus
	 * the value, so 7 gives "007" and 123 gives "123".
	 */
	public static String getTimeString(long lMillis) {
		stringBuffer.setLength(0);
		
		if(0 == lMillis)
			lMillis = System.currentTimeMillis();
		
		String szHour = "0" + getHour(lMillis);
		szHour = szHour.substring(szHour.length() - 2);
		
		String szMinute = "0" + getMinute(lMillis);
		szMinute = szMinute.substring(szMinute.length() - 2);
		
		String szSecond = "0" + getSecond(lMillis);
		szSecond = szSecond.substring(szSecond.length() - 2);
		
		String szMillisecond = "00" + getMillisecond(lMillis);
		szMillisecond = szMillisecond.substring(szMillisecond.length() - 3);
		
		stringBuffer.append(szHour).append(":").append(szMinute).append(":");
		stringBuffer.append(szSecond).append(".").append(szMillisecond);
		
		return stringBuffer.toString();
	}
	
	/**
	 * Compact yyyyMMdd; the year is appended unpadded, and month and day are two digits each.
	 */
	public static String getCurrentDateString() {
		stringBuffer.setLength(0);
		
		long lMillis = System.currentTimeMillis();
		Long currentTime = lMillis;
		
		Integer intYear = getYear(currentTime);
		
		String szMonth = "0" + getMonth(currentTime);
		szMonth = szMonth.substring(szMonth.length() - 2);
		
		String szDay = "0" + getDay(currentTime);
		szDay = szDay.substring(szDay.length() - 2);
		
		stringBuffer.append(intYear).append(szMonth).append(szDay);
		
		return stringBuffer.toString();
	}
	/**
	 * yyyy-MM-dd, with 0 meaning now.
	 */
	public static String getDateString(long lMillis) {
		stringBuffer.setLength(0);
		
		if(0 == lMillis)
			lMillis = System.currentTimeMillis();
		
		Integer intYear = getYear(lMillis);
		
		String szMonth = "0" + getMonth(lMillis);
		szMonth = szMonth.substring(szMonth.length() - 2);
		
		String szDay = "0" + getDay(lMillis);
		szDay = szDay.substring(szDay.length() - 2);
		
		stringBuffer.append(intYear).append("-").append(szMonth).append("-" + szDay);
	
		return stringBuffer.toString();
	}
	
	/**
	 * Full yyyy-MM-dd HH:mm:ss.SSS for now; the clock is read once, so every field comes from the
	 * same instant.
	 */
	public static String getDateTime() {
		stringBuffer.setLength(0);
		
		long lMillis = System.currentTimeMillis();
		Long currentTime = lMillis;
		
		Integer intYear = getYear(currentTime);
		
		String szMonth = "0" + getMonth(currentTime);
		szMonth = szMonth.substring(szMonth.length() - 2);
		
		String szDay = "0" + getDay(currentTime);
		szDay = szDay.substring(szDay.length() - 2);
		
		String szHour = "0" + getHour(currentTime);
		szHour = szHour.substring(szHour.length() - 2);
		
		String szMinute = "0" + getMinute(currentTime);
		szMinute = szMinute.substring(szMinute.length() - 2);
		
		String szSecond = "0" + getSecond(currentTime);
		szSecond = szSecond.substring(szSecond.length() - 2);
		
		String szMillisecond = "00" + getMillisecond(currentTime);
		szMillisecond = szMillisecond.substring(szMillisecond.length() - 3);
		
		stringBuffer.append(intYear).append("-").append(szMonth).append("-").append(szDay + " ");
		stringBuffer.append(szHour).append(":").append(szMinute + ":").append(szSecond + ".").append(szMillisecond);
		
		return stringBuffer.toString();
	}
	public static String getDateTimeString(long lMillis) {
		// Both calls return finished copies before this line, so overwriting the buffer later does
		// not disturb them.
		String szDateTime = getDateString(lMillis) + " " + getTimeString(lMillis);
		// Drops the last four characters, the ".SSS" part, leaving yyyy-MM-dd HH:mm:ss, the
		// pattern the parser below reads.
		szDateTime = szDateTime.substring(0, szDateTime.length() - 4);
		// Reset after the two calls above, which fill the shared buffer themselves.
		stringBuffer.setLength(0);
		stringBuffer.append(szDateTime);
		
		return stringBuffer.toString();
	}
	/**
	 * Returns 0 for null, blank or unparsable input. DateFormat.parse(String) stops where the
	 * pattern ends, so trailing text such as ".SSS" is ignored.
	 */
	public static long getDateTime(String szDateTime) {
		long lMillis = 0;
		if(null == szDateTime || 0 == szDateTime.trim().length())
			return lMillis;
		
		try {
			Date date = simpleDateFormat.parse(szDateTime);
			lMillis = date.getTime();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return lMillis;
	}
	
	/**
	 * Logs one moment through each getter and formatter so they can be compared by eye. The
	 * getCurrent getters each read the clock separately, so the first line may differ slightly
	 * from the others, and its unpadded fields are still read by the lenient parser.
	 */
	public static void Test() {
		int iYear = getCurrentYear();
		int iMonth = getCurrentMonth();
		int iDay = getCurrentDay();
		int iHour = getCurrentHour();
		int iMinute = getCurrentMinute();
		int iSecond = getCurrentSecond();
		int iMillisecond = getCurrentMillisecond();
		String szCurDateTime = iYear + "-" + iMonth + "-" + iDay + " ";
		szCurDateTime += iHour + ":" + iMinute + ":" + iSecond + "." + iMillisecond;
		printLog("CurDateTime1: " + szCurDateTime);
		
		printLog("getDateTime1: " + getDateTime());
		printLog("getDateTime2: " + getDateTime(szCurDateTime));
		
		long lMillis = System.currentTimeMillis();
		printLog("Millis: " + lMillis);
		
		printLog("getDateString: " + getDateString(lMillis));
		printLog("getTimeString: " + getTimeString(lMillis));
		
		printLog("CurDateTime2: " + getYear(lMillis) + "-" + getMonth(lMillis) + "-" + getDay(lMillis) + " "
			+ getHour(lMillis) + ":" + getMinute(lMillis) + ":" + getSecond(lMillis) + "." + getMillisecond(lMillis));
		
		printLog("CurDateString: " + getCurrentDateString());
		printLog("CurTimeString: " + getCurrentTimeString());
	}
}
