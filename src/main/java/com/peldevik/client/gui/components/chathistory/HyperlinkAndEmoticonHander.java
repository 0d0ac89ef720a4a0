/*
 * Adds mouse handling to a chat text pane: clicking a hyperlink and showing tooltips for
 * emoticons. The constructor registers the handler as both mouse listener and motion listener on
 * the pane. Each event maps the pointer to a character element and reads the "hyperlink" (URL),
 * "visitedStyle" and "emoticon" (String) attributes stored on that text. At most one tooltip popup
 * is held at a time; it appears when the pointer is over an emoticon and is hidden when the
 * pointer moves onto plain text or leaves the pane.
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

public class HyperlinkAndEmoticonHander extends MouseInputAdapter {
	private JTextPane itsTextPane;
	private List<HyperlinkListener> itsHyperLinkListeners = new ArrayList<HyperlinkListener>(); 
	private Popup itsPopup;
	
	public HyperlinkAndEmoticonHander(JTextPane textPane) {
		itsTextPane = textPane;
		itsTextPane.addMouseListener(this);
		itsTextPane.addMouseMotionListener(this);
	}
	
	public void addHyperlinkListener(HyperlinkListener listener) {
		itsHyperLinkListeners.add(listener);
	}
	
	public void mouseReleased (MouseEvent event) {
		// Only do links on a left click
		if (event.getButton() != MouseEvent.BUTTON1)
			return;
		
		Element charElem = getElementForEvent(event);
		URL hyperlink = getHyperlinkFromElement(charElem);
		String selectedText = itsTextPane.getSelectedText();
		// A link fires only when no text is selected, so finishing a drag-selection on a link does
		// not activate it.
		if (hyperlink != null && (selectedText == null)) {
			HyperlinkEvent hyperEvent = new HyperlinkEvent(itsTextPane, HyperlinkEvent.EventType.ACTIVATED, hyperlink);
			for (int i = 0; i < itsHyperLinkListeners.size(); i++)
				itsHyperLinkListeners.get(i).hyperlinkUpdate(hyperEvent);
			
			// If the link carries a visited style, that style is merged into the whole run of the
			// element (replace is false), so the link's other attributes stay.
			AttributeSet visitedStyle = (AttributeSet) charElem.getAttributes().getAttribute("visitedStyle");
			if (visitedStyle != null)
				itsTextPane.getStyledDocument().setCharacterAttributes(charElem.getStartOffset(), charElem.getEndOffset() - charElem.getStartOffset(), visitedStyle, false);
		}
	}
	
	public void mouseMoved(MouseEvent evt) {
		Element charElem = getElementForEvent(evt);
		if (getHyperlinkFromElement(charElem) != null)
			itsTextPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		else {
			itsTextPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
			String emoticonToolTip = (String) charElem.getAttributes().getAttribute("emoticon");
			if (emoticonToolTip != null) {
				// While a popup exists, no new one is made, so holding the pointer over an
				// emoticon shows one tooltip rather than one per mouse move.
				if (itsPopup == null) {
					Point loc = getTooltipLocation(charElem);
			        JToolTip tooltip = new JToolTip();
			        tooltip.setTipText(emoticonToolTip);
					itsPopup = PopupFactory.getSharedInstance().getPopup(itsTextPane, tooltip, loc.x, loc.y);
		            itsPopup.show();
				}
			}
			else
				clearPopup();
		}
	}
	
	public void mouseExited(MouseEvent evt) {
		clearPopup();
	}
	
	private void clearPopup() {
		if (itsPopup != null) {
			itsPopup.hide();
			itsPopup = null;
		}
	}
	
	/**
	 * Adds the pane's position to that of each ancestor to get coordinates for PopupFactory. The
	 * tooltip is placed at the bottom-right corner of the emoticon's first character.
	 */
	private Point getTooltipLocation(Element charElem) {
		try {
			Point topLeft = new Point(itsTextPane.getX(), itsTextPane.getY());
			Container parent = itsTextPane;
			while ((parent = parent.getParent()) != null) {
				topLeft.x += parent.getX();
				topLeft.y += parent.getY();
			}
			Rectangle bounds = itsTextPane.modelToView(charElem.getStartOffset());
			return new Point(topLeft.x + bounds.x + bounds.width, topLeft.y + bounds.y + bounds.height);
		} catch (BadLocationException e) {
			return null;
		}
	}
	
	private URL getHyperlinkFromElement(Element element) {
		return (URL) element.getAttributes().getAttribute("hyperlink");
	}
	
	private Element getElementForEvent(MouseEvent event) {
		// viewToModel returns the model offset nearest the point, so the pointer always resolves
		// to some character element, even over empty space.
		int clickPos = itsTextPane.viewToModel(event.getPoint());
		return itsTextPane.getStyledDocument().getCharacterElement(clickPos);
	}
}
