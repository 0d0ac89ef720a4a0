/*
 * Receives the outcome of an asynchronous audio device listing on the Swing thread.
 * aDevicesRefreshed is false when the rescan was skipped because a call was in progress.
 */
package com.peldevik.client.comms.yuuvox;

import com.peldevik.yuuvox.devices.AudioDeviceList;

public interface IYuuvoxDevicesCallback
{
	void yuuvoxDevicesReceived( final AudioDeviceList aDevices, final boolean aDevicesRefreshed );


	void yuuvoxDevicesFailed();
}
