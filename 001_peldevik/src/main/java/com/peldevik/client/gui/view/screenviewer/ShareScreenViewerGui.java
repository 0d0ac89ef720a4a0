/*
 * Builds and runs the Swing panel in which a user watches a screen shared by someone else in a
 * conversation. The panel has a toolbar with control, leave and zoom buttons, a progress and
 * controller line, and conference bridge dial-in details, above a ScreenViewer that shows the
 * received images. Collaborators are injected through setters, and all of them, the conversation
 * included, must be set before buildPanel, which runs initComponents and then lays out the top
 * panel. Later events arrive through update, updateProgress, controllerChanged, switchConversation
 * and voiceCallDetailsChanged, and shareEnded tears the viewer down through the area controller.
 * Each action looks up the conversation's current screen share through the application's screen
 * share manager instead of holding on to it. The two visible toggle buttons take their action and
 * icon from template buttons through copyButton.
 */
package com.peldevik.client.gui.view.screenviewer;

import com.peldevik.application.interfacetogui.call.ConferenceBridgeDetails;
import com.peldevik.client.comms.mediarelay.sharee.NullRemoteControlSender;
import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.HyperLinkMouseAdapter;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.conversation.toolbar.ConfCallDetailsFormatter;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.call.IConferenceBridgeDetailsReceivedCallback;
import com.peldevik.client.model.call.IVoiceCall;
import com.peldevik.client.model.screen.IRemoteControl;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.model.screen.snapshot.ISnapShotManager;
import com.peldevik.client.util.resources.IResources;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public final class ShareScreenViewerGui
{
    /**
     * Created once in the constructor and never replaced, so it is non-null in every later method.
     */
    private final ScreenViewer itsScreenViewer;
    private IShareScreenViewerAreaController itsShareScreenViewerAreaController;
    private IConversation itsConversation;
    private IResources itsResources;
    private ButtonFactory itsButtonFactory;
    private Gui itsGui;
    /**
     * Set by the first update call and never cleared, so the switch to scale-to-fit happens once
     * per instance.
     */
    private boolean itsGotFirstImage;
    private JComponent itsScreenImageScrollPane;
    private JLabel itsProgressIndicator;
    private JLabel itsController;
    /**
     * itsRequestShareControlButton, itsReturnShareControlButton, itsScaleToFitButton and
     * itsShowFullSizeButton are templates that are not added to the panel; their actions and icons
     * are copied onto the visible control and zoom buttons.
     */
    private JButton itsRequestShareControlButton;
    private JButton itsReturnShareControlButton;
    private JButton itsScaleToFitButton;
    private JButton itsShowFullSizeButton;
    private JButton itsLeaveShareButton;
    private JButton itsSnapShotButton;
    /**
     * Visible toggle that starts as a one-to-one button and then alternates between the one-to-one
     * and scale-to-fit templates.
     */
    private JButton itsZoomButton;
    /**
     * Visible toggle that starts with the request-control action and icon, and flips between the
     * two control templates when clicked or when updateControllerText runs.
     */
    private JButton itsControlButton;
    private JPanel itsConferenceBridgeInformationPanel;
    private JLabel itsConfBridgeTalkTogetherLabel;
    private JLabel itsConfBridgePhoneNumber;
    private JLabel itsConfBridgeInfoPinLabel;
    private JLabel itsConfBridgeInfoPinNumber;
    private IApplication itsApplication;
    private JLabel itsLastSnapShotLabel;
    private JLabel itsConfBridgeCountryLink;

    public ShareScreenViewerGui()
    {
        itsScreenViewer = new ScreenViewer();

        // Each call to the provider looks up the share again, so it follows whichever conversation
        // is current; with no share it returns a NullRemoteControlSender instead of null.
        itsScreenViewer.setRemoteControlProvider(new ScreenViewer.IRemoteControlProvider()
        {
            public IRemoteControl getRemoteControl()
            {
                IRemoteControl remoteControl;
                IScreenShare screenShare = itsApplication.getScreenShareManager().getScreenShareFor(itsConversation);
                if (screenShare != null)
                {
                    remoteControl = screenShare.getRemoteControlSender();
                }
                else
                {
                    remoteControl = new NullRemoteControlSender();
                }
                return remoteControl;
            }
        });
    }

    public void setApplication(IApplication app)
    {
        itsApplication = app;
    }

    public void setGui(Gui gui)
    {
        itsGui = gui;
    }

    public void setShareScreenViewerAreaController(IShareScreenViewerAreaController areaController)
    {
        itsShareScreenViewerAreaController = areaController;
    }

    public void setConversation(IConversation conversation)
    {
        itsConversation = conversation;
    }

    public void setResources(IResources resources)
    {
        itsResources = resources;
    }

    public void setButtonFactory(ButtonFactory buttonFactory)
    {
        itsButtonFactory = buttonFactory;
    }

    /**
     * Called by buildPanel; needs resources, button factory and conversation to be set, and the
     * conversation is read straight away by updateConferenceBridgeInformation.
     */
    protected void initComponents()
    {
        // initialise the screen viewer
        itsScreenViewer.setNoImageMessage(itsResources.getString("screen.image.pacification.text"));

        itsScreenImageScrollPane = buildViewer();

        itsLeaveShareButton = makeLeaveShareButton();

        itsSnapShotButton = makeSnapShotButton();

        itsLastSnapShotLabel = FontFactory.createSmallDefaultLabel(" ");

        itsRequestShareControlButton = makeRequestControlButton();
        itsReturnShareControlButton = makeReturnControlButton();
        // The visible control button is a separate instance rather than the template itself, so
        // copyButton can change its action while the templates keep theirs.
        itsControlButton = makeRequestControlButton();

        itsScaleToFitButton = makeScaleToFitButton();
        itsShowFullSizeButton = makeScaleOneToOneButton();
        itsZoomButton = makeScaleOneToOneButton();

        // initialise the progress and controller labels
        itsProgressIndicator = FontFactory.createDefaultLabel("");
        // Keeps the percent text right-aligned inside the fixed-width column of the progress
        // panel.
        itsProgressIndicator.setHorizontalAlignment(SwingConstants.TRAILING);
        itsController = FontFactory.createDefaultLabel("");

        initialiseConfBridgeInfoPanel();
        updateConferenceBridgeInformation();
    }

    private void initialiseConfBridgeInfoPanel()
    {
        // The five labels sit on one row, left to right, with 3-pixel gaps; their texts stay empty
        // until bridge details arrive.
        MigLayout layout = new MigLayout("insets 0, gap 0", "[]", "[]");
        itsConferenceBridgeInformationPanel = new JPanel(layout);
        itsConferenceBridgeInformationPanel.setOpaque(true);
        itsConferenceBridgeInformationPanel.setBackground(StyleGuide.kWhite);

        itsConfBridgeTalkTogetherLabel = FontFactory.createDefaultLabel("");
        itsConfBridgeCountryLink = FontFactory.createHyperlinkLabel("");
        itsConfBridgePhoneNumber = FontFactory.createDefaultBoldLabel("");
        itsConfBridgeInfoPinLabel = FontFactory.createDefaultLabel("");
        itsConfBridgeInfoPinNumber = FontFactory.createDefaultBoldLabel("");

        // Clicking the country link opens the preferences dialog through Gui.
        itsConfBridgeCountryLink.addMouseListener(new HyperLinkMouseAdapter()
        {
            public void mouseReleased(MouseEvent mouseEvent)
            {
                itsGui.viewPreferencesDialog();
            }
        });

        itsConferenceBridgeInformationPanel.add(itsConfBridgeTalkTogetherLabel, "gap 0 0 3 3");
        itsConferenceBridgeInformationPanel.add(itsConfBridgeCountryLink, "gap 3 0 3 3");
        itsConferenceBridgeInformationPanel.add(itsConfBridgePhoneNumber, "gap 3 0 3 3");
        itsConferenceBridgeInformationPanel.add(itsConfBridgeInfoPinLabel, "gap 3 0 3 3");
        itsConferenceBridgeInformationPanel.add(itsConfBridgeInfoPinNumber, "gap 3 0 3 3");
    }

    /**
     * Shows the panel and asks the conversation's voice call for bridge details; the labels are
     * filled in the callback, so they keep their previous text until it runs. It is called at
     * build time and again from voiceCallDetailsChanged, and it expects getVoiceCall to return a
     * call.
     */
    public void updateConferenceBridgeInformation()
    {
        IVoiceCall call = itsConversation.getVoiceCall();
        itsConferenceBridgeInformationPanel.setVisible(true);
        call.getConferenceBridgeDetails(new IConferenceBridgeDetailsReceivedCallback()
        {
            public void conferenceBridgeDetailsReceived(final IConversation conversation, final ConferenceBridgeDetails details)
            {
                // Only the country goes through the formatter; the number and PIN are taken
                // directly from the details.
                ConfCallDetailsFormatter formatter = new ConfCallDetailsFormatter();
                formatter.setResources(itsResources);
                formatter.setConferenceBridgeDetails(details);

                itsConfBridgeTalkTogetherLabel.setText(itsResources.getString(
                        "dialog.screenview.confbridgeinfo.text1"));
                // The HTML underline gives the label its link look; a country text X becomes
                // "<html><u>X</u></html>".
                itsConfBridgeCountryLink.setText("<html><u>" + formatter.getCountry() + "</u></html>");
                itsConfBridgeCountryLink.setToolTipText(itsResources.getString("dialog.screenview.confbridgeinfo.change.country"));
                itsConfBridgePhoneNumber.setText(details.getNumber());
                itsConfBridgeInfoPinLabel.setText(itsResources.getString(
                        "dialog.screenview.confbridgeinfo.text2"));
                itsConfBridgeInfoPinNumber.setText(details.getYourPin());
            }
        });
    }

    /**
     * After control is requested, the visible control button takes the return template, so the
     * next click releases control. With no share the click does nothing and the button is left
     * unchanged.
     */
    private JButton makeRequestControlButton()
    {
        AbstractAction requestControl = new AbstractAction()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                IScreenShare screenShare = itsApplication.getScreenShareManager().getScreenShareFor(itsConversation);
                if (screenShare != null)
                {
                    screenShare.requestControl();
                    copyButton(itsControlButton, itsReturnShareControlButton);
                }
            }
        };

        return itsButtonFactory.createIconLinkButton("screenview.requestcontrol", requestControl, "request_control");
    }

    /**
     * Mirror of the request action: control is released and the visible button goes back to the
     * request template.
     */
    private JButton makeReturnControlButton()
    {
        AbstractAction requestControl = new AbstractAction()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                IScreenShare screenShare = itsApplication.getScreenShareManager().getScreenShareFor(itsConversation);
                if (screenShare != null)
                {
                    screenShare.releaseControl();
                    copyButton(itsControlButton, itsRequestShareControlButton);
                }
            }
        };

        return itsButtonFactory.createIconLinkButton("screenview.returncontrol", requestControl, "return_control");
    }

    /**
     * Leaves the zoom button showing the one-to-one option, so successive clicks alternate between
     * the two modes.
     */
    private JButton makeScaleToFitButton()
    {
        AbstractAction action = new AbstractAction()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                setViewerToScaleToFitMode();
                copyButton(itsZoomButton, itsShowFullSizeButton);
            }
        };

        return itsButtonFactory.createIconLinkButton("screenview.zoomtofit", action, "scaletofit");
    }

    /**
     * Leaves the zoom button showing the scale-to-fit option. The zoom button is built from this
     * method, which matches the scale-to-fit mode set on the first image.
     */
    private JButton makeScaleOneToOneButton()
    {
        AbstractAction action = new AbstractAction()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                setViewerToOneToOneMode();
                copyButton(itsZoomButton, itsScaleToFitButton);
            }
        };

        return itsButtonFactory.createIconLinkButton("screenview.zoomonetoone", action, "scale1to1");
    }

    private JButton makeLeaveShareButton()
    {
        AbstractAction leaveShareAction = new AbstractAction()
        {
            /**
             * Invoked when an action occurs.
             */
            public void actionPerformed(ActionEvent e)
            {
                IScreenShare screenShare = itsApplication.getScreenShareManager().getScreenShareFor(itsConversation);
                if (screenShare != null)
                {
                    // if the user does this at any point, we treat it as a Share ended for the viewing user
                    screenShare.end();
                }
            }
        };
        return itsButtonFactory.createIconLinkButton("screenview.leave", leaveShareAction, "stopsharescreenbutton");
    }

    /**
     * saveSnapShotFile returns the saved name or null. If it returns null, or there is no snapshot
     * manager, the label keeps its old text; a name shot.png gives "Saved as shot.png", shown as
     * HTML in the label and as plain text in the tooltip.
     */
    private JButton makeSnapShotButton()
    {
        AbstractAction leaveShareAction = new AbstractAction()
        {
            /**
             * Invoked when an action occurs.
             */
            public void actionPerformed(ActionEvent e)
            {
                ISnapShotManager snapShotMgr = itsApplication.getSnapShotManager();
                if (snapShotMgr != null)
                {
                    // save away the image
                    String fileName = snapShotMgr.saveSnapShotFile();
                    if (fileName != null)
                    {
                        String msg = "Saved as " + fileName;
                        itsLastSnapShotLabel.setText("<html>" + msg + "</html>");
                        itsLastSnapShotLabel.setToolTipText(msg);
                    }
                }
            }
        };
        return itsButtonFactory.createIconLinkButton("screenview.snapshot", leaveShareAction, "snapshotbutton");
    }

    /**
     * Entry point once all setters have run; it creates the components and places the toolbar
     * above the image viewer.
     */
    public JComponent buildPanel()
    {
        initComponents();
        JPanel returnPanel = new JPanel(new BorderLayout());
        returnPanel.add(buildTopPanel(), BorderLayout.NORTH);
        returnPanel.add(itsScreenImageScrollPane, BorderLayout.CENTER);
        return returnPanel;
    }

    private JComponent buildViewer()
    {
        return itsScreenViewer.build();
    }

    private JPanel buildTopPanel()
    {
        boolean buildSuperPowers = false;

        // Two push columns share the width. Row one holds the control and leave buttons, row two
        // the zoom button and progress panel, and row three the bridge panel spanning both
        // columns.
        MigLayout migLayout = new MigLayout("insets 3, gap 0", "[push][push]", "[][][]");
        if (buildSuperPowers)
        {
            migLayout = new MigLayout("insets 3, gap 0", "[push][push][push]", "[][][]");
        }
        JPanel topPanel = new JPanel(migLayout);
        topPanel.setOpaque(true);
        topPanel.setBackground(StyleGuide.kWhite);

        // Replaces the label made in initComponents and fills it from the current share state;
        // this new label is the one placed in the progress panel.
        itsController = FontFactory.createDefaultLabel(" ");
        updateControllerText();

        topPanel.add(itsControlButton);
        topPanel.add(itsLeaveShareButton);

        if (buildSuperPowers)
        {
            topPanel.add(itsSnapShotButton);
        }

        // add the zoom options for the image
        topPanel.add(itsZoomButton, "newline");

        JPanel progressPanel = new JPanel();
        progressPanel.setOpaque(true);
        progressPanel.setBackground(StyleGuide.kWhite);
        // A fixed, filled 33-pixel first column holds the percent text, such as "100%", followed
        // by a 3-pixel gap and the controller label.
        progressPanel.setLayout(new MigLayout("insets 0, gap 0", "[fill,33!]3[]", "[]"));
        progressPanel.add(itsProgressIndicator);
        progressPanel.add(itsController);
        topPanel.add(progressPanel);

        if (buildSuperPowers)
        {
            topPanel.add(itsLastSnapShotLabel);
        }

        // "newline" starts the third row and "span 2" lets the bridge details stretch across both
        // columns.
        topPanel.add(itsConferenceBridgeInformationPanel, "gapx 3, span 2, newline");

        return topPanel;
    }

    /**
     * Takes a visible toggle's behaviour and icon from a template; the template is left as it was.
     */
    private void copyButton(JButton copyTo, JButton copyFrom)
    {
        copyTo.setAction(copyFrom.getAction());
        copyTo.setIcon(copyFrom.getIcon());
    }

    private void setViewerToOneToOneMode()
    {
        itsScreenViewer.setDisplay1to1(true);
    }

    public void setViewerToScaleToFitMode()
    {
        itsScreenViewer.setDisplay1to1(false);
    }


    /**
     * Returns early before any label exists. With no share, or a share with no controller, the
     * text and the control button are left unchanged.
     */
    private void updateControllerText()
    {
        if (itsController == null)
        {
            return;
        }

        IScreenShare screenShare = itsApplication.getScreenShareManager().getScreenShareFor(itsConversation);
        if (screenShare != null)
        {
            IPerson controller = screenShare.getController();
            IPerson sharer = screenShare.getSharer();
            if (controller != null)
            {
                // set controller text and control button depending on the controller
                if (controller.equals(sharer))
                {
                    itsController.setText(" ");
                    copyButton(itsControlButton, itsRequestShareControlButton);
                }
                else
                {
                    if (controller.isMe())
                    {
                        String msg = itsResources.getString("messages.info.screensharesignal.screensharecontrolaccepted.sharee.you");
                        itsController.setText(msg);
                        copyButton(itsControlButton, itsReturnShareControlButton);
                    }
                    else
                    {
                        String msg = itsResources.formatString("messages.info.screensharesignal.screensharecontrolaccepted.sharee.other", controller.getNickname());
                        itsController.setText(msg);
                        copyButton(itsControlButton, itsRequestShareControlButton);
                    }
                }
            }
        }
    }

    /**
     * The viewer is told first and the area controller is disposed after it; the controller must
     * have been set.
     */
    public void shareEnded()
    {
        if (itsScreenViewer != null)
        {
            itsScreenViewer.shareEnded();
        }

        itsShareScreenViewerAreaController.dispose();
    }

    /**
     * The first image switches to scale-to-fit before it is displayed; later images go straight to
     * the viewer and keep whatever mode the user chose.
     */
    public void update(BufferedImage image)
    {
        if (!itsGotFirstImage)
        {
            itsGotFirstImage = true;
            setViewerToScaleToFitMode();
        }

        itsScreenViewer.setImage(image);
    }

    /**
     * Writes the raw number with a percent sign, so 42 gives "42%"; the value is not
     * range-checked.
     */
    public void updateProgress(int percent)
    {
        itsProgressIndicator.setText(percent + "%");
    }

    /**
     * The flag goes to the viewer, while the label and control button are refreshed from the
     * share's own controller and sharer.
     */
    public void controllerChanged(boolean meHasControl)
    {
        itsScreenViewer.setHasControl(meHasControl);
        updateControllerText();
    }

    /**
     * Moves to the new conversation only if this viewer was showing lastConversation. Both this
     * object and the area controller are updated so that later share lookups use it;
     * itsConversation must already be set.
     */
    public void switchConversation(IConversation lastConversation, IConversation currentConversation)
    {
        if (itsConversation.equals(lastConversation))
        {
            setConversation(currentConversation);
            itsShareScreenViewerAreaController.setConversation(currentConversation);
        }
    }

    /**
     * The argument is not consulted; details are fetched again for this viewer's own conversation.
     */
    public void voiceCallDetailsChanged(IConversation conversation)
    {
        updateConferenceBridgeInformation();
    }

    /**
     * Delegates to the area controller, which shows the viewer's frame.
     */
    public void bringToFront()
    {
        itsShareScreenViewerAreaController.makeFrameVisible();
    }
}
