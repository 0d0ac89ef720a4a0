/*
 * Orders messages by ascending sequence number using the numbers' own compareTo; equal numbers
 * compare as zero.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.Message;

import java.util.Comparator;

public class AscendingMessageSequenceNumberComparator implements Comparator<Message> {
    @Override    
    public int compare(Message aO1, Message aO2) {
        return aO1.getSequenceNumber().compareTo(aO2.getSequenceNumber());        
    }
}
