package com.peldevik.client.gui.view.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TestUpdatingScreenTest {

    @Test
    public void showsTheUpdatePanel() {
        TestUpdatingScreen screen = new TestUpdatingScreen();
        try {
            assertTrue(screen.isVisible());
            assertEquals(1, screen.getContentPane().getComponentCount());
        } finally {
            screen.dispose();
        }
    }
}
