package com.peldevik.client.platform.mac;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Test action that parses the PID typed into the test's text field and shows in a dialog whether
 * MacNativeOperations reports that process as running.
 */
class PidRunningAction extends AbstractAction
{
  private final MacNativeOperationsTest test;

  private PidRunningAction(MacNativeOperationsTest test)
  {
    super("Pid Running?");
    this.test = test;
  }

  public void actionPerformed(ActionEvent event)
  {
    // The text must be a plain decimal integer; anything else, including an empty field, makes
    // parseInt throw NumberFormatException before any check runs.
    int pid = Integer.parseInt(MacNativeOperationsTest._access$1100(this.test).getText());
    boolean running = MacNativeOperations.getInstance().isPidRunning(pid);
    JOptionPane.showMessageDialog(MacNativeOperationsTest._access$700(this.test), "Is PID [" + pid + "] running? " + running);
  }
}
