/*
 * Serialises a Release into release XML that ReleaseParser can read back. writeFile opens the
 * destination file and emits, in order, the version and distribution, the fileset, the release
 * notes grouped by version, the mandatory marker and the overrides block, then closes the root.
 * The helpers share the open PrintWriter and an indent counter that open tags raise and close tags
 * lower, so each open must be paired with a close for nesting and indentation to line up. Text and
 * attribute values pass through escape.
 */
package com.peldevik.client.update.release;

import com.peldevik.client.update.UpdateException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes a Release object to an XML release file.
 */
public class ReleaseWriter
{
   public ReleaseWriter(Release aRelease, File aDestinationFile)
   {
      itsRelease = aRelease;
      itsDestinationFile = aDestinationFile;
   }

   public void writeFile() throws UpdateException
   {
      try
      {
         itsWriter = new PrintWriter(new FileWriter(itsDestinationFile));

         writeOpenTag(ReleaseConstants.kRootElement);

         writeTag(ReleaseConstants.kReleaseVersionElement, itsRelease.getReleaseName());
         writeTag(ReleaseConstants.kReleaseDistributionElement, itsRelease.getDistribution());
         
         writeOpenTag(ReleaseConstants.kReleaseFilesetElement);
         List files = itsRelease.getFiles();

         for (int i = 0; i < files.size(); i++)
         {
            ReleaseFile file = (ReleaseFile) files.get(i);
            // A fresh HashMap per element; attribute order in the output is whatever the map
            // iterates, which the parser does not depend on since it reads attributes by name.
            Map attributes = new HashMap();

            attributes.put(ReleaseConstants.kFileSourceAttribute, file.getSource());
            attributes.put(ReleaseConstants.kFileDestinationAttribute, file.getDestination());
            attributes.put(ReleaseConstants.kFileTypeAttribute, file.getTypeName());
            attributes.put(ReleaseConstants.kFileChecksumAttribute, file.getChecksum());

            writeTag(ReleaseConstants.kFileElement, attributes, true, null);
         }

         writeCloseTag(ReleaseConstants.kReleaseFilesetElement);
         writeOpenTag(ReleaseConstants.kReleaseNotesElement);
         
         Map notes = itsRelease.getReleaseNotes();
         for (Iterator i = notes.entrySet().iterator(); i.hasNext();)
         {
            Map.Entry entry = (Map.Entry) i.next();
            String version = (String) entry.getKey();
            List notesList = (List) entry.getValue(); 

            Map notesAttrs = new HashMap();
            notesAttrs.put(ReleaseConstants.kNotesVersionAttribute, version);
            // With a null value and aSelfClose false, writeTag leaves the tag open and raises the
            // indent, so the matching writeCloseTag after the loop lowers it again.
            writeTag(ReleaseConstants.kNotesElement, notesAttrs, false, null);  // Not self-closing

            for (int j = 0; j < notesList.size(); j++)
            {
               ReleaseNote note = (ReleaseNote) notesList.get(j);
               
               Map attrs = new HashMap();
               attrs.put(ReleaseConstants.kNoteTypeAttribute, note.getTypeName());
               attrs.put(ReleaseConstants.kNotePriorityAttribute, Integer.toString(note.getPriority()));
               
               // Self-close is ignored because details is non-null: the note is written as open
               // tag, escaped text and close tag on one line. A null details would instead give an
               // empty self-closed note.
               writeTag(ReleaseConstants.kNoteElement, attrs, true, note.getDetails());
            }
            
            writeCloseTag(ReleaseConstants.kNotesElement);
         }

         writeCloseTag(ReleaseConstants.kReleaseNotesElement);

         // The mandatory flag and the overrides, as the parser reads them.
         if (itsRelease.isMandatoryUpdate())
         {
            writeTag(ReleaseConstants.kReleaseMandatoryElement, new HashMap(), true, null);
         }
         // Written whenever any override is set, including do-not-update alone, which hasOverrides
         // does not cover.
         if (itsRelease.hasOverrides() || itsRelease.isDoNotUpdate())
         {
            writeOpenTag(ReleaseConstants.kOverridesElement);
            if (itsRelease.isIgnoreChecksums())
            {
               writeTag(ReleaseConstants.kOverrideAllFilesElement, new HashMap(), true, null);
            }
            for (Iterator i = itsRelease.getIgnoreFiles().iterator(); i.hasNext();)
            {
               writeTag(ReleaseConstants.kOverrideFileElement, (String) i.next());
            }
            if (itsRelease.isDoNotUpdate())
            {
               writeTag(ReleaseConstants.kOverrideDoNotUpdateElement, new HashMap(), true, null);
            }
            writeCloseTag(ReleaseConstants.kOverridesElement);
         }
         writeCloseTag(ReleaseConstants.kRootElement);
      }
      catch (IOException ex)
      {
         // PrintWriter reports write failures only through checkError, so the IOException caught
         // here can only come from opening the file.
         throw new UpdateException("Error occurred while writing release file", ex);
      }
      finally
      {
         if (itsWriter != null)
         {
            itsWriter.close();
         }
      }
   }

   private void writeOpenTag(String aName)
   {
      writeIndent();
      itsWriter.print("<");
      itsWriter.print(aName);
      itsWriter.println(">");
      itsIndent++;
   }

   private void writeCloseTag(String aName)
   {
      itsIndent--;
      writeIndent();
      itsWriter.print("</");
      itsWriter.print(aName);
      itsWriter.println(">");
   }

   private void writeTag(String aName, String aValue)
   {
      writeIndent();
      itsWriter.print("<");
      itsWriter.print(aName);
      itsWriter.print(">");
      itsWriter.print(escape(aValue));
      itsWriter.print("</");
      itsWriter.print(aName);
      itsWriter.println(">");
   }

   /**
    * Writes an element with attributes, choosing the form by aValue first: non-null text gives
    * open tag, text and close tag on one line; otherwise aSelfClose gives a self-closed tag;
    * otherwise the tag is left open and the indent raised, and the caller must finish it with
    * writeCloseTag. E.g. a note with type fix, priority 2 and text Crash comes out as <note
    * type="fix" priority="2">Crash</note>, attributes in map order.
    */
   private void writeTag(String aName, Map aAttributes, boolean aSelfClose, String aValue)
   {
      Iterator i = aAttributes.entrySet().iterator();

      writeIndent();
      itsWriter.print("<");
      itsWriter.print(aName);
      
      while (i.hasNext())
      {
         Map.Entry entry = (Map.Entry) i.next();
         itsWriter.print(" ");
         itsWriter.print(entry.getKey());
         itsWriter.print("=\"");
         itsWriter.print(escape(entry.getValue()));
         itsWriter.print("\"");
      }

      if (aValue != null)
      {
         itsWriter.print(">");
         itsWriter.print(escape(aValue));
         itsWriter.print("</");
         itsWriter.print(aName);
         itsWriter.println(">");
      }
      else if (aSelfClose)
      {
         itsWriter.println("/>");
      }
      else
      {
         itsWriter.println(">");
         itsIndent++;
      }
   }

   // Escapes XML special characters; null is written as "null"
   private static String escape(Object aValue)
   {
      String text = String.valueOf(aValue);
      // The ampersand is replaced first so entities produced by the later replacements are not
      // escaped twice; e.g. "a<b&c" becomes "a&lt;b&amp;c".
      return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
   }

   /**
    * Two spaces per level; e.g. a note inside notes inside release-notes inside release is written
    * at indent 3, six spaces.
    */
   private void writeIndent()
   {
      for (int i = 0; i < itsIndent; i++)
      {
         itsWriter.print("  ");
      }
   }

   private Release itsRelease;
   private File itsDestinationFile;

   private PrintWriter itsWriter;
   private int itsIndent = 0;
}
