/*
 * Test action that waits two seconds after being triggered, then opens a small borderless window
 * with a test button and a Dismiss button. It turns off focus-on-click for that window through
 * MacNativeOperations, prints whether the change took, and raises the window without giving it
 * focus.
 */
package com.peldevik.client.platform.mac;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JWindow;
import javax.swing.Timer;

class FocuslessWindowAction extends AbstractAction
{
  private FocuslessWindowAction()
  {
    super("Focusless Window");
  }

  public void actionPerformed(ActionEvent event)
  {
    // The window is built inside the timer's listener, so nothing appears until 2000 ms after the
    // click.
    Timer timer = new Timer(2000, new ActionListener()
    {
      public void actionPerformed(ActionEvent timerEvent)
      {
        JWindow window = new JWindow();
        window.setLayout(new FlowLayout());
        window.setSize(200, 200);
        window.add(new JButton("Test Button"));
        window.add(new JButton(new DismissWindowAction(window)));
        window.setVisible(true);
        boolean gainsFocusChanged = MacNativeOperations.getInstance().setGainsFocusOnClick(window, false);
        System.out.println("CHANGED GAIN FOCUS ON CLICK? " + gainsFocusChanged);
        MacNativeOperations.getInstance().bringToFront(window, false);
      }
    });
    // With repeats off the timer fires once, so each click opens exactly one window.
    timer.setRepeats(false);
    timer.start();
  }
}
