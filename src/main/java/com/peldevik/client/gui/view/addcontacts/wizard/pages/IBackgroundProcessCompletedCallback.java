/*
 * Reports how a background process ended: completed, failed with an exception, or timed out.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages;

public interface IBackgroundProcessCompletedCallback {
	public void onBackgroundProcessCompleted();

	public void onBackgroundProcessOnError(Exception x);

	public void onBackgroundProcessOnTimeout();
}
