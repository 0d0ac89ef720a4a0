/*
 * Builds and maintains the conversation pane's toolbar: three reusable button slots, a filler, and
 * a close button. The build step creates hidden template buttons for screen share start and stop,
 * call start and end, and add user. It then copies whichever templates suit the conversation's
 * current state into the slots. updateFromConversation recomputes the slots from the live screen
 * share, the call status and the conversation type. After a share or call ends, a one-shot timer
 * keeps the matching start button disabled for a short while before refreshing again. All setters
 * must be called before build, because build reads the button factory, the resources and the close
 * action.
 */
package com.peldevik.client.gui.view.conversation.toolbar;

import com.peldevik.client.model.impl.screen.ScreenShareSource;
import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.buttons.IconLinkButton;
import com.peldevik.client.gui.components.buttons.ToolbarButton;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lnf.components.buttons.link.LinkButton;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.screen.ScreenShareStarter;
import com.peldevik.client.gui.view.conversation.ConversationTabPanel;
import com.peldevik.client.gui.view.conversation.IConversationPanelServicesToToolbar;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.screen.ScreenShare;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.platform.IApplicationSharingSupport;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.properties.PropertiesReader;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

/**
 * The tool bar at the top of the conversation pane. Contains start/stop screen share, start/end
 * call, add user to conversation and close conversation buttons.
 */
public class ConversationToolbar
{
    /**
     * Milliseconds a start button stays disabled after a share or call ends, enforced by the two
     * toggle-delay timers.
     */
    private static final int kButtonDelay = 2000;

    /**
     * Visible slot buttons, filled left to right by setButton and blanked by clearButton; each
     * slot is created once in build and then reused.
     */
    private final LinkButton[] itsButtons = new LinkButton[3];

    /**
     * Template buttons that are never added to the panel; only their action, text, colours, font,
     * tooltip and icon are copied into the slots.
     */
    private LinkButton itsShareScreenButton;
    private LinkButton itsEndShareScreenButton;
    private LinkButton itsAddUserToConversationButton;
    private LinkButton itsStartSkypeCallButton, itsEndSkypeCallButton;

    private ButtonFactory itsButtonFactory;

    private ToolbarButton itsCloseButton;
    private Action itsCloseConversationAction;
    private IResources itsResources;
    private IApplication itsApplication;
    private Conversation itsConversation;
    private ScreenShareStarter itsScreenShareStarter;
    private IConversationPanelServicesToToolbar itsConversationPanelServicesToToolbar;
    private Gui itsGui;
    private ConversationTabPanel itsParentPanel;
    private IPlatform itsPlatform;
    private IPopupMessageDisplayer itsMessageDisplayer;

    /**
     * Cleared by the toggle-delay methods and set again by their timers; updateFromConversation
     * applies them to the enabled state of the call and share slots.
     */
    private boolean itsEnableSkypeButton = true;
    /**
     * Remembers that the last refresh saw a call, so that the refresh which first sees it gone can
     * start the re-enable delay once.
     */
    private boolean itsOnASkypeCall = false;
    private boolean itsEnableScreenShareButton = true;
    /**
     * Same role as itsOnASkypeCall, for an active screen share.
     */
    private boolean itsOnAScreenShare = false;

    /**
     * Sets the message displayer, used to display the pop-ups.
     */
    public void setMessageDisplayer(IPopupMessageDisplayer aMessageDisplayer)
    {
        itsMessageDisplayer = aMessageDisplayer;
    }

    /**
     * Sets the conversation panel that should be notified for screen share requests.
     */
    public void setConversationPanelServicesToToolbar(IConversationPanelServicesToToolbar
        aConversationPanelServicesToToolbar)
    {
        itsConversationPanelServicesToToolbar = aConversationPanelServicesToToolbar;
    }

    /**
     * Sets the screen share starter, which performs some screen-share validations and then
     * initiates the share.
     */
    public void setScreenShareStarter(ScreenShareStarter aScreenShareStarter)
    {
        itsScreenShareStarter = aScreenShareStarter;
    }

    /**
     * Sets the action that will be triggered when the close conversation button is pressed.
     */
    public void setCloseConversationAction(AbstractAction aCloseConversationAction)
    {
        // Read only inside build, when the close button is created, so it must be set before build
        // is called.
        itsCloseConversationAction = aCloseConversationAction;
    }

    /**
     * Sets the button factory, which is used to create the toolbar buttons.
     */
    public void setButtonFactory(ButtonFactory aButtonFactory)
    {
        itsButtonFactory = aButtonFactory;
    }

    /**
     * Sets the current platform, which tells which platform specific features are used.
     */
    public void setPlatform(IPlatform aPlatform)
    {
        itsPlatform = aPlatform;
    }

    /**
     * Sets the Gui from which the application dialogs can be shown.
     */
    public void setGui(Gui aGui)
    {
        itsGui = aGui;
    }

    /**
     * Sets the Resources class, which is used to retrieve localized and other strings.
     */
    public void setResources(IResources aResources)
    {
        itsResources = aResources;
    }

    /**
     * Build the tool bar.
     */
    public JPanel build(ConversationTabPanel aParentPanel, IConversation aConversation)
    {
        // The conversation must be a Conversation, or this cast throws ClassCastException.
        itsConversation = (Conversation)aConversation;
        itsParentPanel = aParentPanel;

        // Creates the template buttons and the close button, so itsButtonFactory, itsResources and
        // itsCloseConversationAction must already be set; the slots themselves are created
        // afterwards.
        initAvailableButtons(itsParentPanel);

        String xConstraints = "insets 0, gap 0, hidemode 1";
        // Three fixed-width columns for the slots, then a push gap that moves the remaining
        // components to the right edge.
        String cColConstraints = "[70px!][85px!][60px!]push[]";
        String cRowConstraints = "[]";

        MigLayout xLayoutManager = new MigLayout(xConstraints, cColConstraints, cRowConstraints);
        JPanel rToolbar = new JPanel(xLayoutManager);
        rToolbar.setBackground(StyleGuide.kWhite);

        for(int i = 0; i < itsButtons.length; i++)
        {
            // A slot starts with no action; resetButtons below gives it content or blanks it.
            itsButtons[i] = new IconLinkButton(null);
            itsButtons[i].setHorizontalAlignment(SwingConstants.LEFT);
            rToolbar.add(itsButtons[i]);
        }

        // Spacer added in sequence between the slots and the close button, so that the close
        // button follows the filler in the layout.
        rToolbar.add(new JLabel()); // Filler before the close button.
        rToolbar.add(itsCloseButton);

        // Resets the delay flags so that a rebuilt toolbar starts with enabled buttons even if an
        // earlier timer had cleared them.
        itsEnableSkypeButton = true;
        itsEnableScreenShareButton = true;

        resetButtons();

        return rToolbar;
    }

    /**
     * Fills the slots from the conversation type alone and ignores the live share and call state
     * and the delay flags, so slot 0 always gets the start-share template. For example, a web
     * conversation started by someone else, with a call, gets share in slot 0 and call in slot 1,
     * and slot 2 is cleared.
     */
    private void resetButtons()
    {
        // A conversation closed by its initiator shows no action buttons at all, only the close
        // button.
        if (itsConversation.isConversationClosedByInitiator())
        {
            clearButtons(0, itsButtons.length);
            return;
        }

        int xButtonIndex = 0;

        setButton(xButtonIndex++, itsShareScreenButton);

        if (itsConversation.isSkypeConversation())
        {
            setButton(xButtonIndex++, itsStartSkypeCallButton);
        }

        // Don't allow other participants to add users to the conversation.
        if (!itsConversation.isWebConversation() || itsConversation.isWebConversationStartedByMe())
        {
            setButton(xButtonIndex++, itsAddUserToConversationButton);
        }

        // Blanks any trailing slots. For example, a non-web conversation without a call fills
        // slots 0 and 1, so only slot 2 is cleared here.
        clearButtons(xButtonIndex, itsButtons.length);
    }

    private void clearButtons(int aStart, int anEnd)
    {
        for (int i = aStart; i < anEnd; i++)
        {
            clearButton(i);
        }
    }

    private void clearButton(int aButtonIndex)
    {
        // A do-nothing action replaces the previous one, so a cleared slot cannot fire a stale
        // share or call action.
        AbstractAction rAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent event)
            {/* Do nothing. */}
        };

        // setAction comes first because Swing reconfigures the button's text and enabled state
        // from the action, and the setters below then override those values.
        itsButtons[aButtonIndex].setAction(rAction);
        itsButtons[aButtonIndex].setText("");
        itsButtons[aButtonIndex].setForeground(StyleGuide.kDefaultFontColour);
        itsButtons[aButtonIndex].setFont(FontFactory.createDefaultFont());
        itsButtons[aButtonIndex].setOpaque(false);
        itsButtons[aButtonIndex].setEnabled(false);
        // The slot is both disabled and hidden; hidemode 1 gives invisible components zero size.
        itsButtons[aButtonIndex].setVisible(false);
    }

    /**
     * Disables the call button until a one-shot timer fires after kButtonDelay ms, then re-enables
     * it and refreshes. The disabled flag only takes visible effect at the next
     * updateFromConversation.
     */
    private void skypeButtonToggleDelay()
    {
        AbstractAction xAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent event)
            {
                itsEnableSkypeButton = true;
                updateFromConversation();
            }
        };

        // A javax.swing.Timer runs its action on the event dispatch thread, so the refresh inside
        // it can touch the components directly.
        Timer rTimer = new Timer(kButtonDelay, xAction);
        rTimer.start();
        rTimer.setRepeats(false);

        itsEnableSkypeButton = false;
    }

    /**
     * Same delay pattern as skypeButtonToggleDelay, applied to the start-share button after a
     * share ends.
     */
    private void screenShareButtonToggleDelay()
    {
        AbstractAction xAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent event)
            {
                itsEnableScreenShareButton = true;
                updateFromConversation();
            }
        };

        Timer rTimer = new Timer(kButtonDelay, xAction);
        rTimer.start();
        rTimer.setRepeats(false);

        itsEnableScreenShareButton = false;
    }

    /**
     * Initialize the pane toolbar. This will register any listener functions depending on what UI
     * elements are currently in use.
     */
    private void initAvailableButtons(final ConversationTabPanel aParentPanel)
    {
        // Share your screen button.
        AbstractAction xAction = new AbstractAction()
        {
            // Set by the dialog callback below. Because it belongs to the action instance, it
            // keeps its value from one click to the next.
            IApplicationSharingSupport.RunningApplicationData applicationToShare = null;
            public void actionPerformed(ActionEvent event)
            {
                // Debug property, false by default; when it is true, a click asks for someone
                // else's screen instead of starting a share.
                boolean xShowNewFullScreenControls =
                    PropertiesReader.getInstance().getProperty("peldevik.debug.request.screen", false);

                // This is used for debugging.
                if (xShowNewFullScreenControls)
                {
                    onRequestScreen();
                }
                else
                {
                    IUserProfile xProfile = itsApplication.getCurrentUser().getProfile();
                    // Application sharing is offered only when the platform supports it and the
                    // user's profile enables it; otherwise the whole screen is shared.
                    if ((itsPlatform.isApplicationSharingSupport() &&
                            xProfile.hasApplicationSharingEnabled()))
                    {
                        IApplicationToShareCallback rApplicationToShareCallback = new
                            IApplicationToShareCallback()
                        {
                            public void setApplicationToShare(IApplicationSharingSupport
                                .RunningApplicationData aData)
                            {
                                applicationToShare = aData;
                            }

                        };

                        // itsParentPanel and aParentPanel are the same object, because build
                        // assigns the field before passing it here.
                        if (isCheckStartScreenShare(itsParentPanel))
                        {
                            // The dialog is shown before the share starts; any selection arrives
                            // through the callback into applicationToShare.
                            itsGui.showApplicationSharingDialog(itsParentPanel,
                                rApplicationToShareCallback);
                            onStartScreenShare();
                            // The share created by onStartScreenShare is looked up again so that
                            // its source can be set to the chosen application; nothing is set when
                            // no share exists.
                            IScreenShare xScreenShare = itsApplication.getScreenShareManager()
                                .getScreenShareFor(itsConversation);
                            if (xScreenShare != null)
                            {
                                xScreenShare.setScreenShareSource(new ScreenShareSource(applicationToShare));
                            }
                        }
                    }
                    else
                    {
                        if (isCheckStartScreenShare(aParentPanel))
                        {
                            onStartScreenShare();
                        }
                    }
                }
            }
        };

        // Each template takes a resource key and an icon name through the factory; the action is
        // what later gets copied into a slot.
        itsShareScreenButton = itsButtonFactory.createIconLinkButton
            ("toolbar.screensharestart", "sharescreenbutton", xAction);

        // Stop sharing this screen button.
        xAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent aEvent)
            {
                onStopScreenShare();
            }
        };

        itsEndShareScreenButton = itsButtonFactory.createIconLinkButton
            ("toolbar.screensharestop", "stopsharescreenbutton", xAction);

        // Add user to conversation button.
        xAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent aEvent)
            {
                onAddUserToConversation();
            }
        };

        itsAddUserToConversationButton = itsButtonFactory.createIconLinkButton
            ("toolbar.addtoconv", "group", xAction);

        // Start call button.
        xAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent aEvent)
            {
                startConversationCall();
                // Refreshes immediately so that the slot shows the end-call button if startCall
                // changed the call status.
                updateFromConversation();
            }
        };

        itsStartSkypeCallButton = itsButtonFactory.createIconLinkButton
            ("toolbar.skype.start", "skype_call_start", xAction);

        // End call button.
        xAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent aEvent)
            {
                itsConversation.getConversationCall().endCall();
                // Only the flag is cleared here. The disabled look appears at the next refresh,
                // and the timer's refresh re-enables the button.
                skypeButtonToggleDelay();
            }
        };

        itsEndSkypeCallButton = itsButtonFactory.createIconLinkButton
            ("toolbar.skype.end", "skype_call_end", xAction);

        // The close button lives outside the slot array, so clearing slots never hides it.
        itsCloseButton = new ToolbarButton(itsCloseConversationAction,
            itsResources.getIcon("close"));
        itsCloseButton.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    /**
     * Each share-control handler below follows the same pattern: look up this conversation's
     * share, act on it only when it exists, then refresh the toolbar.
     */
    protected void onPauseScreenSharing()
    {
        IScreenShare xScreenShare = itsApplication.getScreenShareManager().getScreenShareFor(
            itsConversation);
        if (xScreenShare != null)
        {
            xScreenShare.pause();
        }

        updateFromConversation();
    }

    protected void onUnPauseScreenSharing()
    {
        IScreenShare xScreenShare = itsApplication.getScreenShareManager().getScreenShareFor(
            itsConversation);
        if (xScreenShare != null)
        {
            xScreenShare.resume();
        }

        updateFromConversation();
    }

    protected void onTakeBackShareControl()
    {
        IScreenShare xScreenShare = itsApplication.getScreenShareManager().getScreenShareFor(
            itsConversation);

        if (xScreenShare != null)
        {
            xScreenShare.retakeControl();
        }

        updateFromConversation();
    }

    protected void onChangeToBestSpeedSharingModeControl()
    {
        IScreenShare xScreenShare = itsApplication.getScreenShareManager().getScreenShareFor(
            itsConversation);

        if (xScreenShare != null)
        {
            // The best-speed handler passes true and the best-quality handler passes false.
            xScreenShare.setScreenMode(true);
        }

        updateFromConversation();
    }

    protected void onChangeToBestQualitySharingModeControl()
    {
        IScreenShare xScreenShare = itsApplication.getScreenShareManager().getScreenShareFor(
            itsConversation);

        if (xScreenShare != null)
        {
            xScreenShare.setScreenMode(false);
        }

        updateFromConversation();
    }

    /**
     * Refuses to open the add-user dialog when a share limit or an active call forbids more
     * participants.
     */
    protected void onAddUserToConversation()
    {
        if (itsConversation.isScreenSharing())
        {
            IUserProfile xProfile = itsApplication.getCurrentUser().getProfile();

            // The check runs only during a share and when the profile sets a limit. For example,
            // with a limit of 4 and 4 recipients, 4 >= 4 blocks the addition.
            if (xProfile.hasScreenShareLimit() &&
                (itsConversation.getRecipients().size() >= xProfile.getScreenShareLimit()))
            {
                itsGui.showParticipantsLimitDialog(itsParentPanel, "error");
                return;
            }
        }

        IConversationCall xCall = itsConversation.getConversationCall();

        // During a call that does not allow extra participants, a popup is shown and the dialog is
        // never opened.
        if (xCall.isCallInProgress() && !xCall.isAddParticipantsAllowed())
        {
            itsMessageDisplayer.showPopup(itsParentPanel,
                "popup.call.cannot.add.participants");
        }
        else
        {
            itsGui.openNewSessionDialog(itsApplication.getContacts(), null,
                itsConversation.getRecipients(), itsConversation.isWebConversation(),
                "addtoconversation", itsConversation);
        }
    }

    protected void onStopScreenShare()
    {
        IScreenShare xScreenShare = itsApplication.getScreenShareManager().getScreenShareFor(
            itsConversation);
        if (xScreenShare != null)
        {
            xScreenShare.end();
        }

        updateFromConversation();
    }

    /**
     * Tests whether the screen share can be started and shows an error message
     * if it cannot.
     */
    public boolean isCheckStartScreenShare(Component aParent)
    {
        // Returns the starter's verdict; any error message is left to the starter.
        if (!itsScreenShareStarter.checkStartShareOrDisplayErrorMessge(aParent, itsConversation))
        {
            return false;
        }
        return true;
    }

    /**
     * Starts the screen share for this conversation. Assumes that there
     * are no validations preventing starting the share.
     */
    public void onStartScreenShare()
    {
        // Callers must have passed isCheckStartScreenShare first, because this starts the share
        // without further validation.
        itsScreenShareStarter.startShare(itsConversation);

        // Set the main panel into status for a screenshare started by me.
        itsConversationPanelServicesToToolbar.screenShareRequestedByCurrentUser();
        // Refreshes so that slot 0 can switch to the stop-share template if the share now exists.
        updateFromConversation();
    }

    private void onRequestScreen()
    {
        itsScreenShareStarter.requestShare(itsConversation);
    }

    /**
     * Copies a template's look and action into a slot and enables and shows it;
     * updateFromConversation may then override the enabled state.
     */
    private void setButton(int aButtonIndex, LinkButton aButtonToSet)
    {
        // The action is set before the other properties so that Swing's action-driven text and
        // icon are replaced by the template's own values.
        itsButtons[aButtonIndex].setAction(aButtonToSet.getAction());
        itsButtons[aButtonIndex].setText(aButtonToSet.getText());
        itsButtons[aButtonIndex].setForeground(aButtonToSet.getForeground());
        itsButtons[aButtonIndex].setFont(aButtonToSet.getFont());
        itsButtons[aButtonIndex].setToolTipText(aButtonToSet.getToolTipText());
        itsButtons[aButtonIndex].setIcon(aButtonToSet.getIcon());

        itsButtons[aButtonIndex].setEnabled(true);
        itsButtons[aButtonIndex].setVisible(true);
    }

    public void setApplication(IApplication aApplication)
    {
        itsApplication = aApplication;
    }

    /**
     * Uses resetButtons, which restores the start templates without applying the delay flags or
     * the live share and call state.
     */
    public void shareEnded()
    {
        resetButtons();
    }

    public void shareStarted()
    {
        updateFromConversation();
    }

    public void controllerChanged(IPerson aNewUser)
    {
        updateFromConversation();
    }

    /**
     * Recomputes every slot from live state: slot 0 shows share or stop-share, the next slot shows
     * call or end-call for call conversations, then add user where permitted, and the remainder is
     * cleared. The delay flags set the enabled state of the share and call slots.
     */
    public void updateFromConversation()
    {
        if (itsConversation.isConversationClosedByInitiator())
        {
            clearButtons(0, itsButtons.length);
            return;
        }

        // The screen share status.
        int xButtonIndex = 0;

        IScreenShare xScreenShare = itsApplication.getScreenShareManager().getScreenShareFor
            (itsConversation);
        // Only a ScreenShare instance counts as an active share; null or any other IScreenShare
        // implementation shows the start button.
        if (xScreenShare instanceof ScreenShare)
        {
            itsOnAScreenShare = true;
            setButton(xButtonIndex, itsEndShareScreenButton);
        }
        else
        {
            // The first refresh after a share disappears starts the delay. For example, if the
            // share ends at time t, the start button shows disabled until t+2000 ms, when the
            // timer's refresh finds itsOnAScreenShare false and enables it.
            if (itsOnAScreenShare)
            {
                itsOnAScreenShare = false;
                screenShareButtonToggleDelay();
            }

            setButton(xButtonIndex, itsShareScreenButton);
        }

        // Overrides the enabled state set by setButton, so the delay can disable either share
        // template.
        itsButtons[xButtonIndex].setEnabled(itsEnableScreenShareButton);
        xButtonIndex++;

        // The skype status.
        if (itsConversation.isSkypeConversation())
        {
            IConversationCall.CallStatus xStatus = itsConversation.getConversationCall()
                .getCallStatus();

            // An idle call or a call that is only ringing in counts as not on a call, so the start
            // button is offered; every other status shows end-call.
            if (xStatus == IConversationCall.CallStatus.kNotInProgress ||
                xStatus == IConversationCall.CallStatus.kIncomingRinging)
            {
                if (itsOnASkypeCall)
                {
                    itsOnASkypeCall = false;
                    skypeButtonToggleDelay();
                }

                setButton(xButtonIndex, itsStartSkypeCallButton);
            }
            else
            {
                itsOnASkypeCall = true;
                setButton(xButtonIndex, itsEndSkypeCallButton);
            }

            // Like the share slot, this overrides setButton's enabled state with the call delay
            // flag.
            itsButtons[xButtonIndex].setEnabled(itsEnableSkypeButton);

            xButtonIndex++;
        }

        // Add user to conversation.
        // Don't allow other participants to add users to the conversation.
        if (!itsConversation.isWebConversation() || itsConversation.isWebConversationStartedByMe())
        {
            // In a web conversation, only its starter gets the add-user button; other participants
            // do not.
            setButton(xButtonIndex++, itsAddUserToConversationButton);
        }

        // Reset the rest of the buttons.
        clearButtons(xButtonIndex, itsButtons.length);
    }

    public void onStartConversationCall()
    {
        startConversationCall();
    }

    private void startConversationCall()
    {
        IConversationCall rCall = itsConversation.getConversationCall();

        // A call starts only when neither this conversation's call nor another call is in
        // progress.
        if (!rCall.isCallInProgress() && !rCall.isAnotherCallInProgress())
        {
            rCall.startCall();
        }
        else
        {
            String xKey = "popup.already.on.a.call";
            // The message is looked up from resources before the popup is shown.
            String xMessage = itsResources.getString(xKey);
            itsMessageDisplayer.showPopup(itsParentPanel, xMessage);
        }
    }
}
