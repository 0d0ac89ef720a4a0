/*
 * Builds a one-row Swing toolbar of controls for the sharer side of a conversation's screen share.
 * The four setters must be called before build, which creates every button and label once and then
 * calls updateContents. updateContents clears the panel and adds back only the controls that fit
 * the current screen-share state. Each button's action looks up the conversation's screen share
 * when clicked, calls one method on it and then calls updateContents, so the pause/resume and
 * colour/speed buttons swap after each click.
 */
package com.peldevik.client.gui.view.conversation.toolbar.screenshare;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ScreenSharerToolbar {
    private IApplication itsApplication;
    private IConversation itsConversation;
    private IResources itsResources;
    private ButtonFactory itsButtonFactory;
    private JPanel itsPanel;

    private JLabel itsScreenShareIcon;
    private JButton itsFullColourButton;
    private JButton itsFasterSharingButton;
    private JButton itsPauseButton;
    private JButton itsResumeButton;
    private JButton itsRetakeControlButton;
    private JLabel itsProgressLabel;

    public void setApplication(IApplication anApplication) {
        itsApplication = anApplication;
    }

    public void setConversation(IConversation aConversation) {
        itsConversation = aConversation;
    }

    public void setResources(IResources theResources) {
        itsResources = theResources;
    }

    public void setButtonFactory(ButtonFactory buttonFactory) {
        itsButtonFactory = buttonFactory;
    }

    public JPanel build() {
        // Columns: a fixed 20-pixel icon, a control button at least 75 pixels wide, a fixed
        // 90-pixel mode button, and a growing right-aligned progress label; the row is fixed at 22
        // pixels.
        MigLayout painLayout = new MigLayout("insets 0, gap 0, hidemode 2", "[20px!]10[75px:]10[90px:90px][grow, align right]", "[22px!]");
        itsPanel = new JPanel(painLayout);
        itsPanel.setBorder(new EmptyBorder(0, 0, 0, 10));
        itsPanel.setBackground(StyleGuide.kWhite);

        itsScreenShareIcon = new JLabel();
        itsScreenShareIcon.setIcon(itsResources.getIcon("screensharetoolbar_16"));

        // Every button is created before updateContents runs, because updateContents only adds
        // existing components and never creates them.
        itsFullColourButton = itsButtonFactory.createSmallIconLinkButton("screensharingtoolbar.changetobestquality", new FullColourAction(), "colours");
        itsFasterSharingButton = itsButtonFactory.createSmallIconLinkButton("screensharingtoolbar.changetobestspeed", new FasterSharingAction(), "lightning");
        itsPauseButton = itsButtonFactory.createSmallIconLinkButton("screensharingtoolbar.pausescreenshare", new PauseAction(), "pause_screen_share");
        itsResumeButton = itsButtonFactory.createSmallIconLinkButton("screensharingtoolbar.restartscreenshare", new ResumeAction(), "restart_screen_share");
        itsRetakeControlButton = itsButtonFactory.createSmallIconLinkButton("screensharingtoolbar.retakecontrol", new RetakeControlAction(), "retake_control");
        itsProgressLabel = new JLabel();
        itsProgressLabel.setForeground(StyleGuide.kDefaultFontColour);
        itsProgressLabel.setFont(FontFactory.createToolbarFont());

        updateContents();
        // Called after updateContents because it writes to the progress label that build has just
        // created.
        resetProgressText();
        return itsPanel;
    }

    /**
     * Removing everything first makes each call rebuild the row from scratch, so buttons left from
     * an earlier state do not stay.
     */
    public void updateContents() {
        itsPanel.removeAll();
        itsPanel.add(itsScreenShareIcon);

        IScreenShare screenShare = itsApplication.getScreenShareManager().getScreenShareFor(itsConversation);
        // With no screen share, or an invalid one, only the icon stays in the panel and the method
        // returns before revalidate and repaint.
        if(screenShare == null || !(screenShare.isValid())) {
            return;
        }

        // If someone else holds control, only Retake Control is offered; otherwise the sharer gets
        // either Resume or Pause, depending on whether sharing is paused.
        if(!screenShare.getController().isMe()) {
            itsPanel.add(itsRetakeControlButton);
        } else {
            if(screenShare.isScreenSharingPaused()) {
                itsPanel.add(itsResumeButton);
            } else {
                itsPanel.add(itsPauseButton);
            }
        }

        // The button offers the mode that is not active: in fastest mode it offers full colour,
        // and otherwise it offers faster sharing.
        if(screenShare.isFastestScreenSharingMode()) {
            itsPanel.add(itsFullColourButton);
        } else {
            itsPanel.add(itsFasterSharingButton);
        }

        itsPanel.add(itsProgressLabel);

        itsPanel.revalidate();
        itsPanel.repaint();
    }

    private void resetProgressText() {
        itsProgressLabel.setText(itsResources.getString("text.screensharingtoolbar.sendinginvites"));
    }

    /**
     * -2 and -1 are status codes handled before any latency check; any other value below 2000 ms
     * counts as up to date. Values from 2000 up show whole seconds behind, by integer division:
     * 4500 gives "4" and 2000 gives "2".
     */
    public void updateProgressText(long latencyInMilliseconds) {
        if(latencyInMilliseconds == -2) {
            itsProgressLabel.setText(itsResources.getString("text.screensharingtoolbar.inprogress"));
        } else if(latencyInMilliseconds == -1) {
            itsProgressLabel.setText(itsResources.getString("text.screensharingtoolbar.sendingscreen"));
        } else if(latencyInMilliseconds < 2000) {
            itsProgressLabel.setText(itsResources.getString("text.screensharingtoolbar.viewers.uptodate"));
        } else {
            itsProgressLabel.setText(itsResources.formatString("text.screensharingtoolbar.viewer.secondsbehind", Long.toString(latencyInMilliseconds / 1000)));
        }
    }

    /**
     * Unlike updateContents, this has no null check, so the manager must return a screen share for
     * the conversation.
     */
    public boolean isShouldShow() {
        return itsApplication.getScreenShareManager().getScreenShareFor(itsConversation).isMeSharing();
    }

    private class FullColourAction extends BaseScreenShareAction {
        protected void doSomething(IScreenShare aScreenShare) {
            System.out.println("full colour selected");
            // false selects full colour, the opposite of the true that FasterSharingAction passes.
            aScreenShare.setScreenMode(false);
        }
    }

    private class FasterSharingAction extends BaseScreenShareAction {
        protected void doSomething(IScreenShare aScreenShare) {
            System.out.println("faster selected");
            aScreenShare.setScreenMode(true);
        }
    }

    private class PauseAction extends BaseScreenShareAction {
        protected void doSomething(IScreenShare aScreenShare) {
            aScreenShare.pause();
        }
    }

    private class ResumeAction extends BaseScreenShareAction {
        protected void doSomething(IScreenShare aScreenShare) {
            aScreenShare.resume();
        }
    }

    private class RetakeControlAction extends BaseScreenShareAction {
        protected void doSomething(IScreenShare aScreenShare) {
            aScreenShare.retakeControl();
        }
    }

    /**
     * The screen share is looked up on every click, not cached, so an action always works on the
     * conversation's current share. If none exists the click does nothing, and the panel is not
     * refreshed either.
     */
    private abstract class BaseScreenShareAction extends AbstractAction {
        protected abstract void doSomething(IScreenShare aScreenShare);

        public void actionPerformed(ActionEvent actionEvent) {
            IScreenShare screenShare = itsApplication.getScreenShareManager().getScreenShareFor(itsConversation);
            if(screenShare != null) {
                doSomething(screenShare);
                updateContents();
            }
        }
    }
}
