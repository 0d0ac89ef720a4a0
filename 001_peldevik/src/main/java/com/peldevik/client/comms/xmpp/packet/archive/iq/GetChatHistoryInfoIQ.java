/*
 * Builds a request for the archived messages exchanged with a set of participants, starting from a
 * given time. The result is a single retrieve element whose with attribute lists the participants,
 * separated by spaces, and whose start attribute holds an XEP-0082 timestamp.
 */
package com.peldevik.client.comms.xmpp.packet.archive.iq;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.common.model.UserId;
import com.peldevik.common.time.UtcTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class GetChatHistoryInfoIQ extends ArchivePluginBaseRequestIQ {

    private Date itsStartTime;
    private final ArrayList itsParticipants;

    public GetChatHistoryInfoIQ() {
        super();
        itsParticipants = new ArrayList();
    }
    
    public void setStartTime(Date startTime) {
        itsStartTime = startTime;
    }

    public void addRecipient(UserId uid) {
        itsParticipants.add(uid);
    }
    
    public String getChildElementXML() {
        // With no start time set, the epoch (0 ms) is used, so the request covers the whole
        // archive.
        String start = UtcTimeUtils.formatTimeAsXep0082((itsStartTime != null) ? itsStartTime : new Date(0));
        
        String recips = getWithList();
        
        // Attributes are passed as alternating name and value entries.
        String[] attributes = new String[] {"with", recips, "start", start};
        StringBuffer sb = new StringBuffer();
        BasicXmlWriter.writeElement(sb, "retrieve", getNamespace(), attributes);
        
        return sb.toString();
    }

    /**
     * Joins the participants with single spaces and adds no trailing space: two users a and b give
     * "a b", and an empty list gives "".
     */
    private String getWithList() {
        StringBuffer sb = new StringBuffer();
        Iterator iter = itsParticipants.iterator();
        while (iter.hasNext()) {
            sb.append(((UserId) iter.next()).toString());
            if (iter.hasNext())
                sb.append(' ');
        }
        return sb.toString();
    }

}
