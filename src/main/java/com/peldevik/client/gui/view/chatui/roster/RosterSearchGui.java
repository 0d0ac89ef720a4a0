/*
 * Builds the search strip shown above the roster. It is a padded panel holding one rounded search
 * field, with hint text and icons taken from the resources. Listeners and clearSearch go straight
 * to the field.
 */
package com.peldevik.client.gui.view.chatui.roster;

import com.peldevik.client.gui.lnf.components.search.ISearchListener;
import com.peldevik.client.gui.lnf.components.search.SearchField;
import com.peldevik.client.gui.lnf.components.search.rounded.RoundedSearchField;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.util.resources.IResources;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class RosterSearchGui {
    private IResources itsResources;
    private JPanel itsPanel;
    /**
     * The field is created along with the object, so listeners can be added or removed before
     * initComponents. The panel, however, is created only inside initComponents.
     */
    private SearchField itsSearchField = new RoundedSearchField();

    public void setResources(IResources resources) {
        itsResources = resources;
    }

    public void addSearchListener(ISearchListener listener) {
        itsSearchField.addSearchListener(listener);
    }

    public void removeSearchListener(ISearchListener listener) {
        itsSearchField.removeSearchListener(listener);
    }

    public void clearSearch() {
        itsSearchField.clearSearch();
    }

    /**
     * setResources must be called first, because every text and icon lookup below reads
     * itsResources.
     */
    public void initComponents() {
        // The MigLayout insets are in top, left, bottom, right order: 2 above, 5 on the left, 5
        // below and 10 on the right. The single grow-and-fill column stretches the field across
        // the panel's width.
        itsPanel = new JPanel(new MigLayout("gap 0, insets 2 5 5 10", "[grow, fill]"));
        itsPanel.setBackground(NewStyleConstants.kNormalBackgroundGrey);
        itsSearchField.setPacifierText(itsResources.getString("roster.search.pacifier"));
        itsSearchField.setAutoSearch(true);
        itsSearchField.setMinimumAutoSearchLength(1);
        itsSearchField.setIcon(itsResources.getIcon("search"));
        itsSearchField.setClearIcon(itsResources.getIcon("search_clear"));
        itsSearchField.setClearHoverIcon(itsResources.getIcon("search_clear_hover"));
        itsPanel.add(itsSearchField);
    }

    /**
     * This returns null until initComponents has run.
     */
    public JPanel getPanel() {
        return itsPanel;
    }
}
