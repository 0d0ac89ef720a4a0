/*
 * Starts or stops a Windows service by running net start or net stop under cmd /c, then displaying
 * the command's output. The service name is fixed at construction.
 */
package com.peldevik.common.services;

import java.io.IOException;

public class WindowsServiceController
{
   private static final String kStart = "net start ";
   private static final String kCmd = "cmd /c ";
   private static final String kStop = "net stop ";
   private String itsServiceName;
   private CmdExec itsCmdExec;

   public WindowsServiceController(String serviceName)
   {
      itsCmdExec = new CmdExec();
      // service names containing spaces must be quoted
      if (serviceName.indexOf(32) != -1)
      {
         itsServiceName = "\"" + serviceName + "\"";
      }
      else
      {
         itsServiceName = serviceName;
      }
   }

   public void stop() throws IOException
   {
      // For a name such as My Service, this runs cmd /c net stop "My Service", so the quotes keep
      // the name as one argument.
      itsCmdExec.run(kCmd + kStop + itsServiceName);
      itsCmdExec.displayOutput();
   }

   public void start() throws IOException
   {
      itsCmdExec.run(kCmd + kStart + itsServiceName);
      itsCmdExec.displayOutput();
   }
}
