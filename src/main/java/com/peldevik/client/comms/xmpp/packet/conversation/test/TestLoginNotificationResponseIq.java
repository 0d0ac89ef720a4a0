/*
 * JUnit tests for LoginNotificationResponseIq. Each test passes an XML string to doParse, which
 * feeds it through an MXParser into a new instance. The tests then check either the client
 * properties read from it or the child element XML written back out.
 */
package com.peldevik.client.comms.xmpp.packet.conversation.test;

import com.peldevik.client.comms.xmpp.packet.conversation.LoginNotificationResponseIq;

import java.io.StringReader;
import java.util.Properties;

import junit.framework.TestCase;

import org.xmlpull.mxp1.MXParser;

public class TestLoginNotificationResponseIq extends TestCase {

    /**
     * Sample reply with indentation whitespace and an empty xmlns on the iq. The properties appear
     * in the order change, reset, hasConferenceCalling, xmppProtocolVersion, which the
     * serialization test compares against.
     */
    private static final String kOldClientPropertiesTest = "<iq xmlns=\"\" id=\"7rpd7-8\"  type=\"result\" from=\"pat.sample.chat.example@chat.example/Smack\">\n" +
        " <loginnotification xmlns=\"http://peldevik.com/xmpp/extension/conversation\">\n" +
        " <clientproperties>\n" +
        "   <property>\n" +
        "     <name>changePasswordProvider</name>\n" +
        "     <value>partner</value>\n" +
        "   </property>\n" +
        "   <property>\n" +
        "     <name>resetPasswordProvider</name>\n" +
        "     <value>partner</value>\n" +
        "   </property>\n" +
        "   <property>\n" +
        "     <name>hasConferenceCalling</name>\n" +
        "     <value>true</value>\n" +
        "   </property>\n" +
        "    <property>\n" +
        "      <name>xmppProtocolVersion</name>\n" +
        "      <value>esav2</value>\n" +
        "    </property>\n" +
        " </clientproperties>\n" +
        " </loginnotification>\n" +
        " </iq>\n";
    
    
    /**
     * Each name/value pair inside clientproperties is expected as one entry in the returned
     * Properties.
     */
    public void testOldClientPropertiesParsed() throws Exception {
    	
    	Properties properties = doParse(kOldClientPropertiesTest).getClientProperties();
    	
    	assertEquals("partner", properties.getProperty("changePasswordProvider"));
    	assertEquals("partner", properties.getProperty("resetPasswordProvider"));
    	assertEquals("true", properties.getProperty("hasConferenceCalling"));
    	assertEquals("esav2", properties.getProperty("xmppProtocolVersion"));
    }
    
    /**
     * Checks that parsing then re-serializing keeps every property.
     */
    public void testOldClientPropertiesToXml() {
    	
    	// The expected output has no whitespace, and its properties are in alphabetical order by
    	// name (change, hasConferenceCalling, reset, xmpp) rather than the input order. So the
    	// written order is expected to follow the names, not the source.
    	String stringXml = "<loginnotification xmlns=\"http://peldevik.com/xmpp/extension/conversation\"><clientproperties><property><name>changePasswordProvider</name><value>partner</value></property><property><name>hasConferenceCalling</name><value>true</value></property><property><name>resetPasswordProvider</name><value>partner</value></property><property><name>xmppProtocolVersion</name><value>esav2</value></property></clientproperties></loginnotification>";
    	
    	assertEquals(stringXml, doParse(kOldClientPropertiesTest).getChildElementXML());

    }
    
    /**
     * Checks that an empty value element becomes an empty string rather than a missing property.
     */
    public void testEmptyPropertyValueParsedAsEmptyText() {
    	
    	String xml = "<iq type=\"result\"><loginnotification xmlns=\"http://peldevik.com/xmpp/extension/conversation\"><clientproperties><property><name>resetPasswordProvider</name><value></value></property></clientproperties></loginnotification></iq>";
    	
    	// getProperty returns null when a key is absent, so this assertion separates an empty
    	// value from a missing one.
    	assertEquals("", doParse(xml).getClientProperties().getProperty("resetPasswordProvider"));
    }
    
    /**
     * Round trip for accountinfo. The written child XML must match the input text exactly,
     * including the nested user nickname and the features element's package attribute and feature
     * attributes.
     */
    public void testAccountInfo() throws Exception {

        String props = "<loginnotification xmlns=\"http://peldevik.com/xmpp/extension/conversation\"><accountinfo><user><nickname>Bob</nickname></user><features package=\"blah\"><feature name=\"foo\" value=\"bar\"/></features></accountinfo></loginnotification>";
        String iqText = "<iq type=\"result\" from=\"server.blah\">" + props + "</iq>";
        
        LoginNotificationResponseIq iq = doParse(iqText);
        String xml = iq.getChildElementXML();
        
        assertEquals(props, xml);
    }
    
    private LoginNotificationResponseIq doParse(String xml)
    {
    	try
    	{
    		// The parser sits at the start of the document when handed over, so parse must advance
    		// past the iq wrapper on its own.
    		MXParser parser = new MXParser();
            parser.setInput(new StringReader(xml));
            
            LoginNotificationResponseIq accountPropsExtension = new LoginNotificationResponseIq();
            accountPropsExtension.parse(parser);
            
            return accountPropsExtension;
    	}
    	catch(Exception ex)
    	{
    		// Checked exceptions are wrapped so that test methods without a throws clause can call
    		// this. A parse failure then shows as a test error.
    		throw new RuntimeException(ex);
    	}
    }
}
