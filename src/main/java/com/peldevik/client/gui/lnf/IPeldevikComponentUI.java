package com.peldevik.client.gui.lnf;

import java.awt.geom.Area;

import javax.swing.JComponent;

/**
 * Extension to ComponentUIs that can report the area a component occupies.
 */
public interface IPeldevikComponentUI {

    /**
     * Gets the shape of the given component.
     *
     */
    public Area getComponentArea(JComponent c);

}
