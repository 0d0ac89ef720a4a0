/*
 * Holds the fixed strings used to build and read Jingle packets in XMPP: the namespace and element
 * name, child element and attribute names, parameter names, session types, action values, resource
 * types and candidate attributes. The class has only public static final String fields and no
 * methods, so it is used by referencing the constants directly. A value changed here changes what
 * goes over the wire, so both ends of a session must agree on it.
 */
package com.peldevik.common.xmpp.packet.jingle;

/**
 * Holds some common constants necessary to deal with the most common
 * Jingle flows.
 */
public class JingleConstants {

    /**
     * Paired with kElementName, this gives the namespace and local name of the top-level jingle
     * element.
     */
    public static final String kNamespace = "http://jabber.org/protocol/jingle";
    public static final String kElementName = "jingle";

    public static final String kPayloadTypeElementName = "payload-type";
    public static final String kPayloadAttributeId = "id";
    /**
     * Kept as a string so it can be compared directly with the text of the payload-type id
     * attribute.
     */
    public static final String kPayloadIdMediaRelay = "121";

    /**
     * The session-type parameter carries one of the three kSessionType values below.
     */
    public static final String kParameterSessionType = "session-type";
    public static final String kSessionTypePeldevikV1 = "peldevik_v1";
    public static final String kSessionTypeWebSessionV2 = "websession_v2";
    public static final String kSessionTypeExternalV1 = "external_v1";

    public static final String kParameterSessionVersion = "session-version";

    /**
     * A parameter entry is an element with a name attribute and a value attribute; the kParameter
     * names in this class are values for that name attribute.
     */
    public static final String kParameterElementName = "parameter";
    public static final String kParameterAttributeName = "name";
    public static final String kParameterAttributeValue = "value";

    /**
     * Parameter names describing a conference bridge, such as its number, pins, country, prompt
     * language and call costs.
     */
    public static final String kParameterBridgeProviderId = "bridge-provider-id";
    public static final String kParameterBridgeType = "bridge-type";
    public static final String kParameterBridgeNumber = "bridge-number";
    public static final String kParameterBridgePinYours = "bridge-pin-yours";
    public static final String kParameterBridgePinModerator = "bridge-pin-moderator";
    public static final String kParameterBridgePinParticipant = "bridge-pin-participant";
    public static final String kParameterBridgeCountry = "bridge-country";
    public static final String kParameterBridgePromptLang = "bridge-prompt-lang";
    public static final String kParameterBridgeCostLandline = "bridge-cost-landline";
    public static final String kParameterBridgeCostMobile = "bridge-cost-mobile";
    public static final String kParameterBridgeCostCurrency = "bridge-cost-currency";
    public static final String kParameterBridgeMobileAllowed = "bridge-mobile-allowed";
    public static final String kParameterBridgeWebShareUrl = "bridge-web-share-url";

    // Supported Jingle actions
    public static final String kActionContentAccept = "content-accept";
    /**
     * Together with kActionContentAccept above, these are the values the action attribute can
     * take.
     */
    public static final String kActionContentAdd = "content-add";
    public static final String kActionContentModify = "content-modify";
    public static final String kActionContentRemove = "content-remove";
    public static final String kActionSessionAccept = "session-accept";
    public static final String kActionSessionInfo = "session-info";
    public static final String kActionSessionInitiate = "session-initiate";
    public static final String kActionSessionTerminate = "session-terminate";
    public static final String kActionTransportInfo = "transport-info";

    /**
     * Attributes read from or written to the jingle element itself; kAttributeAction holds one of
     * the kAction values.
     */
    public static final String kAttributeSid = "sid";
    public static final String kAttributeInitiator = "initiator";
    public static final String kAttributeAction = "action";

    /**
     * A resource element names its kind in kAttributeType, and is requested or released with the
     * two resource actions.
     */
    public static final String kResourceTypeConferenceBridgeDetails = "conf-bridge-details";
    public static final String kResourceTypeMediaRelay = "media-relay";
    public static final String kActionResourceRequest = "resource-request";
    public static final String kActionResourceRelease = "resource-release";

    public static final String kElementNameResource = "resource";
    public static final String kAttributeType = "type";

    /**
     * The candidate element and its attributes for ip, port, secondary port, protocol, URL and
     * maximum session version.
     */
    public static final String kCandidateElementName = "candidate";
    public static final String kCandidateAttributeIp = "ip";
    public static final String kCandidateAttributePort = "port";
    public static final String kCandidateAttributeSecondaryPort = "secondary-port";
    public static final String kCandidateAttributeProtocol = "protocol";

    public static final String kCandidateAttributeUrl = "url";
    public static final String kCandidateAttributeMaxSessionVersion = "max-session-version";

    public static final String kSessionToken = "session-token";

    /**
     * Country value that appears to ask for the country to be detected automatically.
     */
    public static final String kCountryAutoDetect = "auto_ip";

    public static final String kParameterConferenceParticipants = "conference-participants";

    public static final String kParameterWebSessionRoom = "room";

    public static final String kParameterInitiatorDisplayName = "initiator-display-name";

    public static final String kParameterShareeJid = "sharee-jid";
    public static final String kParameterShareeUserId = "sharee-userid";
}
