/*
 * Builds a request for summaries of conversations active since a start time, as an empty list
 * element whose start attribute is an XEP-0082 timestamp.
 */
package com.peldevik.client.comms.xmpp.packet.archive.iq;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.common.time.UtcTimeUtils;

import java.util.Date;

public class GetChatSummaryInfoIQ extends ArchivePluginBaseRequestIQ {
    private String itsStartTimeInUtcFormat;

    public GetChatSummaryInfoIQ() {
        super();
    }

    public void setStartTime(Date startTime) {
        // The time is formatted when it is set; without this call the start value stays null when
        // the XML is written.
        itsStartTimeInUtcFormat = UtcTimeUtils.formatTimeAsXep0082(startTime);
    }

    public String getChildElementXML() {
        StringBuffer sb = new StringBuffer();
        // An open tag followed straight away by a close tag gives a list element with no children.
        BasicXmlWriter.writeOpenElement(sb, "list", getNamespace(), new String[] { "start", itsStartTimeInUtcFormat });
        BasicXmlWriter.writeCloseElement(sb, "list");
        return sb.toString();
    }

}
