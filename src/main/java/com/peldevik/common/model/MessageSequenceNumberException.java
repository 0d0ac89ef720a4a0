/*
 * Unchecked exception carrying the sequence-number text that failed to parse.
 */
package com.peldevik.common.model;

public class MessageSequenceNumberException extends RuntimeException
{
    public MessageSequenceNumberException(String numberString)
    {
        super("Invalid MessageSequenceNumber: " + numberString);
    }
}
