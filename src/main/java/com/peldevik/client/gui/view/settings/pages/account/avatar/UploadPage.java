/*
 * Wizard page that lets the user pick an image file, edit it in an AvatarEditor and save a
 * 96-pixel result. Showing the page resets it and immediately opens the platform file chooser.
 * ImageFileLoader decodes the chosen file on a background thread while a spinner is shown, and the
 * result is handed to the editor on the Swing event thread. Each edit refreshes a preview through
 * EditListener, and Finish passes the edited image to the dialog's saveAvatar.
 */
package com.peldevik.client.gui.view.settings.pages.account.avatar;

import com.peldevik.client.platform.filechooser.FileDialogResult;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class UploadPage extends AvatarWizardPage
{
    private AvatarEditor itsEditor;
    private JLabel itsPreviewIcon;
    /**
     * Holds the spinner and status text; in every path below it and itsEditor are toggled so that
     * only one of the two is visible.
     */
    private JPanel itsPacifierPanel;
    private JLabel itsPacifierLabel;
    private JLabel itsPacifierSpinner;

    @Override
    public void doNextAction()
    {
        itsEditor.getEditedImage(96);
        // The saved image is the edited image at 96 pixels, the same size the preview shows.
        itsDialog.saveAvatar(itsEditor.getEditedImage(96));
    }

    @Override
    public void doPreviousAction()
    {
        itsDialog.showInitialPage();
        // Clearing the raw image and the preview means a later visit starts empty.
        itsEditor.setRawImage(null);
        itsPreviewIcon.setIcon(null);
        itsPreviewIcon.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }

    @Override
    public void doDisplayAction()
    {
        // Every visit resets to the generic avatar preview and the no-file message, keeps Next
        // disabled until a file loads, and then opens the chooser at once.
        itsPreviewIcon.setIcon(itsResources.getIcon("avatars/generic"));

        itsEditor.setVisible(false);
        itsPacifierPanel.setVisible(true);
        itsPacifierSpinner.setVisible(false);
        itsPacifierLabel.setVisible(true);
        itsPacifierLabel.setText(itsResources.getString("dialog.avatar.upload.nofile"));
        setNextEnabled(false);

        launchFileChooser();
    }

    @Override
    protected void initPageComponents()
    {
        // hidemode 3 takes hidden widgets out of the layout, so whichever of the editor or the
        // pacifier panel is visible fills the growing first column. The separator and the 150px
        // preview column follow it, below the two header rows that span all three columns.
        itsPanel.setLayout(new MigLayout("wrap, hidemode 3", "[grow, fill][][150px]", "[][][grow, fill]"));

        itsEditor = new AvatarEditor();
        itsEditor.addEditListener(new EditListener());
        itsEditor.setVisible(false);

        itsPanel.add(itsLabelFactory.createLargeHeaderLabel("dialog.avatar.upload.heading"), "span 3");
        itsPanel.add(itsLabelFactory.createMultilineLabelUsingHtml("dialog.avatar.upload.instructions"), "span 3");
        itsPanel.add(itsEditor);
        itsPanel.add(createPacifierPanel());
        itsPanel.add(new JSeparator(SwingConstants.VERTICAL));
        itsPanel.add(createPreviewPanel());
    }

    private JPanel createPacifierPanel()
    {
        itsPacifierSpinner = new JLabel(itsResources.getIcon("loading.gif"));
        itsPacifierLabel = itsLabelFactory.createDefaultLabel("dialog.avatar.upload.nofile");
        itsPacifierPanel = new JPanel(new MigLayout("wrap", "[grow, center]"));
        itsPacifierPanel.add(itsPacifierSpinner);
        itsPacifierPanel.add(itsPacifierLabel);
        return itsPacifierPanel;
    }

    private JPanel createPreviewPanel()
    {
        JPanel previewPanel = new JPanel(new MigLayout("wrap", "[center]"));
        itsPreviewIcon = new JLabel();
        previewPanel.add(itsButtonFactory.createButton("dialog.avatar.upload.choose", new ChooseFileAction()));
        previewPanel.add(itsPreviewIcon);
        previewPanel.add(itsLabelFactory.createDefaultLabel("dialog.avatar.upload.preview"));
        return previewPanel;
    }

    private class ChooseFileAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent pE)
        {
            launchFileChooser();
        }
    }

    private class EditListener implements AvatarEditor.IAvatarEditListener
    {
        public void editPerformed(AvatarEditor pEditor)
        {
            // Each edit re-renders the 96-pixel result for the preview, and a null result clears
            // the preview.
            BufferedImage editedImage = pEditor.getEditedImage(96);

            if(editedImage != null)
            {
                itsPreviewIcon.setIcon(new ImageIcon(editedImage));
            }
            else
            {
                itsPreviewIcon.setIcon(null);
            }
        }
    }

    private void launchFileChooser()
    {
        FileDialogResult fdr = itsPlatform.getFileChooser().showOpenDialog(itsDialog.getDialog(), itsResources.getString("dialog.avatar.upload.file.title"));

        // 1 means the user picked a file
        if(fdr.getResultCode() != 1)
        {
            return;
        }

        final File avatarFile = fdr.getSelectedFile();

        // A cancelled chooser, or a path that is missing or not a regular file, returns without
        // touching the widgets, so the previous image or message stays in place.
        if(!avatarFile.exists() || !avatarFile.isFile())
        {
            return;
        }

        // The spinner and loading text replace the editor while the file is read.
        itsEditor.setVisible(false);
        itsPacifierPanel.setVisible(true);
        itsPacifierSpinner.setVisible(true);
        itsPacifierLabel.setVisible(true);
        itsPacifierLabel.setText(itsResources.getString("dialog.avatar.upload.loading"));

        new Thread()
        {
            @Override
            public void run()
            {
                // Decoding runs off the event thread, and a null result means the file could not
                // be read as an image; every widget change is posted back with invokeLater.
                final BufferedImage avatarImage = ImageFileLoader.attemptToLoadTheFile(avatarFile);

                if(avatarImage == null)
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            itsPopupMessageDisplayer.showErrorPopup(itsDialog.getDialog(), "dialog.avatar.upload.error.noimage");
                            itsEditor.setVisible(true);
                            itsEditor.setRawImage(avatarImage);
                            itsPacifierPanel.setVisible(false);
                            setNextEnabled(false);
                        }
                    });
                    return;
                }

                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        itsEditor.setVisible(true);
                        itsEditor.setRawImage(avatarImage);
                        itsPacifierPanel.setVisible(false);
                        // Next is enabled only here, once a decoded image is in the editor.
                        setNextEnabled(true);
                    }
                });
            }
        }.start();
    }
}
