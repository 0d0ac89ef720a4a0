/*
 * Base for one page of a settings dialog. An owner injects shared services and the Swing parents
 * through the setters, then calls initComponents. initComponents creates the page panel with
 * createPanel and has the subclass fill it in initPanelComponents, and getPanel hands that panel
 * back to the owner. The setters need to run before initComponents, because subclasses read these
 * fields while building their rows. getTitleKey gives a resource key that each subclass picks.
 */
package com.peldevik.client.gui.view.settings.pages;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.async.PopupCallbackFactory;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public abstract class SettingsPage {
	protected IApplication itsApplication;
	protected IResources itsResources;
	protected ButtonFactory itsButtonFactory;
	protected NewLabelFactory itsLabelFactory;
	protected TextComponentFactory itsTextComponentFactory;
	protected IBrowserLauncher itsBrowserLauncher;
	protected ILocalPreferences itsLocalPreferences;
	protected IPopupMessageDisplayer itsPopupMessageDisplayer;
	protected PopupCallbackFactory itsCallbackFactory;
	protected IPlatform itsPlatform;
	protected Gui itsGui;
	protected JFrame itsParentFrame;
	/**
	 * Dialog the page sits in; subclasses use it as the parent for popups and child dialogs.
	 */
	protected JDialog itsDialog;
	protected JPanel itsPanel;

	public void setApplication(IApplication theApplication) {
		itsApplication = theApplication;
	}

	public void setResources(IResources theResources) {
		itsResources = theResources;
	}

	public void setButtonFactory(ButtonFactory theButtonFactory) {
		itsButtonFactory = theButtonFactory;
	}

	public void setLabelFactory(NewLabelFactory theLabelFactory) {
		itsLabelFactory = theLabelFactory;
	}

	public void setTextComponentFactory(TextComponentFactory theTextComponentFactory) {
		itsTextComponentFactory = theTextComponentFactory;
	}

	public void setBrowserLauncher(IBrowserLauncher theBrowserLauncher) {
		itsBrowserLauncher = theBrowserLauncher;
	}

	public void setLocalPreferences(ILocalPreferences theLocalPreferences) {
		itsLocalPreferences = theLocalPreferences;
	}

	public void setPopupMessageDisplayer(IPopupMessageDisplayer thePopupMessageDisplayer) {
		itsPopupMessageDisplayer = thePopupMessageDisplayer;
	}

	public void setCallbackFactory(PopupCallbackFactory theCallbackFactory) {
		itsCallbackFactory = theCallbackFactory;
	}

	public void setPlatform(IPlatform thePlatform) {
		itsPlatform = thePlatform;
	}

	public void setGui(Gui theGui) {
		itsGui = theGui;
	}

	public void setParentFrame(JFrame theParentFrame) {
		itsParentFrame = theParentFrame;
	}

	public void setDialog(JDialog theDialog) {
		itsDialog = theDialog;
	}

	public abstract String getTitleKey();

	/**
	 * Null until initComponents has run.
	 */
	public JPanel getPanel() {
		return itsPanel;
	}

	/**
	 * The panel is assigned before the hook runs so that subclass code can add straight to
	 * itsPanel.
	 */
	public void initComponents() {
		itsPanel = createPanel();
		initPanelComponents();
	}

	protected JPanel createPanel() {
		return new JPanel(LayoutConstants.getStandardLayout());
	}

	/**
	 * Text and tooltip come from two keys derived from theKey: for "sound" they are "sound.name"
	 * and "sound.short". The selected state is set before the listener is added, so the listener
	 * is not notified about the initial value.
	 */
	protected JCheckBox createCheckBox(String theKey, boolean isSelected, ItemListener theListener) {
		JCheckBox checkBox = new JCheckBox(itsResources.getString(theKey + ".name"));
		checkBox.setToolTipText(itsResources.getString(theKey + ".short"));
		checkBox.setSelected(isSelected);
		checkBox.addItemListener(theListener);
		return checkBox;
	}

	/**
	 * Runs inside initComponents, with itsPanel already created and still empty.
	 */
	protected abstract void initPanelComponents();
}
