/*
 * Holds the feature flags and limits that the server sends for the current account, together with
 * the defaults used until a set arrives. parseReceivedFeatures reads string values from a
 * FeaturesAccountInfo and overwrites every field, and the getters expose those values. The three
 * private lookup helpers turn a missing key into the given default. A value that cannot be read as
 * the wanted type also falls back to the default. convertClientPropertiesToFeatures goes the other
 * way: it wraps a Properties set in a new AccountInfo so that local settings can be fed in through
 * the same features path.
 */
package com.peldevik.client.model.impl.currentuser;

import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.accountinfo.AccountInfo;
import com.peldevik.common.model.accountinfo.FeaturesAccountInfo;

import java.util.Iterator;
import java.util.Properties;

public class ServerStoredFeatures {

  private boolean itsIsPeldevikProvider = true;
  private boolean itsHasConferenceCalling = true;
  private boolean itsXmppProtocolMucV1 = true;
  /**
   * The two protocol flags start opposite and every parse sets them as a pair, so exactly one of
   * them is true at any time.
   */
  private boolean itsXmppProtocolEsaV2 = false;
  private boolean itsHasWebsharePasswordEnabled = false;
  private boolean itsHasApplicationSharingEnabled = false;
  private boolean itsHasScreenShareParticipantLimit = false;
  private int itsScreenShareParticipantLimitMax = 0;
  private boolean itsIsPackageUpgradable = false;

  /**
   * Copies every key of p with its value into the features of a fresh AccountInfo. The result
   * holds no user part, only features.
   */
  public static AccountInfo convertClientPropertiesToFeatures(Properties p) {
    AccountInfo ai = new AccountInfo();
    FeaturesAccountInfo features = new FeaturesAccountInfo(null);
    ai.setFeatures(features);
    for (Iterator iter = p.keySet().iterator(); iter.hasNext();) {
      String nextKey = (String) iter.next();
      features.set(nextKey, p.getProperty(nextKey));
    }
    return ai;
  }

  public void parseReceivedFeatures(FeaturesAccountInfo features) {
    // With null input every field keeps its previous value, which is the constructor default if
    // nothing has been parsed yet.
    if (features == null) {
      PeldevikLogger.getLogger().warning("No Server properties received");
      return;
    }
    String provider = getValueOrUseDefault(features, "changePasswordProvider", "peldevik");
    itsHasConferenceCalling = getValueOrUseDefault(features, "hasConferenceCalling", true);

    String xmppProtocol = getValueOrUseDefault(features, "xmppProtocolVersion", "mucv1");
    // Only the exact string "esav2" selects ESA v2. Any other value, including a missing key
    // (which defaults to "mucv1"), selects MUC v1.
    if ("esav2".equals(xmppProtocol)) {
      itsXmppProtocolMucV1 = false;
      itsXmppProtocolEsaV2 = true;
    }
    else {
      itsXmppProtocolMucV1 = true;
      itsXmppProtocolEsaV2 = false;
    }
    
    // Only the exact string "peldevik" counts; an absent key also counts as peldevik because of the
    // default above.
    itsIsPeldevikProvider = "peldevik".equals(provider);
    itsHasWebsharePasswordEnabled = getValueOrUseDefault(features, "webshare.password.test", false);
    itsHasApplicationSharingEnabled = getValueOrUseDefault(features, "screenshare.application.test", false);
    itsHasScreenShareParticipantLimit = getValueOrUseDefault(features, "limit.screenshare.participants", false);
    // A missing key or a non-numeric value gives 0.
    itsScreenShareParticipantLimitMax = getValueOrUseDefault(features, "limit.screenshare.participants.max", 0);
    itsIsPackageUpgradable = getValueOrUseDefault(features, "package.upgradeable", false);
  }

  private String getValueOrUseDefault(FeaturesAccountInfo p, String key, String defaultValue) {
    String returnVal = p.get(key);
    return returnVal != null ? returnVal : defaultValue;
  }

  private int getValueOrUseDefault(FeaturesAccountInfo p, String key, int defaultValue) {
    String returnVal = p.get(key);
    try {
      // Integer.parseInt throws NumberFormatException for null as well as for text such as "ten",
      // so both an absent key and bad text reach the default.
      return Integer.parseInt(returnVal);
    }
    catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  private boolean getValueOrUseDefault(FeaturesAccountInfo p, String key, boolean defaultValue) {
    String s = p.get(key);
    if (s == null) return defaultValue;
    // The match is case-sensitive: "true" gives true, but "TRUE" or "yes" falls through and
    // returns defaultValue.
    if ("true".equals(s)) return true;
    if ("false".equals(s)) return false;
    return defaultValue;
  }

  public boolean isXmppProtocolMucV1() {
    return itsXmppProtocolMucV1;
  }

  public boolean isXmppProtocolEsaV2() {
    return itsXmppProtocolEsaV2;
  }

  /**
   * Password changes go through a URL whenever the provider is anything other than peldevik.
   */
  public boolean isChangePasswordByUrlLink() {
    return !itsIsPeldevikProvider;
  }

  public boolean hasConferenceCalling() {
    return itsHasConferenceCalling;
  }

  public boolean hasWebsharePasswordEnabled() {
    return itsHasWebsharePasswordEnabled;
  }

  public boolean hasApplicationSharingEnabled() {
    return itsHasApplicationSharingEnabled;
  }

  public boolean hasScreenShareParticipantLimit() {
    return itsHasScreenShareParticipantLimit; 
  }

  public int getScreenShareParticipantLimitMax() {
    return itsScreenShareParticipantLimitMax;
  }

  public boolean isPackageUpgradable() {
    return itsIsPackageUpgradable;
  }  
}
