/*
 * Writes the CTA segment: the tag, an always-empty 3139 position, then the C056 composite, which
 * is rendered into a scratch StringWriter after the field separator. EDIUtils.concatAndTruncate
 * joins the tokens and drops trailing empty fields.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.iftdgn.field.DepartmentOrEmployeeDetailsC056;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** CTA Contact information (IFTDGN D98B): 3139+C056. */
public class ContactInformationCTA implements EDIWritable {
	private DepartmentOrEmployeeDetailsC056 departmentOrEmployeeDetails;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		StringWriter nodeWriter = new StringWriter();
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add("CTA");
		// This placeholder keeps C056 in the second element position; removing it would move the
		// details into the 3139 slot.
		nodeTokens.add(delimiters.getField()); // 3139 contact function, coded
		nodeWriter.write(delimiters.getField());
		if (departmentOrEmployeeDetails != null) {
			departmentOrEmployeeDetails.write(nodeWriter, delimiters);
		}
		nodeTokens.add(nodeWriter.toString());
		// Example with + and ' and no details set: CTA, + and + join to CTA++, which is truncated
		// to CTA'.
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.FIELD, delimiters));
		writer.write(delimiters.getSegment());
	}

	public ContactInformationCTA setDepartmentOrEmployeeDetails(DepartmentOrEmployeeDetailsC056 departmentOrEmployeeDetails) {
		this.departmentOrEmployeeDetails = departmentOrEmployeeDetails;
		return this;
	}
}
