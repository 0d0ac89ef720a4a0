/*
 * Holds one release note: free text, a type parsed from "fix" or "feature" into an int constant,
 * and an integer priority. The constructor checks both the type and the priority, so a bad value
 * fails the whole parse with ReleaseParseException; getTypeName gives back the type word for
 * writing.
 */
package com.peldevik.client.update.release;

/**
 * Represents a release note
 */
public class ReleaseNote
{
   public static final int kReleaseNoteTypeFix = 1;
   public static final int kReleaseNoteTypeFeature = 2;
   
   ReleaseNote(String aDetails, String aType, String aPriority) throws ReleaseParseException
   {
      itsDetails = aDetails;
      itsType = parseReleaseNoteType(aType);

      try
      {
         // Integer.parseInt accepts a sign but no spaces: "-2" gives -2, while " 3", an empty
         // string or null is rejected and rethrown as ReleaseParseException without the cause.
         itsPriority = Integer.parseInt(aPriority);
      }
      catch (NumberFormatException ex)
      {
         throw new ReleaseParseException("Invalid priority [" + aPriority + "]");
      }
   }

   /**
    * @return the detailed release information
    */
   public String getDetails()
   {
      return itsDetails;
   }

   /**
    * @return the release note type, one of {kReleaseNoteTypeFix,
    *         kReleaseNoteTypeFeature}
    */
   public int getType()
   {
      return itsType;
   }

   public String getTypeName()
   {
      switch (itsType)
      {
         case kReleaseNoteTypeFix:
            return "fix";
         case kReleaseNoteTypeFeature:
            return "feature";
      }
      
      // Reached only if itsType were neither constant, which the constructor does not allow.
      return null;
   }

   /**
    * @return the priority
    */
   public int getPriority()
   {
      return itsPriority;
   }

   /**
    * @see Object#toString()
    */
   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("      releasenote:");
      sb.append("\n        details:");
      sb.append(itsDetails);
      sb.append("\n        type:");
      sb.append(itsType);
      sb.append("\n        priority:");
      sb.append(itsPriority);
      return sb.toString();
   }

   private static int parseReleaseNoteType(String aType) throws ReleaseParseException
   {
      if ("fix".equals(aType))
      {
         return kReleaseNoteTypeFix;
      }

      if ("feature".equals(aType))
      {
         return kReleaseNoteTypeFeature;
      }
      
      throw new ReleaseParseException("Invalid release note type [" + aType + "]");
   }

   private String itsDetails;
   private int itsType;
   private int itsPriority;
}
