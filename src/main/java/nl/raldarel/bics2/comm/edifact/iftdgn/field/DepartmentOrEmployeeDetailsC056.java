/*
 * Renders the C056 composite with its first component always empty and the stored value in the
 * second position.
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

/** C056 Department or employee details (IFTDGN D98B). */
public class DepartmentOrEmployeeDetailsC056 implements EDIWritable {
	private String departmentOrEmployee;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		List<String> nodeTokens = new ArrayList<>();
		// This empty placeholder makes the value land after one component delimiter, so "X"
		// becomes ":X". A null value leaves ":", which is trimmed to an empty string.
		nodeTokens.add(""); // 3413 department or employee identification
		nodeTokens.add(delimiters.getComponent() + (departmentOrEmployee == null ? "" : delimiters.escape(departmentOrEmployee)));
		writer.write(EDIUtils.concatAndTruncate(nodeTokens, DelimiterType.COMPONENT, delimiters));
	}

	public DepartmentOrEmployeeDetailsC056 setDepartmentOrEmployee(String departmentOrEmployee) {
		this.departmentOrEmployee = departmentOrEmployee;
		return this;
	}
}
