/*
 * Base for the avatar wizard pages. Collaborators are injected through the setters, then
 * initComponents creates the page panel and has the subclass fill it through initPageComponents.
 * Setters must run first, since subclasses read these fields while building. The owning dialog
 * drives navigation through doNextAction, doPreviousAction and doDisplayAction, and a page toggles
 * the dialog's next control through setNextEnabled.
 */
package com.peldevik.client.gui.view.settings.pages.account.avatar;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.resources.IResources;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

// --------------------------------------------------------------------------------------------------------------------
public abstract class AvatarWizardPage
{
	protected IResources itsResources;
	protected IPlatform itsPlatform;
	protected NewLabelFactory itsLabelFactory;
	protected IPopupMessageDisplayer itsPopupMessageDisplayer;
	protected ButtonFactory itsButtonFactory;

	protected ChangeAvatarDialog itsDialog;

	protected JPanel itsPanel;
	
	// ----------------------------------------------------------
	public void setResources( IResources theResources )
	{
		itsResources = theResources;
	}

	// ----------------------------------------------------------
	public void setPlatform( IPlatform thePlatform )
	{
		itsPlatform = thePlatform;
	}

	// ----------------------------------------------------------
	public void setLabelFactory( NewLabelFactory theLabelFactory )
	{
		itsLabelFactory = theLabelFactory;
	}

	// ----------------------------------------------------------
	public void setButtonFactory( ButtonFactory theButtonFactory )
	{
		itsButtonFactory = theButtonFactory;
	}

	// ----------------------------------------------------------
	public void setPopupMessageDisplayer( IPopupMessageDisplayer thePopupMessageDisplayer )
	{
		itsPopupMessageDisplayer = thePopupMessageDisplayer;
	}

	// ----------------------------------------------------------
	public void setDialog( ChangeAvatarDialog theDialog )
	{
		itsDialog = theDialog;
	}

	// ----------------------------------------------------------
	public void initComponents()
	{
		// The panel must exist before initPageComponents, because subclasses add to it and may
		// replace its layout.
		itsPanel = createPanel();
		initPageComponents();
	}

	// ----------------------------------------------------------
	public JComponent getPanel()
	{
		// Null until initComponents has run.
		return itsPanel;
	}

	// ----------------------------------------------------------
	protected abstract void initPageComponents();

	// ----------------------------------------------------------
	protected void setNextEnabled( boolean theEnabled )
	{
		// Needs setDialog to have been called first; the dialog owns the next control.
		itsDialog.setNextEnabled( theEnabled );
	}

	// ----------------------------------------------------------
	public abstract void doNextAction();

	// ----------------------------------------------------------
	public abstract void doPreviousAction();

	// ----------------------------------------------------------
	public abstract void doDisplayAction();

	// ----------------------------------------------------------
	protected JPanel createPanel()
	{
		// Default single-column wrap layout; subclasses may override this or reset the layout
		// themselves.
		return new JPanel( new MigLayout( "wrap" ) );
	}
}
