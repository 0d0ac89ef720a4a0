package com.peldevik.client.util.emoticons.impl;

import com.peldevik.client.util.emoticons.IEmoticon;
import com.peldevik.client.util.emoticons.IEmoticonTheme;
import com.peldevik.common.logging.PeldevikLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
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

public final class EmoticonThemeParser {
	private static final Logger kLogger = PeldevikLogger.getLogger();
	
	// Don't instantiate this class - all methods are static
	private EmoticonThemeParser() {}
	
	/**
	 * Parses a theme.xml descriptor. Every missing or malformed part, and every parser or I/O
	 * failure, is reported as EmoticonThemeParseException. The stream is not closed here.
	 */
	public static IEmoticonTheme parseTheme(InputStream is) throws EmoticonThemeParseException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// never resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// With external entities off and expansion disabled, a descriptor cannot pull in other
			// files through entity references.
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(is);
			
			// get the root <emoticon-theme> element
			Node themeNode = document.getFirstChild();
			if (themeNode == null || !themeNode.getNodeName().equals("emoticon-theme")) {
				throw new EmoticonThemeParseException("Invalid theme descriptor file");
			}
	
			// things we expect to find in the descriptor file
			String name = null;
			String displayName = null;
			String author = null;
			// The empty default is never null, so the "emoticons" check below always passes; a
			// theme without <emoticons> still loads, with no emoticons.
			Map<String, IEmoticon> emoticons = Collections.emptyMap();
			
			// check we have some children - if not, we have no emoticons defined
			if (!themeNode.hasChildNodes()) {
				throw new EmoticonThemeParseException("Empty emoticon discriptor file");
			}
			
			// iterate over immediate children of <emoticon-theme> (no recursion!)
			NodeList children = themeNode.getChildNodes();
			// Text and comment nodes are skipped by the element-type check; a repeated element
			// overwrites the earlier value.
			for (int i=0; i<children.getLength(); i++) {
				Node child = children.item(i);
				
				// can get text within element contents but we only care about structured
				// elements, so we can be a little lazy
				if (child.getParentNode() == themeNode && 
						child.getNodeType() == Node.ELEMENT_NODE) {
					if (child.getNodeName().equals("name")) {
						// unique name for theme
						name = getNodeText(child);
					} else if (child.getNodeName().equals("display-name")) {
						// display name (to be rendered in interface)
						displayName = getNodeText(child);
					} else if (child.getNodeName().equals("author")) {
						// human-readable attribution for the author of the theme
						author = getNodeText(child);
					} else if (child.getNodeName().equals("emoticons")) {
						// details of all the emoticons in the theme
						emoticons = parseEmoticons(child);
					} else {
						// we don't expect to see any other child elements
						kLogger.log(Level.WARNING, "Found unexpected element <" + 
								child.getNodeName() + "> in theme descriptor");
					}
				}
			}
			
			// ensure we found all the elements we expected to find
			checkElementFound("name", "emoticon-theme", name);
			checkElementFound("display-name", "emoticon-theme", displayName);
			checkElementFound("author", "emoticon-theme", author);
			checkElementFound("emoticons", "emoticon-theme", emoticons);
			
			EmoticonTheme theme = new EmoticonTheme(name, displayName, author, emoticons);
			// Back-links each emoticon to its theme. The cast relies on parseEmoticons() only ever
			// creating Emoticon instances, and an emoticon listed under several patterns is set
			// more than once.
			for (IEmoticon emoticon : emoticons.values()) {
				((Emoticon) emoticon).setTheme(theme);
			}
			return theme;
		} catch (ParserConfigurationException e) {
			throw new EmoticonThemeParseException("Unexpected error while parsing document", e);
		} catch (SAXException e) {
			throw new EmoticonThemeParseException("Unexpected error while parsing document", e);
		} catch (IOException e) {
			throw new EmoticonThemeParseException("Unexpected error while parsing document", e);
		}
	}
	
	private static Map<String, IEmoticon> parseEmoticons(Node emoticonsNode)
			throws EmoticonThemeParseException {
		// maps each text pattern to the emoticon it represents
		Map<String, IEmoticon> emoticons = new HashMap<String, IEmoticon>();
		
		// check we have some children - if not, we have no emoticons defined
		if (!emoticonsNode.hasChildNodes()) {
			throw new EmoticonThemeParseException("No emoticons found in <emoticons> section");
		}
		
		// iterate over immediate children of <emoticons> (no recursion!)
		NodeList children = emoticonsNode.getChildNodes();
		for (int i=0; i<children.getLength(); i++) {
			Node child = children.item(i);
			
			// want to parse <emoticon> elements in here
			if (child.getParentNode() == emoticonsNode &&
			    child.getNodeType() == Node.ELEMENT_NODE) {
				if (child.getNodeName().equals("emoticon")) {
					// parse each <emoticon> element and store in the map for lookup
					// by text pattern
					Emoticon emoticon = parseEmoticon(child);
					for (String pattern : emoticon.getRecognisedPatterns()) {
						// A pattern already claimed by an earlier emoticon is silently reassigned
						// to this one.
						emoticons.put(pattern, emoticon);
					}
				} else {
					// we don't expect to see any other child elements
					kLogger.log(Level.WARNING, "Found unexpected element <" + 
							child.getNodeName() + "> in theme descriptor");
				}
			}
		}
		
		return emoticons;
	}
	
	private static Emoticon parseEmoticon(Node emoticonNode)
			throws EmoticonThemeParseException {
		// things we expect to find in the <emoticon> element
		String displayName = null;
		String filename = null;
		Set<String> patterns = null;

		// check we have some children - if not, the element is empty
		if (!emoticonNode.hasChildNodes()) {
			// Whitespace counts as a child node, so an element containing only whitespace passes
			// this check and then fails the missing-element checks.
			throw new EmoticonThemeParseException("Empty <emoticon> element");
		}
		
		// iterate over immediate children of <emoticon> (no recursion!)
		NodeList children = emoticonNode.getChildNodes();
		for (int i=0; i<children.getLength(); i++) {
			Node child = children.item(i);
			
			// can get text within element contents but we only care about structured
			// elements, so we can be a little lazy
			if (child.getParentNode() == emoticonNode && 
					child.getNodeType() == Node.ELEMENT_NODE) {
				if (child.getNodeName().equals("display-name")) {
					// display name (to be rendered in interface)
					displayName = getNodeText(child);
				} else if (child.getNodeName().equals("filename")) {
					// filename (relative to theme directory)
					filename = getNodeText(child);
				} else if (child.getNodeName().equals("patterns")) {
					// text patterns which are replaced by this emoticon in chats
					patterns = parseEmoticonPatterns(child);
				} else {
					// we don't expect to see any other child elements
					kLogger.log(Level.WARNING, "Found unexpected element <" + 
							child.getNodeName() + "> in theme descriptor");
				}
			}
		}
		
		// ensure we found all the elements we expected to find
		checkElementFound("display-name", "emoticon", displayName);
		checkElementFound("filename", "emoticon", filename);
		checkElementFound("patterns", "emoticon", patterns);
		
		return new Emoticon(displayName, filename, patterns);
	}
	
	private static Set<String> parseEmoticonPatterns(Node patternsNode)
			throws EmoticonThemeParseException {
		Set<String> patterns = new HashSet<String>();
		
		// check we have some children - if not, we have no patterns defined
		if (!patternsNode.hasChildNodes()) {
			throw new EmoticonThemeParseException("Empty <patterns> element");
		}
		
		// iterate over immediate children of <patterns> (no recursion!)
		NodeList children = patternsNode.getChildNodes();
		for (int i=0; i<children.getLength(); i++) {
			Node child = children.item(i);
			
			// want to parse <pattern> elements in here
			if (child.getParentNode() == patternsNode &&
			    child.getNodeType() == Node.ELEMENT_NODE) {
				if (child.getNodeName().equals("pattern")) {
					// Duplicate patterns collapse in the set. An empty <pattern/> has no text
					// child, so getNodeText() rejects it.
					patterns.add(getNodeText(child));
				} else {
					// we don't expect to see any other child elements
					kLogger.log(Level.WARNING, new StringBuilder().append("Found unexpected element <").
							append(child.getNodeName()).append("> in <").
							append("patterns").append("> element").toString());
				}
			}
		}
		
		return patterns;
	}
	
	/**
	 * A null value means the element was absent; an empty collection is not treated as missing.
	 */
	private static void checkElementFound(String expectedName, String parentName,
			Object contents) throws EmoticonThemeParseException {
		if (contents == null) {
			throw new EmoticonThemeParseException("Missing <" + expectedName +
					"> in <" + parentName + ">");
		}
	}
	
	private static String getNodeText(Node elementNode) throws EmoticonThemeParseException {
		NodeList children = elementNode.getChildNodes();
		// Exactly one child is required, so an empty element, or text split by a comment or CDATA
		// section, is rejected.
		if (children == null || children.getLength() != 1){
			throw new EmoticonThemeParseException("Expected a text child node for <" +
					elementNode.getNodeName() + ">");
		}
		
		Node textNode = elementNode.getFirstChild();
		if (textNode.getNodeType() != Node.TEXT_NODE) {
			throw new EmoticonThemeParseException("Expected a text child node for <" +
					elementNode.getNodeName() + ">");
		}
		
		// Returned verbatim: surrounding whitespace is not trimmed, so "<name> x </name>" gives "
		// x ".
		return ((Text) textNode).getData();
	}

}
