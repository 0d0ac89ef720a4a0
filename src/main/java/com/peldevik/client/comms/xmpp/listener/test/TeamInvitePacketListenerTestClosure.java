package com.peldevik.client.comms.xmpp.listener.test;

import com.peldevik.client.model.teaminvite.IInviteToTeam;
import com.peldevik.client.model.teaminvite.ITeamInviteListener;

import junit.framework.Assert;

class TeamInvitePacketListenerTestClosure implements ITeamInviteListener {
	/**
	 * The creating test shares this array and reads element zero after delivery.
	 */
	final boolean[] called;
	final TeamInvitePacketListenerTest test;

	TeamInvitePacketListenerTestClosure(final TeamInvitePacketListenerTest test, final boolean[] called) {
		this.test = test;
		this.called = called;
	}

	@Override
	public void teamInviteReceived(final IInviteToTeam anInvite) {
		this.called[0] = true;
		Assert.assertEquals("user1@example.com", anInvite.getEmail());
	}
}
