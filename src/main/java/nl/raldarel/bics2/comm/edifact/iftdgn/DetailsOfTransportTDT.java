/*
 * Writes the TDT segment: the stage qualifier and conveyance reference as escaped simple values,
 * C220 mode and C228 means as composites, three always-empty positions for C040, 8101 and C401,
 * then C222 transport identification. 8281 is never written. The composites share one StringWriter
 * that is emptied before each reuse. concatAndTruncate drops trailing empty fields, while unset
 * elements in the middle stay as empty separators.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.iftdgn.field.ModeOfTransportC220;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.TransportIdentificationC222;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.TransportMeansC228;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** TDT Details of transport (IFTDGN D98B): 8051+8028+C220+C228+C040+8101+C401+C222+8281. */
public class DetailsOfTransportTDT implements EDIWritable {
	private String transportStageQualifier;
	private String conveyanceReferenceNumber;
	private ModeOfTransportC220 modeOfTransport;
	private TransportMeansC228 transportMeans;
	private TransportIdentificationC222 transportIdentification;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		StringWriter nodeWriter = new StringWriter();
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add("TDT");
		// A null value becomes an empty field, so later elements keep their positions.
		nodeTokens.add(delimiters.getField() + (transportStageQualifier == null ? "" : delimiters.escape(transportStageQualifier)));
		nodeTokens.add(delimiters.getField() + (conveyanceReferenceNumber == null ? "" : delimiters.escape(conveyanceReferenceNumber)));
		nodeWriter.write(delimiters.getField());
		if (modeOfTransport != null) {
			modeOfTransport.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// The buffer still holds the C220 text; without this reset it would be repeated in the
		// C228 token.
		nodeWriter.getBuffer().setLength(0);
		nodeWriter.write(delimiters.getField());
		if (transportMeans != null) {
			transportMeans.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// These three placeholders keep C222 in the eighth element position; without them the
		// identification would land in the carrier slot.
		nodeTokens.add(delimiters.getField()); // C040 carrier
		nodeTokens.add(delimiters.getField()); // 8101 transit direction, coded
		nodeTokens.add(delimiters.getField()); // C401 excess transportation information
		// The buffer still holds the C228 text and must be emptied before C222 is written.
		nodeWriter.getBuffer().setLength(0);
		nodeWriter.write(delimiters.getField());
		if (transportIdentification != null) {
			transportIdentification.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// Example with + and ' and only stage S and reference V1 set: TDT, +S, +V1 and six lone +
		// tokens join to TDT+S+V1++++++, the trailing separators are removed, and TDT+S+V1' is
		// written.
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.FIELD, delimiters));
		writer.write(delimiters.getSegment());
	}

	public DetailsOfTransportTDT setTransportStageQualifier(String transportStageQualifier) {
		this.transportStageQualifier = transportStageQualifier;
		return this;
	}

	public DetailsOfTransportTDT setConveyanceReferenceNumber(String conveyanceReferenceNumber) {
		this.conveyanceReferenceNumber = conveyanceReferenceNumber;
		return this;
	}

	public DetailsOfTransportTDT setModeOfTransport(ModeOfTransportC220 modeOfTransport) {
		this.modeOfTransport = modeOfTransport;
		return this;
	}

	public DetailsOfTransportTDT setTransportMeans(TransportMeansC228 transportMeans) {
		this.transportMeans = transportMeans;
		return this;
	}

	public DetailsOfTransportTDT setTransportIdentification(TransportIdentificationC222 transportIdentification) {
		this.transportIdentification = transportIdentification;
		return this;
	}
}
