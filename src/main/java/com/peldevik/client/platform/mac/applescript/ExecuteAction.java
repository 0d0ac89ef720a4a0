/*
 * Handles the Execute button of an AppleScriptTest window: it checks platform support, runs the
 * entered script asynchronously and shows a modal "Please Wait" dialog. The script's callbacks
 * report back to the window and close that dialog. Both the callbacks and this method work on the
 * dialog held through _access$500, which is set just before it is shown.
 */
package com.peldevik.client.platform.mac.applescript;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The action to be taken by a button associated with <code>AppleScriptTest</code>.
 */
class ExecuteAction extends AbstractAction
{
    private static final long serialVersionUID = -695314679420961416L;
    private final AppleScriptTest outer;

    private ExecuteAction(AppleScriptTest outer)
    {
        super("Execute");
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent e)
    {
        AppleScriptTest._access$100(outer).setEnabled(false);
        AppleScriptManager instance = AppleScriptManager.getInstance();
        if (!instance.isSupported())
        {
            AppleScriptTest._access$200(outer).setText("AppleScript not supported");
            return;
        }

        // The isSupported check above keeps this from being the dummy manager, whose createScript
        // returns null.
        IAppleScript script = instance.createScript(AppleScriptTest._access$300(outer).getText());
        script.executeScript(new IAppleScriptCallback()
        {
            public void appleScriptSuccess(final AppleScriptResult aResult)
            {
                // Callbacks arrive on the script's own thread, so the Swing updates are queued
                // onto the event thread.
                SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            AppleScriptTest._access$200(outer).setText("");
                            AppleScriptTest._access$400(outer, aResult, 0);
                            AppleScriptTest._access$100(outer).setEnabled(true);
                            AppleScriptTest._access$500(outer).dispose();
                        }
                    });
            }

            public void appleScriptFailure(final String aMessage)
            {
                SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            AppleScriptTest._access$200(outer).setText("ERROR: " + aMessage);
                            AppleScriptTest._access$100(outer).setEnabled(true);
                            AppleScriptTest._access$500(outer).dispose();
                        }
                    });
            }
        });

        // TODO: this is probably a bit dodgy, but we need a model dialog
        AppleScriptTest._access$502(outer, new JDialog(outer));
        AppleScriptTest._access$500(outer).setModal(true);
        AppleScriptTest._access$500(outer).setTitle("Please Wait");
        AppleScriptTest._access$500(outer).setSize(200, 100);
        AppleScriptTest._access$500(outer).add(new JLabel("Please Wait..."));
        AppleScriptTest._access$500(outer).setLocationRelativeTo(outer);
        
        // As a modal dialog, this call blocks but keeps dispatching events until a callback
        // disposes it.
        AppleScriptTest._access$500(outer).setVisible(true); // pops up a waiting dialog so that the user knows the app is doing something.
    }
}
