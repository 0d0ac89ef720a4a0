/*
 * Called by UserSearch when the pending-invite removal request gets a result.
 */
package com.peldevik.client.model.impl.usernetwork;

public interface IPendingInvitesRemovedCallback {
	public void onInvitesRemoved();
}
