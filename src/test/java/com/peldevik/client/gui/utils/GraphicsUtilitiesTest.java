package com.peldevik.client.gui.utils;

import static org.junit.Assert.assertEquals;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class GraphicsUtilitiesTest {

    @Test
    public void aProgressiveScaleEndsAtTheTargetSize() {
        BufferedImage image = new BufferedImage(403, 97, BufferedImage.TYPE_INT_ARGB);
        BufferedImage scaled = GraphicsUtilities.getFasterScaledInstance(image, 48, 20,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR, true);
        assertEquals(48, scaled.getWidth());
        assertEquals(20, scaled.getHeight());
    }
}
