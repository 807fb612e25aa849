/*
 * Converts times between the phone and the gateway. setDiffTime stores how far the gateway clock
 * is ahead of the phone's. convert2LocalTimeLong uses that offset to turn gateway wall-clock
 * milliseconds into phone time. The "HH:mm:ss" converters pin a time of day to today in one zone
 * and format it in the other. The weekday converters rotate a seven-character Monday-first mask
 * when that move crosses midnight.
 */
package cc.talletro.ihome.hd.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Times between the phone and the gateway. The gateway counts its times as milliseconds of its
 * own zone's wall clock, and writes times of day as "HH:mm:ss" of that zone.
 */
public final class DateUtil {

	private static final String TIME_FORMAT = "HH:mm:ss";

	/**
	 * How far the gateway's clock runs ahead of the phone's, in milliseconds.
	 */
	private static long sDiffTime;

	private DateUtil() {
	}

	/**
	 * Records the offset of the gateway's clock, from its zone and its current time.
	 */
	public static void setDiffTime(String zoneID, long gwTime) {
		// For example, a gateway in UTC+8 reporting 08:00:01 wall time, while the phone reads
		// 00:00:00 UTC, gives 1000.
		sDiffTime = toUtc(gwTime, TimeZone.getTimeZone(zoneID)) - System.currentTimeMillis();
	}

	private static long toUtc(long wallTime, TimeZone zone) {
		// The rough UTC value wallTime - rawOffset is used to choose the daylight-saving offset.
		// In a UTC+8 zone without DST, a wall time of 08:00 gives 00:00 UTC.
		return wallTime - zone.getOffset(wallTime - zone.getRawOffset());
	}

	/**
	 * A gateway time (milliseconds of the zone's wall clock) as a time of the phone's clock.
	 */
	public static long convert2LocalTimeLong(String time, TimeZone zone) {
		// Throws NumberFormatException when time is not a decimal number.
		return toUtc(Long.parseLong(time), zone) - sDiffTime;
	}

	/**
	 * A time of day of the phone ("HH:mm:ss") as the same moment today on the gateway's zone.
	 */
	public static String convert2ServerTime(String time, TimeZone zone) {
		return convertTime(time, TimeZone.getDefault(), zone);
	}

	/**
	 * A time of day of the gateway's zone as the same moment today on the phone.
	 */
	public static String convert2LocalTime(String time, TimeZone zone) {
		return convertTime(time, zone, TimeZone.getDefault());
	}

	/**
	 * The repeat days ("1111100", Monday first) of a phone time of day as days of the gateway's
	 * zone: they move a day on where the time falls on another day there.
	 */
	public static String convert2ServerWeekday(String weekday, String time, TimeZone zone) {
		return convertWeekday(weekday, time, TimeZone.getDefault(), zone);
	}

	/**
	 * The repeat days of a gateway time of day as days of the phone.
	 */
	public static String convert2LocalWeekday(String weekday, String time, TimeZone zone) {
		return convertWeekday(weekday, time, zone, TimeZone.getDefault());
	}

	private static String convertTime(String time, TimeZone from, TimeZone to) {
		// A time that does not parse is returned as it was given.
		Calendar today = today(time, from);
		if (today == null) {
			return time;
		}
		// A new SimpleDateFormat is made on each call, because instances keep mutable state.
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
		format.setTimeZone(to);
		return format.format(today.getTime());
	}

	private static String convertWeekday(String weekday, String time, TimeZone from, TimeZone to) {
		Calendar today = today(time, from);
		// The mask is returned unchanged when the time does not parse or the mask is not exactly
		// seven characters.
		if (today == null || weekday == null || weekday.length() != 7) {
			return weekday;
		}
		Calendar there = Calendar.getInstance(to);
		there.setTimeInMillis(today.getTimeInMillis());
		// -1, 0 or 1 day
		int shift = (there.get(Calendar.DAY_OF_WEEK) - today.get(Calendar.DAY_OF_WEEK) + 8) % 7 - 1;
		// For example, a shift of 1 gives split 6, so "1111100" becomes "0111110" and Monday to
		// Friday becomes Tuesday to Saturday. A shift of -1 gives "1111001", which is Sunday to
		// Thursday. A shift of 0 leaves the mask unchanged.
		int split = (7 - shift) % 7;
		return weekday.substring(split) + weekday.substring(0, split);
	}

	/** Today at the time of day ("HH:mm:ss") of the zone, or null when the time does not parse. */
	private static Calendar today(String time, TimeZone zone) {
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
		format.setTimeZone(zone);
		// Starts from now in the zone, so only the date is kept from it.
		Calendar today = Calendar.getInstance(zone);
		try {
			Calendar parsed = Calendar.getInstance(zone);
			parsed.setTime(format.parse(time));
			// Only the hour, minute and second are copied, because the parsed Calendar holds the
			// 1970 epoch date.
			today.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
			today.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
			today.set(Calendar.SECOND, parsed.get(Calendar.SECOND));
		} catch (ParseException e) {
			return null;
		}
		return today;
	}

	/**
	 * Date and time of a phone time for display.
	 */
	public static String getTime(Context context, long time) {
		// Formats in the phone's locale and default zone.
		return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_NUMERIC_DATE);
	}
}
