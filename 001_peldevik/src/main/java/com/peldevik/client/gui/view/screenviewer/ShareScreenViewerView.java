/*
 * Owns at most one screen-share viewer at a time and routes share events to it. When a share
 * starts and someone else is the sharer, shareStarted creates a ShareScreenViewerGui and a
 * ShareScreenViewerFrame, injects the dependencies held here, builds the panel and hands it to the
 * frame; a later start replaces the reference. Image, progress, controller, conversation-switch,
 * voice-call and bring-to-front events are forwarded only while a viewer exists. All setters must
 * run before shareStarted, because building the panel reads them.
 */
package com.peldevik.client.gui.view.screenviewer;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.WindowSizerAndLocator;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.resources.IResources;

import java.awt.image.BufferedImage;

public class ShareScreenViewerView
{
    private Gui itsGui;
    private IApplication itsApplication;
    private ButtonFactory itsButtonFactory;
    private WindowSizerAndLocator itsWindowSizerAndLocator;
    private IResources itsResources;
    private ShareScreenViewerGui itsScreenShareViewerGui;
    private IConversation itsViewerConversation;
    private IPlatform itsPlatform;

    public void setPlatform(IPlatform originalPlatform)
    {
        itsPlatform = originalPlatform;
    }

    public void setApplication(IApplication application)
    {
        itsApplication = application;
    }

    public void setGui(Gui gui)
    {
        itsGui = gui;
    }

    public void setButtonFactory(ButtonFactory buttonFactory)
    {
        itsButtonFactory = buttonFactory;
    }

    public void setResources(IResources resources)
    {
        itsResources = resources;
    }

    public void setWindowSizerAndLocator(WindowSizerAndLocator windowSizerAndLocator)
    {
        itsWindowSizerAndLocator = windowSizerAndLocator;
    }

    public void shareStarted(IConversation conversation)
    {
        IScreenShare screenShare = itsApplication.getScreenShareManager().getScreenShareFor(conversation);
        if (screenShare != null)
        {
            if (!screenShare.getSharer().isMe())
            {
                itsScreenShareViewerGui = new ShareScreenViewerGui();
                itsViewerConversation = conversation;
                ShareScreenViewerFrame shareScreenViewerFrame = new ShareScreenViewerFrame();
                itsScreenShareViewerGui.setShareScreenViewerAreaController(shareScreenViewerFrame);
                itsScreenShareViewerGui.setConversation(conversation);
                itsScreenShareViewerGui.setButtonFactory(itsButtonFactory);
                itsScreenShareViewerGui.setResources(itsResources);
                itsScreenShareViewerGui.setApplication(itsApplication);
                itsScreenShareViewerGui.setGui(itsGui);

                shareScreenViewerFrame.setApplication(itsApplication);
                shareScreenViewerFrame.setWindowSizerAndLocator(itsWindowSizerAndLocator);
                shareScreenViewerFrame.setResources(itsResources);
                shareScreenViewerFrame.setConversation(conversation);
                shareScreenViewerFrame.setShareScreenViewerPanel(itsScreenShareViewerGui.buildPanel());
                shareScreenViewerFrame.setPlatform(itsPlatform);
                shareScreenViewerFrame.build();
            }
        }
    }

    public void shareEnded(IConversation conversation)
    {
        if (itsScreenShareViewerGui != null && itsViewerConversation.equals(conversation))
        {
            itsScreenShareViewerGui.shareEnded();
            // The reference is cleared so later image, progress and controller events are dropped.
            // Only the viewed conversation ends the current viewer.
            itsScreenShareViewerGui = null;
        }
    }

    /**
     * Forwarded for any conversation whose share is valid and not mine; the conversation is not
     * compared with the viewed one.
     */
    public void imageReceived(IConversation conversation, BufferedImage image)
    {
        if (itsScreenShareViewerGui != null)
        {
            IScreenShare screenShare = itsApplication.getScreenShareManager().getScreenShareFor(conversation);
            if (screenShare.isValid() && !screenShare.isMeSharing())
            {
                itsScreenShareViewerGui.update(image);
            }
        }
    }

    /**
     * Uses the same filter as imageReceived and passes the percentage through unchanged.
     */
    public void imageReceiveProgress(IConversation conversation, int progress)
    {
        if (itsScreenShareViewerGui != null)
        {
            IScreenShare screenShare = itsApplication.getScreenShareManager().getScreenShareFor(conversation);
            if (screenShare.isValid() && !screenShare.isMeSharing())
            {
                itsScreenShareViewerGui.updateProgress(progress);
            }
        }
    }

    public void controllerChanged(IConversation conversation, IPerson controller)
    {
        if (itsScreenShareViewerGui != null)
        {
            IScreenShare screenShare = itsApplication.getScreenShareManager().getScreenShareFor(conversation);
            if (screenShare.isValid() && !screenShare.isMeSharing())
            {
                itsScreenShareViewerGui.controllerChanged(screenShare.getController().isMe());
            }
        }
    }

    /**
     * The gui itself checks that lastConversation is the one it is showing.
     */
    public void switchConversation(IConversation lastConversation, IConversation currentConversation)
    {
        if (itsScreenShareViewerGui != null)
        {
            itsScreenShareViewerGui.switchConversation(lastConversation, currentConversation);
        }
    }

    /**
     * The gui fetches bridge details again for its own conversation.
     */
    public void voiceCallDetailsChanged(IConversation conversation)
    {
        if (itsScreenShareViewerGui != null)
        {
            itsScreenShareViewerGui.voiceCallDetailsChanged(conversation);
        }
    }

    /**
     * Does nothing when no viewer is open.
     */
    public void bringToFront()
    {
        if (itsScreenShareViewerGui != null)
        {
            itsScreenShareViewerGui.bringToFront();
        }
    }
}
