package nl.raldarel.bics2.comm.message;

import com.google.common.base.Charsets;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import nl.raldarel.bics2.common.entity.message.EMessageType;
import nl.raldarel.bics2.common.util.xml.JaxbUtil;
import nl.raldarel.bics2.xml.erirsp.EXERIRSP;
import nl.raldarel.bics2.xml.paxlst.EXPAXLST;

/**
 * Functions relating to ERI XML messages.
 */
public final class EriXml
{
	
	/**
	 * The charset for ERI XML text.
	 */
	public static final Charset CHARSET = Charsets.UTF_8;
	
	/**
	 * Both ERIRSP schema versions are kept so responses in the older format can still be read.
	 */
	private static final String DEPRECATED_ERIRSP_XSD = "/ERIRSP_SRS_V1.2c.xsd";
	private static final String ERIRSP_XSD = "/ERIRSP_SRS_V1.3c.xsd";
	private static final String PAXLST_XSD = "/paxlst_V0.3.xsd";
	
	private EriXml()
	{
		// this class cannot be instantiated
	}
	
	public static EXERIRSP readErirsp(final Reader reader) throws JAXBException
	{
		return unmarshal(reader, EXERIRSP.class, ERIRSP_XSD);
	}
	
	/**
	 * Reads an Erirsp using the older XSD.
	 * @param  reader reader to read XML as text
	 * @return        new ERIRSP instance
	 * @throws JAXBException if the parsing fails
	 */
	public static nl.raldarel.bics2.xml.erirsp.deprecated.EXERIRSP readDeprecatedErirsp(final Reader reader) throws JAXBException
	{
		return unmarshal(reader, nl.raldarel.bics2.xml.erirsp.deprecated.EXERIRSP.class, DEPRECATED_ERIRSP_XSD);
	}
	
	public static boolean isCurrentErirspMessage(final String xml)
	{
		// A message counts as current only when an ERIRSP start tag carries "ERI-ERIRSP/1.3"; (?s)
		// lets the match span lines. Anything else, including text without such a tag, is handled
		// as the deprecated format.
		return xml.matches("(?s).+<ERIRSP.+ERI-ERIRSP/1\\.3.+?>.+");
	}
	
	public static EXPAXLST readPaxlst(final Reader reader) throws JAXBException
	{
		return unmarshal(reader, EXPAXLST.class, PAXLST_XSD);
	}
	
	/**
	 * Validates an EDI message.
	 * <p>
	 * The validation is carried out by checking against the XSD corresponding to
	 * the input values.
	 * @param  xml         message content
	 * @param  messageType type of messages
	 * @param  major       major message version
	 * @param  minor       minor message version
	 * @throws JAXBException if the validation fails
	 */
	public static void validate(final String xml, final EMessageType messageType,
		final int major, final int minor) throws JAXBException
	{
		// The reader can be consumed only once, by whichever branch runs.
		final Reader reader = new StringReader(xml);
		switch (messageType) {
			case ERINOT:
				readErinot(reader, major, minor);
				break;
			case PAXLST:
				readPaxlst(reader);
				break;
			case ERIRSP:
				// The schema is picked from the raw string, because the reader must not be read
				// twice.
				if (isCurrentErirspMessage(xml)) {
					readErirsp(reader);
				} else {
					readDeprecatedErirsp(reader);
				}
				break;
			default:
				// Any other type is a programming error, not a validation failure, so it is not
				// reported as JAXBException.
				throw new AssertionError("Unexpected message type " + messageType);
		}
	}
	
	private static void readErinot(final Reader reader, final int major, final int minor) throws JAXBException {
		if (Erinot13XmlGenerator.isErinot13(major, minor)) {
			Erinot13XmlGenerator.readErinot(reader);
		} else {
			Erinot13XmlGenerator.readErinot(reader);
		}
	}
	
	/**
	 * Serializes an XML object to a string.
	 * @param  xmlObject XML object to marshal
	 * @return           generated XML
	 * @throws JAXBException if marshalling fails
	 */
	static String marshallObject(final Object xmlObject) throws JAXBException
	{
		final StringWriter sw = new StringWriter();
		// A new JAXB context is created on every call.
		final JAXBContext jaxbContext = JAXBContext.newInstance(xmlObject.getClass());
		final Marshaller marshaller = jaxbContext.createMarshaller();
		// The output is indented, so the string contains line breaks and whitespace between
		// elements.
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		marshaller.marshal(xmlObject, sw);
		return sw.toString();
	}
	
	static <T> T unmarshal(final Reader reader, final Class<T> jaxbClass, final String xsdFilename) throws JAXBException
	{
		final JAXBContext ctx = JAXBContext.newInstance(jaxbClass);
		final Unmarshaller unmarshaller = ctx.createUnmarshaller();
		// The XSD is loaded from the classpath root (leading "/") and set on the unmarshaller, so
		// reading also checks the document against that schema.
		unmarshaller.setSchema(JaxbUtil.createXsdSchema(EriXml.class.getResource(xsdFilename)));
		return JaxbUtil.unmarshal(reader, unmarshaller, jaxbClass);
	}

}
