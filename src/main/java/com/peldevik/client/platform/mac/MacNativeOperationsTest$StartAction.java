/*
 * Test action that resets the test's counter, stores a duration in milliseconds read from a text
 * field, shows the "time" view and starts a 100 ms repeating timer whose ticks go to TimerUpdate.
 */
package com.peldevik.client.platform.mac;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Timer;

class StartAction extends AbstractAction
{
  private static final long serialVersionUID = -532428233432637958L;

  private final MacNativeOperationsTest test;

  private StartAction(MacNativeOperationsTest test)
  {
    super("Start");
    this.test = test;
  }

  public void actionPerformed(ActionEvent event)
  {
    MacNativeOperationsTest._access$402(this.test, 0L);
    // The field holds seconds and the stored value is milliseconds; for example, a field reading 5
    // stores 5000, and text that is not an integer throws before the timer starts.
    MacNativeOperationsTest._access$502(this.test, Integer.parseInt(MacNativeOperationsTest._access$600(this.test).getText()) * 1000);
    MacNativeOperationsTest._access$800(this.test).show(MacNativeOperationsTest._access$700(this.test), "time");
    // Each tick runs TimerUpdate, so the test's update runs about ten times a second until the
    // timer is stopped elsewhere.
    MacNativeOperationsTest._access$902(this.test, new Timer(100, new TimerUpdate(this.test)));
    MacNativeOperationsTest._access$900(this.test).start();
  }
}
