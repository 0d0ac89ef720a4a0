/*
 * Slides one notification window in from a screen edge, holds it there, slides it back out and
 * removes it. start() computes a stacked resting spot from the shared Notifications collection,
 * opens an undecorated dialog holding the model's view, and starts a Swing Timer whose ticks drive
 * the state machine in actionPerformed. When the slide-out ends, the model's timedOut() runs and
 * the collection's cancel(model) disposes the window. cancel() can also end it at any stage.
 */
package com.peldevik.client.gui.components.notifications;

import com.peldevik.client.gui.lookandfeel.StyleGuide;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.Timer;

/**
 * This class represents a notification object.  It is created for an INotificationModel object that represents the notification
 * model to be displayed.  When start() is called, a JDialog object is created together with the GUI component that represents
 * the notification.  When cancel() is called, the notification is closed and removed.
 * 
 */
public class Notification implements ActionListener {

	private Notifications itsNotifications;
	private NotificationAnimationParameters itsAnimationParameters;
	private INotificationModel itsNotificationModel;
	private JDialog itsWindow;
	private Timer itsTimer;
	/**
	 * Vertical screen positions: the start is just off screen and the end is the resting spot. The
	 * current position is a double so fractional steps accumulate before updateLocation truncates
	 * it.
	 */
	private int itsStartPos;
	private int itsEndPos;
	private double itsCurrentPos;
	private int itsXPos;
	
	private static final int kNotStarted = 0;
	private static final int kRising = 1;
	private static final int kDisplaying = 2;
	private static final int kSetting = 3;
	private static final int kFinished = 4;
	private int itsState = kNotStarted;
	
	/**
	 * A slide therefore takes 250 / 50 = 5 ticks.
	 */
	private static final int kAnimationStepTimeInMsec = 50;
	private static final int kAnimationDurationInMsec = 250;

	
	/**
	 * creates a notification with the given model, animation parameters and notifications collection
	 * @param aNotificationModel - model of notification
	 * @param aNotificationAnimationParameters - animation parameters 
	 * @param aNotifications - collection of notifications
	 */
	public Notification(INotificationModel aNotificationModel, NotificationAnimationParameters aNotificationAnimationParameters, Notifications aNotifications) {
		
		itsNotificationModel = aNotificationModel;
		itsAnimationParameters = aNotificationAnimationParameters;
		itsNotifications = aNotifications;
	}
	
	/**
	 * begins the translation of the notification into view on the screen
	 * @param bFocus - true if notification window should be a focusable window
	 */
	public void start(boolean bFocus) {

		// Through Notifications.start this notification is already in the collection, so its own
		// height is counted in the stacking sum. Positions must exist before the window is placed.
		calculatePositions();
		itsState = kRising;
		
		JComponent aView = itsNotificationModel.createView();
		
		itsWindow = new JDialog();
		itsWindow.setUndecorated(true);
		itsWindow.setResizable(false);
		itsWindow.setFocusableWindowState(bFocus);
		itsWindow.setFocusable(bFocus);
		itsWindow.getContentPane().add(aView);
		itsWindow.setBackground(StyleGuide.kWhite);
		itsWindow.pack();
		itsWindow.setSize(itsNotificationModel.getSize());
		
	    setAlwaysOnTop();

		itsWindow.setLocation(itsXPos, itsStartPos);
		itsWindow.setVisible(true);

		itsTimer = new Timer(kAnimationStepTimeInMsec, this);
		// Coalescing merges backed-up ticks rather than replaying them in a burst.
		itsTimer.setCoalesce(true);
		itsTimer.start();
	}
	
	/**
	 * stops the creation/existance of the given notification
	 */
	public void cancel() {
		
		// Allows cancel before start() and a repeated cancel, as when the collection cancels after
		// the slide-out.
		if (itsWindow == null) {
			return;
		}
		itsTimer.stop();
		itsWindow.setVisible(false);
		itsWindow.dispose();
		itsWindow = null;
		itsState = kFinished;
	}	

	public INotificationModel getModel() {
		return itsNotificationModel;
	}
	
	public void actionPerformed(ActionEvent e) {

		switch (itsState) {

		case kRising:
			animateNotificationRising();
			break;

		case kDisplaying:
			startNotificationSetting();
			break;
			
		case kSetting:
			animateNotificationSetting();
			break;
		}
	}

	private void animateNotificationRising() {

		// The sign of the increment sets the direction: a positive value from the bottom moves up,
		// and a negative value from the top moves down. Reaching or passing the end snaps the
		// position to itsEndPos.
		itsCurrentPos -= calculatePositionIncrement();
		if (hasReachedZenith()) {
			startDisplayingNotification();
		}
		
		updateLocation();
	}

	private void startDisplayingNotification() {

		itsState = kDisplaying;
		itsCurrentPos = itsEndPos;
		startOnScreenTimer();
	}

	private void startNotificationSetting() {
		
		itsState = kSetting;
		// Runs after the on-screen delay. The 50 ms delay paces the slide-out ticks.
		itsTimer.setDelay(kAnimationStepTimeInMsec);
	}

	private void animateNotificationSetting() {

		itsCurrentPos += calculatePositionIncrement();
		if (hasReachedNadir()) {
			// The window is not moved on this tick; the collection's cancel disposes it.
			endNotificationAnimation();
			return;
		}
		updateLocation();
	}

	private void endNotificationAnimation() {

		itsState = kFinished;
		itsNotificationModel.timedOut();
		itsNotifications.cancel(itsNotificationModel);
	}

	private void startOnScreenTimer() {

		int aMsecOnScreen = getMsecOnScreen();
		// kForever (0 seconds) stops the timer, so the window stays at rest until cancel() is
		// called.
		if (aMsecOnScreen == INotificationModel.kForever) {
			itsTimer.stop();
			return;
		}
		itsTimer.setInitialDelay(aMsecOnScreen);
		itsTimer.restart();
	}

	private void updateLocation() {

		itsWindow.setLocation(itsXPos, (int)itsCurrentPos);
	}

	private int getMsecOnScreen() {

		return 1000 * itsNotificationModel.getSecondsOnScreen();
	}

	private boolean hasReachedNadir() {

		if (itsAnimationParameters.isFromBottom()) {
			return (itsCurrentPos >= itsStartPos);
		}
		
		return (itsCurrentPos <= itsStartPos);
	}

	private boolean hasReachedZenith() {

		if (itsAnimationParameters.isFromBottom()) {
			return (itsCurrentPos <= itsEndPos);
		}
		
		return (itsCurrentPos >= itsEndPos);
	}

	/**
	 * Example: from the bottom with start 800 and end 690, each tick moves (800 - 690) / 5 = 22
	 * pixels. From the top the sign is negative.
	 */
	private double calculatePositionIncrement() {

		double aStepsToEndPos = kAnimationDurationInMsec / kAnimationStepTimeInMsec; 
		
		if (itsAnimationParameters.isFromBottom()) {
			return (itsStartPos - itsEndPos) / aStepsToEndPos;
		}
		
		return -((itsEndPos - itsStartPos) / aStepsToEndPos);
	}

	private void calculatePositions() {
		
		final Rectangle aBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		final int aMaxHeight =  aBounds.height - itsAnimationParameters.getEndOffsetInPixels();
		final int kEndOffset = itsAnimationParameters.getEndOffsetInPixels();
		int aHeight = kEndOffset;
		
		// Adds each collected notification's height to the end offset. Example: an offset of 10
		// and two 100-pixel notifications give 210, so at the bottom of an 800-pixel area the new
		// one rests at 590, above the first at 690. Passing the area height minus the offset
		// restarts the sum at the offset plus this notification's height, which is the first slot.
		for (Iterator anIt = itsNotifications.getNotifications().iterator(); anIt.hasNext(); ) {
			Notification aNotif = (Notification)anIt.next();
			aHeight += aNotif.getModel().getSize().height;
			
			if (aHeight > aMaxHeight) {
				aHeight = kEndOffset + getModel().getSize().height;
			}
		}
		
		if (itsAnimationParameters.isFromBottom()) {
			itsStartPos = aBounds.height;
			itsCurrentPos = itsStartPos; 
			itsEndPos = aBounds.height - aHeight;
		}
		else {
			// From the top it starts fully above the screen and rests with its bottom edge aHeight
			// pixels down.
			itsStartPos = -itsNotificationModel.getSize().height;
			itsCurrentPos = itsStartPos;
			itsEndPos = aHeight - itsNotificationModel.getSize().height;
		}
		
		itsXPos = aBounds.width - itsNotificationModel.getSize().width;
	}
	
	
	private void setAlwaysOnTop() {

	    try {

	      // Called by reflection. Any failure is ignored, and the window is then not kept on top.
	      final Method aMethod = itsWindow.getClass().getMethod("setAlwaysOnTop", // $NON-NLS-1$
	          new Class[] { boolean.class });

	      if (aMethod != null) {
	        aMethod.invoke(itsWindow, new Object[] { Boolean.TRUE });
	      }

	    }
	    catch (final Exception ex) {
	      // ignore
	    }

	}
}
