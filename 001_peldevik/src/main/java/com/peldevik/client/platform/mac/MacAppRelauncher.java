/*
 * Restarts the application on macOS in two stages. relaunch, run in the current program, starts a
 * second JVM on this same class and passes it the current process id and a command. main, in that
 * new JVM, polls until that process id stops running, then hands the command to /usr/bin/open. The
 * wait only ends once the calling process has exited.
 */
package com.peldevik.client.platform.mac;

import com.peldevik.common.logging.PeldevikLogger;

import java.io.IOException;
import java.util.logging.Level;

public class MacAppRelauncher {
	/**
	 * Polling interval in milliseconds between process checks in main.
	 */
	private final static int kSleepPeriod = 100;

	private static String getClassName() {
		return "com.peldevik.client.platform.mac.MacAppRelauncher";
	}

	private static void showUsage() {
		System.err.println("Usage: ");
		System.err.println("  " + getClassName() + " <pid> <command>");
		System.exit(1);
	}

	public static void relaunch(String command) {
		// Relative paths such as the jar and icon resolve against the working directory the child
		// process inherits. getProcessId throws RuntimeException if the native lookup fails, and
		// nothing here catches it.
		String[] cmd = new String[] {
			"java",
			"-Xdock:icon=../peldevik.icns",
			"-Dcom.apple.mrj.application.apple.menu.about.name=Peldevik",
			"-cp", "PeldevikLauncher.jar",
			getClassName(),
			Integer.toString(CarbonFrameworkWrapper.getProcessId()),
			command
		};
		
		try {
			Runtime.getRuntime().exec(cmd);

		} catch (IOException ex) {
			PeldevikLogger.getLogger().log(
					Level.SEVERE,
					"Failed to launch relauncher",
					ex);
		}
	}

	public final static void main(String[] args) {
		// showUsage exits the JVM, so control never passes a bad argument count or an unparsable
		// pid.
		if (args.length != 2) {
			showUsage();
		}

		// Check pid int argument
		int pid = -1;
		try {
			pid = Integer.parseInt(args[0]);
		} catch (NumberFormatException ex) {
			showUsage();
		}

		// Wait for the specified process to be dead
		while (CarbonFrameworkWrapper.isProcessRunning(pid)) {
			// Interruption is ignored and polling resumes. isProcessRunning throws for any lookup
			// error other than process-not-found, which ends main.
			try {
				Thread.sleep(kSleepPeriod);
			} catch (InterruptedException ex) {
				// do nothing
			}
		}

		try {
			// The command line argument is passed to /usr/bin/open.
			Runtime.getRuntime().exec(new String[] {"/usr/bin/open", args[1]});
		} catch (IOException ex) {
			System.err.println("Failed to restart");
			ex.printStackTrace();
		}
	}
}
