/*
 * Supplies Swing keyboard bindings for a look and feel. Each method builds a flat array in which a
 * keystroke string such as "shift ctrl LEFT" is followed by an action name, and wraps it in a
 * UIDefaults.LazyInputMap. When UIDefaults resolves the lazy value, the strings become KeyStrokes
 * in an InputMap, and at key time the action name is looked up in the component's ActionMap. No
 * state is shared, so the methods can be called in any order. Maps cover generic controls,
 * single-line, password and multi-line text, combo boxes, tabbed panes, lists, scroll bars, scroll
 * panes, sliders, trees and tables.
 */
package com.peldevik.client.gui.lnf.inputmaps;

import javax.swing.UIDefaults;

/**
 * Implements the IInputMap accessors with fixed tables and no fields, so one instance can serve
 * every caller. Nothing is cached between calls, so two calls to the same method return distinct
 * LazyInputMap objects, each holding its own newly built array.
 */
public class NormalInputMap implements IInputMap {

    /**
     * Binds SPACE twice. The bare "SPACE" means the key press and fires "pressed", while "released
     * SPACE" fires "released" when the key comes up, so the control sees both halves of the
     * keystroke. Removing the second pair would leave only the press bound.
     */
    public UIDefaults.LazyInputMap getGenericControlInputMap() {
        // The array must keep strict key-then-action pairs, because the lazy map reads it two
        // entries at a time. The trailing comma after the last pair is legal Java and adds no
        // element, so this array holds exactly four entries, two pairs.
        Object[] bindings = new Object[]{
                "SPACE", "pressed",
                "released SPACE", "released",
        };
        // The keystroke strings are not parsed here. LazyInputMap keeps the array and turns it
        // into an InputMap only when UIDefaults first resolves the value, so a misspelt key name
        // is not caught by this call.
        return new UIDefaults.LazyInputMap(bindings);
    }

    /**
     * Builds the single-line text map. Each navigation key is paired with its keypad twin (LEFT
     * with KP_LEFT), and a shift prefix turns each caret move into the matching selection move.
     * Every clipboard action has three triggers: the ctrl letter, the INSERT or shift DELETE form,
     * and the dedicated COPY, PASTE or CUT key.
     */
    public UIDefaults.LazyInputMap getTextFieldInputMap() {
        // ENTER maps to "notify-field-accept", so this field reports an accept instead of
        // inserting a line break as the multi-line map does, and TAB is not bound at all. ctrl H
        // is a third way to delete the previous character besides BACK_SPACE and shift BACK_SPACE.
        Object[] bindings = new Object[]{
                "LEFT", "caret-backward",
                "KP_LEFT", "caret-backward",
                "RIGHT", "caret-forward",
                "KP_RIGHT", "caret-forward",
                "HOME", "caret-begin-line",
                "END", "caret-end-line",

                "ctrl LEFT", "caret-previous-word",
                "ctrl KP_LEFT", "caret-previous-word",
                "ctrl RIGHT", "caret-next-word",
                "ctrl KP_RIGHT", "caret-next-word",

                "ctrl C", "copy-to-clipboard",
                "ctrl INSERT", "copy-to-clipboard",
                "COPY", "copy-to-clipboard",
                "ctrl V", "paste-from-clipboard",
                "shift INSERT", "paste-from-clipboard",
                "PASTE", "paste-from-clipboard",
                "ctrl X", "cut-to-clipboard",
                "shift DELETE", "cut-to-clipboard",
                "CUT", "cut-to-clipboard",

                "BACK_SPACE", "delete-previous",
                "shift BACK_SPACE", "delete-previous",
                "ctrl H", "delete-previous",
                "DELETE", "delete-next",
                "ctrl BACK_SPACE", "delete-previous-word",
                "ctrl DELETE", "delete-next-word",

                "ctrl A", "select-all",
                "shift LEFT", "selection-backward",
                "shift KP_LEFT", "selection-backward",
                "shift RIGHT", "selection-forward",
                "shift KP_RIGHT", "selection-forward",
                
                "shift HOME", "selection-begin-line",
                "shift END", "selection-end-line",

                "shift ctrl LEFT", "selection-previous-word",
                "shift ctrl KP_LEFT", "selection-previous-word",
                "shift ctrl RIGHT", "selection-next-word",
                "shift ctrl KP_RIGHT", "selection-next-word",

                "ctrl BACK_SLASH", "unselect",
                "ENTER", "notify-field-accept",
                "shift ctrl O", "toggle-componentOrientation"
        };
        return new UIDefaults.LazyInputMap(bindings);
    }

    /**
     * Mirrors the text-field map except for word handling. ctrl LEFT and ctrl RIGHT, with their
     * keypad forms, jump to the start or end of the line instead of the previous or next word, and
     * shift ctrl selects to those same ends. There are no delete-previous-word or delete-next-word
     * entries. For example, with the caret in the middle of the value, ctrl LEFT lands at the line
     * start rather than at a word boundary.
     */
    public UIDefaults.LazyInputMap getPasswordFieldInputMap() {
        Object[] bindings = new Object[]{
                "LEFT", "caret-backward",
                "KP_LEFT", "caret-backward",
                "RIGHT", "caret-forward",
                "KP_RIGHT", "caret-forward",
                "HOME", "caret-begin-line",

                "ctrl LEFT", "caret-begin-line",
                "ctrl KP_LEFT", "caret-begin-line",
                "END", "caret-end-line",

                "ctrl RIGHT", "caret-end-line",
                "ctrl KP_RIGHT", "caret-end-line",

                "ctrl C", "copy-to-clipboard",
                "ctrl INSERT", "copy-to-clipboard",
                "COPY", "copy-to-clipboard",
                "ctrl V", "paste-from-clipboard",
                "shift INSERT", "paste-from-clipboard",
                "PASTE", "paste-from-clipboard",
                "ctrl X", "cut-to-clipboard",
                "shift DELETE", "cut-to-clipboard",
                "CUT", "cut-to-clipboard",

                "BACK_SPACE", "delete-previous",
                "shift BACK_SPACE", "delete-previous",
                "ctrl H", "delete-previous",
                "DELETE", "delete-next",

                "ctrl A", "select-all",
                "shift LEFT", "selection-backward",
                "shift KP_LEFT", "selection-backward",
                "shift RIGHT", "selection-forward",
                "shift KP_RIGHT", "selection-forward",

                "shift HOME", "selection-begin-line",
                "shift ctrl LEFT", "selection-begin-line",
                "shift ctrl KP_LEFT", "selection-begin-line",

                "shift END", "selection-end-line",
                "shift ctrl RIGHT", "selection-end-line",
                "shift ctrl KP_RIGHT", "selection-end-line",

                "shift PAGE_UP", "selection-page-up",

                "ctrl BACK_SLASH", "unselect",
                "ENTER", "notify-field-accept",
                "shift ctrl O", "toggle-componentOrientation"
        };
        return new UIDefaults.LazyInputMap(bindings);
    }

    /**
     * Adds vertical movement to the text bindings. UP, DOWN, PAGE_UP and PAGE_DOWN move the caret
     * by line or by page. ctrl HOME and ctrl END reach the start and end of the whole document,
     * while plain HOME and END stay within the current line. shift ctrl PAGE_UP and shift ctrl
     * PAGE_DOWN select a page left or right.
     */
    public UIDefaults.LazyInputMap getMultilineFieldInputMap() {
        // ENTER is bound to "insert-break" and TAB to "insert-tab", so both keys insert into the
        // text. This differs from the single-line map, where ENTER notifies an accept and TAB has
        // no entry.
        Object[] bindings = new Object[]{
                "LEFT", "caret-backward",
                "KP_LEFT", "caret-backward",
                "RIGHT", "caret-forward",
                "KP_RIGHT", "caret-forward",

                "ctrl HOME", "caret-begin",
                "ctrl END", "caret-end",

                "HOME", "caret-begin-line",
                "END", "caret-end-line",

                "ctrl LEFT", "caret-previous-word",
                "ctrl KP_LEFT", "caret-previous-word",
                "ctrl RIGHT", "caret-next-word",
                "ctrl KP_RIGHT", "caret-next-word",

                "UP", "caret-up",
                "KP_UP", "caret-up",
                "DOWN", "caret-down",
                "KP_DOWN", "caret-down",

                "PAGE_UP", "page-up",
                "PAGE_DOWN", "page-down",

                "ctrl C", "copy-to-clipboard",
                "ctrl INSERT", "copy-to-clipboard",
                "COPY", "copy-to-clipboard",
                "ctrl V", "paste-from-clipboard",
                "shift INSERT", "paste-from-clipboard",
                "PASTE", "paste-from-clipboard",
                "ctrl X", "cut-to-clipboard",
                "shift DELETE", "cut-to-clipboard",
                "CUT", "cut-to-clipboard",

                "BACK_SPACE", "delete-previous",
                "shift BACK_SPACE", "delete-previous",
                "ctrl H", "delete-previous",
                "DELETE", "delete-next",

                "ctrl BACK_SPACE", "delete-previous-word",
                "ctrl DELETE", "delete-next-word",

                "ctrl A", "select-all",
                "shift LEFT", "selection-backward",
                "shift KP_LEFT", "selection-backward",
                "shift RIGHT", "selection-forward",
                "shift KP_RIGHT", "selection-forward",

                "shift ctrl HOME", "selection-begin",
                "shift ctrl END", "selection-end",

                "shift UP", "selection-up",
                "shift KP_UP", "selection-up",
                "shift DOWN", "selection-down",
                "shift KP_DOWN", "selection-down",
                "shift HOME", "selection-begin-line",
                "shift END", "selection-end-line",

                "shift ctrl LEFT", "selection-previous-word",
                "shift ctrl KP_LEFT", "selection-previous-word",
                "shift ctrl RIGHT", "selection-next-word",
                "shift ctrl KP_RIGHT", "selection-next-word",

                "shift PAGE_UP", "selection-page-up",
                "shift PAGE_DOWN", "selection-page-down",

                "shift ctrl PAGE_UP", "selection-page-left",
                "shift ctrl PAGE_DOWN", "selection-page-right",

                "ctrl BACK_SLASH", "unselect",
                "ENTER", "insert-break",
                "TAB", "insert-tab",
                "shift ctrl O", "toggle-componentOrientation"
        };
        return new UIDefaults.LazyInputMap(bindings);
    }

    /**
     * ESCAPE goes to hidePopup and ENTER to enterPressed. UP and DOWN, with their keypad forms,
     * step the selection, SPACE goes to spacePopup, and alt with either vertical arrow toggles the
     * popup. PAGE_UP, PAGE_DOWN, HOME and END are bound to the pass-through actions rather than to
     * selection moves.
     */
    public UIDefaults.LazyInputMap getComboBoxAncestorInputMap() {
        Object[] acMapBindings = new Object[]{
                "ESCAPE", "hidePopup",
                "ENTER", "enterPressed",
                "PAGE_UP", "pageUpPassThrough",
                "PAGE_DOWN", "pageDownPassThrough",
                "HOME", "homePassThrough",
                "END", "endPassThrough",
                "UP", "selectPrevious",
                "KP_UP", "selectPrevious",
                "DOWN", "selectNext",
                "KP_DOWN", "selectNext",
                "SPACE", "spacePopup",
                "alt UP", "togglePopup",
                "alt KP_UP", "togglePopup",
                "alt DOWN", "togglePopup",
                "alt KP_DOWN", "togglePopup"
        };
        return new UIDefaults.LazyInputMap(acMapBindings);
    }


    /**
     * Arrow keys in all four directions navigate between tabs, each with its keypad twin, and ctrl
     * DOWN goes to requestFocusForVisibleComponent. The matching ctrl UP entry, bound to
     * requestFocus, is in getTabbedPaneAncestorInputMap, so changing one of the pair means
     * checking the other map.
     */
    public UIDefaults.LazyInputMap getTabbedPaneInputMap() {
        Object[] bindings = new Object[]{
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
        return new UIDefaults.LazyInputMap(bindings);
    }

    /**
     * Binds ctrl PAGE_UP and ctrl PAGE_DOWN to navigatePageUp and navigatePageDown, and ctrl UP
     * with its keypad form to requestFocus. None of these four strokes also appears in
     * getTabbedPaneInputMap, so the two maps do not compete for a key.
     */
    public UIDefaults.LazyInputMap getTabbedPaneAncestorInputMap() {
        Object[] ancestorTPBindings = new Object[]{
                "ctrl PAGE_UP", "navigatePageUp",
                "ctrl PAGE_DOWN", "navigatePageDown",
                "ctrl UP", "requestFocus",
                "ctrl KP_UP", "requestFocus",
        };
        return new UIDefaults.LazyInputMap(ancestorTPBindings);
    }

    /**
     * Builds the list map in layers for each direction. A plain arrow moves the selection, a shift
     * arrow extends it, and a ctrl arrow goes to a ChangeLead action. shift ctrl is bound to the
     * same extend action as shift alone: shift ctrl DOWN and shift DOWN both fire
     * selectNextRowExtendSelection, so nothing distinguishes the two.
     */
    public UIDefaults.LazyInputMap getListInputMap() {
        // The four SPACE strokes match those in the tree and table maps: plain adds to the
        // selection, shift goes to extendTo, shift ctrl to moveSelectionTo and ctrl to
        // toggleAndAnchor. Both ctrl A and ctrl SLASH select all, and ctrl BACK_SLASH clears the
        // selection.
        Object[] fileListBindings = new Object[]{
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

                "ctrl C", "copy",
                "ctrl INSERT", "copy",
                "COPY", "copy",
                "ctrl X", "cut",
                "shift DELETE", "cut",
                "CUT", "cut",
                "ctrl V", "paste",
                "shift INSERT", "paste",
                "PASTE", "paste",

                "shift UP", "selectPreviousRowExtendSelection",
                "shift KP_UP", "selectPreviousRowExtendSelection",
                "shift ctrl UP", "selectPreviousRowExtendSelection",
                "shift ctrl KP_UP", "selectPreviousRowExtendSelection",
                "shift DOWN", "selectNextRowExtendSelection",
                "shift KP_DOWN", "selectNextRowExtendSelection",
                "shift ctrl DOWN", "selectNextRowExtendSelection",
                "shift ctrl KP_DOWN", "selectNextRowExtendSelection",
                "shift HOME", "selectFirstRowExtendSelection",
                "shift ctrl HOME", "selectFirstRowExtendSelection",
                "shift END", "selectLastRowExtendSelection",
                "shift ctrl END", "selectLastRowExtendSelection",
                "ctrl UP", "selectPreviousRowChangeLead",
                "ctrl KP_UP", "selectPreviousRowChangeLead",
                "ctrl DOWN", "selectNextRowChangeLead",
                "ctrl KP_DOWN", "selectNextRowChangeLead",
                "ctrl HOME", "selectFirstRowChangeLead",
                "ctrl END", "selectLastRowChangeLead",

                "shift LEFT", "selectPreviousColumnExtendSelection",
                "shift KP_LEFT", "selectPreviousColumnExtendSelection",
                "shift ctrl LEFT", "selectPreviousColumnExtendSelection",
                "shift ctrl KP_LEFT", "selectPreviousColumnExtendSelection",
                "shift RIGHT", "selectNextColumnExtendSelection",
                "shift KP_RIGHT", "selectNextColumnExtendSelection",
                "shift ctrl RIGHT", "selectNextColumnExtendSelection",
                "shift ctrl KP_RIGHT", "selectNextColumnExtendSelection",
                "ctrl LEFT", "selectPreviousColumnChangeLead",
                "ctrl KP_LEFT", "selectPreviousColumnChangeLead",
                "ctrl RIGHT", "selectNextColumnChangeLead",
                "ctrl KP_RIGHT", "selectNextColumnChangeLead",

                "shift PAGE_UP", "scrollUpExtendSelection",
                "shift ctrl PAGE_UP", "scrollUpExtendSelection",
                "shift PAGE_DOWN", "scrollDownExtendSelection",
                "shift ctrl PAGE_DOWN", "scrollDownExtendSelection",

                "ctrl A", "selectAll",
                "ctrl SLASH", "selectAll",
                "ctrl BACK_SLASH", "clearSelection",

                "SPACE", "addToSelection",
                "shift SPACE", "extendTo",
                "shift ctrl SPACE", "moveSelectionTo",
                "ctrl SPACE", "toggleAndAnchor",
        };
        return new UIDefaults.LazyInputMap(fileListBindings);
    }

    /**
     * Horizontal and vertical arrows share actions, so LEFT and UP both decrease by one unit and
     * RIGHT and DOWN both increase. PAGE_UP and PAGE_DOWN move by a block, and HOME and END jump
     * to the minimum and maximum. Unlike the slider map below, UP here is the negative direction.
     */
    public UIDefaults.LazyInputMap getScrollBarAncestorInputMap() {
        Object[] scrollBarBindings = new Object[]{
                "LEFT", "negativeUnitIncrement",
                "KP_LEFT", "negativeUnitIncrement",
                "UP", "negativeUnitIncrement",
                "KP_UP", "negativeUnitIncrement",
                "PAGE_UP", "negativeBlockIncrement",
                "HOME", "minScroll",
                "RIGHT", "positiveUnitIncrement",
                "KP_RIGHT", "positiveUnitIncrement",
                "DOWN", "positiveUnitIncrement",
                "KP_DOWN", "positiveUnitIncrement",
                "PAGE_DOWN", "positiveBlockIncrement",
                "END", "maxScroll"
        };
        return new UIDefaults.LazyInputMap(scrollBarBindings);
    }

    /**
     * Each arrow scrolls by one unit in its own direction, and PAGE_UP and PAGE_DOWN scroll
     * vertically by a block. ctrl turns the page keys sideways: ctrl PAGE_UP scrolls left and ctrl
     * PAGE_DOWN scrolls right. ctrl HOME and ctrl END go to scrollHome and scrollEnd, while plain
     * HOME and END are left unbound in this map.
     */
    public UIDefaults.LazyInputMap getScrollPaneAncestorInputMap() {
        Object[] ancestorScrollPaneBindings = new Object[]{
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
                "ctrl PAGE_UP", "scrollLeft",
                "ctrl PAGE_DOWN", "scrollRight",
                "ctrl HOME", "scrollHome",
                "ctrl END", "scrollEnd",
        };
        return new UIDefaults.LazyInputMap(ancestorScrollPaneBindings);
    }

    /**
     * Uses the same action names as the scroll bar map but reverses the vertical keys. UP and
     * PAGE_UP are positive and DOWN and PAGE_DOWN are negative, so pressing UP fires
     * positiveUnitIncrement here where the scroll bar map fires negativeUnitIncrement. ctrl
     * PAGE_UP and ctrl PAGE_DOWN fire the same block increments as the plain page keys.
     */
    public UIDefaults.LazyInputMap getSliderInputMap() {
        Object[] sliderBindings = new Object[]{
                "LEFT", "negativeUnitIncrement",
                "KP_LEFT", "negativeUnitIncrement",
                "DOWN", "negativeUnitIncrement",
                "KP_DOWN", "negativeUnitIncrement",
                "PAGE_DOWN", "negativeBlockIncrement",
                "ctrl PAGE_DOWN", "negativeBlockIncrement",
                "HOME", "minScroll",
                "RIGHT", "positiveUnitIncrement",
                "KP_RIGHT", "positiveUnitIncrement",
                "UP", "positiveUnitIncrement",
                "KP_UP", "positiveUnitIncrement",
                "PAGE_UP", "positiveBlockIncrement",
                "ctrl PAGE_UP", "positiveBlockIncrement",
                "END", "maxScroll"
        };
        return new UIDefaults.LazyInputMap(sliderBindings);
    }

    /**
     * LEFT and RIGHT move to the parent and the child rather than sideways. SUBTRACT and ADD, the
     * numeric keypad minus and plus, collapse and expand. Each page key has three forms: plain
     * changes the selection, ctrl moves only the lead, and shift or shift ctrl extends the
     * selection. Sideways scrolling is on ctrl LEFT and ctrl RIGHT.
     */
    public UIDefaults.LazyInputMap getTreeInputMap() {
        // Pair order inside the array matters only if a keystroke appeared twice; building the
        // InputMap would then let the later pair replace the earlier one. Each keystroke here is
        // listed once, so F2 and ctrl SPACE at the end behave the same as if they came first.
        Object[] treeBindings = new Object[]{
                "UP", "selectPrevious",
                "KP_UP", "selectPrevious",
                "DOWN", "selectNext",
                "KP_DOWN", "selectNext",
                "LEFT", "selectParent",
                "KP_LEFT", "selectParent",
                "RIGHT", "selectChild",
                "KP_RIGHT", "selectChild",
                "HOME", "selectFirst",
                "END", "selectLast",
                "SUBTRACT", "collapse",
                "ADD", "expand",

                "shift UP", "selectPreviousExtendSelection",
                "shift KP_UP", "selectPreviousExtendSelection",
                "shift ctrl UP", "selectPreviousExtendSelection",
                "shift ctrl KP_UP", "selectPreviousExtendSelection",
                "shift DOWN", "selectNextExtendSelection",
                "shift KP_DOWN", "selectNextExtendSelection",
                "shift ctrl DOWN", "selectNextExtendSelection",
                "shift ctrl KP_DOWN", "selectNextExtendSelection",
                "ctrl UP", "selectPreviousChangeLead",
                "ctrl KP_UP", "selectPreviousChangeLead",
                "ctrl DOWN", "selectNextChangeLead",
                "ctrl KP_DOWN", "selectNextChangeLead",
                "shift HOME", "selectFirstExtendSelection",
                "shift ctrl HOME", "selectFirstExtendSelection",
                "shift END", "selectLastExtendSelection",
                "shift ctrl END", "selectLastExtendSelection",
                "ctrl HOME", "selectFirstChangeLead",
                "ctrl END", "selectLastChangeLead",
                "ctrl A", "selectAll",

                "SPACE", "addToSelection",
                "ctrl BACK_SLASH", "clearSelection",
                "shift SPACE", "extendTo",
                "shift ctrl SPACE", "moveSelectionTo",
                "ctrl PAGE_UP", "scrollUpChangeLead",
                "PAGE_UP", "scrollUpChangeSelection",
                "shift PAGE_UP", "scrollUpExtendSelection",
                "shift ctrl PAGE_UP", "scrollUpExtendSelection",
                "ctrl PAGE_DOWN", "scrollDownChangeLead",
                "PAGE_DOWN", "scrollDownChangeSelection",
                "shift PAGE_DOWN", "scrollDownExtendSelection",
                "shift ctrl PAGE_DOWN", "scrollDownExtendSelection",

                "ctrl LEFT", "scrollLeft",
                "ctrl KP_LEFT", "scrollLeft",
                "ctrl RIGHT", "scrollRight",
                "ctrl KP_RIGHT", "scrollRight",

                "ctrl C", "copy",
                "ctrl INSERT", "copy",
                "COPY", "copy",
                "ctrl X", "cut",
                "shift DELETE", "cut",
                "CUT", "cut",
                "ctrl V", "paste",
                "shift INSERT", "paste",
                "PASTE", "paste",
                "F2", "startEditing",
                "ctrl SPACE", "toggleAndAnchor"
        };
        return new UIDefaults.LazyInputMap(treeBindings);
    }

    /**
     * Contains only ESCAPE bound to cancel. Every other tree key lives in getTreeInputMap, so
     * changes to tree navigation belong there.
     */
    public UIDefaults.LazyInputMap getTreeAncestorInputMap() {
        Object[] treeAncestorBindings = new Object[]{
                "ESCAPE", "cancel"
        };
        return new UIDefaults.LazyInputMap(treeAncestorBindings);

    }

    /**
     * Puts the table's keyboard scheme in one ancestor map. HOME and END jump to the first and
     * last column, while ctrl HOME and ctrl END pick the first and last row; this is the reverse
     * of the list map, where plain HOME and END go to rows. ENTER and TAB step to the next cell by
     * row or by column, and shift steps back, so shift TAB fires selectPreviousColumnCell.
     */
    public UIDefaults.LazyInputMap getTableAncestorInputMap() {
        // ctrl PAGE_UP and ctrl PAGE_DOWN scroll sideways while changing the selection, and the
        // shift page keys extend it. ESCAPE cancels, F8 goes to focusHeader and F2 starts editing.
        // The clipboard and SPACE strokes repeat those of the list map under the same action
        // names.
        Object[] tableAncestorBindings = new Object[]{
                "UP", "selectPreviousRow",
                "KP_UP", "selectPreviousRow",
                "DOWN", "selectNextRow",
                "KP_DOWN", "selectNextRow",
                "ctrl HOME", "selectFirstRow",
                "ctrl END", "selectLastRow",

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
                "ctrl PAGE_UP", "scrollLeftChangeSelection",
                "ctrl PAGE_DOWN", "scrollRightChangeSelection",

                "shift UP", "selectPreviousRowExtendSelection",
                "shift KP_UP", "selectPreviousRowExtendSelection",
                "shift ctrl UP", "selectPreviousRowExtendSelection",
                "shift ctrl KP_UP", "selectPreviousRowExtendSelection",
                "shift DOWN", "selectNextRowExtendSelection",
                "shift KP_DOWN", "selectNextRowExtendSelection",
                "shift ctrl DOWN", "selectNextRowExtendSelection",
                "shift ctrl KP_DOWN", "selectNextRowExtendSelection",
                "shift ctrl HOME", "selectFirstRowExtendSelection",
                "shift ctrl END", "selectLastRowExtendSelection",

                "ctrl UP", "selectPreviousRowChangeLead",
                "ctrl KP_UP", "selectPreviousRowChangeLead",
                "ctrl DOWN", "selectNextRowChangeLead",
                "ctrl KP_DOWN", "selectNextRowChangeLead",

                "shift LEFT", "selectPreviousColumnExtendSelection",
                "shift KP_LEFT", "selectPreviousColumnExtendSelection",
                "shift ctrl LEFT", "selectPreviousColumnExtendSelection",
                "shift ctrl KP_LEFT", "selectPreviousColumnExtendSelection",
                "shift RIGHT", "selectNextColumnExtendSelection",
                "shift KP_RIGHT", "selectNextColumnExtendSelection",
                "shift ctrl RIGHT", "selectNextColumnExtendSelection",
                "shift ctrl KP_RIGHT", "selectNextColumnExtendSelection",
                "ctrl LEFT", "selectPreviousColumnChangeLead",
                "ctrl KP_LEFT", "selectPreviousColumnChangeLead",
                "ctrl RIGHT", "selectNextColumnChangeLead",
                "ctrl KP_RIGHT", "selectNextColumnChangeLead",

                "shift PAGE_UP", "scrollUpExtendSelection",
                "shift PAGE_DOWN", "scrollDownExtendSelection",

                "ctrl A", "selectAll",
                "ctrl SLASH", "selectAll",
                "ctrl C", "copy",
                "ctrl INSERT", "copy",
                "COPY", "copy",
                "ctrl X", "cut",
                "shift DELETE", "cut",
                "CUT", "cut",
                "ctrl V", "paste",
                "shift INSERT", "paste",
                "PASTE", "paste",
                "ESCAPE", "cancel",
                "F8", "focusHeader",

                "ctrl BACK_SLASH", "clearSelection",

                "SPACE", "addToSelection",
                "shift SPACE", "extendTo",
                "shift ctrl SPACE", "moveSelectionTo",
                "ctrl SPACE", "toggleAndAnchor",
                "F2", "startEditing"
        };
        return new UIDefaults.LazyInputMap(tableAncestorBindings);
    }
}
