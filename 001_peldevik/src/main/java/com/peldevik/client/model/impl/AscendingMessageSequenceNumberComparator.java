/*
 * Orders Message objects by ascending sequence number when sorting; both arguments are cast to
 * Message, so other types throw ClassCastException.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.Message;

import java.util.Comparator;

public class AscendingMessageSequenceNumberComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        Message message1 = (Message) o1;
        Message message2 = (Message) o2;

        return message1.getSequenceNumber().compareTo(message2.getSequenceNumber());
    }
}
