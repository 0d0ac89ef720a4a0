/*
 * Test action that reads the current process id from MacNativeOperations, writes it into the
 * test's PID text field and shows it in a dialog. Because the id lands in that field,
 * PidRunningAction can then check the same id without the user typing it.
 */
package com.peldevik.client.platform.mac;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class GetPidAction extends AbstractAction
{
  private final MacNativeOperationsTest test;

  private GetPidAction(MacNativeOperationsTest test)
  {
    super("Get PID");
    this.test = test;
  }

  public void actionPerformed(ActionEvent event)
  {
    int pid = MacNativeOperations.getInstance().getCurrentPid();
    // The PID is put into the same field that PidRunningAction parses, so "Get PID" followed by
    // "Pid Running?" checks this process.
    MacNativeOperationsTest._access$1100(this.test).setText(Integer.toString(pid));
    JOptionPane.showMessageDialog(MacNativeOperationsTest._access$700(this.test), "Current PID is: " + pid);
  }
}
