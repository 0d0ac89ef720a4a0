package com.peldevik.client.util.cli;

/**
 * Container for the command line arguments passed to the application.
 * 
 */
public class CliArgUtils {
	// constants for extended command line arguments
	private static final String kRunFromSkypeArg = "-skypeExtra";
	
	private static final String kStartMaximised = "-startMaximised";

	private static String[] kCliArgs = new String[0];

	/**
	 * Store command line arguments and scan for additional arguments. Store
	 * arguments as properties so they are globally accessible using System
	 * class.
	 */
	public static void storeCliArgs(String[] args) {
		// The array is kept by reference, not copied; getCliArgs() returns this same array.
		kCliArgs = args;

		for(int i = 0; i < kCliArgs.length; i++) {
			if (kRunFromSkypeArg.equals(kCliArgs[i])) {
				System.setProperty("peldevik.run.from.skype", "true");
			} else if (kStartMaximised.equals(kCliArgs[i])) {
				// Starting maximised is expressed by turning off the run-in-tray property.
				System.setProperty("peldevik.runintray", "false");				
			}		
		}
	}

	public static String[] getCliArgs() {
		return kCliArgs;
	}
}
