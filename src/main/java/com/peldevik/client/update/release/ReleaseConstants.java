/*
 * Collects the element and attribute names shared by ReleaseParser and ReleaseWriter, so a name
 * changed here changes both the format written and the format read. The parser finds elements by
 * these names anywhere in the document and never checks the root name, which the writer uses as
 * the outer element; kFileElement, kNotesElement and kNoteElement are likewise only written, since
 * the parser takes any element child in those places.
 */
package com.peldevik.client.update.release;

final class ReleaseConstants
{
   private ReleaseConstants()
   {
   }

   static final String kRootElement = "release";
   static final String kReleaseVersionElement = "version";
   static final String kReleaseDistributionElement = "distribution";
   static final String kReleaseFilesetElement = "fileset";
   static final String kReleaseNotesElement = "release-notes";
   static final String kReleaseMandatoryElement = "mandatory-upgrade";

   static final String kFileElement = "file";
   static final String kFileSourceAttribute = "source";
   static final String kFileDestinationAttribute = "destination";
   static final String kFileTypeAttribute = "type";
   static final String kFileChecksumAttribute = "checksum";

   static final String kNotesElement = "notes";
   static final String kNotesVersionAttribute = "version";

   static final String kNoteElement = "note";
   static final String kNoteTypeAttribute = "type";
   static final String kNotePriorityAttribute = "priority";

   static final String kOverridesElement = "curry-override";
   static final String kOverrideFileElement = "ignore-file";
   static final String kOverrideAllFilesElement = "ignore-all-files";
   static final String kOverrideDoNotUpdateElement = "do-not-update";
}
