/*
 * Writes a two-component composite element: the escaped package count, then the package type
 * preceded by its own component delimiter. A null value becomes an empty slot, and
 * EDIUtils.concatAndTruncate removes a trailing empty component. The surrounding segment must
 * write the field delimiter before this text.
 */
package nl.raldarel.bics2.comm.edifact.iftdgn.field;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.milyn.edisax.model.internal.DelimiterType;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.util.EDIUtils;
import org.milyn.smooks.edi.EDIWritable;

/** C213 Number and type of packages (IFTDGN D98B). */
public class NumberAndTypeOfPackages1C213 implements EDIWritable {
	private String numberOfPackages;
	private String typeOfPackagesIdentification;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		nodeTokens.add(numberOfPackages == null ? "" : delimiters.escape(numberOfPackages));
		// A null count still keeps the type in the second position. Type "X" alone gives ":X",
		// while count "3" alone gives "3" once the trailing ':' is truncated.
		nodeTokens.add(delimiters.getComponent() + (typeOfPackagesIdentification == null ? "" : delimiters.escape(typeOfPackagesIdentification)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public NumberAndTypeOfPackages1C213 setNumberOfPackages(String numberOfPackages) {
		this.numberOfPackages = numberOfPackages;
		return this;
	}

	public NumberAndTypeOfPackages1C213 setTypeOfPackagesIdentification(String typeOfPackagesIdentification) {
		this.typeOfPackagesIdentification = typeOfPackagesIdentification;
		return this;
	}
}
