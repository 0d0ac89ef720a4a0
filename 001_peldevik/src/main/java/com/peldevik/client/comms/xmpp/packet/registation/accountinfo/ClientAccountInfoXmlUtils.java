/*
 * Converts account info between accountinfo XML and the AccountInfo model. decode walks the pull
 * parser once, creating a section object at each section start tag and filling it from the child
 * elements that follow. The encode methods write the same element names back through
 * BasicXmlWriter. Child elements are matched only while their parent section object exists, so a
 * nickname or pin outside its section is ignored. The plain encode writes only the user nickname,
 * the email address and the preferences. The logging variant adds the username, the email verified
 * flag, voice conferencing and features.
 */
package com.peldevik.client.comms.xmpp.packet.registation.accountinfo;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.common.model.UserId;
import com.peldevik.common.model.accountinfo.AccountInfo;
import com.peldevik.common.model.accountinfo.EmailAccountInfo;
import com.peldevik.common.model.accountinfo.FeaturePackageId;
import com.peldevik.common.model.accountinfo.FeaturesAccountInfo;
import com.peldevik.common.model.accountinfo.NoddyTypedMap;
import com.peldevik.common.model.accountinfo.PreferencesAccountInfo;
import com.peldevik.common.model.accountinfo.UserAccountInfo;
import com.peldevik.common.model.accountinfo.VoiceConferencingAccountInfo;

import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

/**
 * Encodes and decodes the accountinfo XML with its user, voiceconferencing, preferences and features sections.
 *
 * A section is only kept on decoding if at least one of its values was read.
 */
public class ClientAccountInfoXmlUtils {

    /**
     * Returns an AccountInfo whose sections stay unset when they are absent or carry no value. For
     * example, an empty user element leaves valid false, so no user is stored. Elements that are
     * not recognised are passed over without effect.
     */
    public static AccountInfo decode(XmlPullParser xpp) throws Exception {
        AccountInfo a = new AccountInfo();

        UserAccountInfo user = null;
        VoiceConferencingAccountInfo vc = null;
        PreferencesAccountInfo prefs = null;
        FeaturesAccountInfo features = null;

        // One flag is shared by all sections. Only child elements and the features start tag
        // change it, and every section end tag resets it, so it reflects only what was read since
        // the previous section closed.
        boolean valid = false;

        EndTagConsumingParser parser = new EndTagConsumingParser(xpp);
        do {
            int event = parser.getEventType();

            if (event == XmlPullParser.START_TAG) {
                if (parser.isAtElement("user")) {
                    user = new UserAccountInfo();
                } else if (parser.isAtElement("nickname") && user != null) {
                    // Steps from the start tag onto its content so that getText returns the
                    // element's text rather than the tag.
                    parser.next();
                    user.setNickname(parser.getText());
                    valid = true;
                } else if (parser.isAtElement("username") && user != null) {
                    parser.next();
                    user.setUserId(new UserId(parser.getText()));
                    valid = true;
                } else if (parser.isAtElement("email") && user != null) {
                    // The attribute must be read before next() moves off the start tag.
                    // Boolean.valueOf gives false unless the value is "true", ignoring case.
                    boolean verified = Boolean.valueOf(parser.getAttributeValue("verified"));
                    parser.next();
                    String email = parser.getText();
                    user.setEmail(new EmailAccountInfo(email, verified));
                    valid = true;
                } else if (parser.isAtElement("voiceconferencing")) {
                    vc = new VoiceConferencingAccountInfo();
                } else if (parser.isAtElement("participantpin") && vc != null) {
                    parser.next();
                    vc.setParticipantPin(parser.getText());
                    valid = true;
                } else if (parser.isAtElement("moderatorpin") && vc != null) {
                    parser.next();
                    vc.setModeratorPin(parser.getText());
                    valid = true;
                } else if (parser.isAtElement("preferences")) {
                    prefs = new PreferencesAccountInfo();
                } else if (parser.isAtElement("preference") && prefs != null) {
                    // Preferences and features carry their name and value as attributes on an
                    // element with no text, so no next() call is made here.
                    prefs.set(parser.getAttributeValue("name"), parser.getAttributeValue("value"));
                    valid = true;
                } else if (parser.isAtElement("features")) {
                    String featurePackageId = parser.getAttributeValue("package");

                    features = new FeaturesAccountInfo(new FeaturePackageId(featurePackageId));
                    // Here valid is assigned rather than just set true, so it starts from whether
                    // the package id is non-null. A features element with a package is kept even
                    // with no feature children, and any feature child later sets the flag true
                    // regardless.
                    valid = features.getPackageId().id() != null;
                } else if (parser.isAtElement("feature") && features != null) {
                    features.set(parser.getAttributeValue("name"), parser.getAttributeValue("value"));
                    valid = true;
                }
            } else if (event == XmlPullParser.END_TAG) {
                // At each section end tag the section is stored only if valid is true. The local
                // object and the flag are then cleared so that the next section starts fresh.
                if (parser.isAtElement("user")) {
                    if (valid) a.setUser(user);
                    user = null;
                    valid = false;
                } else if (parser.isAtElement("voiceconferencing")) {
                    if (valid) a.setVoiceConferencing(vc);
                    vc = null;
                    valid = false;
                } else if (parser.isAtElement("preferences")) {
                    if (valid) a.setPreferences(prefs);
                    prefs = null;
                    valid = false;
                } else if (parser.isAtElement("features")) {
                    if (valid) a.setFeatures(features);
                    features = null;
                    valid = false;
                }
            }
        } while (parser.next());

        return a;
    }

    public static String encodeForLogging(AccountInfo info, String namespace) {
        return encode(info, namespace, true);
    }

    public static String encode(AccountInfo info, String namespace) {
        return encode(info, namespace, false);
    }

    /**
     * Writes the sections in a fixed order (user, voice conferencing, preferences, features)
     * inside an accountinfo element in the given namespace. forLogging decides both which sections
     * appear and which user details are included.
     */
    private static String encode(AccountInfo info, String namespace, boolean forLogging) {
        StringBuffer xml = new StringBuffer();
        BasicXmlWriter.writeOpenElement(xml, "accountinfo", namespace);

        encodeUser(info.getUser(), xml, forLogging);
        if (forLogging) encodeVoice(info.getVoiceConferencing(), xml);
        encodePrefs(info.getPreferences(), xml);
        if (forLogging) encodeFeatures(info.getFeatures(), xml);

        BasicXmlWriter.writeCloseElement(xml, "accountinfo");

        return xml.toString();
    }

    private static void encodeUser(UserAccountInfo user, StringBuffer xml, boolean forLogging) {
        // With no user, no user element is written at all, not even an empty one.
        if (user == null) return;

        BasicXmlWriter.writeOpenElement(xml, "user");
        String nickname = user.getNickname();
        if (nickname != null) BasicXmlWriter.writeElement(xml, "nickname", nickname);
        UserId username = user.getUserId();
        // The username appears only in the logging form, so plain encoding never sends it.
        if (forLogging && username != null) BasicXmlWriter.writeElement(xml, "username", username.toString());
        EmailAccountInfo email = user.getEmail();
        if (email != null) {
            String address = email.getAddress();

            // The plain form passes an empty attribute array, so the email element carries only
            // its address. The logging form adds verified as "true" or "false" from the boolean.
            String[] attributes = new String[0];

            if (forLogging) {
                attributes = new String[]{
                        "verified", email.isVerified() + ""
                };
            }

            BasicXmlWriter.writeElementWithContent(xml, "email", null, address, attributes);
        }
        BasicXmlWriter.writeCloseElement(xml, "user");
    }

    private static void encodeVoice(VoiceConferencingAccountInfo voice, StringBuffer xml) {
        // A voice section with neither pin is omitted entirely, so an empty voiceconferencing
        // element is never written.
        if (voice == null || (voice.getParticipantPin() == null && voice.getModeratorPin() == null)) return;

        BasicXmlWriter.writeOpenElement(xml, "voiceconferencing");
        String participantPin = voice.getParticipantPin();
        if (participantPin != null) BasicXmlWriter.writeElement(xml, "participantpin", participantPin);
        String moderatorPin = voice.getModeratorPin();
        if (moderatorPin != null) BasicXmlWriter.writeElement(xml, "moderatorpin", moderatorPin);
        BasicXmlWriter.writeCloseElement(xml, "voiceconferencing");
    }

    private static void encodePrefs(PreferencesAccountInfo prefs, StringBuffer xml) {
        // Empty preferences are skipped so that no bare preferences element is produced.
        if (prefs == null || prefs.isEmpty()) return;

        BasicXmlWriter.writeOpenElement(xml, "preferences");
        encodeNameValuePairs(prefs, "preference", xml);
        BasicXmlWriter.writeCloseElement(xml, "preferences");
    }

    private static void encodeFeatures(FeaturesAccountInfo features, StringBuffer xml) {
        // Features are skipped only when they have no entries and no package id. A package id
        // alone still produces a features element that carries the package attribute and has no
        // children.
        if (features == null || (features.isEmpty() && features.getPackageId() == null)) return;

        String[] attributes = new String[0];

        FeaturePackageId packageId = features.getPackageId();
        if (packageId != null) attributes = new String[] { "package", packageId.id() };

        BasicXmlWriter.writeOpenElement(xml, "features", attributes);
        encodeNameValuePairs(features, "feature", xml);
        BasicXmlWriter.writeCloseElement(xml, "features");
    }

    /**
     * Writes one element per key, with name and value attributes. For example, key "lang" with
     * value "en" becomes a preference element with name="lang" and value="en". The order follows
     * the map's key set.
     */
    private static void encodeNameValuePairs(NoddyTypedMap map, String elementName, StringBuffer xml) {
        for (String key : (Set<String>) map.keySet()) {
            String name = key;
            String value = map.get(key);
            BasicXmlWriter.writeElement(xml, elementName, new String[]{"name", name, "value", value});
        }
    }
}
