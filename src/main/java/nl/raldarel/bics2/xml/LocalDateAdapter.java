package nl.raldarel.bics2.xml;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/** Maps xs:date to {@link LocalDate} as ISO-8601 text; a time zone in the text is ignored. */
public final class LocalDateAdapter extends XmlAdapter<String, LocalDate> {

	@Override
	public LocalDate unmarshal(String value) {
		// trim() drops whitespace around the element text. ISO_DATE also accepts an offset, such
		// as "2024-12-01+01:00", and discards it.
		return LocalDate.parse(value.trim(), DateTimeFormatter.ISO_DATE);
	}

	@Override
	public String marshal(LocalDate value) {
		// Written without any offset.
		return DateTimeFormatter.ISO_LOCAL_DATE.format(value);
	}
}
