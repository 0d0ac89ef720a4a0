package com.peldevik.client.gui.notification.models;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.notifications.IConversationNotificationModel;
import com.peldevik.client.gui.components.notifications.Notifications;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.notification.NotificationFactory;
import com.peldevik.client.gui.view.unified.RosterConvMediator;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.resources.IResources;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class VideoCallStartNotificationModel implements IConversationNotificationModel {

    private Notifications itsNotifications;
    private IResources itsResources;
    private IPlatform itsPlatform;
    private NewLabelFactory itsLabelFactory;
    private ButtonFactory itsButtonFactory;
    private Gui itsGui;
    private RosterConvMediator itsMediator;

    private IConversation itsConversation;
    private IVideoCall itsCall;

    public void setNotifications(Notifications notifications) {
        itsNotifications = notifications;
    }

    public void setPlatform(IPlatform platform) {
        itsPlatform = platform;
    }

    public void setResources(IResources resources) {
        itsResources = resources;
    }

    public void setLabelFactory(NewLabelFactory labelFactory) {
        itsLabelFactory = labelFactory;
    }

    public void setButtonFactory(ButtonFactory buttonFactory) {
        itsButtonFactory = buttonFactory;
    }

    public void setGui(Gui gui) {
        itsGui = gui;
    }

    public void setMediator(RosterConvMediator mediator) {
        itsMediator = mediator;
    }

    public IConversation getConversation() {
        return itsConversation;
    }

    public void setConversation(IConversation conversation) {
        itsConversation = conversation;
    }

    public void setCall(IVideoCall call) {
        itsCall = call;
    }

    public JComponent createView() {
        JLabel callerNickname = NewLabelFactory.createMultilineHeaderLabelUsingHtml();
        callerNickname.setText(itsCall.getHost().getNickname());

        JLabel videoCallString = new JLabel(itsResources.getIcon("camera"), SwingConstants.RIGHT);
        JLabel isCallingLabel = itsLabelFactory.createDefaultLabel("toaster.video.subtitle");
        isCallingLabel.setForeground(NewStyleConstants.kLighterGreyText);

        JPanel panel = new JPanel(new MigLayout("insets 5, gapy 5, wrap, hidemode 2", "[grow]"));
        panel.setBorder(itsPlatform.getUndecoratedDialogBorder());
        panel.add(callerNickname, "split 2");
        panel.add(videoCallString, "growx, pushx");
        panel.add(isCallingLabel, "pushy, aligny top");

        JButton join = itsButtonFactory.createButton("toaster.video.join", new JoinAction(), ButtonFactory.ButtonType.Start, ButtonFactory.ButtonSize.Normal);
        JButton decline = itsButtonFactory.createButton("toaster.yuuvox.decline", new RejectAction(), ButtonFactory.ButtonType.Halt, ButtonFactory.ButtonSize.Normal);

        panel.add(join, "split, growx, sgx");
        panel.add(decline, "growx, sgx");

        return panel;
    }

    public Dimension getSize() {
        return NotificationFactory.kDefaultSize;
    }

    public int getSecondsOnScreen() {
        return 0;
    }

    public void timedOut() {
    }

    public boolean isToDisplay(IConversation conversation) {
        if (itsConversation.equals(conversation)) {
            return false;
        }

        if (itsCall.isParticipating()) {
            return false;
        }

        return true;
    }

    public String getSoundName() {
        return "ringing";
    }

    public boolean isSoundContinuous() {
        return true;
    }

    public void remove() {
        itsNotifications.cancel(this);
    }

    private class RejectAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            itsCall.rejectCall();
            remove();
        }
    }

    private class JoinAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            remove();

            itsGui.showAll();
            itsMediator.viewConversation(itsConversation);
            itsCall.joinCall();
        }
    }
}
