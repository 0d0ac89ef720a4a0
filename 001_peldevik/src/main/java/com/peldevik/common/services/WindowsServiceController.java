package com.peldevik.common.services;

import java.io.IOException;

/**
 * Starts or stops a Windows service with "net", run through "cmd /c", and prints the output.
 */
public class WindowsServiceController {
    
    private static final String kStart = "net start ";
    private static final String kCmd = "cmd /c ";    
    private static final String kStop = "net stop ";
    private String itsServiceName;
    private CmdExec itsCmdExec = new CmdExec();

    // Here we check for spaces in the service name.
    // If there are any, we put the service name inside
    // quotes (" "). Otherwise we leave it alone.
    public WindowsServiceController(String service) {
        // Quoting keeps a name such as "My Service" as a single argument to net.
        if (service.indexOf(' ') != -1) {
            itsServiceName = new StringBuffer().append("\"").append(service).append("\"").toString();
        } else {
            itsServiceName = service;
        }
    }
    
    public void stop() throws IOException {
        // The string is split on whitespace by Runtime.exec; the inner quotes are passed on for
        // cmd to handle.
        itsCmdExec.run(new StringBuffer().append(kCmd).append(kStop).append(itsServiceName).toString()); 
        itsCmdExec.displayOutput();
    }
    
    public void start() throws IOException {
        itsCmdExec.run(new StringBuffer().append(kCmd).append(kStart).append(itsServiceName).toString());
        itsCmdExec.displayOutput();
    }
}
