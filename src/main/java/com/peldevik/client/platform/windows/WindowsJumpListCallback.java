package com.peldevik.client.platform.windows;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.presence.PresenceSet;
import com.peldevik.client.gui.view.applicationsharing.IScreenShareSourceCallback;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.screen.IScreenShareSource;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.platform.TerminateVmQuitCallback;
import com.peldevik.client.platform.windows.taskbar.WindowsTaskbarOperations;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.properties.Lookup;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.packet.Presence;

/**
 * Carries out the jump list task that the user picked on the taskbar icon. The commands are those
 * that WindowsDockMenu gives its tasks; a presence task's command is "presence-" and the status of
 * one presence of the dock's current presence set.
 */
public class WindowsJumpListCallback implements WindowsTaskbarOperations.IJumpListCallback
{
    private static final Logger kLogger = PeldevikLogger.getLogger();

    private IApplication itsApplication;
    private Gui itsGui;
    private WindowsDock itsWindowsDock;
    private ConversationStore itsConversationStore;
    private IConversation itsVideoConversation;

    public void setApplication(IApplication application)
    {
        itsApplication = application;
    }

    public void setGui(Gui gui)
    {
        itsGui = gui;
    }

    public void setWindowsDock(WindowsDock windowsDock)
    {
        itsWindowsDock = windowsDock;
    }

    public void setConversationStore(ConversationStore conversationStore)
    {
        itsConversationStore = conversationStore;
    }

    public void setVideoConversation(IConversation videoConversation)
    {
        itsVideoConversation = videoConversation;
    }

    /**
     * Called on the native library's thread; the command is carried out on the event thread.
     */
    public void callback(final String command)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                handleCommand(command);
            }
        });
    }

    void handleCommand(String command)
    {
        final IScreenShare screenShare = itsApplication.getScreenShareManager().getActiveScreenShare();
        if (Lookup.kJumplistCommandPause.equals(command))
        {
            // The share may have ended since the jump list was built
            if (screenShare != null)
                screenShare.pause();
        }
        else if (Lookup.kJumplistCommandRestart.equals(command))
        {
            if (screenShare != null)
                screenShare.resume();
        }
        else if (Lookup.kJumplistCommandRetakeControl.equals(command))
        {
            if (screenShare != null)
                screenShare.retakeControl();
        }
        else if (Lookup.kJumplistCommandSwitch.equals(command))
        {
            if (screenShare != null)
            {
                itsGui.showChooseScreenSharingSourceDialog(new IScreenShareSourceCallback()
                {
                    public void setSharingSource(IScreenShareSource source)
                    {
                        screenShare.changeScreenShareSource(source);
                    }
                });
            }
        }
        else if (Lookup.kJumplistCommandEnd.equals(command))
        {
            itsApplication.getScreenShareManager().endAllSharing();
        }
        else if (command.startsWith(Lookup.kJumplistPresence + "-"))
        {
            changePresence(command.substring(Lookup.kJumplistPresence.length() + 1));
        }
        else if (Lookup.kJumplistCommandSignOut.equals(command))
        {
            itsGui.signOut();
        }
        else if (Lookup.kJumplistCommandSchedule.equals(command))
        {
            itsGui.launchScheduleAMeetingDialog();
        }
        else if (Lookup.kJumplistCommandEndWebsession.equals(command))
        {
            for (Object conversation : itsConversationStore.getAllConversations())
            {
                if (((IConversation) conversation).isWebConversation())
                {
                    // Only the first web conversation found is left, as from the Mac dock menu
                    ((IConversation) conversation).leave();
                    return;
                }
            }
        }
        else if (Lookup.kJumplistCommandQuit.equals(command))
        {
            itsGui.quitApplication(false, new TerminateVmQuitCallback());
        }
        else if (Lookup.kJumplistCommandAbout.equals(command))
        {
            itsGui.viewAboutDialog();
        }
        else if (Lookup.kJumplistCommandStartVideoRecording.equals(command))
        {
            itsApplication.getVideoCallManager().getCallForConversation(itsVideoConversation).startRecording();
        }
        else if (Lookup.kJumplistCommandStopVideoRecording.equals(command))
        {
            itsApplication.getVideoCallManager().getCallForConversation(itsVideoConversation).stopRecording();
        }
        else
        {
            kLogger.log(Level.WARNING, "Unknown jump list command [" + command + "]");
        }
    }

    /**
     * Only AVAILABLE and DO_NOT_DISTURB presences are acted on, as in the Mac dock menu.
     */
    private void changePresence(String status)
    {
        PresenceSet presenceSet = itsWindowsDock.getCurrentPresenceSet();
        if (presenceSet == null)
            return;

        ICurrentUser user = itsApplication.getCurrentUser();
        for (Presence presence : presenceSet.getPresenceStates())
        {
            if (status.equals(presence.getStatus()))
            {
                if (presence.getMode() == Presence.Mode.AVAILABLE)
                    user.changePresenceToAvailable(status);
                else if (presence.getMode() == Presence.Mode.DO_NOT_DISTURB)
                    user.changePresenceToDoNotDisturb(status);
                return;
            }
        }
    }
}
