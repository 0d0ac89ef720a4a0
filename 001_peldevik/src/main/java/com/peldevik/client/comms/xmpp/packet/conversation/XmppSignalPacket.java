/*
 * Carries a signalling event inside a Smack packet as the "signal" extension in its own namespace,
 * together with optional users, screen-share details, a conversation to switch to, a call type and
 * data pump host and ports. Incoming XML goes through parse or createFromXml, which wrap or take
 * an EndTagConsumingParser and fill a fresh instance element by element. Outgoing packets are
 * built with the public constructor and setters and rendered by toXML. The static get and isValid
 * look the extension up on a received packet. Parsing matches elements by name wherever they
 * occur, so wrapper elements such as users and screenshare are passed over and only their children
 * are read.
 */
package com.peldevik.client.comms.xmpp.packet.conversation;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.xmpp.XmppPacketConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmppSignalPacket extends XmppPacketConstants implements ISignalPacketExtension
{
    static public boolean isValid(Packet p)
    {
        return get(p) != null;
    }

    static public XmppSignalPacket get(Packet p)
    {
        // Smack returns the extension registered under this element name and namespace, or null
        // when the packet has none; the cast throws ClassCastException if another type was
        // registered for that pair.
        return (XmppSignalPacket) p.getExtension(
                "signal",
                "http://peldevik.com/xmpp/extension/signal"
        );
    }

    // Fields

    private final List itsJids = new ArrayList();

    private String itsScreenShareGuid;
    private String itsEvent;
    /**
     * Stays 0 unless a version element is parsed; toXML does not read it and always writes 2.
     */
    private int itsVersion;
    private Jid itsScreenSharer;
    private String itsScreenShareController;
    private ConversationId itsConversationToSwitchTo;
    private String itsType;
    /**
     * These defaults apply when the peer omits the datapump elements; toXML writes all three
     * whenever a screen-share guid is set.
     */
    private String itsDataPumpHostname = "relay.example";
    private int itsDataPumpPort = 443;
    private int itsDataPumpSecondaryPort = 80;

    /**
     * The private constructor below serves parsing, which takes the event from the XML instead.
     */
    public XmppSignalPacket(String event)
    {
        itsEvent = event;
    }

    public boolean isEvent(String event)
    {
        // Compares case-insensitively, so "ConfCallInvite" matches "confcallinvite"; itsEvent must
        // be non-null here or equalsIgnoreCase is called on null.
        return itsEvent.equalsIgnoreCase(event);
    }

    public String getEvent()
    {
        return itsEvent;
    }

    public String getScreenShareGuid()
    {
        return itsScreenShareGuid;
    }

    public void setScreenShareGuid(String screenShareGuid)
    {
        itsScreenShareGuid = screenShareGuid;
    }

    public Jid getScreenSharer()
    {
        return itsScreenSharer;
    }

    public void setScreenSharer(Jid screenSharer)
    {
        this.itsScreenSharer = screenSharer;
    }

    public String getScreenShareController()
    {
        return itsScreenShareController;
    }

    public void setScreenShareController(String screenShareController)
    {
        this.itsScreenShareController = screenShareController;
    }

    public ConversationId getConversationToSwitchTo()
    {
        return itsConversationToSwitchTo;
    }

    public void setConversationToSwitchTo(ConversationId conversationToSwitchTo)
    {
        itsConversationToSwitchTo = conversationToSwitchTo;
    }

    public Collection getJids()
    {
        // Returns the internal list itself, so changes made through it alter what toXML writes.
        return itsJids;
    }

    public void addJid(Jid jid)
    {
        itsJids.add(jid);
    }

    public void addJids(Collection jids)
    {
        // Repeated jids are kept; nothing checks for duplicates.
        itsJids.addAll(jids);
    }

    /**
     * Leaves itsEvent null until an event element is parsed.
     */
    private XmppSignalPacket()
    {
    }

    // Parsing

    static public XmppSignalPacket parse(XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        return createFromXml(
                new EndTagConsumingParser(parser)
        );
    }

    static public XmppSignalPacket createFromXml(EndTagConsumingParser parser)
            throws XmlPullParserException, IOException
    {
        XmppSignalPacket p = new XmppSignalPacket();
        p.parse(parser);
        return p;
    }

    /**
     * Examines the current node before advancing, so the start tag the parser sits on when called
     * is itself considered; the loop ends when next() returns false. Each branch steps once onto
     * the element's text and reads it, and a repeated element overwrites the earlier value, except
     * user, which appends.
     */
    private void parse(EndTagConsumingParser parser)
            throws XmlPullParserException, IOException
    {
        do
        {
            if (parser.isAtStartTag() && parser.isAtElement("event"))
            {
                parser.next();
                this.itsEvent = parser.getText();
            }
            else if (parser.isAtStartTag() && parser.isAtElement("user"))
            {
                parser.next();
                String val = parser.getText();
                // Each user element adds one Jid, so three user children give three entries in
                // getJids.
                this.addJid(new Jid(val));
            }
            else if (parser.isAtStartTag() && parser.isAtElement("guid"))
            {
                parser.next();
                this.setScreenShareGuid(parser.getText());
            }
            else if (parser.isAtStartTag() && parser.isAtElement("controller"))
            {
                parser.next();
                this.setScreenShareController(parser.getText());
            }
            else if (parser.isAtStartTag() && parser.isAtElement("sharer"))
            {
                parser.next();
                // The sharer text goes through the helper below rather than straight into new Jid.
                this.setScreenSharer(
                        dirtyHackToPreventClientCrash(
                                parser.getText()
                        )
                );
            }
            else if (parser.isAtStartTag() && parser.isAtElement("switchto"))
            {
                parser.next();
                String val = parser.getText();
                this.setConversationToSwitchTo(
                        new ConversationId(val)
                );
            }
            else if (parser.isAtStartTag() && parser.isAtElement("type"))
            {
                parser.next();
                this.itsType = parser.getText();
            }
            else if (parser.isAtStartTag() && parser.isAtElement("version"))
            {
                parser.next();
                String val = parser.getText();

                // Example: "abc" leaves 1 and "3" gives 3; with no version element at all the
                // field keeps 0, not 1.
                int version = 1;
                try
                {
                    version = Integer.parseInt(val);
                }
                catch (NumberFormatException e)
                {
                    // keep the default version
                }
                this.itsVersion = version;
            }
            else if (parser.isAtStartTag() && parser.isAtElement("datapumpport"))
            {
                parser.next();
                String val = parser.getText();

                // The fallback equals the field default, so an unparseable port ends the same as
                // an absent one.
                int port = 443;
                try
                {
                    port = Integer.parseInt(val);
                }
                catch (NumberFormatException e)
                {
                    // keep the default port
                }

                this.itsDataPumpPort = port;
            }
            else if (parser.isAtStartTag() && parser.isAtElement("datapumpsecondaryport"))
            {
                            parser.next();
                            String val = parser.getText();

                            // Same fallback rule as the primary port, with 80 as the default.
                            int port = 80;
                            try
                            {
                                port = Integer.parseInt(val);
                            }
                            catch (NumberFormatException e)
                            {
                                // keep the default port
                            }

                            this.itsDataPumpSecondaryPort = port;
            }
            else if (parser.isAtStartTag() && parser.isAtElement("datapumphostname"))
            {
                parser.next();
                // An empty or missing text replaces the default hostname with whatever getText
                // returns.
                this.itsDataPumpHostname = parser.getText();
            }

        } while (parser.next());
    }

    /**
     * The second construction is outside the try, so an exception it throws propagates out of
     * parse.
     */
    private static Jid dirtyHackToPreventClientCrash(String jid)
    {
        try
        {
            return new Jid(jid);
        }
        catch (Exception e)
        {
            // a bare user name arrived; qualify it with the default domain
            return new Jid(jid + "@im.example");
        }

    }

    /**
     * Must match the element name used in get, or received packets are not found.
     */
    public String getElementName()
    {
        return "signal";
    }

    public String getNamespace()
    {
        return "http://peldevik.com/xmpp/extension/signal";
    }

    /**
     * Writes version 2 whatever itsVersion holds, then the event, the users block and any event
     * details, all inside the signal element with its namespace.
     */
    public String toXML()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("<" + getElementName() + " xmlns=\"" + getNamespace() + "\">");
        BasicXmlWriter.writeElement(sb, "version", "2");
        BasicXmlWriter.writeElement(sb, "event", itsEvent);
        writeUsers(sb);
        writeEventDetails(sb);
        BasicXmlWriter.writeCloseElement(sb, getElementName());

        return sb.toString();
    }

    private void writeEventDetails(StringBuffer sb)
    {
        // A set guid takes precedence over the event name: the screenshare block with the datapump
        // values is written for any event.
        if (itsScreenShareGuid != null)
        {
            BasicXmlWriter.writeOpenElement(sb, "screenshare");
            BasicXmlWriter.writeElement(sb, "guid", itsScreenShareGuid);

            if (itsScreenShareController != null)
            {
                BasicXmlWriter.writeElement(sb, "controller", itsScreenShareController.toString());
            }

            if (itsScreenSharer != null)
            {
                BasicXmlWriter.writeElement(sb, "sharer", itsScreenSharer.toString());
            }

            BasicXmlWriter.writeElement(sb, "datapumphostname", itsDataPumpHostname);
            BasicXmlWriter.writeElement(sb, "datapumpport", "" + itsDataPumpPort);
            BasicXmlWriter.writeElement(sb, "datapumpsecondaryport", "" + itsDataPumpSecondaryPort);
            BasicXmlWriter.writeCloseElement(sb, "screenshare");
        }
        else if (isEvent("screenshareshowmerequest")
                || isEvent("screenshareshowmerequestdeclined"))
        {
            // Show-me events carry only the sharer, so setScreenSharer must have been called
            // before toXML for these events.
            BasicXmlWriter.writeOpenElement(sb, "screenshare");
            BasicXmlWriter.writeElement(sb, "sharer", itsScreenSharer.toString());
            BasicXmlWriter.writeCloseElement(sb, "screenshare");
        }
        else if (isEvent("confcallinvite") || isEvent("confcallinviteend"))
        {
            // The call events wrap type in an element named after the event itself, for example a
            // confcallinvite element holding type; parse finds type by name regardless of that
            // wrapper.
            BasicXmlWriter.writeOpenElement(sb, itsEvent);
            BasicXmlWriter.writeElement(sb, "type", itsType);
            BasicXmlWriter.writeCloseElement(sb, itsEvent);
        }
    }

    private void writeUsers(StringBuffer sb)
    {
        // An empty list writes no users element at all.
        if (itsJids.size() > 0)
        {
            BasicXmlWriter.writeOpenElement(sb, "users");

            for (Iterator i = itsJids.iterator(); i.hasNext();)
            {
                Jid jid = (Jid) i.next();

                BasicXmlWriter.writeElement(sb, "user", jid.toString());
            }

            BasicXmlWriter.writeCloseElement(sb, "users");
        }
    }

    public int getVersion()
    {
        // Holds 0 when no version element was parsed.
        return itsVersion;
    }

    public int getDataPumpPort()
    {
        return itsDataPumpPort;
    }

    public String getDataPumpHostname()
    {
        return itsDataPumpHostname;
    }

    public void setDataPumpHostname(String dataPumpHostname)
    {
        this.itsDataPumpHostname = dataPumpHostname;
    }

    public void setDataPumpPort(int dataPumpPort)
    {
        this.itsDataPumpPort = dataPumpPort;
    }

    public String getMessageResourceKey()
    {
        return null;
    }

    public void setDataPumpSecondaryPort(int dataPumpSecondaryPort)
    {
        itsDataPumpSecondaryPort = dataPumpSecondaryPort;
    }

    public void setType(String type)
    {
        itsType = type;
    }

    public String getType()
    {
        return itsType;
    }
}
