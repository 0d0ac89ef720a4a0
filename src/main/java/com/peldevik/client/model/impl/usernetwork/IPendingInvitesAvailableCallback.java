/*
 * Callback that receives the list of pending invite items a server query returns.
 */
package com.peldevik.client.model.impl.usernetwork;

import com.peldevik.client.model.invite.InviteItem;

import java.util.List;

public interface IPendingInvitesAvailableCallback {

	void onPendingInvitesReturned(List<InviteItem> aInvites);
}
