/*
 * Signals a malformed release document or value; being an UpdateException, it can be handled
 * wherever update errors are, and the two-argument form keeps the underlying cause.
 */
package com.peldevik.client.update.release;

import com.peldevik.client.update.UpdateException;

/**
 * Exception raised during parsing
 */
public class ReleaseParseException extends UpdateException
{
   private static final long serialVersionUID = 7214343025425245412L;

   public ReleaseParseException(String aMessage)
   {
      super(aMessage);
   }

   public ReleaseParseException(String aMessage, Exception aEx)
   {
      super(aMessage, aEx);
   }
}
