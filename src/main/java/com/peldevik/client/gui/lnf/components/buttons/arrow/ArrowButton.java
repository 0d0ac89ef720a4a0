/*
 * Holds the settings that ArrowButtonUI reads when painting: an arrow direction, a joined flag and
 * an optional background colour. updateUI always installs ArrowButtonUI rather than asking the
 * look and feel for a delegate.
 */
package com.peldevik.client.gui.lnf.components.buttons.arrow;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.plaf.UIResource;

public class ArrowButton extends JButton implements UIResource {
    private int itsOrientation;
    private boolean itsIsJoined;
    private Color itsRenderBackground;

    public ArrowButton(int pOrientation) {
        this(pOrientation, false);
    }

    public ArrowButton(int pOrientation, boolean pIsJoined) {
        itsOrientation = pOrientation;
        itsIsJoined    = pIsJoined;
    }

    @Override
    public void updateUI() {
        setUI(new ArrowButtonUI());
    }

    public int getOrientation() {
        return itsOrientation;
    }

    public boolean isJoined() {
        return itsIsJoined;
    }

    /**
     * A null colour, the default, makes the UI skip the full-area fill behind the rounded box.
     */
    public void setRenderBackground(Color pBackground) {
        itsRenderBackground = pBackground;
    }

    public Color getRenderBackground() {
        return itsRenderBackground;
    }

}
