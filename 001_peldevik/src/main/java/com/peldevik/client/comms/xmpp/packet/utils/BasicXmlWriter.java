/*
 * Static helpers that append XML fragments to a StringBuffer. Each element starts with
 * writeElementAndAttributes, which writes the opening bracket, an optional xmlns and the attribute
 * pairs. Callers then finish with "/>" for an empty element, or with ">", the content and
 * writeCloseElement. Element names and the namespace are written as given, while text content and
 * attribute values pass through escapeForXML.
 */
package com.peldevik.client.comms.xmpp.packet.utils;

import java.util.Arrays;

import org.jivesoftware.smack.util.StringUtils;

/**
 * A class that makes it easy to generate basic XML.
 * 
 */
public class BasicXmlWriter {
    /**
     * Private so the class cannot be instantiated; it is used only through its static methods.
     */
    private BasicXmlWriter() {
    }

    /**
     * The number is written as decimal text, so writeElement(buf, "count", 42) appends
     * <count>42</count>.
     */
    public static void writeElement(StringBuffer aBuffer, String aElementName, int aContents) {
        writeElement(aBuffer, aElementName, Integer.toString(aContents));
    }

    public static void writeElement(StringBuffer aBuffer, String aElementName) {
        aBuffer.append("<" + aElementName + "/>");
    }

    public static void writeElement(StringBuffer aBuffer, String aElementName, String aContents) {
        aBuffer.append("<" + aElementName + ">" + StringUtils.escapeForXML(aContents) + "</" + aElementName + ">");
    }

    /**
     * aAttributes is a flat array of name and value in turn, so {"id", "7"} with name "item"
     * appends <item id="7"/>.
     */
    public static void writeElement(StringBuffer aBuffer, String aElementName, String aAttributes[]) {
        writeElement(aBuffer, aElementName, null, aAttributes);
    }

    public static void writeElement(StringBuffer aBuffer, String aElementName, String aNamespace, String aAttributes[]) {
        writeElementAndAttributes(aBuffer, aElementName, aNamespace, aAttributes);
        aBuffer.append("/>");
    }

    public static void writeElementWithContent(StringBuffer aBuffer, String aElementName, String aNamespace,
            String aContent, String aAttributes[]) {
        writeOpenElement(aBuffer, aElementName, aNamespace, aAttributes);
        // I write out the content after the attributes - this allows me to
        // accept any string here, e.g. "/>" without problem.
        aBuffer.append(StringUtils.escapeForXML(aContent));
        writeCloseElement(aBuffer, aElementName);
    }

    public static void writeOpenElement(StringBuffer aBuffer, String aElementName) {
        writeOpenElement(aBuffer, aElementName, (String) null);
    }

    /**
     * Passes an empty attribute array, which meets the even-length check, so the output is just
     * the tag with an optional xmlns.
     */
    public static void writeOpenElement(StringBuffer aBuffer, String aElementName, String aNamespace) {
        writeOpenElement(aBuffer, aElementName, aNamespace, new String[] {});
    }

    public static void writeOpenElement(StringBuffer aBuffer, String aElementName, String aAttributes[]) {
        writeOpenElement(aBuffer, aElementName, null, aAttributes);
    }

    public static void writeOpenElement(StringBuffer aBuffer, String aElementName, String aNamespace,
            String aAttributes[]) {
        writeElementAndAttributes(aBuffer, aElementName, aNamespace, aAttributes);
        aBuffer.append(">");
    }

    public static void writeCloseElement(StringBuffer aBuffer, String aElementName) {
        aBuffer.append("</" + aElementName + ">");
    }

    private static void writeElementAndAttributes(StringBuffer aBuffer, String aElementName, String aNamespace,
            String aAttributes[]) {
        // An odd-length array throws before anything is appended, so the buffer is left unchanged
        // on failure.
        if (aAttributes.length % 2 != 0) {
            throw new RuntimeException("Attribute value pairs are not pairs! " + Arrays.asList(aAttributes).toString());
        }
        aBuffer.append("<" + aElementName);
        // A null or empty namespace writes no xmlns attribute.
        if (aNamespace != null && aNamespace.length() > 0) {
            aBuffer.append(" xmlns=\"" + aNamespace + "\"");
        }
        // Steps two at a time: index i is a name and i + 1 is its value; the even-length check
        // above keeps i + 1 in range.
        for (int i = 0; i < aAttributes.length; i += 2) {
            String attributeName = aAttributes[i];
            String attributeValue = aAttributes[i + 1];

            aBuffer.append(" " + attributeName + "=\"" + StringUtils.escapeForXML(attributeValue) + "\"");
        }
    }
}
