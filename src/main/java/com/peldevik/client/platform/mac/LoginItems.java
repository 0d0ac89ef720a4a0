/*
 * Reads and changes the current user's login items by running AppleScript through osascript, with
 * each script line as its own -e argument. Items are matched by their full path string. Setting
 * first checks the current state and only runs a change script when the state differs. Paths are
 * escaped before going into AppleScript literals, and failures are logged instead of thrown.
 */
package com.peldevik.client.platform.mac;

import com.peldevik.common.logging.PeldevikLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public final class LoginItems {
	private LoginItems(){}
	/**
	 * isOsascriptInstalled checks this same path to decide whether the setting can be changed.
	 */
	private static final String kAppleScriptCommand = "/usr/bin/osascript";
	private static final String kAppleScriptLineArg = "-e";

	public static boolean isApplicationRunOnStartup(String path) {
		try {
			String resultStr = executeScript(
					new String [] {
							"tell application \"System Events\"",
							"set pathList to (path of every login item)",
							"repeat with loginPath in pathList",
							"if ((loginPath as string) = \"" + escapeForAppleScript(path) + "\") then",
							"return true",
							"end if",
							"end repeat",
							"end tell"
					});

			// Any output other than true, including empty output, counts as not enabled.
			resultStr = resultStr.trim(); // remove newlines added by AppleScript
			return resultStr.equals("true");
		} catch (Exception ex) {
			PeldevikLogger.getLogger().log(Level.SEVERE, "Failed to get startup status for '" + path + "'", ex);
			return false;
		}
	}

	public static void setApplicationRunOnStartup(String path, boolean runOnStartup) {
		// Returning early when the state already matches keeps a second identical login item from
		// being appended.
		if (isApplicationRunOnStartup(path) == runOnStartup) {
			return;
		}

		try {
			String[] loginScript = null;

			if (runOnStartup) {
				loginScript = new String[] {
						"tell application \"System Events\"",
						"make login item at end with properties { path: \"" + escapeForAppleScript(path) + "\"}",
						"end tell" };
			} else {
				// Deletes the first item whose path matches, by its name, then stops.
				loginScript = new String[] {
						"tell application \"System Events\"",
						"set loginList to every login item",
						"repeat with loginItem in loginList",
						"if (path of loginItem as string = \"" + escapeForAppleScript(path) + "\") then",
						"delete login item (name of loginItem)",
						"return true",
						"end if",
						"end repeat",
						"return false",
						"end tell" };
			}

			// The script's output is not used here; only a non-zero exit raises an error.
			executeScript(loginScript);
		} catch (Exception ex) {
			PeldevikLogger.getLogger().log(Level.SEVERE, "Failed to set startup status for '" + path + "'", ex);
		}
	}

	/** Escapes backslashes and quotes so the value stays inside an AppleScript string literal */
	private static String escapeForAppleScript(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are escaped first, so the backslash added before a quote is not doubled
		// again. For example, a"b\c becomes a\"b\\c.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static String executeScript(String[] script) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(kAppleScriptCommand);

		// For example, {"tell x", "end tell"} becomes osascript -e "tell x" -e "end tell".
		for (int i = 0; i < script.length; i++) {
			command.add(kAppleScriptLineArg);
			command.add(script[i]);
		}

		Process p = Runtime.getRuntime().exec(command.toArray(new String[command.size()]));

		// The exit status is checked before stdout is read; a non-zero status throws without
		// reading any output.
		int result = p.waitFor();
		if (result != 0) {
			throw new RuntimeException("AppleScript returned with a non-zero result");
		}

		StringBuffer output = new StringBuffer();
		BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));

		String line;
		// Lines are joined with no separator, so multi-line output becomes one string.
		while ((line = br.readLine()) != null) {
			output.append(line);
		}

		br.close();

		return output.toString();
	}

	public static boolean isOsascriptInstalled(){
		File f = new File(kAppleScriptCommand);
		// Only checks that a regular file exists at the fixed path, not that it can be run.
		return (f.exists() && f.isFile());
	}
}
