/*
 * Checked exception for failures while launching an application, built with a message and
 * optionally the underlying cause.
 */
package com.peldevik.client.platform;

public class ApplicationLaunchException extends Exception {

    public ApplicationLaunchException(String message) {
        super(message);
    }
    public ApplicationLaunchException(String message, Throwable cause) {
        super(message, cause);
    }

}
