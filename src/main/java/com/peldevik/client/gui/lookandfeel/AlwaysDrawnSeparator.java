package com.peldevik.client.gui.lookandfeel;

import javax.swing.JSeparator;
import javax.swing.plaf.basic.BasicSeparatorUI;

/**
 * Extends JSeparator, blocks User Interface Manager attempts to make the
 * separator invisible when the underlying values change.
 *  
 */
public class AlwaysDrawnSeparator
    extends JSeparator
{
    /**
     * Fixed to the basic separator UI instead of the look-and-feel's own separator UI.
     */
    public AlwaysDrawnSeparator()
    {
        super();
        // Replaces the UI that the JSeparator constructor installed.
        setUI(new BasicSeparatorUI());
    }
}
