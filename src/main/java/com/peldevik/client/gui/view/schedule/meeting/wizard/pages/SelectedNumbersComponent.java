/*
 * Shows and edits the voice conferencing numbers selected in the meeting data model. The model's
 * collection is the only store: add, removeSelected and removeAll change it directly, then update
 * rebuilds the whole JList from it. The model, resources and display flag must be set before
 * create, which builds the list and fills it once. The editing methods assume create has already
 * run.
 */
package com.peldevik.client.gui.view.schedule.meeting.wizard.pages;

import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts.ScrollablePanel;
import com.peldevik.client.gui.view.schedule.meeting.wizard.ScheduleAMeetingDataModel;
import com.peldevik.client.gui.view.schedule.meeting.wizard.VoiceConferencingNumberDisplayer;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class SelectedNumbersComponent {
    private JList itsList;
    /**
     * Passed to each row's displayer; read at every rebuild, so a change shows only after the next
     * update.
     */
    private boolean itsIsDisplayNumbers;
    private ScheduleAMeetingDataModel itsModel;
    private IResources itsResources;
    public void setIsDisplayNumbers(boolean anIsDisplayNumbers) {
        this.itsIsDisplayNumbers = anIsDisplayNumbers;
    }
    public void setModel(ScheduleAMeetingDataModel aModel) {
        this.itsModel = aModel;
       
    }
    public void setResources(IResources aResources) {
       this.itsResources = aResources;
        
    }
    public ScrollablePanel create() {
        ScrollablePanel panel = new ScrollablePanel();
        panel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow,fill]", "[grow, fill]"));
        itsList = new JList();
        // Single selection means removeSelected removes at most one number per call.
        itsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        update();
        panel.add(createScrollPane(itsList));
        return panel;

    }
    private JScrollPane createScrollPane(Component aComponent) {
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
        scrollPane.setViewportView(aComponent);
        return scrollPane;
    }
    /**
     * Wraps each selected number in a displayer, in the model's order. When nothing is selected,
     * one placeholder string is shown instead, so the list is never blank; that row is not a
     * displayer, and removeSelected ignores it. setListData installs a new list model, which
     * clears any selection.
     */
    private void update() {
        List<Object> displayedNumbers = new ArrayList<Object>();
        for (VoiceConferencingNumber anInvitedVoiceConferencingNumber : itsModel.getSelectedVoiceConferencingNumbers()) {
            displayedNumbers.add(new VoiceConferencingNumberDisplayer(anInvitedVoiceConferencingNumber, itsIsDisplayNumbers, itsResources));
        }
        if (displayedNumbers.isEmpty()) {
            displayedNumbers.add(itsResources.getString("view.schedule.a.meeting.locations.none"));
        }
        itsList.setListData(displayedNumbers.toArray());
    }
    /**
     * A null number is ignored and the list is not rebuilt.
     */
    public void add(VoiceConferencingNumber aVoiceConferencingNumber) {
        if (aVoiceConferencingNumber == null) {
            return;
        }
        itsModel.getSelectedVoiceConferencingNumbers().add(aVoiceConferencingNumber);
        update();
    }
    public void removeSelected() {
        if (itsList.isSelectionEmpty()) {
            return;
        }
        // If the placeholder row is selected, nothing is removed from the model, but the list is
        // still rebuilt.
        Object objectAt = itsList.getSelectedValue();
        if (objectAt instanceof VoiceConferencingNumberDisplayer) {
            VoiceConferencingNumber voiceConferencingNumber = ((VoiceConferencingNumberDisplayer)objectAt).getNumber();
            itsModel.getSelectedVoiceConferencingNumbers().remove(voiceConferencingNumber);
        }
        update();
    }
    /**
     * Empties the model's selection, after which the list shows only the placeholder.
     */
    public void removeAll() {
        itsModel.getSelectedVoiceConferencingNumbers().clear();
        update();
    }

}
