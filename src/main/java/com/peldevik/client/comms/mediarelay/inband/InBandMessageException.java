/*
 * Unchecked exception that InBandMessage throws for text it cannot parse.
 */
package com.peldevik.client.comms.mediarelay.inband;

public class InBandMessageException extends RuntimeException {

	public InBandMessageException(String message) {
		super(message);
	}
}
