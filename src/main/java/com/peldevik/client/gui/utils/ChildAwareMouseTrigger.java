/*
 * Connects a component's mouse enter and exit to an Animator through the timing framework's
 * MouseTrigger, but treats the component and its descendants as one area. An exit whose point
 * lands on a descendant is ignored, and a flag makes sure ENTER fires only once until a real EXIT
 * happens. The constructor attaches the trigger to the component itself, and the static addTrigger
 * helpers just build one and return it.
 */
package com.peldevik.client.gui.utils;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.triggers.MouseTrigger;
import org.jdesktop.animation.timing.triggers.MouseTriggerEvent;

public class ChildAwareMouseTrigger extends MouseTrigger {

    private JComponent itsComponent;
    /**
     * Needed because an exit onto a child is ignored: when the pointer comes back from the child,
     * the component gets another enter event, and this flag stops a second ENTER from firing.
     */
    private boolean itsHasEntered;
    
    public ChildAwareMouseTrigger(JComponent component, Animator animator, MouseTriggerEvent triggerEvent) {
        this(component, animator, triggerEvent, false);
    }
    
    public ChildAwareMouseTrigger(JComponent component, Animator animator, MouseTriggerEvent triggerEvent, boolean autoReverse) {
        super(animator, triggerEvent, autoReverse);
        itsComponent = component;
        itsComponent.addMouseListener(this);
    }
    
    public void mouseEntered(MouseEvent e) {
        if (itsHasEntered) {
            return;
        }
        itsHasEntered = true;
        fire(MouseTriggerEvent.ENTER);
    }
    
    public void mouseExited(MouseEvent e) {
        // moving onto a child of the component is not treated as an exit
        Component component = SwingUtilities.getDeepestComponentAt(itsComponent, e.getX(), e.getY());
        if (component != null) {
            // The walk starts at the found component's parent. If the deepest component is
            // itsComponent itself, the walk never reaches it and the exit still fires.
            Component parent = component.getParent();
            while (parent != null) {
                if (parent == itsComponent) {
                    return;
                }
                parent = parent.getParent();
            }
        }
        // Clearing the flag lets the next real entry fire ENTER again.
        itsHasEntered = false;
        fire(MouseTriggerEvent.EXIT);
    }
    
    public static ChildAwareMouseTrigger addTrigger(JComponent component, Animator animator, MouseTriggerEvent event) {
        // Without an explicit value, autoReverse is false.
        return addTrigger(component, animator, event, false);
    }
    
    public static ChildAwareMouseTrigger addTrigger(JComponent component, Animator animator, MouseTriggerEvent event, boolean autoReverse) {
        // The constructor already registers the trigger as a mouse listener. It is returned so the
        // caller can keep a reference to it.
        ChildAwareMouseTrigger trigger = new ChildAwareMouseTrigger(component, animator, event, autoReverse);
        return trigger;
    }
}
