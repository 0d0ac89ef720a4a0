/*
 * Describes one file of a release: where it comes from, where it goes, what kind it is and its
 * checksum. The constructor turns the type string from the XML into one of the four int constants
 * through parseFileType, and getTypeName maps the constant back to the same word, so a parsed file
 * is written out with its original type word. toString prints the numeric type rather than the
 * word.
 */
package com.peldevik.client.update.release;

/**
 * Represents a file in the release
 */
public class ReleaseFile
{
   public static final int kFileTypeJar = 1;
   public static final int kFileTypeFile = 2;
   public static final int kFileTypeNativeLibrary = 3;
   public static final int kFileTypeJRE = 4;

   /**
    * An unknown type string makes construction fail with ReleaseParseException; source,
    * destination and checksum are stored as given, null included.
    */
   ReleaseFile(String aSourceFile, String aDestinationFile, String aType, String aChecksum) throws ReleaseParseException
   {
      itsSource = aSourceFile;
      itsDestination = aDestinationFile;
      itsType = parseFileType(aType);
      itsChecksum = aChecksum;
   }

   /**
    * @return the source path of this file
    */
   public String getSource()
   {
      return itsSource;
   }

   /**
    * 
    * @return the destination path for this file
    */
   public String getDestination()
   {
      return itsDestination;
   }

   /**
    * @return the type of file, one of {kFileTypeJar, kFileTypeFile,
    *         kFileTypeNativeLibrary, kFileTypeJRE}
    */
   public int getType()
   {
      return itsType;
   }
   
   public String getTypeName()
   {
      switch (itsType)
      {
         case kFileTypeJar:
            return "jar";
         case kFileTypeFile:
            return "file";
         case kFileTypeNativeLibrary:
            return "nativeLibrary";
         case kFileTypeJRE:
            return "jvm";
      }
      
      // Not reached for objects built by the constructor, since parseFileType only yields the four
      // constants handled above.
      return null;
   }

   /**
    * @return the checksum for this file
    */
   public String getChecksum()
   {
      return itsChecksum;
   }

   /**
    * @see Object#toString()
    */
   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("    ReleaseFile:");
      sb.append("\n      source=");
      sb.append(itsSource);
      sb.append("\n      destination=");
      sb.append(itsDestination);
      sb.append("\n      type=");
      sb.append(itsType);
      sb.append("\n      checksum=");
      sb.append(itsChecksum);
      sb.append("\n");
      return sb.toString();
   }

   /**
    * Matching is exact and case-sensitive: "Jar" or " jar" is rejected, and null fails every
    * equals call and reaches the throw.
    */
   private static int parseFileType(String aType) throws ReleaseParseException
   {
      if ("jar".equals(aType))
      {
         return kFileTypeJar;
      }
      
      if ("file".equals(aType))
      {
         return kFileTypeFile;
      }
      
      if ("nativeLibrary".equals(aType))
      {
         return kFileTypeNativeLibrary;
      }

      if ("jvm".equals(aType))
      {
         return kFileTypeJRE;
      }
      
      throw new ReleaseParseException("Invalid file type [" + aType + "]");
   }

   private String itsSource;
   private String itsDestination;
   private int itsType;
   private String itsChecksum;
}
