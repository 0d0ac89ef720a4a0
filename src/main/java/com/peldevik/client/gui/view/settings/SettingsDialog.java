/*
 * Builds and shows a tabbed settings window whose pages share the collaborators handed in through
 * the setters. The setters must be called before the first show, because show builds the dialog
 * lazily and createPage passes the stored references on to each page. Closing the window drops the
 * dialog, so the next show builds a fresh one with fresh pages, and the close callback tells the
 * owner. Which tabs appear depends on the current user's profile flags and on VoIP support,
 * checked only when the dialog is built.
 */
package com.peldevik.client.gui.view.settings;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.async.PopupCallbackFactory;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.view.login.LoginGui;
import com.peldevik.client.gui.view.settings.pages.SettingsPage;
import com.peldevik.client.gui.view.settings.pages.account.AccountSettingsPage;
import com.peldevik.client.gui.view.settings.pages.advanced.AdvancedSettingsPage;
import com.peldevik.client.gui.view.settings.pages.audio.AudioSettingsPage;
import com.peldevik.client.gui.view.settings.pages.externalaccounts.ExternalAccountsPage;
import com.peldevik.client.gui.view.settings.pages.skype.SkypeSettingsPage;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.avatar.IAvatarManager;
import com.peldevik.client.model.call.video.IVideoCallManager;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManager;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.emoticons.IEmoticonManager;
import com.peldevik.client.util.environment.IDisplayManager;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog
{
	/**
	 * Null until the first show and again after the window is closed; show uses this to decide
	 * whether to build.
	 */
	private JDialog itsDialog;
	/**
	 * Used only to position the dialog and to hand to each page; the dialog itself is created
	 * without an owner.
	 */
	private JFrame itsParentFrame;
	private JTabbedPane itsTabs;

	private AccountSettingsPage itsAccountsPage;
	private AdvancedSettingsPage itsAdvancedPage;
	private ExternalAccountsPage itsExternalAccountsPage;
	private SkypeSettingsPage itsSkypePage;
	private AudioSettingsPage itsAudioPage;

	private IApplication itsApplication;
	private IPlatform itsPlatform;
	private IResources itsResources;
	private ButtonFactory itsButtonFactory;
	private NewLabelFactory itsLabelFactory;
	private TextComponentFactory itsTextComponentFactory;
	private IBrowserLauncher itsBrowserLauncher;
	private ILocalPreferences itsLocalPreferences;
	private IPopupMessageDisplayer itsPopupMessageDisplayer;
	private PopupCallbackFactory itsPopupCallbackFactory;
	private Gui itsGui;
	private IEmoticonManager itsEmoticonManager;
	private LoginGui itsLoginGui;
	private ICloseSettingsDialogCallback itsCloseCallback;
	private IAvatarManager itsAvatarManager;
	private IYuuvoxCallManager itsYuuvoxCallManager;
	private IVideoCallManager itsVideoCallManager;

	private IDisplayManager itsDisplayManager;

	public SettingsDialog()
	{
	}

	public void setApplication(IApplication theApplication)
	{
		itsApplication = theApplication;
	}

	public void setPlatform(IPlatform thePlatform)
	{
		itsPlatform = thePlatform;
	}

	public void setResources(IResources theResources)
	{
		itsResources = theResources;
	}

	public void setButtonFactory(ButtonFactory theFactory)
	{
		itsButtonFactory = theFactory;
	}

	public void setLabelFactory(NewLabelFactory theFactory)
	{
		itsLabelFactory = theFactory;
	}

	public void setTextComponentFactory(TextComponentFactory theFactory)
	{
		itsTextComponentFactory = theFactory;
	}

	public void setBrowserLauncher(IBrowserLauncher theBrowserLauncher)
	{
		itsBrowserLauncher = theBrowserLauncher;
	}

	public void setLocalPreferences(ILocalPreferences theLocalPrefs)
	{
		itsLocalPreferences = theLocalPrefs;
	}

	public void setPopupMessageDisplayer(IPopupMessageDisplayer theDisplayer)
	{
		itsPopupMessageDisplayer = theDisplayer;
	}

	public void setPopupCallbackFactory(PopupCallbackFactory theFactory)
	{
		itsPopupCallbackFactory = theFactory;
	}

	public void setParentFrame(JFrame theFrame)
	{
		itsParentFrame = theFrame;
	}


	public void setLoginGui(LoginGui theLoginGui)
	{
		itsLoginGui = theLoginGui;
	}

	public void setEmoticonManager(IEmoticonManager theManager)
	{
		itsEmoticonManager = theManager;
	}

	public void setGui(Gui theGui)
	{
		itsGui = theGui;
	}

	public void setCloseCallback(ICloseSettingsDialogCallback theCallback)
	{
	    itsCloseCallback = theCallback;
	}

	public void setAvatarManager(IAvatarManager theAvatarManager)
	{
	    itsAvatarManager = theAvatarManager;
	}

	public void setYuuvoxCallManager(IYuuvoxCallManager theYuuvoxCallManager)
	{
		itsYuuvoxCallManager = theYuuvoxCallManager;
	}

	public void setVideoCallManager(IVideoCallManager theVideoCallManager)
	{
		itsVideoCallManager = theVideoCallManager;
	}
	
	public void setDisplayManager(IDisplayManager theManager)
	{
		itsDisplayManager = theManager;
	}

	/**
	 * Names the tabs a caller may ask show to open; Audio, ExternalAccounts and Skype are selected
	 * only if their page was added.
	 */
	public static enum SettingsTab
	{
		Account,
		Audio,
		Advanced,
		ExternalAccounts,
		Skype
	}

	// ----------------------- Show or build --------------------------------

	/**
	 * Show the settings dialog
	 */
	public void show(SettingsTab theTab)
	{
		// Build it if we have to
		if (itsDialog == null)
			buildSettingsDialog();

		// Only when the window is not already open is it placed relative to the parent frame and,
		// with no tab given, reset to the Account tab; an open window keeps its current tab when
		// theTab is null.
		if (!itsDialog.isVisible())
		{
			itsDialog.setLocationRelativeTo(itsParentFrame);
			if (theTab == null) selectTab(SettingsTab.Account);
		}
		if (theTab != null) selectTab(theTab);

		itsDialog.setVisible(true);
		itsPlatform.bringDialogToFront(itsDialog);
	}

	private void buildSettingsDialog()
	{
		// The dialog has no owner frame and must exist before the pages are created, because
		// createPage hands it to each page through setDialog.
		itsDialog = new JDialog((JFrame)null, itsResources.getString("dialog.settings.title"));
		itsDialog.setResizable(false);

		// All five pages are built and initialised whether or not their tab is shown, so selectTab
		// can always ask each one for its panel; page-specific collaborators are set ahead of
		// initComponents.
		itsAccountsPage = createPage(AccountSettingsPage.class);
		itsAccountsPage.setLoginGui(itsLoginGui);
		itsAccountsPage.setAvatarManager(itsAvatarManager);
		itsAccountsPage.setVideoCallManager(itsVideoCallManager);
		itsAccountsPage.initComponents();

		itsAdvancedPage = createPage(AdvancedSettingsPage.class);
		itsAdvancedPage.setEmoticonManager(itsEmoticonManager);
		itsAdvancedPage.setDisplayManager(itsDisplayManager);
		itsAdvancedPage.initComponents();

		itsExternalAccountsPage = createPage(ExternalAccountsPage.class);
		itsExternalAccountsPage.initComponents();

		itsSkypePage = createPage(SkypeSettingsPage.class);
		itsSkypePage.initComponents();

		itsAudioPage = createPage(AudioSettingsPage.class);
		itsAudioPage.setCallManager(itsYuuvoxCallManager);
		itsAudioPage.initComponents();

		itsTabs = new JTabbedPane();

		// Tab order is Account, then Audio when the profile enables VoIP and the call manager
		// supports it, then Advanced, then External Accounts and Skype, each of these last two
		// also needing find-contacts enabled.
		addPage(itsAccountsPage);

		if (itsApplication.getCurrentUser().getProfile().isVoipEnabled()
				&& itsApplication.getYuuvoxCallManager().isVoipSupported()) {
			addPage(itsAudioPage);
		}
		addPage(itsAdvancedPage);

		if (itsApplication.getCurrentUser().getProfile().isIMFederationEnabled() &&
		    itsApplication.getCurrentUser().getProfile().isFindContactsEnabled())
		{
		    addPage(itsExternalAccountsPage);
		}

		if (itsApplication.getCurrentUser().getProfile().isSkypeEnabled() &&
		    itsApplication.getCurrentUser().getProfile().isFindContactsEnabled())
		{
		    addPage(itsSkypePage);
		}

        // A single growing cell lets the tabbed pane fill the dialog inside an inset of 8.
        itsDialog.setLayout(new MigLayout("insets 8", "[grow,fill]", "[grow,fill]"));
		itsDialog.add(itsTabs);

		itsDialog.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent we)
			{
				// Closing tears the dialog down: the external accounts page is closed, and the
				// dialog is hidden and set to null so the next show rebuilds it. Then the owner is
				// told through the close callback, which must have been set.
				if (itsExternalAccountsPage != null)
				    itsExternalAccountsPage.close();
				itsDialog.setVisible(false);
				itsDialog = null;
				itsCloseCallback.onClose();
			}
		});
		// Size comes from a fixed constant; the dialog was made non-resizable above.
		itsDialog.setSize(GuiDimensionConstants.kSettingsDialogSize);
	}

	private void selectTab(SettingsTab tab)
	{
		// Optional tabs are selected only if indexOfComponent finds their panel, otherwise the
		// current selection stays; Account and Advanced are always added, so they are selected
		// directly.
		switch (tab)
		{
			case Advanced:
				itsTabs.setSelectedComponent(itsAdvancedPage.getPanel());
				break;
			case Audio:
				if (itsTabs.indexOfComponent(itsAudioPage.getPanel()) >= 0)
					itsTabs.setSelectedComponent(itsAudioPage.getPanel());
				break;
			case ExternalAccounts:
				if (itsTabs.indexOfComponent(itsExternalAccountsPage.getPanel()) >= 0)
					itsTabs.setSelectedComponent(itsExternalAccountsPage.getPanel());
				break;
			case Skype:
			{
			    if (itsTabs.indexOfComponent(itsSkypePage.getPanel()) >= 0)
			        itsTabs.setSelectedComponent(itsSkypePage.getPanel());
			    break;
			}
			case Account:
				itsTabs.setSelectedComponent(itsAccountsPage.getPanel());
				break;
			default:
				itsTabs.setSelectedComponent(itsAccountsPage.getPanel());
				break;
		}
	}

	private void addPage(SettingsPage thePage)
	{
		// The tab title is the resource text for the page's title key.
		itsTabs.add(itsResources.getString(thePage.getTitleKey()), thePage.getPanel());
	}

	private <P extends SettingsPage> P createPage(Class<P> thePageClass)
	{
		try
		{
			// Instantiates the page through its no-argument constructor and gives it every shared
			// collaborator; any exception during construction or in the setters makes the method
			// return null instead.
			P theInstance = thePageClass.newInstance();
			theInstance.setApplication(itsApplication);
			theInstance.setResources(itsResources);
			theInstance.setButtonFactory(itsButtonFactory);
			theInstance.setLabelFactory(itsLabelFactory);
			theInstance.setTextComponentFactory(itsTextComponentFactory);
			theInstance.setBrowserLauncher(itsBrowserLauncher);
			theInstance.setLocalPreferences(itsLocalPreferences);
			theInstance.setPopupMessageDisplayer(itsPopupMessageDisplayer);
			theInstance.setCallbackFactory(itsPopupCallbackFactory);
			theInstance.setGui(itsGui);
			theInstance.setPlatform(itsPlatform);
			theInstance.setParentFrame(itsParentFrame);
			theInstance.setDialog(itsDialog);
			return theInstance;
		}
		catch (Exception ex)
		{
			return null;
		}
	}
}
