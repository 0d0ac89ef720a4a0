/*
 * Holds the details of a conference bridge: its dial-in number and type, three PINs, country,
 * prompt language, landline and mobile costs in one currency, mobile access and a web share URL.
 * It is a mutable bean; setters fill it and getters read each field back unchanged. Its only logic
 * is in the four checks. The two validity checks need both an address (number or web share URL)
 * and the caller's own PIN. The type check compares against the single built-in type, and the
 * country check looks for the literal "international". Fields not set stay null, except type,
 * country and prompt language, which have defaults.
 */
package com.peldevik.application.interfacetogui.call;

import java.math.BigDecimal;
import java.util.Currency;

public class ConferenceBridgeDetails {

    /**
     * The only type value the code knows about; it is both the default for itsType and the value
     * isFixedInternationalDialIn tests for.
     */
    public static final String kTypeFixedInternationalDialIn = "fixed-international-dial-in";

    private String            itsProviderId;

    /**
     * A new object reports isFixedInternationalDialIn() as true until setType stores something
     * else.
     */
    private String            itsType         = kTypeFixedInternationalDialIn;

    private String            itsNumber;

    private String            itsYourPin;

    private String            itsParticipantPin;

    private String            itsModeratorPin;

    /**
     * Starts as the empty string, so isDefaultInternationalNumber can call equals without a null
     * check; after setCountry(null) that call throws NullPointerException.
     */
    private String            itsCountry      = "";

    /**
     * Empty rather than null until set, like the country.
     */
    private String            itsPromptLanguage = "";

    /**
     * Both costs stay null until set, and neither is linked to itsCostCurrency by any check here.
     */
    private BigDecimal        itsLandLineCost;

    private BigDecimal        itsMobileCost;

    private Currency          itsCostCurrency;

    private boolean           itsCanBeAccessedFromMobile;

    private String            itsWebShareUrl;


    // ===============================
    // accessing
    // ===============================

    public boolean isNumberValid() {
        // A dial-in is usable only with both the number and the caller's own PIN; the participant
        // and moderator PINs are not considered.
        return itsNumber != null && itsYourPin != null;
    }


    public boolean isWebShareUrlValid() {
        // The same rule for the web link: it needs the URL and the caller's own PIN.
        return itsWebShareUrl != null && itsYourPin != null;
    }


    public boolean isFixedInternationalDialIn() {
        // The constant is on the left, so a null type stored through setType gives false instead
        // of throwing.
        return kTypeFixedInternationalDialIn.equals(itsType);
    }


    public boolean isDefaultInternationalNumber() {
        // Exact, case-sensitive match: "international" gives true, while "International" or the
        // default "" gives false.
        return getCountry().equals("international");
    }


    public String getType() {
        return itsType;
    }


    public String getNumber() {
        return itsNumber;
    }


    public String getYourPin() {
        return itsYourPin;
    }


    public String getCountry() {
        return itsCountry;
    }


    public BigDecimal getLandLineCost() {
        return itsLandLineCost;
    }


    public BigDecimal getMobileCost() {
        return itsMobileCost;
    }


    public Currency getCostCurrency() {
        return itsCostCurrency;
    }


    public String getPromptLanguage() {
        return itsPromptLanguage;
    }


    public String getProviderId() {
        return itsProviderId;
    }


    public boolean isCanBeAccessedFromMobile() {
        return itsCanBeAccessedFromMobile;
    }


    public void setCountry(final String country) {
        itsCountry = country;
    }


    public void setNumber(final String number) {
        itsNumber = number;
    }


    public void setType(final String type) {
        itsType = type;
    }


    public void setYourPin(final String yourPin) {
        itsYourPin = yourPin;
    }


    public void setCanBeAccessedFromMobile(final boolean canBeAccessedFromMobile) {
        itsCanBeAccessedFromMobile = canBeAccessedFromMobile;
    }


    public void setLandLineCost(final BigDecimal landLineCost) {
        itsLandLineCost = landLineCost;
    }


    public void setMobileCost(final BigDecimal mobileCost) {
        itsMobileCost = mobileCost;
    }


    public void setCostCurrency(final Currency costCurrency) {
        itsCostCurrency = costCurrency;
    }


    public void setPromptLanguage(final String promptLanguage) {
        itsPromptLanguage = promptLanguage;
    }


    public void setProviderId(final String providerId) {
        itsProviderId = providerId;
    }


    public String getWebShareUrl() {
        return itsWebShareUrl;
    }


    public void setWebShareUrl(final String webShareUrl) {
        itsWebShareUrl = webShareUrl;
    }


    public String getParticipantPin() {
        return itsParticipantPin;
    }


    public void setParticipantPin(final String participantPin) {
        itsParticipantPin = participantPin;
    }


    public String getModeratorPin() {
        return itsModeratorPin;
    }


    public void setModeratorPin(final String moderatorPin) {
        itsModeratorPin = moderatorPin;
    }

}
