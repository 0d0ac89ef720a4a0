/*
 * Streams a string one character per read, returning each char's value as an int and -1 after the
 * last one.
 */
package com.peldevik.common;

import java.io.IOException;
import java.io.InputStream;

public class SimpleStringInputStream extends InputStream
   {
   private String itsData;
   /**
    * Starts at zero and counts characters already returned.
    */
   private int itsCurrentIndex;


   public SimpleStringInputStream(String data)
      {
      itsData = data;
      }


   public int read() throws IOException
      {
      if (itsCurrentIndex < itsData.length())
         {
         ++itsCurrentIndex;
         return (int)itsData.charAt(itsCurrentIndex - 1);
         }
      else
         {
         return -1;
         }
      }

   }
