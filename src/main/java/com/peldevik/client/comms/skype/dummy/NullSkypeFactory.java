/*
 * Supplies a Skype model interface whose methods do nothing, for use wherever the real Skype
 * wiring is not wanted.
 */
package com.peldevik.client.comms.skype.dummy;

import com.peldevik.client.comms.skype.ISkypeInterfaceToModel;
import com.peldevik.client.comms.skype.SkypeFactory;

public class NullSkypeFactory extends SkypeFactory {

    public NullSkypeFactory() {
    }

    @Override
    public ISkypeInterfaceToModel create() {
        // A new do-nothing instance is returned on every call, so nothing is shared between
        // callers.
        return new NullSkypeInterfaceToModel();
    }
}
