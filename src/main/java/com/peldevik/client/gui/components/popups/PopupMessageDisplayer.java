/*
 * Shows Swing JOptionPane dialogs, turning resource keys into display text through an IResources
 * object. Overloads without a component argument forward to their component-taking counterparts
 * using the stored parent, and those resolve the text before handing it to two private helpers;
 * the error helper also looks up a shared error title. Both setters should run before use, since
 * nearly every path reads the resources field and would otherwise throw NullPointerException.
 */
package com.peldevik.client.gui.components.popups;

import com.peldevik.client.util.resources.IResources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class PopupMessageDisplayer implements IPopupMessageDisplayer {

    /**
     * Parent used by the overloads that take no component; it stays null until setParentComponent
     * runs, and JOptionPane then places the dialog against a default frame.
     */
    private Component itsParentComponent;
    private IResources       itsResources;

    public void setParentComponent(Component aParent) {
        itsParentComponent = aParent;
    }

    public void setResources(IResources someResources) {
        itsResources = someResources;
    }

    /**
     * Shows msg and title exactly as given, with no resource lookup and a warning icon; returns
     * true only for OK, so Cancel or closing the dialog yields false.
     */
    public boolean showOkCancel(Component parentComponent, String msg, String title) {
        int ret = JOptionPane.showConfirmDialog(parentComponent, msg, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        return (ret == JOptionPane.OK_OPTION);
    }

    /**
     * Unlike showOkCancel, treats msg and title as resource keys; returns true only for Yes, so No
     * or closing the dialog yields false.
     */
    public boolean showYesNoPopup(Component parentComponent, String msg, String title) {
        int ret = JOptionPane.showConfirmDialog(parentComponent, itsResources.getString(msg), itsResources.getString(title), JOptionPane.YES_NO_OPTION);
        return ret == JOptionPane.YES_OPTION;
    }

    public void showPopup(String messageKey) {
        showPopup(itsParentComponent, messageKey);
    }

    /**
     * Forwards with the stored parent; the second argument reaches formatString as a parameter for
     * the message.
     */
    public void showPopup(String messageKey, String param1) {
        showPopup(itsParentComponent, messageKey, param1);
    }

    public void showPopup(Component parentComponent, String messageKey) {
        String text = itsResources.getString(messageKey, messageKey);
        showMessageDialog(parentComponent, text);
    }

    public void showPopup(Component parentComponent, String messageKey, String param1) {
        String text = itsResources.formatString(messageKey, param1);
        showMessageDialog(parentComponent, text);
    }

    public void showErrorPopup(String messageKey) {
        showErrorPopup(itsParentComponent, messageKey);
    }

    /**
     * The second argument goes, with the stored parent, to the overload that formats it into the
     * message text.
     */
    public void showErrorPopup(String message, String title) {
        showErrorPopup(itsParentComponent, message, title);
    }

    public void showErrorPopup(Component parentComponent, String messageKey) {
        String text = itsResources.getString(messageKey, messageKey);
        showErrorDialog(parentComponent, text);
    }

    public void showErrorPopup(Component parentComponent, String messageKey, String param1) {
        String text = itsResources.formatString(messageKey, param1);
        showErrorDialog(parentComponent, text);
    }

    @Override
    public int showErrorOptionPopup(Component parentComponent, String messageKey, String[] options) {
        return showErrorOptionPopup(parentComponent, messageKey, options, -1);
    }

    /**
     * A defaultIndex of -1 leaves no option preselected; any other value must index into options,
     * else reading displayOptions throws ArrayIndexOutOfBoundsException. Returns the chosen index,
     * or JOptionPane.CLOSED_OPTION (-1) when the dialog is closed without a choice. Example:
     * options {"retry","cancel"} with defaultIndex 1 preselects the translated "cancel".
     */
    @Override
    public int showErrorOptionPopup(Component parentComponent, String messageKey, String[] options, int defaultIndex) {
        String title = itsResources.getString("popup.title.error");
        String msg = itsResources.getString(messageKey, messageKey);

        // Options are translated one for one into a same-sized array, so the returned index
        // matches the position in the caller's options array.
        String[] displayOptions = new String[options.length];
        for (int i=0; i<options.length; i++) {
            displayOptions[i] = itsResources.getString(options[i], options[i]);
        }

        return JOptionPane.showOptionDialog(parentComponent, msg, title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, displayOptions, (defaultIndex == -1) ? null : displayOptions[defaultIndex]);
    }

    private void showMessageDialog(Component parentComponent, String text) {
        JOptionPane.showMessageDialog(parentComponent, text);
    }

    /**
     * Every error dialog shares the title looked up under popup.title.error.
     */
    private void showErrorDialog(Component parentComponent, String text) {
        String title = itsResources.getString("popup.title.error");
        JOptionPane.showMessageDialog(parentComponent, text, title, JOptionPane.ERROR_MESSAGE);
    }
}
