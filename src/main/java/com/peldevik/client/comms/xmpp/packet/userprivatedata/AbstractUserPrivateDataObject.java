/*
 * Base for private-data objects: it handles the top-level element, and subclasses read and write
 * only what lies inside it. writeXml wraps the output of writeUserDataXml in an element named by
 * getElementName. parseXml hands each child start tag to parseUserDataXml through a nested parser
 * bounded by that child's end tag. setElementName must be called before writeXml, because the name
 * field starts as null.
 */
package com.peldevik.client.comms.xmpp.packet.userprivatedata;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;

/**
 * A convenience class for your {@link IUserPrivateDataObject} implementation.
 */
public abstract class AbstractUserPrivateDataObject implements IUserPrivateDataObject {
    private String itsElementName;

    public String getElementName() {
        return itsElementName;
    }

    public void setElementName(String aElementName) {
        itsElementName = aElementName;
    }

    public final void parseXml(EndTagConsumingParser aParser) throws Exception {
        // Moves past the top-level start tag so the loop sees only its children. Each nested
        // parser stops at its child's end tag, so the outer next() then carries on to the
        // following sibling.
        aParser.next();
        do {
            if (aParser.isAtStartTag()) {
                parseUserDataXml(aParser.createNestedParser());
            }
        } while (aParser.next());
    }

    public final void writeXml(StringBuffer aBuffer) {
        BasicXmlWriter.writeOpenElement(aBuffer, getElementName());
        writeUserDataXml(aBuffer);
        BasicXmlWriter.writeCloseElement(aBuffer, getElementName());
    }

    protected abstract void parseUserDataXml(EndTagConsumingParser aParser) throws Exception;

    protected abstract void writeUserDataXml(StringBuffer aBuffer);

}
