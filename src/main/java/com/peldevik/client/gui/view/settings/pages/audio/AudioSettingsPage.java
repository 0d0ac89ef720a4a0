/*
 * Builds the audio preferences page: three device combo boxes, two level sliders, an AGC checkbox
 * and test and rescan buttons, all added to the inherited panel. Device lists arrive through the
 * call manager's listAudioDevices callback, which fills the combo models and restores the saved
 * selections, levels and AGC state from local preferences. User changes go the other way:
 * listeners write them to local preferences and push devices, levels or the AGC flag to the call
 * manager. setCallManager must be called before initPanelComponents runs, because that method
 * fetches devices through the call manager.
 */
package com.peldevik.client.gui.view.settings.pages.audio;

import com.peldevik.client.comms.yuuvox.IYuuvoxDevicesCallback;
import com.peldevik.client.gui.view.settings.pages.SettingsPage;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManager;
import com.peldevik.yuuvox.devices.AudioDevice;
import com.peldevik.yuuvox.devices.AudioDeviceList;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Defines the options (device combo boxes, level sliders, AGC checkbox and
 * test/rescan buttons) on the Audio Preferences page.
 */
public class AudioSettingsPage extends SettingsPage {

    /**
     * Null until setCallManager is called; every listener and the device fetch dereference it.
     */
    private IYuuvoxCallManager itsCallManager;
    private JComboBox itsInputCombo;
    private JComboBox itsOutputCombo;
    private JComboBox itsNotificationCombo;
    private JSlider itsInputSlider;
    private JSlider itsOutputSlider;
    private JCheckBox itsAgcCheckbox;
    private JButton itsForceRescanButton;
    /**
     * The notification model is also filled with output devices, because notifications play
     * through an output device.
     */
    private DevicesComboModel itsInputComboModel;
    private DevicesComboModel itsOutputComboModel;
    private DevicesComboModel itsNotificationComboModel;
    /**
     * Kept in a field so the device callback can detach and reattach this same instance around a
     * refresh.
     */
    private ChangeAudioDevicesAction itsChangeDevicesAction;
    
    /**
     * @param callManager
     *            the call manager to use
     */
    public void setCallManager(IYuuvoxCallManager callManager) {
        itsCallManager = callManager;
    }

    /**
     * @return the title key
     */
    @Override
    public String getTitleKey() {
        return "dialog.settings.audio.title";
    }

    /**
     * Creates the panel components.
     */
    @Override
    protected void initPanelComponents() {

        // The custom renderer is needed because the model holds AudioDevice objects plus a leading
        // null entry, not display strings.
        itsInputComboModel = new DevicesComboModel();
        itsInputCombo = new JComboBox(itsInputComboModel);
        itsInputCombo.setRenderer(new DeviceComboRenderer());

        itsOutputComboModel = new DevicesComboModel();
        itsOutputCombo = new JComboBox(itsOutputComboModel);
        itsOutputCombo.setRenderer(new DeviceComboRenderer());

        itsNotificationComboModel = new DevicesComboModel();
        itsNotificationCombo = new JComboBox(itsNotificationComboModel);
        itsNotificationCombo.setRenderer(new DeviceComboRenderer());

        // A JSlider built with only an orientation spans 0 to 100, so a stored level of 0.75
        // appears as 75, with ticks every 10.
        itsInputSlider = new JSlider(JSlider.HORIZONTAL);
        itsInputSlider.setMajorTickSpacing(10);
        itsInputSlider.setPaintTicks(true);
        // Both sliders share this listener type, and each change stores and sends both levels, not
        // only the one that moved.
        itsInputSlider.addChangeListener(new AudioLevelChangeListener());

        itsAgcCheckbox = createCheckBox("dialog.settings.audio.agc",
                itsLocalPreferences.isAudioAgcEnabled(),
                new AgcToggleListener());

        itsOutputSlider = new JSlider(JSlider.HORIZONTAL);
        itsOutputSlider.setMajorTickSpacing(10);
        itsOutputSlider.setPaintTicks(true);
        itsOutputSlider.addChangeListener(new AudioLevelChangeListener());

        itsForceRescanButton = itsButtonFactory.createButton(
                "dialog.settings.audio.force.rescan",
                new ForceRescanAction());
        
        // The constraint strings go to the panel's layout manager; the input row ends with the AGC
        // checkbox marked wrap.
        itsPanel.add(itsLabelFactory.createDefaultLabel("dialog.settings.audio.mic"));
        itsPanel.add(itsInputCombo, "pushx, grow");
        itsPanel.add(itsInputSlider, "span, pushx, grow");
        itsPanel.add(itsAgcCheckbox, "span, wrap");

        itsPanel.add(itsLabelFactory.createDefaultLabel("dialog.settings.audio.speaker"));
        itsPanel.add(itsOutputCombo, "pushx, grow");
        itsPanel.add(itsOutputSlider, "span, pushx, grow");
        
        itsPanel.add(itsLabelFactory.createDefaultLabel("dialog.settings.audio.notification"));
        itsPanel.add(itsNotificationCombo, "pushx, grow");        
        itsPanel.add(itsButtonFactory.createButton(
                "dialog.settings.audio.test",
                new TestAudioAction()));
                
        itsPanel.add(itsForceRescanButton);

        // Devices are fetched before the change action exists, so the combos are not yet wired to
        // save preferences at this point.
        fetchAudioDevices(false);
        
        itsChangeDevicesAction = new ChangeAudioDevicesAction();
        itsInputCombo.addActionListener(itsChangeDevicesAction);
        itsOutputCombo.addActionListener(itsChangeDevicesAction);
        itsNotificationCombo.addActionListener(itsChangeDevicesAction);
    }

    /**
     * Get list of audio devices and populate the combo boxes.
     */
    private void fetchAudioDevices(boolean reCheck) {

        // Without VoIP support, each combo shows only the default entry and the sliders keep their
        // initial values.
        if (!itsCallManager.isVoipSupported()) {
            return;
        }
        
        // The outer reCheck flag is passed to listAudioDevices; the callback's own reCheck
        // parameter shadows it and is not read.
        itsCallManager.listAudioDevices(new IYuuvoxDevicesCallback() {

            // A failed listing leaves the combos and sliders as they were.
            public void yuuvoxDevicesFailed() {
                // ignore
            }

            public void yuuvoxDevicesReceived(AudioDeviceList deviceList, boolean reCheck) {
                String preferredInput = itsLocalPreferences.getPreferredAudioInputDeviceKey();
                String preferredOutput = itsLocalPreferences.getPreferredAudioOutputDeviceKey();
                String preferredNotification
                        = itsLocalPreferences.getPreferredAudioNotificationDeviceKey();
                float inputLevel = itsLocalPreferences.getAudioInputLevel();
                float outputLevel = itsLocalPreferences.getAudioOutputLevel();
                boolean isAgcEnabled = itsLocalPreferences.isAudioAgcEnabled();
                // Saved keys are resolved against the freshly received list; the notification key
                // is looked up among the output devices.
                AudioDevice currentInputDevice = deviceList.getInputDevice(preferredInput);
                AudioDevice currentOutputDevice = deviceList.getOutputDevice(preferredOutput);
                AudioDevice currentNotificationDevice
                        = deviceList.getOutputDevice(preferredNotification);
                // JComboBox.setSelectedItem fires action events, so the shared action is detached
                // to stop the refresh from re-saving preferences and switching devices.
                itsInputCombo.removeActionListener(itsChangeDevicesAction);
                itsOutputCombo.removeActionListener(itsChangeDevicesAction);
                itsNotificationCombo.removeActionListener(itsChangeDevicesAction);
                
                // The list must be set before selecting. For a non-editable JComboBox,
                // setSelectedItem ignores a non-null item that is not found in the model; a null
                // item selects the default entry.
                itsInputComboModel.setDeviceList(deviceList.getInputDevices());
                itsInputCombo.setSelectedItem(currentInputDevice);

                itsOutputComboModel.setDeviceList(deviceList.getOutputDevices());
                itsOutputCombo.setSelectedItem(currentOutputDevice);

                itsNotificationComboModel.setDeviceList(deviceList.getOutputDevices());
                itsNotificationCombo.setSelectedItem(currentNotificationDevice);

                // The float level is scaled and truncated, so 0.456 becomes 45. When the value
                // changes, AudioLevelChangeListener fires and stores and sends both levels.
                itsInputSlider.setValue((int) (inputLevel * 100.0f));
                itsOutputSlider.setValue((int) (outputLevel * 100.0f));
                itsAgcCheckbox.setSelected(isAgcEnabled);

                // The action is reattached only after all three selections are in place.
                itsInputCombo.addActionListener(itsChangeDevicesAction);
                itsOutputCombo.addActionListener(itsChangeDevicesAction);
                itsNotificationCombo.addActionListener(itsChangeDevicesAction);
            }
        }, reCheck);
    }

    /**
     * Displays an audio device by its name; the null entry is shown as the
     * default device.
     */
    private class DeviceComboRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            
            String displayString;
            // A null value is the model's index-0 entry, which stands for the system default
            // device.
            if (value == null) {
                displayString = itsResources.getString("dialog.settings.audio.default.device");
            } else if (value instanceof AudioDevice) {
                displayString = ((AudioDevice) value).getName();
            } else {
                displayString = value.toString();
            }
            return super.getListCellRendererComponent(list, displayString, index, isSelected,
                    cellHasFocus);
        }
    }

    /**
     * Combo model holding the devices, preceded by a null entry for the default
     * device.
     */
    private class DevicesComboModel extends DefaultComboBoxModel {

        /**
         * Starts empty, so before any fetch the size is 1 and only the default entry is shown.
         */
        private List<AudioDevice> itsDeviceList = Collections.emptyList();

        /**
         * The list is kept by reference. The change event covers index 0 through the new size so
         * that every row repaints.
         */
        private void setDeviceList(List<AudioDevice> deviceList) {
            itsDeviceList = deviceList;
            fireContentsChanged(this, 0, getSize());
        }

        @Override
        public int getSize() {
            // The extra slot is the null default entry. With 3 devices the size is 4, and index 2
            // maps to device 1 of the list.
            return itsDeviceList.size() + 1;
        }

        @Override
        public Object getElementAt(int index) {
            if (index == 0) {
                return null;
            } else {
                return itsDeviceList.get(index - 1);
            }
        }
    }

    /**
     * Stores the selected devices and switches the call manager to them.
     */
    private class ChangeAudioDevicesAction extends AbstractAction {

        /**
         * Runs when any of the three combos changes, and always saves all three selections
         * together.
         */
        public void actionPerformed(ActionEvent e) {

            // A null selection means the default entry, and it is saved as a null key.
            AudioDevice inputDevice = (AudioDevice) itsInputCombo.getSelectedItem();
            AudioDevice outputDevice = (AudioDevice) itsOutputCombo.getSelectedItem();
            AudioDevice notificationDevice = (AudioDevice) itsNotificationCombo.getSelectedItem();
            String inputKey = null;
            String outputKey = null;
            String notificationKey = null;
            if (inputDevice != null) {
                inputKey = inputDevice.getKey();
            }
            if (outputDevice != null) {
                outputKey = outputDevice.getKey();
            }
            if (notificationDevice != null) {
                notificationKey = notificationDevice.getKey();
            }
            itsLocalPreferences.setPreferredAudioInputDeviceKey(inputKey);
            itsLocalPreferences.setPreferredAudioOutputDeviceKey(outputKey);
            itsLocalPreferences.setPreferredAudioNotificationDeviceKey(notificationKey);
            // Only the input and output keys are sent to the call manager; the notification key is
            // only stored in preferences.
            itsCallManager.changeAudioDevices(inputKey, outputKey);
        }
    }

    private class AudioLevelChangeListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            // Slider positions map back to the 0 to 1 range, so 75 becomes 0.75.
            float inputLevel = itsInputSlider.getValue() / 100.0f;
            float outputLevel = itsOutputSlider.getValue() / 100.0f;
            itsLocalPreferences.setAudioInputLevel(inputLevel);
            itsLocalPreferences.setAudioOutputLevel(outputLevel);
            itsCallManager.setAudioLevels(itsInputSlider.getValue() / 100.0f,
                    itsOutputSlider.getValue() / 100.0f);
        }
    }

    /**
     * Force the audio devices to be rescanned and repopulated into comboboxes.
     */
    private class ForceRescanAction extends AbstractAction {

        /**
         * Passes true as the reCheck flag to listAudioDevices, unlike the false used at page
         * creation, and then repopulates the combos through the same callback.
         */
        public void actionPerformed(ActionEvent e) {
            fetchAudioDevices(true);
        }
    }
    
    /**
     * ToggleListener for Agc toggle.
     */
    private class AgcToggleListener implements ItemListener {

        public void itemStateChanged(ItemEvent event) {
            // Reads the checkbox itself rather than the event, and applies the value to the call
            // manager before saving it.
            itsCallManager.setAutoGainControlEnabled(itsAgcCheckbox.isSelected());
            itsLocalPreferences.setAudioAgcEnabled(itsAgcCheckbox.isSelected());
        }
    }

    /**
     * Plays a test tone.
     */
    private class TestAudioAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            // The tone is played through the call manager.
            itsCallManager.playTestTone();
        }
    }
}
