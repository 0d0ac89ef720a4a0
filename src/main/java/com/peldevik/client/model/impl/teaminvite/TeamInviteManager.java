/*
 * Receives team invites as a listener itself and relays each one to every listener registered
 * through addTeamInviteListener, using the shared Listeners helper to do the fan-out.
 */
package com.peldevik.client.model.impl.teaminvite;

import com.peldevik.client.model.teaminvite.IInviteToTeam;
import com.peldevik.client.model.teaminvite.ITeamInviteListener;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

public class TeamInviteManager implements ITeamInviteListener {
	
	private final Listeners<ITeamInviteListener> itsTeamInviteListeners = new Listeners<ITeamInviteListener>();
	
	/**
	 * Listeners added here only hear invites that arrive after registration; earlier invites are
	 * not replayed.
	 */
	public void addTeamInviteListener(ITeamInviteListener aListener){
		itsTeamInviteListeners.addListener(aListener);
	}

	@Override
	public void teamInviteReceived(final IInviteToTeam aInviteToTeam) {
		// The invite parameter is final so the anonymous caller can capture it and pass the same
		// object to each listener.
		itsTeamInviteListeners.notify(new IListenerCaller<ITeamInviteListener>() {

			@Override
			public void call(ITeamInviteListener aListener) {
				aListener.teamInviteReceived(aInviteToTeam);				
			}
		});		
	}
	

}
