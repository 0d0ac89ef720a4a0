package com.peldevik.client.model.impl;

import com.peldevik.client.model.Message;
import com.peldevik.common.model.MessageSequenceNumber;

/**
 * <p/>
 * I try to determine if the current message that is being processed is one of the previously unseen invitation messages that
 * is part of an invite.
 */
public class InitialMucMessageBodger {
	/**
	 * This initial value is overwritten by the constructor.
	 */
	private MessageSequenceNumber itsMucInviteSequenceNumber = new MessageSequenceNumber();
	private static final int kBodgeTimeInMsec = 5000;

	public InitialMucMessageBodger(MessageSequenceNumber mucInviteSequenceNumber) {
		itsMucInviteSequenceNumber = mucInviteSequenceNumber;
	}

	/**
	 * Only historical messages, and only when an invite sequence number is known, can be turned
	 * back into new ones.
	 */
	public void bodgeInitialMessageIfNeeded(Message message, MessageSequenceNumber lastReadMessageSequenceNumber) {
		if(!itsMucInviteSequenceNumber.isValid()) {
			return;
		}
		if(!message.isHistorical()) {
			return;
		}

		// Any failure here is swallowed and the message keeps its historical flag.
		try {
			final MessageSequenceNumber sequenceNumber = message.getSequenceNumber();
			if(isBodgeRequired(sequenceNumber)) {
				message.setHistorical(false);
				correctSequenceNumberRoundingError(message, lastReadMessageSequenceNumber);
			}
		} catch ( Exception e){
		}
	}

	private void correctSequenceNumberRoundingError(Message message, MessageSequenceNumber lastReadMessageSequenceNumber) {
		final long difference = difference(lastReadMessageSequenceNumber, message.getSequenceNumber());

		// a message slightly behind the last read one is treated as a rounding error and moved just after it
		final boolean seenRoundingErrorOccur = difference > 0 && difference < 1000;
		if(seenRoundingErrorOccur) {
			long correctedNumber = lastReadMessageSequenceNumber.getAsLong() + 1;
			message.setSequenceNumber(new MessageSequenceNumber(correctedNumber));
		}
	}

	/**
	 * True when the message is within five seconds of the invite, on either side.
	 */
	private boolean isBodgeRequired(MessageSequenceNumber sequenceNumber) {
		long differenceMsec = difference(itsMucInviteSequenceNumber, sequenceNumber);
		final boolean withinBodgeTime = Math.abs(differenceMsec) < kBodgeTimeInMsec;
		if(withinBodgeTime) {
			return true;
		}

		return false;
	}

	private long difference(MessageSequenceNumber o1, MessageSequenceNumber o2) {
		return o1.getAsLong() - o2.getAsLong();
	}
}
