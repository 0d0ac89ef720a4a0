/*
 * Unchecked exception whose message is "Invalid UserId: " followed by the given problem text.
 */
package com.peldevik.common.model;

public class UserIdException extends RuntimeException
{
    private static final long serialVersionUID = 2430610924738786947L;

    public UserIdException(String problem)
    {
        super("Invalid UserId: " + problem);
    }
}
