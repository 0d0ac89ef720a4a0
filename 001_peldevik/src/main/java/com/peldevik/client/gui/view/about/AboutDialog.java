package com.peldevik.client.gui.view.about;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.platform.filechooser.FileDialogResult;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

/**
 * About dialog showing build and copyright details, with controls for diagnostic logging
 * 
 */

public class AboutDialog extends JPanel
{
    private final IResources itsResources;
    private final IPlatform itsPlatform;
    private final ILocalPreferences itsLocalPreferences;

    /**
     * The About window that hosts this panel; it is created in the constructor and disposed when
     * logging is turned on.
     */
    private JDialog itsDialog = null;

    private JFrame itsParentFrame = null;

    private JButton itsLoggingButton;
    private JButton itsSaveButton;

    /**
     * Rebuilt on every logging-button click that opens it, together with its panel, buttons and
     * radio group.
     */
    private JDialog itsLoggingOptionsDialog;
    private JPanel itsLoggingOptionsPanel;
    private JButton itsLoggingOptionsCancelButton;
    private JButton itsLoggingOptionsActionButton;

    private ButtonGroup itsLoggingOptionsGroup;
    private JRadioButton itsLoggingOptionsBasicDiagnosticsButton;
    private JRadioButton itsLoggingOptionsFullDiagnosticsButton;

    /**
     * Constructing the object is enough to display the dialog, because paint() runs at the end.
     */
    public AboutDialog(JFrame theParentFrame, IResources theResources, IPlatform thePlatform, ILocalPreferences theLocalPreferences)
    {
        itsParentFrame = theParentFrame;
        itsResources = theResources;
        itsPlatform = thePlatform;
        itsLocalPreferences = theLocalPreferences;
        // The last argument false makes the dialog non-modal, so the constructor returns while the
        // dialog stays open.
        itsDialog = new JDialog(itsParentFrame, itsResources.getString("dialog.about.title"), false);
        itsDialog.setResizable(false);
        setBackground(StyleGuide.kWhite);
        // With no column constraints, "wrap" gives one column, so each added component lands on
        // its own row.
        setLayout(new MigLayout("wrap", "", ""));
        addComponents();
        paint();
    }

    private void addComponents()
    {
        itsLoggingButton = new JButton(new ChangeLoggingAction());
        itsLoggingButton.setToolTipText(itsResources.getString("dialog.settings.changelogging.tooltip"));
        itsLoggingButton.setOpaque(false);
        
        itsSaveButton = new JButton(new SaveAction());
        itsSaveButton.setToolTipText(itsResources.getString("dialog.settings.savelogging.tooltip"));
        itsSaveButton.setOpaque(false);
        
        // Reflects the logging state at the moment the dialog opens; the actions update it later.
        itsSaveButton.setVisible(PeldevikLogger.isLoggingOn());
        
        // The order of these adds is the top-to-bottom order on screen.
        add(createPeldevikLogoImage());
        add(createBuildNumberText());
        add(createCopyrightText());
        add(createVersionText());
        add(itsLoggingButton, "center, gapy 10");
        add(itsSaveButton, "center");
    }

    private Component createVersionText()
    {
        return FontFactory.createDefaultLabel(itsResources.getString("dialog.about.built.for"));
    }

    private Component createCopyrightText()
    {
        Date theCurrentDate = new Date();
        SimpleDateFormat theFormat = new SimpleDateFormat("yyyy");
        return FontFactory
                .createDefaultLabel(itsResources.formatString("dialog.about.copyright", theFormat.format(theCurrentDate)));
    }

    private Component createBuildNumberText()
    {
        // Dots become spaces; for example, a build number of 1.2.3 is shown as 1 2 3.
        return FontFactory.createDefaultLabel(itsResources.getString("build.number").replace('.', ' '));
    }

    private Component createPeldevikLogoImage()
    {
        JLabel theLabel = new JLabel();
        theLabel.setIcon(itsResources.getIcon("yuuguulogo"));
        return theLabel;
    }

    private void paint()
    {
        itsDialog.getContentPane().add(this);
        // pack then resizes the dialog to the panel's preferred size, so the final size comes from
        // the layout.
        itsDialog.setSize(GuiDimensionConstants.getAboutDialogSize());
        itsDialog.pack();
        // The dialog is centred after pack, so the position uses its final size.
        itsDialog.setLocationRelativeTo(itsParentFrame);
        itsDialog.setVisible(true);
    }

    private final class ChangeLoggingAction extends AbstractAction
    {
        /**
         * The label is chosen once and names the action a click will take: "on" while logging is
         * off, "off" while it is on.
         */
        private ChangeLoggingAction()
        {
            if (!PeldevikLogger.isLoggingOn())
            {
                putValue(Action.NAME, itsResources.getString("dialog.settings.changelogging.title.on"));
            } else
            {
                putValue(Action.NAME, itsResources.getString("dialog.settings.changelogging.title.off"));
            }
        }

        public void actionPerformed(ActionEvent e)
        {
            // The options dialog is modal, so show() blocks until it is disposed; the visibility
            // update below then reflects the user's choice.
            if (!PeldevikLogger.isLoggingOn())
            {
                buildDiagnosticsOptionsDialog();
                itsLoggingOptionsDialog.show();
            } else
            {
                // Switches off the live logger and the stored preference together, so the off
                // state persists.
                PeldevikLogger.setLoggingLevel("OFF");
                itsLocalPreferences.setLoggingLevel("OFF");
                putValue(Action.NAME, itsResources.getString("dialog.settings.changelogging.title.on"));
            }
            itsSaveButton.setVisible(PeldevikLogger.isLoggingOn());
        }
    }


    private final class TurnLogginOnAction extends AbstractAction
    {
        private TurnLogginOnAction()
        {
            putValue(Action.NAME, itsResources.getString("dialog.settings.diagnostics.options.ok"));
        }

        public void actionPerformed(ActionEvent theEvent)
        {
            // Basic applies INFO at once; full goes through a confirmation first.
            if (itsLoggingOptionsBasicDiagnosticsButton.isSelected())
            {
                turnOnLogging("INFO");
            } 
            else
            {
                confirmFullDiagnostics();
            }
        }
    }
    
    /**
     * Shared by both level choices. It applies and stores the level and relabels the main button.
     * It then disposes both the options dialog and the About dialog, which closes both windows.
     */
    private void turnOnLogging(String thePriority)
    {
        PeldevikLogger.setLoggingLevel(thePriority);
        itsLocalPreferences.setLoggingLevel(thePriority);
        itsLoggingButton.setText(itsResources.getString("dialog.settings.changelogging.title.off"));
        itsSaveButton.setVisible(PeldevikLogger.isLoggingOn());
        itsLoggingOptionsDialog.dispose();
        itsDialog.dispose();
    }

    private void buildDiagnosticsOptionsDialog()
    {
        Dimension theDialogSize = GuiDimensionConstants.getDefaultDialogSize();
        // The options dialog is 80 pixels shorter than the default; for example, a 400-pixel
        // default gives 320.
        theDialogSize.height = theDialogSize.height - 80;
        // Owned by the About dialog and made modal, so it stays above it and blocks input to it.
        itsLoggingOptionsDialog = new JDialog(itsDialog);
        itsLoggingOptionsDialog.setModal(true);
        itsLoggingOptionsDialog.setSize(theDialogSize);
        itsLoggingOptionsDialog.setResizable(false);
        itsLoggingOptionsDialog.setLocationRelativeTo(itsDialog);

        MigLayout theLayout = new MigLayout(LayoutConstants.kDefaultLayout, "[fill,grow]", "");
        itsLoggingOptionsPanel = new JPanel(theLayout);
        itsLoggingOptionsPanel.setBackground(StyleGuide.kWhite);
        
        itsLoggingOptionsDialog.setTitle(itsResources.getString("dialog.settings.diagnostics.options.title"));

        itsLoggingOptionsBasicDiagnosticsButton = new JRadioButton(itsResources.getString("dialog.settings.diagnostics.basic"));
        itsLoggingOptionsBasicDiagnosticsButton.setBackground(StyleGuide.kWhite);
        itsLoggingOptionsFullDiagnosticsButton = new JRadioButton(itsResources.getString("dialog.settings.diagnostics.full"));
        itsLoggingOptionsFullDiagnosticsButton.setBackground(StyleGuide.kWhite);

        // Basic is preselected, and the ButtonGroup keeps exactly one option chosen, so the OK
        // action always sees a selection.
        itsLoggingOptionsBasicDiagnosticsButton.setSelected(true);

        itsLoggingOptionsGroup = new ButtonGroup();
        itsLoggingOptionsGroup.add(itsLoggingOptionsBasicDiagnosticsButton);
        itsLoggingOptionsGroup.add(itsLoggingOptionsFullDiagnosticsButton);
        
        itsLoggingOptionsActionButton = new JButton(new TurnLogginOnAction());
        itsLoggingOptionsCancelButton = new JButton(new CancelAction());

        itsLoggingOptionsCancelButton.setToolTipText(itsResources.getString("dialog.settings.edit.external.account.cancel.tooltip"));
        
        JTextArea theText = FontFactory.createBlurbText(itsResources.getString("dialog.settings.diagnostics.options.blurb"));
        
        itsLoggingOptionsPanel.add(theText);

        itsLoggingOptionsPanel.add(itsLoggingOptionsBasicDiagnosticsButton, "center");
        itsLoggingOptionsPanel.add(itsLoggingOptionsFullDiagnosticsButton, "center");
        
        // MigLayout's "tag ok" and "tag cancel" order the buttons by platform convention, and
        // "split" puts both in one cell.
        itsLoggingOptionsPanel.add(itsLoggingOptionsActionButton, "tag ok, split");
        itsLoggingOptionsPanel.add(itsLoggingOptionsCancelButton, "tag cancel");

        itsLoggingOptionsDialog.getContentPane().setLayout(new BorderLayout());
        itsLoggingOptionsDialog.getContentPane().add(itsLoggingOptionsPanel);
    }

    private class CancelAction extends AbstractAction
    {
        public CancelAction()
        {
            super(itsResources.getString("dialog.settings.diagnostics.options.cancel"));
        }

        public void actionPerformed(ActionEvent theEvent)
        {
            // Cancelling only closes the options dialog; the logging level is unchanged.
            itsLoggingOptionsDialog.dispose();
        }
    }

    private void confirmFullDiagnostics()
    {
        String theTitle = itsResources.getString("dialog.settings.diagnostics.warning.title");
        String theText = itsResources.getString("dialog.settings.diagnostics.warning.text");
        // If the user answers no or closes the confirmation, nothing changes and the options
        // dialog stays open.
        int theResult = JOptionPane.showConfirmDialog(itsLoggingOptionsDialog, theText, theTitle, JOptionPane.YES_NO_OPTION);
        if (theResult == JOptionPane.YES_OPTION)
        {
            turnOnLogging("ALL");
        }

    }
    
    private final class SaveAction extends AbstractAction
    {
        private SaveAction()
        {
            putValue(Action.NAME, itsResources.getString("dialog.settings.savelogging.title"));
        }

        public void actionPerformed(ActionEvent e)
        {
            // The save chooser suggests PeldevikLog.txt. Only a result code of 1 continues to
            // copying; any other code does nothing.
            FileDialogResult theResult = itsPlatform.getFileChooser().showSaveDialog(itsParentFrame, itsResources.getString("dialog.settings.savelogging.file"), "PeldevikLog.txt");
            if (theResult.getResultCode() == 1)
            {
                FileReader thePeldevikLog = null;
                FileWriter theChosenPeldevikLog = null;
                BufferedWriter theOutputStream = null;
                BufferedReader theInputStream = null;
                try
                {
                    // Relative path, so it reads Peldevik.log from the process working directory.
                    thePeldevikLog = new FileReader("Peldevik.log");
                    theChosenPeldevikLog = new FileWriter(theResult.getSelectedFile().getAbsolutePath());
                    theOutputStream = new BufferedWriter(theChosenPeldevikLog);
                    theInputStream = new BufferedReader(thePeldevikLog);
                    String theCurrentLogLine;
                    // Copies line by line. BufferedWriter.newLine writes the system line
                    // separator, so line endings in the copy follow the platform.
                    while ((theCurrentLogLine = theInputStream.readLine()) != null)
                    {
                        theOutputStream.write(theCurrentLogLine);
                        theOutputStream.newLine();
                    }
                    // Closing flushes the buffered output to the chosen file; the second close in
                    // the finally block then has no effect.
                    theOutputStream.close();

                } catch (FileNotFoundException e1)
                {
                    // Failures are only printed to standard error; the user sees no message.
                    e1.printStackTrace();
                } catch (IOException theException)
                {
                    theException.printStackTrace();
                } finally
                {
                    try
                    {
                        // Closing the BufferedWriter also closes the FileWriter it wraps, which is
                        // why only the reader and the buffered writer are closed here.
                        if (thePeldevikLog != null)
                        {
                            thePeldevikLog.close();
                        }
                        if (theOutputStream != null)
                        {
                            theOutputStream.close();
                        }
                    } catch (IOException theCloseException)
                    {
                        theCloseException.printStackTrace();
                    }
                }
            }
        }

    }
}
