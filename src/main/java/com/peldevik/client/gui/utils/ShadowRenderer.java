package com.peldevik.client.gui.utils;

import java.awt.Color;

/**
 * Renders the blurred drop shadow of an image's opaque pixels; the work is SwingX's renderer.
 */
public class ShadowRenderer extends org.jdesktop.swingx.graphics.ShadowRenderer {

    public ShadowRenderer(int size, float opacity, Color color) {
        super(size, opacity, color);
    }
}
