/*
 * Builds the wizard page where the user picks a country and region for a voice conferencing number
 * and gathers chosen numbers into a list before moving on to the summary page. The converter maps
 * between the data model's numbers and the country and region combo box entries, filtered by the
 * model's toll-free setting. Each country or region selection recomputes the model's stored
 * number. The add button, and a one-time automatic add when the panel is built, puts that stored
 * number into the selected numbers component. A number flagged for country auto-detection is first
 * resolved through an asynchronous query.
 */
package com.peldevik.client.gui.view.schedule.meeting.wizard.pages;

import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts.ScrollablePanel;
import com.peldevik.client.gui.view.schedule.meeting.wizard.ScheduleAMeetingDataModel;
import com.peldevik.client.gui.view.schedule.meeting.wizard.ScheduleAMeetingWizard;
import com.peldevik.client.gui.view.settings.CountryComboBoxEntry;
import com.peldevik.client.gui.view.settings.RegionComboBoxEntry;
import com.peldevik.client.model.call.IVoiceConferencingNumberCallback;
import com.peldevik.client.model.impl.currentuser.PreferedConferenceCallLocation;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ScheduleAMeetingLocationsPage extends ScheduleAMeetingWizardPage {
  private SelectedNumbersComponent itsNumbersComponent;
  private NumberToCountryRegionSelectionConverter itsConverter;
  private JComboBox itsCountryComboBox;
  private JComboBox itsRegionComboBox;
  private JLabel itsRegionLabel;
  private JPanel itsCentrePanel;
  
  public ScheduleAMeetingLocationsPage(ScheduleAMeetingWizard scheduleAMeetingWizard, ScheduleAMeetingDataModel model) {
    super(scheduleAMeetingWizard, model);
    setIsFirstPage(false);
    setIsLastPage(false);
  }

  @Override
  protected void nextAction() {
    // Next only proceeds when at least one number has been selected; otherwise an error popup is
    // anchored to the centre panel.
    if (!itsScheduleAMeetingDataModel.getSelectedVoiceConferencingNumbers().isEmpty()) {
      itsScheduleAMeetingWizard.goToSummaryPage();
    } else {
      itsPopupMessageDisplayer.showErrorPopup(itsCentrePanel, "view.schedule.a.meeting.locations.error");
    }
  }
  
  @Override
  protected void backAction() {
    // Clear the selection and allow the detected number to be added again.
    itsScheduleAMeetingDataModel.setHasAlreadyAddedDetectedNumber(false);
    itsNumbersComponent.removeAll();
    super.backAction();
  }

  @Override
  void cancelAction() {
    itsScheduleAMeetingWizard.close();
  }

  @Override
  protected Component createCentrePanel() {
    // The converter must exist and hold the full number list before the combo boxes are filled,
    // because populateCountries, selectCountry and updateRegions all query it.
    itsConverter = new NumberToCountryRegionSelectionConverter();
    itsConverter.setResources(itsResources);
    itsConverter.setAllVoiceConferencingNumbers(itsScheduleAMeetingDataModel.getVoiceConferencingNumbers());
    
    itsCentrePanel = new JPanel();
    // Six rows take the components in the order they are added below: title, blurb, selection
    // panel, a fixed 24-pixel add button row, the growing numbers list and a fixed 24-pixel remove
    // button row.
    itsCentrePanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, "[grow,fill]", "[][][][24!, fill][grow, fill][24!, fill]"));
    JPanel titlePanel = buildTitlePanel("view.schedule.a.meeting.locations.heading", "view.schedule.a.meeting.locations.help.url");
    JLabel blurbLabel = itsLabelFactory.createMultilineLabelUsingHtml("view.schedule.a.meeting.locations.blurb");
    
    JLabel countryLabel = itsLabelFactory.createHeaderTwoLabel("view.schedule.a.meeting.locations.country");      
    itsRegionLabel = itsLabelFactory.createHeaderTwoLabel("view.schedule.a.meeting.locations.region");
    
    itsCountryComboBox = new JComboBox();
    populateCountries(itsCountryComboBox);
    // selectCountry may write a number from local preferences into the model, so it runs before
    // updateRegions, which reads the stored number to preselect a region.
    CountryComboBoxEntry entry = selectCountry(itsCountryComboBox);
    
    itsRegionComboBox = new JComboBox();
    updateRegions(entry);
    // When neither an earlier visit nor the preferences gave a number, one is derived from
    // whatever country and region the combo boxes now show.
    if (itsScheduleAMeetingDataModel.getStoredNumber() == null) {
      storeSelectedNumber(itsCountryComboBox, itsRegionComboBox);
    }
    
    // The listeners are attached only after the initial selections above, so those programmatic
    // selections do not trigger storeSelectedNumber.
    itsCountryComboBox.addItemListener(new ItemListener() {
      
      public void itemStateChanged(ItemEvent e) {
        // A selection change fires a DESELECTED event for the old item and a SELECTED event for
        // the new one; acting only on SELECTED does the work once per change.
        if (e.getStateChange() == ItemEvent.SELECTED) {
          CountryComboBoxEntry countrySelected = (CountryComboBoxEntry) itsCountryComboBox.getSelectedItem();
          // Regions are rebuilt before storing, so the stored number uses the region that
          // updateRegions left selected for the new country.
          updateRegions(countrySelected);
          storeSelectedNumber(itsCountryComboBox, itsRegionComboBox);
        }
      }
    });
    
    itsRegionComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          storeSelectedNumber(itsCountryComboBox, itsRegionComboBox);
        }
      }
    });
    
    itsNumbersComponent = new SelectedNumbersComponent();
    itsNumbersComponent.setIsDisplayNumbers(false);
    itsNumbersComponent.setModel(itsScheduleAMeetingDataModel);
    itsNumbersComponent.setResources(itsResources);
    ScrollablePanel numbersPanel = itsNumbersComponent.create();
    
    // This runs after the numbers component exists because addSelected adds to it. The model flag
    // limits it to one automatic add until backAction resets the flag.
    automaticallyAddDetectedNumber(); 
    
    final AbstractAction addAction = new AbstractAction() {
      
      public void actionPerformed(ActionEvent e) {
        addSelected();
      }
    };
    
    final JButton addButton = itsButtonFactory.createButton("view.schedule.a.meeting.locations.add", addAction);  
    
    final AbstractAction removeAction = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        itsNumbersComponent.removeSelected();
      }
    };
      
    final JButton removeButton = itsButtonFactory.createButton("view.schedule.a.meeting.locations.remove", removeAction);
    
    JPanel selectionPanel = new JPanel();
    selectionPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[64!][grow, fill]", "[]"));
    selectionPanel.add(countryLabel);
    selectionPanel.add(itsCountryComboBox);
    selectionPanel.add(itsRegionLabel);
    selectionPanel.add(itsRegionComboBox);
    
    itsCentrePanel.add(titlePanel);
    itsCentrePanel.add(blurbLabel);
    itsCentrePanel.add(selectionPanel);
    itsCentrePanel.add(addButton, "tag ok");
    itsCentrePanel.add(numbersPanel);
    itsCentrePanel.add(removeButton, "tag ok");
    
    return itsCentrePanel;
  }
  
  /**
   * The shown country and region are converted into a number for the current toll-free setting,
   * which replaces the model's stored number. getSelectedItem returns null for an empty combo box,
   * so either entry may be null here.
   */
  private void storeSelectedNumber(JComboBox countries, JComboBox regions) {
    CountryComboBoxEntry countrySelected = (CountryComboBoxEntry) countries.getSelectedItem();
    RegionComboBoxEntry regionSelected = (RegionComboBoxEntry) regions.getSelectedItem();      
    VoiceConferencingNumber currentlySelectedNumber = itsConverter.get(countrySelected, regionSelected, isTollFree());
    itsScheduleAMeetingDataModel.setStoredNumber(currentlySelectedNumber);
  }
  
  private void updateRegions(CountryComboBoxEntry countrySelected) {
    itsRegionComboBox.removeAllItems();
    // With no country selected the region list stays empty, and the check below then disables it.
    if (countrySelected != null) {
      Collection<RegionComboBoxEntry> sortedRegionsForThis = itsConverter.getSortedRegionsFor(countrySelected, isTollFree());
      addAllToComboBox(itsRegionComboBox, sortedRegionsForThis);
      
      VoiceConferencingNumber storedNumber = itsScheduleAMeetingDataModel.getStoredNumber();
      RegionComboBoxEntry regionFor = itsConverter.getRegionFor(storedNumber);
      // If the stored number has no matching region, the first region added stays selected.
      if (regionFor != null) {
        itsRegionComboBox.setSelectedItem(regionFor);        
      }
    }
    
    // The region choice is disabled unless there are at least two regions; a country with exactly
    // one region shows it greyed out, since there is nothing to choose.
    boolean hasMoreThanOneRegion = itsRegionComboBox.getItemCount() > 1;
    itsRegionComboBox.setEnabled(hasMoreThanOneRegion);
    itsRegionLabel.setEnabled(hasMoreThanOneRegion);
  }
  
  private boolean isTollFree() {
    return itsScheduleAMeetingDataModel.isUseTollFreeNumbers();
  }
  
  private void populateCountries(JComboBox countryComboBox) {
    Collection<CountryComboBoxEntry> sortedCountries = itsConverter.getSortedFilteredCountries(isTollFree(), false);
    addAllToComboBox(countryComboBox, sortedCountries);    
  }

  /**
   * A stored number from an earlier visit wins. Otherwise one is looked up from the preferred
   * country, region code and voice conference default. A found number is written back to the model
   * and its country is selected. The return value is whatever the combo box then shows, which
   * stays the first country if no entry matched.
   */
  private CountryComboBoxEntry selectCountry(JComboBox countryComboBox) {
    VoiceConferencingNumber selectedNumber = itsScheduleAMeetingDataModel.getStoredNumber();
    if (selectedNumber == null) {
      String country = itsLocalPreferences.getCountry();
      String voiceConfDefault = itsLocalPreferences.getVoiceConfDefault();
      String regionCode = itsLocalPreferences.getRegionCode();
      boolean isTollFree = isTollFree();      
      selectedNumber = itsConverter.getFromPrefs(country, regionCode, voiceConfDefault, isTollFree);
    }
    
    if (selectedNumber != null) {
      itsScheduleAMeetingDataModel.setStoredNumber(selectedNumber);
      CountryComboBoxEntry country = itsConverter.getCountryFor(selectedNumber);
      if (country != null) {
        countryComboBox.setSelectedItem(country);        
      }
    } 
    
    CountryComboBoxEntry selectedItem = (CountryComboBoxEntry) countryComboBox.getSelectedItem();
    return selectedItem;
  }
  
  private void addAllToComboBox(JComboBox comboBox, Collection<? extends Object> sortedCollection) {
    for (Object object : sortedCollection) {
      comboBox.addItem(object);
    }
  }
  
  /**
   * A number without the auto-detect flag is added directly. An auto-detect number is replaced by
   * the result of asking the meeting info manager for the preferred number for this meeting and
   * the user's preferred call location, and that result arrives in the callback.
   */
  private void addSelected() {
    final VoiceConferencingNumber currentlySelected = itsScheduleAMeetingDataModel.getStoredNumber();    
    if (currentlySelected != null) {
      boolean isAutoDetectCountry = currentlySelected.isAutoDetectCountry();
      if (!isAutoDetectCountry) {
        itsNumbersComponent.add(currentlySelected);                        
      } else {
        IVoiceConferencingNumberCallback vcCallback = new IVoiceConferencingNumberCallback() {        
          public void voiceConferencingNumberQueryResult(VoiceConferencingNumber voiceConferencingNumber) {
            // Need to convert to actual number.
            CountryComboBoxEntry convertedNumber = new CountryComboBoxEntry(voiceConferencingNumber.getCountry(), voiceConferencingNumber.getDefault());            
            // setSelectedItem only takes effect when an equal entry is already in the country
            // list.
            itsCountryComboBox.setSelectedItem(convertedNumber);
            // If that country was already selected, no item event fires, so the regions are
            // refreshed here directly before one is read.
            updateRegions(convertedNumber);
            RegionComboBoxEntry selectedRegion = (RegionComboBoxEntry)itsRegionComboBox.getSelectedItem();
            VoiceConferencingNumber option = itsConverter.get(convertedNumber, selectedRegion, isTollFree());
            itsNumbersComponent.add(option);        
          }
  
          // A failed query adds nothing and shows no message.
          public void voiceConferencingNumberQueryFailed() {
          }
        };
        MeetingVoiceConferencing meetingVoiceConferencing = itsScheduleAMeetingDataModel.getMeetingVoiceConferencing();
        PreferedConferenceCallLocation preferedCallLocation = itsApplication.getCurrentUser().getProfile().getPreferedConferenceCallLocation();         
        itsApplication.getMeetingInfoManager().getPreferredVoiceConferencingNumber(meetingVoiceConferencing, preferedCallLocation, vcCallback);
      }
    }
  }

  private void automaticallyAddDetectedNumber() {
    if (!itsScheduleAMeetingDataModel.hasAlreadyAddedDetectedNumberOnce()) {
      // The flag is set before addSelected, so it stays set even when the asynchronous query
      // fails.
      itsScheduleAMeetingDataModel.setHasAlreadyAddedDetectedNumber(true);
      addSelected();      
    }
  }
  
}
