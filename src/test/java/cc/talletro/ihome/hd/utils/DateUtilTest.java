/*
 * Checks that DateUtil moves a clock time and a seven-character repeat-day mask from the default
 * zone into a gateway's zone and back, the mask shifting one day whenever the time crosses
 * midnight.
 */
package cc.talletro.ihome.hd.utils;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

/** Task and timing-scene times and repeat days between the user's zone and the gateway's. */
public class DateUtilTest {

	@Test
	public void timesAndRepeatDaysMoveToTheGatewaysZoneAndBack() {
		// the user at UTC-5, the gateway at UTC+8, neither with summer time
		TimeZone before = TimeZone.getDefault();
		// The default zone plays the user's zone, and it is JVM-wide, so the finally block puts
		// the old one back.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
		TimeZone gateway = TimeZone.getTimeZone("Asia/Shanghai");
		try {
			// The gap is 13 hours, and 08:00:30 plus 13 hours is 21:00:30 on the same day, so the
			// mask stays as it is.
			assertEquals("21:00:30", DateUtil.convert2ServerTime("08:00:30", gateway));
			assertEquals("1111100", DateUtil.convert2ServerWeekday("1111100", "08:00:30", gateway));
			// Monday 21:00 there is Tuesday 10:00 at the gateway; Sunday goes on to Monday
			assertEquals("10:00:30", DateUtil.convert2ServerTime("21:00:30", gateway));
			assertEquals("0100000", DateUtil.convert2ServerWeekday("1000000", "21:00:30", gateway));
			assertEquals("1000000", DateUtil.convert2ServerWeekday("0000001", "21:00:30", gateway));
			// and back
			assertEquals("21:00:30", DateUtil.convert2LocalTime("10:00:30", gateway));
			assertEquals("1000000", DateUtil.convert2LocalWeekday("0100000", "10:00:30", gateway));
			assertEquals("0000001", DateUtil.convert2LocalWeekday("1000000", "10:00:30", gateway));
		} finally {
			TimeZone.setDefault(before);
		}
	}
}
