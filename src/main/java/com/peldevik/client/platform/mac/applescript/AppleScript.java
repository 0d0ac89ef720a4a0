package com.peldevik.client.platform.mac.applescript;

import java.util.Timer;
import java.util.TimerTask;

/**
 * System specific Implementation of an AppleScript. This class provides the Java-to-native-code bridge for the 
 * nsApple Script middle ware.
 *
 * Implemented using Strategy + factory patterns.
 */
class AppleScript implements IAppleScript
{
    private String itsScriptSource;
    /**
     * Set on every executeScript call and read by the native callbacks, so starting a second
     * execution before the first reports back redirects the first one's result.
     */
    private IAppleScriptCallback itsCallback;

    /**
     * When using executeScriptAndWait we need to timeout the synchronous call in case the native code never
     * reports back.
     */
    private Timer itsSynchronousTimeout;
    
    /**
     * The number of milliseconds to wait before deciding the script is hung in a synchronous (i.e. executeAndWait) 
     * context. 
     */
    private static final long kSynchronousTimeout = 5000;

    public AppleScript(String aScript)
    {
        itsScriptSource = aScript;
    }

    /**
     * Get the Apple script source to be executed by us
     */
    public String getScriptSource()
    {
        return itsScriptSource;
    }
    
    /**
     * Execute the script. Note this method will return immediately and the results will be returned
     * through the callback <code>aCallback</code>. The result population/notification of
     * results is performed in native methods as the script runs.
     */
    public void executeScript(final IAppleScriptCallback aCallback)
    {
        itsCallback = aCallback;
        // The native script runs on its own thread.
        
        (new Thread()
            {
                public void run()
                {
                    // Runs off the calling thread, so the callback fires on this worker thread,
                    // not on the caller's or the Swing thread.
                    _execute(itsScriptSource);
                }
            }).start();
    }

    /**
     * Convenience method to execute the script and wait for the results to be returned
     * Note: this method will time out after 5 seconds of the native code not running the script.
     */
    public AppleScriptResult executeScriptAndWait()
    {
        // The callback doubles as the timeout task, so one object sees both a result and the timer
        // firing.
        SynchronousCallback callback = this.new SynchronousCallback();
        itsSynchronousTimeout = new Timer("AppleScript timeout timer", true);
        // The timer is scheduled before the script starts, so the 5000 ms count includes thread
        // start-up; the daemon flag keeps a pending timer from holding the JVM open.
        itsSynchronousTimeout.schedule(callback, kSynchronousTimeout);
        
        executeScript(callback);
        return callback.getResult();
    }

    private class SynchronousCallback extends TimerTask implements IAppleScriptCallback
    {
        private boolean itsTimeoutFlag = false;
        private AppleScriptResult itsResult;

        public void appleScriptFailure(String aMessage)
        {
            // A failure is treated like a timeout: getResult stops waiting and never receives a
            // result.
            itsTimeoutFlag = true;
        }

        public void appleScriptSuccess(AppleScriptResult aResult)
        {
            itsResult = aResult;
        }

        /**
         * Called by the Timer this TimerTask is associated with in timeout situations
         */
        public void run()
        {
            itsTimeoutFlag = true;
        }
        
        /**
         * Polls every 50 ms until a result arrives or the timeout/failure flag is set, so a result
         * can be seen up to 50 ms late.
         */
        private AppleScriptResult getResult()
        {
            while (!itsTimeoutFlag)
            {
                // A result that arrives in the same poll as the timeout is lost, because the loop
                // condition is checked first.
                if (itsResult != null)
                {
                    return itsResult;
                }
                
                try
                {
                    // Wait for the async callback to occur
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    // ignore
                }
            }
            
            // If we get here something went wrong: no result
            return null;
        }
    }
    
    /**
     * Kicks off the script execution in native code. The script is passed as a parameter.
     */
    private native void _execute(String aScript);
    
    void _scriptFailure(String aMessage)
    {
        // Invoked from native code; itsCallback is only set by executeScript, so these must not
        // run before it.
        itsCallback.appleScriptFailure(aMessage);
    }
    
    void _scriptSuccess(AppleScriptResult aResult)
    {
        itsCallback.appleScriptSuccess(aResult);
    }

}
