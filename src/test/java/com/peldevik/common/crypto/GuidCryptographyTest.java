package com.peldevik.common.crypto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldevik.common.util.base64.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;

import org.junit.Test;

/**
 * A session token signed with a private key given as URL-safe Base64 text checks out against the
 * matching public key, and no longer does once its signed part changes.
 */
public class GuidCryptographyTest {

    @Test
    public void signedTokenValidatesOnlyUnchanged() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String privateText = Base64.encodeBytes(pair.getPrivate().getEncoded(), Base64.URL_SAFE);
        String publicText = Base64.encodeBytes(pair.getPublic().getEncoded(), Base64.URL_SAFE);
        PublicKey publicKey = KeyUtils.generatePublicKey(publicText);

        String token = GuidCryptography.generateCryptographicSessionToken("ann@example.com",
                KeyUtils.generatePrivateKey(privateText));

        assertTrue(GuidCryptography.validateCryptographicSessionToken(token, publicKey));
        assertFalse(GuidCryptography.validateCryptographicSessionToken("bob" + token.substring(3), publicKey));
    }
}
