/*
 * A transparent panel used as one settings tab, placing every added component on its own row, with
 * helpers that add separators, labels and buttons whose text or tooltip comes from resource keys.
 */
package com.peldevik.client.gui.view.settings;

import com.peldevik.client.gui.lookandfeel.AlwaysDrawnSeparator;
import com.peldevik.client.util.resources.IResources;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SettingsTabPanel extends JPanel {
    private IResources itsResources;

    public SettingsTabPanel (IResources theResources) {
        // "wrap" with a single column definition makes each add start a new row, and fill,push
        // stretches each component to the tab's width.
        super(new MigLayout("wrap", "[fill,push]", ""));
        itsResources = theResources;
        this.setOpaque(false);
    }

    public void addSeparator() {
        add(new AlwaysDrawnSeparator());
    }

    public void addLabel(String theKey) {
        add(new JLabel(getLocalisedText(theKey)));
    }

    public void addButton(String theKey, AbstractAction theAction) {
        JButton button = new JButton(theAction);

        // The key supplies only the tooltip; the button's label comes from the action.
        button.setToolTipText(getLocalisedText(theKey));
        button.setOpaque(false);

        add(button);
    }

    private String getLocalisedText(String theKey) {
        return itsResources.getString(theKey);
    }
}
