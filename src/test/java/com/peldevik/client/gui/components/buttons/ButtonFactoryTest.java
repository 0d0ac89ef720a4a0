package com.peldevik.client.gui.components.buttons;

import static org.junit.Assert.assertEquals;
import static org.mockito.Matchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.peldevik.client.util.resources.IResources;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

import org.junit.Test;

public class ButtonFactoryTest {

    @Test
    public void aDoubleClickOnTheLinkReachesItsRowButASingleClickDoesNot() {
        IResources resources = mock(IResources.class);
        when(resources.getString(anyString())).thenReturn("text");
        when(resources.getString(anyString(), anyString())).thenReturn("text");
        ActionFactory actions = new ActionFactory();
        actions.setResources(resources);
        ButtonFactory factory = new ButtonFactory();
        factory.setResources(resources);
        factory.setActionFactory(actions);

        IconLinkButton button = factory.createIconLinkButtonRedirectDoubleClickToParent("edit", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
            }
        }, "editcontact");
        JPanel row = new JPanel(null);
        row.add(button);
        final int[] rowClicks = new int[1];
        row.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                rowClicks[0] += e.getClickCount();
            }
        });

        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        assertEquals(0, rowClicks[0]);
        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
        assertEquals(2, rowClicks[0]);
    }
}
