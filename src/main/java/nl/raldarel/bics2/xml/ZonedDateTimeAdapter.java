package nl.raldarel.bics2.xml;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/** Maps xs:dateTime to {@link ZonedDateTime} as ISO-8601 text with offset; a value without offset is in the default zone. */
public final class ZonedDateTimeAdapter extends XmlAdapter<String, ZonedDateTime> {

	@Override
	public ZonedDateTime unmarshal(String value) {
		// Tries ZonedDateTime first. Text without an offset, such as "2024-12-01T12:00", parses as
		// LocalDateTime and is placed in the host's default zone, so the result depends on the
		// machine.
		TemporalAccessor parsed = DateTimeFormatter.ISO_DATE_TIME.parseBest(value.trim(), ZonedDateTime::from, LocalDateTime::from);
		return parsed instanceof ZonedDateTime ? (ZonedDateTime) parsed : ((LocalDateTime) parsed).atZone(ZoneId.systemDefault());
	}

	@Override
	public String marshal(ZonedDateTime value) {
		// Writes only the offset; a region zone id is not written.
		return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(value);
	}
}
