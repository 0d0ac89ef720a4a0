/*
 * Declares the popup operations the client GUI relies on: plain and error message dialogs, with
 * and without an explicit parent component, an error dialog offering a caller-supplied list of
 * choices, and two confirmation dialogs that answer with a boolean.
 */
package com.peldevik.client.gui.components.popups;

import java.awt.Component;

public interface IPopupMessageDisplayer {

    void showPopup(String messageKey);
    void showPopup(String message, String title);
    void showPopup(Component parentComponent, String messageKey);
    void showPopup(Component parentComponent, String message, String title);

    void showErrorPopup(String messageKey);
    void showErrorPopup(String message, String title);
    void showErrorPopup(Component parentComponent, String messageKey);
    void showErrorPopup(Component parentComponent, String message, String title);
    /**
     * Returns an int so the caller can tell which of the supplied options the user picked.
     */
    int showErrorOptionPopup(Component parentComponent, String messageKey, String[] options);
    int showErrorOptionPopup(Component parentComponent, String messageKey, String[] options, int defaultIndex);

    boolean showOkCancel(Component parentComponent, String msg, String title);
    boolean showYesNoPopup(Component parentComponent, String msg, String title);
}
