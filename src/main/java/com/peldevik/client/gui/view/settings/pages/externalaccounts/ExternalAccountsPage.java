package com.peldevik.client.gui.view.settings.pages.externalaccounts;

import com.peldevik.client.gui.view.settings.pages.SettingsPage;

/**
 * The settings page that allows the user to add or remove external accounts. It is a thin
 * wrapper around the AccountsPanel.
 */
public class ExternalAccountsPage extends SettingsPage
{
	/**
	 * Created in initPanelComponents. close must not be called before that runs.
	 */
	private AccountsPanel itsAccountsPanel;

	@Override
	public String getTitleKey()
	{
		return "dialog.settings.externalaccounts.title";
	}

	@Override
	protected void initPanelComponents()
	{
		// The panel is not built in wizard mode, and null is passed for the last argument.
		itsAccountsPanel = new AccountsPanel(itsApplication, itsResources, itsDialog, itsPopupMessageDisplayer, 
			                                 itsTextComponentFactory, itsGui, itsLabelFactory, itsButtonFactory,
			                                 false, null);
		itsPanel.add(itsAccountsPanel.build());
	}

	public void close()
	{
		itsAccountsPanel.close();
	}
}
