/*
 * Static helpers that append XML to a StringBuffer. Every element start is built by
 * writeStartElement, which adds an optional xmlns and escaped attributes. Open, empty and content
 * elements differ only in what is appended after it. Text content is escaped with Smack's
 * StringUtils.escapeForXML. Attribute values first pass through the project's non-valid-character
 * encoder and then that escape. Element names and namespaces are written as given.
 */
package com.peldevik.client.comms.xmpp.packet.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Provides simpler way of writing xml text to a StringBuffer to construct xml items.
 */
public class BasicXmlWriter
{

    /**
     * Private constructor keeps this static-only class from being instantiated.
     */
    private BasicXmlWriter()
    {
    }

    /**
     * Writes the number as text content, so ("count", 3) gives <count>3</count>.
     */
    public static void writeElement(StringBuffer pBuf, String pElement, int value)
    {
        writeElementWithContent(pBuf, pElement, Integer.toString(value));
    }

    /**
     * Writes a bare empty element such as <flag/>, with no namespace or attributes.
     */
    public static void writeElement(StringBuffer pBuf, String pElement)
    {
        pBuf.append("<").append(pElement).append("/>");
    }

    public static void writeElementWithContent(StringBuffer pBuf, String name, String content)
    {
        writeElementWithContent(pBuf, name, null, content);
    }

    /**
     * Delegates with a null namespace, so no xmlns attribute is written.
     */
    public static void writeElement(StringBuffer buf, String name, XmlAttributePair... attributes)
    {
        writeElement(buf, name, null, attributes);
    }

    /**
     * Name item, namespace urn:x and attribute id="7" give <item xmlns="urn:x" id="7"/>.
     */
    public static void writeElement(StringBuffer buf, String name, String namespace, XmlAttributePair... attributes)
    {
        writeStartElement(buf, name, namespace, attributes);
        buf.append("/>");
    }

    public static void writeCloseElement(StringBuffer buf, String name)
    {
        buf.append("</").append(name).append(">");
    }

    public static void writeOpenElement(StringBuffer buf, String name, XmlAttributePair... attributes)
    {
        writeOpenElement(buf, name, null, attributes);
    }

    /**
     * Calls the namespace overload with a null namespace and an empty attribute array, writing for
     * example <identifiers>.
     */
    public static void writeOpenElement(StringBuffer pBuf, String pName)
    {
        writeOpenElement(pBuf, pName, null, new BasicXmlWriter.XmlAttributePair[0]);
    }

    public static void writeOpenElement(StringBuffer buf, String name, String namespace,
            XmlAttributePair... attributes)
    {
        writeStartElement(buf, name, namespace, attributes);
        buf.append(">");
    }

    /**
     * Writes open tag, escaped content and end tag together, so the caller closes nothing. Content
     * a<b gives <name>a&lt;b</name>.
     */
    public static void writeElementWithContent(StringBuffer pBuf, String name, String namespace, String content,
            XmlAttributePair... attributes)
    {
        writeOpenElement(pBuf, name, namespace, attributes);
        pBuf.append(StringUtils.escapeForXML(content));
        writeCloseElement(pBuf, name);
    }

    /**
     * Appends no closing bracket, so every caller must follow it with ">" or "/>". A null or empty
     * namespace omits xmlns, and attributes are written in array order.
     */
    private static void writeStartElement(StringBuffer buf, String name, String namespace,
            XmlAttributePair... attributes)
    {
        buf.append("<").append(name);
        if (namespace != null && namespace.length() > 0)
            buf.append(" xmlns=\"").append(namespace).append("\"");
        for (XmlAttributePair p : attributes)
        {
            buf.append(" ").append(p.getAttributeName()).append("=\"").append(escapeForXML(p.getAttributeValue()))
                    .append("\"");
        }
    }

    private static String escapeForXML(String pAttrVal)
    {
        return StringUtils.escapeForXML(com.peldevik.common.StringUtils.encodeNonValidXMLCharacters(pAttrVal));
    }

    /**
     * Lets callers build an attribute array that leaves out null values: a null value yields an
     * empty array, otherwise one pair.
     */
    public static XmlAttributePair[] addIfValueNotNull(String pAttrName, String pValue)
    {
        if (pValue != null)
            return new XmlAttributePair[] { new XmlAttributePair(pAttrName, pValue) };
        return new XmlAttributePair[] {};
    }

    /**
     * With a non-null value, returns a longer array with the pair appended and leaves pArr
     * unchanged. The list is one element longer than pArr, so toArray cannot reuse pArr and
     * allocates a new array. With a null value, pArr itself is returned.
     */
    public static XmlAttributePair[] addIfValueNotNull(XmlAttributePair[] pArr, String pAttrName, String pValue)
    {
        if (pValue != null)
        {
            List<XmlAttributePair> list = new ArrayList<XmlAttributePair>(Arrays.asList(pArr));
            list.add(new XmlAttributePair(pAttrName, pValue));
            return list.toArray(pArr);
        }
        return pArr;
    }

    /**
     * Holds the raw name and value; the value is escaped only when an element is written.
     */
    public static class XmlAttributePair
    {
        private String itsAttributeName;
        private String itsAttributeValue;

        public XmlAttributePair(String pName, String pValue)
        {
            itsAttributeName = pName;
            itsAttributeValue = pValue;
        }

        public String getAttributeName()
        {
            return itsAttributeName;
        }

        public String getAttributeValue()
        {
            return itsAttributeValue;
        }
    }

}
