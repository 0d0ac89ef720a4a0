package com.peldevik.client.model.impl.usernetwork;

/**
 * Outcome notifications for adding contacts in bulk; exactly one of the three is expected per
 * attempt.
 */
public interface IBulkContactsAddedCallback {
	/**
	 * Called when the contacts have been successfully added.
	 */
	public void onBulkContactsSuccessfullyAdded();

	public void onBulkContactsFinishedInError();
	public void onBulkContactsTimedOut();
			
}
