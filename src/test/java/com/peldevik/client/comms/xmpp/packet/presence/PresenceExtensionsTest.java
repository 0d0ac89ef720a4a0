package com.peldevik.client.comms.xmpp.packet.presence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peldevik.client.model.clientfeatures.ClientFeature;
import com.peldevik.client.model.clientfeatures.IClientFeatures;
import com.peldevik.client.model.clientfeatures.impl.ClientFeatures;

import java.io.StringReader;

import org.junit.Test;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class PresenceExtensionsTest {

    private static XmlPullParser parserAtFirstElement(String aXml) throws Exception {
        MXParser parser = new MXParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(aXml));
        parser.next();
        return parser;
    }

    @Test
    public void theFeaturesAPresenceAnnouncesAreReadBackWithTheirDetails() throws Exception {
        ClientFeatures sent = new ClientFeatures();
        sent.addSupportedFeature(ClientFeature.ScreenShareHost);
        sent.addSupportedFeature(ClientFeature.VideoVidyo, "2.1");
        String xml = new ClientFeaturesPresenceExtension(sent).toXML()
                .replace("</f>", "<feature key=\"teleport\"/></f>");

        IClientFeatures read = ClientFeaturesPresenceExtension.parse(parserAtFirstElement(xml)).getClientFeatures();

        assertEquals(sent.getSupportedFeatures(), read.getSupportedFeatures());
        assertFalse(read.isFeatureSupported(ClientFeature.NoChat));
    }

    @Test
    public void theAvatarHashIsReadBackAndNoPhotoMeansNoHash() throws Exception {
        String xml = new VCardAvatarPresenceExtension("ab12").toXML();
        assertTrue(xml.startsWith("<x xmlns=\"vcard-temp:x:update\">"));
        assertEquals("ab12", VCardAvatarPresenceExtension.parse(parserAtFirstElement(xml)).getAvatarHash());

        String noPhoto = new VCardAvatarPresenceExtension(null).toXML();
        assertNull(VCardAvatarPresenceExtension.parse(parserAtFirstElement(noPhoto)).getAvatarHash());
    }
}
