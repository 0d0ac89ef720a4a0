/*
 * Builds a settings panel with a label and a combo box for choosing the conference-bridge country,
 * and writes a changed choice to the current user's profile. The options come from the bridge
 * selection's available countries and are sorted as the fetchOptions doc describes. The country
 * read from local preferences is preselected. The resource, preference and bridge-selection
 * setters must run before build(). The application setter must run before the user first changes
 * the selection. itsOriginalCountry and itsNewCountry are shared between the combo setup and the
 * action listener.
 */
package com.peldevik.client.gui.view.settings;

import com.peldevik.application.interfacetogui.call.ConferenceBridgeDetails;
import com.peldevik.client.gui.view.conversation.toolbar.ConfCallDetailsFormatter;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.call.IConferenceBridgeSelection;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class CountrySelectionPanel implements ActionListener {

	private IResources itsResources;
	private IConferenceBridgeSelection itsConferenceBridgeSelection;
	private ILocalPreferences itsLocalPreferences;
	private IApplication itsApplication;
	private String itsOriginalCountry;
	private String itsNewCountry;

	public void setApplication(IApplication theApplication) {
		itsApplication = theApplication;
	}

	public void setResources(IResources theResources) {
		itsResources = theResources;
	}

	public void setLocalPreferences(ILocalPreferences localPreferences) {
		itsLocalPreferences = localPreferences;
	}

	public void setConferenceBridgeSelection(
			IConferenceBridgeSelection theConferenceBridgeSelection) {
		itsConferenceBridgeSelection = theConferenceBridgeSelection;
	}

	/**
	 * Returns a new panel on each call. Each call re-reads the preferred country and resets both
	 * country fields.
	 */
	public JPanel build() {
		// "wrap" with a single fill/push column puts the label on one row and the combo below it,
		// stretched to the panel width.
		MigLayout layout = new MigLayout("wrap, insets 0", "[fill,push]", "");
		JPanel panel = new JPanel(layout);
		panel.setOpaque(false);
		panel.add(createLabel());
		panel.add(createComboBox());
		return panel;
	}

	/**
	 * Builds one entry per available country and sorts them so the auto entry comes first, the rest
	 * alphabetical by display name, and the international entry last.
	 */
	private List fetchOptions() {
		// Each ComboBoxEntry constructor queries itsConferenceBridgeSelection and itsResources.
		// Duplicate codes produce duplicate entries.
		Iterator countries = itsConferenceBridgeSelection
				.getAvailableCountries().iterator();
		List comboBoxEntries = new ArrayList();
		String country;
		while (countries.hasNext()) {
			country = (String) countries.next();
			comboBoxEntries.add(new ComboBoxEntry(country, itsResources));
		}
		Collections.sort(comboBoxEntries);
		return comboBoxEntries;
	}

	private Component createLabel() {
		return new JLabel(itsResources
				.getString("dialog.settings.country.label"));
	}

	private JComboBox createComboBox() {
		List list = fetchOptions();
		JComboBox ret = new JComboBox(list.toArray());
		ret.setOpaque(false);
		// The listener is added before setSelectedIndex, which makes the combo fire an action
		// event. The original country is recorded first, so that event sees no change and writes
		// nothing to the profile.
		ret.addActionListener(this);
		itsOriginalCountry = itsLocalPreferences.getCountry();
		itsNewCountry = itsOriginalCountry;
		// indexOf matches by exact country code through ComboBoxEntry.equals. If the preferred
		// code is absent, the combo keeps the first entry it selected on construction, while
		// itsNewCountry still holds the preference value.
		int index = list.indexOf(new ComboBoxEntry(itsOriginalCountry,
				itsResources));
		if (index != -1) {
			ret.setSelectedIndex(index);
		}
		return ret;
	}

	public void actionPerformed(ActionEvent e) {
		JComboBox box = (JComboBox) e.getSource();
		ComboBoxEntry entry = (ComboBoxEntry) box.getSelectedItem();
		itsNewCountry = entry.getCountryCode();
		// Only a real change reaches the profile; this panel picks no region, so the region is
		// cleared and the voice conferencing default is left to the profile. After a change, the
		// original country is moved forward so that reselecting the same country later does
		// nothing.
		if (hasCountryBeenChanged()) {
			itsOriginalCountry = itsNewCountry;
			itsApplication.getCurrentUser().getProfile()
					.changeLocation(itsNewCountry, "", "", null);
		}
	}

	/**
	 * Compares ignoring case, so "gb" against "GB" is not a change. A null on either side also
	 * counts as no change.
	 */
	private boolean hasCountryBeenChanged() {
		if (itsOriginalCountry != null && itsNewCountry != null) {
			return !itsOriginalCountry.equalsIgnoreCase(itsNewCountry);
		}
		return false;
	}

	/**
	 * Reads the enclosing panel's resources and bridge selection when it is constructed, sorted
	 * and asked for details. This is why those setters must run before build().
	 */
	private class ComboBoxEntry implements Comparable {

		private String itsDisplayString;
		private String itsCountryCode;

		/**
		 * The international test runs before the auto test, so a code for which both hold gets the
		 * "none" label.
		 */
		public ComboBoxEntry(String countryCode, IResources resources) {
			itsCountryCode = countryCode;
			if (isInternational()) {
				itsDisplayString = itsResources
						.getString("dialog.settings.country.none");
			} else if (isAuto()) {
				itsDisplayString = itsResources
						.getString("dialog.settings.country.auto");
			} else {
				// Pairs the JVM default language with the code, so "DE" under an English default
				// displays as "Germany".
				itsDisplayString = new Locale(Locale.getDefault()
						.getLanguage(), countryCode).getDisplayCountry();
			}
		}

		private boolean isAuto() {
			return itsConferenceBridgeSelection
					.isAutoCountrySelection(itsCountryCode);
		}

		private boolean isInternational() {
			return itsConferenceBridgeSelection
					.isInternationalCountrySelection(itsCountryCode);
		}

		public String toString() {
			return itsDisplayString;
		}

		public String getCountryCode() {
			return itsCountryCode;
		}

		/**
		 * Exact, case-sensitive code equality, unlike hasCountryBeenChanged, which ignores case.
		 */
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (!(obj instanceof ComboBoxEntry)) {
				return false;
			}
			ComboBoxEntry other = (ComboBoxEntry) obj;
			return itsCountryCode.equals(other.itsCountryCode);
		}

		public int hashCode() {
			return itsCountryCode.hashCode();
		}

		/**
		 * International entries sort after all others, and auto entries sort before the ordinary
		 * ones. The kinds of both sides are compared.
		 */
		public int compareTo(Object obj) {
			ComboBoxEntry other = (ComboBoxEntry) obj;
			if (isInternational() != other.isInternational()) {
				return isInternational() ? 1 : -1;
			}
			if (isAuto() != other.isAuto()) {
				return isAuto() ? -1 : 1;
			}
			// Sort alphabetically for the rest
			return this.toString().compareTo(obj.toString());
		}

		/**
		 * The formatter builds HTML text from the bridge details for this code. For an auto entry,
		 * the first "<html>" is removed and the text is rebuilt as "<html>" + location + ". " +
		 * rest. For example, "<html>Dial X" with location L becomes "<html>L. Dial X".
		 */
		public String getDetailsText(IResources theResources,
				IConferenceBridgeSelection conferenceBridgeSelection) {
			ConferenceBridgeDetails details = conferenceBridgeSelection
					.getDetailsForCountry(itsCountryCode);
			ConfCallDetailsFormatter formatter = new ConfCallDetailsFormatter();
			formatter.setConferenceBridgeDetails(details);
			formatter.setResources(theResources);
			String ret = formatter.getDetails();
			if (isAuto()) {
				String orig = ret;
				ret = orig.replaceFirst("<html>", "");
				StringBuffer buff = new StringBuffer();
				buff.append("<html>");
				buff.append(formatter.getLocation());
				buff.append(". ");
				buff.append(ret);
				ret = buff.toString();
			}
			return ret;
		}

	}

}
