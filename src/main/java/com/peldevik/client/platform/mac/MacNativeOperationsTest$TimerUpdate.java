/*
 * Timer listener that forwards every tick to the test through _access$1300 and keeps no state of
 * its own.
 */
package com.peldevik.client.platform.mac;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimerUpdate
  implements ActionListener
{
  private final MacNativeOperationsTest test;

  TimerUpdate(MacNativeOperationsTest test)
  {
    this.test = test;
  }

  public void actionPerformed(ActionEvent event)
  {
    MacNativeOperationsTest._access$1300(this.test);
  }
}
