package com.peldevik.client.gui.view.contactsroster;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formatting:
 * Earlier than one week ago - Date and month (e.g. 14/9, or Tue, 14 Sep in the longer format)
 * Within the last week on a different day than today - Day of the week (e.g. Tue, or Tuesday in the longer format)
 * Otherwise - Time of day (e.g. 13:46)
 * In either date or weekday formatting, if the time is always to be displayed then it will appear in the final format <date> <time>
 * */
public class DateFormatter {
	private Date itsDateToFormat;
	private boolean itsUseLongerFormat;
	private boolean itsAlwaysDisplayTime;
	private static final String kShortDateFormat = "d/M";
	private static final String kLongerDateFormat = "E, d MMM";
	private static final String kShortDayFormat = "E";
	private static final String kLongerDayFormat = "EEEE";

	public void setDateToFormat(final Date aDateToFormat) {
		itsDateToFormat = aDateToFormat;
	}

	public void setUseLongerFormat(final boolean aUseLongerFormat) {
		itsUseLongerFormat = aUseLongerFormat;
	}

	public void setAlwaysDisplayTime(final boolean aAlwaysDisplayTime) {
		itsAlwaysDisplayTime = aAlwaysDisplayTime;
	}

	public String getFormattedDate() {
		String formattedDate = "";
		// Seven days in milliseconds is 604800000, which fits in an int, so the product does not
		// overflow.
		long currentTime = new Date().getTime();
		long oneWeekAgo = currentTime - 1000 * 60 * 60 * 24 * 7;
		Calendar todayCal = Calendar.getInstance();
		Calendar dateToFormatCal = Calendar.getInstance();
		dateToFormatCal.setTime(itsDateToFormat);
		String time = new SimpleDateFormat("HH:mm").format(itsDateToFormat);
		// Dates in the future have times above oneWeekAgo, so they fall through to the weekday or
		// time branch.
		if (itsDateToFormat.getTime() < oneWeekAgo) {
			String dateFormat = itsUseLongerFormat ? kLongerDateFormat : kShortDateFormat;
			formattedDate = new SimpleDateFormat(dateFormat).format(itsDateToFormat);
		} else if (todayCal.get(Calendar.DAY_OF_YEAR) != dateToFormatCal.get(Calendar.DAY_OF_YEAR)
				|| todayCal.get(Calendar.YEAR) != dateToFormatCal.get(Calendar.YEAR)) {
			String dayFormat = itsUseLongerFormat ? kLongerDayFormat : kShortDayFormat;
			formattedDate = new SimpleDateFormat(dayFormat).format(itsDateToFormat);
		} else {
			formattedDate = time;
		}
		// This compares references. Only the branch that assigned time itself skips the appended
		// time, so it is never added twice.
		if (formattedDate != time && itsAlwaysDisplayTime) {
			formattedDate += " " + time;
		}
		return formattedDate;
	}
}
