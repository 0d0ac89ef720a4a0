/*
 * Builds the content of the conference call costs dialog: the formatter's details and help text
 * plus an OK button that hides the dialog. The dialog must be injected through
 * setConfCallCostsFrame and already created, because build reads its root pane to make OK the
 * default button. Three nested MigLayout panels wrap the content, the outermost one opaque and
 * white.
 */
package com.peldevik.client.gui.view.confcallcosts;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.conversation.toolbar.ConfCallDetailsFormatter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ConfCallCostsGui
{
    private ButtonFactory             itsButtonFactory;
    private JPanel                    itsPanel;
    private ConfCallCostsDialog itsConfCallCostsFrame;
    
    public void setButtonFactory( ButtonFactory buttonFactory )
    {
        itsButtonFactory = buttonFactory;
    }

    public void setConfCallCostsFrame( ConfCallCostsDialog confCallCostsFrame )
    {
        itsConfCallCostsFrame = confCallCostsFrame;
    }
    
    @SuppressWarnings( "serial" )
    public JPanel build( ConfCallDetailsFormatter formatter )
    {
        // Only hides the dialog, so it keeps its content and can be shown again.
        AbstractAction onOkAction = new AbstractAction()
        {
            public void actionPerformed( ActionEvent actionevent )
            {
                itsConfCallCostsFrame.makeFrameInvisible();
            }
        };
        
        JButton okButton = itsButtonFactory.createFormButton( "editcontact.ok", onOkAction );
        // Makes Enter trigger OK; getFrame() must already return the dialog, which
        // ConfCallCostsDialog.create ensures by assigning it before calling build.
        itsConfCallCostsFrame.getFrame().getRootPane().setDefaultButton( okButton );
        
        JPanel paramsPanel = new JPanel();
        paramsPanel.setLayout( new MigLayout( LayoutConstants.kDefaultLayoutInternalPanel, "[fill,grow]", "" ) );
        paramsPanel.setOpaque( false );
        paramsPanel.setBackground( StyleGuide.kWhite );
        
        // Details first, then help text, both as plain labels from the same formatter.
        paramsPanel.add( FontFactory.createDefaultLabel( formatter.getDetails() ) );
        paramsPanel.add( FontFactory.createDefaultLabel( formatter.getHelp() ) );
        
        itsPanel = new JPanel();
        itsPanel.setLayout( new MigLayout( LayoutConstants.kDefaultLayout, 
                                           "[grow,fill]", 
                                           "[grow, fill][]" ) );
        itsPanel.setBackground( StyleGuide.kWhite );
        itsPanel.add( paramsPanel );
        // The ok tag lets MigLayout order the button by platform button conventions; the gap gives
        // 5 pixels on the left and top, none on the right and bottom.
        itsPanel.add( okButton, "gap 5 0 5 0, tag ok, split" );
        
        JPanel outerPanel = new JPanel();
        outerPanel.setLayout( new MigLayout( LayoutConstants.kDefaultLayoutBrandingPanel, "[grow, fill]", "[grow, fill]" ) );
        outerPanel.setOpaque( true );
        outerPanel.setBackground( StyleGuide.kWhite );
        outerPanel.add( itsPanel );
        
        return outerPanel;
    }
}
