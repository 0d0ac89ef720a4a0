/* Stand-in for the Outlook COM connector library (com.moyosoft.connector), which needs Windows, Outlook and its native bridge: only the members the client calls. */
package com.moyosoft.connector.ms.outlook.meeting;

/** Whether an appointment is a meeting with invitees. */
public enum MeetingStatus {
    MEETING
}
