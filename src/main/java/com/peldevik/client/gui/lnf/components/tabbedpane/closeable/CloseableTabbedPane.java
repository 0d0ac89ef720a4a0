package com.peldevik.client.gui.lnf.components.tabbedpane.closeable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * Tab pane whose tabs may carry a close button; a tab is closeable exactly when its component has
 * an entry in the close action map.
 */
public class CloseableTabbedPane extends JTabbedPane
{
    /**
     * Map of closing actions keyed by the component of each tab.  Used to map an action to a specific tab closing
     * button.
     */
    private Map<Component, Action> itsCloseActions;

    /**
     * The normal icon to draw on a tab that can be closed.
     */
    private Icon itsCloseIcon;

    /**
     * The icon to draw when the close button on the tab is hovered over.
     */
    private Icon itsCloseRolloverIcon;

    /**
     * The icon to draw when the close button on the tab is being pushed.
     */
    private Icon itsClosePressedIcon;

    public CloseableTabbedPane()
    {
        // Same as the one-argument constructor, with tabs along the top edge.
        this(JTabbedPane.TOP);
    }

    public CloseableTabbedPane(int tabPlacement)
    {
        super(tabPlacement);

        // Let us first initialize the set of collections we're going to use.
        itsCloseActions = new HashMap<Component, Action>();

        // Make the tab labels scroll rather than wrap.
        setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        // Our GUI is going to be a little different than most, so we're going to use our own UI.
        setUI(new CloseableTabbedPaneUI());
    }

    /**
     * Moves the close binding to the new component so the tab keeps its closeability; if the old
     * tab had none, the new component gets none either.
     */
    @Override
    public void setComponentAt(int index, Component component)
    {
        // Let's rebind the action we currently have at the index to the new component we're wiring up.
        Component oldComponent = getComponentAt(index);

        // Get the action from the old component.
        Action action = itsCloseActions.get(oldComponent);
        boolean closeable = itsCloseActions.containsKey(oldComponent);

        // Remove the old guy.
        itsCloseActions.remove(oldComponent);

        // And bind the new guy.
        if (closeable)
        {
            itsCloseActions.put(component, action);
        }

        // Call the super's method to finish wiring in the new component.
        super.setComponentAt(index, component);
    }

    @Override
    public void removeTabAt(int i)
    {
        // Captured before the removal, since afterwards the index refers to another tab or is out
        // of range.
        Component component = getComponentAt(i);

        // Remove the tab like normal.
        super.removeTabAt(i);

        // And remove the action that was bound to the closing button on the tab.
        itsCloseActions.remove(component);
    }

    /**
     * The normal icon must be set before the rollover or pressed icons and before any closeable
     * tab is laid out, since those read its size.
     */
    public void setCloseIcon(Icon icon)
    {
        if (icon == null)
        {
            throw new IllegalArgumentException("Close icon cannot be null");
        }

        itsCloseIcon = icon;
    }

    public Icon getCloseIcon()
    {
        return itsCloseIcon;
    }

    /**
     * Null clears the rollover icon and falls back to the normal icon; a non-null icon must match
     * the normal icon's dimensions so the button bounds stay valid.
     */
    public void setCloseRolloverIcon(Icon icon)
    {
        if (icon != null && (icon.getIconWidth() != itsCloseIcon.getIconWidth() ||
                icon.getIconHeight() != itsCloseIcon.getIconHeight()))
        {
            throw new IllegalArgumentException("Icon size must match the normal icon size");
        }

        itsCloseRolloverIcon = icon;
    }

    public Icon getCloseRolloverIcon()
    {
        return itsCloseRolloverIcon;
    }

    /**
     * Null clears the pressed icon; painting then uses the rollover icon, or the normal one. A
     * non-null icon must match the normal icon's size.
     */
    public void setClosePressedIcon(Icon icon)
    {
        if (icon != null && (icon.getIconWidth() != itsCloseIcon.getIconWidth() ||
                icon.getIconHeight() != itsCloseIcon.getIconHeight()))
        {
            throw new IllegalArgumentException("Icon size must match the normal icon size");
        }

        itsClosePressedIcon = icon;
    }

    public Icon getClosePressedIcon()
    {
        return itsClosePressedIcon;
    }

    /**
     * The normal icon's size drives layout and hit-testing for all three icon states.
     */
    Dimension getIconSize()
    {
        return new Dimension(itsCloseIcon.getIconWidth(), itsCloseIcon.getIconHeight());
    }

    /**
     * Binds to whatever component sits at the index now; the binding follows that component if
     * tabs are reordered.
     */
    public void setCloseAction(int tabIndex, Action action)
    {
        // First, get the component that's used by this tab.
        Component component = getComponentAt(tabIndex);

        // Now bind the action to the component.
        itsCloseActions.put(component, action);
    }

    /**
     * Binds a closing action to be executed for a tab that corresponds to the component provided.
     *
     * @param component The component/tab to which the action is to be bound.
     * @param action    The action to be fired when the close button of the specific tab is clicked.
     */
    public void setCloseAction(Component component, Action action)
    {
        itsCloseActions.put(component, action);
    }

    /**
     * Determines whether a tab has an action to execute when the close button is clicked.
     *
     * @param tabIndex The tab to be queried.
     *
     * @return True if the tab can be closed, false if otherwise.
     */
    public boolean isTabCloseable(int tabIndex)
    {
        // Get the component for the tab.
        Component component = getComponentAt(tabIndex);

        return isTabCloseable(component);
    }

    /**
     * Determines whether the tab that corresponds to a given component can be closed.
     *
     * @param component The component in a tab.
     *
     * @return True if the tab is closeable, false if otherwise.
     */
    public boolean isTabCloseable(Component component)
    {
        return itsCloseActions.containsKey(component);
    }

    /**
     * Shortcut for adding the default close action, which removes the tab, to the tab at this
     * index.
     */
    public void createDefaultCloseOperation(int tabIndex)
    {
        // First, get the component for the specified tab.
        Component component = getComponentAt(tabIndex);

        // And create a default close operation for the component.
        createDefaultCloseAction(component);
    }

    /**
     * Creates a default tab closing operation for a specific tab.  The default operation simply removes the component
     * we provide from this tab pane.
     * <p/>
     * The result of this method call is that an action will be registered in the action list and bound to the
     * component.
     *
     * @param component The component for which we want to create a default closing action.
     */
    public void createDefaultCloseAction(Component component)
    {
        Action action = new DefaultTabCloseAction(component);

        setCloseAction(component, action);
    }

    /**
     * Retrieves the action to be fired when the close button on a tab is clicked.
     *
     * @param tabIndex The index of the tab for which we want the closure action.
     *
     * @return The action to be fired.
     */
    /*package*/ Action getCloseActionForTab(int tabIndex)
    {
        // Get the component for the tab.
        Component component = getComponentAt(tabIndex);

        // Null for tabs without a close binding.
        return itsCloseActions.get(component);
    }

    /**
     * Default implementation for a tab closure operation.  Removes the component bound to the action from the tab
     * order.
     */
    private class DefaultTabCloseAction extends AbstractAction
    {
        /**
         * The component this action is bound to.
         */
        private Component itsComponent;

        private DefaultTabCloseAction(Component component)
        {
            itsComponent = component;
        }

        public void actionPerformed(ActionEvent e)
        {
            // Calls the enclosing pane's remove, which ends up in removeTabAt and so also drops
            // this action's map entry.
            remove(itsComponent);
        }
    }
}
