/*
 * Provides a template for Swing dialogs. Callers inject resources, factories, parent and flags
 * through the setters, then call build(). build() creates a JDialog and fills its content pane
 * with the subclass panel from createDialogSpecificPanel(), plus an optional OK/Cancel footer.
 * show() then positions and displays the dialog. The OK and Cancel buttons, close() and the window
 * close box all lead through the onOk/onCancel/onWindowClose hooks to dispose(), so subclasses
 * override those hooks to act before closing. The setters must run before build(), since build
 * reads itsResources and the footer reads itsButtonFactory.
 */
package com.peldevik.client.gui.view;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lnf.components.panels.BottomGradientButtonPanel;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public abstract class PeldevikBaseDialog {
    private String itsTitleKey;

    private JButton itsOkButton;
    private JButton itsCancelButton;
    private String itsOkButtonKey;
    private String itsCancelButtonKey;

    protected Component itsParent;
    protected JDialog itsDialog;
    protected IResources itsResources;
    protected IApplication itsApplication;
    /**
     * These three flags are read only while build() runs, so changing them after build() has no
     * effect on the existing dialog.
     */
    private boolean itsIsModal = true;
    private boolean itsResizable = false;
    private boolean itsIsFooterEnabled = true;
    private JPanel itsPanel;
    protected ButtonFactory itsButtonFactory;
    protected NewLabelFactory itsLabelFactory;
    /**
     * Applied at the end of build() after pack(), so this size replaces the packed preferred size;
     * subclasses may assign another Dimension before build().
     */
    protected Dimension itsSize = GuiDimensionConstants.getDefaultDialogSize();
    /**
     * A null sentinel: passing it as the OK or Cancel key leaves that button out of the footer.
     */
    protected static String kNoButton = null;

    protected PeldevikBaseDialog(String theTitleKey, String theOkButtonKey, String theCancelButtonKey) {
        itsTitleKey = theTitleKey;
        itsOkButtonKey = theOkButtonKey;
        itsCancelButtonKey = theCancelButtonKey;
    }

    /**
     * For dialogs that create itsDialog and its content themselves instead of calling build().
     */
    protected PeldevikBaseDialog() {
        // Gives a null title key and no buttons, so build() would need a title key to look up.
        this(null, kNoButton, kNoButton);
    }

    public void setResources(IResources theResources) {
        itsResources = theResources;
    }

    public void setLabelFactory(NewLabelFactory theLabelFactory) {
    	itsLabelFactory = theLabelFactory;
    }
    
    public void setButtonFactory(ButtonFactory theButtonFactory) {
    	itsButtonFactory = theButtonFactory;
    }
    
    public void setParent(Component theParent) {
        itsParent = theParent;
    }

    public void setApplication(IApplication theApplication) {
        itsApplication = theApplication;
    }

    public void setIsModal(boolean isModal) {
        itsIsModal = isModal;
    }

    public void setResizable(boolean resizable) {
        itsResizable = resizable;
    }

    public void setIsFooterEnabled(boolean isFooterEnabled) {
        itsIsFooterEnabled = isFooterEnabled;
    }

    public JDialog getDialog() {
        return itsDialog;
    }

    public JPanel getPanel() {
        return itsPanel;
    }

    public JDialog getFrame() {
        return itsDialog;
    }

    public Dimension getSize() {
        return itsSize;
    }
    
    public void build() {
        // Requires setResources() to have been called, since itsResources is dereferenced here.
        String title = itsResources.getString(itsTitleKey);

        // The owner is picked by the parent's type; a parent that is neither a Dialog nor a Frame,
        // or null, gives an ownerless dialog.
        if (itsParent instanceof Dialog) {
            itsDialog = new JDialog((Dialog) itsParent);
        }
        else if (itsParent instanceof Frame) {
            itsDialog = new JDialog((Frame) itsParent);
        }
        else {
            itsDialog = new JDialog();
        }
        
        itsDialog.setTitle(title);
        itsDialog.setResizable(itsResizable);
        itsDialog.setVisible(false);
        itsDialog.setModal(itsIsModal);

        // The content is built only after itsDialog exists, because createFooterPanel() sets the
        // default button on itsDialog's root pane.
        itsPanel = buildContentPane();
        itsDialog.setContentPane(itsPanel);
        configureCloseOperation();
        itsDialog.pack();
        itsDialog.setSize(itsSize);
    }

    protected JPanel buildContentPane() {
        JPanel panel = new JPanel();
        // Column and row constraints: the single column grows and fills, the first row grows for
        // the dialog content, and the second row keeps its natural height for the footer.
        panel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutNoOffsets, "[grow, fill]", "[grow, fill][]"));

        // allow subclasses to fill in middle dialog content
        panel.add(createDialogSpecificPanel());
        if (itsIsFooterEnabled) {
            panel.add(createFooterPanel());
        }

        return panel;
    }

    protected BottomGradientButtonPanel createFooterPanel() {
    	BottomGradientButtonPanel buttonPanel = new BottomGradientButtonPanel();

        // Any non-null key adds the button; both keys null yields an empty footer panel.
        if (itsOkButtonKey != kNoButton) {
        	itsOkButton = itsButtonFactory.createDialogButton(itsOkButtonKey, new OkAction());
        	buttonPanel.addOk(itsOkButton);
        }

        if (itsCancelButtonKey != kNoButton) {
        	itsCancelButton = itsButtonFactory.createDialogButton(itsCancelButtonKey, new CancelAction());
        	buttonPanel.addCancel(itsCancelButton);
        }

        // Set default button.
        itsDialog.getRootPane().setDefaultButton(itsOkButton);

        return buttonPanel;
    }
    
    /**
     * Before the footer exists this only stores the key that createFooterPanel() will use;
     * afterwards it also relabels the existing button.
     */
    protected void setOKButtonKey(String newOkButtonKey) {
    	itsOkButtonKey = newOkButtonKey;
    	if (itsOkButton != null) {
    		itsButtonFactory.updateButtonI18nKey(itsOkButton, itsOkButtonKey);
    	}
    }
    
    protected void setCancelButtonKey(String newCancelButtonKey) {
    	itsCancelButtonKey = newCancelButtonKey;
    	if (itsCancelButton != null) {
    		itsButtonFactory.updateButtonI18nKey(itsCancelButton, itsCancelButtonKey);
    	}
    }
    
    protected abstract JPanel createDialogSpecificPanel();

    /**
     * Needs build() first, as itsDialog is null until then; for a modal dialog setVisible(true)
     * blocks until the dialog is hidden or disposed.
     */
    public void show() {
        itsDialog.setLocationRelativeTo(itsParent);
        itsDialog.setVisible(true);
        itsDialog.requestFocus();
    }

    /**
     * Closing from code is handled as a cancel, so any onCancel() override also runs here.
     */
    public void close() {
        onCancel();
    }

    /**
     * Places the dialog by its parent and shows it, as show() does.
     */
    public void calculateDialogLocation() {
        show();
    }

    public void makeFrameVisible() {
        show();
    }

    public void makeFrameInvisible() {
        close();
    }

    private class OkAction extends AbstractAction {
        public void actionPerformed(ActionEvent theEvent) {
            onOk();
        }
    }

    private class CancelAction extends AbstractAction {
        public void actionPerformed(ActionEvent theEvent) {
            onCancel();
        }
    }

    /**
     * Default hook only disposes; subclasses override to act on the result before closing.
     */
    protected void onOk() {
        dispose();
    }

    protected void onCancel() {
        dispose();
    }

    /**
     * The window close box counts as a cancel unless a subclass overrides this.
     */
    protected void onWindowClose() {
        onCancel();
    }

    protected void configureCloseOperation() {
        // DO_NOTHING_ON_CLOSE stops Swing from disposing the dialog itself, so closing always goes
        // through onWindowClose() and a subclass can keep the window open.
        itsDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        itsDialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                onWindowClose();
            }
        });
    }

    protected void dispose() {
        // The null check lets dispose() run before build() without failing.
        if (itsDialog != null) {
            itsDialog.dispose();
        }
    }
    
    /**
     * Has no effect when the dialog was built without an OK button.
     */
    protected void setOkButtonVisible(boolean isVisible){
    	if (itsOkButton != null){
    		itsOkButton.setVisible(isVisible);
    	}
    }
}
