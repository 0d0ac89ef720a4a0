/*
 * Remote control whose every handler ignores its input; it is handed out until the relay
 * connection is set up, so callers never see null.
 */
package com.peldevik.client.comms.mediarelay.sharee;

import com.peldevik.client.model.screen.IRemoteControl;

public class NullRemoteControlSender implements IRemoteControl {

	public void onMouseMove(int x, int y) {
		return;
	}

	public void onMousePress(int buttons) {
		return;
	}

	public void onMouseRelease(int buttons) {
		return;
	}

	public void onMouseWheel(int rotation) {
		return;
	}

	public void onKeyPress(int keyCode) {
		return;
	}

	public void onKeyRelease(int keyCode) {
		return;
	}


}
