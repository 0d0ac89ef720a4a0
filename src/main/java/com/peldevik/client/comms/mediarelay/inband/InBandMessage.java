/*
 * Builds and parses the small XML signal messages sent in band over a media relay connection. The
 * id constructor keeps a connection id for outgoing messages. sendMessage fills that id and an
 * event name into a fixed XML template and writes the result as a framed binary record. The string
 * constructor parses received XML, requiring a root element named signal and taking the event text
 * and the from element's connection id. isEvent and getConnectionId then answer questions about
 * the parsed message.
 */
package com.peldevik.client.comms.mediarelay.inband;

import com.peldevik.application.logic.screensharing.ScreenSharingConstants;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class InBandMessage {

    /**
     * Stays empty when a parsed message has no event element or an empty one, so isEvent then
     * matches only the empty string.
     */
    private String itsEvent = "";
    private InBandMessageConnectionId itsConnectionId;
    /**
     * getMessageData replaces the two upper-case tokens; the rest of the template is sent exactly
     * as written.
     */
    private static String kMessage = 
            "<signal xmlns=\"http://relay.example/xmpp/extension/signal\">\n" + 
            "     <version>3</version>\n" + 
            "     <event>EVENT_PARAM</event>\n" +
            "     <from connection-id=\"CONNECTION_ID\"/>\n" +
            "   </signal>";
    private static String kConnectionIdParamReplaceString = "CONNECTION_ID";
    private static String kEventParamReplaceString = "EVENT_PARAM";
    
    public InBandMessage(InBandMessageConnectionId connectionId) {
        this.itsConnectionId = connectionId;
    }
    
    /**
     * Any failure while parsing, including an InBandMessageException from the helpers below,
     * becomes one InBandMessageException that carries the raw text. A message without a from
     * element leaves the connection id null.
     */
    public InBandMessage(String xmlString) {
        try {
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            // Reject DOCTYPE declarations so no external entities are resolved.
            domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = domFactory.newDocumentBuilder();
            domFactory.setNamespaceAware(true);
            // A declaration is always prepended, so a payload that already begins with its own XML
            // declaration fails to parse.
            String xmlStringWithHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xmlString; 
            Document document = builder.parse(new InputSource(new StringReader(xmlStringWithHeader)));
            Element signalElement = extractSignalElement(document);
            parseEvent(signalElement);
            parseFrom(signalElement);
        } catch (Exception e) {
            throw new InBandMessageException("Invalid message:" + xmlString);
        }
    }

    private Element extractSignalElement(Document document) {
        Element rootDocumentElement = document.getDocumentElement();
        // Only the root element is checked; a signal element nested deeper is not searched for.
        if(null != rootDocumentElement && rootDocumentElement.getNodeName().equals("signal")) {
            return rootDocumentElement;
        }
        throw new InBandMessageException("No signal found");
    }

    private void parseFrom(Element signalElement) {
        // Only the first from element anywhere under signal is used. getAttribute returns an empty
        // string when the attribute is absent, which gives an empty id rather than null.
        Element fromElement = (Element) (signalElement.getElementsByTagName("from")).item(0);
        if(null != fromElement) {
            String connectionId = fromElement.getAttribute("connectionid");
            itsConnectionId = new InBandMessageConnectionId(connectionId);
        }
    }

    private void parseEvent(final Element signalElement) {
        Node node= signalElement.getElementsByTagName("event").item(0);
        if(null != node) {
            if(null != node.getFirstChild()) {
                // Only the first child node's value is taken, so event text split across several
                // nodes, for example by a comment, keeps only its first part.
                itsEvent = node.getFirstChild().getNodeValue();
            }
        }
    }

    /**
     * The comparison ignores case, so "Stop" matches a parsed "STOP".
     */
    public boolean isEvent(String event) {
        return itsEvent.equalsIgnoreCase(event);
    }
    
    public InBandMessageConnectionId getConnectionId() {
        return itsConnectionId;
    }

    /**
     * Needs a non-null connection id. The id constructor supplies one, while the XML constructor
     * sets it only when a from element exists.
     */
    public void sendMessage(String event, OutputStream outputStream) throws IOException {
        writeMessage(outputStream, getMessageData(itsConnectionId, event));
    }

    /**
     * Frame layout is one data-type byte, the control subtype 1, the payload length as a
     * big-endian four-byte int, then the UTF-8 payload, so a 120-byte payload makes a 126-byte
     * frame. The stream is flushed but not closed, leaving the caller's stream open.
     */
    private void writeMessage(OutputStream os, byte[] messageBytes) throws IOException {
        DataOutputStream dos = new DataOutputStream(os);
        dos.writeByte(ScreenSharingConstants.kDataTypeInBandMessage);
        int kControlMessage = 1;
        dos.writeByte(kControlMessage);
        dos.writeInt(messageBytes.length);
        dos.write(messageBytes);
        dos.flush();
    }
    
    private byte[] getMessageData(InBandMessageConnectionId connectionId, String event)
    throws UnsupportedEncodingException {
        // replaceAll treats its second argument as a replacement pattern, so a dollar sign or
        // backslash in the connection id or event is interpreted rather than copied literally.
        String messageString = kMessage.replaceAll(
                kConnectionIdParamReplaceString, connectionId.toString());
        messageString = messageString.replaceAll(kEventParamReplaceString, event);
        return messageString.getBytes("UTF-8");
    }

}
