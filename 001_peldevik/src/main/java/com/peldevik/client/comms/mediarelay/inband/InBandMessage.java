/*
 * Builds and reads small XML signal messages that carry an event name and a connection id. To
 * send, construct with an id and call sendMessage, which fills the template and writes it behind a
 * short binary header. To receive, construct from the text, which is parsed at once; isEvent and
 * getConnectionId then read the parsed values.
 */
package com.peldevik.client.comms.mediarelay.inband;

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
	private String itsEvent = "";
	private InBandMessageConnectionId itsConnectionId;

	/**
	 * Template whose two placeholder tokens getMessageData replaces with the connection id and the
	 * event.
	 */
	private static String kMessage = "<signal xmlns=\"http://signal.example/xmpp/extension/signal\">\n"
			+ "     <version>3</version>\n" + "     <event>" + "EVENT_PARAM" + "</event>\n"
			+ "     <from connection-id=\"" + "CONNECTION_ID" + "\"/>\n" + "   </signal>";

	private static String kConnectionIdParamReplaceString = "CONNECTION_ID";
	private static String kEventParamReplaceString = "EVENT_PARAM";

	public InBandMessage(InBandMessageConnectionId id) {
		itsConnectionId = id;
	}

	/**
	 * Any parse failure, including a root element other than signal, comes out as
	 * InBandMessageException carrying the raw text.
	 */
	public InBandMessage(String data) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Any DOCTYPE is rejected, so input with a document type declaration fails to parse.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			factory.setNamespaceAware(true);

			StringBuffer message = new StringBuffer();
			// The prepended declaration makes the parser read the text as UTF-8 XML.
			message.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(data);

			String msg = message.toString();
			Document doc = builder.parse(new InputSource(new StringReader(msg)));
			Element signal = extractSignalElement(doc);
			parseEvent(signal);
			parseFrom(signal);
		} catch (Exception e) {
			throw new InBandMessageException("Invalid message:" + data);
		}
	}

	private Element extractSignalElement(Document doc) {
		Element result = doc.getDocumentElement();

		if (result == null || !result.getNodeName().equals("signal")) {
			throw new InBandMessageException("No signal found");
		}

		return result;
	}

	private void parseFrom(Element signal) {
		// Only the first from element counts; without one, the connection id stays null.
		Element fromElement = (Element) signal.getElementsByTagName("from").item(0);
		if (fromElement != null) {
			String connectionIdValue = fromElement.getAttribute("connectionid");
			itsConnectionId = new InBandMessageConnectionId(connectionIdValue);
		}
	}

	private void parseEvent(Element signal) {
		Node eventNode = signal.getElementsByTagName("event").item(0);
		// Only the first event element counts; if it is missing or empty, the event stays the
		// empty string.
		if (eventNode != null && eventNode.getFirstChild() != null) {
			itsEvent = eventNode.getFirstChild().getNodeValue();
		}
	}

	public boolean isEvent(String event) {
		return itsEvent.equalsIgnoreCase(event);
	}

	public InBandMessageConnectionId getConnectionId() {
		return itsConnectionId;
	}

	public void sendMessage(String event, OutputStream out) throws IOException {
		writeMessage(out, getMessageData(itsConnectionId, event));
	}

	private void writeMessage(OutputStream out, byte[] data) throws IOException {
		DataOutputStream dout = new DataOutputStream(out);
		// Frame layout: byte 4, byte 1, a 4-byte big-endian length, then the UTF-8 payload. The 1
		// is the subtype InBandMessageReader.parse requires, and parse begins reading at that
		// byte.
		dout.writeByte(4);
		dout.writeByte(1);
		dout.writeInt(data.length);
		dout.write(data);
		// The stream is flushed but not closed, so the caller's stream stays open.
		dout.flush();
	}

	/**
	 * The connection id must be non-null, because its toString is put into the text.
	 */
	private byte[] getMessageData(InBandMessageConnectionId connectionId, String event)
			throws UnsupportedEncodingException {
		return kMessage.replaceAll(kConnectionIdParamReplaceString, connectionId.toString())
				.replaceAll(kEventParamReplaceString, event).getBytes("UTF-8");
	}
}
