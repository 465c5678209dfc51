/*
 * Converts one JAXB message type to and from XML in a fixed namespace. create builds a formatting
 * marshaller once per instance, and both marshal methods wrap the object in a root element named
 * after the class's simple name, so no root annotation on the class is needed. unmarshal builds
 * its own context and validates the input against a classpath XSD.
 */
package nl.raldarel.bics2.comm.soap;

import com.google.common.io.Resources;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;

import nl.raldarel.bics2.common.util.xml.JaxbUtil;

import org.w3c.dom.Document;

 public final class RegisterXmlUtil<T>
 {
 	private static final String XML_NAMESPACE = "http://embis.nl";
 
 	private final Class<T> messageClass;
 	private final Marshaller marshaller;
 
 	private RegisterXmlUtil(Class<T> messageClass, Marshaller marshaller)
 	{
 		this.messageClass = messageClass;
 		this.marshaller = marshaller;
 	}
 
 	public String marshallObject(T root) throws JAXBException
 	{
 		StringWriter writer = new StringWriter();
 		marshaller.marshal(wrapForMarshalling(root), writer);
 		return writer.toString();
 	}
 
 	public void marshallObject(T root, Document doc) throws JAXBException
 	{
 		// Writes the same wrapped element into the given DOM document instead of a string.
 		marshaller.marshal(wrapForMarshalling(root), doc);
 	}
 
 	public static <Z> RegisterXmlUtil<Z> create(Class<Z> messageClass) throws JAXBException
 	{
 		JAXBContext jaxbContext = JAXBContext.newInstance(messageClass);
 		Marshaller marshaller = jaxbContext.createMarshaller();
 		// Output is indented, so marshallObject(T) returns pretty-printed XML.
 		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
 		return new RegisterXmlUtil<>(messageClass, marshaller);
 	}
 
 	private JAXBElement<T> wrapForMarshalling(T root)
 	{
 		QName name = new QName(XML_NAMESPACE, messageClass.getSimpleName());
 		return new JAXBElement<>(name, messageClass, root);
 	}
 
 	public T unmarshal(String message, String xsdResourceName) throws JAXBException
 	{
 		// A new context and unmarshaller is made on every call, separate from the marshaller's
 		// context.
 		Unmarshaller unmarshaller = JAXBContext.newInstance(messageClass).createUnmarshaller();
 		// The XSD is loaded from the classpath; Guava's Resources.getResource throws
 		// IllegalArgumentException when it is not found.
 		unmarshaller.setSchema(JaxbUtil.createXsdSchema(Resources.getResource(xsdResourceName)));
 		return JaxbUtil.unmarshal(new StringReader(message), unmarshaller, messageClass);
 	}
 }
