package com.peldevik.client.platform;

/*
 * Quit application callback.  Callback used when an os wants to, or the
 * user chooses to, quit the application.
 */
public interface IQuitCallback {
  /**
   * Called when the application is given the go ahead to quit.  This is
   * called from within the Swing event dispatching thread.  It is up to the
   * implementer of this callback to start a thread and signal the application
   * core to clean up and shut down.
   */
  void performQuit();

  /**
   * Called when the application was asked to quit but should not.  For example
   * application states may be out of the clean and the user is prompted as to
   * whether they actually want to quit.
   */
  void abortQuit();
}
