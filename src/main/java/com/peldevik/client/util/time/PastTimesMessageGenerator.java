package com.peldevik.client.util.time;

import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.time.ISystemTimeSource;

import java.util.Date;

public class PastTimesMessageGenerator
{
	private IResources itsResources;
	private ISystemTimeSource itsSystemTimeSource;

	/**
	 * @param resources the resources to set
	 */
	public void setResources(IResources resources)
	{
		this.itsResources = resources;
	}

	/**
	 * @param systemTimeSource the systemTimeSource to set
	 */
	public void setSystemTimeSource(ISystemTimeSource systemTimeSource)
	{
		this.itsSystemTimeSource = systemTimeSource;
	}

	/**
	 * Both the resources and the system time source must be set first, or this method fails on a
	 * null field.
	 */
	public String getTrendifiedPastTimesText(long timeStamp)
	{
		// A timestamp later than the current system time gives a negative difference, which falls
		// through to just now.
		long timeDifference = itsSystemTimeSource.getSystemTimeInMilliseconds() - timeStamp;
		PastTimesMessage message = new PastTimesMessage(timeDifference);
		return message.getLocalisedText(itsResources);
	}
	
	public String getTrendifiedPastTimesText(Date date)
	{
		if (date != null)
		{
			long timeStamp = date.getTime();
			// Null, zero and pre-epoch dates yield an empty string rather than a message.
			if (timeStamp > 0L)
				return getTrendifiedPastTimesText(timeStamp);
		}
		// If we get to here due to either passing a null date or a zero-based date,
		// we simply return an empty string, which will display as nothing. 
		return "";
	}
}
