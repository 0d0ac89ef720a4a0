/*
 * Defines the base for one notification card: a panel with a header title, an optional dismiss
 * button and a content area that subclasses fill. Collaborators are injected through the setters,
 * then initComponents builds the widgets once and calls the subclass hook initContents before
 * assembling them. update re-reads the subclass's title, dismissibility and level and recolours
 * the title, background and custom border to match. Dismissing hands the notification back to its
 * manager for removal.
 */
package com.peldevik.client.gui.view.actionbar.notification;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.util.resources.IResources;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.AbstractBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Generic main notification class.
 * 
 */
public abstract class ActionBarNotification {
	/**
	 * Injected by the setters below; itsButtonFactory must be set before initComponents runs, and
	 * itsNotificationManager before the dismiss button is pressed.
	 */
	protected IResources itsResources;
	protected ButtonFactory itsButtonFactory;
	protected NewLabelFactory itsLabelFactory;
	protected ActionBarNotificationManager itsNotificationManager;

	private JLabel itsTitleLabel;
	private JPanel itsMainPanel;
	private JButton itsDismissButton;
	private ActionBarNotificationBorder itsBorder;
	/**
	 * Built by createContentPanel before initContents runs, so subclasses can add their widgets to
	 * it there.
	 */
	protected JPanel itsContentPanel;

	public void setButtonFactory(ButtonFactory buttonFactory) {
		itsButtonFactory = buttonFactory;
	}

	public void setLabelFactory(NewLabelFactory labelFactory) {
		itsLabelFactory = labelFactory;

	}

	public void setResources(IResources resources) {
		itsResources = resources;
	}

	public void setNotificationManager(
			ActionBarNotificationManager notificationManager) {
		itsNotificationManager = notificationManager;
	}

	public void initComponents() {
		// Makes initialisation idempotent: a second call keeps the existing widgets instead of
		// rebuilding them.
		if (itsMainPanel != null) {
			return;
		}

		// Two columns, the first 200 to 300 pixels wide and stretched, and wrap after the second
		// column: row one holds title and dismiss button, row two the content spanning both;
		// hidemode 2 collapses hidden components to zero size.
		itsMainPanel = new JPanel(
				new MigLayout(
						"insets 5, gap 0, wrap, hidemode 2, nocache",
						"[200::300, grow, fill][]", "[][]"));
		itsTitleLabel = NewLabelFactory.createHeaderLabel();
		itsContentPanel = createContentPanel();
		itsDismissButton = itsButtonFactory.createIconButton("close_conv",
				"actionbar.notification.dismiss", new DismissAction());
		itsBorder = new ActionBarNotificationBorder();

		// Runs after the content panel exists but before it is added, so subclasses populate an
		// empty, already-created panel.
		initContents();

		itsMainPanel.add(itsTitleLabel);
		itsMainPanel.add(itsDismissButton);
		itsMainPanel.add(itsContentPanel, "span 2");

		itsMainPanel.setBorder(itsBorder);

		// Applies the first title, colours and dismiss visibility, which the widgets above were
		// created without.
		update();
	}

	public void update() {
		// Subclass details are refreshed first, so the shared parts below reflect the same state.
		updateContents();
		itsDismissButton.setVisible(isDismissible());

		itsTitleLabel.setText(getTitle());

		// Any level other than Error or Warning, including Info, takes the info colours in the
		// default branch.
		switch (getNotificationLevel()) {
		case Error:
			itsTitleLabel
					.setForeground(NewStyleConstants.kFlatBackgroundErrorTitle);
			itsMainPanel.setBackground(NewStyleConstants.kFlatBackgroundError);
			itsBorder.setColour(NewStyleConstants.kFlatBackgroundErrorBorder);
			break;
		case Warning:
			itsTitleLabel
					.setForeground(NewStyleConstants.kFlatBackgroundWarningTitle);
			itsMainPanel
					.setBackground(NewStyleConstants.kFlatBackgroundWarning);
			itsBorder.setColour(NewStyleConstants.kFlatBackgroundWarningBorder);
			break;
		default:
			itsTitleLabel
					.setForeground(NewStyleConstants.kFlatBackgroundInfoTitle);
			itsMainPanel.setBackground(NewStyleConstants.kFlatBackgroundInfo);
			itsBorder.setColour(NewStyleConstants.kFlatBackgroundInfoBorder);
			break;
		}

	}

	public JComponent getComponent() {
		return itsMainPanel;
	}

	/**
	 * @return the title to show the user
	 */
	public abstract String getTitle();

	/**
	 * Perform initialisation of the sub class.
	 */
	protected abstract void initContents();

	/**
	 * {@link #update()} jump in here to update content specific details.
	 */
	protected abstract void updateContents();

	/**
	 * @return true if the current notification can be dismissed
	 */
	protected boolean isDismissible() {
		// Default lets every notification be dismissed; subclasses override to hide the button.
		return true;
	}

	public ActionBarNotificationManager.NotificationLevel getNotificationLevel() {
		// Default level; the manager also uses it for sort order and for the action bar's colour.
		return ActionBarNotificationManager.NotificationLevel.Info;
	}

	/**
	 * Identity used by the manager: two notifications returning the same key are treated as one.
	 */
	public abstract String getNotificationKey();

	/**
	 * Creates the transparent panel holding the notification contents.
	 */
	protected JPanel createContentPanel() {
		JPanel contentPanel = new JPanel(new MigLayout("insets 0, gap 5, nocache"));
		contentPanel.setOpaque(false);
		return contentPanel;
	}

	private class DismissAction extends AbstractAction {
		public void actionPerformed(ActionEvent ae) {
			doDismissAction();
		}
	}

	protected void doDismissAction() {
		// Removes by key, so any stored notification sharing this key is removed too.
		itsNotificationManager.removeNotification(this);
	}

	/**
	 * Draws a one-pixel line on the left, right and bottom edges but none on top, matching the
	 * insets reported below.
	 */
	private class ActionBarNotificationBorder extends AbstractBorder {
		private Color itsColour = Color.BLACK;

		public void setColour(Color aColour) {
			itsColour = aColour;
		}

		@Override
		public Insets getBorderInsets(Component c) {
			// Delegates with a fresh Insets so the overload below is the single place the sizes
			// are defined.
			return getBorderInsets(c, new Insets(0, 0, 0, 0));
		}

		@Override
		public Insets getBorderInsets(Component c, Insets insets) {
			insets.top = 0;
			insets.bottom = 1;
			insets.right = 1;
			insets.left = 1;
			return insets;
		}

		@Override
		public boolean isBorderOpaque() {
			return true;
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y,
				int width, int height) {
			g.setColor(itsColour);
			g.drawLine(x, y, x, y + height - 1);
			g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
			// Height minus one places the line on the last pixel row inside the component.
			g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		}

	}

}
