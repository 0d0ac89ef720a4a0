package com.peldevik.client.gui.lnf.components.buttons.dropdown;

import com.peldevik.client.gui.lnf.components.buttons.arrow.ArrowIcon;
import com.peldevik.client.gui.lnf.componentui.PeldevikButtonUI;
import com.peldevik.client.gui.lnf.utils.PeldevikButtonColours;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;

/**
 * The dropdown button's ui extends peldevik's button ui.
 */
public class DropDownButtonUI extends PeldevikButtonUI implements IDropDownButtonDataListener, IDropDownButtonUI {
    /**
     * Milliseconds after a dismissal during which a toggle request is ignored.
     */
    private static final long kPopupRedisplayCooldown = 100;

    private JPopupMenu itsPopupMenu;
    private DropDownButton itsButton;
    /**
     * Set by DropDownMenuListener whenever the popup hides; starts at zero, so the first toggle is
     * never blocked.
     */
    private long itsLastPopupDismissTime;

    private Rectangle itsMainButtonViewArea = new Rectangle();
    private Rectangle itsDropDownArea = new Rectangle();
    private DropDownButtonMouseListener itsDropDownButtonListener;
    private PopupMenuListener itsPopupMenuListener;
    private ArrowIcon itsDropDownIcon = new ArrowIcon(5);

    public static ComponentUI createUI(JComponent component) {
        return new DropDownButtonUI((DropDownButton)component);
    }

    public DropDownButtonUI(DropDownButton button) {
        itsButton = button;

        itsPopupMenu = new JPopupMenu();
        itsPopupMenuListener = new DropDownMenuListener();
        itsPopupMenu.addPopupMenuListener(itsPopupMenuListener);
    }

    @Override
    protected void installListeners(AbstractButton button) {
        super.installListeners(button);
        ((DropDownButton)button).addDropDataButtonDataListener(this);

        // The same listener instance is created in createButtonListener, which runs before
        // installListeners, so it is also registered for motion events.
        button.addMouseMotionListener(itsDropDownButtonListener);
    }

    @Override
    protected void uninstallListeners(AbstractButton button) {
        super.uninstallListeners(button);
        ((DropDownButton)button).removeDropDataButtonDataListener(this);

        button.removeMouseMotionListener(itsDropDownButtonListener);
    }

    @Override
    protected BasicButtonListener createButtonListener(AbstractButton button) {
        itsDropDownButtonListener = new DropDownButtonMouseListener(button);
        return itsDropDownButtonListener;
    }

    @Override
    public Dimension getPreferredSize(JComponent component) {
        Dimension preferred = super.getPreferredSize(component);
        // The drop down region is added on top of the width the plain button would need.
        preferred.width += getDropDownWidth(itsButton);
        return preferred;
    }

    @Override
    public void paint(Graphics g, JComponent component) {
        super.paint(g, component);

        DropDownButton button = (DropDownButton)component;
        DropDownButtonModel model = (DropDownButtonModel) button.getModel();
        PeldevikButtonColours buttonColours = getButtonColours(button);

        paintSeparator((Graphics2D)g, buttonColours, model);
        paintDropDownIcon((Graphics2D)g, buttonColours, model);
    }

    public void menuContentsChanged(List<JMenuItem> newItems) {
        itsPopupMenu.removeAll();

        for(JMenuItem item: newItems) {
            itsPopupMenu.add(item);
        }
    }

    /**
     * Toggles the visibility of the popup menu.
     * Takes into account any cooldown period before showing the popup again.
     */
    public void togglePopupMenuVisible() {
        // A click on the arrow while the popup is open dismisses it first, so without this window
        // the same click would reopen it at once.
        if (System.currentTimeMillis() - itsLastPopupDismissTime < kPopupRedisplayCooldown) {
            return;
        }

        setPopupVisible(!isPopupVisible());
    }

    public void setPopupVisible(boolean visible) {
        if (visible) {
            // Shown directly below the button's view area, aligned to its left edge.
            itsPopupMenu.show(itsButton, 0, itsViewArea.height);
        } else {
            itsPopupMenu.setVisible(false);
        }
    }

    public boolean isPopupVisible() {
        return itsPopupMenu.isVisible();
    }

    /**
     * Determines if the passed point is in the drop down section.
     * @param button The button which is associated with this UI, used to determine if the cursor
     * is within the components bounds.
     * @param cursorPoint The location of the mouse cursor.
     * @return true if the passed point is in the drop down section, otherwise false.
     */
    public boolean isInDropDownSection(DropDownButton button, Point cursorPoint) {
        if (button.contains(cursorPoint) == false) {
            return false;
        }

        // Anything right of the main area's right edge counts as drop down, including the
        // separator column.
        if (cursorPoint.x > (itsMainButtonViewArea.x + itsMainButtonViewArea.width)) {
            return true;
        }

        return false;
    }

    /**
     * Calculates the view area and the text / icon areas.
     * @param button - The button object to update the layout.
     * @return The text for the button.
     */
    @Override
    protected String updateLayout(JButton button) {
        // Find the view area of the component
        Insets componentInsets = button.getInsets();
        this.itsViewArea.x = componentInsets.left;
        this.itsViewArea.y = componentInsets.top;
        this.itsViewArea.width = button.getWidth() - (componentInsets.right + this.itsViewArea.x);
        this.itsViewArea.height = button.getHeight() - (componentInsets.bottom + this.itsViewArea.y);

        //Determine the part of the view area the icon + text label occupies.
        itsMainButtonViewArea.x = itsViewArea.x;
        itsMainButtonViewArea.y = itsViewArea.y;
        // The main area gives up the right hand strip that getDropDownWidth reserves for the
        // arrow.
        itsMainButtonViewArea.width = itsViewArea.width - getDropDownWidth(button);
        itsMainButtonViewArea.height = itsViewArea.height;

        // Starts slightly left of the main area's edge, by an eighth of the padding, so the two
        // fills overlap and leave no gap.
        itsDropDownArea.x = itsMainButtonViewArea.x + itsMainButtonViewArea.width - (getButtonPadding(itsButton) /8);
        itsDropDownArea.y = itsViewArea.y;
        // Width is measured from the view area's left edge, so with an inset of 3 and x of 80 in a
        // 100 wide view this gives 20.
        itsDropDownArea.width = itsViewArea.width - itsDropDownArea.x;
        itsDropDownArea.height = itsViewArea.height;

        // Cleared before layoutCompoundLabel fills them, so stale values from a previous layout
        // never survive.
        this.itsTextArea.x = this.itsTextArea.y = this.itsTextArea.width = this.itsTextArea.height = 0;
        this.itsIconArea.x = this.itsIconArea.y = this.itsIconArea.width = this.itsIconArea.height = 0;
        return SwingUtilities.layoutCompoundLabel(
                button,
                button.getFontMetrics(getButtonFont(button)),
                button.getText(), button.getIcon(), button.getVerticalAlignment(),
                button.getHorizontalAlignment(), button.getVerticalTextPosition(),
                button.getHorizontalTextPosition(), itsMainButtonViewArea, this.itsIconArea,
                this.itsTextArea, button.getText() == null ? 0 : button.getIconTextGap());
    }

    @Override
    protected void paintBackground(Graphics2D g, ButtonModel model, PeldevikButtonColours buttonColours) {
        DropDownButtonModel dropDownModel = (DropDownButtonModel)model;

        Paint mainPaint;
        Paint dropDownPaint;
        Color outlineColour;

        Shape backgroundShape = getBackgroundShape();

        //Determine the background colours that need to be used based on the state of the
        //buttons model.
        if (dropDownModel.isEnabled() == false) {
            outlineColour = buttonColours.getDisabledOutline();
            mainPaint = buttonColours.getDisabledPaint(itsViewArea.height);
            dropDownPaint = buttonColours.getDisabledPaint(itsViewArea.height);
        } else if (dropDownModel.isPressed()) {
            outlineColour = buttonColours.getPressedOutline();
            mainPaint = buttonColours.getPressedPaint(itsViewArea.height);
            dropDownPaint = buttonColours.getRolloverPaint(itsViewArea.height);
        } else if(dropDownModel.isDropDownPressed()) {
            outlineColour = buttonColours.getPressedOutline();
            mainPaint = buttonColours.getRolloverPaint(itsViewArea.height);
            dropDownPaint = buttonColours.getPressedPaint(itsViewArea.height);
        } else if (dropDownModel.isRollover() || dropDownModel.isDropDownRollover()) {
            outlineColour = buttonColours.getRolloverOutline();
            mainPaint = buttonColours.getRolloverPaint(itsViewArea.height);
            dropDownPaint = buttonColours.getRolloverPaint(itsViewArea.height);
        } else {
            outlineColour = buttonColours.getNormalOutline();
            mainPaint = buttonColours.getNormalPaint(itsViewArea.height);
            dropDownPaint = buttonColours.getNormalPaint(itsViewArea.height);
        }

        // The rounded shape is split by clipping against each area, keeping the rounded corners on
        // both halves.
        Area background = new Area(getBackgroundShape());
        Area mainButtonBackground = new Area(background);
        mainButtonBackground.intersect(new Area(itsMainButtonViewArea));

        Area dropDownButtonBackground = new Area(background);
        dropDownButtonBackground.intersect(new Area(itsDropDownArea));

        g.setPaint(mainPaint);
        g.fill(mainButtonBackground);
        g.setPaint(dropDownPaint);
        g.fill(dropDownButtonBackground);

        // A null outline colour means no outline is drawn.
        if (outlineColour != null) {
            //Draw an outline around the button.
            g.setColor(outlineColour);
            g.draw(backgroundShape);
        }
    }

    @Override
    protected Color getTextColour(PeldevikButtonColours buttonColours, ButtonModel model) {
        DropDownButtonModel dropDownModel = (DropDownButtonModel)model;

        if (dropDownModel.isEnabled() == false) {
            return buttonColours.getDisabledText();
        }

        if (dropDownModel.isPressed()) {
            return buttonColours.getPressedText();
        }

        if (dropDownModel.isRollover() || dropDownModel.isDropDownRollover()) {
            return buttonColours.getRolloverText();
        }

        return buttonColours.getNormalText();
    }

    /**
     * Paint the separator line between the icon + text button, and the dropdown button.
     * @param g2 The graphics object to paint the line onto.
     * @param buttonColours The button colours to show the line with.
     * @param model The button model
     */
    protected void paintSeparator(Graphics2D g2, PeldevikButtonColours buttonColours, DropDownButtonModel model) {
        // The separator only appears while either half is hovered or pressed.
        if (model.isRollover() == false
                && model.isDropDownRollover() == false
                && model.isPressed() == false
                && model.isDropDownPressed() == false) {
            return;
        }

        g2.setColor(buttonColours.getRolloverOutline());
        g2.drawLine(itsDropDownArea.x,
                itsDropDownArea.y,
                itsDropDownArea.x,
                itsDropDownArea.y + itsDropDownArea.height -1);
    }

    /**
     * Paints the drop down icon.
     * @param g2 The graphics object to paint the icon onto.
     * @param buttonColours The button colours to paint the icon with.
     * @param model The button model.
     */
    protected void paintDropDownIcon(Graphics2D g2, PeldevikButtonColours buttonColours, DropDownButtonModel model) {
        // The arrow scales with height: a 30 pixel high area gives an 11 pixel arrow, centred
        // horizontally and placed one arrow size down.
        final int drawWidth = ((itsDropDownArea.height / 3)+1);
        int x = itsDropDownArea.x + ((itsDropDownArea.width - drawWidth)/2);
        int y = itsDropDownArea.y + (drawWidth);        

        Color color;
        if (model.isEnabled() == false) {
            color = buttonColours.getDisabledText();
        } else if (model.isDropDownPressed()) {
            color = buttonColours.getPressedText();
        } else if (model.isRollover() || model.isDropDownRollover()) {
            color = buttonColours.getRolloverText();
        } else {
            color = buttonColours.getNormalText();
        }

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        itsDropDownIcon.setColour(color);
        itsDropDownIcon.setSize(drawWidth);
        itsDropDownIcon.paintIcon(itsButton, g2, x, y);
    }

    /**
     * Calculate the width of the drop down region.
     * @param component The component we're getting the width for.
     * @return The width in pixels of the drop down region
     */
    protected int getDropDownWidth(JComponent component) {
        int padding = getButtonPadding(component);
        // Uses itsViewArea from the last layout, so preferred size depends on a prior
        // updateLayout; a 30 high view with padding 8 gives 11 + 2 = 13.
        return ((itsViewArea.height / 3) + 1)+(padding/4);
    }

    /**
     * Listens for popup menu events and resets the last popup dismiss time.
     */
    private class DropDownMenuListener implements PopupMenuListener {
        public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
            // Records the dismissal so togglePopupMenuVisible can ignore a click arriving in the
            // same gesture.
            itsLastPopupDismissTime = System.currentTimeMillis();
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
        }

        public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
        }
    }

}
