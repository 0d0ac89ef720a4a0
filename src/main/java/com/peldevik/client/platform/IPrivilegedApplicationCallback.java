package com.peldevik.client.platform;

/*
 * Callback for privileged app launching
 */
public interface IPrivilegedApplicationCallback {
  /**
   * Called when the program has terminated.  aResult is the exit code returned by
   * the node.
   *
   * @param aResult the exit code
   */
  void applicationExited(int aResult);

  /**
   * Called when an exception occurs launching the application.
   *
   * @param aCause the exception describing why the application could not be launched.
   */
  void applicationLaunchFailed(ApplicationLaunchException aCause);
}
