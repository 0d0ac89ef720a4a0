/*
 * Builds and drives the Swing panel a viewer uses to watch another user's shared screen, with a
 * button bar on top and the ScreenViewer component in the centre. Setters inject the application,
 * conversation, resources, button factory and area controller. buildPanel must run after them
 * because it reads the resources, the factory and the share. Incoming images, mouse positions,
 * progress and controller changes are forwarded to the viewer and the bar. The share actions look
 * up the conversation's current share from the screen share manager instead of holding it, and
 * they swap paired buttons so that one button of each pair shows.
 */
package com.peldevik.client.gui.view.screenviewer;

import com.peldevik.client.comms.mediarelay.sharee.NullRemoteControlSender;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.screen.IRemoteControl;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.model.screen.snapshot.ISnapShotManager;
import com.peldevik.client.util.resources.IResources;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The GUI that the user can use to view the shared screen and interact with
 * the sharer's machine. It is called by the parent ShareScreenViewerView
 * class.
 * 
 * Most calls from the parent view are passed on to the screen viewer
 * component which implements the majority of the functionality of the view.
 * 
 * Note this class is not responsible for the frame to which the component is
 * attached - that is done by ShareScreenViewerFrame.
 * 
 */
public final class ShareScreenViewerGui {

	private IApplication itsApplication;

	private IShareScreenViewerAreaController itsShareScreenViewerAreaController;

	/**
	 * Created with the object so that the constructor can attach its provider and key listeners
	 * before any setter runs.
	 */
	private final ScreenViewer itsScreenViewer = new ScreenViewer();

	private IConversation itsConversation;

	private IResources itsResources;

	private ButtonFactory itsButtonFactory;

	/**
	 * Set by the first call to update and never cleared, so scale-to-fit is forced only once for
	 * each instance.
	 */
	private boolean itsGotFirstImage;

	private JPanel itsTopPanel;

	/**
	 * Holds the component returned by ScreenViewer.build, which buildPanel places in the centre of
	 * the panel.
	 */
	private JComponent itsScreenImageScrollPane;

	private JLabel itsProgressIndicatorLabel;

	/**
	 * Replaced in buildTopPanel; the label created there is the one added to the bar and written
	 * by updateControllerText.
	 */
	private JLabel itsControllerName;

	private JButton itsLeaveShareButton;

	private JButton itsRequestShareControlButton;

	private JButton itsReturnShareControlButton;

	private JButton itsScaleToFitButton;

	private JButton itsScaleOneToOneButton;

	private JButton itsSnapShotButton;

	private JButton itsFullScreenButton;

	public ShareScreenViewerGui() {

		// use the share's remote control sender, or a null sender when there
		// is no share
		itsScreenViewer.setRemoteControlProvider(new ScreenViewer.IRemoteControlProvider() {

			// Resolved on every call rather than cached, so each request reflects the share the
			// current conversation has at that moment. itsApplication and itsConversation must be
			// set before the viewer first asks.
			public IRemoteControl getRemoteControl() {
				IScreenShare theShare = itsApplication.getScreenShareManager().getScreenShareFor(itsConversation);
				if (theShare != null) {
					return theShare.getRemoteControlSender();
				}
				return new NullRemoteControlSender();
			}
		});

		itsScreenViewer.setEscapeKeyListener(new IEscapeKeyListener() {

			// Undoes FullScreenAction by showing the button bar again and returning the area to a
			// movable window. itsTopPanel is set only by buildPanel, so this relies on the panel
			// having been built.
			public void onEscapeKeyClicked() {
				itsTopPanel.setVisible(true);
				itsShareScreenViewerAreaController.makeMovableScreen();
			}

		});

		itsScreenViewer.setPrintScreenKeyListener(new IPrintScreenKeyListener() {

			// Saves on the thread that delivered the key event, unlike TakeSnapShotAction, which
			// starts its own thread. If there is no snapshot manager, the key does nothing.
			public void onPrintScreenKeyEvent() {
				ISnapShotManager theManager = itsApplication.getSnapShotManager();
				if (theManager != null) {
					theManager.saveSnapShotFile();
				}
			}

		});

	}

	public void setApplication(IApplication theApplication) {
		itsApplication = theApplication;
	}

	public void setShareScreenViewerAreaController(IShareScreenViewerAreaController theShareScreenViewerAreaController) {
		itsShareScreenViewerAreaController = theShareScreenViewerAreaController;
	}

	public void setConversation(IConversation theConversation) {
		itsConversation = theConversation;
	}

	public IConversation getConversation() {
		return itsConversation;
	}

	public void setResources(IResources theResources) {
		// Cursors come from the resources, so they are loaded as soon as the resources arrive
		// rather than in initComponents.
		itsResources = theResources;
		itsScreenViewer.initialiseCursors(itsResources);
	}

	public void setButtonFactory(ButtonFactory theButtonFactory) {
		itsButtonFactory = theButtonFactory;
	}

	/**
	 * Needs the resources and the button factory to be set first. It creates the buttons and
	 * labels but does not lay them out; buildTopPanel does that.
	 */
	protected void initComponents() {

		itsScreenViewer.setNoImageMessage(itsResources
				.getString("screen.image.pacification.text"));
		itsScreenImageScrollPane = buildViewer();

		itsLeaveShareButton = itsButtonFactory
				.createButton("screenview.leave", new LeaveShareAction(), ButtonFactory.ButtonType.Halt,
						ButtonFactory.ButtonSize.Normal);

		itsRequestShareControlButton = itsButtonFactory.createButton("screenview.requestcontrol",
				new RequestControlAction());

		itsReturnShareControlButton = itsButtonFactory.createButton("screenview.returncontrol",
				new ReturnControlAction());

		itsScaleToFitButton = itsButtonFactory.createButton(
				"screenview.zoomtofit",
				new ScaleToFitAction());

		itsScaleOneToOneButton = itsButtonFactory.createButton(
				"screenview.zoomonetoone",
				new ScaleOneToOneAction());

		itsProgressIndicatorLabel = NewLabelFactory.createDefaultLabel();

		itsSnapShotButton = itsButtonFactory.createButton(
				"screenview.snapshot",
				new TakeSnapShotAction());

		itsFullScreenButton = itsButtonFactory.createButton("screenview.fullscreen",
				new FullScreenAction());

		itsControllerName = NewLabelFactory.createDefaultLabel();
	}

	public JComponent buildPanel() {
		initComponents();
		itsTopPanel = buildTopPanel();
		// Runs after the bar exists so the controller label and the request/return buttons start
		// in the right state. It leaves them unchanged if no share or controller is found yet.
		updateControllerText();

		JPanel thePanel = new JPanel(new BorderLayout());
		thePanel.add(itsTopPanel, BorderLayout.NORTH);
		thePanel.add(itsScreenImageScrollPane, BorderLayout.CENTER);

		return thePanel;
	}

	private JComponent buildViewer() {
		return itsScreenViewer.build();
	}

	private JPanel buildTopPanel() {
		JPanel p = new JPanel();
		// hidemode 3 makes hidden components take no space, so swapping the request/return and
		// one-to-one/fit buttons leaves no gaps. The column constraints give five columns, with a
		// 7px gap before the fourth and a push gap before the fifth.
		p.setLayout(new MigLayout(
				"insets 3 8 2 5, gap 5, hidemode 3, wrap",
				"[][][]7px[]push[]"));
		p.setBackground(NewStyleConstants.kNormalBackgroundGrey);

		itsControllerName = NewLabelFactory.createDefaultLabel();

		p.add(itsLeaveShareButton);
		p.add(itsRequestShareControlButton);
		p.add(itsReturnShareControlButton);
		// Starts with control not held, so only the request button shows until
		// updateControllerText or an action swaps the pair.
		itsReturnShareControlButton.setVisible(false);

		p.add(itsScaleOneToOneButton, "push");

		p.add(itsScaleToFitButton);
		// update forces scale-to-fit on the first image, so only the one-to-one button is offered
		// at first.
		itsScaleToFitButton.setVisible(false);

		// never true: the snapshot and full screen buttons are left out of the bar
        if ("UX design todo list".length()<0) {
            p.add(itsSnapShotButton);
            p.add(itsFullScreenButton, "wrap");
        }
		p.add(itsControllerName);
		p.add(itsProgressIndicatorLabel);

		p.revalidate();

		return p;
	}

	private class LeaveShareAction extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			// A click when the conversation has no share does nothing.
			IScreenShare theScreenShare = itsApplication.getScreenShareManager()
					.getScreenShareFor(itsConversation);
			if (theScreenShare != null) {
				theScreenShare.end();
			}
		}

	}

	private class RequestControlAction extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			IScreenShare theScreenShare = itsApplication.getScreenShareManager()
					.getScreenShareFor(itsConversation);
			if (theScreenShare != null) {
				// The buttons are swapped as soon as the request is sent, without waiting for a
				// reply. A later controllerChanged can set them again through
				// updateControllerText.
				theScreenShare.requestControl();
				itsRequestShareControlButton.setVisible(false);
				itsReturnShareControlButton.setVisible(true);
			}
		}
	}

	private class ReturnControlAction extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			IScreenShare theScreenShare = itsApplication.getScreenShareManager()
					.getScreenShareFor(itsConversation);
			if (theScreenShare != null) {
				// Mirrors RequestControlAction: it releases control and shows the request button
				// again.
				theScreenShare.releaseControl();
				itsRequestShareControlButton.setVisible(true);
				itsReturnShareControlButton.setVisible(false);
			}
		}
	}

	/**
	 * Assumption made that first piece of image received is
	 * not in one:one display mode
	 */
	public void setViewerToScaleToFitMode() {
		itsScreenViewer.setDisplay1to1(false);
	}
	
	private class ScaleOneToOneAction extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			// Switches to actual-size display and offers the opposite mode, so one of the two
			// scale buttons is visible at a time.
			itsScreenViewer.setDisplay1to1(true);
			itsScaleOneToOneButton.setVisible(false);
			itsScaleToFitButton.setVisible(true);
		}

	}

	private class ScaleToFitAction extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			itsScreenViewer.setDisplay1to1(false);
			itsScaleOneToOneButton.setVisible(true);
			itsScaleToFitButton.setVisible(false);
		}

	}

	private class TakeSnapShotAction extends AbstractAction {

		public void actionPerformed(ActionEvent ae) {
			// save the screen snapshot in another thread, off the event thread
			Thread t = new Thread(new Runnable() {

				public void run() {
					// get a local reference to avoid nullpointer
					ISnapShotManager theManager = itsApplication
							.getSnapShotManager();
					if (theManager != null)
					{
						theManager.saveSnapShotFile();
					}
				}

			});
			t.start();
		}
	}

	private class FullScreenAction extends AbstractAction {
		public void actionPerformed(ActionEvent ae) {
			// Hides the bar so the image gets the whole area. The escape key listener set in the
			// constructor shows it again.
			itsTopPanel.setVisible(false);
			itsShareScreenViewerAreaController.makeFullScreen();
		}
	}

	/**
	 * Sets the bar text and chooses which control button shows, based on the share's controller.
	 * If the sharer still controls, the label is a single space and Request shows. If the local
	 * user controls, the "you" text and Return show. Otherwise the text carries the controller's
	 * nickname and Request shows.
	 */
	private void updateControllerText() {
		// Null until initComponents runs, so calls before buildPanel are ignored.
		if (itsControllerName == null) {
			return;
		}
		IScreenShare theScreenShare = itsApplication.getScreenShareManager().getScreenShareFor(
				itsConversation);
		if (theScreenShare == null) {
			return;
		}
		IPerson theController = theScreenShare.getController();
		IPerson theSharer = theScreenShare.getSharer();
		if (theController == null) {
			return; // not yet initialised
		}
		if (theController.equals(theSharer)) {
			itsControllerName.setText(" ");
			itsRequestShareControlButton.setVisible(true);
			itsReturnShareControlButton.setVisible(false);
		} else if (theController.isMe()) {
			String theString = itsResources
					.getString("messages.info.screensharesignal.screensharecontrolaccepted.sharee.you");
			itsControllerName.setText(theString);
			itsRequestShareControlButton.setVisible(false);
			itsReturnShareControlButton.setVisible(true);
		} else {
			String theString = itsResources.formatString(
					"messages.info.screensharesignal.screensharecontrolaccepted.sharee.other",
					theController.getNickname());
			itsControllerName.setText(theString);
			itsRequestShareControlButton.setVisible(true);
			itsReturnShareControlButton.setVisible(false);
		}
	}

	public void shareEnded() {
		if (itsScreenViewer != null) {
			itsScreenViewer.shareEnded();
		}
		// Window positions are stored before dispose so they are read while the frame still
		// exists.
		itsShareScreenViewerAreaController.storeWindowPositions();
		itsShareScreenViewerAreaController.dispose();
	}
	
	public void update(BufferedImage theImage) {
		// On the first image, the viewer is put in fit mode to match the initially visible
		// one-to-one button. Later images keep whatever mode the user picked.
		if (!itsGotFirstImage) {
			itsGotFirstImage = true;
			
			//if first piece of the image has been received then it should
			//be scaled to fit
			this.setViewerToScaleToFitMode();
		}
		itsScreenViewer.setImage(theImage);
	}

	public void updateMousePosition(Point theMousePos) {
		itsScreenViewer.setMousePosition(theMousePos);
	}

	public void updateProgress(int theProgress) {
		// For example, 42 is shown as "42%"; no range check is made.
		itsProgressIndicatorLabel.setText(Integer.toString(theProgress) + "%");
	}

	public void controllerChanged(boolean theControllerIsMe) {
		// The viewer's control flag is set first. Then the bar text and buttons are refreshed from
		// the share itself rather than from the flag.
		itsScreenViewer.setHasControl(theControllerIsMe);
		updateControllerText();
	}

	public void switchConversation(IConversation theOldConversation,
			IConversation theNewConversation) {
		// Acts only when this viewer is on the old conversation. Both the gui and its area
		// controller are moved, so later share lookups use the new conversation.
		if (itsConversation.equals(theOldConversation)) {
			setConversation(theNewConversation);
			itsShareScreenViewerAreaController.setConversation(theNewConversation);
		}
	}

	public void bringToFront() {
		itsShareScreenViewerAreaController.makeFrameVisible();
	}

}
