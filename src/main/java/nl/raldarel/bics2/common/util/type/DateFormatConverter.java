/*
 * Converts date-times between Joda-Time and java.time by carrying the epoch milliseconds and the
 * zone across, so both the instant and its zone are kept; each method returns null for null input.
 */
package nl.raldarel.bics2.common.util.type;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Converts between Joda-Time and java.time values; {@code null} converts to {@code null}.
 */
public final class DateFormatConverter {

	private DateFormatConverter() {
		// Prevent instantiation
	}

	public static ZonedDateTime toJavaTime(DateTime dateTime) {
		if (dateTime == null) {
			return null;
		}
		return ZonedDateTime.ofInstant(Instant.ofEpochMilli(dateTime.getMillis()), dateTime.getZone().toTimeZone().toZoneId());
	}

	public static DateTime fromJavaTime(ZonedDateTime dateTime) {
		if (dateTime == null) {
			return null;
		}
		return new DateTime(dateTime.toInstant().toEpochMilli(), DateTimeZone.forTimeZone(TimeZone.getTimeZone(dateTime.getZone())));
	}

	public static LocalDate toJavaLocalDate(DateTime date) {
		if (date == null) {
			return null;
		}
		// Year, month and day are read in the DateTime's own zone, so the result is the date as
		// seen in that zone, with the time of day dropped.
		return LocalDate.of(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());
	}
}
