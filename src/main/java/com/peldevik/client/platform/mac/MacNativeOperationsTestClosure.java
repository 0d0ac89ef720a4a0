/*
 * Listener that prints the user's idle time, in milliseconds, from MacNativeOperations each time
 * it fires; it stores the test it is given but never reads it.
 */
package com.peldevik.client.platform.mac;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacNativeOperationsTestClosure
  implements ActionListener
{
  private final MacNativeOperationsTest test;

  MacNativeOperationsTestClosure(MacNativeOperationsTest test)
  {
    this.test = test;
  }

  public void actionPerformed(ActionEvent event)
  {
    System.out.println("IDLE TIME: " + MacNativeOperations.getInstance().getUserIdleTime() + "ms");
  }
}
