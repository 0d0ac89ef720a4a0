/*
 * Checks whether the Vidyo client is installed or running, and starts it, installs it from a URL
 * or sends it a login message. The three actions return nothing; outcomes come back through their
 * callback interfaces.
 */
package com.peldevik.client.comms.vidyo;

public interface IVidyoClientManager {

	public boolean isVidyoInstalled();
	public boolean isVidyoRunning();

	public void startVidyoClient(IVidyoClientCallback callback);
	public void installVidyoClient(String url, IVidyoClientInstallCallback callback);

	public void sendLoginToVidyoClient(String aMessage, IVidyoClientLoginCallback callback);

}
