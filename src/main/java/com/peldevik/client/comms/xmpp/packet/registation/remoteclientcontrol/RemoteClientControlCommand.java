/*
 * Holds one remote client control command decoded from the server: the action, the target user ids
 * and the screen-share details. The action and share type are stored as raw strings, and the is...
 * queries classify them by exact, case-sensitive comparison, so an unknown or null value makes
 * every one of those queries false.
 */
package com.peldevik.client.comms.xmpp.packet.registation.remoteclientcontrol;

import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.List;

public class RemoteClientControlCommand
{
    private final List<UserId> itsUserIdList;
    private String itsAction;
    private boolean itsApplicationSharing;
    private String itsScreenShareType;
    private UserId itsShowMeSharerUserId;
    
    public void setShowMeSharerUserId(UserId userId)
    {
        itsShowMeSharerUserId = userId;
    }
    
    /**
     * Returns the internal list itself, so callers adding or removing ids change this command.
     */
    public List<UserId> getUserIdList()
    {
        return itsUserIdList;
    }
    
    

    public RemoteClientControlCommand()
    {
        itsUserIdList = new ArrayList<UserId>();
    }

    
    public boolean isApplicationSharing()
    {
        return itsApplicationSharing;
    }
    public UserId getShowMeSharerUserId()
    {
        return itsShowMeSharerUserId;
    }
    public void setApplicationSharing(boolean applicationSharing)
    {
        itsApplicationSharing = applicationSharing;
    }
    public void setAction(String action)
    {
        itsAction = action;
    }

    public void addUserId(UserId userId)
    {
        itsUserIdList.add(userId);
    }
    
    public void setScreenShareType(String screenShareType)
    {
        itsScreenShareType = screenShareType;
    }

    /**
     * The share type is a single field, so show and showme exclude each other; whichever value was
     * set last decides.
     */
    public boolean isScreenSharingToBeStarted()
    {
        return "show".equals(itsScreenShareType);
    }
    
    public boolean isShowMeRequestToBeSent()
    {
        return "showme".equals(itsScreenShareType);
    }
    
    public boolean isShowClientAction()
    {
        return "showclient".equals(itsAction);
    }
    
    public boolean isChatAction()
    {
        return "chat".equals(itsAction);
    }
    
    public boolean isWebShareAction()
    {
        return "webshare".equals(itsAction);
    }
    
    /**
     * Example: action showclient gives true here but false from isConversationAction, while chat
     * and webshare give true from both.
     */
    public boolean isMakeApplicationVisibleFirstAction()
    {
        return isChatAction() || isWebShareAction() || isShowClientAction();
    }
    
    public boolean isConversationAction()
    {
        return isChatAction() || isWebShareAction();
    }
}
