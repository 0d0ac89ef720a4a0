/*
 * Toolbar that shows what the local user is sharing: the entire desktop, one numbered display, or
 * one application window with its icon and shortened name, plus a button to change the source. It
 * is displayed only while the conversation is screen sharing, the local user is the sharer, and
 * the source-support object allows the source chooser to be shown. Both support objects must be
 * injected through their setters before shouldDisplay or an application-source update runs,
 * because those paths dereference them without null checks.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer;

import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.screen.ScreenShareSourceSupport;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.BaseConversationToolbar;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.buttons.ChangeScreenShareSourceButton;
import com.peldevik.client.model.impl.screen.IScreenShareSource;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.platform.IApplicationSharingSupport;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ScreenShareSourceToolbar extends BaseConversationToolbar {

	private JLabel itsAppIcon;
	private JLabel itsApplicationName;
	private ChangeScreenShareSourceButton itsChangeScreenShareSourceButton;
	private ScreenShareSourceSupport itsScreenShareSourceSupport; 
	private IApplicationSharingSupport itsApplicationSharingSupport;

	@Override
	protected void initToolbarComponents() {
		itsAppIcon = new JLabel();
		// Placeholder icon until the first update replaces it with the real source icon.
		itsAppIcon.setIcon(itsResources.getIcon("icon_32"));
		itsApplicationName = NewLabelFactory.createDefaultLabel(); 
			
		itsChangeScreenShareSourceButton = createButton(ChangeScreenShareSourceButton.class);
		// The button is given this toolbar before init.
		itsChangeScreenShareSourceButton.setToolbar(this);
		itsChangeScreenShareSourceButton.init();

		itsPanel.add(itsAppIcon);
		// The name label takes the spare width, pushing the change button to the right edge.
		itsPanel.add(itsApplicationName, "push");
		itsPanel.add(itsChangeScreenShareSourceButton.getButton());
	}
	
	public void setApplicationSharingSupport(IApplicationSharingSupport aApplicationSharingSupport) {
		itsApplicationSharingSupport = aApplicationSharingSupport;
	}

	
	public void setScreenShareSourceSupport(ScreenShareSourceSupport aScreenShareSourceSupport) {
		itsScreenShareSourceSupport = aScreenShareSourceSupport; 
	}

	@Override
	protected void updateToolbarComponents() {
		updateScreenShareSourceGUI();
	}
	
	@Override
	protected boolean shouldDisplay() {
		// The checks run cheapest first; itsScreenShareSourceSupport is reached only when the user
		// is the sharer.
		if (!itsConversation.isScreenSharing())
			return false;
		if (!itsApplication.getScreenShareManager().getScreenShareFor(itsConversation).isMeSharing())
			return false;
		return itsScreenShareSourceSupport.isScreenShareChooseToBeShown();
	}

	private void updateScreenShareSourceGUI() {
		IScreenShare ss = itsApplication.getScreenShareManager().getScreenShareFor(itsConversation);
		
		// Without an active share the labels keep their previous icon and text.
		if (!itsConversation.isScreenSharing())
			return;
		
		IScreenShareSource source = ss.getScreenShareSource(); 
		IApplicationSharingSupport.RunningApplicationData app;
		
		// Entire desktop is tested before a single display; if neither applies and there is no
		// application, nothing changes.
		if (source.getIsShowEntireDesktop()) {
			itsAppIcon.setIcon(itsResources.getIcon("icon_screens"));
			itsApplicationName.setText(itsResources.getString("toolbar.application.sharing.entire.desktop"));
		} else if (source.getIsShowDisplay()) {
			itsAppIcon.setIcon(itsResources.getIcon("icon_screen"));
			// The display index is zero-based but shown one-based, so display 0 reads as "... 1".
			itsApplicationName.setText(itsResources.getString("toolbar.application.sharing.display") + " " + (source.getDisplay()+1));
		} else if ((app = source.getApplication()) != null) {
			// A window of this client itself, matched by display name or by a full name containing
			// the app name followed by " Chat -", uses the bundled icon rather than asking the
			// platform for one.
			if (app.itsDisplayName.equalsIgnoreCase(itsResources.getString("app.name").trim())
					|| app.itsFullName.indexOf(itsResources.getString("app.name").trim() + " Chat -") != -1)  {
				itsAppIcon.setIcon(itsResources.getIcon("icon_16"));
			} else {
				// Other applications get their icon from the platform support via the window's
				// unique id.
				IApplicationSharingSupport.ApplicationWindowImage applicationIcon = itsApplicationSharingSupport.getIcon(app.itsUniqueId);
				itsAppIcon.setIcon(new ImageIcon(applicationIcon.itsImage));
			}
			
			// Shorten long application names
			String str = app.itsDisplayName;
			// Example: a 35-character name becomes its first 28 characters followed by "...", 31
			// characters in all; 28 or fewer are shown unchanged.
			if (str.length() > 28) {
				str = str.substring(0, 28) + "...";
			}
			itsApplicationName.setText(itsResources.formatString("toolbar.application.sharing.details", str));
		}		
	}

}
