/*
 * Holds a Swing dialog for subclasses, which create itsDialog, with setter-injected parent,
 * resources and application. calculateDialogLocation centres the dialog on its parent, shows it
 * and requests focus. configureCloseOperation sends window-close events through close(), which
 * disposes the dialog.
 */
package com.peldevik.client.gui.view;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

public class PeldevikBaseDialog
{

    protected Component itsParent;
    protected JDialog itsDialog;
    protected IResources itsResources;
    protected IApplication itsApplication;

    /**
     * Default size comes from the shared GUI constants; subclasses may replace it.
     */
    protected Dimension itsSize = GuiDimensionConstants.getDefaultDialogSize();

    public void setResources(IResources theResources)
    {
        itsResources = theResources;
    }

    public void setParent(Component theParent)
    {
        itsParent = theParent;
    }

    /**
     * Besides placing the dialog, this also makes it visible. itsDialog must already exist.
     */
    public void calculateDialogLocation()
    {
        itsDialog.setLocationRelativeTo(itsParent);
        itsDialog.setVisible(true);
        itsDialog.requestFocus();
    }

    protected void configureCloseOperation()
    {
        // DO_NOTHING_ON_CLOSE makes the window's close button go only through close(), so a
        // subclass override of close() also handles it.
        itsDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        itsDialog.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent theE)
            {
                close();
            }
        });
    }

    protected void close()
    {
        // Allows close() before any dialog has been created.
        if (itsDialog != null)
        {
            itsDialog.dispose();
        }
    }
    
    public JDialog getFrame()
    {
        return itsDialog;
    }

    public Dimension getSize()
    {
        return itsSize;
    }

    /**
     * Disposes the dialog rather than only hiding it.
     */
    public void makeFrameInvisible()
    {
        close();
    }

    public void setApplication(IApplication theApplication)
    {
        this.itsApplication = theApplication;
    }
}
