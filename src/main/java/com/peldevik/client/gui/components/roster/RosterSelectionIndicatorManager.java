/*
 * Places a selection indicator on a shadow panel so that it lines up with the middle of the
 * selected roster component. The position is recomputed on each selection change and on each
 * viewport change, such as scrolling. The shadow panel and the scroll pane must be set before
 * either of those happens.
 */
package com.peldevik.client.gui.components.roster;

import com.peldevik.client.gui.lnf.components.panels.ShadowEdgePanel;

import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RosterSelectionIndicatorManager implements ChangeListener {
	private RosterList itsRosterList;
	private JScrollPane itsRosterScroll;
	private ShadowEdgePanel itsShadowPanel;
	private JComponent itsSelectedComponent;

	public void setRosterScroll(JScrollPane scrollPane) {
		itsRosterScroll = scrollPane;
		itsRosterScroll.getViewport().addChangeListener(this);
	}

	public void setRosterList(RosterList itsRosterList) {
		this.itsRosterList = itsRosterList;
	}

	public void setShadowPanel(ShadowEdgePanel shadowPanel) {
		itsShadowPanel = shadowPanel;
	}

	public void setSelectedComponent(JComponent component) {
		this.itsSelectedComponent = component;
		updateSelectionIndicator();
	}

	public void stateChanged(ChangeEvent e) {
		updateSelectionIndicator();
	}

	private void updateSelectionIndicator() {
		if (itsSelectedComponent == null) {
			itsShadowPanel.setIndicatorPosition(-1);
		} else {
			Rectangle bounds = itsSelectedComponent.getBounds();
			int indicatorYWRTList = bounds.y;
			Container parent = itsSelectedComponent.getParent();
			// Adds each ancestor's y, up to the roster list, to turn the component's
			// parent-relative y into list coordinates.
			while (parent != null && parent != itsRosterList) {
				indicatorYWRTList += parent.getY();
				parent = parent.getParent();
			}

			Rectangle viewRect = itsRosterScroll.getViewport().getViewRect();
			int indicatorYWRTScrollbarAlone = indicatorYWRTList - viewRect.y;

			// Example: item y 10 in a row at y 40 gives 50; with the view scrolled to 30 and the
			// scroll pane at y 5, a height of 20 gives 20 + 5 + 10 = 35; scrolled to 100, it gives
			// -35, which falls above 5 and becomes -1.
			int indicatorPosition = indicatorYWRTScrollbarAlone + itsRosterScroll.getY() + bounds.height / 2;
			if (indicatorPosition < itsRosterScroll.getY())
				indicatorPosition = -1;

			itsShadowPanel.setIndicatorPosition(indicatorPosition);
		}
	}
}
