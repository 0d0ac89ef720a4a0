/*
 * Builds the advanced settings panel: a left column with the screen-sharing quality radios and, on
 * multi-monitor systems, a default display chooser, then a vertical separator and a right column
 * of checkboxes. Each control is seeded from itsLocalPreferences and writes its new value back
 * through its own listener as soon as the user changes it. The display and emoticon managers must
 * be set before initPanelComponents runs, because building the panel calls them directly.
 * Run-on-startup state is fetched asynchronously, and its checkbox stays disabled until that
 * answer arrives on the Swing event thread.
 */
package com.peldevik.client.gui.view.settings.pages.advanced;

import com.peldevik.client.gui.lookandfeel.DummyCaret;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.view.settings.pages.SettingsPage;
import com.peldevik.client.model.async.IBooleanValueCallback;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.LoggingErrorCallback;
import com.peldevik.client.model.async.VoidCallbackAdapter;
import com.peldevik.client.model.screen.ScreenSharingQuality;
import com.peldevik.client.util.emoticons.IEmoticonManager;
import com.peldevik.client.util.emoticons.IEmoticonTheme;
import com.peldevik.client.util.environment.IDisplayManager;
import com.peldevik.client.util.prefs.IRunPeldevikOnLogin;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class AdvancedSettingsPage extends SettingsPage
{
    /**
     * Must be set before the panel is built; updateEmoticonLabel dereferences it without a null
     * check.
     */
    private IEmoticonManager itsEmoticonManager;
    private JLabel itsEmoticonLabel;
    /**
     * Kept as a field so RunOnStartupListener and the run-on-startup query callback can enable,
     * disable or untick it.
     */
    private JCheckBox itsStartMinimisedCheck;
    private JCheckBox itsRunOnStartupCheck;
    /**
     * Makes the three quality radios mutually exclusive; createScreenShareRadio adds each radio to
     * it, so it must exist before any radio is made.
     */
    private ButtonGroup itsQualityGroup;
    private IDisplayManager itsDisplayManager;
    
    @Override
    public String getTitleKey() { return "dialog.settings.advanced.title"; }
    
    /**
     * Must be called before the panel is built, since createLeftHandSide and createChooseDisplay
     * use the manager unguarded.
     */
    public void setDisplayManager(IDisplayManager theDisplayManager)
    {
        itsDisplayManager = theDisplayManager;
    }
    
    public void setEmoticonManager(IEmoticonManager theEmoticonManager)
    {
        itsEmoticonManager = theEmoticonManager;
    }
    
    @Override
    protected void initPanelComponents()
    {
        // The split and top constraints keep the left column, separator and right column side by
        // side and top-aligned, with the separator stretched vertically.
        itsPanel.add(createLeftHandSide(), "split, top");
        itsPanel.add(new JSeparator(JSeparator.VERTICAL), "split, grow, pushy, gapx 20");
        itsPanel.add(createOtherSettingsPanel(), "top");        
        // Runs last because its callback touches both run-on-startup and start-minimised
        // checkboxes, which createOtherSettingsPanel has only just created.
        queryRunOnStartup();
    }

    private JPanel createLeftHandSide()
    {
        JPanel result = new JPanel(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow, fill]", "[]16[]"));
        result.add(createScreenShareSettingsPanel());
        
        // The display chooser is only offered when there is more than one monitor to pick from.
        if (itsDisplayManager.hasMultipleMonitors())
        {
            result.add(createChooseDisplay());
        }
        
        return result;
    }

    private JPanel createScreenShareSettingsPanel()
    {
        itsQualityGroup = new ButtonGroup();
        
        // The middle option maps to Default and the best option to Slowest.
        JRadioButton fastest = createScreenShareRadio("dialog.settings.advanced.quality.fastest", ScreenSharingQuality.Fastest);
        JRadioButton normal = createScreenShareRadio("dialog.settings.advanced.quality.normal", ScreenSharingQuality.Default);
        JRadioButton best = createScreenShareRadio("dialog.settings.advanced.quality.best", ScreenSharingQuality.Slowest);
        
        JPanel result = new JPanel(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel));
        result.add(itsLabelFactory.createHeaderTwoLabel("dialog.settings.advanced.quality"), "gapy 10");
        result.add(fastest, "gapx 10");
        result.add(normal, "gapx 10");
        result.add(best, "gapx 10");
        return result;
    }

    private JPanel createOtherSettingsPanel()
    {
        // Starts unticked and disabled; the real state is filled in by queryRunOnStartup.
        itsRunOnStartupCheck = createCheckBox("dialog.settings.advanced.runonstartup", false, new RunOnStartupListener());
        itsRunOnStartupCheck.setEnabled(false);
        
        // Seeded from preferences but left disabled until run on startup is known to be on.
        itsStartMinimisedCheck = createCheckBox("dialog.settings.advanced.startminimised", itsLocalPreferences.isToStartMinimised(), new StartMinimisedListener());
        itsStartMinimisedCheck.setEnabled(false);
        
        JCheckBox autoLogon = createCheckBox("dialog.settings.advanced.autologin", itsLocalPreferences.isAutomaticallyLoggedIn(), new AutoLoginListener());
        
        JCheckBox enableSounds = createCheckBox("dialog.settings.advanced.sound", itsLocalPreferences.isSoundEnabled(), new SoundListener());
        
        JCheckBox enableNotifications = createCheckBox("dialog.settings.advanced.notifications", itsLocalPreferences.isNotificationsDisabled(), new NotificationsListener());
        
        JCheckBox displayEmoticons = createCheckBox("dialog.settings.advanced.emoticons", itsLocalPreferences.isEmoticonsEnabled(), new EmoticonListener());
        itsEmoticonLabel = new JLabel();
        // Gives the label its initial icon to match the stored emoticon setting.
        updateEmoticonLabel(itsLocalPreferences.isEmoticonsEnabled());
        
        JCheckBox disableFeedback = createCheckBox("dialog.settings.advanced.user.feedback", itsLocalPreferences.isSurveyAtEndOfSessionEnabled(), new UserFeedbackListener());
        
        JCheckBox hideWhenScreenSharing = createCheckBox("dialog.settings.advanced.hide.when.screen.sharing", itsLocalPreferences.isToHideClientWhenScreenSharing(), new HideWhenScreenSharingListener());

        JPanel result = new JPanel(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "", ""));
        result.add(itsRunOnStartupCheck, "gapy 10");
        // On other platforms the checkbox is still created and updated by the listeners, just
        // never shown.
        if (itsPlatform.isMinimiseToTrayOrDock())
        {
            result.add(itsStartMinimisedCheck, "gapx 20");
        }
        result.add(autoLogon);
        result.add(enableSounds);
        result.add(enableNotifications);
        // split 2 puts the emoticon checkbox and its icon label in the same cell.
        result.add(displayEmoticons, "split 2");
        result.add(itsEmoticonLabel);
        result.add(hideWhenScreenSharing);
        result.add(disableFeedback);
        return result;
    }

    private JRadioButton createScreenShareRadio(String aKey, ScreenSharingQuality aQuality)
    {
        // The key gets suffixes for the visible text and tooltip, e.g.
        // "dialog.settings.advanced.quality.fastest" reads ".name" and ".short".
        JRadioButton result = new JRadioButton(itsResources.getString(aKey + ".name"));
        result.setToolTipText(itsResources.getString(aKey + ".short"));
        // Selection happens before the listener is attached, so the initial state does not write
        // the preference back.
        if (itsLocalPreferences.getScreenSharingQuality() == aQuality)
        {
            result.setSelected(true);
        }
        result.addItemListener(new QualityListener(aQuality));
        itsQualityGroup.add(result);
        return result;
    }

    private void queryRunOnStartup()
    {
        IRunPeldevikOnLogin runOnLoginConfigurer = itsLocalPreferences.getRunOnLoginConfigurer();
        
        // When the setting cannot be changed, both startup checkboxes stay disabled.
        if (!runOnLoginConfigurer.isChangable())
        {
            return;
        }
        
        runOnLoginConfigurer.queryIsEnabled(new IBooleanValueCallback()
        {
            public void onResponse(boolean aRunOnStartup)
            {
                // invokeLater moves the Swing updates onto the event thread, whichever thread
                // delivers the response.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        itsRunOnStartupCheck.setEnabled(true);
                        // If the answer is true this selection change fires RunOnStartupListener,
                        // which sends setIsEnabled(true) back to the configurer and enables
                        // start-minimised; a false answer changes nothing and fires nothing.
                        itsRunOnStartupCheck.setSelected(aRunOnStartup);
                        if (aRunOnStartup)
                        {
                            itsStartMinimisedCheck.setEnabled(true);
                        }
                    }
                });
            }
        }, new IErrorCallback()
        {
            // Timeouts and errors are ignored, leaving both checkboxes disabled.
            public void onTimeout() {}
            public void onError(Exception aException) { /*swallow*/ }
        });
    }
    
    private void updateEmoticonLabel(boolean isEnabled)
    {
        IEmoticonTheme defaultTheme = itsEmoticonManager.getDefaultEmoticonTheme();
        // With no default theme the label keeps whatever icon it had, initially none.
        if (defaultTheme != null)
        {
            String index;
            if (isEnabled)
                index = ";-)";
            else
                index = ":-(";
            
            // The pattern is resolved to an emoticon by the theme, then to an icon by the manager.
            Icon joyIcon = itsEmoticonManager.getIconForEmoticon(defaultTheme.getEmoticonForPattern(index));
            itsEmoticonLabel.setIcon(joyIcon);
        }
    }

    private Component createChooseDisplay()
    {
        // The third row is fixed at 56 pixels to hold the drop-down.
        JPanel result = new JPanel(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow, fill]", "[][][56px!]"));
        result.add(itsLabelFactory.createHeaderTwoLabel("dialog.settings.monitors.title"));
        result.add(createBlurb());
        
        final JComboBox dropDownMenu = new JComboBox();
        
        int numberOfDisplays = itsDisplayManager.getNumberOfDisplays();
        int validDefaultMonitor = itsDisplayManager.getValidDefaultMonitor();
        
        for (int i = 0; i < numberOfDisplays; i++)
        {
            // Items are numbered from one, so index 0 shows as display 1; the combo index equals
            // the monitor index.
            String item = itsResources.getString("dialog.application.sharing.display") + " " + (i + 1);
            dropDownMenu.addItem(item);
            
            // If the default monitor index is outside the range, JComboBox keeps its automatic
            // selection of the first added item.
            if (i == validDefaultMonitor)
            {
                dropDownMenu.setSelectedIndex(i);
            }
        }
        
        // Attached after populating, so the setSelectedIndex above does not overwrite the stored
        // preference; choosing the second entry stores 1.
        dropDownMenu.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent anEvent)
            {
                int selectedIndex = dropDownMenu.getSelectedIndex();
                itsLocalPreferences.setDefaultDisplay(selectedIndex);
            }
        });
        
        result.add(dropDownMenu);
        
        return result;
    }

    private JPanel createBlurb()
    {
        JPanel result = new JPanel(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[]", "[]"));
        final JTextPane blurb = new JTextPane();
        blurb.setText(itsResources.getString("dialog.settings.monitors.introduction"));
        // Read-only and non-opaque so the text sits on the panel background like a label.
        blurb.setEditable(false);
        blurb.setCaret(new DummyCaret());
        blurb.setOpaque(false);
        blurb.setSize(400, 40);
        result.add(blurb);
        result.setOpaque(false);
        return result;
    }
    
    private class RunOnStartupListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent aE)
        {
            boolean isRunOnLoginEnabled = aE.getStateChange() == ItemEvent.SELECTED;
            IRunPeldevikOnLogin runOnLoginConfigurer = itsLocalPreferences.getRunOnLoginConfigurer();
            // The change is sent asynchronously; on failure it is only logged and the checkbox is
            // not reverted.
            runOnLoginConfigurer.setIsEnabled(isRunOnLoginEnabled, new VoidCallbackAdapter(), new LoggingErrorCallback("Failed to set run on startup"));
            // doClick unticks start-minimised so StartMinimisedListener stores false too; it must
            // come before the disable below, because a disabled button model ignores the click.
            if (!isRunOnLoginEnabled && itsStartMinimisedCheck.isSelected())
            {
                itsStartMinimisedCheck.doClick();
            }
            // Start minimised is only meaningful while run on startup is on.
            itsStartMinimisedCheck.setEnabled(isRunOnLoginEnabled);
        }
    }
    
    private class StartMinimisedListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent aE)
        {
            boolean isStartMinimised = aE.getStateChange() == ItemEvent.SELECTED;
            itsLocalPreferences.setIsToStartMinimised(isStartMinimised);
        }
    }
    
    private class AutoLoginListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent aE)
        {
            itsLocalPreferences.setAutomaticallyLoggedIn(aE.getStateChange() == ItemEvent.SELECTED);
        }
    }
    
    private class SoundListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent aE)
        {
            itsLocalPreferences.setIsSoundEnabled(aE.getStateChange() == ItemEvent.SELECTED);
        }
    }
    
    private class NotificationsListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent aE)
        {
            itsLocalPreferences.setIsNotificationsDisabled(aE.getStateChange() == ItemEvent.SELECTED);
        }
    }
    
    private class EmoticonListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent aE)
        {
            // The icon is refreshed before the preference is stored, so the label tracks the
            // checkbox immediately.
            boolean isEnabled = aE.getStateChange() == ItemEvent.SELECTED;
            updateEmoticonLabel(isEnabled);
            itsLocalPreferences.setIsEmoticonsEnabled(isEnabled);
        }
    }
    
    private class HideWhenScreenSharingListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent aE)
        {
            itsLocalPreferences.setHideClientWhenScreenSharing(aE.getStateChange() == ItemEvent.SELECTED);
        }
    }

    private class QualityListener implements ItemListener
    {
        private ScreenSharingQuality itsQuality;
        /**
         * Each radio gets its own listener bound to the quality it stands for.
         */
        private QualityListener(ScreenSharingQuality aQuality)
        {
            itsQuality = aQuality;
        }
        
        public void itemStateChanged(ItemEvent aE)
        {
            // Only selection is stored; the deselection event from the previously chosen radio is
            // ignored, so each change writes once.
            if (aE.getStateChange() == ItemEvent.SELECTED)
            {
                itsLocalPreferences.setScreenSharingQuality(itsQuality);
            }
        }
    }
    
    private class UserFeedbackListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent aE)
        {
            itsLocalPreferences.setSurveyAtEndOfSessionEnabled(aE.getStateChange() == ItemEvent.SELECTED);
        }
    }
}
