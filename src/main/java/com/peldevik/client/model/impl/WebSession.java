/*
 * Holds the state of one web conferencing session: its thread id, creation time, optional MUC room
 * Jid, joining nickname and password, limit texts and initiator. Identity rests only on the thread
 * id, so two sessions with the same thread id are equal whatever their room or initiator. For
 * sessions in a room, the thread id is the string form of the room Jid.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;

import java.util.Date;

public class WebSession {
  private final String itsThreadId;
  private IPerson itsInitiator;
  private Date itsCreatedDate;
  private MeetingWebConferencing itsMeetingWebConferencing;
  private Jid itsRoomJid;
  private String itsNickNameIJoinedAs = "unknown";
  private String itsPassword;
  private String itsLimitsStatus;
  private String itsLimitsMessage;

  public WebSession(String threadId, MeetingWebConferencing meetingWebConferencing) {
    // Stamped with the current time at construction; no method changes it afterwards.
    itsCreatedDate = new Date();
    itsThreadId = threadId;
    itsMeetingWebConferencing = meetingWebConferencing;
  }

  /**
   * A session held in a MUC room; the room jid is also its thread id.
   */
  public WebSession(Jid aRoomJid) {
    // Passes a null MeetingWebConferencing, so getMeetingWebConferencing returns null for room
    // sessions.
    this(aRoomJid.toString(), null);
    itsRoomJid = aRoomJid;
  }

  /**
   * Null for a session that is not held in a MUC room.
   */
  public Jid getRoomJid() {
    return itsRoomJid;
  }

  public String getNickNameIJoinedAs() {
    return itsNickNameIJoinedAs;
  }

  public void setNicknameIJoinedAs(String nickname) {
    itsNickNameIJoinedAs = nickname;
  }

  public void setPassword(String aPassword) {
    itsPassword = aPassword;
  }

  public String getPassword() {
    return itsPassword;
  }

  public void setLimits(String status, String message) {
    itsLimitsStatus = status;
    itsLimitsMessage = message;
  }

  public String getLimitsStatus() {
    return itsLimitsStatus;
  }

  public String getLimitsMessage() {
    return itsLimitsMessage;
  }

  public Date getCreatedDate() {
    return itsCreatedDate;
  }

  public boolean isInitiatedByMe() {
    // True only when an initiator is set and it is the local user. An unset initiator gives false
    // here but true in wasJoinRequestedByMe, which reads a null initiator as a join the local user
    // asked for.
    return ((itsInitiator != null) && (itsInitiator.isMe())) ? true : false;
  }

  public boolean wasJoinRequestedByMe() {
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
