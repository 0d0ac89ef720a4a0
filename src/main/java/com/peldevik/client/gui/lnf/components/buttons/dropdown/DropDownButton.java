/*
 * A JButton split into a main part and a drop-down part, backed by DropDownButtonModel. Menu item
 * edits go through the model, which calls back fireMenuChanged, and a completed drop-down press
 * makes the model call fireTogglePopupMenuVisible. Both fan out to the registered
 * IDropDownButtonDataListeners. Popup and hit-test queries are delegated to the installed UI cast
 * to IDropDownButtonUI.
 */
package com.peldevik.client.gui.lnf.components.buttons.dropdown;

import java.awt.Point;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;

public class DropDownButton extends JButton {

    /**
     * UIManager resolves the delegate by this key, so the look-and-feel defaults need an entry for
     * it.
     */
    private static final String kUiClassID = "DropDownButtonUI";

    public DropDownButton() {
        this(null, null);
    }

    public DropDownButton(String pText) {
        this(pText, null);
    }

    public DropDownButton(Icon pIcon) {
        this(null, pIcon);
    }

    public DropDownButton(Action pAction) {
        this(null, null);
        setAction(pAction);
    }

    public DropDownButton(String pText, Icon pIcon) {
        // The model is installed before init, which calls updateUI, so getModel() already returns
        // a DropDownButtonModel when the delegate is created; getDropDownModel and the mouse
        // listener cast to that type.
        setModel(new DropDownButtonModel(this));
        init(pText, pIcon);
    }

    public void addMenuItem(JMenuItem pMenuItem) {
        getDropDownModel().addMenuItem(pMenuItem);
    }

    public void removeMenuItem(JMenuItem pMenuItem) {
        getDropDownModel().removeMenuItem(pMenuItem);
    }

    public void removeAllMenuItems() {
        getDropDownModel().removeAllMenuItems();
    }

    @Override
    public String getUIClassID() {
        return kUiClassID;
    }

    /**
     * This throws ClassCastException if the installed UI does not implement IDropDownButtonUI.
     */
    public void setPopupVisible(boolean pVisible) {
        ((IDropDownButtonUI) this.getUI()).setPopupVisible(pVisible);
    }

    public void isPopupVisible() {
        ((IDropDownButtonUI) this.getUI()).isPopupVisible();
    }

    public boolean isInDropDownSection(Point pPoint) {
        return ((IDropDownButtonUI) this.getUI()).isInDropDownSection(this, pPoint);
    }

    private DropDownButtonModel getDropDownModel() {
        return (DropDownButtonModel) getModel();
    }

    /**
     * DropDownButton Data Listener
     */
    public void addDropDataButtonDataListener(IDropDownButtonDataListener pListener) {
        listenerList.add(IDropDownButtonDataListener.class, pListener);
    }

    public void removeDropDataButtonDataListener(IDropDownButtonDataListener pListener) {
        listenerList.remove(IDropDownButtonDataListener.class, pListener);
    }

    void fireMenuChanged(java.util.List<JMenuItem> pMenuItems) {
        // Listeners receive the model's own list, not a copy.
        Object[] listeners = listenerList.getListeners(IDropDownButtonDataListener.class);
        for (Object l : listeners) {
            ((IDropDownButtonDataListener) l).menuContentsChanged(pMenuItems);
        }
    }
    void fireTogglePopupMenuVisible() {
        Object[] listeners = listenerList.getListeners(IDropDownButtonDataListener.class);
        for (Object l : listeners) {
            ((IDropDownButtonDataListener) l).togglePopupMenuVisible();
        }
    }

    /**
     * Toggle the visibility of this button's dropdown by notifying the
     * registered data listeners.
     */
    public void showDropDownMenu() {
        fireTogglePopupMenuVisible();
    }

}
