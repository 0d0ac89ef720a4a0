package com.peldevik.client.platform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Launches a privileged app that doesn't do anything special. Windows and Linux both
 * can launch the updater with the same set of args i.e. on update just call back to the
 * main and bob's your uncle.
 */
public class NonPrivilegedAppLauncher implements IPrivilegedAppLauncher {
  /**
   * Runs the process and waits on a new thread, so the caller is never blocked. Both callbacks are
   * delivered on the Swing event thread.
   */
  public void launchPrivilegedApplication(final String aApplication, final IPrivilegedApplicationCallback aCallback, final String... aAppArgs) {
    new Thread() {
      @Override public void run() {
        List<String> strArr = new ArrayList<String>();
        strArr.add(aApplication);

        for (String arg : aAppArgs) {
          strArr.add(arg);
        }

        try {
          // The first element is the program and the rest are its arguments, so no shell parses
          // them.
          // Its output goes to this process's own, so no unread pipe can fill and block it.
          Process p = new ProcessBuilder(strArr).inheritIO().start();
          // Interrupts are swallowed and the wait starts again, so this thread ends only when the
          // process exits or fails to start.
          for (;;) {
            try {
              final int result = p.waitFor();
              // result is copied into a final local so the Runnable can capture it.
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  aCallback.applicationExited(result);
                }
              });
              return;
            } catch (InterruptedException e) {
              // just try wait again :)
            }
          }
        } catch (IOException e) {
          // Only IOException from exec is reported. Other runtime failures end the thread without
          // calling the callback.
          returnError(aCallback, "Error occurred while launching application", e);
        }
      }
    }.start();
  }

  private void returnError(final IPrivilegedApplicationCallback aCallback, final String aMessage, final Throwable aCause) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ApplicationLaunchException ex = new ApplicationLaunchException(aMessage, aCause);
        aCallback.applicationLaunchFailed(ex);
      }
    });
  }
}
