/*
 * Builds a Swing chooser that lists the local displays and, when allowed, the running application
 * windows, shows a preview of the highlighted source and hands the approved choice to a callback.
 * The collaborators set through the setters are read without null checks once
 * createChooseScreenShareSourcePanel runs; only the application sharing support may be null, which
 * limits the list to displays. Clicking an entry stores its source in itsSharingSource and redraws
 * the preview, and a listener on the main frame redraws it again when the frame moves or resizes.
 * A double click or OK runs a feature limiter and either passes a new source to the callback and
 * closes, or opens an upgrade prompt.
 */
package com.peldevik.client.gui.view.applicationsharing;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.scrollpane.EnhancedScrollPane;
import com.peldevik.client.gui.lnf.borders.ContactsListItemBorder;
import com.peldevik.client.gui.lnf.components.panels.BottomGradientButtonPanel;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons.UpgradeAction;
import com.peldevik.client.gui.view.settings.pages.account.avatar.ImageFileLoader;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.impl.screen.IScreenShareSource;
import com.peldevik.client.model.impl.screen.ScreenShareSource;
import com.peldevik.client.model.screen.IImageGrabber;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.platform.IApplicationSharingSupport;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.platform.windows.thumbnail.WindowsThumbnailOperations;
import com.peldevik.client.util.environment.IDisplayManager;
import com.peldevik.client.util.gui.TextUtil;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.platform.IWindowID;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class ChooseScreenShareSourceLauncher {

    /**
     * When this stays null, createSelectApplicationPanel lists only displays.
     */
    private IApplicationSharingSupport itsApplicationSharingSupport = null;
    /**
     * Receives the chosen source only when okAction gets an allowed response from the feature
     * limiter.
     */
    private IScreenShareSourceCallback itsApplicationToShareCallback;
    private ButtonFactory itsButtonFactory;
    private IDisplayManager itsDisplayManager;
    private IPlatform itsPlatform;
    private Gui itsGui;
    private NewLabelFactory itsLabelFactory;
    private IResources itsResources;
    private JPanel itsPanel;
    /**
     * The highlighted source. It is replaced in createSelectApplicationPanel and on each click,
     * and read by updatePreviewImage and okAction.
     */
    private IScreenShareSource itsSharingSource = new ScreenShareSource();
    private JButton itsCancelButton;
    private JButton itsOkButton;
    private JPanel itsApplicationPanel;
    /**
     * Window id of the application whose native thumbnail was last displayed. It is unregistered
     * before each preview update and removed in close.
     */
    private IWindowID itsCurrentSelectedItem = null;
    /**
     * The entry painted with the selected background. mouseExited compares against it to restore
     * the right colour after a rollover.
     */
    private JPanel itsSelectedPanel;
    private JPanel itsThumbnailPanel;
    private JLabel itsThumbnailIcon;
    /**
     * Built once at construction, so close can remove the same instance that
     * createChooseScreenShareSourcePanel added.
     */
    private ComponentListener itsComponentListener = getComponentListener();
    private IImageGrabber itsImageGrabber;
    private EnhancedScrollPane itsApplicationScrollPane2;
    private IApplication itsApplication;

    /**
     * Pixel insets for each list entry, joined in top, left, bottom, right order into the
     * MigLayout constraint in createMenuEntry.
     */
    private static final int kTopInset = 2;
    private static final int kLeftInset = 5;
    private static final int kRightInset = 12;
    private static final int kBottomInset = 2;

    public void setApplication(IApplication app) {
        itsApplication = app;
    }

    public void setDisplayManager(IDisplayManager displayManager) {
        itsDisplayManager = displayManager;
    }

    public void setPlatform(IPlatform platform) {
        itsPlatform = platform;
    }

    public void setApplicationSharingSupport(IApplicationSharingSupport applicationSharingSupport) {
        itsApplicationSharingSupport = applicationSharingSupport;
    }

    public void setApplicationToShareCallback(IScreenShareSourceCallback applicationToShareCallback) {
        itsApplicationToShareCallback = applicationToShareCallback;
    }

    public void setButtonFactory(ButtonFactory buttonFactory) {
        itsButtonFactory = buttonFactory;
    }

    public void setGui(Gui gui) {
        itsGui = gui;
    }

    public void setLabelFactory(NewLabelFactory labelFactory) {
        itsLabelFactory = labelFactory;
    }

    public void setResources(IResources resources) {
        itsResources = resources;
    }

    public void setImageGrabber(IImageGrabber imageGrabber) {
        itsImageGrabber = imageGrabber;
    }

    public Component createCentrePanel() {
        JPanel outerPanel = new JPanel();
        // Two fixed columns: a 235px source list and a 390px preview. The heading added below
        // spans both.
        outerPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, "[235!][390!]", "grow, fill"));

        itsThumbnailPanel = new JPanel();
        itsThumbnailPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, "[390!]", ""));
        itsThumbnailIcon = new JLabel();

        // The list is built before the scroll pane wraps it. Building it also picks the
        // preselected source that the first preview uses.
        itsApplicationPanel = createSelectApplicationPanel();

        itsApplicationScrollPane2 = new EnhancedScrollPane(itsApplicationPanel);
        // Entries have fixed widths, so horizontal scrolling is turned off and the vertical bar
        // sits on the left.
        itsApplicationScrollPane2.setScrollbarOnLeft(true);
        itsApplicationScrollPane2.setCompactMode(true);
        itsApplicationScrollPane2.setViewportBorder(null);
        itsApplicationScrollPane2.setBorder(null);
        itsApplicationScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        itsThumbnailPanel.add(itsThumbnailIcon, "align center");

        JLabel shareHeadingLabel = itsLabelFactory.createHeaderLabel("dialog.application.sharing.heading");
        outerPanel.add(shareHeadingLabel, "span, gap 10 0 0 10");
        outerPanel.add(itsApplicationScrollPane2);
        outerPanel.add(itsThumbnailPanel);
        return outerPanel;
    }

    /**
     * The native thumbnail is placed using coordinates taken from the main frame's size, so it has
     * to be redrawn whenever the frame resizes or moves. Show and hide events are ignored.
     */
    private ComponentListener getComponentListener() {
        ComponentListener componentListener = new ComponentListener() {

            @Override
            public void componentShown(ComponentEvent e) {

            }

            @Override
            public void componentResized(ComponentEvent e) {
                updatePreviewImage();
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                updatePreviewImage();
            }

            @Override
            public void componentHidden(ComponentEvent e) {

            }
        };
        return componentListener;
    }

    public Component createChooseScreenShareSourcePanel() {

        itsPanel = new JPanel();
        // The centre row grows to fill the space, and the footer row keeps its preferred height.
        itsPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutNoOffsets, "[grow,fill]", "[grow, fill][]"));

        itsPanel.add(createCentrePanel());
        itsPanel.add(createFooterPanel());
        // This registration is paired with the removal in close. Without that removal, preview
        // redraws would go on after the chooser is gone.
        itsGui.getMainFrame().addComponentListener(itsComponentListener);

        // Draws the first preview for the preselected source, which is either display 0 or the
        // source of the active screen share.
        updatePreviewImage();

        return itsPanel;
    }

    /**
     * Runs on cancel and on an allowed OK. The native thumbnail is removed only if one was ever
     * displayed.
     */
    private void close() {
        if (itsCurrentSelectedItem != null) {
            itsPlatform.removeThumbnail(itsCurrentSelectedItem);
        }
        itsGui.getMainFrame().removeComponentListener(itsComponentListener);
        itsGui.displayInitialHelperIfCriteriaMet();
    }

    private BottomGradientButtonPanel createFooterPanel() {
        BottomGradientButtonPanel panel = new BottomGradientButtonPanel();

        Action okButtonAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                okAction();
            }

        };
        itsOkButton = itsButtonFactory.createDialogButton("newsession.ok", okButtonAction);
        panel.addOk(itsOkButton);
        Action cancelButtonAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                cancelAction();
            }
        };
        itsCancelButton = itsButtonFactory.createDialogButton("newsession.cancel", cancelButtonAction);
        panel.addCancel(itsCancelButton);

        return panel;
    }

    private JPanel createSelectApplicationPanel() {
        // The default preselection is display 0. If a share is active and has a screen share, its
        // source is preselected instead.
        itsSharingSource = new ScreenShareSource();
        itsSharingSource.setDisplay(0);
        if (itsApplication.getScreenShareManager().isSharing()) {
            IScreenShare screenShare = itsApplication.getScreenShareManager().getActiveScreenShare();
            if (screenShare != null) {
                itsSharingSource = screenShare.getScreenShareSource();
            }
        } else {
            itsCurrentSelectedItem = null;
        }
        JPanel applicationPanel = new JPanel(new MigLayout("insets 0, gap 0, hidemode 2, wrap", "[grow, fill]"));
        // A display gets an entry only if both the display manager and AWT know it. For example,
        // if the manager reports 3 displays and AWT reports 2 screen devices, 2 entries are
        // listed.
        int numberOfDisplays = Math.min(itsDisplayManager.getNumberOfDisplays(), GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices().length);
        for (int displayId = 0; displayId < numberOfDisplays; displayId++) {
            Dimension dim = itsDisplayManager.getDisplayDimensions(displayId);
            // Display numbers shown to the user are 1-based, so display id 0 appears as number 1.
            String displayString = itsResources.getString("dialog.application.sharing.display") + " " + (displayId + 1);
            JPanel panelForDisplay = createMenuEntry(itsResources.getImage("icon_screen"),
                    displayString,
                    "(" + dim.width + " x " + dim.height + ")",
                    new ScreenShareSource(displayId));
            applicationPanel.add(panelForDisplay);

            // If no entry matches, itsSelectedPanel stays unset. The first click in mouseReleased
            // then sets it.
            if (itsSharingSource.getIsShowDisplay() && itsSharingSource.getDisplay() == displayId) {
                itsSelectedPanel = panelForDisplay;
                itsSelectedPanel.setBackground(NewStyleConstants.kContactsSelectedBackground);
            }
        }

        // Only displays are offered unless the user may see application sharing
        if (!itsApplication.getCurrentUser().getProfile().isToSeeApplicationSharing()) {
            return applicationPanel;
        }
        // Without application sharing support, no application windows can be listed.
        if (itsApplicationSharingSupport == null) {
            return applicationPanel;
        }
        List<IApplicationSharingSupport.RunningApplicationData> applications = itsApplicationSharingSupport.getRunningApplications(false);
        // The list returned by the support object may be changed in place here.
        applications = specialCasePrunePowerpointWindows(applications);

        for (IApplicationSharingSupport.RunningApplicationData application : applications) {
            IApplicationSharingSupport.ApplicationWindowImage icon = itsApplicationSharingSupport.getIcon(application.itsUniqueId);
            BufferedImage iconImage;
            // Windows whose display name equals the app name, or whose full name contains the app
            // name followed by " Chat -", get the app's own 32px icon.
            if (application.itsDisplayName.equalsIgnoreCase(itsResources.getString("app.name").trim()) || application.itsFullName.indexOf(itsResources.getString("app.name").trim() + " Chat -") != -1) { // the window belongs to this application itself
                iconImage = ImageFileLoader.toBufferedImageFromRgbImage(itsResources.getIcon("icon_32").getImage()); // we display a nicer icon instead
            } else {
                if (icon == null) { // no icon available, fall back to the default one
                    iconImage = ImageFileLoader.toBufferedImageFromRgbImage(itsResources.getIcon("icon").getImage());
                } else {
                    iconImage = icon.itsImage;
                }
            }
            // for a specific window, display application name and window name (filename part of title)
            // for other (eg full screen) windows, just show the title...
            String text1 = application.itsFullName;
            String text2 = "";
            // A title containing " - " becomes two lines: the app name cut to 18 characters and
            // the file name cut to 20. Otherwise only the display name, cut to 18, is shown and
            // the second line is empty.
            if (text1.contains(" - ")) {
                text1 = application.itsAppName;
                text1 = TextUtil.truncateString(text1, 18);
                text2 = application.itsFileName;
                text2 = TextUtil.truncateString(text2, 20);
            } else {
                text1 = application.itsDisplayName;
                text1 = TextUtil.truncateString(text1, 18);
            }

            JPanel panelforDisplay = createMenuEntry(iconImage, text1, text2, new ScreenShareSource(application));
            applicationPanel.add(panelforDisplay);

            // Highlights the entry whose unique id matches the preselected application. This
            // relies on getApplication being set whenever getIsShowApplication is true.
            if (itsSharingSource.getIsShowApplication() && itsSharingSource.getApplication().itsUniqueId.equals(application.itsUniqueId)) {
                itsSelectedPanel = panelforDisplay;
                itsSelectedPanel.setBackground(NewStyleConstants.kContactsSelectedBackground);
            }

        }
        return applicationPanel;
    }

    @SuppressWarnings("serial")
    private JPanel createMenuEntry(final BufferedImage icon, String name, String description, final ScreenShareSource screenShareSource) {
        final JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("insets " + kTopInset + " " + kLeftInset + " " + kBottomInset + " " + kRightInset + ", gap 0, wrap, hidemode 2",
                "20![align center]12![144!]", "[20!][30!]"));
        panel.setBackground(NewStyleConstants.kContactsBackground);
        panel.setBorder(new ContactsListItemBorder());
        panel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        final JLabel avatar = new JLabel();
        avatar.setIcon(new ImageIcon(icon));

        final JLabel contactName = NewLabelFactory.createContactNameLabel();
        contactName.setText(name);
        final JLabel status = NewLabelFactory.createContactStatusLabel();
        status.setText(description);

        MouseAdapter mouseAdapter = new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent arg0) {
                // Only left-button releases inside the entry count, so pressing and then dragging
                // off the entry selects nothing.
                if (!SwingUtilities.isLeftMouseButton(arg0)) {
                    return;
                }
                if (!panel.contains(arg0.getPoint())) {
                    return;
                }
                // The source is stored before branching, so a double click shares the entry that
                // was clicked even though its highlight is not repainted.
                itsSharingSource = screenShareSource;
                if (arg0.getClickCount() == 2) {
                    okAction();
                } else {
                    updatePreviewImage();
                    if (itsSelectedPanel != null) {
                        itsSelectedPanel.setBackground(NewStyleConstants.kContactsBackground);
                    }
                    itsSelectedPanel = panel;
                    itsSelectedPanel.setBackground(NewStyleConstants.kContactsSelectedBackground);
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                panel.setBackground(NewStyleConstants.kContactsRolloverBackground);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // After a rollover, the selected entry gets its selected colour back and every
                // other entry gets the normal colour.
                if (panel == itsSelectedPanel) {
                    panel.setBackground(NewStyleConstants.kContactsSelectedBackground);
                } else {
                    panel.setBackground(NewStyleConstants.kContactsBackground);
                }
            }
        };
        panel.addMouseListener(mouseAdapter);

        panel.add(avatar, "spany 2");
        panel.add(contactName, "y 10");
        panel.add(status, "y 26");

        return panel;
    }

    private List<IApplicationSharingSupport.RunningApplicationData> specialCasePrunePowerpointWindows(List<IApplicationSharingSupport.RunningApplicationData> applications) {
        // If both a "[name]" and a "name" entry exist, remove the first "name" entry found
        for (IApplicationSharingSupport.RunningApplicationData testdata : applications) {
            if (testdata.itsDisplayName.startsWith("[") && testdata.itsDisplayName.endsWith("]")) {
                // Strips the surrounding brackets. Matching against the other entries ignores
                // case.
                String testString = testdata.itsDisplayName.substring(1, testdata.itsDisplayName.length() - 1);
                for (IApplicationSharingSupport.RunningApplicationData itemToRemove : applications) {
                    if (itemToRemove == testdata) {
                        continue; // we can't remove ourself
                    }
                    if (itemToRemove.itsDisplayName.equalsIgnoreCase(testString)) { // the entry named like the bracketed one without brackets
                        applications.remove(itemToRemove);
                        return applications; // return straight away, the list was modified during iteration
                    }
                }
            }

        }

        return applications;
    }

    protected void cancelAction() {
        // Closes without calling the callback, so no sharing source is set.
        close();
    }

    private void updatePreviewImage() {
        // With the desktop window manager and an earlier thumbnail, the old thumbnail is
        // unregistered first so it is not left drawn over the frame.
        if (!itsPlatform.isDesktopWindowManagerSupported() || itsCurrentSelectedItem == null) {
        } else {
            WindowsThumbnailOperations.getInstance().unregisterThumbnail(itsGui.getMainFrame(), itsCurrentSelectedItem);
        }
        // The paint area is fitted to the source's own size: the display dimensions, or the window
        // bounds for an application.
        Rectangle dimensions = new Rectangle();
        if (itsSharingSource.getIsShowDisplay()) {
            Dimension dim = itsDisplayManager.getDisplayDimensions(itsSharingSource.getDisplay());
            dimensions = calculatePaintArea(itsThumbnailPanel, new Rectangle(dim));
        } else {
            IApplicationSharingSupport.RunningApplicationData applicationData = itsSharingSource.getApplication();
            Rectangle dim = applicationData.getWindowBounds();
            if (applicationData.itsMinimised) {
                // Only the 4:3 proportion of this size affects the paint area, because minimised
                // windows have no usable bounds.
                dim = new Rectangle(1024, 768); // placeholder size for minimised windows
            }
            dimensions = calculatePaintArea(itsThumbnailPanel, dim);

        }

        // Applications with desktop window manager support get a native thumbnail and the label is
        // hidden. Displays, and applications without that support, are drawn into the label.
        if (itsSharingSource.getIsShowApplication()) {
            if (itsPlatform.isDesktopWindowManagerSupported()) {
                itsThumbnailIcon.setVisible(false);

                itsCurrentSelectedItem = itsSharingSource.getApplication().itsUniqueId;

                // position the native thumbnail over the preview area of the main frame
                final Point coordinateMove = new Point(itsGui.getMainFrame().getWidth() / 2 - 60 - 30, itsGui.getMainFrame().getHeight() / 2 - 76 - 38);
                // Continuing the example with a paint area at (0,46), the thumbnail is placed at x
                // = 0+410+3 = 413 and y = 46+286-20 = 312, at the paint area's size.
                Rectangle rectPosition = new Rectangle(dimensions.x + coordinateMove.x + 3, dimensions.y + coordinateMove.y - 20, dimensions.width, dimensions.height);
                itsPlatform.DisplayThumbnail(itsCurrentSelectedItem, rectPosition);
            } else { // without the desktop window manager the preview is drawn into the label
                itsThumbnailIcon.setVisible(true);
                if (itsSharingSource.getApplication().itsMinimised) {
                    itsThumbnailIcon.setText(itsResources.getString("view.app.sharing.choose.app.minimised"));
                    itsThumbnailIcon.setIcon(null);
                    itsThumbnailIcon.setBorder(null);
                } else {

                    // Captures the window within its current bounds and scales it to fit the paint
                    // area, keeping its proportions.
                    BufferedImage image = scaleImage(itsApplicationSharingSupport.getApplicationImage(itsSharingSource.getApplication().itsUniqueId, itsSharingSource.getApplication()
                            .getWindowBounds()).itsImage, dimensions.width, dimensions.height);
                    itsThumbnailIcon.setText("");
                    itsThumbnailIcon.setIcon(new ImageIcon(image));
                    itsThumbnailIcon.setBorder(BorderFactory.createLineBorder(NewStyleConstants.kLighterGreyText));
                }
            }
        } else {
            // Non-application sources, meaning displays, are grabbed through the image grabber and
            // scaled the same way.
            BufferedImage image = scaleImage(itsImageGrabber.grabImage(itsSharingSource, false), dimensions.width, dimensions.height);
            itsThumbnailIcon.setVisible(true);
            itsThumbnailIcon.setText("");
            itsThumbnailIcon.setIcon(new ImageIcon(image));

        }
    }

    /**
     * Returns the size and centring offset for a source inside the preview panel. It only ever
     * shrinks the source, never enlarges it.
     */
    private Rectangle calculatePaintArea(JPanel tumbnailPanelForSize, Rectangle originalSize) {
        // set thumbnail image paint area to the usable area, minus border and insets
        int paintWidth = (tumbnailPanelForSize.getWidth()) - 25;
        int paintHeight = (tumbnailPanelForSize.getHeight()) - 25;
        if (paintWidth <= 0) {
            paintWidth = 390; // fallback value
        }
        if (paintHeight <= 0) {
            paintHeight = 312; // fallback value
        }
        Rectangle calculatedPaintArea = null;
        double newWidth = originalSize.getWidth();
        double newHeight = originalSize.getHeight();
        double scaleFactor = 0;

        double scaleX = 0;
        double scaleY = 0;
        double infillX = 0;
        double infillY = 0;
        // A source smaller than the area in both directions keeps its size and is only centred.
        // For example, 300x200 in 390x312 gives the offset (45,56).
        if (newWidth < paintWidth && newHeight < paintHeight) { // do not enlarge
            scaleX = newWidth;
            scaleY = newHeight;
            scaleFactor = 1;
        } else {
            double xRatio = paintWidth / newWidth;
            double yRatio = paintHeight / newHeight;

            // The smaller ratio makes the whole source fit. For example, 1920x1080 in 390x312
            // gives ratios 0.203 and 0.289. Scaling by 0.203 gives 390x219.375, truncated to
            // 390x219, with the offset (0,46).
            scaleFactor = Math.min(xRatio, yRatio);
            newWidth *= scaleFactor;
            newHeight *= scaleFactor;
            scaleX = (int) (newWidth);
            scaleY = (int) (newHeight);
        }
        infillX = (paintWidth - scaleX) / 2;
        infillY = (paintHeight - scaleY) / 2;

        infillX = (int) (infillX);
        infillY = (int) (infillY);

        // calculate position of application window frame in preview to draw area
        calculatedPaintArea = new Rectangle((int) (infillX), (int) (infillY), (int) (newWidth), (int) (newHeight));
        return calculatedPaintArea;
    }

    protected void okAction() {
        // The new source built from the current selection is the object that is checked, passed to
        // the callback and logged.
        ScreenShareSource source = new ScreenShareSource(itsSharingSource);
        // Check whether the selected source may be shared
        ChooseScreenShareSourceFeatureLimiter chooseScreenShareSourceFeatureLimiter = new ChooseScreenShareSourceFeatureLimiter();
        chooseScreenShareSourceFeatureLimiter.setApplication(itsApplication);
        ChooseScreenShareSourceFeatureLimiter.FeatureLimitResponse response = chooseScreenShareSourceFeatureLimiter.isAllowedToShow(source);
        // Only an allowed response calls the callback and closes. A blocked response opens an
        // upgrade prompt and leaves the chooser open for another choice.
        if (ChooseScreenShareSourceFeatureLimiter.FeatureLimitResponse.kAllowed.equals(response)) {
            itsApplicationToShareCallback.setSharingSource(source);
            PeldevikLogger.getLogger().info("Sharing With - " + source);
            close();
        } else if (ChooseScreenShareSourceFeatureLimiter.FeatureLimitResponse.kApplicationSharingBlocked.equals(response)) {
            // Application sharing is blocked
            UpgradeAction upgradeAction = new UpgradeAction("appsharing.upgrade.text", "website.application.sharing.learn.more.url", itsResources, itsGui, itsPanel);
            upgradeAction.actionPerformed(null);
        } else if (ChooseScreenShareSourceFeatureLimiter.FeatureLimitResponse.kMultiMonitorSharingBlocked.equals(response)) {
            // Multi-monitor sharing is blocked
            UpgradeAction upgradeAction = new UpgradeAction("multimonitor.upgrade.text", "website.multiple.displays.learn.more.url", itsResources, itsGui, itsPanel);
            upgradeAction.actionPerformed(null);
        }
    }

    /**
     * Scales the image into the given box while keeping its aspect ratio, by shrinking the width
     * or the height of the box.
     */
    public BufferedImage scaleImage(BufferedImage image, int width, int height) {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();

        // Compares the two aspect ratios by cross-multiplying. For example, 1920x1080 into
        // 390x219: 1920*219 = 420480 is less than 1080*390 = 421200, so the width becomes
        // 420480/1080 = 389, giving 389x219.
        if (imageWidth * height < imageHeight * width) { // re-calculate new surface size to proportional size
            width = (imageWidth * height / imageHeight);
        } else {
            height = (imageHeight * width / imageWidth);
        }

        // The result is opaque RGB, so the cleared black background shows wherever the drawn image
        // does not cover.
        BufferedImage bilinearScaleOp = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        Graphics2D g2D = bilinearScaleOp.createGraphics();
        try {
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

            g2D.setBackground(Color.BLACK); // black background behind the scaled image
            g2D.clearRect(0, 0, width, height);

            g2D.drawImage(image, 0, 0, width, height, null);
        } finally {
            // The graphics context is disposed in finally, so it is released even if drawing
            // throws.
            g2D.dispose();
        }
        return bilinearScaleOp;
    }

}
