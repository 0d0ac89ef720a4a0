package com.peldevik.client.model.async;

/**
 * Unchecked, so it can be passed to onError without being declared.
 */
public class IqErrorException extends RuntimeException {
	private int itsXmppIqErrorCode;
	
	/**
	 * No message is set, so the only detail carried is the numeric XMPP error code.
	 */
	public IqErrorException(int theXmppIqErrorCode) {
		super();
		this.itsXmppIqErrorCode = theXmppIqErrorCode;
	}

	/**
	 * Returns the XMPP IQ error code, so we know which error it is.
	 * @return
	 */
	public int getXmppIqErrorCode() {
		return itsXmppIqErrorCode;
	}
}
