/*
 * Builds the request for a summary of recent chats. setStartTime stores the start already
 * formatted, and the XML is a list element, opened and closed, carrying that start attribute.
 */
package com.peldevik.client.comms.xmpp.packet.archive.iq;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.common.time.UtcTimeUtils;

import java.util.Date;

public class GetChatSummaryInfoIQ extends ArchivePluginBaseRequestIQ
{
    /**
     * Null until setStartTime runs; the value is passed to the attribute as it is.
     */
    private String itsStartTimeInUtcFormat;

    /**
     * @param start Start time; stored in XEP0082 format.
     */
    public void setStartTime( final Date start )
    {
        itsStartTimeInUtcFormat = UtcTimeUtils.formatTimeAsXep0082(start);
    }

    @Override
    public String getChildElementXML()
    {
        /*
        The form is:
            <list xmlns='...' start='...'></list>
         */
        final StringBuffer xml = new StringBuffer();

        final BasicXmlWriter.XmlAttributePair startAttribute = new BasicXmlWriter.XmlAttributePair(
                "start",
                itsStartTimeInUtcFormat );

        // An explicit close tag is written after this open tag rather than a self-closing element.
        BasicXmlWriter.writeOpenElement(
                xml,
                "list",
                "http://www.xmpp.org/extensions/xep-0136.html#ns",
                startAttribute );

        BasicXmlWriter.writeCloseElement(xml, "list" );

        return xml.toString();
    }
}
