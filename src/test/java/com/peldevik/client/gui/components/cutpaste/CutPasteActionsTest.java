package com.peldevik.client.gui.components.cutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Matchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.peldevik.client.util.resources.IResources;

import javax.swing.JTextField;

import org.junit.Test;

public class CutPasteActionsTest {

    private IResources resources() {
        IResources resources = mock(IResources.class);
        when(resources.getString(anyString())).thenReturn("label");
        return resources;
    }

    @Test
    public void deleteRemovesOnlyTheSelection() {
        JTextField field = new JTextField("hello world");
        DeleteAction delete = new DeleteAction(field, resources());
        assertFalse(delete.isEnabled());

        field.select(5, 11);
        assertTrue(delete.isEnabled());
        delete.actionPerformed(null);
        assertEquals("hello", field.getText());
    }

    @Test
    public void cutAndDeleteNeedAnEditableFieldButCopyDoesNot() {
        JTextField field = new JTextField("hello");
        field.selectAll();
        field.setEditable(false);
        assertFalse(new CutAction(field, resources()).isEnabled());
        assertFalse(new DeleteAction(field, resources()).isEnabled());
        assertTrue(new CopyAction(field, resources()).isEnabled());
    }
}
