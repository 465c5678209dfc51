package nl.raldarel.bics2.comm.edifact;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Segment is a parsed row of EDIFACT tokens
 * 
<pre>
Segment = 'ERC+A6L+FR:ALS'
field 1                = A6L (simple data)
field 2, component 1   = FR
field 2, component 2   = ALS
field 3                = {@code null}
</pre>
 * 
 */
public final class Segment {

	/**
	 * Kept as passed in; checkNotNull returns the same list.
	 */
	private final List<Token> tokens;

	public Segment(final List<Token> tokens) {
		this.tokens = Preconditions.checkNotNull(tokens);
	}

	
	/**
	 * Null only for an empty token list. Segments from EdifactTokenizer always hold at least one
	 * data token, the segment tag.
	 */
	public Token getFirstToken() {
		if(tokens.isEmpty()) {
			return null;
		}
		return tokens.get(0);
	}

	/**
	 * Returns the selected data fields
	 * 
	 * @param fieldNr
	 *            field number, starting from 1
	 * @return the field, or {@code null} if undefined
	 */
	public String getSimpleDataValue(final int fieldNr) {
		// For a composite field this returns its first component.
		return getCompositeDataValue(fieldNr, 1);
	}

	/**
	 * @see #getSimpleDataValue
	 * 
	 * @param componentNr
	 *            component number, starting from 1
	 * @return the component, or {@code null} if undefined
	 */
	public String getCompositeDataValue(final int fieldNr, final int componentNr) {
		Preconditions.checkArgument(fieldNr > 0);
		Preconditions.checkArgument(componentNr > 0);
		// Field 0 is the segment tag before the first field separator. Skipping fieldNr separators
		// lands at the start of the requested field.
		int currentFieldNr=0;
		Iterator<Token> iterator = tokens.iterator();
		while(currentFieldNr<fieldNr) {
			if (!iterator.hasNext()) {
				return null;
			}
			Token token = iterator.next();
			if(token.getType()==ETokenType.FIELD_SEPARATOR) {
				currentFieldNr++;
			}
		}
		
		// Now collect data elements
		List<String> values=new ArrayList<>();
		// Collects components up to the next field separator. For 'ERC+A6L+FR:ALS', field 2 gives
		// [FR, ALS] and component 2 is ALS. Empty components come back as "" rather than null.
		while(iterator.hasNext()) {
			Token token = iterator.next();
			if(token.getType()==ETokenType.DATA) {
				values.add(token.getData());
			}
			if(token.getType()==ETokenType.FIELD_SEPARATOR) {
				break;
			}
		}
		if(values.size()>=componentNr) {
			return values.get(componentNr-1);
		} else {
			return null;
		}
	}
}
