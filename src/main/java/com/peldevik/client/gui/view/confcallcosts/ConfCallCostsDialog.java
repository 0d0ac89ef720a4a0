/*
 * Owns a reusable, fixed-size dialog showing conference call cost details built by
 * ConfCallCostsGui. create() must run before the show, hide and getFrame methods, and the gui's
 * build step reads this dialog back through getFrame, so the dialog field has to be assigned
 * before build is called. Closing the window only hides it, so the same dialog can be shown again
 * with makeFrameVisible.
 */
package com.peldevik.client.gui.view.confcallcosts;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.view.conversation.toolbar.ConfCallDetailsFormatter;
import com.peldevik.client.util.resources.IResources;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class ConfCallCostsDialog
{
    private ConfCallCostsGui          itsConfCallCostsGui;
    private IResources                itsResources;
    private JDialog                   itsDialog;
    private JPanel                    itsParent;
    
    public void setConfCallCostsGui( ConfCallCostsGui confCallCostsGui )
    {
        itsConfCallCostsGui = confCallCostsGui;
    }
    
    public void setResources( IResources resources )
    {
        itsResources = resources;
    }
    
    public void setParent( JPanel itsParent )
    {
        // The parameter shadows the field, hence the explicit this.
        this.itsParent = itsParent;
    }
    
    public void create( ConfCallDetailsFormatter formatter )
    {
        String title = itsResources.getString( "dialog.costspanel.title" );
        itsDialog = new JDialog();
        itsDialog.setTitle( title );
        itsDialog.setResizable( false );

        // Must follow the assignment above: build calls getFrame() to set the dialog's default
        // button.
        JPanel panel = itsConfCallCostsGui.build( formatter );
        itsDialog.setContentPane( panel );
        
        itsDialog.pack();

        configureCloseOperation();
        
        // pack() fits the content first, but this explicit size, the default dialog size less 80
        // pixels in height, replaces it.
        Dimension size = GuiDimensionConstants.getDefaultDialogSize();
        size.height -= 80;
        itsDialog.setSize( size );
    }
    
    public void makeFrameVisible()
    {
        // A null parent centres the dialog on the screen.
        itsDialog.setLocationRelativeTo( itsParent );
        itsDialog.setVisible( true );
        itsDialog.requestFocus();
    }
    
    public void makeFrameInvisible()
    {
        itsDialog.setVisible( false );
    }
    
    private void configureCloseOperation()
    {
        // Together with the listener below, the close button hides the dialog instead of disposing
        // it, keeping it ready for reuse.
        itsDialog.setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
        itsDialog.addWindowListener( new WindowAdapter()
        {
            public void windowClosing( WindowEvent e )
            {
                itsDialog.setVisible( false );
            }
        } );
    }
    
    public JDialog getFrame()
    {
        return itsDialog;
    }
}
