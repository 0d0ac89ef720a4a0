/*
 * Builds the main window's content: an action bar across the top, a fixed-width left column and a
 * conversations area filling the rest, with a translucent initial-helper overlay stacked above it.
 * Collaborators arrive through setters and must all be set before createPanel, which builds the
 * background layout first and then wraps the helper panel in the overlay. The display methods
 * switch the helper to one page and reveal the overlay. onFeaturePackageChange flips the left
 * column between a logo card and the roster using CardLayout, and colour-scheme changes are passed
 * on to the gradient panel under the logo card and to the helper.
 */
package com.peldevik.client.gui.view.chatui;

import com.peldevik.client.gui.components.glasspane.WatermarkGlassPane;
import com.peldevik.client.gui.lnf.components.panels.gradient.GradientPanel;
import com.peldevik.client.gui.lookandfeel.GradientBackgroundColourScheme;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.view.actionbar.ActionBarGui;
import com.peldevik.client.gui.view.applicationsharing.IScreenShareSourceCallback;
import com.peldevik.client.gui.view.chatui.conversation.ConversationsGui;
import com.peldevik.client.gui.view.chatui.roster.RosterGui;
import com.peldevik.client.gui.view.initialhelper.InitialHelperGui;
import com.peldevik.client.gui.view.overlay.OverlayPanelFactory;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.util.resources.IResources;

import java.awt.CardLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class MainUnifiedGui {
    
    /** Represents the two possible default states of the LHS. */
    private static final String kLhsImagePanel = "Image on left hand side";
    private static final String kLhsDefaultPanel = "Default left hand side";
    
    private RosterGui itsRosterGui;
    private ConversationsGui itsConversationsGui;
    private ActionBarGui itsActionBarGui;
    
    
    private IResources itsResources;

    private JPanel itsBackgroundPanel;

    private JPanel itsInitialHelperMay2011Panel;

    private InitialHelperGui itsInitialHelperGui;

    /** Used to create the gradient background panel. */
    private NewLabelFactory itsLabelFactory;

    private GradientPanel itsRightHandSideGradientPanel;

    private IApplication itsApplication;

    private JPanel itsLeftHandSideCardsPanel;

    public void setApplication(IApplication aApplication) {
        itsApplication = aApplication;
    }
    
    public void setLabelFactory(NewLabelFactory aLabelFactory) {
        itsLabelFactory = aLabelFactory;
    }

    public void setResources(IResources aResources) {
        itsResources = aResources;
    }
    
    public void setInitialHelperGui(InitialHelperGui initialHelperGui) {
        itsInitialHelperGui = initialHelperGui;
    }

    public void setActionBarGui(ActionBarGui actionBarGui) {
        itsActionBarGui = actionBarGui;
    }

    public void setRosterGui(RosterGui rosterGui) {
        itsRosterGui = rosterGui;
    }
    
    public void setConversationsGui(ConversationsGui conversationsGui) {
        itsConversationsGui = conversationsGui;
    }

    public JPanel createBackgroundPanel() {
        // No insets or gaps; two columns, the first held at exactly 320 px and the second taking
        // the remaining width, with wrap after each two cells. The first row takes its natural
        // height for the action bar and the second row grows.
        MigLayout layout = new MigLayout("insets 0, gap 0, wrap", "[320!, fill][grow, fill]", "[][grow, fill]");
        JPanel intPanel = new JPanel(layout);
        
        
        // Spanning both columns fills the first row, so the left cards and the conversations panel
        // land side by side in the second row.
        intPanel.add(itsActionBarGui.getPanel(), "span 2, growx, pushy, pushx");
        
        itsLeftHandSideCardsPanel = new JPanel(new CardLayout());
        
        // The image card is added first, so CardLayout shows it until onFeaturePackageChange picks
        // a card from the user's profile.
        itsLeftHandSideCardsPanel.add(createLhsImagePanel(), kLhsImagePanel);
        itsLeftHandSideCardsPanel.add(itsRosterGui.getPanel(), kLhsDefaultPanel);
        
        intPanel.add(itsLeftHandSideCardsPanel);
        
        intPanel.add(itsConversationsGui.getPanel());
        return intPanel;
    }
    
    /** Create the image toggle panel on the left */
    private JPanel createLhsImagePanel() {
        
        // Overlay the logo image on the gradient
        JPanel logoPanel = new JPanel();
        logoPanel.setLayout(new MigLayout("insets 0, gap 0", "[grow,fill]", "[grow,fill]"));
        // Left transparent so the gradient panel added beneath it shows through.
        logoPanel.setOpaque(false);
        
        JLabel background = new JLabel(itsResources.getIcon("blue_bg_lnf/transparent-main-left-hand-side-320px-width"));        
        background.setVerticalAlignment(SwingConstants.TOP);
        background.setHorizontalAlignment(SwingConstants.LEFT);
        logoPanel.add(background);
                
        JPanel imagePanel = new JPanel();
        // The 20 px inset keeps the logo off the edges, and the bottom/centre alignment below
        // places it at the foot of the column.
        imagePanel.setLayout(new MigLayout("insets 20, gap 0", "[grow,fill]", "[grow,fill]"));
        imagePanel.setOpaque(false);
        JLabel image = new JLabel(itsResources.getIcon("blue_bg_lnf/white-transparent-logo"));        
        image.setVerticalAlignment(SwingConstants.BOTTOM);
        image.setHorizontalAlignment(SwingConstants.CENTER);
        
        imagePanel.add(image);
        
        JPanel imageAndLogo = new JPanel();
        // OverlayLayout stacks the children in one area. Swing paints the first-added child on
        // top, so the logo sits above the top-left background image, which sits above the
        // gradient.
        imageAndLogo.setLayout(new OverlayLayout(imageAndLogo));
        imageAndLogo.add(imagePanel);
        imageAndLogo.add(logoPanel);
        
        // Overlay everything onto the gradient
        itsRightHandSideGradientPanel = itsLabelFactory.createGradientBackgroundPanel();
        // Kept in a field because updateColouredPanelThatExist recolours this same panel; that
        // method needs createPanel to have run first.
        imageAndLogo.add(itsRightHandSideGradientPanel);
                
        
        
        
        return imageAndLogo;
    }

    public JPanel createPanel() {
        // Fills the fields that the display methods and onFeaturePackageChange use, so those
        // methods need createPanel to have run.
        itsBackgroundPanel = createBackgroundPanel();
        JPanel initialHelper = itsInitialHelperGui.createPanel();
        
        OverlayPanelFactory overlayFactory = new OverlayPanelFactory();
        int initialHelperHeight = 540;
        int intialHelperWidth = 690;
        float alphaMask = 0.9F;
        float alphaBorder = 0.65F; 
        itsInitialHelperMay2011Panel = overlayFactory.create(initialHelper, 20, intialHelperWidth, initialHelperHeight, alphaMask, alphaBorder);
        // Stays hidden until one of the display methods makes it visible.
        itsInitialHelperMay2011Panel.setVisible(false);
        
        JPanel intPanel = new JPanel();
        intPanel.setLayout(new OverlayLayout(intPanel));
        // Added before the background so the overlay is painted on top of it.
        intPanel.add(itsInitialHelperMay2011Panel);
        intPanel.add(itsBackgroundPanel);
        return intPanel;
    }
    public void setMainFrame(JFrame frame) {
        
    }
    
    public void setWatermarkPane(WatermarkGlassPane watermarkGlassPane) {
        
    }
    
    /**
     * Always returns the helper to its first page. With false the overlay is hidden rather than
     * left as it was.
     */
    public void displayInitialHelper(boolean aForceShow) {
        itsInitialHelperGui.resetToFirstPage();
        itsInitialHelperMay2011Panel.setVisible(aForceShow);
    }
    
    /**
     * Restricts the helper to a single page before showing it. The meeting-scheduler and
     * screen-share methods below follow the same pattern.
     */
    public void displayFindContacts() {
        itsInitialHelperGui.displayFindContactsOnly();
        itsInitialHelperMay2011Panel.setVisible(true);
    }

    public void displayMeetingScheduler() {
        itsInitialHelperGui.displayMeetingSchedulerOnly();
        itsInitialHelperMay2011Panel.setVisible(true);
    }

    public void autoSelectFirstRecentConversationOrFirstContact() {
        // Creates the unread recent conversation panels before the roster makes its automatic
        // selection.
        itsConversationsGui.createUnreadRecentConversationPanels();
        itsRosterGui.autoSelectFirstRecentConversationOrFirstContact();
    }

    public void onConnectionFailed() {
        itsRosterGui.onConnectionFailed();
        itsConversationsGui.onConnectionFailed();
    }
    public void displayChooseScreenShareSourceDialog(IScreenShareSourceCallback shareSourceCallback) {
        itsInitialHelperGui.displayChooseScreenShareSourceOnly(shareSourceCallback);
        itsInitialHelperMay2011Panel.setVisible(true);
    }

    public void updateColouredPanelThatExist(GradientBackgroundColourScheme gradientBackgroundColourScheme) {
        NewLabelFactory.updateGradientPanel(itsRightHandSideGradientPanel, gradientBackgroundColourScheme);
        itsInitialHelperGui.updateColouredPanelThatExist(gradientBackgroundColourScheme);
    }

    public void onFeaturePackageChange() {
        CardLayout cl = (CardLayout)(itsLeftHandSideCardsPanel.getLayout());
        // Reads the profile flag on every call, so each feature-package change re-selects the
        // card: true shows the logo image and false shows the roster.
        if (itsApplication.getCurrentUser().getProfile().isToShowImageInsteadOfLeftHandSide()) {
            cl.show(itsLeftHandSideCardsPanel, kLhsImagePanel);
        } else {
            cl.show(itsLeftHandSideCardsPanel, kLhsDefaultPanel);
        }
    }

    
}
