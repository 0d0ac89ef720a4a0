package com.peldevik.client.gui.view.settings.pages.account;

import static org.mockito.Matchers.any;
import static org.mockito.Matchers.anyString;
import static org.mockito.Matchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.impl.currentuser.PreferedConferenceCallLocation;
import com.peldevik.client.model.impl.meeting.IListAllVoiceConferencingNumbersCallback;
import com.peldevik.client.model.impl.meeting.IMeetingInfoManager;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;
import com.peldevik.client.util.resources.IResources;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class CountryAndRegionSelectorTest {

    /** A country chosen with the arrow keys, no modifier held, is saved as the user's location. */
    @Test
    public void aCountryChosenWithTheKeyboardIsSaved() throws Exception {
        IResources resources = mock(IResources.class);
        when(resources.getString(anyString())).thenReturn("text");
        IUserProfile profile = mock(IUserProfile.class);
        when(profile.getPreferedConferenceCallLocation()).thenReturn(new PreferedConferenceCallLocation("GB", "GB", "country"));
        IMeetingInfoManager manager = mock(IMeetingInfoManager.class);
        doAnswer(invocation -> {
            ((IListAllVoiceConferencingNumbersCallback) invocation.getArguments()[0])
                    .listAllVoiceConferencingNumbersResult(Arrays.asList(number("GB", "London"), number("US", "Washington")));
            return null;
        }).when(manager).listAllVoiceConferencingNumbers(any(IListAllVoiceConferencingNumbersCallback.class));
        CountryAndRegionSelector selector = new CountryAndRegionSelector();
        selector.setMeetingInfoManager(manager);
        selector.setUserProfile(profile);
        selector.setResources(resources);
        selector.init();
        JFrame frame = new JFrame();
        try {
            JComboBox countries = selector.getCountryCombo();
            SwingUtilities.invokeAndWait(() -> {
                frame.add(countries);
                frame.pack();
                frame.setVisible(true);
                countries.requestFocus();
            });
            Robot robot = new Robot();
            for (int i = 0; i < 50 && !countries.isFocusOwner(); i++) {
                Thread.sleep(100);
            }
            // Down opens the list, Down moves to the next country, Enter takes it.
            for (int key : new int[] { KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER }) {
                robot.keyPress(key);
                robot.keyRelease(key);
                robot.waitForIdle();
            }
            verify(profile, timeout(5000).atLeastOnce()).changeLocation(eq("US"), anyString(), anyString(), anyString());
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    private static VoiceConferencingNumber number(String aCountry, String aRegion) {
        VoiceConferencingNumber number = new VoiceConferencingNumber();
        number.setCountry(aCountry);
        number.setType("local-dial-in");
        number.setDefault("country");
        number.setRegionCode(aCountry);
        number.setRegionName(aRegion);
        number.setTelephoneNumber("+1 202 555 0100");
        return number;
    }
}
