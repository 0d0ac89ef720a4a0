package com.peldevik.client.util.emoticons.impl;

import com.peldevik.client.util.emoticons.IEmoticonTheme;
import com.peldevik.common.logging.PeldevikLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * A simple static helper for parsing emoticon theme.xml files
 */
public final class EmoticonThemeParser {

    private static final Logger kLogger = PeldevikLogger.getLogger();

    /**
     * "Private" (ie. unaccessible) constructor
     */
    private EmoticonThemeParser() {
        // Empty because we shouldn't do anything here!
    }

    /**
     * Parses the given input stream into an emoticon theme instance
     * @param aStream The theme.xml file stream
     * @return The emoticon theme instance
     * @throws EmoticonThemeParseException If the emoticon theme cannot be parsed
     */
    public static IEmoticonTheme parseTheme(InputStream aStream)
            throws EmoticonThemeParseException {
        try {
            // The feature flags below stop the parser fetching external entities or DTDs while
            // reading the theme file.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities or external DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(aStream);

            // getFirstChild() must be the root element itself; a leading comment, processing
            // instruction or DOCTYPE node before it makes the file fail this check.
            Node root = doc.getFirstChild();
            // Check that we have found the correct root element
            if (root == null || !root.getNodeName().equals(EmoticonThemeConstants.kRootElement)) {
                throw new EmoticonThemeParseException("Invalid theme descriptor file");
            }

            String themeName = null;
            String themeDisplayName = null;
            String themeAuthor = null;
            Map emoticons = null;

            if (!root.hasChildNodes()) {
                throw new EmoticonThemeParseException("Empty emoticon discriptor file");
            }
            NodeList allNodes = root.getChildNodes();

            // We won't bother to NOT throw! - if the user hasn't specified a correct emoticon then
            // it just won't work

            for (int i = 0; i < allNodes.getLength(); ++i) {
                Node node = allNodes.item(i);

                // getChildNodes() only returns direct children, so the parent test always passes;
                // the element-type test is what skips whitespace text and comments.
                if (node.getParentNode() != root || node.getNodeType() != Node.ELEMENT_NODE) {
                    // This node doesn't belong to the emoticon-theme node or it isn't an element,
                    // so ignore it (not that it should happen)
                    continue;
                }

                // If an element is repeated, the last occurrence wins.
                if (node.getNodeName().equals(EmoticonThemeConstants.kThemeNameElement)) {
                    themeName = getNodeText(node);
                } else if (
                    node.getNodeName().equals(EmoticonThemeConstants.kThemeDisplayNameElement)
                ) {
                    themeDisplayName = getNodeText(node);
                } else if (node.getNodeName().equals(EmoticonThemeConstants.kThemeAuthorElement)) {
                    themeAuthor = getNodeText(node);
                } else if (
                    node.getNodeName().equals(EmoticonThemeConstants.kThemeEmoticonsElement)
                ) {
                    // All four values must be present; the order of elements in the file does not
                    // matter.
                    emoticons = parseEmoticons(node);
                } else {
                    // Log that there is an unknown element
                    kLogger.log(
                        Level.WARNING,
                        "Found unexpected element <" + node.getNodeName() +
                            "> in theme descriptor"
                    );
                }
            }

            // Check name and display name and author
            checkElementFound(
                EmoticonThemeConstants.kThemeNameElement, EmoticonThemeConstants.kRootElement,
                themeName
            );
            checkElementFound(
                EmoticonThemeConstants.kThemeDisplayNameElement, EmoticonThemeConstants.kRootElement,
                themeDisplayName
            );
            checkElementFound(
                EmoticonThemeConstants.kThemeAuthorElement, EmoticonThemeConstants.kRootElement,
                themeAuthor
            );
            // An emoticons map that parsed but is empty would still pass this check, e.g. an
            // <emoticons> holding only whitespace.
            checkElementFound(
                EmoticonThemeConstants.kThemeEmoticonsElement, EmoticonThemeConstants.kRootElement,
                emoticons
            );

            // Create emoticon object with the contents and return it
            EmoticonTheme emoticonTheme = new EmoticonTheme(
                themeName, themeDisplayName, themeAuthor, emoticons
            );

            // Need to add the parent theme to all of the emoticons
            Iterator it = emoticons.values().iterator();
            // Wires each emoticon back to its theme; an emoticon with several patterns is visited
            // once per pattern and simply set again.
            while (it.hasNext()) {
                Emoticon emoticon = (Emoticon) it.next();
                emoticon.setTheme(emoticonTheme);
            }

            return emoticonTheme;
        } catch (ParserConfigurationException pce) {
            throw new EmoticonThemeParseException(
                "Unexpected error while parsing document", pce
            );
        } catch (SAXException se) {
            throw new EmoticonThemeParseException(
                "Unexpected error while parsing document", se
            );
        } catch (IOException ioe) {
            throw new EmoticonThemeParseException(
                "Unexpected error while parsing document", ioe
            );
        }
    }

    /**
     * Parses the {@code EmoticonThemeConstants.kThemeEmoticonsElement} and builds a {@code Map} of
     * {@code Emoticon}s entries, keyed by the recognised emoticons
     * @param aEmoticonsNode The root of the emoticons subtree
     * @return The emoticon map
     * @throws EmoticonThemeParseException If the emoticon theme cannot be parsed
     */
    private static Map parseEmoticons(Node aEmoticonsNode) throws EmoticonThemeParseException {
        Map result = new HashMap();

        // Whitespace text counts as a child node, so this only rejects a fully empty element such
        // as <emoticons/>.
        if (!aEmoticonsNode.hasChildNodes()) {
            // Empty set of <emoticons> just isn't permitted - must have one or more
            throw new EmoticonThemeParseException("No emoticons found in <emoticons> section");
        }

        // Loop through all of the nodes and check for emoticon objects
        NodeList nodes = aEmoticonsNode.getChildNodes();
        for (int i = 0; i < nodes.getLength(); ++i) {
            Node node = nodes.item(i);

            // Ignore non-subnodes or non-element nodes
            if (
                node.getParentNode() != aEmoticonsNode ||
                node.getNodeType() != Node.ELEMENT_NODE
            ) {
                continue; // next please!
            }

            if (!node.getNodeName().equals(EmoticonThemeConstants.kEmoticonsEmoticonElement)) {
                // Not an emoticon node
                kLogger.log(
                    Level.WARNING,
                    "Found unexpected element <" + node.getNodeName() +
                        "> in theme descriptor"
                );
                continue; // next please!
            }

            // Parse this emoticon and update map (one entry per pattern)
            Emoticon currentEmoticon = parseEmoticon(node);
            Iterator it = currentEmoticon.getRecognisedPatterns().iterator();
            while (it.hasNext()) {
                String pattern = (String) it.next();
                // If two emoticons share a pattern, the later one in the file replaces the earlier
                // one for that pattern, with no warning.
                result.put(pattern, currentEmoticon);
            }
        }

        return result;
    }

    /**
     * Parses the {@code EmoticonThemeConstants.kEmoticonsEmoticonElement} node and creates an
     * {@code Emoticon} instance initialised with all of the emoticon data
     * @param aEmoticonNode The {@code EmoticonThemeConstants.kEmoticonsEmoticonElement} node to parse
     * @return The populated {@code Emoticon} instance
     * @throws EmoticonThemeParseException If the emoticon theme cannot be parsed
     */
    private static Emoticon parseEmoticon(Node aEmoticonNode)
            throws EmoticonThemeParseException {
        String emoticonDisplayName = null;
        String emoticonFilename = null;
        Set emoticonRecognisedPatterns = null;

        // As above, only a truly empty element fails here; whitespace-only content passes and then
        // fails a missing-field check.
        if (!aEmoticonNode.hasChildNodes()) {
            throw new EmoticonThemeParseException("Empty <emoticon> element");
        }

        NodeList nodes = aEmoticonNode.getChildNodes();
        for (int i = 0; i < nodes.getLength(); ++i) {
            Node node = nodes.item(i);

            // Ignore non-subnodes or non-element nodes
            if (
                node.getParentNode() != aEmoticonNode ||
                node.getNodeType() != Node.ELEMENT_NODE
            ) {
                continue; // next please!
            }

            if (node.getNodeName().equals(EmoticonThemeConstants.kEmoticonDisplayNameElement)) {
                emoticonDisplayName = getNodeText(node);
            } else if (
                node.getNodeName().equals(EmoticonThemeConstants.kEmoticonFilenameElement)
            ) {
                emoticonFilename = getNodeText(node);
            } else if (
                node.getNodeName().equals(EmoticonThemeConstants.kEmoticonPatternsElement)
            ) {
                emoticonRecognisedPatterns = parseEmoticonPatterns(node);
            } else {
                kLogger.log(
                    Level.WARNING,
                    "Found unexpected element <" + node.getNodeName() +
                        "> in theme descriptor"
                );
            }
        }

        // Check that all fields were set
        checkElementFound(
            EmoticonThemeConstants.kEmoticonDisplayNameElement,
            EmoticonThemeConstants.kEmoticonsEmoticonElement,
            emoticonDisplayName
        );
        checkElementFound(
            EmoticonThemeConstants.kEmoticonFilenameElement,
            EmoticonThemeConstants.kEmoticonsEmoticonElement,
            emoticonFilename
        );
        checkElementFound(
            EmoticonThemeConstants.kEmoticonPatternsElement,
            EmoticonThemeConstants.kEmoticonsEmoticonElement,
            emoticonRecognisedPatterns
        );

        // The theme is attached later by parseTheme once the theme object exists.
        return new Emoticon(emoticonDisplayName, emoticonFilename, emoticonRecognisedPatterns);
    }
    /**
     * Parses a set of patterns (from the subelement of {@code kEmoticonPatternsElement} and
     * returns them as a {@code Set} of {@code String}s
     * @param aEmoticonPatternsNode The node to parse (a {@code kEmoticonPatternsElement})
     * @return The {@code Set} of patterns
     * @throws EmoticonThemeParseException If the emoticon theme cannot be parsed
     */
    private static Set parseEmoticonPatterns(Node aEmoticonPatternsNode)
            throws EmoticonThemeParseException {
        Set retVal = new HashSet();

        // A <patterns> holding only whitespace passes this check and returns an empty set, giving
        // an emoticon that no pattern maps to.
        if (!aEmoticonPatternsNode.hasChildNodes()) {
            throw new EmoticonThemeParseException(
                "Empty <" + EmoticonThemeConstants.kEmoticonPatternsElement + "> element"
            );
        }

        NodeList nodes = aEmoticonPatternsNode.getChildNodes();
        for (int i = 0; i < nodes.getLength(); ++i) {
            Node node = nodes.item(i);

            // Ignore non-subnodes or non-element nodes
            if (
                node.getParentNode() != aEmoticonPatternsNode ||
                node.getNodeType() != Node.ELEMENT_NODE
            ) {
                continue; // next please!
            }

            if (!node.getNodeName().equals(EmoticonThemeConstants.kPatternsPatternElement)) {
                kLogger.log(
                    Level.WARNING,
                    "Found unexpected element <" + node.getNodeName() +
                        "> in <" + EmoticonThemeConstants.kEmoticonPatternsElement + "> element"
                );
            } else {
                // Duplicate patterns inside one emoticon collapse into one entry. The text is not
                // trimmed, so surrounding spaces become part of the pattern.
                retVal.add(getNodeText(node));
            }
        }

        return retVal;
    }

    /**
     * Convenience method for checking that an element is actually set
     * @param aElement The element name to check
     * @param aParent The parent of the element to be checked
     * @param aValue The value of the field (will throw an exception if {@code null})
     * @throws EmoticonThemeParseException If the field wasn't set properly
     */
    private static void checkElementFound(String aElement, String aParent, Object aValue)
            throws EmoticonThemeParseException {
        if (aValue == null) {
            throw new EmoticonThemeParseException(
                "Missing <" + aElement + "> in <" + aParent + ">"
            );
        }
    }

    /**
     * Extracts the text value from the node (presumably {@code Text} node that is a subnode of the
     * parameter)
     * @param aNode The node to extract the text value of
     * @return The text value of the only subnode
     * @throws EmoticonThemeParseException If the node has the wrong structure or value
     */
    private static String getNodeText(Node aNode) throws EmoticonThemeParseException {
        // Get the single child text node of this node
        NodeList children = aNode.getChildNodes();
        // Requires exactly one child: an empty element, or text split by a comment or CDATA
        // section, is rejected.
        if (children == null || children.getLength() != 1) {
            throw new EmoticonThemeParseException(
                "Expected a text child node for <" + aNode.getNodeName() + ">"
            );
        }

        Node definitelyText = aNode.getFirstChild();
        if (definitelyText.getNodeType() != Node.TEXT_NODE) {
            throw new EmoticonThemeParseException(
                "Expected a text child node for <" + aNode.getNodeName() + ">"
            );
        }

        // The text is returned as written, including any leading or trailing whitespace.
        return ((Text)definitelyText).getData();
    }
}
