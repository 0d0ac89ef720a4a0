/*
 * Swing action labelled "Dismiss" that hides the window passed to its constructor; the window is
 * only hidden, so it can be shown again.
 */
package com.peldevik.client.platform.mac;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JWindow;

class DismissWindowAction extends AbstractAction
{
  private JWindow itsWindow;

  DismissWindowAction(JWindow window)
  {
    super("Dismiss");
    this.itsWindow = window;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.itsWindow.setVisible(false);
  }
}
