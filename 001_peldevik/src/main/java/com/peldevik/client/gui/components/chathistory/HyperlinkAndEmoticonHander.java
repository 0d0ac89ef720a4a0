/*
 * Turns mouse activity over a styled text pane into link clicks, cursor changes and emoticon
 * tooltips. The constructor registers the instance as both mouse and motion listener on the pane,
 * so callers only need to add hyperlink listeners. Each handler maps the pointer to the character
 * element under it and reads custom attributes from that element: a "hyperlink" URL, a
 * "visitedStyle" attribute set and an "emoticon" string. At most one tooltip popup is held at a
 * time, in itsPopup, which the move, exit and clear methods share.
 */
package com.peldevik.client.gui.components.chathistory;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;

public class HyperlinkAndEmoticonHander extends MouseInputAdapter {

	/**
	 * Raw list of HyperlinkListener objects, notified in the order they were added; a listener
	 * added twice is notified twice.
	 */
	private List itsHyperLinkListeners = new ArrayList();

	private JTextPane itsTextPane;
	private Popup itsPopup;

	public HyperlinkAndEmoticonHander(JTextPane aTextPane) {
		itsTextPane = aTextPane;
		itsTextPane.addMouseListener(this);
		itsTextPane.addMouseMotionListener(this);
	}

	public void addHyperlinkListener(HyperlinkListener listener) {
		itsHyperLinkListeners.add(listener);
	}

	/**
	 * Only a left-button release counts as activation. Listeners run first, then the element gets
	 * its "visitedStyle" set merged (replace flag false) over its whole character range.
	 */
	public void mouseReleased(MouseEvent e) {

		if (e.getButton() != MouseEvent.BUTTON1)
			return;

		Element element = getElementForEvent(e);

		URL url = getHyperlinkFromElement(element);
		if (url != null) {

			HyperlinkEvent linkEvent = new HyperlinkEvent(itsTextPane,
					HyperlinkEvent.EventType.ACTIVATED, url);

			for (int i = 0; i < itsHyperLinkListeners.size(); i++) {
				((HyperlinkListener) itsHyperLinkListeners.get(i)).hyperlinkUpdate(linkEvent);
			}

			AttributeSet attributes = (AttributeSet) element.getAttributes().getAttribute(
					"visitedStyle");
			if (attributes != null)
				itsTextPane
						.getStyledDocument()
						.setCharacterAttributes(element.getStartOffset(),
								element.getEndOffset() - element.getStartOffset(), attributes, false);
		}

	}

	public void mouseMoved(MouseEvent e) {

		Element element = getElementForEvent(e);

		URL url = getHyperlinkFromElement(element);

		if (url != null) {
			itsTextPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			itsTextPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

			// Reached only for non-link elements, so a link element never shows an emoticon
			// tooltip.
			String emoticon = (String) element.getAttributes().getAttribute("emoticon");

			if (emoticon != null) {
				// A popup already showing is kept, so moving from one emoticon straight onto
				// another leaves the first tooltip until the pointer crosses plain text or leaves
				// the pane.
				if (itsPopup == null) {
					Point location = getTooltipLocation(element);
					JToolTip tooltip = new JToolTip();
					tooltip.setTipText(emoticon);
					itsPopup = PopupFactory.getSharedInstance().getPopup(itsTextPane, tooltip,
							location.x, location.y);
					itsPopup.show();
				}
			} else {
				clearPopup();
			}
		}

	}

	public void mouseExited(MouseEvent e) {
		clearPopup();
	}

	private void clearPopup() {
		if (itsPopup != null) {
			itsPopup.hide();
			itsPopup = null;
		}
	}

	/**
	 * Adds the x and y of the pane and of every ancestor up the container chain, then adds the
	 * bottom-right corner of the view rectangle for the element's first character, so the tooltip
	 * sits below and right of the emoticon.
	 */
	private Point getTooltipLocation(Element element) {
		try {
			int x = itsTextPane.getX();
			int y = itsTextPane.getY();
			Container parent = itsTextPane;
			while ((parent = parent.getParent()) != null) {
				x += parent.getX();
				y += parent.getY();
			}
			Rectangle location = itsTextPane.modelToView(element.getStartOffset());
			return new Point(x + location.x + location.width, y + location.y + location.height);
		} catch (BadLocationException e) {
			return null;
		}
	}

	private URL getHyperlinkFromElement(Element element) {
		return (URL) element.getAttributes().getAttribute("hyperlink");
	}

	/**
	 * viewToModel gives the nearest document offset, so a point past the end of the text still
	 * resolves to a character element.
	 */
	private Element getElementForEvent(MouseEvent e) {
		int iOffset = itsTextPane.viewToModel(e.getPoint());
		StyledDocument doc = itsTextPane.getStyledDocument();
		Element element = doc.getCharacterElement(iOffset);
		return element;
	}

}
