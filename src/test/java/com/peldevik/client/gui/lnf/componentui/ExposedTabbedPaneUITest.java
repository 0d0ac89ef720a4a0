package com.peldevik.client.gui.lnf.componentui;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.junit.Test;

public class ExposedTabbedPaneUITest {

    @Test
    public void tabsLieInOneRunFromTheStripOriginAndTheRolloverFollowsTheMouse() {
        JTabbedPane pane = new JTabbedPane();
        PeldevikTabbedPaneUI ui = new PeldevikTabbedPaneUI();
        pane.setUI(ui);
        pane.addTab("first", new JLabel());
        pane.addTab("second tab", new JLabel());
        pane.addTab("third", new JLabel());
        pane.setSize(600, 200);
        pane.doLayout();
        assertEquals(3, pane.getTabCount());

        Rectangle first = ui.getTabBounds(pane, 0);
        Rectangle second = ui.getTabBounds(pane, 1);
        Rectangle third = ui.getTabBounds(pane, 2);
        assertEquals(0, first.x);
        assertEquals(first.x + first.width, second.x);
        assertEquals(second.x + second.width, third.x);
        assertEquals(first.y, third.y);
        assertEquals(1, ui.getTabRunCount(pane));

        ui.updateMouseLocation(new Point(second.x + 1, second.y + 1));
        assertEquals(1, ui.currentRolloverTab);
        ui.updateMouseLocation(null);
        assertEquals(-1, ui.currentRolloverTab);
    }
}
