/*
 * Forwards external-account error notifications to the GUI, passing only the account type's name
 * to show or clear the error. setGui must be called before either notification arrives, because
 * both dereference the stored GUI.
 */
package com.peldevik.client.model.impl.externalaccounts;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.model.externalaccounts.IExternalAccountErrorListener;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;

public class ExternalAccountErrorListener implements IExternalAccountErrorListener {
	private Gui itsGui;

	public void setGui(Gui aGui) {
		itsGui = aGui;
	}

	@Override
	public void accountErrorReceived(IExternalAccountType aType) {

		itsGui.showExternalAccountError(aType.getName());
	}

	@Override
	public void accountErrorCleared(IExternalAccountType aType) {
		itsGui.clearExternalAccountError(aType.getName());
	}

}
