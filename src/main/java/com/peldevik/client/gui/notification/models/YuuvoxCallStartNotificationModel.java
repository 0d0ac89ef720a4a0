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
import com.peldevik.client.model.call.yuuvox.IYuuvoxCall;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManager;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.gui.TextUtil;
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

public class YuuvoxCallStartNotificationModel implements IConversationNotificationModel {

    private Notifications itsNotifications;
    private IResources itsResources;
    private IPlatform itsPlatform;
    private NewLabelFactory itsLabelFactory;
    private ButtonFactory itsButtonFactory;
    private Gui itsGui;
    private RosterConvMediator itsMediator;
    private IYuuvoxCallManager itsCallManager;

    private IConversation itsConversation;
    private IYuuvoxCall itsCall;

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

    public void setCallManager(IYuuvoxCallManager callManager) {
        itsCallManager = callManager;
    }

    public IConversation getConversation() {
        return itsConversation;
    }

    public void setConversation(IConversation conversation) {
        itsConversation = conversation;
    }

    public void setCall(IYuuvoxCall call) {
        itsCall = call;
    }

    public JComponent createView() {
        // Truncate the nickname so it fits in the toaster.
        String callerNickname = TextUtil.truncateString(itsCall.getHost().getNickname(), 32);

        JLabel callerNicknameLabel = NewLabelFactory.createMultilineHeaderLabelUsingHtml();
        callerNicknameLabel.setText(callerNickname);

        JLabel yuuvoxStringLabel = new JLabel(itsResources.getIcon("phone_round16"), SwingConstants.RIGHT);
        JLabel isCallingLabel = itsLabelFactory.createDefaultLabel("toaster.yuuvox.subtitle");
        isCallingLabel.setForeground(NewStyleConstants.kLighterGreyText);
        JLabel instruction = itsLabelFactory.createDefaultLabel("toaster.yuuvox.instructions");

        JPanel panel = new JPanel(new MigLayout("insets 5, gapy 5, wrap, hidemode 2", "[grow]"));
        panel.setBorder(itsPlatform.getUndecoratedDialogBorder());
        panel.add(callerNicknameLabel, "split 2");
        panel.add(yuuvoxStringLabel, "growx, pushx");
        panel.add(isCallingLabel, "pushy, aligny top");
        panel.add(instruction);

        JButton joinVoip = itsButtonFactory.createButton("toaster.yuuvox.join.voip", new JoinAction(true), ButtonFactory.ButtonType.Start, ButtonFactory.ButtonSize.Normal);
        JButton joinTel = itsButtonFactory.createButton("toaster.yuuvox.join.tel", new JoinAction(false), ButtonFactory.ButtonType.Start, ButtonFactory.ButtonSize.Normal);
        JButton decline = itsButtonFactory.createButton("toaster.yuuvox.decline", new IgnoreAction(), ButtonFactory.ButtonType.Halt, ButtonFactory.ButtonSize.Normal);

        if (itsCall.isVoipSupported() && itsCallManager.isVoipSupported()) {
            panel.add(joinVoip, "split, growx, sgx");
        }

        if (itsCall.isTelephonySupported()) {
            if (itsCall.isVoipSupported() && itsCallManager.isVoipSupported()) {
                panel.add(joinTel, "growx, sgx"); // expected to come after, and not split as we already have the voip button
            } else {
                panel.add(joinTel, "split, growx, sgx"); // hasn't voip: this is the first button on this line, and it needs split
            }
        }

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

    private class IgnoreAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            remove();
        }
    }

    private class JoinAction extends AbstractAction {

        private boolean itsUsingVoip;

        private JoinAction(boolean usingVoip) {
            itsUsingVoip = usingVoip;
        }

        public void actionPerformed(ActionEvent e) {
            remove();

            itsGui.showAll();
            itsMediator.viewConversation(itsConversation);
            itsCall.joinCall(itsUsingVoip);
        }
    }
}
