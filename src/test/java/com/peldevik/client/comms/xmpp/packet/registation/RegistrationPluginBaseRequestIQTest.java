package com.peldevik.client.comms.xmpp.packet.registation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.jivesoftware.smack.packet.IQ;
import org.junit.Test;

public class RegistrationPluginBaseRequestIQTest {

    @Test
    public void aRequestGoesToTheRegistrationServiceOfTheServerInItsNamespace() {
        ChangeNicknameRequestIQ iq = new ChangeNicknameRequestIQ();
        iq.setNickname("Ann <A&B>");
        iq.addressToRegistrationService("example.org");

        assertEquals("yuuguuregistration.example.org", iq.getTo());
        assertEquals(IQ.Type.SET, iq.getType());
        assertTrue(iq.toXML().contains("<changenicknamerequest xmlns=\"http://peldevik.com/xmpp/extension/registration\">"
                + "<nickname>Ann &lt;A&amp;B&gt;</nickname></changenicknamerequest>"));
    }
}
