package com.peldevik.client.platform;

/*
 * Platform specific interface to privileged program launching.
 *
 * Some platforms require an administrator/root to install updates.  This interface
 * is a simple way to let/prompt a user to launch an application as administrator/root
 * via the platform API regardless of whether or not their user account is already
 * administrator/root.
 */
public interface IPrivilegedAppLauncher {
  /**
   * Launches a privileged application.
   *
   * @param aApplication the application to launch with administrator permissions.
   * @param aCallback the callback to notify the specified application has terminated.
   * @param aAppArgs the application arguments to be passed to the application
   */
  void launchPrivilegedApplication(String aApplication, IPrivilegedApplicationCallback aCallback, String... aAppArgs);
}
