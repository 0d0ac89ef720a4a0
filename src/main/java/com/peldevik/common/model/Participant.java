/*
 * Conversation member identified solely by a UserId, which may be given at construction or set
 * later.
 */
package com.peldevik.common.model;

public class Participant
{
    private UserId itsUserId;

    public String toString()
    {
        return itsUserId.toString();
    }

    public void setUserId(UserId userId)
    {
        itsUserId = userId;
    }

    public UserId getUserId()
    {
        return itsUserId;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((itsUserId == null) ? 0 : itsUserId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final Participant other = (Participant) obj;
        if (itsUserId == null)
        {
            if (other.itsUserId != null)
                return false;
        }
        else if (!itsUserId.equals(other.itsUserId))
            return false;
        return true;
    }

    /**
     * Leaves the user id null until setUserId is called; toString throws NullPointerException
     * until then.
     */
    public Participant()
    {
        // public default constructor.
    }

    public Participant(UserId userId)
    {
        itsUserId = userId;
    }
}
