package com.peldevik.client.model.impl;

import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;

import java.util.Date;

/**
 * Equality and hashing use only the thread id, which must not be null.
 */
public class WebSession {
  private final String itsThreadId;
  private IPerson itsInitiator;
  private Date itsCreatedDate;
  private MeetingWebConferencing itsMeetingWebConferencing;

  public WebSession(String threadId, MeetingWebConferencing meetingWebConferencing) {
    // Records the time of construction, not the time the session started on the server.
    itsCreatedDate = new Date();
    itsThreadId = threadId;
    itsMeetingWebConferencing = meetingWebConferencing;
  }

  public Date getCreatedDate() {
    return itsCreatedDate;
  }

  public boolean isInitiatedByMe() {
    // A null initiator means it was not initiated by me.
    return ((itsInitiator != null) && (itsInitiator.isMe())) ? true : false;
  }

  public boolean wasJoinRequestedByMe() {
    // A null initiator is read as a join requested by me, until setInitiator is called.
    return (itsInitiator == null) ? true : false;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof WebSession)) {
      return false;
    }

    WebSession that = (WebSession) obj;
    return itsThreadId.equals(that.itsThreadId);
  }

  @Override
  public int hashCode() {
    return itsThreadId.hashCode();
  }

  public void setInitiator(IPerson initiator) {
    itsInitiator = initiator;
  }

  public IPerson getInitiator() {
    return itsInitiator;
  }

  public MeetingWebConferencing getMeetingWebConferencing() {
    return itsMeetingWebConferencing;
  }
}
