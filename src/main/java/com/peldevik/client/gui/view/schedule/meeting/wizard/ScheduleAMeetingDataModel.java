package com.peldevik.client.gui.view.schedule.meeting.wizard;

import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Storage unit for all flags and data requested/acquired.
 */
public class ScheduleAMeetingDataModel {

  /**
   * All available dial-in numbers.
   */
  private List<VoiceConferencingNumber> itsAllVoiceConferencingNumbers;

  /** The set of selected toll/non-toll numbers. */
  private Set<VoiceConferencingNumber> itsSelectedVoiceConferencingNumbers = new LinkedHashSet<VoiceConferencingNumber>();

  /** The voice conferencing details (attendee PIN). */
  private MeetingVoiceConferencing itsMeetingVoiceConferencing;

  /** The Webconferencing details (meeting PIN and primary join url) */
  private MeetingWebConferencing itsMeetingWebConferencing;

  /** Flag if meeting features on webconferencing. */
  private boolean itsWebConference = true;

  /** Flag if meeting features audio conferencing. */
  private boolean itsAudioConference = true;

  /** Flag if user opts to use toll free (and ignore local) dial-in access numbers. */
  private boolean itsUseTollFreeNumbers = false;

  /** The number that was previously selected. */
  private VoiceConferencingNumber itsStoredNumber;

  /** Whether the detected number has already been added once. */
  private boolean itsHasAlreadyAddedDetectedNumber = false;

  /** @param aListOfVoiceConferencingNumbers The newly acquired set of numbers. */
  public void setListOfVoiceConferencingNumbers(List<VoiceConferencingNumber> aListOfVoiceConferencingNumbers) {
    // The list is stored as given, with no copy.
    itsAllVoiceConferencingNumbers = aListOfVoiceConferencingNumbers;
  }

  /** @param aMeetingVoiceConferencing The newly acquired set of details. */
  public void setMeetingVoiceConferencing(MeetingVoiceConferencing aMeetingVoiceConferencing) {
    itsMeetingVoiceConferencing = aMeetingVoiceConferencing;
  }

  /** @return All available dial-in numbers. */
  public List<VoiceConferencingNumber> getVoiceConferencingNumbers() {
    return itsAllVoiceConferencingNumbers;
  }

  /** @return The voice conferencing details. */
  public MeetingVoiceConferencing getMeetingVoiceConferencing() {
    return itsMeetingVoiceConferencing;
  }

  /** @param aMeetingWebConferencing The newly acquired set of details. */
  public void setMeetingWebConferencing(MeetingWebConferencing aMeetingWebConferencing) {
    itsMeetingWebConferencing = aMeetingWebConferencing;
  }

  /** @return The web conferencing details. */
  public MeetingWebConferencing getMeetingWebConferencing() {
    return itsMeetingWebConferencing;
  }

  /** @return the currently selected numbers. */
  public Collection<VoiceConferencingNumber> getSelectedVoiceConferencingNumbers() {
    // This returns the live set, so callers that change it change the model. The LinkedHashSet
    // keeps selection order and drops duplicate numbers.
    return itsSelectedVoiceConferencingNumbers;
  }

  /** @return the number that was previously selected. */
  public VoiceConferencingNumber getStoredNumber() {
    return itsStoredNumber;
  }

  /** @param aStoredNumber the number that was selected; <code>null</code> is ignored. */
  public void setStoredNumber(VoiceConferencingNumber aStoredNumber) {
    // A null is ignored here, so this setter can never clear the stored number. Only
    // setUseTollFreeNumbers clears it.
    if (aStoredNumber == null) {
      return;
    }
    itsStoredNumber = aStoredNumber;
  }

  /**
   * Turning audio conferencing off clears the selected numbers.
   *
   * @param aWebConference whether the meeting has web conferencing
   * @param aAudioConference whether the meeting has audio conferencing
   */
  public void setConferenceFeatures(boolean aWebConference, boolean aAudioConference) {
    // The selection is only cleared when audio goes from on to off. Turning audio back on does not
    // restore the earlier selection.
    if (!aAudioConference && itsAudioConference) {
      itsSelectedVoiceConferencingNumbers.clear();
    }
    itsWebConference = aWebConference;
    itsAudioConference = aAudioConference;
  }

  /** @return the user's decision whether web conferencing should be promoted. */
  public boolean isWebConference() {
    return itsWebConference;
  }

  /** @return the user's decision whether audio conferencing should be promoted. */
  public boolean isAudioConference() {
    return itsAudioConference;
  }

  /**
   * Changing the choice clears the selected numbers and the stored number.
   *
   * @param aUseTollFreeNumbers the decision whether to provision selected toll free numbers.
   */
  public void setUseTollFreeNumbers(boolean aUseTollFreeNumbers) {
    // Toll-free and local numbers are separate pools, so switching between them drops the
    // selection and the stored number. Setting the same value keeps both.
    if (itsUseTollFreeNumbers != aUseTollFreeNumbers) {
      itsSelectedVoiceConferencingNumbers.clear();
      itsStoredNumber = null;
    }
    itsUseTollFreeNumbers = aUseTollFreeNumbers;
  }

  /** @return whether the user wants the service to provision toll free numbers. */
  public boolean isUseTollFreeNumbers() {
    return itsUseTollFreeNumbers;
  }

  /** @return whether the user wants the service to provision non-toll free numbers. */
  public boolean isUseLocalDialInNumbers() {
    // Local numbers are always the opposite of toll-free, so the two can never both be true.
    return !itsUseTollFreeNumbers;
  }

  /**
   * @param aHasAlreadyAddedDetectedNumber <code>true</code> when the user has added a detected number,
   * <code>false</code> otherwise.
   */
  public void setHasAlreadyAddedDetectedNumber(boolean aHasAlreadyAddedDetectedNumber) {
    itsHasAlreadyAddedDetectedNumber = aHasAlreadyAddedDetectedNumber;
  }

  /**
   * @return <code>true</code> if the detected number has already been added once,
   * <code>false</code> otherwise.
   */
  public boolean hasAlreadyAddedDetectedNumberOnce() {
    return itsHasAlreadyAddedDetectedNumber;
  }

}
