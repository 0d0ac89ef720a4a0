package com.peldevik.client.gui.view.screenviewer;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyZeroInteractions;

import com.peldevik.client.model.screen.IRemoteControl;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JScrollPane;

import org.junit.Test;

public class ScreenViewerTest {

	private final IRemoteControl itsRemoteControl = mock(IRemoteControl.class);
	private final IEscapeKeyListener itsEscapeKeyListener = mock(IEscapeKeyListener.class);
	private Component itsView;

	private ScreenViewer createViewer() {
		ScreenViewer viewer = new ScreenViewer();
		viewer.setRemoteControlProvider(new ScreenViewer.IRemoteControlProvider() {
			public IRemoteControl getRemoteControl() {
				return itsRemoteControl;
			}
		});
		viewer.setEscapeKeyListener(itsEscapeKeyListener);
		itsView = ((JScrollPane) viewer.build()).getViewport().getView();
		// A 200 x 100 screen scaled to fit a 100 x 50 view is shown at half size.
		viewer.setImage(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB));
		itsView.setSize(100, 50);
		return viewer;
	}

	private void press(int anX, int aY) {
		itsView.dispatchEvent(new MouseEvent(itsView, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, anX, aY,
				1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void sendsClicksInTheSharersCoordinatesOnlyWhileInControl() {
		ScreenViewer viewer = createViewer();
		press(50, 25);
		verifyZeroInteractions(itsRemoteControl);

		viewer.setHasControl(true);
		press(50, 25);
		verify(itsRemoteControl).onMouseMove(100, 50);
		verify(itsRemoteControl).onMousePress(IRemoteControl.kMouseButton1Mask);
	}

	@Test
	public void keepsEscapeLocal() {
		ScreenViewer viewer = createViewer();
		viewer.setHasControl(true);
		// Key events reach only the focus owner, so the viewer's key listener is called directly.
		itsView.getKeyListeners()[0].keyPressed(
				new KeyEvent(itsView, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
		verify(itsEscapeKeyListener).onEscapeKeyClicked();
		verifyZeroInteractions(itsRemoteControl);
	}
}
