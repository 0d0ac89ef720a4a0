/* Stand-in for the Outlook COM connector library (com.moyosoft.connector), which needs Windows, Outlook and its native bridge: only the members the client calls. */
package com.moyosoft.connector.ms.outlook.appointment;

import com.moyosoft.connector.ms.outlook.Outlook;
import com.moyosoft.connector.ms.outlook.meeting.MeetingStatus;

import java.util.Date;

/** A new calendar item in the given Outlook, filled in and then opened for the user. */
public class OutlookAppointment {

    private final Outlook itsOutlook;
    private String itsSubject;
    private String itsLocation;
    private String itsBody;
    private Date itsStart;
    private Date itsEnd;
    private MeetingStatus itsMeetingStatus;
    private boolean itsDisplayed;

    public OutlookAppointment(Outlook theOutlook) {
        itsOutlook = theOutlook;
    }

    public void setSubject(String theSubject) {
        itsSubject = theSubject;
    }

    public void setLocation(String theLocation) {
        itsLocation = theLocation;
    }

    public void setBody(String theBody) {
        itsBody = theBody;
    }

    public void setStart(Date theStart) {
        itsStart = theStart;
    }

    public void setEnd(Date theEnd) {
        itsEnd = theEnd;
    }

    public void setMeetingStatus(MeetingStatus theStatus) {
        itsMeetingStatus = theStatus;
    }

    /** Opens the item in Outlook's editor window. */
    public void display() {
        itsDisplayed = true;
    }
}
