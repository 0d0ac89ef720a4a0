/*
 * A text button that also carries an orientation, one of the SwingConstants compass values.
 * TransparentDirectionalButtonUI, selected through the class ID, passes it on to point its arrow.
 */
package com.peldevik.client.gui.lnf.components.buttons.transparent;

import javax.swing.JButton;
import javax.swing.SwingConstants;

public class TransparentDirectionalButton extends JButton
    {
    private static final String kUiClassID = "TransparentDirectionalButtonUI";
    private int itsOrientation;

    public TransparentDirectionalButton(String text,
            int theOrientation)
        {
        super(text);
        // The constructor stores the orientation directly, without the check that setOrientation
        // applies.
        itsOrientation = theOrientation;
        }

    @Override
    public String getUIClassID()
        {
        return kUiClassID;
        }

    public int getOrientation()
        {
        return itsOrientation;
        }

    public void setOrientation(int theOrientation)
        {
        // Only NORTH, EAST, SOUTH and WEST are accepted. Any other value, such as CENTER, throws
        // and leaves the current orientation unchanged.
        if (theOrientation != SwingConstants.NORTH && theOrientation != SwingConstants.EAST &&
                theOrientation != SwingConstants.SOUTH && theOrientation != SwingConstants.WEST)
            {
            throw new IllegalArgumentException("Invalid orientation [" + theOrientation + "]");
            }

        itsOrientation = theOrientation;
        repaint();
        }
    }
