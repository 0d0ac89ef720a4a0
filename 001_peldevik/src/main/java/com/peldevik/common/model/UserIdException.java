/*
 * Unchecked exception whose message embeds the rejected user id text.
 */
package com.peldevik.common.model;

public class UserIdException extends RuntimeException
{
    public UserIdException(String userId)
    {
        super("Invalid UserId: " + userId);
    }
}
