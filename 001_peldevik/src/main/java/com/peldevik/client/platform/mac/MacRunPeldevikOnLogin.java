package com.peldevik.client.platform.mac;

import com.peldevik.client.util.prefs.IRunPeldevikOnLogin;

import java.io.File;

public class MacRunPeldevikOnLogin implements IRunPeldevikOnLogin {
	@Override
	public boolean isEnabled() {
		// The bundle path must match the login item path string exactly for the item to be
		// detected.
		return LoginItems.isApplicationRunOnStartup(getAppBundlePath());
	}
	
	@Override
	public void setIsEnabled(boolean isEnabled) {
		LoginItems.setApplicationRunOnStartup(
			getAppBundlePath(),
			isEnabled);
	}

	@Override
	public boolean isChangable(){
		return LoginItems.isOsascriptInstalled();
	}
	
	private String getAppBundlePath(){
		// This depends on the working directory lying inside the .app bundle; otherwise the path
		// is returned unchanged.
		File f = new File("."); //working directory inside the .app bundle
		String path = f.getAbsolutePath();
		// Greedy matching keeps everything up to the last ".app/": for example,
		// /Applications/Peldevik.app/Contents/Resources gives /Applications/Peldevik.app.
		return path.replaceAll("^(.*\\.app)/.*", "$1");
	}
}
