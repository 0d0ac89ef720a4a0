package com.peldevik.client.model.impl;

import com.peldevik.client.model.IConversationCall;

import java.util.Collections;
import java.util.List;

/**
 * Null-object call for conversations that cannot hold calls. Every action does nothing and every
 * query reports no call.
 */
public class UnsupportedConversationCall implements IConversationCall {
  /**
   * This factory is the only way to get an instance, because the constructor is private.
   */
  public static IConversationCall create() {
    return new UnsupportedConversationCall();
  }

  private UnsupportedConversationCall() {
    // use create method
  }

  public boolean isCallingSupported() {
    return false;
  }

  public boolean isCallInProgress() {
    return false;
  }

  public boolean isAddParticipantsAllowed() {
    return false;
  }

  public void startCall() {
    // cannot start a call using this class
  }

  public void endCall() {
    // cannot end a call using this class
  }

  /**
   * A value of -1 means there is no duration, as opposed to zero seconds.
   */
  public int getCallDuration() {
    // cannot get a call duration using this class
    return -1;
  }

  public com.peldevik.client.model.IConversationCall.CallStatus getCallStatus() {
    // cannot get a call status using this class
    return CallStatus.kNotInProgress;
  }

  public boolean isMuted() {
    return false;
  }

  public boolean isAnotherCallInProgress() {
    return false;
  }

  public void answerCall() {
    // can never answer a call using this class
  }

  public void setMuted(boolean mute) {
    // can never mute a call using this class
  }

  public String getNameOfHost() {
    return "";
  }

  public List<?> getParticipantsOnCall() {
    return Collections.emptyList();
  }
}
