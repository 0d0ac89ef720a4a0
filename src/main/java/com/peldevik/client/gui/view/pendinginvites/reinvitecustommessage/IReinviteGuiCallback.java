/*
 * Notified by ReinviteCustomMessageInfo once a reinvite has been sent.
 */
package com.peldevik.client.gui.view.pendinginvites.reinvitecustommessage;

public interface IReinviteGuiCallback {

	public abstract void onResult();

}
