/*
 * Builds a Release from a release XML stream using the JDK DOM parser. parseRelease loads the
 * whole document, then finds the distribution, version, fileset and release-notes elements by tag
 * name anywhere in the tree; each must occur exactly once, while the mandatory element only needs
 * to be present. Files and notes are read from the element children of their containers and added
 * to the Release in document order, and the optional overrides block is applied last. Any XML, I/O
 * or configuration failure, and any bad value, surfaces as ReleaseParseException.
 */
package com.peldevik.client.update.release;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Parser for release XML documents
 */
public final class ReleaseParser
{
   private ReleaseParser()
   {
   }

   public static Release parseRelease(InputStream aStream) throws ReleaseParseException
   {
      try
      {
         DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
         // Do not resolve external entities or DTDs
         documentFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         documentFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         // If the factory in use does not support one of these features, setFeature throws
         // ParserConfigurationException, which is reported below as a parse error.
         documentFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
         DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
         Document document = documentBuilder.parse(aStream);
         
         Element distributionElement = getSingleNode(document, ReleaseConstants.kReleaseDistributionElement);
         Element versionElement = getSingleNode(document, ReleaseConstants.kReleaseVersionElement);
         // Presence is all that counts: any number of mandatory-upgrade elements, anywhere, sets
         // the flag, and zero leaves it false.
         NodeList list = document.getElementsByTagName(ReleaseConstants.kReleaseMandatoryElement);
         
         Release release = new Release(getElementText(distributionElement), getElementText(versionElement), list.getLength() != 0);

         // The fileset and release-notes elements must each appear exactly once even when empty; a
         // missing one fails the parse.
         Element fileSet = getSingleNode(document, ReleaseConstants.kReleaseFilesetElement);
         parseFileset(fileSet, release);
         
         Element notes = getSingleNode(document, ReleaseConstants.kReleaseNotesElement);
         parseReleaseNotes(notes, release);

         parseOverrides(document, release);

         return release;
      }
      catch (ParserConfigurationException ex)
      {
         throw new ReleaseParseException("Unexpected error while parsing document", ex);
      }
      catch (SAXException ex)
      {
         throw new ReleaseParseException("Unexpected error while parsing document", ex);
      }
      catch (IOException ex)
      {
         throw new ReleaseParseException("Unexpected error while parsing document", ex);
      }
   }

   /**
    * Searches the whole document, not just the root's children, so nesting depth does not matter;
    * e.g. zero or two version elements both throw. Notes carry version only as an attribute, so
    * they do not count here.
    */
   private static Element getSingleNode(Document aDocument, String aTag) throws ReleaseParseException
   {
      NodeList list = aDocument.getElementsByTagName(aTag);
      if (list.getLength() != 1)
      {
         throw new ReleaseParseException("Expected exactly one [" + aTag + "] elements");
      }

      return (Element) list.item(0);
   }

   private static String getElementText(Element aElement) throws ReleaseParseException
   {
      // Takes the whole text content: an empty element gives an empty string and comments are
      // skipped.
      return aElement.getTextContent();
   }

   private static String getElementAttribute(Element aElement, String aAttribute) throws ReleaseParseException
   {
      String result = aElement.getAttribute(aAttribute);
      if (result == null)
      {
         throw new ReleaseParseException("Expected attribute [" + aAttribute + "] for element [" + aElement.getNodeName() + "]");
      }

      return result;
   }

   /**
    * Treats every element child of the fileset as a file whatever its tag name and reads its four
    * attributes; text and comment nodes are skipped. The first invalid type aborts the whole
    * parse.
    */
   private static void parseFileset(Element aElement, Release aRelease) throws ReleaseParseException
   {
      NodeList list = aElement.getChildNodes();
      for (int i = 0; i < list.getLength(); i++)
      {
         if (!(list.item(i) instanceof Element))
         {
            // Appears to be whitespace
            continue;
         }

         Element tmp = (Element) list.item(i);

         String source = getElementAttribute(tmp, ReleaseConstants.kFileSourceAttribute);
         String destination = getElementAttribute(tmp, ReleaseConstants.kFileDestinationAttribute);
         String type = getElementAttribute(tmp, ReleaseConstants.kFileTypeAttribute);
         String checksum = getElementAttribute(tmp, ReleaseConstants.kFileChecksumAttribute);

         aRelease.addFile(new ReleaseFile(source, destination, type, checksum));
      }
   }

   /**
    * Two levels: each element child is a version group whose version attribute keys its notes, and
    * each element child of that group becomes one ReleaseNote whose details are its text content.
    * Tag names at neither level are checked.
    */
   private static void parseReleaseNotes(Element aElement, Release aRelease) throws ReleaseParseException
   {
      NodeList docList = aElement.getChildNodes();
      for (int i = 0; i < docList.getLength(); i++)
      {
         if (!(docList.item(i) instanceof Element))
         {
            // Appears to be whitespace
            continue;
         }

         Element element = (Element) docList.item(i);
         String version = getElementAttribute(element, ReleaseConstants.kNotesVersionAttribute);

         NodeList list = element.getChildNodes();
         for (int j = 0; j < list.getLength(); j++)
         {
            if (!(list.item(j) instanceof Element))
            {
               // Appears to be whitespace
               continue;
            }

            Element note = (Element) list.item(j);

            String type = getElementAttribute(note, ReleaseConstants.kNoteTypeAttribute);
            String priority = getElementAttribute(note, ReleaseConstants.kNotePriorityAttribute);
            String details = getElementText(note);

            aRelease.addReleaseNote(version, new ReleaseNote(details, type, priority));
         }
      }
   }

   /**
    * The overrides block is optional: with zero or several such elements nothing is applied.
    * Inside it tags are matched exactly, unknown tags are ignored, and each ignore-file element
    * adds its text as a path.
    */
   private static void parseOverrides(Document aDocument, Release aRelease) throws ReleaseParseException
   {
      NodeList list = aDocument.getElementsByTagName(ReleaseConstants.kOverridesElement);
      if (list.getLength() != 1)
      {
         return;
      }

      list = ((Element) list.item(0)).getChildNodes();
      for (int i = 0; i < list.getLength(); i++)
      {
         if (!(list.item(i) instanceof Element))
         {
            continue;
         }

         Element tmp = (Element) list.item(i);
         if (tmp.getTagName().equals(ReleaseConstants.kOverrideAllFilesElement))
         {
            aRelease.setIgnoreChecksums(true);
         }
         else if (tmp.getTagName().equals(ReleaseConstants.kOverrideFileElement))
         {
            aRelease.addIgnoreFile(getElementText(tmp));
         }
         else if (tmp.getTagName().equals(ReleaseConstants.kOverrideDoNotUpdateElement))
         {
            aRelease.setDoNotUpdate(true);
         }
      }
   }
}
