/*
 * Reads a release XML document from a stream into a Release. parseRelease configures a DOM parser
 * and requires exactly one distribution, version, fileset and release-notes element anywhere in
 * the tree. It then fills the Release from the file and note elements, and finally from the
 * optional curry-override block. XML, I/O and value errors all surface as ReleaseParseException.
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
import org.xml.sax.SAXException;

/**
 * Utility class for parsing a release document into a Release container.
 * Failures are reported as ReleaseParseException.
 */
public final class ReleaseParser {

  /** Cannot be instantiated directly. */
  private ReleaseParser() {
  }

  public static Release parseRelease(InputStream theIn) throws ReleaseParseException {
    try {
      // Use the default (non-validating) parser
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // do not resolve external entities
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      // setFeature throws ParserConfigurationException when the underlying parser does not support
      // a feature, and the catch below wraps that exception.
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder builder = factory.newDocumentBuilder();

      // Parse the input stream, returning a Document object
      Document document = builder.parse(theIn);

      // getElementsByTagName searches the whole tree, not only the root's children, so element
      // order and nesting do not matter. A second distribution element anywhere in the document
      // makes parsing fail.
      Element distributionElement = ReleaseParser.getSingleNode(document, "distribution");
      Element versionElement = ReleaseParser.getSingleNode(document, "version");
      // Presence alone marks the update mandatory: zero elements give false, one or more give
      // true, and their content is ignored.
      NodeList mandatoryElements = document.getElementsByTagName("mandatory-upgrade");

      Release release = new Release(getElementText(distributionElement),
          getElementText(versionElement), mandatoryElements.getLength() != 0);

      // The Release is created first because parseFileset and parseReleaseNotes add their entries
      // into it.
      Element filesetElement = ReleaseParser.getSingleNode(document, "fileset");
      parseFileset(filesetElement, release);

      Element releaseNotesElement = ReleaseParser.getSingleNode(document, "release-notes");
      parseReleaseNotes(releaseNotesElement, release);

      // Parse our overrides, which are optional and may not exist
      parseOverrides(document, release);

      return release;
    } catch (ParserConfigurationException e) {
      throw new ReleaseParseException("Unexpected error while parsing document", e);
    } catch (SAXException e) {
      throw new ReleaseParseException("Unexpected error while parsing document", e);
    } catch (IOException e) {
      throw new ReleaseParseException("Unexpected error while parsing document", e);
    }
  }

  private static Element getSingleNode(Document theDocument, String theNodeName)
      throws ReleaseParseException {
    NodeList nodes = theDocument.getElementsByTagName(theNodeName);
    // Zero matches and several matches both fail. For example, two version elements give "Expected
    // exactly one [version] elements".
    if (nodes.getLength() != 1) {
      throw new ReleaseParseException("Expected exactly one [" + theNodeName + "] elements");
    }
    return (Element) nodes.item(0);
  }

  private static String getElementText(Element theElement) throws ReleaseParseException {
    // The whole text content: an empty element gives an empty string and comments are skipped.
    return theElement.getTextContent();
  }

  private static String getElementAttribute(Element theElement, String theAttributeName)
      throws ReleaseParseException {
    String value = theElement.getAttribute(theAttributeName);
    if (value == null) {
      throw new ReleaseParseException("Expected attribute [" + theAttributeName
          + "] for element [" + theElement.getNodeName() + "]");
    }

    return value;
  }

  private static void parseFileset(Element theElement, Release theRelease)
      throws ReleaseParseException {
    // Only element children are read; whitespace text and comments between them are skipped. Every
    // element child counts as a file, whatever its tag name.
    NodeList fileNodes = theElement.getChildNodes();
    for (int i = 0; i < fileNodes.getLength(); i++) {
      if (!(fileNodes.item(i) instanceof Element))
        continue;

      Element fileElement = (Element) fileNodes.item(i);

      String source = getElementAttribute(fileElement, "source");
      String destination = getElementAttribute(fileElement, "destination");
      String type = getElementAttribute(fileElement, "type");
      String checksum = getElementAttribute(fileElement, "checksum");

      // The ReleaseFile constructor checks the type, so one bad entry aborts the whole parse.
      ReleaseFile file = new ReleaseFile(source, destination, type, checksum);
      theRelease.addFile(file);
    }
  }

  private static void parseReleaseNotes(Element theElement, Release theRelease)
      throws ReleaseParseException {
    NodeList notesNodes = theElement.getChildNodes();
    for (int i = 0; i < notesNodes.getLength(); i++) {
      if (!(notesNodes.item(i) instanceof Element))
        continue;

      // iterate over the 'notes' elements
      Element notesElement = (Element) notesNodes.item(i);

      // parse the attributes
      String version = getElementAttribute(notesElement, "version");

      // iterate over the 'note' elements
      NodeList noteNodes = notesElement.getChildNodes();
      for (int j = 0; j < noteNodes.getLength(); j++) {
        if (!(noteNodes.item(j) instanceof Element))
          continue;

        Element noteElement = (Element) noteNodes.item(j);

        // parse the type
        String type = getElementAttribute(noteElement, "type");
        String priority = getElementAttribute(noteElement, "priority");
        // The note's text comes from the element content, while type and priority come from
        // attributes.
        String details = getElementText(noteElement);

        ReleaseNote note = new ReleaseNote(details, type, priority);
        theRelease.addReleaseNote(version, note);
      }
    }
  }

  private static void parseOverrides(Document theDocument, Release theRelease)
      throws ReleaseParseException {
    NodeList overrideNodes = theDocument.getElementsByTagName("curry-override");
    // The block is optional. When it is absent or appears more than once, the release keeps its
    // defaults: no ignored files, checksums verified and updating allowed.
    if (overrideNodes.getLength() != 1) {
      return;
    }

    // iterate over various override elements
    NodeList nodes = ((Element) overrideNodes.item(0)).getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      if (!(nodes.item(i) instanceof Element))
        continue;

      Element element = (Element) nodes.item(i);

      // Tag names other than these three are skipped without error.
      if (element.getTagName().equals("ignore-all-files")) {
        theRelease.setIgnoreChecksums(true);
      } else if (element.getTagName().equals("ignore-file")) {
        // Listing the same file name twice leaves one entry, because the set drops duplicates.
        theRelease.addIgnoreFile(getElementText(element));
      } else if (element.getTagName().equals("do-not-update")) {
        theRelease.setDoNotUpdate(true);
      }
    }
  }
}
