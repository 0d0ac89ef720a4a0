/*
 * Unchecked exception that uses the given problem text unchanged as its message.
 */
package com.peldevik.common.model;

public class UserNotFoundException extends RuntimeException
{
    private static final long serialVersionUID = 5686781482000158621L;

    public UserNotFoundException(String problem)
    {
        super(problem);
    }
}
