package com.peldevik.client.gui.components;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;

public class ContainerEnableDisablerTest {

    @Test
    public void disablingAndEnablingReachesNestedComponents() {
        JPanel outer = new JPanel();
        JPanel inner = new JPanel();
        JButton button = new JButton();
        inner.add(button);
        outer.add(inner);

        ContainerEnableDisabler.disable(outer);
        assertFalse(outer.isEnabled());
        assertFalse(button.isEnabled());

        ContainerEnableDisabler.enable(outer);
        assertTrue(inner.isEnabled());
        assertTrue(button.isEnabled());
    }
}
