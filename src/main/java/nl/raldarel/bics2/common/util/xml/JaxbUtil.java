package nl.raldarel.bics2.common.util.xml;

import com.google.common.base.Preconditions;

import java.io.Reader;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * JAXB helpers: XML schemas for validation and unmarshalling of documents with or without a root element class.
 */
public final class JaxbUtil {

	private JaxbUtil() {
		// Prevent instantiation
	}

	/**
	 * Creates a schema from an XSD; imported and included schemas are resolved relative to its URL.
	 * @param xsd location of the XSD (a resource)
	 * @return the schema
	 */
	public static Schema createXsdSchema(URL xsd) {
		// A null URL fails with "XSD not found", which is what a resource that does not exist
		// yields.
		Preconditions.checkNotNull(xsd, "XSD not found");
		try {
			// The XSD is passed as a system id rather than a stream. That is what lets relative
			// imports and includes resolve against its URL.
			return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
					.newSchema(new StreamSource(xsd.toExternalForm()));
		} catch (SAXException e) {
			throw new IllegalStateException("Invalid XML schema " + xsd, e);
		}
	}

	/**
	 * Unmarshals the document as {@code type}, whether or not that class is a root element.
	 * @throws JAXBException if the document cannot be read or does not match the unmarshaller's schema
	 */
	public static <T> T unmarshal(Reader reader, Unmarshaller unmarshaller, Class<T> type) throws JAXBException {
		try {
			// unmarshal with a declared type returns a JAXBElement, so a class without
			// @XmlRootElement also works; getValue unwraps it.
			return unmarshaller.unmarshal(new StreamSource(reader), type).getValue();
		} catch (UnmarshalException e) {
			// JAXB leaves its own message empty: pass on the parser's or the schema's
			Throwable cause = e.getLinkedException();
			// The exception is replaced only when JAXB's message is null and a linked exception
			// exists; otherwise the original is rethrown unchanged.
			throw e.getMessage() == null && cause != null ? new UnmarshalException(cause.getMessage(), cause) : e;
		}
	}
}
