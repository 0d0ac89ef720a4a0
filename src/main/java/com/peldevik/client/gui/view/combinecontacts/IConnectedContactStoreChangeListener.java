/*
 * A single no-argument callback that CombineContactsGui invokes after saving connections.
 */
package com.peldevik.client.gui.view.combinecontacts;

public interface IConnectedContactStoreChangeListener {

	public void onConnectedContactStoreChange();
}
