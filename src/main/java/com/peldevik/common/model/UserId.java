/*
 * Parses and compares user ids of the form "name" or "name:service", stored lowercased. An id
 * without a service part belongs to Peldevik itself; with one, it belongs to that external
 * service. Equality and hashing use both parts, while compareTo orders by the rebuilt text from
 * toString.
 */
package com.peldevik.common.model;

public class UserId implements Comparable
{
    public static final String kExternalServiceDelimiter = ":";
    /**
     * Has no colon, so it parses as a Peldevik user.
     */
    public static final UserId kNullUserId = new UserId("invalid-user-id");

    final private String itsUserId;
    private String itsExternalServiceName;

    /**
     * Example: "Alice:Skype" gives name "alice" and service "skype"; "a:b:c" splits into three
     * parts and throws. String.split drops trailing empty parts, so "alice:" becomes the Peldevik
     * user "alice".
     */
    public UserId(String userId)
    {
        if (userId.indexOf("@") >= 0)
            throw new UserIdException(userId);
        String[] components = userId.toLowerCase().split(
                kExternalServiceDelimiter);
        switch (components.length)
        {
        case 1:
            itsUserId = components[0];
            itsExternalServiceName = null;
            break;
        case 2:
            itsUserId = components[0];
            itsExternalServiceName = components[1];
            break;
        default:
            throw new UserIdException(userId);
        }
    }

    /**
     * The second argument replaces any service parsed from the first; an empty name clears it, so
     * ("alice:skype", "") yields the Peldevik user "alice".
     */
    public UserId(String userId, String externalServiceName)
    {
        this(userId);
        if (externalServiceName.length() > 0)
            itsExternalServiceName = externalServiceName.toLowerCase();
        else
            itsExternalServiceName = null;
    }

    public String toString()
    {
        if (isPeldevikUser())
            return itsUserId;
        return new StringBuffer().append(itsUserId).append(
                kExternalServiceDelimiter).append(itsExternalServiceName)
                .toString();
    }

    /**
     * A null argument puts this id first; a non-UserId argument fails the cast with
     * ClassCastException. "alice" sorts before "alice:skype" because it is a prefix.
     */
    public int compareTo(Object obj)
    {
        if (this == obj)
            return 0;
        if (obj == null)
            return -1;
        UserId other = (UserId) obj;
        return toString().compareTo(other.toString());
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime
                * result
                + ((itsExternalServiceName == null) ? 0 : itsExternalServiceName
                        .hashCode());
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
        UserId other = (UserId) obj;
        if (itsExternalServiceName == null)
        {
            if (other.itsExternalServiceName != null)
                return false;
        }
        else if (!itsExternalServiceName.equals(other.itsExternalServiceName))
            return false;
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
     * True when no service part is stored, which is also how toString decides whether to append
     * ":service".
     */
    public boolean isPeldevikUser()
    {
        return (itsExternalServiceName == null);
    }

    /**
     * True when the id belongs to the named external service; the name is compared lowercased, as
     * it is stored.
     */
    public boolean isUsingExternalService(String externalServiceName)
    {
        return !isPeldevikUser()
                && itsExternalServiceName.equals(externalServiceName.toLowerCase());
    }

    /**
     * The name part, without any ":service" part.
     */
    public String getIdPartOnly()
    {
        return itsUserId;
    }
}
