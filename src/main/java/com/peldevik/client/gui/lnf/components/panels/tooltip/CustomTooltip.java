/*
 * Lets a tooltip show an arbitrary panel instead of text. The tooltip uses a border layout, and
 * setTooltipPanel replaces its children with the given panel in the centre. Its UI is a private
 * ToolTipUI shared by all instances. That UI installs the look-and-feel tooltip colours, font and
 * border, marks the tooltip opaque, and removes the border when uninstalled.
 */
package com.peldevik.client.gui.lnf.components.panels.tooltip;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.LookAndFeel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.ToolTipUI;

public class CustomTooltip extends JToolTip {
    public CustomTooltip() {
        setLayout(new BorderLayout());
    }

    @Override
    public void updateUI() {
        // Overridden so a look-and-feel change installs the shared panel UI rather than the
        // look-and-feel's own tooltip UI.
        setUI(PanelTooltipUI.createUI(this));
    }

    public void setTooltipPanel(JPanel panel) {
        // Clears any previous panel first, so a null argument leaves the tooltip empty.
        removeAll();
        if (panel != null)
            add(panel, BorderLayout.CENTER);
    }

    private static class PanelTooltipUI extends ToolTipUI {
        /**
         * Created lazily on the first createUI call and shared by every tooltip, so it keeps no
         * per-component state.
         */
        private static PanelTooltipUI tooltipUI;

        public static ComponentUI createUI(JComponent c) {
            if (tooltipUI == null) {
                tooltipUI = new PanelTooltipUI();
            }
            return tooltipUI;
        }

        @Override
        public void installUI(JComponent c) {
            JToolTip tip = (JToolTip) c;
            super.installUI(tip);
            installDefaults(tip);
        }

        @Override
        public void uninstallUI(JComponent c) {
            uninstallDefaults((JToolTip) c);
            super.uninstallUI(c);
        }

        protected void installDefaults(JToolTip tip) {
            LookAndFeel.installColorsAndFont(tip, "ToolTip.background", "ToolTip.foreground",
                  "ToolTip.font");
            LookAndFeel.installBorder(tip, "ToolTip.border");
            // installProperty leaves opacity alone if the client has already set it explicitly.
            LookAndFeel.installProperty(tip, "opaque", Boolean.TRUE);
        }

        protected void uninstallDefaults(JToolTip tip) {
            LookAndFeel.uninstallBorder(tip);
        }
    }
}
