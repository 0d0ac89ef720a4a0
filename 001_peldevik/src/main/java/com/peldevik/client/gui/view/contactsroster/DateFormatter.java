/*
 * Turns a timestamp into a short label whose detail depends on its age: just the time for today, a
 * day name within the past week, and a day and month for anything older. The date and the two
 * display flags are set first through the setters, then getFormattedDate reads them, so the date
 * must be set before that call.
 */
package com.peldevik.client.gui.view.contactsroster;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter
{
    private Date            itsDateToFormat;
    private boolean         itsUseLongerFormat;
    private boolean         itsAlwaysDisplayTime;
    
    private static final String kShortDateFormat = "d/M";
    private static final String kLongerDateFormat = "E, d MMM";
    private static final String kShortDayFormat = "E";
    private static final String kLongerDayFormat = "EEEE";

    public void setDateToFormat( Date dateToFormat )
    {
        itsDateToFormat = dateToFormat;
    }
    
    public void setUseLongerFormat( boolean isUseLongerFormat )
    {
        itsUseLongerFormat = isUseLongerFormat;
    }
    
    public void setAlwaysDisplayTime( boolean isAlwaysDisplayTime )
    {
        itsAlwaysDisplayTime = isAlwaysDisplayTime;
    }

    public String getFormattedDate()
    {
        String formattedDate = "";
        // One week in milliseconds, 604,800,000, which still fits in int arithmetic before
        // widening to long.
        long oneWeek = 7 * 24 * 60 * 60 * 1000;

        Date now = new Date();
        Calendar nowCal = Calendar.getInstance();
        Calendar providedCal = Calendar.getInstance();

        providedCal.setTime( itsDateToFormat );

        String timeOfDay = new SimpleDateFormat( "HH:mm" ).format( itsDateToFormat );

        // If the provided date is more than a week old return the full date
        if ( itsDateToFormat.getTime() < now.getTime() - oneWeek)
        {
            // An older date such as 3 March gives "3/3", or with the longer format the weekday
            // plus "3 Mar"; names follow the default locale.
            String dateFormat = itsUseLongerFormat ? kLongerDateFormat : kShortDateFormat;
            formattedDate = new SimpleDateFormat( dateFormat ).format( itsDateToFormat );
        }
        // If the provided day is a different calendar day than today.. return
        // the day name
        else if ( nowCal.get( Calendar.DAY_OF_YEAR ) != providedCal.get( Calendar.DAY_OF_YEAR )
                  || nowCal.get( Calendar.YEAR ) != providedCal.get( Calendar.YEAR ) )
        {
            String dayFormat = itsUseLongerFormat ? kLongerDayFormat : kShortDayFormat;
            formattedDate = new SimpleDateFormat( dayFormat ).format( itsDateToFormat );

        }
        // otherwise return the time
        else
        {
            formattedDate = timeOfDay;
        }
        
        // Reference comparison is enough because the time-only branch assigns the very same String
        // object; so with the flag set "Mon" becomes "Mon 14:30" while today's "14:30" is not
        // doubled.
        if ( ( formattedDate != timeOfDay ) && ( itsAlwaysDisplayTime ) )
        {
            formattedDate = formattedDate + " " + timeOfDay;
        }

        return formattedDate;
    }
}
