package com.peldevik.client.gui.components.notifications;

import com.peldevik.client.gui.sound.SoundManager;
import com.peldevik.client.platform.IPlatform;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.Timer;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.jdesktop.animation.timing.interpolation.PropertySetter;

/**
 * The notification object that controls its position, animation, etc.
 * 
 */
public class Notification {
    private INotificationModel itsNotificationModel;
    private JDialog itsWindow;
    private Animator itsRisingAnimator;
    private Animator itsSettingAnimator;
    private int itsEndPos;
    private int itsStartPos;
    private Timer itsTimer;
    private Notifications itsNotifications;
    private NotificationAnimationParameters itsAnimationParameters;
    private int itsXPos;
    private SoundManager itsSoundManager;
    private IPlatform itsPlatform;

    /**
     * Constructor
     * @param notificationModel
     * @param animationParameters
     * @param notifications
     * @param aPlatform
     * @param aSoundManager
     */
    public Notification(INotificationModel notificationModel, NotificationAnimationParameters animationParameters,
            Notifications notifications, IPlatform aPlatform, SoundManager aSoundManager) {
        itsNotificationModel = notificationModel;
        itsAnimationParameters = animationParameters;
        itsNotifications = notifications;
        itsPlatform = aPlatform;
        itsSoundManager = aSoundManager;
    }

    /**
     * Positions are computed before the window is shown, so stacking uses the notifications
     * already listed, which includes this one since Notifications.start adds it first.
     */
    public void start(boolean aForceFocusOnWindow)  {
        calculateStartAndEndPositions();
        JComponent view = itsNotificationModel.createView();
        itsWindow = new JDialog();
        itsWindow.setUndecorated(true);
        itsWindow.setResizable(false);
        // When false the popup window never takes focus from the user's current window.
        itsWindow.setFocusableWindowState(aForceFocusOnWindow);
        itsWindow.setFocusable(aForceFocusOnWindow);
        itsWindow.add(view);
        itsWindow.pack();
        itsWindow.setSize(itsNotificationModel.getSize());

        setAlwaysOnTop();

        itsWindow.setLocation(itsXPos, itsStartPos);
        itsWindow.setVisible(true);

        // Force focus to be not granted to a clicked button
        itsPlatform.setWindowShouldGainFocusWhenClicked(itsWindow, false);

        // Slide back out; when it ends the model is told it timed out and the notification removes
        // itself.
        itsSettingAnimator = createAnimator(itsEndPos, itsStartPos, new TimingTargetAdapter() {
            @Override
            public void end() {
                finishDisplayingNotification();
            }
        });

        // One-shot timer that starts the slide-out after the on-screen time.
        itsTimer = new Timer(getMsecOnScreen(), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                itsSettingAnimator.start();
            }
        });
        itsTimer.setRepeats(false);

        // The slide-in runs first; the on-screen timer starts only when it ends.
        itsRisingAnimator = createAnimator(itsStartPos, itsEndPos, new TimingTargetAdapter() {
            @Override
            public void end() {
                startOnScreenTimer();
            }
        });
        itsRisingAnimator.start();
    }

    private Animator createAnimator(int aFromPos, int aToPos, TimingTarget aCallback) {
        // Property name matches setNotificationPosition, which the animator calls by reflection.
        PropertySetter propSetter = new PropertySetter(this, "notificationPosition", new Integer[] {
                aFromPos, aToPos
        });
        // Each slide lasts 300ms, accelerating over the first 30% and decelerating over the last
        // 20%.
        Animator animator = new Animator(300, propSetter);
        animator.addTarget(aCallback);
        animator.setAcceleration(0.3f);
        animator.setDeceleration(0.2f);
        return animator;
    }

    /**
     * Set position of the notification
     * @param notificationPosition
     */
    public void setNotificationPosition(int notificationPosition) {
        itsWindow.setLocation(itsXPos, notificationPosition);
        itsWindow.repaint();
    }

    /**
     * Start timer for notification lifecycle
     */
    private void startOnScreenTimer() {
        // Zero seconds is kForever: the timer never starts and the notification stays until
        // cancelled.
        if (getMsecOnScreen() != 0) {
            itsTimer.start();
        }
    }

    /**
     * Finish displaying the notification
     */
    private void finishDisplayingNotification() {
        itsNotificationModel.timedOut();
        // Goes through Notifications so the entry is also removed from the list.
        itsNotifications.cancel(itsNotificationModel);
    }

    /**
     * close the notification window, dispose, and clean up
     */
    public void cancel() {
        // if the window isn't open just get out of here
        if (itsWindow == null) {
            // Cancelling before start or twice does nothing.
            return;
        }

        // ok, we know there's a window open and we should close
        // down the animation and get a clean slate going

        itsTimer.stop();
        itsWindow.setVisible(false);
        itsWindow.dispose();
        itsWindow = null;

        // and clean out all the animation stuff as well
        itsRisingAnimator.cancel();
        itsSettingAnimator.cancel();

        // A looping sound would keep playing after the window closes without this stop.
        if (itsNotificationModel.isSoundContinuous()) {
            itsSoundManager.getSoundPlayer().stopLoopingSound();
        }
    }

    /**
     * @return notification model
     */
    public INotificationModel getModel() {
        return itsNotificationModel;
    }

    private int getMsecOnScreen() {
        // Example: 5 seconds gives a 5000ms timer.
        return itsNotificationModel.getSecondsOnScreen() * 1000;
    }

    /**
     * Calculates the start and end positions of the notification so that it
     * doesn't overlap on the top of an existing notification.
     */
    private void calculateStartAndEndPositions() {
        // Make sure we take care not to place the notification on top of the system tray, etc.
        Rectangle rect = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();

        // The stack may use the screen height minus the offset; the margin is the same offset.
        int limit = rect.height - itsAnimationParameters.getEndOffsetInPixels();
        int margin = itsAnimationParameters.getEndOffsetInPixels();

        int heightTaken = margin;

        // Sums heights of listed notifications; on overflow the stack restarts at the margin plus
        // this notification's height.
        for (Notification notification : itsNotifications.getNotifications()) {
            heightTaken += notification.getModel().getSize().height;
            if (heightTaken > limit) {
                // Since the stack is too long this notification starts again
                // at the edge of the screen.
                heightTaken = margin + getModel().getSize().height;
            }
        }

        // Have the notifications popup from the bottom of the screen, or from
        // the top of the screen. Since it's at the bottom of the screen,
        // the notification must stack upward from the bottom.
        // If the notification is popping from the top, it must stack downward.
        if (itsAnimationParameters.isFromBottom()) {
            itsStartPos = rect.height;
            // From the bottom the window slides up from just below the work area to sit
            // heightTaken above its bottom.
            itsEndPos = rect.height - heightTaken;
        } else {
            itsStartPos = -itsNotificationModel.getSize().height;
            // From the top it starts fully above the screen and ends with its bottom edge at
            // heightTaken.
            itsEndPos = heightTaken - itsNotificationModel.getSize().height;
        }
        // Aligned with the right edge of the work area.
        itsXPos = rect.width - itsNotificationModel.getSize().width;
    }

    /**
     * set the notification window always on top so that it will stay above other
     * windows
     */
    private void setAlwaysOnTop() {
        // Failure to keep the window on top is ignored; the notification still shows.
        try {
            itsWindow.setAlwaysOnTop(true);
        } catch (Exception e) {
            // ignore
        }
    }
}
