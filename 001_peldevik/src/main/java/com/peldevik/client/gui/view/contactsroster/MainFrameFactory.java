/*
 * Creates the application's main window with its icon, title, white background and a glass pane
 * for a lost connection; setResources must be called first, because create() reads the icon and
 * title from it and passes it to the glass pane.
 */
package com.peldevik.client.gui.view.contactsroster;

import com.peldevik.client.gui.components.glasspane.ConnectionLostGlassPane;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.util.resources.IResources;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class MainFrameFactory
{
    private IResources                itsResources;

    public void setResources( IResources resources )
    {
        itsResources = resources;
    }
    
    public JFrame create()
    {
        JFrame jMainFrame = new JFrame();
        
        jMainFrame.setGlassPane( new ConnectionLostGlassPane( itsResources ) );
        
        jMainFrame.setIconImage( itsResources.getImage( "peldevik_32" ) );
        jMainFrame.setResizable( true );
        jMainFrame.setTitle( itsResources.getString( "app.name" ) );
        // The close button neither hides nor disposes the frame by itself; any reaction has to
        // come from a window listener registered on it.
        jMainFrame.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
        jMainFrame.setBackground( StyleGuide.kWhite );
        
        return jMainFrame;
    }
}
