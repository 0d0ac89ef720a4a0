package com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.junit.Test;

public class ScrollablePanelTest {

    @Test
    public void rowsTakeTheViewportWidthAndALongListScrollsDown() {
        ScrollablePanel panel = new ScrollablePanel();
        panel.setLayout(new GridLayout(0, 1));
        for (int i = 0; i < 40; i++) {
            panel.add(new JLabel("a row wider than the viewport of the scroll pane it sits in " + i));
        }
        JScrollPane pane = new JScrollPane(panel);
        pane.setSize(150, 100);
        pane.doLayout();
        pane.getViewport().doLayout();

        Rectangle visible = pane.getViewport().getViewRect();
        assertEquals(pane.getViewport().getExtentSize().width, panel.getWidth());
        assertTrue(panel.getHeight() > visible.height);
        assertEquals(visible.height, panel.getScrollableBlockIncrement(visible, SwingConstants.VERTICAL, 1));
    }
}
