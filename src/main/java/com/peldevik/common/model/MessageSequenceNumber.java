/*
 * Wraps a message sequence number as a Long, using 0 as the marker for an invalid number. Equality
 * and hashing follow the stored value, and ordering puts invalid numbers after valid ones.
 */
package com.peldevik.common.model;

public class MessageSequenceNumber implements Comparable
{
    private Long itsSequenceNumber;
    private static final Long kInvalidNumber = new Long(0L);
    /**
     * Declared after kInvalidNumber on purpose: static fields initialize top to bottom, and this
     * constructor copies kInvalidNumber.
     */
    public static final MessageSequenceNumber kInvalid = new MessageSequenceNumber();

    public MessageSequenceNumber()
    {
        itsSequenceNumber = kInvalidNumber;
    }

    /**
     * Any parse failure, including null or "12x", becomes MessageSequenceNumberException; "0"
     * parses but gives an invalid number.
     */
    public MessageSequenceNumber(String numberString)
    {
        try
        {
            itsSequenceNumber = Long.valueOf(numberString);
        }
        catch (Throwable e)
        {
            throw new MessageSequenceNumberException(numberString);
        }
    }

    public MessageSequenceNumber(long sequenceNumber)
    {
        itsSequenceNumber = new Long(sequenceNumber);
    }

    public boolean isValid()
    {
        return !itsSequenceNumber.equals(kInvalidNumber);
    }

    public long getAsLong()
    {
        return itsSequenceNumber;
    }

    public String toString()
    {
        if (isValid()) return itsSequenceNumber.toString();
        return "invalid";
    }

    public int hashCode()
    {
        return itsSequenceNumber.hashCode();
    }

    public boolean equals(Object object)
    {
        if (object == null)
            return false;

        if (!(object instanceof MessageSequenceNumber))
            return false;

        MessageSequenceNumber otherObject = (MessageSequenceNumber) object;

        return itsSequenceNumber.equals(otherObject.itsSequenceNumber);
    }

    /**
     * An invalid number sorts after every valid one; two valid numbers compare by value.
     */
    public int compareTo(Object object)
    {
        if (!isValid())
            return 1;

        MessageSequenceNumber otherObject = (MessageSequenceNumber) object;

        if (!otherObject.isValid())
            return -1;

        Long otherValue = otherObject.itsSequenceNumber;
        return itsSequenceNumber.compareTo(otherValue);
    }

    public void setValue(Long value)
    {
        itsSequenceNumber = value;
    }

    /**
     * A null argument counts as earlier, so this returns true; values compare raw, so a valid 5 is
     * after the invalid 0.
     */
    public boolean after(MessageSequenceNumber otherSequenceNumber)
    {
        if (otherSequenceNumber == null)
            return true;
        return itsSequenceNumber > otherSequenceNumber.itsSequenceNumber;
    }
}
