// Stand-in for the EMBIS message broker (ERI) and the Hermes registration service, which cannot be had here.
package nl.raldarel.stubs.embis;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Copies the message element of each incoming SOAP body into a document of its own (the enveloped signature covers
 * that element alone) and hands it to the service in the message context under {@link #MESSAGE}.
 */
final class MessageCopyHandler implements SOAPHandler<SOAPMessageContext> {

    /** Message context key of the copied message element (an org.w3c.dom.Element). */
    static final String MESSAGE = MessageCopyHandler.class.getName() + ".message";

    @Override
    public boolean handleMessage(SOAPMessageContext context) {
        if (Boolean.TRUE.equals(context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY))) {
            return true;
        }
        try {
            Node node = context.getMessage().getSOAPBody().getFirstChild();
            while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
                node = node.getNextSibling();
            }
            StringWriter xml = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(node), new StreamResult(xml));
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            context.put(MESSAGE, factory.newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml.toString()))).getDocumentElement());
            context.setScope(MESSAGE, MessageContext.Scope.APPLICATION);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the SOAP body", e);
        }
        return true;
    }

    @Override
    public boolean handleFault(SOAPMessageContext context) {
        return true;
    }

    @Override
    public void close(MessageContext context) {
        // nothing to release
    }

    @Override
    public Set<QName> getHeaders() {
        return null;
    }
}
