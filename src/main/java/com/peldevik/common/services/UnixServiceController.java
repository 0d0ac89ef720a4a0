/*
 * Restarts a Unix service by running its init script with a restart argument through /bin/sh, then
 * displaying the command's output.
 */
package com.peldevik.common.services;

import java.io.IOException;

public class UnixServiceController {

  private CmdExec itsCmdExec;
  private String itsInitScript;

  public UnixServiceController(String initScript)
  {
    itsCmdExec = new CmdExec();
    itsInitScript = initScript;
  }
  public void restart() throws IOException
  {
    itsCmdExec.run(new String[] { "/bin/sh", "-c", itsInitScript + " restart" });
    itsCmdExec.displayOutput();
  }
}
