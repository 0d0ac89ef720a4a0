/*
 * Maps each Yuuvox call action to the string used for it on the wire and back. The static block
 * fills a lookup table from every constant, so getActionFromXmppValue can turn an attribute value
 * into a constant.
 */
package com.peldevik.client.comms.xmpp.packet.registation.yuuvox;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes the YuuvoxActions that can be indicated over XMPP
 */
public enum YuuvoxAction
{
    AllocateCall("allocate-call"),    
    StartCall("start-call"),    
    EndCall("end-call"),
    JoinCall("join-call"),
    LeaveCall("leave-call");

    private static final Map<String, YuuvoxAction> kActionMapping;
    
    private String itsXmppValue;

    YuuvoxAction(final String xmppValue)
    {
        itsXmppValue = xmppValue;
    }
    
    public String getXmppValue()
    {
        return itsXmppValue;
    }
    
    /**
     * Returns null for any string that matches no constant, including null.
     */
    public static YuuvoxAction getActionFromXmppValue(String action)
    {
        return kActionMapping.get(action);        
    }
    
    static 
    {
        kActionMapping = new HashMap<String, YuuvoxAction>(); 
        for (YuuvoxAction e : values() )
        {
            kActionMapping.put(e.getXmppValue(), e);
        }
    }    
}
