package com.peldevik.client.model.impl.usernetwork;

import java.util.List;

/**
 * Receives the pending invites fetched from the registration service.
 */
public interface IPendingInvitesAvailableCallback {
	/**
	 * The list is returned as a list of InviteItems.
	 */
	public void onPendingInvitesReturned(List aPendingInvites);
}
