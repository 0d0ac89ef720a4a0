/*
 * Supplies Swing key bindings for one component kind per getter. Each getter builds a fresh array
 * of alternating keystroke strings and action names and wraps it in a UIDefaults.LazyInputMap.
 * That wrapper turns the array into an InputMap only when the defaults entry is first resolved.
 * Keystroke strings follow KeyStroke.getKeyStroke syntax, where "meta" is the Command key on
 * macOS, so clipboard, select-all and document-jump shortcuts use Command while "ctrl" letters
 * carry Emacs-style caret moves. The getters share no state and may be called in any order, and an
 * action name only has an effect if the component has an action registered under it.
 */
package com.peldevik.client.gui.lnf.inputmaps;

import javax.swing.UIDefaults;

/**
 * Each method overrides a getter of IInputMap and stands alone: none reads a field, and none uses
 * another getter's array.
 */
public class MacInputMap implements IInputMap {
    /**
     * Binds the space bar to "pressed" on key-down and to "released" on key-up; the "released
     * SPACE" form makes the second binding fire on the key-up event, so a control that defines
     * both actions sees both halves of a press.
     */
    @Override
    public UIDefaults.LazyInputMap getGenericControlInputMap() {
        final Object[] controlMap = {
            "SPACE", "pressed", "released SPACE", "released"
        };
        // LazyInputMap keeps the array until its value is first requested, then reads it two
        // entries at a time as keystroke and action, so the array must hold key, action pairs in
        // that order.
        return new UIDefaults.LazyInputMap(controlMap);
    }

    /**
     * Single-line text-field bindings: with only one line, plain UP and DOWN go to the start and
     * end of the line (caret-begin-line, caret-end-line), while meta UP/DOWN and HOME/END jump to
     * the start and end of the whole text.
     */
    @Override
    public UIDefaults.LazyInputMap getTextFieldInputMap() {
        // Arrows and their keypad twins (KP_) share each action, "ctrl" letters add Emacs-style
        // moves such as ctrl A to line start and ctrl E to line end, "alt" moves by word, and each
        // "shift" variant extends the selection instead of moving the caret. ctrl V here means
        // caret-end and is a separate keystroke from meta V, which pastes, because ctrl and meta
        // are distinct modifiers. ENTER runs notify-field-accept.
        final Object[] textMap = {
            "LEFT", "caret-backward", "KP_LEFT", "caret-backward",
            "ctrl B", "caret-backward",
            "RIGHT", "caret-forward", "KP_RIGHT", "caret-forward",
            "ctrl F", "caret-forward", "meta UP", "caret-begin",
            "meta KP_UP", "caret-begin", "HOME", "caret-begin",
            "ctrl P", "caret-begin", "meta DOWN", "caret-end",
            "meta KP_DOWN", "caret-end", "END", "caret-end",
            "ctrl N", "caret-end", "ctrl V", "caret-end", "UP",
            "caret-begin-line", "KP_UP", "caret-begin-line",
            "meta LEFT", "caret-begin-line",
            "meta KP_LEFT", "caret-begin-line",
            "ctrl A", "caret-begin-line",
            "DOWN", "caret-end-line", "KP_DOWN", "caret-end-line",
            "meta RIGHT", "caret-end-line",
            "meta KP_RIGHT", "caret-end-line", "ctrl E", "caret-end-line",
            "alt LEFT",  "caret-previous-word",
            "alt KP_LEFT", "caret-previous-word",
            "alt RIGHT", "caret-next-word",
            "alt KP_RIGHT", "caret-next-word", "meta C", "copy-to-clipboard",
            "COPY", "copy-to-clipboard", "meta V", "paste-from-clipboard",
            "PASTE", "paste-from-clipboard", "meta X", "cut-to-clipboard",
            "CUT", "cut-to-clipboard",
            "BACK_SPACE", "delete-previous",
            "ctrl H", "delete-previous",
            "DELETE", "delete-next",
            "ctrl D", "delete-next",
            "alt BACK_SPACE", "delete-previous-word",
            "ctrl W", "delete-previous-word",
            "alt DELETE", "delete-next-word",
            "meta A", "select-all", "shift LEFT", "selection-backward",
            "shift KP_LEFT", "selection-backward",
            "shift RIGHT", "selection-forward",
            "shift KP_RIGHT", "selection-forward",
            "shift meta UP", "selection-begin",
            "shift meta KP_UP", "selection-begin",
            "shift HOME", "selection-begin",
            "shift meta DOWN", "selection-end",
            "shift meta KP_DOWN", "selection-end",
            "shift END", "selection-end",
            "shift UP", "selection-begin-line",
            "shift KP_UP", "selection-begin-line",
            "shift meta LEFT", "selection-begin-line",
            "shift meta KP_LEFT", "selection-begin-line",
            "shift DOWN", "selection-end-line",
            "shift KP_DOWN", "selection-end-line",
            "shift meta RIGHT", "selection-end-line",
            "shift meta KP_RIGHT", "selection-end-line",
            "shift alt LEFT", "selection-previous-word",
            "shift alt KP_LEFT", "selection-previous-word",
            "shift alt RIGHT", "selection-next-word",
            "shift alt KP_RIGHT", "selection-next-word",
            "shift PAGE_UP", "selection-page-up",
            "shift PAGE_DOWN", "selection-page-down",
            "shift meta PAGE_UP", "selection-page-left",
            "shift meta PAGE_DOWN", "selection-page-right",
            "meta BACK_SLASH", "unselect", "ENTER", "notify-field-accept"
        };
        // The InputMap is filled in array order with put, so if a keystroke string appeared twice
        // only its last action would remain.
        return new UIDefaults.LazyInputMap(textMap);
    }

    /**
     * Holds the same key-to-action pairs as getTextFieldInputMap, with ctrl P and HOME listed in
     * swapped order, so a password field gets the same caret, clipboard and selection keys as a
     * plain text field.
     */
    @Override
    public UIDefaults.LazyInputMap getPasswordFieldInputMap() {
        // The list is its own copy rather than a reference to the text-field array, so a change to
        // one of the two methods' pairs does not carry over to the other; word moves such as alt
        // LEFT and ctrl W are bound here as well.
        final Object[] passwordMap = {
            "LEFT", "caret-backward",
            "KP_LEFT", "caret-backward", "ctrl B", "caret-backward",
            "RIGHT", "caret-forward", "KP_RIGHT", "caret-forward",
            "ctrl F", "caret-forward", "meta UP", "caret-begin",
            "meta KP_UP", "caret-begin", "ctrl P", "caret-begin",
            "HOME", "caret-begin", "meta DOWN", "caret-end",
            "meta KP_DOWN", "caret-end", "END", "caret-end",
            "ctrl N", "caret-end", "ctrl V", "caret-end", "UP",
            "caret-begin-line", "KP_UP", "caret-begin-line",
            "meta LEFT", "caret-begin-line",
            "meta KP_LEFT", "caret-begin-line",
            "ctrl A", "caret-begin-line",
            "DOWN", "caret-end-line", "KP_DOWN", "caret-end-line",
            "meta RIGHT", "caret-end-line",
            "meta KP_RIGHT", "caret-end-line",
            "ctrl E", "caret-end-line", "alt LEFT",
            "caret-previous-word", "alt KP_LEFT",
            "caret-previous-word", "alt RIGHT", "caret-next-word",
            "alt KP_RIGHT", "caret-next-word",
            "meta C", "copy-to-clipboard",
            "COPY", "copy-to-clipboard",
            "meta V", "paste-from-clipboard",
            "PASTE", "paste-from-clipboard",
            "meta X", "cut-to-clipboard", "CUT", "cut-to-clipboard",
            "BACK_SPACE", "delete-previous",
            "ctrl H", "delete-previous", "DELETE", "delete-next",
            "ctrl D", "delete-next",
            "alt BACK_SPACE", "delete-previous-word",
            "ctrl W", "delete-previous-word",
            "alt DELETE", "delete-next-word", "meta A", "select-all",
            "shift LEFT", "selection-backward",
            "shift KP_LEFT", "selection-backward",
            "shift RIGHT", "selection-forward",
            "shift KP_RIGHT", "selection-forward",
            "shift meta UP", "selection-begin",
            "shift meta KP_UP", "selection-begin",
            "shift HOME", "selection-begin",
            "shift meta DOWN", "selection-end",
            "shift meta KP_DOWN", "selection-end",
            "shift END", "selection-end",
            "shift UP", "selection-begin-line",
            "shift KP_UP", "selection-begin-line",
            "shift meta LEFT", "selection-begin-line",
            "shift meta KP_LEFT", "selection-begin-line",
            "shift DOWN", "selection-end-line",
            "shift KP_DOWN", "selection-end-line",
            "shift meta RIGHT", "selection-end-line",
            "shift meta KP_RIGHT", "selection-end-line",
            "shift alt LEFT", "selection-previous-word",
            "shift alt KP_LEFT", "selection-previous-word",
            "shift alt RIGHT", "selection-next-word",
            "shift alt KP_RIGHT", "selection-next-word",
            "shift PAGE_UP", "selection-page-up",
            "shift PAGE_DOWN", "selection-page-down",
            "shift meta PAGE_UP", "selection-page-left",
            "shift meta PAGE_DOWN", "selection-page-right",
            "meta BACK_SLASH", "unselect", "ENTER", "notify-field-accept"
        };
        return new UIDefaults.LazyInputMap(passwordMap);
    }

    /**
     * Multi-line bindings differ from the field maps in several keys. Plain UP/DOWN and ctrl
     * P/ctrl N move the caret between lines (caret-up, caret-down) instead of to the line ends.
     * PAGE_UP and PAGE_DOWN page through the text, and ctrl V is bound to page-down.
     */
    @Override
    public UIDefaults.LazyInputMap getMultilineFieldInputMap() {
        // shift UP/DOWN extend the selection by one line (selection-up/down), and shift alt
        // UP/DOWN extend it to a paragraph edge. ENTER runs insert-break rather than
        // notify-field-accept, and TAB runs insert-tab, so both keys edit the text.
        final Object[] multilineMap = {
            "LEFT", "caret-backward", "KP_LEFT", "caret-backward",
            "ctrl B", "caret-backward",
            "RIGHT", "caret-forward", "KP_RIGHT", "caret-forward",
            "ctrl F", "caret-forward", "meta UP", "caret-begin",
            "meta KP_UP", "caret-begin", "HOME", "caret-begin",
            "meta DOWN", "caret-end", "meta KP_DOWN", "caret-end",
            "END", "caret-end",
            "meta LEFT", "caret-begin-line",
            "meta KP_LEFT", "caret-begin-line",
            "ctrl A", "caret-begin-line",
            "meta RIGHT", "caret-end-line",
            "meta KP_RIGHT", "caret-end-line", "ctrl E", "caret-end-line",
            "alt LEFT", "caret-previous-word", "alt KP_LEFT", "caret-previous-word",
            "alt RIGHT", "caret-next-word", "alt KP_RIGHT", "caret-next-word",
            "UP", "caret-up", "KP_UP", "caret-up", "ctrl P", "caret-up",
            "DOWN", "caret-down", "KP_DOWN", "caret-down", "ctrl N", "caret-down",
            "PAGE_UP", "page-up",
            "PAGE_DOWN", "page-down",
            "ctrl V", "page-down",
            "meta C", "copy-to-clipboard",
            "COPY", "copy-to-clipboard",
            "meta V", "paste-from-clipboard",
            "PASTE", "paste-from-clipboard",
            "meta X", "cut-to-clipboard",
            "CUT", "cut-to-clipboard",
            "BACK_SPACE", "delete-previous",
            "ctrl H", "delete-previous",
            "DELETE", "delete-next",
            "ctrl D", "delete-next",
            "alt BACK_SPACE", "delete-previous-word",
            "ctrl W", "delete-previous-word",
            "alt DELETE", "delete-next-word",
            "meta A", "select-all",
            "shift LEFT", "selection-backward",
            "shift KP_LEFT", "selection-backward",
            "shift RIGHT", "selection-forward",
            "shift KP_RIGHT", "selection-forward",
            "shift meta UP", "selection-begin",
            "shift meta KP_UP", "selection-begin",
            "shift HOME", "selection-begin",
            "shift meta DOWN", "selection-end",
            "shift meta KP_DOWN", "selection-end",
            "shift END", "selection-end",
            "shift UP", "selection-up",
            "shift KP_UP", "selection-up",
            "shift DOWN", "selection-down",
            "shift KP_DOWN", "selection-down",
            "shift meta LEFT", "selection-begin-line",
            "shift meta KP_LEFT", "selection-begin-line",
            "shift meta RIGHT", "selection-end-line",
            "shift meta KP_RIGHT", "selection-end-line",
            "shift alt LEFT", "selection-previous-word",
            "shift alt KP_LEFT", "selection-previous-word",
            "shift alt RIGHT", "selection-next-word",
            "shift alt KP_RIGHT", "selection-next-word",
            "shift alt UP", "selection-begin-paragraph",
            "shift alt KP_UP", "selection-begin-paragraph",
            "shift alt DOWN", "selection-end-paragraph",
            "shift alt KP_DOWN", "selection-end-paragraph",
            "shift PAGE_UP", "selection-page-up",
            "shift PAGE_DOWN", "selection-page-down",
            "shift meta PAGE_UP", "selection-page-left",
            "shift meta PAGE_DOWN", "selection-page-right",
            "meta BACK_SLASH", "unselect", "ENTER", "insert-break", "TAB", "insert-tab"
        };
        return new UIDefaults.LazyInputMap(multilineMap);
    }

    /**
     * ESCAPE hides the popup, ENTER runs enterPressed, SPACE runs spacePopup, and UP/DOWN with
     * their keypad twins step to the previous or next item. PAGE_UP, PAGE_DOWN, HOME and END are
     * bound to the matching PassThrough action names.
     */
    @Override
    public UIDefaults.LazyInputMap getComboBoxAncestorInputMap() {
        // Built with an explicit new Object[] rather than the brace-only form used elsewhere; both
        // forms create the same kind of array.
        Object[] macComboBoxAncsesotr = new Object[] {
            "ESCAPE", "hidePopup", "ENTER", "enterPressed",
            "PAGE_UP", "pageUpPassThrough", "PAGE_DOWN", "pageDownPassThrough",
            "HOME", "homePassThrough", "END", "endPassThrough",
            "UP", "selectPrevious", "KP_UP", "selectPrevious",
            "DOWN", "selectNext", "KP_DOWN", "selectNext",
            "SPACE", "spacePopup"
        };
        return new UIDefaults.LazyInputMap(macComboBoxAncsesotr);
    }

    /**
     * Arrow keys and keypad arrows run navigateLeft, navigateRight, navigateUp and navigateDown,
     * covering all four directions, and ctrl DOWN or ctrl KP_DOWN runs
     * requestFocusForVisibleComponent.
     */
    @Override
    public UIDefaults.LazyInputMap getTabbedPaneInputMap() {
        // The trailing comma after the last pair is legal in a Java array initializer and adds no
        // element, so the array still holds 20 items, which is ten pairs.
        Object[] tabPane = new Object[] {
            "LEFT", "navigateLeft",
            "KP_LEFT", "navigateLeft",
            "RIGHT", "navigateRight",
            "KP_RIGHT", "navigateRight",
            "UP", "navigateUp",
            "KP_UP", "navigateUp",
            "DOWN", "navigateDown",
            "KP_DOWN", "navigateDown",
            "ctrl DOWN", "requestFocusForVisibleComponent",
            "ctrl KP_DOWN", "requestFocusForVisibleComponent",
        };
        return new UIDefaults.LazyInputMap(tabPane);
    }

    /**
     * ctrl PAGE_UP and ctrl PAGE_DOWN run navigatePageUp and navigatePageDown, and UP or KP_UP
     * runs requestFocus; the array holds four pairs, with the trailing comma adding nothing.
     */
    @Override
    public UIDefaults.LazyInputMap getTabbedPaneAncestorInputMap() {
        Object[] tabbedAnac = new Object[] {
            "ctrl PAGE_UP", "navigatePageUp",
            "ctrl PAGE_DOWN", "navigatePageDown",
            "UP", "requestFocus",
            "KP_UP", "requestFocus",
        };
        return new UIDefaults.LazyInputMap(tabbedAnac);
    }

    /**
     * HOME and END select the first and last row, LEFT and RIGHT step between columns, and each
     * shift form extends the selection. Unshifted PAGE_UP/PAGE_DOWN have no binding here; only the
     * shifted pair scrolls while extending the selection.
     */
    @Override
    public UIDefaults.LazyInputMap getListInputMap() {
        // Each clipboard action is bound twice, once to the meta chord and once to the dedicated
        // COPY, CUT or PASTE key, so either key reaches the same action name.
        final Object[] listMap = {
            "UP", "selectPreviousRow",
            "KP_UP", "selectPreviousRow",
            "DOWN", "selectNextRow",
            "KP_DOWN", "selectNextRow",
            "LEFT", "selectPreviousColumn",
            "KP_LEFT", "selectPreviousColumn",
            "RIGHT", "selectNextColumn",
            "KP_RIGHT", "selectNextColumn",
            "HOME", "selectFirstRow",
            "END", "selectLastRow",
            "meta C", "copy",
            "COPY", "copy",
            "meta X", "cut",
            "CUT", "cut",
            "meta V", "paste",
            "PASTE", "paste",
            "shift UP", "selectPreviousRowExtendSelection",
            "shift KP_UP", "selectPreviousRowExtendSelection",
            "shift DOWN", "selectNextRowExtendSelection",
            "shift KP_DOWN", "selectNextRowExtendSelection",
            "shift LEFT", "selectPreviousColumnExtendSelection",
            "shift KP_LEFT", "selectPreviousColumnExtendSelection",
            "shift RIGHT", "selectNextColumnExtendSelection",
            "shift KP_RIGHT", "selectNextColumnExtendSelection",
            "shift HOME", "selectFirstRowExtendSelection",
            "shift END", "selectLastRowExtendSelection",
            "shift PAGE_UP", "scrollUpExtendSelection",
            "shift PAGE_DOWN", "scrollDownExtendSelection",
            "meta A", "selectAll"
        };
        return new UIDefaults.LazyInputMap(listMap);
    }

    /**
     * An empty array yields a LazyInputMap whose resolved InputMap holds no bindings, because the
     * pair loop runs zero times; scroll bars get no keys from this map.
     */
    @Override
    public UIDefaults.LazyInputMap getScrollBarAncestorInputMap() {
        Object[] scrollBar = new Object[] {};
        return new UIDefaults.LazyInputMap(scrollBar);
    }

    /**
     * Each arrow key scrolls one unit in its direction. PAGE_UP/PAGE_DOWN run scrollUp and
     * scrollDown, and HOME/END run scrollHome and scrollEnd; no modifier combinations are bound.
     */
    @Override
    public UIDefaults.LazyInputMap getScrollPaneAncestorInputMap() {
        final Object[] scrollPaneMap = {
            "LEFT", "unitScrollLeft",
            "KP_LEFT", "unitScrollLeft",
            "RIGHT", "unitScrollRight",
            "KP_RIGHT", "unitScrollRight",
            "UP", "unitScrollUp",
            "KP_UP", "unitScrollUp",
            "DOWN", "unitScrollDown",
            "KP_DOWN", "unitScrollDown",
            "PAGE_UP", "scrollUp",
            "PAGE_DOWN", "scrollDown",
            "HOME", "scrollHome",
            "END", "scrollEnd"
        };
        return new UIDefaults.LazyInputMap(scrollPaneMap);
    }

    /**
     * Both LEFT and DOWN run negativeUnitIncrement, and both RIGHT and UP run
     * positiveUnitIncrement. For example, pressing DOWN on a slider laid out left to right still
     * steps it the same way as LEFT. PAGE_DOWN and PAGE_UP step by a block, and HOME and END run
     * minScroll and maxScroll.
     */
    @Override
    public UIDefaults.LazyInputMap getSliderInputMap() {
        final Object[] sliderMap = {
            "LEFT", "negativeUnitIncrement",
            "KP_LEFT", "negativeUnitIncrement",
            "DOWN", "negativeUnitIncrement",
            "KP_DOWN", "negativeUnitIncrement",
            "PAGE_DOWN", "negativeBlockIncrement",
            "HOME", "minScroll",
            "RIGHT", "positiveUnitIncrement",
            "KP_RIGHT", "positiveUnitIncrement",
            "UP", "positiveUnitIncrement",
            "KP_UP", "positiveUnitIncrement",
            "PAGE_UP", "positiveBlockIncrement",
            "END", "maxScroll"
        };
        return new UIDefaults.LazyInputMap(sliderMap);
    }

    /**
     * LEFT and RIGHT run collapse and expand, and their shift and ctrl forms are bound to the same
     * two actions, so holding either modifier does not change the result. Only shift UP/DOWN
     * extend the selection, and this map has no HOME, END or page bindings.
     */
    @Override
    public UIDefaults.LazyInputMap getTreeInputMap() {
        final Object[] treeMap = {
            "UP", "selectPrevious",
            "KP_UP", "selectPrevious",
            "DOWN", "selectNext",
            "KP_DOWN", "selectNext",
            "LEFT", "collapse",
            "KP_LEFT", "collapse",
            "shift LEFT", "collapse",
            "shift KP_LEFT", "collapse",
            "ctrl LEFT", "collapse",
            "ctrl KP_LEFT", "collapse",
            "RIGHT", "expand",
            "KP_RIGHT", "expand",
            "shift RIGHT", "expand",
            "shift KP_RIGHT", "expand",
            "ctrl RIGHT", "expand",
            "ctrl KP_RIGHT", "expand",
            "shift UP", "selectPreviousExtendSelection",
            "shift KP_UP", "selectPreviousExtendSelection",
            "shift DOWN", "selectNextExtendSelection",
            "shift KP_DOWN", "selectNextExtendSelection",
            "meta A", "selectAll",
            "meta C", "copy",
            "COPY", "copy",
            "meta X", "cut",
            "CUT", "cut",
            "meta V", "paste",
            "PASTE", "paste"
        };
        return new UIDefaults.LazyInputMap(treeMap);
    }

    @Override
    public UIDefaults.LazyInputMap getTreeAncestorInputMap() {
        // A single ESCAPE-to-cancel pair; the trailing comma adds no element.
        final Object[] treeAnsMap = {
            "ESCAPE", "cancel",
        };
        return new UIDefaults.LazyInputMap(treeAnsMap);
    }

    /**
     * ENTER moves to the cell in the next row and TAB to the cell in the next column, with shift
     * reversing each. Unlike the list map, HOME and END here go to the first and last column
     * rather than row, and unshifted PAGE_UP/PAGE_DOWN run scrollUpChangeSelection and
     * scrollDownChangeSelection.
     */
    @Override
    public UIDefaults.LazyInputMap getTableAncestorInputMap() {
        // alt TAB and shift alt TAB both run focusHeader, so either direction reaches the header.
        // ESCAPE runs cancel next to the navigation, selection and clipboard keys.
        final Object[] tableAncsMap = {
            "UP", "selectPreviousRow",
            "KP_UP", "selectPreviousRow",
            "DOWN", "selectNextRow",
            "KP_DOWN", "selectNextRow",
            "LEFT", "selectPreviousColumn",
            "KP_LEFT", "selectPreviousColumn",
            "RIGHT", "selectNextColumn",
            "KP_RIGHT", "selectNextColumn",
            "HOME", "selectFirstColumn",
            "END", "selectLastColumn",
            "shift ENTER", "selectPreviousRowCell",
            "ENTER", "selectNextRowCell",
            "shift TAB", "selectPreviousColumnCell",
            "TAB", "selectNextColumnCell",
            "PAGE_UP", "scrollUpChangeSelection",
            "PAGE_DOWN", "scrollDownChangeSelection",
            "shift UP", "selectPreviousRowExtendSelection",
            "shift KP_UP", "selectPreviousRowExtendSelection",
            "shift DOWN", "selectNextRowExtendSelection",
            "shift KP_DOWN", "selectNextRowExtendSelection",
            "shift LEFT", "selectPreviousColumnExtendSelection",
            "shift KP_LEFT", "selectPreviousColumnExtendSelection",
            "shift RIGHT", "selectNextColumnExtendSelection",
            "shift KP_RIGHT", "selectNextColumnExtendSelection",
            "shift HOME", "selectFirstColumnExtendSelection",
            "shift END", "selectLastColumnExtendSelection",
            "shift PAGE_UP", "scrollUpExtendSelection",
            "shift PAGE_DOWN", "scrollDownExtendSelection",
            "meta A", "selectAll",
            "meta C", "copy",
            "COPY", "copy",
            "meta X", "cut",
            "CUT", "cut",
            "meta V", "paste",
            "PASTE", "paste",
            "ESCAPE", "cancel",
            "alt TAB", "focusHeader",
            "shift alt TAB", "focusHeader"
        };
        return new UIDefaults.LazyInputMap(tableAncsMap);
    }
}
