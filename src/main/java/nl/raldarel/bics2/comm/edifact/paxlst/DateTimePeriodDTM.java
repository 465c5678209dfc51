/*
 * Writes a DTM segment: the tag, then the date/time composite rendered into a StringWriter behind
 * a field delimiter as one token. A null composite leaves a bare delimiter, which
 * EDIUtils.concatAndTruncate strips as a trailing empty field, so the segment is just "DTM" plus
 * the terminator.
 */
package nl.raldarel.bics2.comm.edifact.paxlst;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.paxlst.field.DateTimePeriodC507;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** DTM Date/time/period (PAXLST D05A): C507. */
public class DateTimePeriodDTM implements EDIWritable {
	private DateTimePeriodC507 dateTimePeriod;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		StringWriter nodeWriter = new StringWriter();
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add("DTM");
		// The composite writes no leading delimiter of its own, so the field delimiter is put into
		// the buffer first.
		nodeWriter.write(delimiters.getField());
		if (dateTimePeriod != null) {
			dateTimePeriod.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.FIELD, delimiters));
		writer.write(delimiters.getSegment());
	}

	public DateTimePeriodDTM setDateTimePeriod(DateTimePeriodC507 dateTimePeriod) {
		this.dateTimePeriod = dateTimePeriod;
		return this;
	}
}
