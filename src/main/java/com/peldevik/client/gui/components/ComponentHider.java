/*
 * Shows or hides a child of a container while keeping its slot: hiding swaps in an empty MigLayout
 * panel at the same child index, and showing swaps the component back. The index is found once in
 * the constructor, so the component must already be in the parent by then, and the parent's other
 * children must not shift that position afterwards.
 */
package com.peldevik.client.gui.components;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ComponentHider {
    private JComponent itsParentComponent;
    private JComponent itsComponentToShowOrHide;
    private JComponent itsPlaceHolder;
    private int itsIndex;

    public ComponentHider(JComponent aParentComponent, JComponent aComponentToShowOrHide) {
        itsParentComponent = aParentComponent;
        itsComponentToShowOrHide = aComponentToShowOrHide;
        itsPlaceHolder = new JPanel(new MigLayout("insets 0"));

        findIndex();
    }

    public void display(boolean aShouldDisplay)
    {
        if (aShouldDisplay)
        {
            show();
        }
        else
        {
            hide();
        }
    }

    public void hide()
    {
        if (isComponentInContainer())
        {
            // Removing and adding at the same index keeps the order of the siblings, and validate
            // lays out the parent again so the swap becomes visible.
            itsParentComponent.remove(itsIndex);
            itsParentComponent.add(itsPlaceHolder, itsIndex);
            itsParentComponent.validate();
        }
    }

    public void show()
    {
        // Calling show or hide when the component is already in that state does nothing.
        if (! isComponentInContainer())
        {
            itsParentComponent.remove(itsIndex);
            itsParentComponent.add(itsComponentToShowOrHide, itsIndex);
            itsParentComponent.validate();
        }
    }


    private boolean isComponentInContainer()
    {
        return itsParentComponent.getComponent(itsIndex) == itsComponentToShowOrHide;
    }

    private void findIndex()
    {
        Component[] components = itsParentComponent.getComponents();
        for (int i = 0; i < components.length; i++)
        {
            Component component = components[i];
            if (component == itsComponentToShowOrHide)
            {
                itsIndex = i;
                break;
            }
        }
    }
}
