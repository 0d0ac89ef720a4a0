/*
 * Holds a voip call's connection data as plain fields with unchecked get/set pairs. YuuvoxCall
 * creates it empty in requestToCall, replaces it with the received one in yuuvoxDetailsReceived,
 * and passes it to the comms manager to start or end media.
 */
package com.peldevik.client.model.impl.call.yuuvox;

public class YuuvoxCallDetails {
	private int        itsYuuvoxVersion;
	private String     itsServerAddress;
	/**
	 * The port is a signed short, so stored values range from -32768 to 32767.
	 */
	private short      itsServerPort;
	private String     itsServiceName;
	private String     itsHostCallId;
	private String     itsAttendeeCallId;

	//
	// Get & Set
	//
	public int getYuuvoxVersion() {
		return itsYuuvoxVersion;
	}
	public void setYuuvoxVersion(int ver) {
		this.itsYuuvoxVersion = ver;
	}
	public String getServerAddress() {
		return itsServerAddress;
	}
	public void setServerAddress(String addr) {
		this.itsServerAddress = addr;
	}
	public short getServerPort() {
		return itsServerPort;
	}
	public void setServerPort(short port) {
		this.itsServerPort = port;
	}
	public String getServiceName() {
		return itsServiceName;
	}
	public void setServiceName(String name) {
		this.itsServiceName = name;
	}
	public String getHostCallId() {
		return itsHostCallId;
	}
	public void setHostCallId(String id) {
		this.itsHostCallId = id;
	}
	public String getAttendeeCallId() {
		return itsAttendeeCallId;
	}
	public void setAttendeeCallId(String id) {
		this.itsAttendeeCallId = id;
	}
	
	
}
