package com.peldevik.client.util.weblogin;

import static org.junit.Assert.assertEquals;

import com.peldevik.client.comms.xmpp.provider.GetWebLoginTokenResultIQProvider;
import com.peldevik.client.platform.IPlatformBrowserLauncher;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.junit.Test;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class WebLoginTokenResponseHandlerTest {

    private final List<String> itsOpened = new ArrayList<String>();
    private final IPlatformBrowserLauncher itsBrowser = new IPlatformBrowserLauncher() {
        public void openUrlInBrowser(String aUrl) {
            itsOpened.add(aUrl);
        }
    };

    @Test
    public void theTokenInTheReplySignsTheUserInOnThePageOpened() throws Exception {
        MXParser parser = new MXParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(
                "<weblogintokenrequest xmlns=\"http://peldevik.com/xmpp/extension/registration\" token=\"t 1&amp;2\"/>"));
        parser.next();
        IQ reply = new GetWebLoginTokenResultIQProvider().parseIQ(parser);

        new WebLoginTokenResponseHandler(itsBrowser, "ann@example.org", "https://www.example.org/account?tab=2").onResult(reply);

        assertEquals("https://www.example.org/account?tab=2&email=ann%40example.org&token=t+1%262", itsOpened.get(0));
    }

    @Test
    public void withoutAnAnswerThePageStillOpensWithoutSignIn() {
        new WebLoginTokenResponseHandler(itsBrowser, "ann@example.org", "https://www.example.org/account").onTimeout();

        assertEquals("https://www.example.org/account", itsOpened.get(0));
    }
}
