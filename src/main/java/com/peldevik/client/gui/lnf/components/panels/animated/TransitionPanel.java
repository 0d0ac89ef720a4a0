/*
 * Animates a switch of the panel's single child from one component to another. A switch snapshots
 * the outgoing and incoming components into images, and an Animator drives a progress value from 0
 * to 1. While that runs, paint() draws both images where the chosen BaseTransition places them,
 * with its alpha. When the animation ends, the real incoming component replaces the old one as the
 * child. itsIsAnimating, the two images and the progress are the state that the animator
 * callbacks, the switch task and paint() share.
 */
package com.peldevik.client.gui.lnf.components.panels.animated;

import com.peldevik.client.gui.lnf.components.panels.animated.transitions.BaseTransition;
import com.peldevik.client.gui.lnf.components.panels.animated.transitions.SlideTransition;
import com.peldevik.client.gui.utils.GraphicsUtilities;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.jdesktop.animation.timing.interpolation.PropertySetter;

public class TransitionPanel extends JPanel {
	private static final int kDefaultAnimationDuration = 300;

	/**
	 * The child being shown; during a switch it already points at the incoming component, which
	 * the animator's end() then installs.
	 */
	private JComponent itsCurrentComponent;
	private BufferedImage itsOldImage, itsNewImage;
	/**
	 * When true, paint() draws the snapshots instead of the live child.
	 */
	private boolean itsIsAnimating;
	private float itsAnimationProgress;
	private Animator itsAnimator;
	private BaseTransition itsDefaultTransition = new SlideTransition();
	private TransitionDirection itsDefaultDirection = TransitionDirection.East;
	private BaseTransition itsCurrentTransition;
	private TransitionDirection itsCurrentDirection;

	public static enum TransitionDirection {
		West, East, North, South
	};

	public TransitionPanel(JComponent component) {
		if (component == null) {
			throw new IllegalArgumentException("Component cannot be null");
		}

		itsCurrentComponent = component;
		setLayout(new BorderLayout());
		add(itsCurrentComponent);

		itsAnimator = new Animator(kDefaultAnimationDuration);
		// Acceleration and deceleration are fractions of the duration, so with 300 ms the motion
		// speeds up over the first 60 ms and slows down over the last 120 ms.
		itsAnimator.setAcceleration(0.2f);
		itsAnimator.setDeceleration(0.4f);
		// PropertySetter finds setAnimationProgress by reflection, so that public setter must keep
		// this property name.
		itsAnimator.addTarget(new PropertySetter(this, "animationProgress", new Float[] { 0f, 1f }));
		itsAnimator.addTarget(new TimingTargetAdapter() {
			@Override
			public void begin() {
				itsAnimationProgress = 0;
				itsIsAnimating = true;
				repaint();
			}

			@Override
			public void end() {
				itsIsAnimating = false;
				// Swaps the real component in, which only happens here for animated switches.
				switchContainerComponent(itsCurrentComponent);
			}
		});
	}

	public void setDefaultTransition(BaseTransition transition) {
		itsDefaultTransition = transition;
	}

	public void setDefaultDirection(TransitionDirection direction) {
		itsDefaultDirection = direction;
	}

	public void setTransitionDuration(int ms) {
		itsAnimator.setDuration(ms);
	}

	public JComponent getCurrentComponent() {
		return itsCurrentComponent;
	}

	/**
	 * Called on every animator tick with a value from 0 to 1; the repaint makes paint() redraw the
	 * snapshots at the new position.
	 */
	public void setAnimationProgress(float progress) {
		itsAnimationProgress = progress;
		repaint();
	}

	public void switchToComponent(final JComponent aComponent, final TransitionDirection aDirection,
			final BaseTransition aTransition) {
		if (aComponent == itsCurrentComponent) {
			return;
		}
		// Every mouse listener in the incoming component and its JComponent descendants gets a
		// synthetic exit event first.
		performMouseExitedOnAnyMouseListenersIn(aComponent);

		// The snapshot and the start run later on the event dispatch thread; the same-component
		// check above uses the component current at call time.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				itsCurrentDirection = aDirection;
				itsCurrentTransition = aTransition;
				itsCurrentTransition.setNewComponent(aComponent);
				itsCurrentTransition.setOldComponent(itsCurrentComponent);
				itsCurrentTransition.setCurrentDirection(itsCurrentDirection);

				// generate the start image
				itsOldImage = generateTransitionImage(itsCurrentComponent, getWidth(), getHeight());
				// this will tell paint() that we are animating
				itsIsAnimating = true;
				// The old snapshot must be taken before this reassignment, because both images are
				// built from itsCurrentComponent.
				itsCurrentComponent = aComponent;
				// generate end state image (the one we are animating towards!)
				itsNewImage = generateTransitionImage(itsCurrentComponent, getWidth(), getHeight());
				// Animator.start() throws if it is already running, so cancel() stops any earlier
				// switch first; cancel does not call end(), so only this run's end() installs the
				// latest component.
				itsAnimator.cancel();
				itsAnimator.start();
			}
		});
	}

	private void performMouseExitedOnAnyMouseListenersIn(JComponent component) {
		for (MouseListener mouseListener : component.getMouseListeners()) {
			mouseListener.mouseExited(new MouseEvent(component, 0, System.currentTimeMillis(), 0,
					0, 0, 0, false));
		}
		for (Component subComponent : component.getComponents()) {
			if (subComponent instanceof JComponent) {
				performMouseExitedOnAnyMouseListenersIn((JComponent) subComponent);
			}
		}
	}

	public void switchToComponent(JComponent component, TransitionDirection direction) {
		switchToComponent(component, direction, itsDefaultTransition);
	}

	public void switchToComponent(JComponent component) {
		switchToComponent(component, itsDefaultDirection, itsDefaultTransition);
	}

	/**
	 * The child is replaced at once without snapshots; the animator is not stopped.
	 */
	public void switchToComponentImmediately(JComponent component) {
		itsCurrentComponent = component;
		switchContainerComponent(itsCurrentComponent);
	}

	@Override
	public void paint(Graphics g) {
		if (!itsIsAnimating) {
			super.paint(g);
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		// The background is filled only when the panel is opaque, so a translucent panel lets its
		// parent show behind the images.
		if (this.isOpaque()) {
			g2.setColor(getBackground());
			g2.fillRect(0, 0, getWidth(), getHeight());
		}
		// The transition's bounds and progress are updated before its getters are read, since they
		// compute from these values.
		itsCurrentTransition.setAnimationBounds(getBounds());
		itsCurrentTransition.setCurrentProgress(itsAnimationProgress);

		Rectangle oldRectangle = itsCurrentTransition.getOldComponentBounds();
		AlphaComposite oldComposite = itsCurrentTransition.getOldComponentComposite();
		Rectangle newRectangle = itsCurrentTransition.getNewComponentBounds();
		AlphaComposite newComposite = itsCurrentTransition.getNewComponentComposite();

		g2.setComposite(oldComposite);
		g2.drawImage(itsOldImage, oldRectangle.x, oldRectangle.y, oldRectangle.width, oldRectangle.height, null);
		// The new image is drawn second, so it lies on top wherever the two overlap.
		g2.setComposite(newComposite);
		g2.drawImage(itsNewImage, newRectangle.x, newRectangle.y, newRectangle.width, newRectangle.height, null);

	}

	private BufferedImage generateTransitionImage(JComponent component, int width, int height) {
		BufferedImage img;
		// Translucent components get an image with alpha so that their unpainted pixels stay
		// see-through.
		if (component.isOpaque()) {
			img = GraphicsUtilities.createCompatibleImage(width, height);
		} else {
			img = GraphicsUtilities.createCompatibleTranslucentImage(width, height);
		}
		Graphics2D g2 = img.createGraphics();
		// The component is sized to the panel and laid out before print(), because the incoming
		// one is not yet in the panel and may have no size.
		component.setBounds(0, 0, width, height);
		GraphicsUtilities.layoutComponent(component);
		component.print(g2);
		g2.dispose();
		return img;
	}

	private void switchContainerComponent(JComponent component) {
		super.removeAll();
		super.add(component);
		revalidate();
		repaint();
	}
}
