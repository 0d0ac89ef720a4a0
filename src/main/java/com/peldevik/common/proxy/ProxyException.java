/*
 * Checked exception that carries either a plain description or a wrapped underlying exception as
 * its cause.
 */
package com.peldevik.common.proxy;

public class ProxyException extends Exception
{
   private static final long serialVersionUID = -2178177238502953610L;

   public ProxyException(String description)
   {
      super(description);
   }

   public ProxyException(Exception e)
   {
      super(e);
   }
}
