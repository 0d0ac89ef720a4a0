package com.peldevik.client.comms.vidyo.impl;

import static org.junit.Assert.assertTrue;

import com.peldevik.client.comms.vidyo.IVidyoClientLoginCallback;
import com.peldevik.client.comms.vidyo.VidyoClientException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class VidyoClientManagerTest {

	/** The client is started when needed, and its redirect gives the token "entity id|version". */
	@Test
	public void loginStartsTheClientAndReturnsItsToken() throws Exception {
		final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
		new VidyoClientManager().sendLoginToVidyoClient("http://localhost:63457/login?portal=here", new IVidyoClientLoginCallback() {
			public void vidyoLoginSuccess(String aToken) {
				results.add(aToken);
			}

			public void vidyoLoginError(VidyoClientException anError) {
				results.add("error " + anError.getMessage());
			}

			public void vidyoLoginTimeout() {
				results.add("timeout");
			}
		});
		String result = results.poll(20, TimeUnit.SECONDS);
		assertTrue(result, result.matches("[^|]+\\|[^|]+"));
	}
}
