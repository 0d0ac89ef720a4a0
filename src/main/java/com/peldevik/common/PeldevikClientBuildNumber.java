package com.peldevik.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents a build number. Represents states such as R1234-WEB-SNAPSHOT2 and provides methods to compare them
 * 
 * A build number is expected to contain digits. If it does then we 
 * compare by the first run of digits.
 *   
 * Otherwise the build is treated as the newest.
 */
public class PeldevikClientBuildNumber
   {

   private String itsBuildNumber;

   // Extract first numeric part of build number
   private static final Pattern theirPattern = Pattern.compile("(\\d+)");


   public PeldevikClientBuildNumber(String buildNumber)
      {
      itsBuildNumber = buildNumber;
      }


   /**
    * Compares only the first run of digits, so R12-A and R12-B are equal and neither is more
    * recent.
    */
   public boolean isMoreRecentThan(String otherBuildNumber)
      {
      PeldevikClientBuildNumber otherBuildNumberObject = new PeldevikClientBuildNumber(otherBuildNumber);
      return isMoreRecentThan(otherBuildNumberObject);
      }


   public boolean isMoreRecentThan(PeldevikClientBuildNumber otherBuildNumber)
      {
      return getBuildNumberFromString() > otherBuildNumber.getBuildNumberFromString();
      }


   private int getBuildNumberFromString()
      {
      Matcher matcher = theirPattern.matcher(itsBuildNumber);

      if (matcher.find() == true)
         {
         // A digit run too long for an int makes parseInt throw NumberFormatException.
         int firstGroup = Integer.parseInt(matcher.group(1));
         return firstGroup;
         }
      else
         {
         // A build number without digits counts as newest, so it is more recent than any numbered
         // build except another digitless one.
         return Integer.MAX_VALUE;
         }

      }


   @Override
   public String toString()
      {
      return itsBuildNumber;
      }


   @Override
   public boolean equals(Object rhsObject)
      {
      if (null == rhsObject)
         {
         return false;
         }
      if (!(rhsObject instanceof PeldevikClientBuildNumber))
         {
         return false;
         }
      PeldevikClientBuildNumber rhs = (PeldevikClientBuildNumber)rhsObject;
      // Equality uses the full string, so two builds can be unequal yet neither more recent than
      // the other.
      return itsBuildNumber.equals(rhs.itsBuildNumber);
      }


   @Override
   public int hashCode()
      {
      int result = itsBuildNumber.hashCode();
      return result;
      }
   }
