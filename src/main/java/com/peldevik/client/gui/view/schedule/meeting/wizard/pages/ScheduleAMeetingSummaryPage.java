/*
 * Builds the final wizard page. It shows the selected numbers, a calendar action choice and a
 * start-now checkbox, plus the chairperson pin with a copy link for audio conferences. On finish,
 * the checkbox and calendar choice are saved to local preferences. Without start-now, the calendar
 * action runs and the wizard closes. With start-now, the current web session is looked up
 * asynchronously and confirmed if it has messages. It is then closed, a new web share is started,
 * and the calendar action runs last.
 */
package com.peldevik.client.gui.view.schedule.meeting.wizard.pages;

import com.peldevik.client.gui.components.cutpaste.CopyToClipboardManager;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.view.schedule.meeting.wizard.ScheduleAMeetingDataModel;
import com.peldevik.client.gui.view.schedule.meeting.wizard.ScheduleAMeetingWizard;
import com.peldevik.client.gui.view.schedule.meeting.wizard.SelectedNumbersSummaryComponent;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.util.calendar.Appointment;
import com.peldevik.client.util.calendar.ICalendarIntegration;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class ScheduleAMeetingSummaryPage extends ScheduleAMeetingWizardPage {
  /**
   * Both keys are appended after the integration ids and also complete the renderer's resource
   * key. createCalendarEventAndClose tests them before looking up an integration.
   */
  private static final String kDoNothingKey = "nothing"; //$NON-NLS-1$
  private static final String kCopyToClipboardKey = "clipboard"; //$NON-NLS-1$
  private SelectedNumbersSummaryComponent itsNumbersSummaryComponent;
  private CopyToClipboardManager itsHostInformationCopyLinkManager;
  private JPanel itsCentrePanel;
  private JButton itsHostInformationCopyLink;
  private JCheckBox itsStartNowCheckbox;
  private JComboBox itsCalendarCombo;

  public ScheduleAMeetingSummaryPage(ScheduleAMeetingWizard scheduleAMeetingWizard, ScheduleAMeetingDataModel model) {
    super(scheduleAMeetingWizard, model);
    setIsFirstPage(false);
    setIsLastPage(true);
  }
  
  @Override
  void cancelAction() {
    itsScheduleAMeetingWizard.close();
  }

  @Override
  Component createCentrePanel() {
    itsCentrePanel = new JPanel();
    // The audio layout has eight rows, filled in the order components are added below: title, pin
    // label, pin panel, chairperson note, send prompt, growing summary, calendar combo and
    // start-now panel.
    if (itsScheduleAMeetingDataModel.isAudioConference()) {
      itsCentrePanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, "[grow, fill]", "[]10[][][]12[][grow, fill]12[]12[]"));      
    } else {
      itsCentrePanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, "[grow, fill]", "[]10[][grow, fill]12[]"));
    }
    
    JPanel titlePanel = buildTitlePanel("view.schedule.a.meeting.summary.title", "view.schedule.a.meeting.summary.help.url"); 
    itsCentrePanel.add(titlePanel);
    
    // addHostDetails runs right after the title so its three components take rows two to four.
    if (itsScheduleAMeetingDataModel.isAudioConference()) {
      addHostDetails();
    }
    
    itsNumbersSummaryComponent = new SelectedNumbersSummaryComponent();
    itsNumbersSummaryComponent.setModel(itsScheduleAMeetingDataModel);
    itsNumbersSummaryComponent.setResources(itsResources);
    itsNumbersSummaryComponent.setTextComponentFactory(itsTextComponentFactory);
    
    itsCentrePanel.add(itsLabelFactory.createMultilineLabelUsingHtml("view.schedule.a.meeting.summary.please.send"));
    itsCentrePanel.add(itsNumbersSummaryComponent.create());
    itsCentrePanel.add(buildCalendarCombo());
    
    JPanel startNowPanel = new JPanel();
    startNowPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[][grow,fill]", "[]"));
    itsStartNowCheckbox = new JCheckBox();
    itsStartNowCheckbox.setToolTipText(itsResources.getString("view.schedule.a.meeting.summary.start.now.tooltip"));
    // The checkbox starts from the last saved choice, which nextAction saves again.
    itsStartNowCheckbox.setSelected(itsLocalPreferences.isLastUsedScheduleAMeetingStartImmediately());
    startNowPanel.add(itsStartNowCheckbox);
    
    JLabel itsStartNowCheckBoxLabel = itsLabelFactory.createHeaderTwoLabel("view.schedule.a.meeting.summary.start.now");
    // Clicking the label toggles the checkbox, since a plain label is not linked to it.
    itsStartNowCheckBoxLabel.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        itsStartNowCheckbox.setSelected(!itsStartNowCheckbox.isSelected());
      }
    });
    startNowPanel.add(itsStartNowCheckBoxLabel);
    itsCentrePanel.add(startNowPanel);
    
    return itsCentrePanel;
  }

  private JComboBox buildCalendarCombo() {
    List<String> supportedCalendarIntegrationIds = itsCalendarIntegrationManager.getSupportedCalendarIntegrationIds();
    // The combo box holds raw keys in this order: integration ids, then clipboard, then do
    // nothing. The renderer turns them into display text.
    supportedCalendarIntegrationIds.add(kCopyToClipboardKey);
    supportedCalendarIntegrationIds.add(kDoNothingKey);
    itsCalendarCombo = new JComboBox(supportedCalendarIntegrationIds.toArray(new String[0]));
    itsCalendarCombo.setRenderer(new CalendarCellRenderer());
    
    String lastUsedScheduleAMeetingCalendarAction = itsLocalPreferences.getLastUsedScheduleAMeetingCalendarAction();
    // A saved non-null value that matches no item leaves the first entry selected.
    itsCalendarCombo.setSelectedItem(lastUsedScheduleAMeetingCalendarAction);    
    return itsCalendarCombo;
  }

  private void addHostDetails() {
    JPanel pinAndCopyLinkPanel = new JPanel(new MigLayout(LayoutConstants.kDefaultLayoutInsetPanel, "[]30[]", "[]"));
    pinAndCopyLinkPanel.setOpaque(false);
    JTextArea pinTextArea = itsTextComponentFactory.createTextArea();
    // The pin is shown read-only, so it can be selected but not edited.
    pinTextArea.setText(itsScheduleAMeetingDataModel.getMeetingVoiceConferencing().getHostPin());
    pinTextArea.setEditable(false);
    itsTextComponentFactory.setTextCursor(pinTextArea);
    pinAndCopyLinkPanel.add(pinTextArea);
    pinAndCopyLinkPanel.add(createHostInformationCopyLink());
    
    itsCentrePanel.add(itsLabelFactory.createDefaultLabel("view.schedule.a.meeting.summary.chairperson.pin"));
    itsCentrePanel.add(pinAndCopyLinkPanel);
    itsCentrePanel.add(itsLabelFactory.createMultilineLabelUsingHtml("view.schedule.a.meeting.summary.chairperson.note"), "gapx 15");
    
  }
  
  /**
   * For example, the item "clipboard" is shown as the text of resource key
   * "view.schedule.a.meeting.summary.calendar.action.clipboard".
   */
  private class CalendarCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      value = itsResources.getString("view.schedule.a.meeting.summary.calendar.action." + value);
      return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
    
  }

  private Component createHostInformationCopyLink() {
    // The copied text is fixed when the link is built, from the host pin and the telephone number
    // of the model's stored number. A stored number must therefore exist whenever host details are
    // shown.
    String copyText = itsResources.formatString("view.schedule.a.meeting.summary.host.copy.text",
        itsScheduleAMeetingDataModel.getMeetingVoiceConferencing().getHostPin(),
        itsScheduleAMeetingDataModel.getStoredNumber().getTelephoneNumber());
    itsHostInformationCopyLinkManager = new CopyToClipboardManager(copyText);        
    final AbstractAction copyAction = new AbstractAction() {      
      public void actionPerformed(ActionEvent e) {
        itsHostInformationCopyLinkManager.actionPerformed(null);        
      }
    };
    
    itsHostInformationCopyLink = itsButtonFactory.createLinkButton("view.schedule.a.meeting.summary.host.copy", copyAction );
    return itsHostInformationCopyLink;
  }
  
  @Override
  void nextAction() {
    // Both choices are saved before acting, so they are remembered even if the web session path
    // never reaches the calendar step.
    final boolean selected = itsStartNowCheckbox.isSelected();
    final String selectedCalendarAction = (String)itsCalendarCombo.getSelectedItem();
    itsLocalPreferences.setLastUsedScheduleAMeetingStartImmediately(selected);
    itsLocalPreferences.setLastUsedScheduleAMeetingCalendarAction(selectedCalendarAction);
    if (!selected) {
      createCalendarEventAndClose(selectedCalendarAction);
    } else {
      IConversationFoundOrCreatedCallback callback = new IConversationFoundOrCreatedCallback() {
        
        @Override
        public void onTimeout() {
          // A timeout is ignored.
        }
        
        @Override
        public void conversationFoundOrCreated(IConversation conversation) {
          boolean proceed = true;
          // A conversation that already has messages counts as in use. Declining the popup stops
          // here and leaves the wizard open.
          boolean hasWarnedAlready = conversation.hasMessages();
          if (hasWarnedAlready) {
            proceed = itsPopupMessageDisplayer.showYesNoPopup(itsCentrePanel, "view.schedule.a.meeting.summary.existing.webshare.message", "view.schedule.a.meeting.summary.existing.webshare.title");
          }
          
          if (proceed) {
            // Close existing web session
            itsConversationsViewListener.conversationViewUserCloseResponse(conversation, true);
            // The new web share starts with no invitees and the model's web conferencing details.
            // The calendar action comes last because it closes the wizard.
            itsGui.inviteToNewWebShare(Collections.emptyList(), null, itsScheduleAMeetingDataModel.getMeetingWebConferencing());
            createCalendarEventAndClose(selectedCalendarAction);
          }
        }

      };
      itsApplication.findWebSession(callback);
    }
  }

  private void createCalendarEventAndClose(String selectedCalendarAction) {
    if (kCopyToClipboardKey.equals(selectedCalendarAction)) {
      // The clipboard action copies the same summary text that an integration would use as the
      // appointment description.
      new CopyToClipboardManager(itsNumbersSummaryComponent.getText()).actionPerformed(null);
    } else if (!kDoNothingKey.equals(selectedCalendarAction)) {
      ICalendarIntegration integration = itsCalendarIntegrationManager.getCalendarIntegrationById(selectedCalendarAction);
      // An unknown integration id shows an error and returns without closing, so the user can pick
      // another action.
      if (integration == null) {
        String errorMessage = itsResources.getString("view.schedule.a.meeting.summary.calendar.pacifier.error");
        itsPopupMessageDisplayer.showErrorPopup(itsCentrePanel, errorMessage);
        return;
      }
      Appointment appointment = new Appointment();
      appointment.setLocation(itsResources.getString("view.schedule.a.meeting.summary.calendar.location"));
      appointment.setDescription(itsNumbersSummaryComponent.getText());
      CalendarPacifierDialog calendarPacifierDialog = new CalendarPacifierDialog();
      calendarPacifierDialog.setResources(itsResources);
      calendarPacifierDialog.setPopupMessageDisplayer(itsPopupMessageDisplayer);
      calendarPacifierDialog.setPlatform(itsPlatform);
      calendarPacifierDialog.setLabelFactory(itsLabelFactory);
      // The pacifier dialog carries out the integration with the prepared appointment.
      calendarPacifierDialog.showPacifier(integration, appointment, itsCentrePanel);
    }
    // The wizard closes after the clipboard copy, after do nothing, or once the integration has
    // been handed to the dialog.
    itsScheduleAMeetingWizard.close();
  }

}
