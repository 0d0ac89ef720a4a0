/*
 * Builds a settings page of five checkboxes that mirror Skype preferences held in
 * itsLocalPreferences. Each box reads its starting value when created and writes back through its
 * own ItemListener on every state change. The linked checkbox gates the other four: they are
 * enabled only while it is selected, both when the page is built and whenever it toggles. Toggling
 * the link also opens a Skype connection dialog, or, when cleared, invalidates that dialog and
 * disconnects Skype. Changing the hide-app setting moves the message notification checkbox to the
 * same state.
 */
package com.peldevik.client.gui.view.settings.pages.skype;

import com.peldevik.client.gui.view.settings.pages.SettingsPage;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Settings page for global Skype preferences
 */
public class SkypeSettingsPage extends SettingsPage
{

    private JCheckBox itsLinkedCheck;
	private JCheckBox itsMessageNotificationCheck;
	private JCheckBox itsAppHiddenCheck;
	private JCheckBox itsRunOnStartCheck;
	private JCheckBox itsContactsListWarningCheck;

    
    @Override
    public String getTitleKey()
    {
        return "dialog.settings.skype.title";
    }
    

    @Override
    protected JPanel createPanel()
    {
        // One column that fills and pushes to the panel width; "wrap" puts each added checkbox on
        // its own row.
        return new JPanel(new MigLayout("wrap", "[fill,push]", ""));
    }
    

    @Override
    protected void initPanelComponents()
    {
    	boolean linked = itsLocalPreferences.isLinkedWithSkype();
        itsLinkedCheck = createCheckBox("dialog.settings.skype.linked", linked,
        		new LinkListener());
        itsMessageNotificationCheck = createCheckBox("dialog.settings.skype.notification", 
        		itsLocalPreferences.isSkypeMessageNotificationEnabled(), new MessageNotificationListener());
        itsAppHiddenCheck = createCheckBox("dialog.settings.skype.hide", 
        		itsLocalPreferences.isSkypeAppHidden(), new AppHiddenListener());
        itsRunOnStartCheck = createCheckBox("dialog.settings.skype.runonstart", 
        		itsLocalPreferences.isSkypeToBeLaunchedOnPeldevikStartupIfLinked(), new RunOnStartListener());
        itsContactsListWarningCheck= createCheckBox("dialog.settings.skype.showwarning", 
        		itsLocalPreferences.isSkypeConnectionFailedPanelToBeShownInContactsView(), new ContactsListWarningListener());
        
        // The starting enabled state follows the stored link preference; LinkListener repeats
        // these four calls on each toggle, so both places must name the same checkboxes.
        itsAppHiddenCheck.setEnabled(linked);
        itsRunOnStartCheck.setEnabled(linked);
        itsContactsListWarningCheck.setEnabled(linked);
        itsMessageNotificationCheck.setEnabled(linked);
        
        // add the checkboxes to the main panel
        itsPanel.add(itsLinkedCheck, "gapy 10");
        // The 15-pixel horizontal gap indents the dependent checkboxes under the linked one; the
        // order of these calls, not the creation order, sets the order the user sees.
        itsPanel.add(itsAppHiddenCheck, "gapx 15");
        itsPanel.add(itsMessageNotificationCheck, "gapx 15");
        itsPanel.add(itsRunOnStartCheck, "gapx 15");
        itsPanel.add(itsContactsListWarningCheck, "gapx 15");
    }
    
    /**
     * Notification checkbox listener
     */
    private class MessageNotificationListener implements ItemListener
    {
    
		public void itemStateChanged(ItemEvent e) 
		{
			// Only SELECTED gives true; a DESELECTED event stores false.
			boolean preference = e.getStateChange() == ItemEvent.SELECTED ? true : false ;
			itsLocalPreferences.setSkypeMessageNotificationEnabled(preference);
		}
    }
    
    /**
     * Hide Skype app checkbox listener
     */
    private class AppHiddenListener implements ItemListener
    {

		@Override
		public void itemStateChanged(ItemEvent e) 
		{
			boolean preference = e.getStateChange() == ItemEvent.SELECTED ? true : false ;
			itsLocalPreferences.setSkypeAppHidden(preference);
			
			// keep the message notification setting in step with the hidden setting
			boolean messageNotification = itsMessageNotificationCheck.isSelected();
			// doClick toggles the checkbox, which fires MessageNotificationListener and so stores
			// the matching preference; e.g. ticking hide while notification is clear selects
			// notification and saves true.
			if ( messageNotification != preference )
			{
				itsMessageNotificationCheck.doClick();
			}
		}
    }
    
    /**
     * Start on launch checkbox listener
     */
    private class RunOnStartListener implements ItemListener
    {
		@Override
		public void itemStateChanged(ItemEvent e) 
		{
			boolean preference = e.getStateChange() == ItemEvent.SELECTED ? true : false ;
			itsLocalPreferences.setSkypeToBeLaunchedOnPeldevikStartupIfLinked(preference);
		}
    }
    
    /**
     * Show in contacts list checkbox listener
     */
    private class ContactsListWarningListener implements ItemListener
    {
		@Override
		public void itemStateChanged(ItemEvent e) 
		{
			boolean preference = e.getStateChange() == ItemEvent.SELECTED ? true : false ;
			itsLocalPreferences.setSkypeConnectionFailedPanelToBeShownInContactsView(preference);
		}
    }
    
    /**
     * Link checkbox listener
     */
    private class LinkListener implements ItemListener
    {
    
		public void itemStateChanged(ItemEvent e) 
		{
			boolean linked = e.getStateChange() == ItemEvent.SELECTED ? true : false ;
			itsLocalPreferences.setLinkedWithSkype(linked);
			
			itsAppHiddenCheck.setEnabled(linked);
			itsRunOnStartCheck.setEnabled(linked);
			itsContactsListWarningCheck.setEnabled(linked);
			itsMessageNotificationCheck.setEnabled(linked);
			
			// Linking opens the connection dialog to start connecting; unlinking drops any open
			// dialog and ends the Skype connection.
			if (linked)
			{
				itsGui.showSkypeConnectionDialog();
			}
			else
			{
				itsGui.invalidateLastSkypeConnectionDialog();
				itsApplication.getSkype().disconnect();
			}
			// The parent frame is made visible again after either branch.
			itsParentFrame.setVisible(true);
		}
    }
}
