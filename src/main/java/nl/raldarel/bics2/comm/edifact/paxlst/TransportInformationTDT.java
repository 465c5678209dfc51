/*
 * Writes one TDT segment: the tag followed by eight field positions, namely two escaped strings,
 * two composites, three positions that are always empty, and a final composite. Composites are
 * rendered into a shared scratch buffer behind a field delimiter and stored as one token each. The
 * tokens are then joined, trailing empty positions are trimmed and the segment terminator is
 * added. Setters return this and can be called in any order before write.
 */
package nl.raldarel.bics2.comm.edifact.paxlst;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.paxlst.field.ModeOfTransportC220;
import nl.raldarel.bics2.comm.edifact.paxlst.field.TransportIdentificationC222;
import nl.raldarel.bics2.comm.edifact.paxlst.field.TransportMeansC001;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** TDT Transport information (PAXLST D05A): 8051+8028+C220+C001+C040+8101+C401+C222+8281. */
public class TransportInformationTDT implements EDIWritable {
	private String transportStageCodeQualifier;
	private String meansOfTransportJourneyIdentifier;
	private ModeOfTransportC220 modeOfTransport;
	private TransportMeansC001 transportMeans;
	private TransportIdentificationC222 transportIdentification;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		StringWriter nodeWriter = new StringWriter();
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add("TDT");
		nodeTokens.add(delimiters.getField() + (transportStageCodeQualifier == null ? "" : delimiters.escape(transportStageCodeQualifier)));
		nodeTokens.add(delimiters.getField() + (meansOfTransportJourneyIdentifier == null ? "" : delimiters.escape(meansOfTransportJourneyIdentifier)));
		nodeWriter.write(delimiters.getField());
		if (modeOfTransport != null) {
			modeOfTransport.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// Resetting the buffer after each captured composite keeps its text out of the tokens that
		// follow.
		nodeWriter.getBuffer().setLength(0);
		nodeWriter.write(delimiters.getField());
		if (transportMeans != null) {
			transportMeans.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		nodeWriter.getBuffer().setLength(0);
		// These three fixed empty positions keep the final composite in the eighth position;
		// without them it would move into the carrier position.
		nodeTokens.add(delimiters.getField()); // C040 carrier
		nodeTokens.add(delimiters.getField()); // 8101 transit direction indicator code
		nodeTokens.add(delimiters.getField()); // C401 excess transportation information
		nodeWriter.write(delimiters.getField());
		if (transportIdentification != null) {
			transportIdentification.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// Example with '+' as field delimiter: only the first string "A" and an identification
		// composite writing "B" give TDT+A+++++++B. With that composite absent, all seven trailing
		// empty positions are trimmed, leaving TDT+A.
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.FIELD, delimiters));
		writer.write(delimiters.getSegment());
	}

	public TransportInformationTDT setTransportStageCodeQualifier(String transportStageCodeQualifier) {
		this.transportStageCodeQualifier = transportStageCodeQualifier;
		return this;
	}

	public TransportInformationTDT setMeansOfTransportJourneyIdentifier(String meansOfTransportJourneyIdentifier) {
		this.meansOfTransportJourneyIdentifier = meansOfTransportJourneyIdentifier;
		return this;
	}

	public TransportInformationTDT setModeOfTransport(ModeOfTransportC220 modeOfTransport) {
		this.modeOfTransport = modeOfTransport;
		return this;
	}

	public TransportInformationTDT setTransportMeans(TransportMeansC001 transportMeans) {
		this.transportMeans = transportMeans;
		return this;
	}

	public TransportInformationTDT setTransportIdentification(TransportIdentificationC222 transportIdentification) {
		this.transportIdentification = transportIdentification;
		return this;
	}
}
