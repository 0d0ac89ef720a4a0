package com.peldevik.client.gui.view.screenviewer;

import com.peldevik.client.model.screen.IRemoteControl;
import com.peldevik.client.util.resources.IResources;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Shows the shared screen, either one to one in a scroll pane or scaled to fit the window, with
 * the sharer's pointer drawn over it. While the user has control, mouse and key events on the
 * image are passed to the share's remote control in the sharer's screen coordinates; Escape and
 * Print Screen stay local.
 */
public class ScreenViewer {

	/**
	 * Supplies the remote control to send input to, looked up on each event.
	 */
	public interface IRemoteControlProvider {
		IRemoteControl getRemoteControl();
	}

	private static final int kPointerRadius = 5;

	private IRemoteControlProvider itsRemoteControlProvider;
	private IEscapeKeyListener itsEscapeKeyListener;
	private IPrintScreenKeyListener itsPrintScreenKeyListener;
	private String itsNoImageMessage = "";
	private Cursor itsControlCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	private BufferedImage itsImage;
	private Point itsMousePosition;
	private boolean itsIsDisplay1to1 = false;
	private boolean itsHasControl = false;
	private final ImagePanel itsImagePanel = new ImagePanel();
	private JScrollPane itsScrollPane;

	public void setRemoteControlProvider(IRemoteControlProvider aProvider) {
		itsRemoteControlProvider = aProvider;
	}

	public void setEscapeKeyListener(IEscapeKeyListener aListener) {
		itsEscapeKeyListener = aListener;
	}

	public void setPrintScreenKeyListener(IPrintScreenKeyListener aListener) {
		itsPrintScreenKeyListener = aListener;
	}

	/**
	 * The cursor shown over the image while the user has control comes from the image
	 * "screenviewer_control_cursor"; without it a crosshair is used.
	 */
	public void initialiseCursors(IResources aResources) {
		BufferedImage cursorImage = aResources.getImage("screenviewer_control_cursor");
		if (cursorImage != null && !GraphicsEnvironment.isHeadless()) {
			itsControlCursor = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, new Point(0, 0),
					"screenviewer.control");
		}
	}

	public void setNoImageMessage(String aMessage) {
		itsNoImageMessage = aMessage;
	}

	public JComponent build() {
		InputHandler handler = new InputHandler();
		itsImagePanel.addMouseListener(handler);
		itsImagePanel.addMouseMotionListener(handler);
		itsImagePanel.addMouseWheelListener(handler);
		itsImagePanel.addKeyListener(handler);
		itsImagePanel.setFocusable(true);
		// Tab and its kin belong to the sharer's applications while in control.
		itsImagePanel.setFocusTraversalKeysEnabled(false);
		itsImagePanel.setBackground(Color.DARK_GRAY);
		itsImagePanel.setOpaque(true);
		itsScrollPane = new JScrollPane(itsImagePanel);
		itsScrollPane.setBorder(null);
		updateLayout();
		return itsScrollPane;
	}

	public void setDisplay1to1(boolean anIsDisplay1to1) {
		itsIsDisplay1to1 = anIsDisplay1to1;
		updateLayout();
	}

	public void setImage(BufferedImage anImage) {
		boolean sizeChanged = itsImage == null || anImage == null || itsImage.getWidth() != anImage.getWidth()
				|| itsImage.getHeight() != anImage.getHeight();
		itsImage = anImage;
		if (sizeChanged) {
			updateLayout();
		}
		itsImagePanel.repaint();
	}

	public void setMousePosition(Point aMousePosition) {
		itsMousePosition = aMousePosition;
		itsImagePanel.repaint();
	}

	public void setHasControl(boolean aHasControl) {
		itsHasControl = aHasControl;
		itsImagePanel.setCursor(aHasControl ? itsControlCursor : Cursor.getDefaultCursor());
		if (aHasControl) {
			itsImagePanel.requestFocusInWindow();
		}
	}

	public void shareEnded() {
		setHasControl(false);
		itsImage = null;
		itsMousePosition = null;
		updateLayout();
	}

	/**
	 * One to one, the panel takes the image's size so the scroll pane scrolls it; scaled, it takes
	 * the viewport's size.
	 */
	private void updateLayout() {
		if (itsScrollPane == null) {
			return;
		}
		if (itsIsDisplay1to1 && itsImage != null) {
			itsImagePanel.setPreferredSize(new Dimension(itsImage.getWidth(), itsImage.getHeight()));
		} else {
			itsImagePanel.setPreferredSize(null);
		}
		itsScrollPane.getViewport().revalidate();
		itsImagePanel.repaint();
	}

	/**
	 * The factor from image to panel pixels: 1 one to one, otherwise the largest that fits the
	 * whole image in the panel, never above 1.
	 */
	double getScale() {
		if (itsIsDisplay1to1 || itsImage == null) {
			return 1.0;
		}
		double scale = Math.min((double) itsImagePanel.getWidth() / itsImage.getWidth(),
				(double) itsImagePanel.getHeight() / itsImage.getHeight());
		return scale > 0 && scale < 1.0 ? scale : 1.0;
	}

	/**
	 * The panel point where the image's top left corner is drawn: the image is centred where it is
	 * smaller than the panel.
	 */
	private Point getImageOrigin(double aScale) {
		int x = (int) Math.max(0, (itsImagePanel.getWidth() - itsImage.getWidth() * aScale) / 2);
		int y = (int) Math.max(0, (itsImagePanel.getHeight() - itsImage.getHeight() * aScale) / 2);
		return new Point(x, y);
	}

	/**
	 * Maps a point on the panel to the sharer's screen, or null where the panel shows no image.
	 */
	Point toImagePoint(Point aPanelPoint) {
		if (itsImage == null) {
			return null;
		}
		double scale = getScale();
		Point origin = getImageOrigin(scale);
		int x = (int) ((aPanelPoint.x - origin.x) / scale);
		int y = (int) ((aPanelPoint.y - origin.y) / scale);
		if (x < 0 || y < 0 || x >= itsImage.getWidth() || y >= itsImage.getHeight()) {
			return null;
		}
		return new Point(x, y);
	}

	private IRemoteControl getRemoteControlIfInControl() {
		if (!itsHasControl || itsRemoteControlProvider == null) {
			return null;
		}
		return itsRemoteControlProvider.getRemoteControl();
	}

	private static int toButtonMask(MouseEvent anEvent) {
		if (SwingUtilities.isLeftMouseButton(anEvent)) {
			return IRemoteControl.kMouseButton1Mask;
		}
		if (SwingUtilities.isMiddleMouseButton(anEvent)) {
			return IRemoteControl.kMouseButton2Mask;
		}
		if (SwingUtilities.isRightMouseButton(anEvent)) {
			return IRemoteControl.kMouseButton3Mask;
		}
		return 0;
	}

	private class ImagePanel extends JComponent {

		private static final long serialVersionUID = 1L;

		@Override
		protected void paintComponent(Graphics aGraphics) {
			Graphics2D g = (Graphics2D) aGraphics.create();
			try {
				g.setColor(getBackground());
				g.fillRect(0, 0, getWidth(), getHeight());
				if (itsImage == null) {
					g.setColor(Color.WHITE);
					FontMetrics metrics = g.getFontMetrics();
					g.drawString(itsNoImageMessage, (getWidth() - metrics.stringWidth(itsNoImageMessage)) / 2,
							getHeight() / 2);
					return;
				}
				double scale = getScale();
				Point origin = getImageOrigin(scale);
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g.drawImage(itsImage, origin.x, origin.y, (int) (itsImage.getWidth() * scale),
						(int) (itsImage.getHeight() * scale), null);
				if (itsMousePosition != null) {
					int x = origin.x + (int) (itsMousePosition.x * scale);
					int y = origin.y + (int) (itsMousePosition.y * scale);
					g.setColor(Color.RED);
					g.fillOval(x - kPointerRadius, y - kPointerRadius, 2 * kPointerRadius, 2 * kPointerRadius);
				}
			} finally {
				g.dispose();
			}
		}
	}

	private class InputHandler implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener {

		private void sendMove(MouseEvent anEvent) {
			IRemoteControl control = getRemoteControlIfInControl();
			Point point = toImagePoint(anEvent.getPoint());
			if (control != null && point != null) {
				control.onMouseMove(point.x, point.y);
			}
		}

		public void mouseMoved(MouseEvent anEvent) {
			sendMove(anEvent);
		}

		public void mouseDragged(MouseEvent anEvent) {
			sendMove(anEvent);
		}

		public void mousePressed(MouseEvent anEvent) {
			itsImagePanel.requestFocusInWindow();
			IRemoteControl control = getRemoteControlIfInControl();
			if (control != null && toImagePoint(anEvent.getPoint()) != null) {
				// The pointer is moved first so the press lands where the user clicked.
				sendMove(anEvent);
				control.onMousePress(toButtonMask(anEvent));
			}
		}

		public void mouseReleased(MouseEvent anEvent) {
			// A release is sent wherever it happens, so no button stays down on the sharer's side.
			IRemoteControl control = getRemoteControlIfInControl();
			if (control != null) {
				control.onMouseRelease(toButtonMask(anEvent));
			}
		}

		public void mouseWheelMoved(MouseWheelEvent anEvent) {
			IRemoteControl control = getRemoteControlIfInControl();
			if (control != null) {
				control.onMouseWheel(anEvent.getWheelRotation());
			} else {
				// Without control the wheel scrolls the viewer as usual.
				itsScrollPane.dispatchEvent(SwingUtilities.convertMouseEvent(itsImagePanel, anEvent, itsScrollPane));
			}
		}

		public void keyPressed(KeyEvent anEvent) {
			if (anEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
				if (itsEscapeKeyListener != null) {
					itsEscapeKeyListener.onEscapeKeyClicked();
				}
				return;
			}
			if (anEvent.getKeyCode() == KeyEvent.VK_PRINTSCREEN) {
				return;
			}
			IRemoteControl control = getRemoteControlIfInControl();
			if (control != null) {
				control.onKeyPress(anEvent.getKeyCode());
				anEvent.consume();
			}
		}

		public void keyReleased(KeyEvent anEvent) {
			if (anEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
				return;
			}
			// Most systems deliver Print Screen only as a release.
			if (anEvent.getKeyCode() == KeyEvent.VK_PRINTSCREEN) {
				if (itsPrintScreenKeyListener != null) {
					itsPrintScreenKeyListener.onPrintScreenKeyEvent();
				}
				return;
			}
			IRemoteControl control = getRemoteControlIfInControl();
			if (control != null) {
				control.onKeyRelease(anEvent.getKeyCode());
				anEvent.consume();
			}
		}

		public void keyTyped(KeyEvent anEvent) {
		}

		public void mouseClicked(MouseEvent anEvent) {
		}

		public void mouseEntered(MouseEvent anEvent) {
		}

		public void mouseExited(MouseEvent anEvent) {
		}
	}
}
