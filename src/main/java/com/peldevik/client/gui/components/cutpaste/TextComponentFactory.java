/*
 * Creates Swing text components with a right-click popup of cut, copy, paste, delete and
 * select-all, and sets up read-only HTML panes and hyperlink handling. Each create method builds a
 * component and passes it through addCutPasteMenu, which attaches a PopupListener. The popup is
 * built anew on every trigger, so its actions reflect the component and clipboard at that moment.
 * setResources must run before any popup opens, since the actions take their labels from it.
 */
package com.peldevik.client.gui.components.cutpaste;

import com.peldevik.client.gui.lnf.components.text.rounded.RoundedPasswordField;
import com.peldevik.client.gui.lnf.components.text.rounded.RoundedTextField;
import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelConstants;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.util.resources.IResources;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class TextComponentFactory
{
    /**
     * Used by every popup this factory's listeners build. It is read when a menu is made, not when
     * a component is created.
     */
    private IResources itsResources;

    public TextComponentFactory()
    {
    }

    public void setResources( IResources itsResources )
    {
        this.itsResources = itsResources;
    }

    public JTextArea createTextArea()
    {
        // The cast holds because addCutPasteMenu returns the same component it receives.
        return (JTextArea)addCutPasteMenu( new JTextArea() );
    }

    public JTextField createTextField()
    {
        return (JTextField)addCutPasteMenu( new JTextField() );
    }

    public RoundedTextField createRoundedTextField()
    {
        return (RoundedTextField)addCutPasteMenu( new RoundedTextField() );
    }

    public JPasswordField createPasswordField()
    {
        return (JPasswordField)addCutPasteMenu( new JPasswordField() );
    }

    public RoundedPasswordField createRoundedPasswordField()
    {
        return (RoundedPasswordField)addCutPasteMenu( new RoundedPasswordField() );
    }

    public JEditorPane createEditorPane()
    {
        return (JEditorPane)addCutPasteMenu( new JEditorPane() );
    }

    public JEditorPane createHtmlEditorPane()
    {
        return createHtmlEditorPane( null );
    }

    public JEditorPane createHtmlEditorPane( final Color theHyperlinkColour )
    {
        final JEditorPane htmlContent = createEditorPane();
        // Read-only, so the pane only displays content.
        htmlContent.setEditable( false );
        final HTMLEditorKit kit = new HTMLEditorKit();
        // Setting the kit installs a new document made by that kit, which is why the HTMLDocument
        // cast below holds.
        htmlContent.setEditorKit( kit );

        final Font defaultFont = PeldevikLookAndFeelConstants.kDefaultLabelFont;
        // Body text uses the look and feel's label font and foreground colour.
        final Color defaultTextColour = UIManager.getColor( "Label.foreground" );

        final StringBuilder ruleMaker = new StringBuilder();
        ruleMaker.append( "body { " );
        ruleMaker.append( "font-family: " ).append( defaultFont.getFamily() ).append( "; " );
        // The Java font size is written in points, e.g. a 12 point font gives "font-size: 12pt".
        ruleMaker.append( "font-size: " ).append( defaultFont.getSize() ).append( "pt; " );
        ruleMaker.append( "color: " ).append( convertColourToHex( defaultTextColour ) ).append( "; " );
        ruleMaker.append( "}" );

        // adjust default link colour
        ruleMaker.append( "a { " );
        // With no colour given, links keep the stylesheet's default colour. Underlining is always
        // set.
        if ( theHyperlinkColour != null )
        {
            ruleMaker.append( "color: " ).append( convertColourToHex( theHyperlinkColour ) ).append( "; " );
        }
        ruleMaker.append( "text-decoration: " ).append( "underline" ).append( "; " );
        ruleMaker.append( "}" );

        final Document htmlDocument = htmlContent.getDocument();
        final StyleSheet style = ( (HTMLDocument)htmlDocument ).getStyleSheet();
        style.addRule( ruleMaker.toString() );

        return htmlContent;
    }

    /**
     * Masks off the alpha byte and prints the RGB value in hex, e.g. opaque red, 0xFFFF0000,
     * becomes "#ff0000".
     */
    private static String convertColourToHex( final Color theColour )
    {
        return "#" + Integer.toHexString( theColour.getRGB() & 0x00ffffff );
    }

    /**
     * Activating a link opens it through the launcher, and hovering over one changes the pane's
     * cursor.
     */
    public void addHyperlinkBrowserLauncher( final JEditorPane theEditorPane, final IBrowserLauncher theBrowserLauncher )
    {
        theEditorPane.addHyperlinkListener( new BrowserLauncherHyperlinkListener( theEditorPane, theBrowserLauncher ) );
    }

    /**
     * Returns its argument so the create methods can build and wrap a component in one expression.
     * It also works on components built elsewhere, as ChatInput uses it.
     */
    public JTextComponent addCutPasteMenu( final JTextComponent theTextComponent )
    {
        theTextComponent.addMouseListener( new PopupListener() );
        return theTextComponent;
    }

    public void setTextCursor( final JTextComponent theTextComponent )
    {
        theTextComponent.setCursor( Cursor.getPredefinedCursor( Cursor.TEXT_CURSOR ) );
    }

    /**
     * Builds a String from the field's char array.
     */
    public static String getPasswordAsString( final JPasswordField theField )
    {
        return new String( theField.getPassword() );
    }

    /**
     * Both press and release are checked because platforms differ in which of them is the popup
     * trigger.
     */
    class PopupListener extends MouseAdapter
    {
        public void mousePressed( final MouseEvent theEvent )
        {
            maybeShowPopup( theEvent );
        } // end mousePressed()

        public void mouseReleased( final MouseEvent theEvent )
        {
            maybeShowPopup( theEvent );
        } // end mouseReleased()

        private void maybeShowPopup( final MouseEvent theEvent )
        {
            if ( theEvent.isPopupTrigger() )
            {
                final JTextComponent component = (JTextComponent)theEvent.getComponent();
                // The clicked component takes focus before the menu opens, so the actions work on
                // it.
                component.grabFocus();

                final JPopupMenu popup = makeMenu( component );

                popup.show( component, theEvent.getX(), theEvent.getY() );
            } // end if isPopupTrigger()
        } // end maybeShowPopup()

        /**
         * Fresh action instances each time mean every menu item takes its enabled state from the
         * current clipboard and text.
         */
        private JPopupMenu makeMenu( final JTextComponent theComponent )
        {
            final JPopupMenu popup = new JPopupMenu();

            popup.add( new CutAction( theComponent, itsResources ) );
            popup.add( new CopyAction( theComponent, itsResources ) );
            popup.add( new PasteAction( theComponent, itsResources ) );
            popup.add( new DeleteAction( theComponent, itsResources ) );
            popup.addSeparator();

            popup.add( new SelectAllAction( theComponent, itsResources ) );

            return popup;
        } // end makeMenu()

    } // end class PopupListener

    private class BrowserLauncherHyperlinkListener implements HyperlinkListener
    {
        private JEditorPane itsEditorPane;
        private IBrowserLauncher itsBrowserLauncher;

        private BrowserLauncherHyperlinkListener( JEditorPane itsEditorPane, IBrowserLauncher theBrowserLauncher )
        {
            this.itsEditorPane = itsEditorPane;
            itsBrowserLauncher = theBrowserLauncher;
        }

        public void hyperlinkUpdate( HyperlinkEvent e )
        {
            HyperlinkEvent.EventType eventType = e.getEventType();
            // ACTIVATED opens the link's URL, ENTERED shows a hand cursor, and any other type,
            // such as EXITED, restores the default cursor.
            if ( eventType == HyperlinkEvent.EventType.ACTIVATED )
            {
                itsBrowserLauncher.openUrl( e.getURL().toString() );
            }
            else if ( eventType == HyperlinkEvent.EventType.ENTERED )
            {
                itsEditorPane.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
            }
            else
            {
                itsEditorPane.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
            }
        }
    }

}
