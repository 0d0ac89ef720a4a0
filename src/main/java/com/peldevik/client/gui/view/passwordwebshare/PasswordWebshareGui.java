/*
 * Builds the webshare password form: a bold heading, an explanatory blurb, a password text field,
 * and OK and cancel buttons. The dialog must be set and created before build, because build makes
 * OK the default button of the dialog's root pane. OK validates a non-empty password and passes it
 * to the dialog's okAction, and a failure shows an error popup chosen by the password's length.
 * Cancel runs the action given to setCancelAction, then hides the dialog.
 */
package com.peldevik.client.gui.view.passwordwebshare;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.validators.InputValidator;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class PasswordWebshareGui
{
	// ===========================================================================
    // DATA.
    // ===========================================================================

	private IResources itsResources;
	private ButtonFactory itsButtonFactory;
	private IPopupMessageDisplayer itsPopup;

	private JTextField itsPasswordField;
	private JButton itsCancelButton;
	private PasswordWebshareDialog itsPasswordWebshareFrame;
	private JPanel itsPanel;

	private Action itsCancelAction;

	// ===========================================================================
    // DI Beans.
    // ===========================================================================

	public void setPopup(final IPopupMessageDisplayer aMessageDisplayer)
	{
		itsPopup = aMessageDisplayer;
	}

	public void setPasswordWebshareFrame(final PasswordWebshareDialog aPasswordWebshareFrame)
	{
		itsPasswordWebshareFrame = aPasswordWebshareFrame;
	}

	public void setResources(final IResources aResources)
	{
		itsResources = aResources;
	}

	public void setButtonFactory(final ButtonFactory aButtonFactory)
	{
		itsButtonFactory = aButtonFactory;
	}

	// ===========================================================================
    // GUI.
    // ===========================================================================

	public JPanel build()
	{
        final AbstractAction okAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
            	doUpdatePasswordAction();
            }
        };
        final JButton okButton = itsButtonFactory.createFormButton("editcontact.ok", okAction);

        final AbstractAction cancelAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                // The external cancel action runs before the dialog is hidden.
                itsCancelAction.actionPerformed(e);
                itsPasswordWebshareFrame.makeFrameInvisible();
            }
        };
        itsCancelButton = itsButtonFactory.createFormButton("editcontact.cancel", cancelAction);

        // Pressing Enter in the dialog triggers OK.
        itsPasswordWebshareFrame.getFrame().getRootPane().setDefaultButton(okButton);

        final JPanel form = new JPanel();
        form.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[fill,grow]", ""));
        form.setOpaque(false);
        form.setBackground(StyleGuide.kWhite);

        final JTextArea textArea = FontFactory.createBlurbText(itsResources.getString("dialog.enter.webshare.password.body"));
        // Caps the blurb at 270 by 200 pixels so the text wraps inside the form.
        textArea.setMaximumSize(new Dimension(270, 200));
        itsPasswordField = new JTextField();
        itsPasswordField.setText("");
        itsPasswordField.setEditable(true);
        itsPasswordField.setBackground(StyleGuide.kWhite);
        itsPasswordField.setOpaque(true);

        form.add(FontFactory.createDefaultBoldLabel(itsResources.getString("dialog.enter.webshare.password.label")));
        form.add(textArea);
        // "gapy 8" adds vertical space between the blurb and the password label.
        form.add(FontFactory.createDefaultLabel(itsResources.getString("dialog.enter.webshare.password.password")), "gapy 8");
        form.add(itsPasswordField);

        itsPanel = new JPanel();
        itsPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, "[grow,fill]", "[grow, fill][]"));
        itsPanel.setBackground(StyleGuide.kWhite);

        itsPanel.add(form);
        // The ok and cancel tags let MigLayout order the buttons for the platform, and "split"
        // puts both in one cell.
        itsPanel.add(okButton, "gap 5 0 5 0, tag ok, split");
        itsPanel.add(itsCancelButton, "gap 5 0 5 0, tag cancel");

        final JPanel panel = new JPanel();
		panel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutBrandingPanel, "[grow, fill]", "[grow, fill]"));
		panel.setOpaque(true);
		panel.setBackground(StyleGuide.kWhite);
		panel.add(itsPanel);

		return panel;
	}

	public void setCancelAction(final Action aCancelAction)
	{
		itsCancelAction = aCancelAction;
	}

	public void doUpdatePasswordAction()
    {
		final String password = new String(itsPasswordField.getText());

		try
		{
			// An empty password skips validation and goes straight to okAction.
			if (password != null && password.length() > 0)
			{
				InputValidator.validatePassword(password, true);
			}
			// okAction is inside the try, so any exception it throws also ends in the error popup.
			itsPasswordWebshareFrame.okAction(password);
		}
		catch(final Exception e)
		{
			final String key;
			// The message key depends on length. For example, "abc" (3 characters) is too short,
			// 101 characters is too long, and a length from 4 to 100 gets the general message.
			if (password.length() < 4)
			{
				key = "error.login.invalid.password.too.short";
			}
			else
				if (password.length() > 100)
				{
					key = "error.login.invalid.password.too.long";
				}
				else
				{
					key = "error.login.invalid.password";
				}
			itsPopup.showErrorPopup(itsPanel, key);
		}
    }
}
