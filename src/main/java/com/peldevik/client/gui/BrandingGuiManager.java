/*
 * Applies the user's branding to the GUI's shared styling objects: buttons, label gradients, the
 * web-conference toolbar colour and any coloured panels already shown. The static methods turn a
 * Branding into the matching button brand, gradient scheme or toolbar colour. Every collaborator
 * is injected through a setter, and all of them must be set before either lifecycle method runs.
 * At startup, onBeforeAnyPanelsCreated applies the branding saved in local preferences. When the
 * user's feature package changes, onFeaturePackageChange takes the branding from the current
 * user's profile, updates the GUI, including panels that already exist, and saves it so the next
 * startup applies the same branding.
 */
package com.peldevik.client.gui;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.buttons.ButtonFactory.ButtonBrand;
import com.peldevik.client.gui.lookandfeel.GradientBackgroundColourScheme;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.IUserProfile.Branding;
import com.peldevik.client.util.prefs.LocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.awt.Color;

/**
 * This class manages the colours etc. set within Java that need to be set dependent on the user's
 * branding. Class gets built and setters are called on objects like the local preferences and
 * button factory as the object gets intialised rather than at runtime so it can be called early in
 * the lifecycle of the app.
 */
public class BrandingGuiManager {

    /** Store references to objects we need to set the colours on. */
    private ButtonFactory itsButtonFactory;

    /**
     * Receives the gradient scheme for the branding, so that labels built after an update use it.
     */
    private NewLabelFactory itsLabelFactory;
    /**
     * Source of the current user, whose profile supplies the branding in onFeaturePackageChange.
     */
    private IApplication itsApplication;
    /**
     * Holds the branding between runs: onFeaturePackageChange writes it, and startup reads it back
     * through getStoredBranding.
     */
    private LocalPreferences itsLocalPreferences;
    private Gui itsGui;
    private IResources itsResources;

    /**
     * Each of the two named brandings maps to the button brand of the same name. Any other value
     * falls through to Default, and so does null, because the comparison calls equals on the
     * constant rather than on the argument.
     */
    public static ButtonBrand getButtonBrandFromBranding(Branding branding) {
        if (Branding.PowwownowDefault.equals(branding)) {
            return ButtonFactory.ButtonBrand.PowwownowDefault;
        }
        else if (Branding.PowwownowPlus.equals(branding)) {
            return ButtonFactory.ButtonBrand.PowwownowPlus;
        }
        return ButtonFactory.ButtonBrand.Default;
    }

    /**
     * Uses the same three-way mapping as getButtonBrandFromBranding, with the same Default
     * fallback for unknown or null values.
     */
    public static GradientBackgroundColourScheme getGradientBackgroundColourSchemeFromBranding(
            Branding branding) {
        if (Branding.PowwownowDefault.equals(branding)) {
            return GradientBackgroundColourScheme.kPowwownowDefault;
        }
        else if (Branding.PowwownowPlus.equals(branding)) {
            return GradientBackgroundColourScheme.kPowwownowPlus;
        }
        return GradientBackgroundColourScheme.kDefault;
    }

    /**
     * Both named brandings get the normal background grey, and every other value gets the
     * conversation toolbar colour.
     */
    public static Color getWebConferenceToolbarColourFromBranding(Branding branding) {
        if (Branding.PowwownowDefault.equals(branding)) {
            return NewStyleConstants.kNormalBackgroundGrey;
        }
        else if (Branding.PowwownowPlus.equals(branding)) {
            return NewStyleConstants.kNormalBackgroundGrey;
        }

        return NewStyleConstants.kConversationToolbarBackground;
    }

    public void setResources(IResources itsResources) {
        this.itsResources = itsResources;
    }

    public void setGui(Gui itsGui) {
        this.itsGui = itsGui;
    }

    public void setLocalPreferences(LocalPreferences itsLocalPreferences) {
        this.itsLocalPreferences = itsLocalPreferences;
    }

    public void setButtonFactory(ButtonFactory itsButtonFactory) {
        this.itsButtonFactory = itsButtonFactory;
    }

    public void setLabelFactory(NewLabelFactory itsLabelFactory) {
        this.itsLabelFactory = itsLabelFactory;
    }

    public void setApplication(IApplication itsApplication) {
        this.itsApplication = itsApplication;
    }

    /**
     * Applies the profile's branding in the same order as at startup, adds a refresh of coloured
     * panels already on screen, and saves the branding last so a later startup reuses it.
     */
    public void onFeaturePackageChange() {
        Branding branding = getBrandingFromProfile();

        updateButtonFactoryWithBranding(branding);
        updateLabelFactoryWithBranding(branding);
        updateColouredPanelThatExist(branding);
        updateWebConferenceToolbarColour(branding);
        saveBrandingToLocalPreferences(branding);
    }

    /**
     * Runs at startup, before the user's profile is consulted, so it reads the branding saved on
     * the last run. It does not touch coloured panels, because none exist yet. It also saves
     * nothing, because the value already came from preferences.
     */
    public void onBeforeAnyPanelsCreated() {
        Branding branding = getStoredBranding();

        updateButtonFactoryWithBranding(branding);
        updateLabelFactoryWithBranding(branding);
        updateWebConferenceToolbarColour(branding);
    }

    private Branding getBrandingFromProfile() {
        // Needs a logged-in current user with a profile. Otherwise this chain has no user or
        // profile to read the branding from.
        IUserProfile profile = itsApplication.getCurrentUser().getProfile();
        return profile.getBranding();
    }

    /**
     * Falls back to the "default.branding" resource, or PeldevikDefault when that resource is
     * absent, if no branding has been stored yet.
     */
    private Branding getStoredBranding() {

        // The resource default is passed as a string, and local preferences uses it only when no
        // branding has been saved.
        String defaultBranding = itsResources.getString("default.branding",
                Branding.PeldevikDefault.toString());

        return itsLocalPreferences.getBranding(defaultBranding);
    }

    private void updateWebConferenceToolbarColour(Branding branding) {
        itsGui.setToolbarBackgroundColour(getWebConferenceToolbarColourFromBranding(branding));
    }

    /**
     * Only onFeaturePackageChange calls this, since it works on panels that already exist.
     */
    private void updateColouredPanelThatExist(Branding branding) {
        itsGui.updateColouredPanelThatExist(
                BrandingGuiManager.getGradientBackgroundColourSchemeFromBranding(branding));
    }

    private void saveBrandingToLocalPreferences(Branding branding) {
        itsLocalPreferences.setBranding(branding);
    }

    private void updateButtonFactoryWithBranding(Branding branding) {
        itsButtonFactory.setButtonBrand(
                BrandingGuiManager.getButtonBrandFromBranding(branding));
    }

    private void updateLabelFactoryWithBranding(Branding branding) {
        itsLabelFactory.setGradientBackgroundColourScheme(
                BrandingGuiManager.getGradientBackgroundColourSchemeFromBranding(branding));
    }
}
