package com.peldevik.client.gui.view.schedule.meeting;

import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.view.schedule.meeting.wizard.ScheduleAMeetingWizard;

import java.awt.Container;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Content of the Schedule A Meeting dialog, holding the wizard panel.
 */
public class ScheduleAMeetingView {

  /**
   * It takes care of showing/hiding/moving wizard page instances.
   */
  private ScheduleAMeetingWizard itsScheduleAMeetingWizard;

  /**
   * The top-level container holding the wizard panel.
   */
  private JPanel itsPanel;

  /**
   * @return the top-level JPanel that holds the <code>ScheduleAMeetingWizard</code> panel.
   */
  public Container build() {
    // Every build makes a new panel and replaces the reference held here.
    itsPanel = new JPanel();
    itsPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutNoOffsets, "[grow,fill]", "[grow,fill]"));
    // The wizard panel must already be created by the wizard's init before build is called.
    itsPanel.add(itsScheduleAMeetingWizard.getPanel());
    return itsPanel;
  }

  /**
   * @param aScheduleAMeetingWizard injected
   */
  public void setScheduleAMeetingWizard(ScheduleAMeetingWizard aScheduleAMeetingWizard) {
    itsScheduleAMeetingWizard = aScheduleAMeetingWizard;
  }
}
