/*
 * Converts AccountInfo to and from the accountinfo XML payload. decode walks pull-parser events
 * once: it creates a holder for each section on its start tag, fills it from child elements only
 * while that holder exists, and stores it on the section's end tag if any child supplied data. The
 * encode methods write sections in a fixed order: user, voice conferencing, preferences, features,
 * teams, client. The logging variant adds data that the sent variant leaves out. Null sections are
 * never written, and some sections are also skipped when they hold nothing to write.
 */
package com.peldevik.client.comms.xmpp.packet.registation.accountinfo;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.common.model.UserId;
import com.peldevik.common.model.accountinfo.AccountInfo;
import com.peldevik.common.model.accountinfo.ClientPlatformAccountInfo;
import com.peldevik.common.model.accountinfo.EmailAccountInfo;
import com.peldevik.common.model.accountinfo.FeaturePackageId;
import com.peldevik.common.model.accountinfo.FeaturesAccountInfo;
import com.peldevik.common.model.accountinfo.NoddyTypedMap;
import com.peldevik.common.model.accountinfo.PreferencesAccountInfo;
import com.peldevik.common.model.accountinfo.TeamEntriesAccountInfo;
import com.peldevik.common.model.accountinfo.TeamEntryAccountInfo;
import com.peldevik.common.model.accountinfo.UserAccountInfo;
import com.peldevik.common.model.accountinfo.VoiceConferencingAccountInfo;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ClientAccountInfoXmlUtils
{
  /**
   * Sections that never appear, or that appear without data, are simply never set on the result.
   * Parsing stops when the EndTagConsumingParser wrapper's next() returns false.
   */
  public static AccountInfo decode (XmlPullParser parser) throws Exception
  {
    AccountInfo accountInfo = new AccountInfo();
    EndTagConsumingParser itsEtcParser =
        new EndTagConsumingParser(parser);

    UserAccountInfo user = null;
    VoiceConferencingAccountInfo voice = null;
    PreferencesAccountInfo prefs = null;
    ClientPlatformAccountInfo clientPlatform = null;
    FeaturesAccountInfo features = null;
    TeamEntriesAccountInfo teams = null;
    // One flag is shared by all sections. Any child that supplies data sets it, and each section's
    // end tag checks and clears it, so an empty element such as <preferences/> is not stored.
    boolean newPayload = false;

    // A do-while loop, so the event the parser is on when decode is called is handled before the
    // first advance.
    do
    {
      int eventType = itsEtcParser.getEventType();

      if (eventType == XmlPullParser.START_TAG)
      {
        if (itsEtcParser.isAtElement("user"))
        {
          // Section start tags only create the holder. Its children are matched below only while
          // the holder is non-null, that is, between the section's start and end tags.
          user = new UserAccountInfo();
        }
        else if (itsEtcParser.isAtElement("nickname") && user != null)
        {
          // Advances onto the element's text event so that getText returns its content.
          itsEtcParser.next();
          user.setNickname(itsEtcParser.getText());
          newPayload = true;
        }
        else if (itsEtcParser.isAtElement("username") && user != null)
        {
          itsEtcParser.next();
          user.setUserId(new UserId(itsEtcParser.getText()));
          newPayload = true;
        }
        else if (itsEtcParser.isAtElement("email") && user != null)
        {
          // The attribute is read before next() because it belongs to the start tag.
          // Boolean.valueOf gives true only for "true" in any case, so a missing attribute means
          // unverified.
          boolean verified = Boolean.valueOf (itsEtcParser.getAttributeValue("verified"));
          itsEtcParser.next();
          String address = itsEtcParser.getText();
          user.setEmail(new EmailAccountInfo (address, verified));
          newPayload = true;
        }
        else if (itsEtcParser.isAtElement("voiceconferencing"))
        {
          voice = new VoiceConferencingAccountInfo();
        }
        else if (itsEtcParser.isAtElement("participantpin") && voice != null)
        {
          itsEtcParser.next();
          voice.setParticipantPin(itsEtcParser.getText());
          newPayload = true;
        }
        else if (itsEtcParser.isAtElement("moderatorpin") && voice != null)
        {
          itsEtcParser.next();
          voice.setModeratorPin(itsEtcParser.getText());
          newPayload = true;
        }
        else if (itsEtcParser.isAtElement("service") && voice != null)
        {
          // service only records its package attribute; its text is not read.
          voice.setPackageName(itsEtcParser.getAttributeValue("package"));
          newPayload = true;
        }
        else if (itsEtcParser.isAtElement("feature") && voice != null)
        {
          // This branch is tested before the features branch, so a feature element inside
          // voiceconferencing is handled here and never reaches the features branch below.
          String name = itsEtcParser.getAttributeValue("name");
          String value = itsEtcParser.getAttributeValue("value");

          if ("pin.security.enhanced".equals(name))
          {
            voice.setEnhancedPinSecurityEnabled(Boolean.valueOf(value));
            newPayload = true;
          }
          else if ("number.types".equals(name))
          {
            if (value != null)
            {
              // A list such as "toll-free,local-dial-in" turns on both flags. Matching is exact,
              // so an entry with a leading space, such as " local-dial-in", or any unknown type is
              // ignored. Flags are only ever set here, never cleared.
              String types[] = value.split(",");

              for (String type : types)
              {
                if ("toll-free".equals(type))
                {
                  voice.setTollFreeEnabled(true);
                }
                else if ("local-dial-in".equals(type))
                {
                  voice.setLocalDialInEnabled(true);
                }
              }
            }

            // Counts as data even when value is null and no flag was set.
            newPayload = true;
          }
        }
        else if (itsEtcParser.isAtElement("preferences"))
        {
          prefs = new PreferencesAccountInfo();
        }
        else if (itsEtcParser.isAtElement("preference") && prefs != null)
        {
          String name = itsEtcParser.getAttributeValue("name");
          String value = itsEtcParser.getAttributeValue("value");
          prefs.set(name, value);
          newPayload = true;
        }
        else if (itsEtcParser.isAtElement("features"))
        {
          String pkg = itsEtcParser.getAttributeValue("package");
          features = new FeaturesAccountInfo(new FeaturePackageId(pkg));
          // This assigns the flag rather than only setting it. A features section carrying just a
          // package attribute is therefore still stored, while one without a package is stored
          // only if a feature child follows.
          newPayload = features.getPackageId().id() != null;
        }
        else if (itsEtcParser.isAtElement("feature") && features != null)
        {
          String name = itsEtcParser.getAttributeValue("name");
          String value = itsEtcParser.getAttributeValue("value");

          features.set(name, value);

          newPayload = true;
        }
        else if (itsEtcParser.isAtElement("client"))
        {
          clientPlatform = new ClientPlatformAccountInfo();
        }
        else if (itsEtcParser.isAtElement("property") && clientPlatform != null)
        {
          String name = itsEtcParser.getAttributeValue("name");
          String value = itsEtcParser.getAttributeValue("value");
          clientPlatform.set(name, value);
          newPayload = true;
        }
        else if (itsEtcParser.isAtElement("teams"))
        {
          teams = new TeamEntriesAccountInfo();
        }
        else if (itsEtcParser.isAtElement("team"))
        {
          // Unlike the other children, team is not gated on its holder. A team outside teams makes
          // addEntry throw, and a missing or non-numeric id makes Long.valueOf throw; either way
          // the catch drops only that entry.
          String admin = itsEtcParser.getAttributeValue("admin");
          String io = itsEtcParser.getAttributeValue("id");

          try
          {
            boolean adminFlag = Boolean.valueOf(admin);
            long id = Long.valueOf(io);
            teams.addEntry (new TeamEntryAccountInfo(id, adminFlag));
            newPayload = true;
          }
          catch (Exception ex)
          {

          }
        }
      }
      else if (eventType == XmlPullParser.END_TAG)
      {
        // Each end tag stores its holder only if newPayload was set, then clears both so the next
        // section starts fresh.
        if (itsEtcParser.isAtElement("user"))
        {
          if (newPayload) accountInfo.setUser(user);
          user = null;
          newPayload = false;
        }
        else if (itsEtcParser.isAtElement("voiceconferencing"))
        {
          if (newPayload) accountInfo.setVoiceConferencing(voice);
          voice = null;
          newPayload = false;
        }
        else if (itsEtcParser.isAtElement("preferences"))
        {
          if (newPayload) accountInfo.setPreferences(prefs);
          prefs = null;
          newPayload = false;
        }
        else if (itsEtcParser.isAtElement("client"))
        {
          if (newPayload) accountInfo.setClientPlatformInfo(clientPlatform);
          clientPlatform = null;
          newPayload = false;
        }
        else if (itsEtcParser.isAtElement("features"))
        {
          if (newPayload) accountInfo.setFeatures(features);
          features = null;
          newPayload = false;
        }
        else if (itsEtcParser.isAtElement("teams"))
        {
          if (newPayload) accountInfo.setTeamEntriesAccountInfo(teams);
          teams = null;
          newPayload = false;
        }
      }
    }
    while (itsEtcParser.next());
    // Returned even when no section held data.
    return accountInfo;
  }

  public static String encodeForLogging (AccountInfo accountInfo, String namespace)
  {
    return encode (accountInfo, namespace, true);
  }
  public static String encode (AccountInfo accountInfo, String namespace)
  {
    return encode (accountInfo, namespace, false);
  }
  /**
   * forLogging also reaches encodeUser, where it adds the username element and the email verified
   * attribute.
   */
  private static String encode (AccountInfo accountInfo, String namespace, boolean forLogging)
  {
    StringBuffer buffer = new StringBuffer();

    BasicXmlWriter.writeOpenElement(buffer, "accountinfo", namespace);
    encodeUser (accountInfo.getUser(), buffer, forLogging);
    if (forLogging)
    {
      encodeVoice (accountInfo.getVoiceConferencing(), buffer);
    }
    encodePrefs (accountInfo.getPreferences(), buffer);
    if (forLogging)
    {
      encodeFeatures(accountInfo.getFeatures(), buffer);
    }
    encodeTeams (accountInfo.getTeamEntriesAccountInfo(), buffer);
    encodeClientPlatform (accountInfo.getClientPlatformInfo(), buffer);

    BasicXmlWriter.writeCloseElement(buffer, "accountinfo");

    return buffer.toString();
  }

  private static void encodeTeams(TeamEntriesAccountInfo teams, StringBuffer buffer)
  {
    // A non-null teams object always yields a teams element, even with no entries. Each entry
    // becomes an empty team element with id and admin attributes, for example id="42"
    // admin="true".
    if (teams == null) return;

    BasicXmlWriter.writeOpenElement(buffer, "teams");

    for (TeamEntryAccountInfo entry : teams.getEntries())
    {
      BasicXmlWriter.writeElement(buffer, "team", new BasicXmlWriter.XmlAttributePair("id", Long.toString(entry.getTeamId())),
                                                  new BasicXmlWriter.XmlAttributePair("admin", Boolean.toString(entry.isAdmin())));
    }

    BasicXmlWriter.writeCloseElement(buffer, "teams");
  }


  private static void encodeUser(UserAccountInfo user, StringBuffer buffer, boolean forLogging)
  {
    // The user element is written even if the nickname, user id and email are all null.
    if (user == null) return;

    BasicXmlWriter.writeOpenElement(buffer, "user");
    String nickname = user.getNickname();

    if (nickname != null)
    {
      BasicXmlWriter.writeElementWithContent(buffer, "nickname", nickname);
    }

    UserId usernameId = user.getUserId();

    // The username is written only in the logging form.
    if (forLogging && usernameId != null)
    {
      BasicXmlWriter.writeElementWithContent(buffer, "username", usernameId.toString());
    }

    EmailAccountInfo email = user.getEmail();
    if (email != null)
    {
      String ea = email.getAddress();
      // Starts with no attributes, so the sent form of email carries just the address.
      BasicXmlWriter.XmlAttributePair[] attributePairs = new BasicXmlWriter.XmlAttributePair[0];

      // only encode the verified flag when generating a log message
      if (forLogging) attributePairs = new BasicXmlWriter.XmlAttributePair[] { new BasicXmlWriter.XmlAttributePair("verified", Boolean.toString(email.isVerified())) };

      BasicXmlWriter.writeElementWithContent(buffer, "email", null, ea, attributePairs);
    }

    BasicXmlWriter.writeCloseElement(buffer, "user");
  }

  private static void encodeVoice(VoiceConferencingAccountInfo voice, StringBuffer buffer)
  {
    // Only the two pins are written. The service package and the enhanced-PIN, toll-free and
    // local-dial-in flags that decode reads are not encoded.
    if (voice == null || (voice.getParticipantPin() == null && voice.getModeratorPin() == null)) return;

    BasicXmlWriter.writeOpenElement(buffer, "voiceconferencing");

    String participantPin = voice.getParticipantPin();
    if (participantPin != null)
    {
      BasicXmlWriter.writeElementWithContent(buffer, "participantpin", participantPin);
    }

    String moderatorPin = voice.getModeratorPin();
    if (moderatorPin != null)
    {
      BasicXmlWriter.writeElementWithContent(buffer, "moderatorpin", moderatorPin);
    }

    BasicXmlWriter.writeCloseElement(buffer, "voiceconferencing");
  }

  private static void encodePrefs(PreferencesAccountInfo prefs, StringBuffer buffer)
  {
    // Null or empty preferences are skipped, so no bare preferences element is written.
    if (prefs == null || prefs.isEmpty()) return;

    BasicXmlWriter.writeOpenElement(buffer, "preferences");

    encodeNameValuePairs(prefs, "preference", buffer);

    BasicXmlWriter.writeCloseElement(buffer, "preferences");
  }

  private static void encodeClientPlatform (ClientPlatformAccountInfo clientPlatform, StringBuffer buffer)
  {
    if (clientPlatform == null || clientPlatform.isEmpty()) return;

    BasicXmlWriter.writeOpenElement(buffer, "client");

    encodeNameValuePairs(clientPlatform, "property", buffer);

    BasicXmlWriter.writeCloseElement(buffer, "client");
  }

  private static void encodeFeatures (FeaturesAccountInfo features, StringBuffer buffer)
  {
    // Written if there are entries or a package id. For example, a package with no entries gives
    // an element with only a package attribute, which decode still stores as a features section.
    if (features == null || (features.isEmpty() && features.getPackageId().id() == null)) return;

    BasicXmlWriter.XmlAttributePair[] attributes = new BasicXmlWriter.XmlAttributePair[0];
    FeaturePackageId pid = features.getPackageId();

    if (pid.id() != null)
    {
      attributes = new BasicXmlWriter.XmlAttributePair[] { new BasicXmlWriter.XmlAttributePair("package", pid.id())};
    }

    BasicXmlWriter.writeOpenElement(buffer, "features", attributes);

    encodeNameValuePairs(features, "feature", buffer);

    BasicXmlWriter.writeCloseElement(buffer, "features");
  }

  /**
   * Writes one empty element per map entry, with name and value attributes, in the map's iteration
   * order. It is shared by the preferences, client and features sections.
   */
  private static void encodeNameValuePairs(NoddyTypedMap typedMap, String elementName, StringBuffer buffer)
  {
    for (Map.Entry<String, String> entry : typedMap.entrySet())
    {
      BasicXmlWriter.writeElement(buffer, elementName, new BasicXmlWriter.XmlAttributePair("name", entry.getKey()), new BasicXmlWriter.XmlAttributePair("value", entry.getValue()));
    }
  }
}
