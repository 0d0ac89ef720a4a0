package com.peldevik.client.gui.view.addcontacts.wizard.pages;

import static org.junit.Assert.assertEquals;
import static org.mockito.Matchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsDataModel;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsWizard;
import com.peldevik.client.gui.view.login.LoginGuiTest;
import com.peldevik.client.util.resources.Resources;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class AddContactsSummaryPageTest {

    /** A name typed with a space at its end passes the select page and is added from the summary under that name. */
    @Test
    public void aContactNamedWithATrailingSpaceIsAddedFromTheSummary() throws Exception {
        Resources resources = new Resources(this);
        TextComponentFactory textComponentFactory = new TextComponentFactory();
        NewContact dave = new NewContact();
        dave.setName("Dave");
        dave.setEmailAddress("dave@example.com");
        dave.setSelected(true);
        Collection<NewContact> contacts = new ArrayList<NewContact>();
        contacts.add(dave);
        AddContactsDataModel model = mock(AddContactsDataModel.class);
        when(model.getNewContactList()).thenReturn(contacts);
        AddContactsWizard wizard = mock(AddContactsWizard.class);
        IPopupMessageDisplayer popup = mock(IPopupMessageDisplayer.class);
        final AddContactsSelectContactsPage selectPage = new AddContactsSelectContactsPage(wizard, model);
        final AddContactsSummaryPage summaryPage = new AddContactsSummaryPage(wizard, model);
        for (AddContactsWizardPage page : new AddContactsWizardPage[] { selectPage, summaryPage }) {
            page.setResources(resources);
            page.setTextComponentFactory(textComponentFactory);
            page.setLabelFactory(LoginGuiTest.labelFactory(resources, textComponentFactory));
            page.setButtonFactory(LoginGuiTest.buttonFactory(resources));
            page.setPopup(popup);
        }

        SwingUtilities.invokeAndWait(() -> {
            nameField((Container) selectPage.createMainPanel()).setText("Dave Smith ");
            selectPage.nextAction();
            summaryPage.createMainPanel();
            summaryPage.nextAction();
        });

        verify(wizard).goFowardToPersonaliseMessagePage();
        @SuppressWarnings("unchecked")
        ArgumentCaptor<List<NewContact>> added = ArgumentCaptor.forClass((Class<List<NewContact>>) (Class<?>) List.class);
        verify(model).addBulkContactsToRoster(added.capture(), anyString());
        assertEquals(1, added.getValue().size());
        assertEquals("Dave Smith", added.getValue().get(0).getName());
    }

    private static JTextField nameField(Container aContainer) {
        for (Component component : aContainer.getComponents()) {
            if (component instanceof JTextField) return (JTextField) component;
            if (component instanceof Container) {
                JTextField field = nameField((Container) component);
                if (field != null) return field;
            }
        }
        return null;
    }
}
