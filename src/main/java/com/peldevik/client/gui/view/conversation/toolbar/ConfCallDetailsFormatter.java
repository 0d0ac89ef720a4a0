/*
 * Turns a ConferenceBridgeDetails into the strings the conference call toolbar shows: plain text
 * for the clipboard and web sharing, HTML snippets for labels, and localised location and cost
 * text built from resource keys. setConferenceBridgeDetails sets both the details and the locale
 * used for country names, so the country and location getters follow the last details given. While
 * the number or web share URL is not valid, the matching getters return an empty string or the
 * fetching-number-and-PIN message instead. setResources must run before any getter that reads a
 * resource key.
 */
package com.peldevik.client.gui.view.conversation.toolbar;

import com.peldevik.application.interfacetogui.call.ConferenceBridgeDetails;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.util.resources.IResources;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

public class ConfCallDetailsFormatter
{
    /**
     * Starts as a default instance, so getters can run before any details arrive.
     */
    private ConferenceBridgeDetails itsDetails = new ConferenceBridgeDetails();
    /**
     * Country names are read from this locale. getDisplayCountry renders them in the JVM's display
     * language; for example, an English JVM turns a locale with country GB into "United Kingdom".
     */
    private Locale itsLocale;
    private IResources itsResources;
    /**
     * Used only by getWebShareInfoHtml. The other HTML getter takes its style from the caller.
     */
    private int itsFontSize = 11;

    public void setFontSize( int aFontSize )
    {
        itsFontSize = aFontSize;
    }

    public void setResources( IResources aResources )
    {
        itsResources = aResources;
    }

    public ConfCallDetailsFormatter()
    {
        itsLocale = Locale.getDefault();
    }

    public void setConferenceBridgeDetails( ConferenceBridgeDetails aConferenceBridgeDetails )
    {
        itsDetails = aConferenceBridgeDetails;

        // For the default international number the locale is built from the prompt language alone,
        // so it has no country. getCountry and getLocation then return their international texts
        // instead.
        if ( itsDetails.isDefaultInternationalNumber() )
        {
            itsLocale = new Locale( aConferenceBridgeDetails.getPromptLanguage() );
        }
        else
        {
            itsLocale = new Locale( aConferenceBridgeDetails.getPromptLanguage(), aConferenceBridgeDetails.getCountry() );
        }
    }

    public String getCountry()
    {
        String country = itsLocale.getDisplayCountry();

        // Only an exact, case-insensitive match of this English name is shortened. For example,
        // "united kingdom" becomes "UK".
        if ( country.equalsIgnoreCase( "United Kingdom" ) )
        {
            country = "UK";
        }

        // For the default international number the fixed "International" label replaces any
        // country name.
        return itsDetails.isDefaultInternationalNumber() ? "International" : country;
    }

    public String getCountryLinkText()
    {
        StringBuffer ret = new StringBuffer();
        // Wraps the country in underlined HTML so the label reads as a link, for example
        // "<html><u>UK</u></html>".
        ret.append( "<html><u>" ).append( getCountry() ).append( "</u></html>" );
        return ret.toString();
    }

    public String getClipboardText()
    {
        // Returns an empty clipboard string until a valid number is known. Otherwise the text is
        // the country, the number, then "PIN" and the PIN, for example "UK 0123 PIN 4567".
        if ( !itsDetails.isNumberValid() )
        {
            return "";
        }
        else
        {
            StringBuffer text = new StringBuffer();

            text.append( getCountry() ).append( " " );
            text.append( itsDetails.getNumber() ).append( " PIN " );
            text.append( itsDetails.getYourPin() );

            return text.toString();
        }
    }

    /**
     * aTextStyle is inserted unchanged into the font style attribute. A null number or PIN is
     * shown as the n.a resource text.
     */
    public String getShortNumberAndPinHtml( String aTextStyle )
    {
        if ( !itsDetails.isNumberValid() )
        {
            String message = itsResources.getString( "view.confcalltoolbar.talktogether.fetchingnumberandpin" );
            StringBuffer ret = new StringBuffer();
            ret.append( "<html><font style=\"" ).append( aTextStyle ).append( "\">" )
                    .append( message ).append( "</font></html>" );
            return ret.toString();
        }
        else
        {
            String number = useDefaultTextIfNull( itsDetails.getNumber() );
            String pin = useDefaultTextIfNull( itsDetails.getYourPin() );

            StringBuffer text = new StringBuffer();

            text.append( "<html><font style=\"" ).append( aTextStyle ).append( "\">" );

            text.append( "<b>" ).append( number ).append( "</b> " );
            text.append( "PIN <b>" ).append( pin ).append( "</b>" );
            text.append( "</font></html>" );

            return text.toString();
        }
    }

    /**
     * Plain text form: the URL and the PIN, followed by the password only when one is given and
     * non-empty. The fetching message is returned while the web share URL is not valid.
     */
    public String getWebShareInfo( String aPassword )
    {
        if ( !itsDetails.isWebShareUrlValid() )
        {
            String message = itsResources.getString( "view.confcalltoolbar.talktogether.fetchingnumberandpin" );
            return message;
        }
        else
        {
            String webShareUrl = useDefaultTextIfNull( itsDetails.getWebShareUrl() );
            String pin = useDefaultTextIfNull( itsDetails.getYourPin() );

            StringBuffer text = new StringBuffer();

            if ( aPassword == null || aPassword.equals( "" ) )
            {
                text.append( webShareUrl ).append( " " );
                text.append( "PIN " );
                text.append( pin );
            }
            else
            {
                text.append( webShareUrl ).append( " " );
                text.append( "PIN " );
                text.append( pin );
                text.append( " Password " ).append( aPassword );
            }

            return text.toString();
        }
    }

    /**
     * Once the URL is valid, there are three layouts. Without a password everything stays on one
     * line. With a password and isAloneSIP true, the line breaks after the URL. With a password
     * and isAloneSIP false, it breaks before the password.
     */
    public String getWebShareInfoHtml( String aPassword, boolean isAloneSIP )
    {
        String style =FontFactory.createDefaultColourFontStyle(itsFontSize);
        if ( !itsDetails.isWebShareUrlValid() )
        {
            String message = itsResources.getString( "view.confcalltoolbar.talktogether.fetchingnumberandpin" );

            StringBuffer ret = new StringBuffer();
            ret.append( "<html><font style=\"" ).append(style).append( "\">" ).append( message ).append( "</font></html>" );
            return ret.toString();
        }
        else
        {
            String webShareUrl = useDefaultTextIfNull( itsDetails.getWebShareUrl() );
            String pin = useDefaultTextIfNull( itsDetails.getYourPin() );

            if ( aPassword == null || aPassword.equals( "" ) )
            {
                StringBuffer text = new StringBuffer();
                text.append( "<html><font style=\"" ).append( style ).append( "\">" );
                text.append( "<b>" );
                text.append( webShareUrl ).append( "</b> " );
                text.append( "PIN <b>" );
                text.append( pin ).append( "</b>" );
                text.append( "</font></html>" );
                return text.toString();
            }
            else
            {
                if ( isAloneSIP )
                {
                    StringBuffer text = new StringBuffer();
                    text.append( "<html><font style=\"" ).append( style ).append( "\">" );
                    text.append( "<b>" );
                    text.append( webShareUrl ).append( "<br></b> " );
                    text.append( "PIN <b>" );
                    text.append( pin ).append( "</b>" );
                    text.append( " Password <b>" ).append( aPassword ).append( "</b>" );
                    text.append( "</font></html>" );
                    return text.toString();
                }
                else
                {
                    StringBuffer text = new StringBuffer();
                    text.append( "<html><font style=\"" ).append( style ).append( "\">" );
                    text.append( "<b>" );
                    text.append( webShareUrl ).append( "</b> " );
                    text.append( "PIN <b>" );
                    text.append( pin ).append( "</b>" );
                    text.append( "<br>" );
                    text.append( "Password <b>" ).append( aPassword ).append( "</b>" );
                    text.append( "</font></html>" );
                    return text.toString();
                }
            }
        }
    }

    /**
     * Null detail fields are shown as the n.a resource text rather than the word null.
     */
    private String useDefaultTextIfNull( String aString )
    {

        if ( aString != null )
        {
            return aString;
        }
        else
        {
            return itsResources.getString( "n.a" );
        }
    }

    /**
     * For a local number, the locale's country display name is filled into the
     * view.confcalltoolbar.location pattern.
     */
    public String getLocation()
    {
        if ( itsDetails.isDefaultInternationalNumber() )
        {
            return itsResources.getString( "view.confcalltoolbar.location.international" );
        }
        else
        {
            return itsResources.formatString( "view.confcalltoolbar.location", itsLocale.getDisplayCountry() );
        }
    }

    /**
     * Builds the cost text. The default international number gets the international cost text, and
     * a missing landline cost gets the unknown-cost text. Otherwise the per-minute text is built
     * from the currency symbol, the landline cost and the mobile cost when there is one, then
     * placed into the cost.known pattern. The result is wrapped in html tags.
     */
    public String getDetails()
    {
        String ret;

        if ( itsDetails.isDefaultInternationalNumber() )
        {
            ret = itsResources.getString( "view.confcalltoolbar.cost.international" );
        }
        else
        {
            if ( itsDetails.getLandLineCost() == null )
            {
                ret = itsResources.getString( "view.confcalltoolbar.cost.unknown" );
            }
            else
            {
                // Some ISO currency codes are replaced by their symbols.
                String currencySymbol = currencyHack( itsDetails.getCostCurrency().getSymbol() );

                BigDecimal landline = itsDetails.getLandLineCost();

                // Built with the default locale's pattern. With an English default locale, 1234.5
                // formats as "1,234.5" and 0.0525 as "0.052", since at most three fraction digits
                // are kept.
                DecimalFormat df = new DecimalFormat();

                String costPerMinute;

                if ( itsDetails.getMobileCost() == null )
                {
                    Object[] isolatedArgs = new Object[] { currencySymbol, df.format( landline ) };
                    costPerMinute = itsResources.formatString( "view.confcalltoolbar.costperminlandline", isolatedArgs );

                }
                else
                {
                    BigDecimal mobile = itsDetails.getMobileCost();
                    Object[] isolatedArgs = new Object[] { currencySymbol, df.format( landline ), df.format( mobile ) };
                    costPerMinute = itsResources
                            .formatString( "view.confcalltoolbar.costperminlandlineandmobile", isolatedArgs );

                }

                ret = itsResources.formatString( "view.confcalltoolbar.cost.known", costPerMinute );
            }
        }

        // Runs after every branch, including the international one, so the no-mobile note can
        // follow any cost text.
        if ( !itsDetails.isCanBeAccessedFromMobile() )
        {
            ret = ret + " " + itsResources.getString( "view.confcalltoolbar.nomobile" );
        }

        StringBuffer ret2 = new StringBuffer();
        ret2.append( "<html>" ).append( ret ).append( "</html>" );
        return ret2.toString();
    }

    public String getHelp()
    {
        return itsResources.getString( "view.confcalltoolbar.help" );
    }

    public String getHelpUrl()
    {
        return itsResources.getString( "help.confcall.url" );
    }

    /**
     * Maps three ISO 4217 codes to their symbols; for example, "GBP" becomes the pound sign. Any
     * other string is returned unchanged, and null throws NullPointerException.
     */
    private String currencyHack( String aIso4217Code )
    {
        if ( aIso4217Code.equals( "USD" ) )
        {
            return "$";
        }
        if ( aIso4217Code.equals( "GBP" ) )
        {
            return "\u00A3";
        }
        if ( aIso4217Code.equals( "EUR" ) )
        {
            return "\u20AC";
        }
        return aIso4217Code;
    }
}
