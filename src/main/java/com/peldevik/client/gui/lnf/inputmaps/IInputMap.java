/*
 * Contract for supplying key-binding maps for each Swing component type. Each map is returned as a
 * UIDefaults.LazyInputMap, so its bindings are built only when the defaults entry is first read.
 * Implementations can provide different binding sets behind the same getters, and the ancestor
 * variants supply separate maps beside the direct ones for combo boxes, tabbed panes, scroll bars,
 * scroll panes, trees and tables.
 */
package com.peldevik.client.gui.lnf.inputmaps;

import javax.swing.UIDefaults;

public interface IInputMap
{
    public UIDefaults.LazyInputMap getGenericControlInputMap();
    public UIDefaults.LazyInputMap getTextFieldInputMap();
    public UIDefaults.LazyInputMap getPasswordFieldInputMap();
    public UIDefaults.LazyInputMap getMultilineFieldInputMap();
    public UIDefaults.LazyInputMap getComboBoxAncestorInputMap();
    public UIDefaults.LazyInputMap getTabbedPaneInputMap();
    public UIDefaults.LazyInputMap getTabbedPaneAncestorInputMap();
    public UIDefaults.LazyInputMap getListInputMap();
    public UIDefaults.LazyInputMap getScrollBarAncestorInputMap();
    public UIDefaults.LazyInputMap getScrollPaneAncestorInputMap();
    public UIDefaults.LazyInputMap getSliderInputMap();
    public UIDefaults.LazyInputMap getTreeInputMap();
    public UIDefaults.LazyInputMap getTreeAncestorInputMap();
    public UIDefaults.LazyInputMap getTableAncestorInputMap();
}
