package com.peldevik.client.comms.xmpp.packet.userprivatedata;

import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;

/**
 * Interface for any objects who want to be the top level element of the user data.
 * There is code to get data from the server and use the top level XML marker to 
 * figure out which object to give the data to. Then when it is time to store data
 * the data objects get sent a callback to write themselves back out again.
 * 
 */
public interface IUserPrivateDataObject {
    /**
     * The elementName of the top level XML tag for this object should be unique
     * and will appear as: <elementName ....></elementName> in the private user
     * data.
     * 
     * @return The name of the top level element for this user data.
     */
    public String getElementName();

    /**
     * Keep track of the top level element name.
     */
    public void setElementName(String aElementName);

    /**
     * This method should parse the users top level XML and be able to parse
     * everything inside it.
     */
    public void parseXml(EndTagConsumingParser aParser) throws Exception;

    /**
     * This method should write the top level XML for this object.
     */
    public void writeXml(StringBuffer aBuffer);

    /**
     * Remove all the objects sub sections. All the client will do is first call
     * <code>clear()</code> followed by <code>parseXml()</code> This gives an
     * opportunity to avoid 'adding' to any previous data.
     */
    public void clear();
}
