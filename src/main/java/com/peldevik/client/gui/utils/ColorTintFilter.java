package com.peldevik.client.gui.utils;

import java.awt.Color;

/**
 * Mixes every pixel of an image with one colour in the given proportion, keeping its alpha; the
 * work is SwingX's filter.
 */
public class ColorTintFilter extends org.jdesktop.swingx.image.ColorTintFilter {

    public ColorTintFilter(Color mixColor, float mixValue) {
        super(mixColor, mixValue);
    }
}
