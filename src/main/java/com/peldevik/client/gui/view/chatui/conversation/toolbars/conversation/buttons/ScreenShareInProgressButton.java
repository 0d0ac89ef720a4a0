/*
 * Runs the toolbar drop-down shown while the conversation's screen share is active or waiting for
 * others to accept. update sets visibility, picks between the switch-presenter item and its
 * upgrade item, and relabels both the button and the stop item. The label is "stop" when the local
 * user is the sharer and "leave" otherwise. Ending the share goes through performAction, which is
 * reached from remote end requests and before a switch-presenter request. initDropDownMenu builds
 * the items that update later changes, and the manager setter must run before update or
 * performAction dereference it.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.screen.ScreenShareStarter;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.DropDownToolbarButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.SimpleToolbarButton;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.model.screen.IScreenShareManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

public class ScreenShareInProgressButton extends DropDownToolbarButton {
    private IScreenShareManager itsScreenShareManager;
    protected ScreenShareStarter itsScreenShareStarter;
    private JMenuItem itsSwitchPresenterMenuItem;
    private JMenuItem itsSwitchPresenterUpgradeItem;
    private JMenuItem itsInProgressMenuItem;

    public void setScreenShareManager(IScreenShareManager itsScreenShareManager) {
        this.itsScreenShareManager = itsScreenShareManager;
    }

    public void setScreenShareStarter(ScreenShareStarter itsScreenShareStarter) {
        this.itsScreenShareStarter = itsScreenShareStarter;
    }

    /**
     * A remote request to end is handled exactly like a local stop.
     */
    public void onRemoteRequestToEndScreenShare() {
        performAction();
    }

    protected String getBaseI18nKey() {
        return "toolbar.conversation.screenshare.inprogress.main";
    }

    protected ButtonFactory.ButtonType getButtonType() {
        return ButtonFactory.ButtonType.Halt;
    }

    protected void initDropDownMenu() {
        // The stop item uses the shared SimpleToolbarAction, while its text is replaced on each
        // update by updateDropDownButton.
        itsInProgressMenuItem = addMenuItem("toolbar.conversation.screenshare.inprogress.stop", new SimpleToolbarButton.SimpleToolbarAction());

        itsSwitchPresenterMenuItem = addMenuItem("toolbar.conversation.screenshare.inprogress.switch.presenter", new SwitchPresenterAction());

        itsSwitchPresenterUpgradeItem = addMenuItem(
                "toolbar.conversation.screenshare.inprogress.switch.presenter.upgrade",
                new UpgradeAction("switch.presenter.upgrade.text",
                        "website.show.me.learn.more.url", itsResources,
                        itsGui, itsConversationPanel.getPanel()));
    }

    /**
     * If the manager has no share for this conversation, nothing happens.
     */
    protected void performAction() {
        IScreenShare screenShare = itsScreenShareManager.getScreenShareFor(itsConversation);
        if (screenShare != null) {
            screenShare.end();
        }
    }

    /**
     * Show-me requests can only be answered by participants in conversations that are neither
     * external nor Skype.
     */
    private boolean hasParticipantsAbleToRespondToShowMeRequest() {
        return (itsConversation.isExternalConversation() || itsConversation.isSkypeConversation()) ? false : true;
    }

    public void update() {
        IScreenShare screenShare = itsScreenShareManager.getScreenShareFor(itsConversation);

        setVisible(screenShare.isSharingOrWaitingForOthersToAccept());

        IUserProfile userProfile = itsApplication.getCurrentUser().getProfile();

        boolean showSwitchPresenter = false;
        boolean showSwitchPresenterUpgrade = false;

        // A share with no sharer yet counts as not mine, so the button reads "leave" and the
        // switch-presenter options stay hidden.
        boolean itMeThatIsSharing = isItMeThatIsSharing(screenShare);

        // hide the show me options if we're not sharing (if someone else is
        // presenting) 
        if (userProfile.isToSeeShowMe() && hasParticipantsAbleToRespondToShowMeRequest() && itMeThatIsSharing) {
            // At most one of the two presenter items becomes visible: the real switch when the
            // profile supports show-me, otherwise the upgrade prompt.
            if (userProfile.hasShowMeSupport()) {
                showSwitchPresenter = true;
            } else {
                showSwitchPresenterUpgrade = true;
            }
        }

        itsSwitchPresenterMenuItem.setVisible(showSwitchPresenter);
        itsSwitchPresenterUpgradeItem.setVisible(showSwitchPresenterUpgrade);

        if (itMeThatIsSharing) {
            updateDropDownButton("action.toolbar.conversation.screenshare.inprogress.stop");
        } else {
            updateDropDownButton("action.toolbar.conversation.screenshare.inprogress.leave");
        }
    }

    /**
     * The key is a prefix: for example "action.toolbar.conversation.screenshare.inprogress.stop"
     * yields ".stop.name" for the button and menu item text and ".stop.short" for the tooltip.
     */
    private void updateDropDownButton(String key) {
        String text = itsResources.getString(key+".name");
        String shortText = itsResources.getString(key+".short");

        itsInProgressMenuItem.setText(text);

        itsButton.setText(text);
        itsButton.setToolTipText(shortText);
        itsButton.setToolTipText(shortText);
    }

    private boolean isItMeThatIsSharing(IScreenShare share) {
        return (share.getSharer() != null) && share.getSharer().isMe();
    }

    /**
     * Ends the share through performAction first, then runs a ShowMeAction keyed
     * "switch.presenter", which asks participants to share their screen in its place.
     */
    public class SwitchPresenterAction extends AbstractAction {
        private ShowMeAction itsShowMeAction;

        public SwitchPresenterAction() {
            // ShowMeAction copies the starter reference when this constructor runs inside
            // initDropDownMenu, so setScreenShareStarter must be called before the menu is built.
            // Otherwise the action keeps the earlier value.
            itsShowMeAction = new ShowMeAction(itsPopupMessageDisplayer, itsGui, itsConversation, itsConversationPanel, itsScreenShareStarter, "switch.presenter");
        }


        public void actionPerformed(ActionEvent e) {
            performAction();
            itsShowMeAction.actionPerformed(e);
        }
    }
}
