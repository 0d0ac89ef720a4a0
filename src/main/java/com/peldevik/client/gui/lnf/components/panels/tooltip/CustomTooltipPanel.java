/*
 * Gives a panel one reusable CustomTooltip that shows a chosen panel instead of text.
 */
package com.peldevik.client.gui.lnf.components.panels.tooltip;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.JToolTip;

public class CustomTooltipPanel extends JPanel {
    private CustomTooltip itsTooltip = new CustomTooltip();

    public CustomTooltipPanel(LayoutManager layout) {
        super(layout);
        itsTooltip.setComponent(this);
    }

    @Override
    public JToolTip createToolTip() {
        // Returns the same instance every time; the constructor already bound it to this
        // component.
        return itsTooltip;
    }

    public void setTooltipPanel(JPanel panel) {
        itsTooltip.setTooltipPanel(panel);
        if (panel == null)
            setToolTipText(null);
        else
            setToolTipText("dummy-text");
    }
}
