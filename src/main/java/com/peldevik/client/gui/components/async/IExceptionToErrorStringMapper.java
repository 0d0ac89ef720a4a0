package com.peldevik.client.gui.components.async;

/**
 * Turns the exception an operation failed with into the detail shown after its error text.
 */
public interface IExceptionToErrorStringMapper {

    String map(Exception e);

}
