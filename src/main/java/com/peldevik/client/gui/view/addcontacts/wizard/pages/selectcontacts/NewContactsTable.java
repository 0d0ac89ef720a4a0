package com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts;

import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.NewContact;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * The NewContactsTable class provides the facilities to create a table showing the contacts that will be added to the
 * user's address book in the form of a panel comprised of rows. Each row contains a check box, a text field (for the
 * contact's display name), a label (for the contact's email address) and an icon showing whether the contact is already
 * a Peldevik user.
 * <p/>
 * A JCheckBox is shown in the header allowing the user to "select/deselect all".
 */
public class NewContactsTable extends BaseContactsTable {
    /**
     * Column layout shared by the header and every row so they line up: checkbox, name at 200 px
     * and growing, email fixed at 260 px, and a 16 px icon.
     */
    private static final String kMigHorizontalLayout = "[][200!, grow, fill]5[grow, 260!]5[16!]";
    protected Collection<NewContact> itsCollection;
    protected ContactsComponents itsContactsComponents;

    
    public void setModel(Collection<NewContact> theModel) {
        this.itsCollection = theModel;
    }


    public List<ContactComponents> getContactComponents() {
        return itsContactsComponents.getContactsComponents();
    }

    
    /**
     * setModel must be called first. Each call builds new row components, so getContactComponents
     * then refers to the rows from the latest panel.
     */
    public JPanel createPanel() {

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow, fill]", "[][grow, fill][]"));

        ScrollablePanel scrollPanel = new ScrollablePanel();
        scrollPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutNoOffsets, "[grow, fill]", "[]"));

        itsContactsComponents = new NewContactsComponents();
        itsContactsComponents.setTextComponentFactory(this.itsTextComponentFactory);
        itsContactsComponents.setResources(this.itsResources);
        itsContactsComponents.loadModel(itsCollection);

        int rowId = 0;
        for (ContactComponents cur : itsContactsComponents.getContactsComponents()) {
            // The cast holds because the rows come from NewContactsComponents.
            Component row = createNewContactsPanel((NewContactComponents) cur, rowId++);
            scrollPanel.add(row);
        }

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
        scrollPane.setViewportView(scrollPanel);

        mainPanel.add(createHeaderPanel(itsContactsComponents));
        mainPanel.add(scrollPane);
        mainPanel.add(createKeyPanel(), "gapy 8");

        return mainPanel;
    }

    private Component createNewContactsPanel(NewContactComponents theContactComponents, int theId) {

        JLabel emailLabel = theContactComponents.getEmailAddress();
        emailLabel.setMaximumSize(new Dimension(260, 32));
        emailLabel.setToolTipText(theContactComponents.getEmailAddress().getText());

        JPanel contactsPanel = new JPanel();
        contactsPanel.setLayout(new MigLayout("insets 3, gap 3", kMigHorizontalLayout, ""));

        // Each row is a separate panel, and "newline" starts the checkbox on a fresh line within
        // it.
        contactsPanel.add(theContactComponents.getSelected(), "newline, center");
        contactsPanel.add(theContactComponents.getNameTextField());
        contactsPanel.add(emailLabel);
        contactsPanel.add(theContactComponents.getIcon());

        return contactsPanel;
    }

    /**
     * Create a panel containing the "Select/Deselect All" checkbox and label, formatted to match
     * the rows to be added below. Include a checkbox that when clicked, will update all the
     * checkboxes in the rows beneath.
     */
    private Component createHeaderPanel(final ContactsComponents aContactsComponents) {

        JPanel headerPanel = new JPanel();
        headerPanel.setLayout(new MigLayout("insets 3, gap 3", kMigHorizontalLayout, ""));

        // The header box starts ticked only if the collection is non-empty and every contact is
        // selected. An empty collection leaves it unticked, and the loop stops at the first
        // unselected contact.
        boolean currentState = false;
        if (itsCollection.size() > 0) {
            currentState = true;
            for (Iterator iterator = itsCollection.iterator(); iterator.hasNext() && currentState;) {
                NewContact newContactComponents = (NewContact) iterator.next();
                if (!newContactComponents.isSelected()) currentState = false;
            }
        }

        final JCheckBox allCheckBox = new JCheckBox();
        allCheckBox.setSelected(currentState);
        // Any change to the header box pushes its state to every row. Ticking a single row never
        // updates the header box.
        allCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent theItemEvent) {
                boolean selected = allCheckBox.isSelected();
                for (ContactComponents cur : aContactsComponents.getContactsComponents()) {
                    NewContactComponents cur1 = (NewContactComponents) cur;
                    cur1.setSelected(selected);
                }
            }
        });

        headerPanel.add(allCheckBox);
        headerPanel.add(itsLabelFactory.createDefaultLabel("view.add.contacts.select.all"));

        return headerPanel;
    }
}
