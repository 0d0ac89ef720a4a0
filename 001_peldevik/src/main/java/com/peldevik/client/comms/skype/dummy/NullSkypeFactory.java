/*
 * Supplies the no-op Skype model by returning a new NullSkypeInterfaceToModel on each create call,
 * ignoring every field the setters fill.
 */
package com.peldevik.client.comms.skype.dummy;

import com.peldevik.client.comms.skype.ISkypeInterfaceToModel;
import com.peldevik.client.comms.skype.SkypeFactory;

public class NullSkypeFactory extends SkypeFactory {

    public ISkypeInterfaceToModel create() {
        NullSkypeInterfaceToModel skypeCommsInterfaceToModel = new NullSkypeInterfaceToModel();
        return skypeCommsInterfaceToModel;
    }
    
}
