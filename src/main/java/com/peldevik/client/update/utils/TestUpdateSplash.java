/*
 * Manually exercises the splash: each of three windows blocks in showConfirm until its button is
 * pressed, and the last shows its message without the bold red error styling.
 */
package com.peldevik.client.update.utils;

public class TestUpdateSplash 
{
	static public void main(String[] args)
	{
		UpdateSplash us1 = new UpdateSplash("launcher.error.update");
		us1.showConfirm("launcher.error.update", "launcher.button.close", true);
		us1.close();
		
		UpdateSplash us2 = new UpdateSplash("launcher.error.update");
		us2.showConfirm("launcher.error.launch", "launcher.button.close", true);
		us2.close();
		
		UpdateSplash us3 = new UpdateSplash("launcher.error.update");
		us3.showConfirm("launcher.error.locked.file", "launcher.button.close", false);
		
		// The third window is never disposed, so the explicit exit is what ends the process.
		System.exit(0);
	}
}
