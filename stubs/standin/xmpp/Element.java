/*
 * Part of the stand-in for the vendor's XMPP server (see XmppServerStandIn): one XML element of a
 * stanza, read from the stream with the xpp3 pull parser and written back as text.
 */
package standin.xmpp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class Element {

	final String itsName;
	final String itsNamespace;
	final Map<String, String> itsAttributes = new LinkedHashMap<String, String>();
	final List<Element> itsChildren = new ArrayList<Element>();
	String itsText = "";

	public Element( String aName, String aNamespace ) {
		itsName = aName;
		itsNamespace = aNamespace == null ? "" : aNamespace;
	}

	/** Reads the element the parser stands on (a start tag) up to its end tag. */
	public static Element read( XmlPullParser aParser ) throws Exception {
		Element element = new Element( aParser.getName(), aParser.getNamespace() );
		for( int i = 0; i < aParser.getAttributeCount(); i++ ) {
			String prefix = aParser.getAttributePrefix( i );
			element.itsAttributes.put( prefix == null ? aParser.getAttributeName( i ) : prefix + ":" + aParser.getAttributeName( i ), aParser.getAttributeValue( i ) );
		}
		StringBuilder text = new StringBuilder();
		while( true ) {
			int event = aParser.next();
			if( event == XmlPullParser.START_TAG ) {
				element.itsChildren.add( read( aParser ) );
			}
			else if( event == XmlPullParser.TEXT ) {
				text.append( aParser.getText() );
			}
			else if( event == XmlPullParser.END_TAG ) {
				element.itsText = text.toString();
				return element;
			}
			else if( event == XmlPullParser.END_DOCUMENT ) {
				throw new java.io.EOFException( "stream ended inside " + element.itsName );
			}
		}
	}

	public String attr( String aName ) {
		return itsAttributes.get( aName );
	}

	public Element attr( String aName, String aValue ) {
		if( aValue != null ) {
			itsAttributes.put( aName, aValue );
		}
		return this;
	}

	/** The first child of that name, in any namespace when aNamespace is null. */
	public Element child( String aName, String aNamespace ) {
		for( Element child : itsChildren ) {
			if( child.itsName.equals( aName ) && ( aNamespace == null || aNamespace.equals( child.itsNamespace ) ) ) {
				return child;
			}
		}
		return null;
	}

	public Element child( String aName ) {
		return child( aName, null );
	}

	public List<Element> children( String aName ) {
		List<Element> found = new ArrayList<Element>();
		for( Element child : itsChildren ) {
			if( child.itsName.equals( aName ) ) {
				found.add( child );
			}
		}
		return found;
	}

	/** The text of the named child, or null when there is none. */
	public String childText( String aName ) {
		Element child = child( aName );
		return child == null ? null : child.itsText;
	}

	/** The first child element, the payload of an IQ. */
	public Element first() {
		return itsChildren.isEmpty() ? null : itsChildren.get( 0 );
	}

	/** Adds and returns a new child in this element's namespace. */
	public Element add( String aName ) {
		return add( new Element( aName, itsNamespace ) );
	}

	public Element add( Element aChild ) {
		itsChildren.add( aChild );
		return aChild;
	}

	/** Adds a child holding text, when the text is not null. */
	public Element addText( String aName, String aText ) {
		if( aText != null ) {
			add( aName ).itsText = aText;
		}
		return this;
	}

	public Element copy() {
		Element copy = new Element( itsName, itsNamespace );
		copy.itsAttributes.putAll( itsAttributes );
		copy.itsText = itsText;
		for( Element child : itsChildren ) {
			copy.itsChildren.add( child.copy() );
		}
		return copy;
	}

	public String toXml() {
		StringBuilder xml = new StringBuilder();
		write( xml, "jabber:client" );
		return xml.toString();
	}

	private void write( StringBuilder aXml, String aParentNamespace ) {
		aXml.append( '<' ).append( itsName );
		if( !itsNamespace.equals( aParentNamespace ) ) {
			aXml.append( " xmlns=\"" ).append( escape( itsNamespace ) ).append( '"' );
		}
		for( Map.Entry<String, String> attribute : itsAttributes.entrySet() ) {
			aXml.append( ' ' ).append( attribute.getKey() ).append( "=\"" ).append( escape( attribute.getValue() ) ).append( '"' );
		}
		if( itsChildren.isEmpty() && itsText.isEmpty() ) {
			aXml.append( "/>" );
			return;
		}
		aXml.append( '>' ).append( escape( itsText ) );
		for( Element child : itsChildren ) {
			child.write( aXml, itsNamespace );
		}
		aXml.append( "</" ).append( itsName ).append( '>' );
	}

	static String escape( String aText ) {
		return aText.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" );
	}
}
