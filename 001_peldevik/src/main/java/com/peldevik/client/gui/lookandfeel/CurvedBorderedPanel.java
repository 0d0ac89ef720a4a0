package com.peldevik.client.gui.lookandfeel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * This panel will draw itself with a curved border. It can also clip its child
 * components to the curved border. An image could be added to its
 * CurvedBorderedPanel and it would be cropped by the JPanel's curved border.
 * The JPanel's layout manager is honoured. The child components will be clipped
 * and laid out within the geometry of the JPanel.
 *
 * By default the border is white with a corner circle of 12 px diameter and
 * zero thickness.
 *
 */
public class CurvedBorderedPanel
    extends JPanel
{
    /**
     * Off by default, so painting behaves like a plain JPanel until clipping is enabled.
     */
    private boolean itsIsDoClipping = false; // Clip painting to the rounded corners


    public CurvedBorderedPanel()
    {
        super();
        // Thickness 0 paints no outline and gives zero insets, but enabled clipping still rounds
        // the corners with a 12 px diameter.
        setBorder(new CurvedBorder(Color.WHITE, 12, 0));
    }


    public void setApplyClipping(boolean theDoClipping)
    {
        itsIsDoClipping = theDoClipping;
    }


    public void setBorderProperties(Color i_Colour,
                                    int i_CornerDiameterInPx,
                                    int i_ThicknessInPx)
    {
        setBorder(new CurvedBorder(i_Colour, i_CornerDiameterInPx, i_ThicknessInPx));
    }


    public void setBorderProperties(int i_CornerDiameterInPx)
    {
        setBorder( new CurvedBorder(Color.WHITE, i_CornerDiameterInPx, 0) );
   }


    protected void paintChildren(Graphics theGraphics)
    {
        if (! itsIsDoClipping) {
            super.paintChildren(theGraphics);
            return;
        }

        // Children are painted through a copy carrying the rounded clip. The copy is disposed
        // afterwards so the clip does not carry over to later painting.
        Graphics2D graphics2D = applyCurvedBorderClip(theGraphics);
        super.paintChildren(graphics2D);
        graphics2D.dispose();
    }


    protected void paintComponent(Graphics theGraphics)
    {
        if (! itsIsDoClipping) {
            super.paintComponent(theGraphics);
            return;
        }

        Graphics2D graphics2D = applyCurvedBorderClip(theGraphics);
        super.paintComponent(graphics2D);
        graphics2D.dispose();
    }


    private Graphics2D applyCurvedBorderClip(Graphics theGraphics)
    {
        Graphics2D graphics2D = (Graphics2D) theGraphics;
        // A copy is used so the clip never alters the caller's Graphics.
        graphics2D = (Graphics2D) graphics2D.create();
        Border border = getBorder();
        if (border != null) {
            // Only a CurvedBorder supplies a clip. Any other border, or no border, returns an
            // unclipped copy.
            if (border instanceof CurvedBorder) {
                CurvedBorder curvedBorder = (CurvedBorder) border;
                curvedBorder.applyClip(graphics2D, this);
            }
        }
        return graphics2D;
    }
}
