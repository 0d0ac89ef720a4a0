/*
 * Holds one release as read from or written to release XML: distribution and release names, a
 * mandatory flag, the ordered file list, release notes grouped by version, and override settings.
 * ReleaseParser fills it through the package-private constructor and adders as it walks the
 * document, and ReleaseWriter and other callers read it through the public getters. The getters
 * return read-only views over the live collections, so later adds show through a view already
 * handed out, but callers cannot change it. hasOverrides covers the ignore-file set and the
 * ignore-checksums flag only; the do-not-update flag is checked on its own.
 */
package com.peldevik.client.update.release;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents a release
 */
public class Release
{
   Release(String aDistribution, String aReleaseName, boolean aMandatoryFlag)
   {
      itsDistribution = aDistribution;
      itsReleaseName = aReleaseName;
      itsMandatoryUpdate = aMandatoryFlag;
      itsFiles = new ArrayList();
      // LinkedHashMap keeps versions in first-seen order, so toString and ReleaseWriter emit note
      // groups in document order.
      itsReleaseNotes = new LinkedHashMap();
      // A set, so an ignore-file path listed twice is kept once.
      itsIgnoreFiles = new HashSet();
   }
   
   /**
    * @return the distribution name
    */
   public String getDistribution()
   {
      return itsDistribution;
   }
   
   /**
    * @return the release version
    */
   public String getReleaseName()
   {
      return itsReleaseName;
   }

   /**
    * @return true if this release contains mandatory updates, or false
    *         otherwise
    */
   public boolean isMandatoryUpdate()
   {
      return itsMandatoryUpdate;
   }

   /**
    * @return the immutable list of files included as part of this release
    */
   public List getFiles()
   {
      return Collections.unmodifiableList(itsFiles);
   }

   void addFile(ReleaseFile aFile)
   {
      itsFiles.add(aFile);
   }

   /**
    * @return the immutable map of (version -> release notes) included as part
    *         of this release
    */
   public Map getReleaseNotes()
   {
      return Collections.unmodifiableMap(itsReleaseNotes);
   }

   void addReleaseNote(String aVersion, ReleaseNote aNote)
   {
      // Groups notes by version: the first note for a version creates its list and later ones
      // append to it, so two notes groups with the same version attribute merge into one list.
      List list = (List) itsReleaseNotes.get(aVersion);
      if (list == null)
      {
         list = new ArrayList();
         itsReleaseNotes.put(aVersion, list);
      }
      list.add(aNote);
   }

   void addIgnoreFile(String aFile)
   {
      itsIgnoreFiles.add(aFile);
   }

   public Set getIgnoreFiles()
   {
      return Collections.unmodifiableSet(itsIgnoreFiles);
   }

   void setIgnoreChecksums(boolean aFlag)
   {
      itsIgnoreChecksums = aFlag;
   }

   public boolean isIgnoreChecksums()
   {
      return itsIgnoreChecksums;
   }

   void setDoNotUpdate(boolean aFlag)
   {
      itsDoNotUpdateFlag = aFlag;
   }

   public boolean isDoNotUpdate()
   {
      return itsDoNotUpdateFlag;
   }

   public boolean hasOverrides()
   {
      // True when at least one file is ignored or all checksums are ignored; e.g. an empty set
      // with the flag false gives false, whatever the do-not-update flag holds.
      return !itsIgnoreFiles.isEmpty() || itsIgnoreChecksums;
   }

   /**
    * @see Object#toString()
    */
   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("Release:");
      if (itsMandatoryUpdate)
      {
         sb.append(" MANDATORY UPDATE");
      }
      sb.append("\n  distribution=");
      sb.append(itsDistribution);
      sb.append("\n  version=");
      sb.append(itsReleaseName);

      sb.append("\n  files:\n");
      for (int i = 0; i < itsFiles.size(); i++)
      {
         // Each ReleaseFile's own toString supplies its indentation and trailing newline.
         sb.append(itsFiles.get(i));
      }

      sb.append("\n  releasenotes:\n");
      for (Iterator i = itsReleaseNotes.entrySet().iterator(); i.hasNext();)
      {
         Map.Entry entry = (Map.Entry) i.next();
         sb.append("\n    version=");
         sb.append(entry.getKey());
         sb.append("\n");

         List notes = (List) entry.getValue();
         for (int j = 0; j < notes.size(); j++)
         {
            sb.append(notes.get(j));
         }
      }

      return sb.toString();
   }

   private String itsDistribution;
   private String itsReleaseName;
   private boolean itsMandatoryUpdate;
   private List itsFiles;
   private Map itsReleaseNotes;
   private Set itsIgnoreFiles;
   private boolean itsDoNotUpdateFlag;
   private boolean itsIgnoreChecksums;
}
