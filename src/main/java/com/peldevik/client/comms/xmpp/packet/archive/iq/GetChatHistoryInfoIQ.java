/*
 * Builds the request for one chat's archived history. Callers add each participant and may set a
 * start time; on send the XML becomes a single retrieve element whose with attribute lists the
 * participants and whose start attribute gives the earliest time wanted.
 */
package com.peldevik.client.comms.xmpp.packet.archive.iq;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.common.model.UserId;
import com.peldevik.common.time.UtcTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class GetChatHistoryInfoIQ extends ArchivePluginBaseRequestIQ
{
    private Date itsStartTime;
    private final List<UserId> itsParticipants = new ArrayList<UserId>();


    public void setStartTime( final Date startTime )
    {
        itsStartTime = startTime;
    }

    public void addRecipient( final UserId recipient )
    {
        itsParticipants.add( recipient );
    }

    @Override
    public String getChildElementXML()
    {
        // Builds a <retrieve with='...' start='...'/> element in the archive namespace.
        String startTime = UtcTimeUtils.formatTimeAsXep0082(
                itsStartTime != null ?
                itsStartTime :
                new Date( 0 ) );
                
        String withListStr = getWithList();
        
        BasicXmlWriter.XmlAttributePair chatAttrib = new BasicXmlWriter.XmlAttributePair( "with", withListStr );
        BasicXmlWriter.XmlAttributePair startAttrib = new BasicXmlWriter.XmlAttributePair( "start", startTime );

        StringBuffer xml = new StringBuffer();
        BasicXmlWriter.writeElement(
                xml,
                "retrieve",
                "http://www.xmpp.org/extensions/xep-0136.html#ns",
                new BasicXmlWriter.XmlAttributePair[] { chatAttrib, startAttrib } );

        return xml.toString();
    }


    /**
     * Joins participant ids with single spaces and no trailing space, so ids x and y give "x y";
     * with no participants the result is an empty string.
     */
    private String getWithList()
    {
        final StringBuffer withList = new StringBuffer();
        
        for ( final Iterator<UserId> i = itsParticipants.iterator(); i.hasNext(); )
        {
            final UserId user = i.next();
            withList.append( user.toString() );

            if ( i.hasNext() )
            {
                withList.append( ' ' );
            }
        }

        return withList.toString();
    }
}
