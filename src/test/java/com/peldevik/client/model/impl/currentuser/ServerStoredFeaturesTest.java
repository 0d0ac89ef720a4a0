package com.peldevik.client.model.impl.currentuser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldevik.common.model.accountinfo.FeaturesAccountInfo;

import org.junit.Test;

public class ServerStoredFeaturesTest {

    @Test
    public void onlyEsaV2SelectsEsaV2AndAnythingElseMucV1() {
        ServerStoredFeatures features = new ServerStoredFeatures();
        FeaturesAccountInfo received = new FeaturesAccountInfo(null);
        received.set("xmppProtocolVersion", "esav2");
        features.parseReceivedFeatures(received);
        assertTrue(features.isXmppProtocolEsaV2());
        assertFalse(features.isXmppProtocolMucV1());

        received.set("xmppProtocolVersion", "other");
        features.parseReceivedFeatures(received);
        assertTrue(features.isXmppProtocolMucV1());
        assertFalse(features.isXmppProtocolEsaV2());
    }

    @Test
    public void showMeIsHiddenBeforeTheFeaturesArrive() {
        assertFalse(new ServerStoredFeatures().isToSeeShowMe());
    }
}
