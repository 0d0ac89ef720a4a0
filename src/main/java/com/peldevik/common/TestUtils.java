/*
 * Static test helpers: Date comparison with a tolerance, a sleep that needs no checked-exception
 * handling, whitespace collapsing for comparing XML text, and a byte-array assertion built on
 * JUnit's Assert.
 */
package com.peldevik.common;

import java.util.Date;

import junit.framework.Assert;

public class TestUtils
   {

   private static int kDefaultTimeCompareAccuracyInMsec = 500;


   public static boolean roughlyEquals(Date time1, Date time2, int timeAccuracyInMsec)
      {
      long time1Msec = time1.getTime();
      long time2Msec = time2.getTime();
      // The absolute difference makes argument order irrelevant, and the bound is inclusive: with
      // the default 500, dates 500 ms apart match and 501 ms apart do not.
      long diffMsec = Math.abs(time2Msec - time1Msec);

      if (diffMsec <= timeAccuracyInMsec)
         {
         return true;
         }

      return false;
      }


   public static boolean roughlyEquals(Date time1, Date time2)
      {
      return roughlyEquals(time1, time2, kDefaultTimeCompareAccuracyInMsec);
      }


   public static void pause(int ms)
      {
      try
         {
         Thread.sleep(ms);
         }
      catch (InterruptedException e)
         {
         // An interruption is printed and swallowed, so the pause may end early without the caller
         // knowing.
         e.printStackTrace();
         }
      }

   /**
    * <pre>
    * Remove the extraneous spaces from a string, useful for comparing xml docs
    * Consecutive whitespace is replaced with a single space.
    * In particular, an xml string such as this:
    *        <query xmlns=\"whatever\">
    *        <item jid=\"...\" />
    *      </query>
    *      </pre>
    */
   public static String reduceWhitespace(String original)
      {
      // A leading whitespace run leaves an empty first element, so "  a  b" becomes " a b", while
      // trailing whitespace is dropped by split.
      String[] split = original.split("\\s+");

      StringBuffer result = new StringBuffer();
      for (int i = 0; i < split.length; ++i)
         {
         result.append(split[i]);
         if (i < split.length - 1)
            {
            result.append(' ');
            }
         }

      return result.toString();
      }


   public static void assertEquals(String msg, byte[] expected, byte[] actual) throws Exception
      {
      // Null expected demands null actual; otherwise lengths are asserted before the loop, so
      // indexing actual cannot run past its end.
      if (expected == null)
         {
         Assert.assertNull(msg + ": actual should be null", actual);
         return;
         }

      Assert.assertNotNull(msg + ": actual was null", actual);
      Assert.assertEquals(msg + ": count differs", expected.length, actual.length);

      for (int i = 0; i < expected.length; i++)
         {
         Assert.assertEquals(msg + ": byte [" + i + "]", expected[i], actual[i]);
         }
      }

   }
