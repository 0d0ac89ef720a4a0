/*
 * Gathers OS, JVM, client build and screen details into one comma-separated line and logs it at
 * info level. logSystemInfo creates a fresh buffer, runs the four builders in order and then drops
 * the buffer. The add helper appends to that shared buffer, so the builders only work during a
 * logSystemInfo call.
 */
package com.peldevik.client.util.environment;

import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.Toolkit;

public class EnvironmentCheck {
	
	private final IResources itsResources;
	private StringBuilder itsSystemInfo;
	
	public EnvironmentCheck(IResources resources) {
		itsResources = resources;
	}
	public void logSystemInfo() {
		try {
			itsSystemInfo = new StringBuilder();
			buildOsInfo();
			buildJavaInfo();
			buildPeldevikInfo();
			buildScreenInfo();
			
			PeldevikLogger.getLogger().info(itsSystemInfo.toString());
			// Dropping the buffer frees it between calls; add would throw if it were called
			// outside logSystemInfo.
			itsSystemInfo = null;
		} catch (Throwable e) {
			// Any failure, such as a headless toolkit being unable to report screen size, is
			// logged as a warning and not propagated.
			PeldevikLogger.getLogger().warning(e.getMessage());
		}
	}

	private void buildPeldevikInfo() {
		add("Client Build Number", itsResources.getString("build.number"));
		add("Client Build Name", itsResources.getString("build.name"));
		add("Client Built For", itsResources.getString("dialog.about.built.for"));
	}

	private void buildScreenInfo() {
		Toolkit tk = Toolkit.getDefaultToolkit();
		add("Screen Width", tk.getScreenSize().width);
		add("Screen Height", tk.getScreenSize().height);
		add("Screen Depth", tk.getColorModel().getPixelSize());
	}

	private void buildOsInfo() {
		add("OS Name", System.getProperty("os.name"));
		add("OS Version", System.getProperty("os.version"));
		
		add("System Arch", System.getProperty("os.arch"));
		// A property that is absent makes this read "null bit", because string concatenation turns
		// null into text.
		add("Data Size", System.getProperty("sun.arch.data.model") + " bit");
	}
	
	private void buildJavaInfo() {
		add("Java Version", System.getProperty("java.vm.version"));
		add("Java Vendor", System.getProperty("java.vendor"));
		add("Java Class Version", System.getProperty("java.class.version"));
	}
	
	private void add(String key, Object value) {
		// Every entry ends with a comma and a space, the last one included, e.g. "OS Name: Linux,
		// ".
		itsSystemInfo.append(key).append(": ").append(value).append(", ");
	}
}
