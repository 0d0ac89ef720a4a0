package com.peldevik.client.platform.mac;

import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.common.logging.PeldevikLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles starting up the post-update Mac App.
 * This is quite simple; it takes as arguments a PID and a file name and
 * the moment the PID has exited (i.e., the old instance of the app has
 * quit) it spawns off the updated app. This is done via a separate
 * application instance so the "old" app can exit without waiting for this
 * part of the update procedure.
 */
public class MacAppRelauncher {

    /*
     * Class members
     */
    private static final Logger kLogger = PeldevikLogger.getLogger();
    
    // The period to sleep when waiting for a PID to exit, in milliseconds.
    private static final int kSleepPeriod = 100;


    /*
     * Class Methods
     */
    private static String getClassName() {
        // Returned as a literal string, so the usage text names the class even when it is run
        // before anything else is loaded.
        return "com.peldevik.client.platform.mac.MacAppRelauncher";
    }
    

    /**
     * Shows usage information, then exits. Doesn't return.
     */
    private static void showUsage() {
        System.err.println("Usage: ");
        System.err.println("  " + getClassName() + " <pid> <command>");

        // Exits with status 1, so callers in main treat showUsage as never returning.
        System.exit(1);

    }
    
    /**
     * Relaunches the app; this launches a separate JVM, and returns immediately.
     * 
     * @param appExecutable     path to the Peldevik app
     * @param applicationName   name to pass for the application shortcut bar
     * @param iconPath		    path to the icon
     * @param fullLibraryPaths  paths passed as java.library.path
     */
    public static void relaunch(String appExecutable, String applicationName, String iconPath, List<String> fullLibraryPaths) {
        // Exec that process!
        List<String> args = new ArrayList<String>();
        // The child JVM is started as "java" from the PATH, and the classpath below is relative,
        // so this relies on the current working directory holding PeldevikLauncher.jar.
        args.add("java");
        if(PlatformInfo.isMacOsx10_5orAbove()) {
        	// The -d32 flag is only added on Mac OS X 10.5 and above.
        	args.add("-d32");
        } 
        args.add("-Xdock:icon=" + iconPath);
        args.add("-Dcom.apple.mrj.application.apple.menu.about.name=" + applicationName);
        if(!fullLibraryPaths.isEmpty()) {
        	// All paths are joined into a single -Djava.library.path flag, since the JVM keeps only
        	// the last of several such flags; an empty list adds none.
        	args.add("-Djava.library.path=" + String.join(File.pathSeparator, fullLibraryPaths));
        }
        args.add("-cp");
        args.add("PeldevikLauncher.jar");
        args.add(MacAppRelauncher.class.getName());
        // Passes this process's PID so the child waits for it to exit. With the dummy native layer
        // this is -1, and isPidRunning then returns false at once.
        args.add(Integer.toString(MacNativeOperations.getInstance().getCurrentPid()));
        args.add(appExecutable);
        String[] cmdArray = args.toArray(new String[0]);
        try {
            // The child process is not waited on, and its output streams are never read.
            Runtime.getRuntime().exec(cmdArray);
        } catch(IOException ex) {
            // A failure is only logged, so the caller still goes on to quit with no relauncher
            // running.
            kLogger.log(Level.SEVERE, "Failed to launch relauncher", ex);

        }

    }

    /**
     * Executes the relaunch process.
     * This process blocks until the given PID exits, then launches
     * the application. This allows the running application to fully
     * exit in preparation for the update.
     */
    public static final void main(String[] args) {
        // Expects exactly two arguments: the PID to wait for, and the path handed to
        // /usr/bin/open.
        if (args.length != 2) {
            showUsage();  // DOES NOT RETURN

        }

        // Parse PID
        int pid = -1;
        try {
            pid = Integer.parseInt(args[0]);

        } catch (NumberFormatException ex) {
            // A PID that does not parse also ends with the usage text, so pid is never left at -1
            // past here.
            showUsage();  // DOES NOT RETURN

        }

        // Wait for PID to go away
        kLogger.log(Level.FINE, "Wating for PID [" + pid + "] to exit");
        // Polls every kSleepPeriod ms (100) with no timeout, so a PID that never exits keeps this
        // process alive.
        while (MacNativeOperations.getInstance().isPidRunning(pid)) {
            try {
                // The interrupt is swallowed and the loop carries on, since the old app must be
                // gone before relaunching.
                Thread.sleep(kSleepPeriod);

            } catch (InterruptedException ex) {
                // Ignored; keep waiting
                
            }
        }

        // Great, now run the new version
        kLogger.log(Level.FINE, "PID [" + pid + "] has exited");
        try {
            kLogger.log(Level.FINER, "Running [/usr/bin/open] [" + args[1] + "]");
            // /usr/bin/open is given the second argument as a single argv entry, so no shell
            // quoting is needed.
            Runtime.getRuntime().exec(new String[]{ "/usr/bin/open", args[1] });

        } catch (IOException ex) {
            System.err.println("Failed to restart");
            ex.printStackTrace();
        }

    }

}
