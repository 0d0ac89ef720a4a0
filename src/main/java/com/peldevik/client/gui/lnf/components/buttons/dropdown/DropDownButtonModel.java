/*
 * Extends the standard button model with armed, pressed and rollover flags for the drop-down part,
 * kept in the same stateMask, and owns the button's menu items. Every item change and every
 * completed drop-down press is reported back through the owning button's fire methods.
 */
package com.peldevik.client.gui.lnf.components.buttons.dropdown;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultButtonModel;
import javax.swing.JMenuItem;

public class DropDownButtonModel extends DefaultButtonModel {
    /**
     * Bits 5 to 7 sit above DefaultButtonModel's own flags (ARMED 1 through ROLLOVER 16), so both
     * sets share stateMask without clashing.
     */
    public static final int kDropDownArmed    = 1 << 5;
    public static final int kDropDownPressed  = 1 << 6;
    public static final int kDropDownRollover = 1 << 7;

    private List<JMenuItem> itsMenuItems;
    private DropDownButton  itsButton;

    public DropDownButtonModel(DropDownButton pButton) {
        super();
        itsMenuItems = new ArrayList<JMenuItem>();
        itsButton = pButton;
    }

    public void addMenuItem(JMenuItem pMenuItem) {
        // Duplicates are kept, and each change, even removing an absent item, fires with the whole
        // list.
        itsMenuItems.add(pMenuItem);
        itsButton.fireMenuChanged(itsMenuItems);
    }

    public void removeMenuItem(JMenuItem pMenuItem) {
        itsMenuItems.remove(pMenuItem);
        itsButton.fireMenuChanged(itsMenuItems);
    }

    public void removeAllMenuItems() {
        itsMenuItems.clear();
        itsButton.fireMenuChanged(itsMenuItems);
    }

    public void setDropDownArmed(boolean pArmed) {
        // When the value is unchanged or the model is disabled, this returns without firing, so
        // repeated calls produce no events.
        if (pArmed == this.isDropDownArmed() || !this.isEnabled()) {
            return;
        }
        if (pArmed) {
            stateMask |= kDropDownArmed;
        } else {
            stateMask &= ~kDropDownArmed;
        }

        fireStateChanged();
    }

    public boolean isDropDownArmed() {
        return ((stateMask & kDropDownArmed) != 0);
    }

    public void setDropDownRollover(boolean pRollover) {
        if (pRollover == this.isDropDownRollover() || !this.isEnabled()) {
            return;
        }

        if (pRollover) {
            stateMask |= kDropDownRollover;
        } else {
            stateMask &= ~kDropDownRollover;
        }

        fireStateChanged();
    }

    public boolean isDropDownRollover() {
        return ((stateMask & kDropDownRollover) != 0);
    }

    public void setDropDownPressed(boolean pPressed) {
        if ((isDropDownPressed() == pPressed) || !this.isEnabled()) {
            return;
        }

        if (pPressed) {
            stateMask |= kDropDownPressed;
        } else {
            stateMask &= ~kDropDownPressed;
        }
        // The popup toggles only when pressed clears while armed is still set, so callers must
        // clear pressed before armed; clearing armed first cancels the toggle.
        if (!isDropDownPressed() && isDropDownArmed()) {
            itsButton.fireTogglePopupMenuVisible();
        }
        fireStateChanged();
    }

    public boolean isDropDownPressed() {
        return ((stateMask & kDropDownPressed) != 0);
    }

}
