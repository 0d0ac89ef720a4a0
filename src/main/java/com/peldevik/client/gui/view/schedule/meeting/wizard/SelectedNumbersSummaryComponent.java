/*
 * Renders the meeting's details as plain text in a read-only, wrapping, scrollable text area.
 * create builds the text from the shared ScheduleAMeetingDataModel, keeps it for getText, and
 * wraps it in a borderless scroll pane. The model, resources and text factory must be injected
 * first. Which sections appear depends on the model's web and audio flags and its toll-free
 * choice.
 */
package com.peldevik.client.gui.view.schedule.meeting.wizard;

import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;
import com.peldevik.client.util.resources.IResources;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

/**
 * Read-only text summary of the meeting details and the selected dial-in numbers.
 */
public class SelectedNumbersSummaryComponent {

  private TextComponentFactory itsTextComponentFactory;

  /**
   * Injected.
   */
  private ScheduleAMeetingDataModel itsModel;

  /** Localised strings. */
  private IResources itsResources;

  /**
   * Text from the last create(); null until create has run.
   */
  private String itsText;

  /** @param aResources Injected. */
  public void setResources(IResources aResources) {
    itsResources = aResources;
  }

  /** @param aWizardDataModel Injected. */
  public void setModel(ScheduleAMeetingDataModel aWizardDataModel) {
    itsModel = aWizardDataModel;
  }

  /** @param aTextComponentFactory Injected. */
  public void setTextComponentFactory(TextComponentFactory aTextComponentFactory) {
    itsTextComponentFactory = aTextComponentFactory;
  }

  /** @return the summary text built by the last call to {@link #create()}. */
  public String getText() {
    return itsText;
  }

  /** @return component displaying the summary. */
  public JComponent create() {
    // Built first and kept, so getText returns exactly what is shown.
    itsText = createText();
    JTextArea textArea = itsTextComponentFactory.createTextArea();
    textArea.setBorder(new EmptyBorder(5, 5, 5, 5));
    itsTextComponentFactory.setTextCursor(textArea);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    // Left enabled but not editable, so the text can still be selected and copied.
    textArea.setEnabled(true);
    textArea.setEditable(false);
    textArea.setText(itsText);
    JScrollPane scrollPane = new JScrollPane();
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
    scrollPane.setViewportView(textArea);
    // Moves the caret near the start so the view opens at the top. The text always ends with the
    // blank line appended after the number list, so its length is at least one and position 1 is
    // valid.
    textArea.setCaretPosition(1);
    return scrollPane;
  }

  /** @return creates text for summary TextArea */
  private String createText() {
    StringBuffer buffer = new StringBuffer();
    // The web flag defaults to true, so getMeetingWebConferencing must be set whenever this flag
    // is on.
    if (itsModel.isWebConference()) {
      MeetingWebConferencing webConferencing = itsModel.getMeetingWebConferencing();
      String urlDetails = itsResources.formatString("view.schedule.a.meeting.summary.web.details.1", webConferencing.getJoinUrlDisplayText());
      String pin = itsResources.formatString("view.schedule.a.meeting.summary.meeting.PIN", webConferencing.getMeetingPin()); 
      buffer.append(itsResources.getString("view.schedule.a.meeting.summary.web"));
      buffer.append("\n");
      buffer.append(urlDetails);
      buffer.append("\n");
      buffer.append(pin);
      buffer.append("\n");
      buffer.append("\n");
    }
    // The audio flag also defaults to true, so getMeetingVoiceConferencing must be set whenever it
    // is on.
    if (itsModel.isAudioConference()) {
      String pin = itsResources.formatString("view.schedule.a.meeting.summary.participant.pin", itsModel.getMeetingVoiceConferencing().getAttendeePin()); 
      buffer.append(itsResources.getString("view.schedule.a.meeting.summary.audio"));
      buffer.append("\n");
      buffer.append(pin);
      buffer.append("\n");
    }
    // Lists numbers in the model's insertion order. This loop runs regardless of the audio flag,
    // but turning audio off in the model clears the set, so it is then empty.
    for (VoiceConferencingNumber selectedNumber : itsModel.getSelectedVoiceConferencingNumbers()) {
      String number = VoiceConferencingNumberDisplayer.locationAndNumberAsString(selectedNumber, itsResources);
      buffer.append(number);
      buffer.append("\n");
    }
    buffer.append("\n");
    if (itsModel.isAudioConference()) {
      buffer.append(itsResources.getString("view.schedule.a.meeting.summary.tollfree.more.numbers"));
      buffer.append("\n");
      // The closing line follows the toll-free choice: the toll-free text when it is chosen,
      // otherwise the toll-number text.
      if (itsModel.isUseTollFreeNumbers()) {
        buffer.append(itsResources.getString("view.schedule.a.meeting.summary.tollfree.numbers.text.and.link"));
      } else {
        buffer.append(itsResources.getString("view.schedule.a.meeting.summary.toll.numbers.text.and.link"));
      }
    }
    return buffer.toString();
  }
}
