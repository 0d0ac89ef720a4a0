/*
 * Encodes mouse and keyboard events as 13-byte messages and queues them on the response sender,
 * which must be set before the first event. Each event method picks a type code and up to two
 * integers, and send packs them.
 */
package com.peldevik.client.comms.mediarelay.sharee;

import com.peldevik.client.model.screen.IRemoteControl;

public class RemoteControlSender implements IRemoteControl {

	private IShareeResponseSender itsResponseSender;

	public void setResponseSender(IShareeResponseSender responseSender) {
		itsResponseSender = responseSender;
	}

	public void onKeyPress(int keyCode) {
		send(6, keyCode, 0);
	}

	public void onKeyRelease(int keyCode) {
		send(7, keyCode, 0);
	}

	public void onMouseMove(int x, int y) {
		send(1, x, y);
	}

	public void onMouseWheel(int rotation) {
		send(4, rotation, 0);
	}

	public void onMousePress(int buttons) {
		send(2, buttons, 0);
	}

	public void onMouseRelease(int buttons) {
		send(3, buttons, 0);
	}

	private void send(int type, int eventSpecificData1, int eventSpecificData2) {

		// Layout: one byte with message ID 9, then type, data 1 and data 2 as 4 big-endian bytes
		// each, so 1 + 3 * 4 = 13.
		byte[] message = new byte[13];

		int i = 0;
		byte[] temp = new byte[1];

		// Set message ID
		temp = intToByte(9);
		message[i++] = temp[0];

		// Set event type
		temp = intTo4Bytes(type);
		for (int j = 0; j < temp.length; j++) {
			message[i++] = temp[j];
		}

		// Set event data 1
		temp = intTo4Bytes(eventSpecificData1);
		for (int j = 0; j < temp.length; j++) {
			message[i++] = temp[j];
		}

		// Set event data 2
		temp = intTo4Bytes(eventSpecificData2);
		for (int j = 0; j < temp.length; j++) {
			message[i++] = temp[j];
		}

		itsResponseSender.addMessage(message);
	}

	private static byte[] intTo4Bytes(int value) {

		byte[] result = new byte[4];

		// Big-endian, e.g. 800 (0x320) gives 00 00 03 20; negative values such as a negative wheel
		// rotation keep their two's-complement bytes.
		result[0] = (byte) (value >> 24);
		result[1] = (byte) (value >> 16);
		result[2] = (byte) (value >> 8);
		result[3] = (byte) (value);

		return result;
	}

	private static byte[] intToByte(int value) {
		byte[] result = new byte[1];
		result[0] = (byte) (value);
		return result;
	}

}
