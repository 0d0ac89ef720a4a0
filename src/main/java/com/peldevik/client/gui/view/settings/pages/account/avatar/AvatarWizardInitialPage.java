/*
 * Builds the first avatar wizard page, where the user picks one of three options: upload, Gravatar
 * or reset. Each option is a row panel holding a radio button, a glowing icon and two labels.
 * Pressing the row drives the radio's button model, and entering the row fades the icon's glow in.
 * doNextAction reads which radio is selected. It then opens the edit page or the Gravatar page,
 * or, after a yes/no confirmation, calls saveAvatar with null.
 */
package com.peldevik.client.gui.view.settings.pages.account.avatar;

import com.peldevik.client.gui.lnf.components.glow.GlowIconLabel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.interpolation.PropertySetter;
import org.jdesktop.animation.timing.triggers.MouseTrigger;
import org.jdesktop.animation.timing.triggers.MouseTriggerEvent;

// --------------------------------------------------------------------------------------------------------------------
public class AvatarWizardInitialPage
	extends AvatarWizardPage
{
	/**
	 * Length of the glow fade, in milliseconds, passed to the Animator.
	 */
	private static final int kRolloverEffectDuration = 300;

	/**
	 * Shared by all three radios so that selecting one deselects the others; it must be created
	 * before the first buildRadioButton call.
	 */
	private ButtonGroup itsRadioGroup;
	private AbstractButton itsUploadRadio;
	private AbstractButton itsGravatarRadio;
	private AbstractButton itsResetRadio;

	/**
	 * Receives each option row from buildRadioButton, so it must exist before the first call.
	 */
	private JPanel itsRadioButtonsPanel;
	
	// ----------------------------------------------------------
	@Override
	protected void initPageComponents()
	{
		// One column that fills the width; the second row, holding the options panel, takes the
		// spare height.
		itsPanel.setLayout( new MigLayout( "insets 10, gap 10, wrap", "[grow,fill]", "[][grow,fill]") );

		itsRadioGroup = new ButtonGroup();

		itsPanel.add( itsLabelFactory.createLargeHeaderLabel( "dialog.avatar.heading" ) );

		// The push constraints on both axes centre the three option rows in the available space.
		itsRadioButtonsPanel = new JPanel( new MigLayout( "insets 0, gap 10, wrap", "push[]push", "push[][][]push" ) );

		// Upload is the initial selection, so with the button group one option is selected from
		// the start.
		itsUploadRadio = buildRadioButton( "dialog.avatar.initial.upload", "action_upload", true );

		itsGravatarRadio = buildRadioButton( "dialog.avatar.initial.gravatar", "action_gravatar", false );

		itsResetRadio = buildRadioButton( "dialog.avatar.initial.reset", "action_default", false );

		itsPanel.add( itsRadioButtonsPanel );
	}

	// ----------------------------------------------------------
	@Override
	public void doNextAction()
	{
		if( itsUploadRadio.isSelected() )
		{
			itsDialog.showEditAvatar();
		}
		else if( itsGravatarRadio.isSelected() )
		{
			itsDialog.showGravatarPage();
		}
		else if( itsResetRadio.isSelected() )
		{
			// The reset only goes ahead when the user answers yes; otherwise the page stays as it
			// is.
			if( itsPopupMessageDisplayer.showYesNoPopup( itsDialog.getDialog(),
					"dialog.avatar.initial.reset.confirm.message",
					"dialog.avatar.initial.reset.confirm.title" ) )
			{
				itsDialog.saveAvatar( null );
			}
		}
	}

	// ----------------------------------------------------------
	private JRadioButton buildRadioButton( String theNameBase, String theIconName, boolean theSelected )
	{
		JRadioButton radioButton = new JRadioButton();
		itsRadioGroup.add( radioButton );
		radioButton.setSelected( theSelected );

		// Create the glowing icon label.
		GlowIconLabel iconLabel = new GlowIconLabel( itsResources.getImage( "avatars/" + theIconName ) );

		// Create the panel for the entire option row.
		JPanel optionPanel = new JPanel( new MigLayout( "wrap", "[][][grow, fill]", "[grow,fill][grow,fill]" ) );
		// The radio and icon span both text rows, so the heading and description stack in the
		// third column. Bottom and top alignment make the two labels meet in the middle.
		optionPanel.add( radioButton, "spany 2" );
		optionPanel.add( iconLabel , "spany 2" );

		JLabel headingLabel = itsLabelFactory.createHeaderTwoLabel( theNameBase );
		headingLabel.setVerticalAlignment( SwingConstants.BOTTOM );
		optionPanel.add( headingLabel );

		JLabel descLabel = itsLabelFactory.createDefaultLabel( theNameBase + ".desc" );
		descLabel.setVerticalAlignment( SwingConstants.TOP );
		optionPanel.add( descLabel );

		// Mouse listener for selecting the button.
		optionPanel.addMouseListener( new RadioMouseListener( radioButton, optionPanel ) );
		installAnimator( optionPanel, iconLabel );

		itsRadioButtonsPanel.add( optionPanel );

		return radioButton;
	}

	// ----------------------------------------------------------
	private void installAnimator( JPanel optionPanel, GlowIconLabel iconLabel )
	{
		// Animates the label's glowAlpha from 0 to 1; the trigger plays it forward on mouse enter
		// and, with auto-reverse on, back on exit.
		PropertySetter setter = new PropertySetter( iconLabel, "glowAlpha",
				new Float[] { 0.0f, 1.0f } );

		Animator animator = new Animator( kRolloverEffectDuration );
		animator.addTarget( setter );

		MouseTrigger.addTrigger( optionPanel, animator, MouseTriggerEvent.ENTER, true );
	}

	// ----------------------------------------------------------
	@Override
	public void doPreviousAction()
	{
		// Do nothing.
	}

	// ----------------------------------------------------------
	@Override
	public void doDisplayAction()
	{
		setNextEnabled( true );
	}

	// ----------------------------------------------------------
	private class RadioMouseListener extends MouseAdapter
	{
		private JRadioButton itsRadioButton;
		private JPanel itsPanel;

		// ----------------------------------------------------------
		private RadioMouseListener( JRadioButton theRadioButton, JPanel thePanel )
		{
			itsRadioButton = theRadioButton;
			itsPanel = thePanel;
		}

		// ----------------------------------------------------------
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mousePressed( MouseEvent e )
		{
			// Only left presses arm the radio, as with a normal click.
			if( !SwingUtilities.isLeftMouseButton( e ) )
			{
				return;
			}
			// Event coordinates are relative to the row panel, so this checks the press landed
			// inside the row.
			if( !itsPanel.contains( e.getPoint() ) )
			{
				return;
			}
			ButtonModel model = itsRadioButton.getModel();
			if( !model.isEnabled() )
			{
				return;
			}

			// Arming and pressing here, then releasing in mouseReleased, lets the toggle model
			// select the radio as if it had been clicked. The release must clear pressed before
			// armed, or the selection does not happen.
			model.setArmed( true );
			model.setPressed( true );

			// Moves focus to the radio just as a direct click would.
			if( !this.itsRadioButton.hasFocus() && this.itsRadioButton.isRequestFocusEnabled() )
			{
				this.itsRadioButton.requestFocus();
			}
		}

		// ----------------------------------------------------------
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseReleased( MouseEvent e )
		{
			if( !SwingUtilities.isLeftMouseButton( e ) )
			{
				return;
			}

			ButtonModel model = itsRadioButton.getModel();
			// Runs even if the press was ignored; clearing pressed on an unarmed model selects
			// nothing.
			model.setPressed( false );
			model.setArmed( false );
		}
	}
}
