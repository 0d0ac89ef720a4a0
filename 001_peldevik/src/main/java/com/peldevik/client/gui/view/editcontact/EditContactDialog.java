/*
 * Holds a modal, non-resizable edit-contact dialog owned by the main frame, whose content pane
 * comes from the injected EditContactGui. The three setters must run before create(), which reads
 * them all, and the show and hide methods only work once create() has set the dialog.
 */
package com.peldevik.client.gui.view.editcontact;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Creates the frame for editing a contact
 */
public class EditContactDialog
{
  private JFrame itsMainFrame;
  private JDialog itsDialog;
  private IResources itsResources;
  private EditContactGui itsEditContactGui;

  public void setEditContactGui( EditContactGui gui )
  {
    itsEditContactGui = gui;
  }

  public void setResources( IResources resources )
  {
    itsResources = resources;
  }

  public void setMainFrame( JFrame frame )
  {
    itsMainFrame = frame;
  }

  public void create()
  {
    String frameTitle = itsResources.getString( "view.editcontact.title" );
    // The third argument makes the dialog modal, so setVisible(true) in makeFrameVisible blocks
    // the caller until the dialog is hidden.
    itsDialog = new JDialog( itsMainFrame, frameTitle, true );
    itsDialog.setResizable( false );

    JPanel panel = itsEditContactGui.build();

    itsDialog.setContentPane( panel );
    itsDialog.pack();
    // Closing from the window decoration only hides the dialog, so the same instance and its panel
    // can be shown again.
    configureCloseOperation();
    // Called after pack, so this fixed size replaces the packed preferred size.
    itsDialog.setSize( GuiDimensionConstants.getEditContactDialogSize() );
  }

  public void makeFrameVisible()
  {
    itsDialog.setLocationRelativeTo( itsMainFrame );
    itsDialog.setVisible( true );
    itsDialog.requestFocus();
  }

  private void configureCloseOperation()
  {
    itsDialog.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
    itsDialog.addWindowListener( new WindowAdapter()
    {
      public void windowClosing( WindowEvent windowEvent )
      {
        itsDialog.setVisible( false );
      }
    } );
  }

  public JDialog getFrame()
  {
    return itsDialog;
  }

  public void makeFrameInvisible()
  {
    itsDialog.setVisible( false );
  }
}
