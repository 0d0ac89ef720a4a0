/*
 * Callback fired when the hidden main frame is activated again.
 */
package com.peldevik.client.gui.view.contactsroster;

public interface IMainFrameStateListener {
	void mainFrameReopened();
}
