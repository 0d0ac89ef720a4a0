/*
 * Holds one user-facing notification as a mutable bean: the triggering event and language, how it
 * is shown (type and tone), its title and message, an optional link, the close text, and a main
 * action reference with its label. Every field starts as null. Each setter stores its argument
 * unchanged with no validation, so any mix of set and unset fields can occur. Only hasLink derives
 * a value from the fields, and toString writes all of them out in declaration order.
 */
package com.peldevik.common.model.usernotification;

public class UserNotification
{
	private UserNotificationEvent						itsEvent;
	private String										itsLanguage;
	
	private UserNotificationType						itsDisplayType;
	private UserNotificationTone						itsDisplayTone;
	
	private String										itsTitle;
	private String										itsMessage;
	
	private String										itsLinkRef;
	private String										itsLinkText;
	
	private String										itsCloseText;
	
	private String										itsMainActionRef;
	private String										itsMainActionText;
	
	public UserNotificationEvent getEvent()
	{
		return itsEvent;
	}
	
	public void setEvent(UserNotificationEvent theEvent)
	{
		itsEvent = theEvent;
	}
	
	public String getLanguage()
	{
		return itsLanguage;
	}
	
	public void setLanguage(String theLanguage)
	{
		itsLanguage = theLanguage;
	}
	
	public UserNotificationType getDisplayType()
	{
		return itsDisplayType;
	}
	
	public void setDisplayType(UserNotificationType theDisplayType)
	{
		itsDisplayType = theDisplayType;
	}
	
	public UserNotificationTone getDisplayTone()
	{
		return itsDisplayTone;
	}
	
	public void setDisplayTone(UserNotificationTone theDisplayTone)
	{
		itsDisplayTone = theDisplayTone;
	}
	
	public String getTitle()
	{
		return itsTitle;
	}
	
	public void setTitle(String theTitle)
	{
		itsTitle = theTitle;
	}
	
	public String getMessage()
	{
		return itsMessage;
	}
	
	public void setMessage(String theMessage)
	{
		itsMessage = theMessage;
	}
	
	public String getLinkRef()
	{
		return itsLinkRef;
	}
	
	public void setLinkRef(String theLinkRef)
	{
		itsLinkRef = theLinkRef;
	}
	
	public String getLinkText()
	{
		return itsLinkText;
	}
	
	public void setLinkText(String theLinkText)
	{
		itsLinkText = theLinkText;
	}
	
	/**
	 * True only when both the link reference and the link text are non-null and non-empty; for
	 * example a ref of "page" with text "" gives false, so a half-set link counts as no link.
	 */
	public boolean hasLink()
	{
		return
			(itsLinkRef != null && itsLinkRef.length() != 0) &&
			(itsLinkText != null && itsLinkText.length() != 0);
	}
	
	public String getCloseText()
	{
		return itsCloseText;
	}
	
	public void setCloseText(String theCloseText)
	{
		itsCloseText = theCloseText;
	}
	
	public String getMainActionRef()
	{
		return itsMainActionRef;
	}
	
	public void setMainActionRef(String theMainActionRef)
	{
		itsMainActionRef = theMainActionRef;
	}
	
	public String getMainActionText()
	{
		return itsMainActionText;
	}
	
	public void setMainActionText(String theMainActionText)
	{
		itsMainActionText = theMainActionText;
	}

	@Override
	public String toString()
	{
		// StringBuilder appends null fields as the text "null", and enum fields appear by constant
		// name, such as kInfo, not by their XMPP strings, since the enums do not override
		// toString.
		StringBuilder builder = new StringBuilder();
		builder.append("UserNotification [itsEvent=");
		builder.append(itsEvent);
		builder.append(", itsLanguage=");
		builder.append(itsLanguage);
		builder.append(", itsDisplayType=");
		builder.append(itsDisplayType);
		builder.append(", itsDisplayTone=");
		builder.append(itsDisplayTone);
		builder.append(", itsTitle=");
		builder.append(itsTitle);
		builder.append(", itsMessage=");
		builder.append(itsMessage);
		builder.append(", itsLinkRef=");
		builder.append(itsLinkRef);
		builder.append(", itsLinkText=");
		builder.append(itsLinkText);
		builder.append(", itsCloseText=");
		builder.append(itsCloseText);
		builder.append(", itsMainActionRef=");
		builder.append(itsMainActionRef);
		builder.append(", itsMainActionText=");
		builder.append(itsMainActionText);
		builder.append("]");
		return builder.toString();
	}
}
