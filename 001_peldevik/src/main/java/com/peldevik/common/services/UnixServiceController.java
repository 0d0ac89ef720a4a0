/*
 * Restarts a service by passing the init script path plus " restart" to /bin/sh -c through
 * CmdExec, then printing that command's output.
 */
package com.peldevik.common.services;

import java.io.IOException;

public class UnixServiceController
{
    private String itsInitScript;
    private CmdExec itsCmdExec = new CmdExec();
    
    public UnixServiceController(String service)
    {
        itsInitScript = service;
    }
    
    public void restart() throws IOException
    {
        String command = itsInitScript + " restart"; 
        itsCmdExec.run(new String[] {"/bin/sh", "-c", command});
        itsCmdExec.displayOutput();
    }
}
