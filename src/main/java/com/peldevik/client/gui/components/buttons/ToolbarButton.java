package com.peldevik.client.gui.components.buttons;

import java.awt.Cursor;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A flat icon button for toolbars: only the icon (and any text of the action) is drawn, with no
 * border or background, and the hand cursor shows it can be clicked.
 */
public class ToolbarButton extends JButton
{
   public ToolbarButton(Action anAction, Icon anIcon)
   {
      super(anAction);
      setIcon(anIcon);
      setBorderPainted(false);
      setContentAreaFilled(false);
      setFocusPainted(false);
      setOpaque(false);
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
   }
}
