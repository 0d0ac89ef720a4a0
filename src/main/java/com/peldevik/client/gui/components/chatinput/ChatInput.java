/*
 * Builds a word-wrapping chat entry area inside a scroll pane. The area shows a grey hint until
 * the user types or clicks, sends on bare Enter and inserts a newline on Enter with a modifier.
 * setResources and setTextComponentFactory must run before initComponents, which uses both; every
 * other method except the setters needs initComponents to have run first. Sending reads and
 * empties the text, passes non-empty text to the listener and then shows a hint again. The key,
 * mouse and send paths share itsIsDisplayingHint to tell hint text apart from typed text.
 */
package com.peldevik.client.gui.components.chatinput;

import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.scrollpane.EnhancedScrollPane;
import com.peldevik.client.gui.lnf.borders.RoundedShadowFieldBorder;
import com.peldevik.client.gui.lnf.components.text.rounded.RoundedTextArea;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.util.resources.IResources;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

import static java.awt.event.KeyEvent.VK_BACK_SPACE;
import static java.awt.event.KeyEvent.VK_ENTER;

public class ChatInput
{
    private IResources itsResources;
    private TextComponentFactory itsTextComponentFactory;
    private JTextArea itsChatInput;
    private EnhancedScrollPane itsChatInputScrollPane;
    /**
     * True while the area holds hint text rather than user input. Only displayHint sets it and
     * only clearHint resets it.
     */
    private boolean itsIsDisplayingHint;
    private IChatInputListener itsChatInputListener;
    /**
     * Chooses which hint key displayHint shows: the sent notice when true, the entry prompt
     * otherwise.
     */
    private boolean itsIsMessageSent = false;
    /**
     * Taken from the newly built area before any hint styling, so clearHint and setEnabled can
     * restore the area's own defaults.
     */
    private Color itsNormalTextColour;
    private Color itsNormalBackgroundColour;

    public ChatInput()
    {
    }

    public void setIsMessageSentDisplayed( boolean theIsMessageSent )
    {
        itsIsMessageSent = theIsMessageSent;
    }

    public void setChatInputListener( IChatInputListener theChatInputListener )
    {
        itsChatInputListener = theChatInputListener;
    }

    public void setResources( IResources theResources )
    {
        itsResources = theResources;
    }

    public void setTextComponentFactory( TextComponentFactory theTextComponentFactory )
    {
        itsTextComponentFactory = theTextComponentFactory;
    }

    public void focus()
    {
        itsChatInput.requestFocusInWindow();
    }

    /**
     * Callers add this scroll pane to their layout, not the inner text area.
     */
    public JComponent getChatInputComponent()
    {
        return itsChatInputScrollPane;
    }

    public void initComponents()
    {
        itsChatInput = new RoundedTextArea();

        itsChatInput.setBorder( new MatteBorder( 2, 2, 2, 2, Color.WHITE ) );
        // deriveFont with a float changes only the size, to 14 points, and keeps the current
        // style.
        itsChatInput.setFont( itsChatInput.getFont().deriveFont( 14.0F ) );
        itsTextComponentFactory.addCutPasteMenu( itsChatInput );

        itsNormalTextColour = itsChatInput.getForeground();
        itsNormalBackgroundColour = itsChatInput.getBackground();

        itsChatInput.setLineWrap( true );
        itsChatInput.setWrapStyleWord( true );
        itsChatInput.setFocusable( true );

        // Any key press, including a modifier key on its own, removes hint text before the key
        // takes effect.
        itsChatInput.addKeyListener( new KeyInputListener() );

        // Rebind newLine and sendMessage
        final InputMap inputMap = itsChatInput.getInputMap();
        // Shift, ctrl, meta or alt with Enter inserts a newline, and only bare Enter sends. The
        // false argument binds these actions to key press, not release.
        inputMap.put( KeyStroke.getKeyStroke( VK_ENTER, InputEvent.SHIFT_MASK, false ), new NewLineAction() );
        inputMap.put( KeyStroke.getKeyStroke( VK_ENTER, InputEvent.CTRL_MASK, false ), new NewLineAction() );
        inputMap.put( KeyStroke.getKeyStroke( VK_ENTER, InputEvent.META_MASK, false ), new NewLineAction() );
        inputMap.put( KeyStroke.getKeyStroke( VK_ENTER, InputEvent.ALT_MASK, false ), new NewLineAction() );
        inputMap.put( KeyStroke.getKeyStroke( VK_ENTER, 0, false ), new SendAction() );

        // Ctrl+Backspace deletes back to the previous word start.
        inputMap.put( KeyStroke.getKeyStroke( VK_BACK_SPACE, InputEvent.CTRL_MASK, false ), new DeleteWordAction() );

        itsChatInput.addMouseListener( new MouseInputListener() );

        itsChatInputScrollPane = new EnhancedScrollPane( itsChatInput, 20, 30, false );
        itsChatInputScrollPane.setBorder( new RoundedShadowFieldBorder() );
        itsChatInputScrollPane.setOpaque( false );
        itsChatInputScrollPane.setCompactMode( true );
        itsChatInputScrollPane.setFadeEnabled( false );

        focus();
        displayHint();
    }

    /**
     * Replaces whatever text is present with the localized hint in the hint colour and puts the
     * caret at the start.
     */
    public void displayHint()
    {
        String hint = "view.chat.textentryhint";
        if ( itsIsMessageSent )
        {
            hint = "view.chat.message.sent";
        }

        itsChatInput.setForeground( NewStyleConstants.kInputHintTextColour );
        itsChatInput.setText( itsResources.getString( hint ) );
        itsChatInput.setCaretPosition( 0 );
        itsIsDisplayingHint = true;
    }

    private void clearHintTextIfNeeded()
    {
        if ( itsIsDisplayingHint )
        {
            clearHint();
        }
    }

    /**
     * Empties the field whatever it holds and restores the normal text colour. Callers that skip
     * the hint check therefore also discard typed text.
     */
    private void clearHint()
    {
        itsChatInput.setText( "" );
        itsChatInput.setCaretPosition( 0 );
        itsChatInput.setForeground( itsNormalTextColour );

        itsIsDisplayingHint = false;
    }

    /**
     * Example: with the hint showing, clearing leaves "", so the length check fails, no event
     * fires and the hint returns. With "hi" typed, "hi" goes to the listener and the hint returns.
     */
    public void sendMessage()
    {
        clearHintTextIfNeeded();

        String chatInputText = itsChatInput.getText();
        itsChatInput.setText( "" );

        if ( chatInputText.length() > 0 )
        {
            fireOnChatInputEvent( chatInputText );
        }

        displayHint();
    }

    private void fireOnChatInputEvent( String theInputText )
    {
        // A listener is optional. Without one, sent text is dropped.
        if ( itsChatInputListener != null )
        {
            itsChatInputListener.onChatInput( theInputText );
        }
    }


    public boolean isDisplayingHint()
    {
        return itsIsDisplayingHint;
    }

    public void refocusOnEnteredText()
    {
        itsChatInput.requestFocusInWindow();
    }

    /**
     * Disabling calls clearHint, which empties even typed text, and greys the background. Enabling
     * restores the saved background but does not put a hint back.
     */
    public void setEnabled( boolean isEnabled )
    {
        itsChatInput.setEditable( isEnabled );
        itsChatInput.setEnabled( isEnabled );

        Color chatInputBackground = itsNormalBackgroundColour;
        if ( !isEnabled )
        {
            clearHint();

            chatInputBackground = NewStyleConstants.kNormalBackgroundGrey;
        }

        itsChatInput.setBackground( chatInputBackground );
    }

    private class NewLineAction extends AbstractAction
    {
        public void actionPerformed( ActionEvent e )
        {
            // Inserts at the caret and leaves any selected text in place.
            itsChatInput.insert( "\n", itsChatInput.getCaretPosition() );
        }

    } // end class NewLineAction

    private class SendAction extends AbstractAction
    {
        public void actionPerformed( ActionEvent e )
        {
            sendMessage();
        }
    } // end class SendAction

    private class KeyInputListener extends KeyAdapter
    {
        public void keyPressed( KeyEvent e )
        {
            clearHintTextIfNeeded();
        }


    }

    private class MouseInputListener extends MouseAdapter
    {
        public void mousePressed( MouseEvent e )
        {
            // Clicking into the field removes the hint so the user can type at once.
            if ( itsIsDisplayingHint )
            {
                clearHint();
            }
        }


    }

    /**
     * Deletes from the word start before the lower end of the selection up to its upper end, so
     * one keystroke removes both a selection and the part of the word before it.
     */
    private class DeleteWordAction extends AbstractAction
    {
        @Override
        public void actionPerformed( ActionEvent e )
        {
            try
            {
                final Document document = itsChatInput.getDocument();
                final Caret caret = itsChatInput.getCaret();

                final int currentCaretOffset = caret.getDot();
                final int selectionStartOffset = caret.getMark();
                // Dot and mark are ordered because a selection can run in either direction.
                final int end = Math.max( currentCaretOffset, selectionStartOffset );
                final int start = Math.min( currentCaretOffset, selectionStartOffset );

                final int startOfWordOffset = getStartOfWordOffset( itsChatInput, start );

                // Example: "hello world" with the caret at 11 and no selection gives start and end
                // 11 and word start 6, so 5 characters are removed, leaving "hello ".
                if ( startOfWordOffset != end )
                {
                    document.remove( startOfWordOffset, end - startOfWordOffset );
                }
                else if ( currentCaretOffset > 0 )
                {
                    UIManager.getLookAndFeel().provideErrorFeedback( itsChatInput );
                }
            }
            catch ( BadLocationException ex )
            {
                // This should not happen
                UIManager.getLookAndFeel().provideErrorFeedback( itsChatInput );
            }
        }

        /**
         * When the previous word starts in an earlier paragraph, the result becomes that
         * paragraph's last offset, its line break, so only the break is deleted. Example: for
         * "ab\ncd" with the caret at 3, any earlier word start lies in the first paragraph, which
         * ends at 3, so 2 is returned.
         */
        private int getStartOfWordOffset( final JTextComponent theComponent, final int theOffset ) throws BadLocationException
        {
            // A password field yields 0, so everything up to the end offset is removed.
            if ( theComponent instanceof JPasswordField )
            {
                return 0;
            }

            final Element paragraph = Utilities.getParagraphElement( theComponent, theOffset );
            int previousWordStart = Utilities.getPreviousWord( theComponent, theOffset );
            boolean onPreviousLine = previousWordStart < paragraph.getStartOffset();
            if ( onPreviousLine )
            {
                previousWordStart = Utilities.getParagraphElement( theComponent, previousWordStart ).getEndOffset() - 1;
            }

            return previousWordStart;
        }
    }


}
