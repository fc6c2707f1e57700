package com.zenvono.wizards;

import android.content.Intent;

import com.zenvono.api.SipProfile;
import com.zenvono.models.Filter;
import com.zenvono.utils.PreferencesWrapper;

import java.util.List;

/*
 * Wizard interface
 * To be implemented by every wizard
 */
public interface WizardIface {
	/**
	 * @return The identifier of the wizard
	 */
	public int getWizardId();

	/**
	 * Helper or wizard initialize itself
	 */
	public void startWizard();

	/**
	 * Set preference wrapper
	 * 
	 * @param preferences
	 *            The preference wrapper to interact with shared prefs
	 */
	public void setPreferences(PreferencesWrapper preferences);

	/**
	 * Set the preference activity creating the wizard
	 * 
	 * @param preferenceActivity
	 *            The preference activity
	 */
	public void setPrefsWizard(BasePrefsWizard preferenceActivity);

	/**
	 * Get display value of a given resource preference key
	 * 
	 * @param key
	 *            The resource preference key for the element
	 * @return The display value
	 */
	public String getStringValue(String key);

	/**
	 * Set the profile that the wizard works on
	 * 
	 * @param sipProfile
	 *            The profile to configure
	 */
	public void setProfile(SipProfile sipProfile);

	/**
	 * @return true if the current settings can be saved
	 */
	public boolean canSave();

	/**
	 * Save current settings to database
	 */
	public void saveSettings();

	/**
	 * Remove the current preferences
	 */
	public void resetSettings();

	/**
	 * @return The built account
	 */
	public SipProfile buildAccount(SipProfile acc);

	/**
	 * @return The built filters
	 */
	public List<Filter> getDefaultFilters(SipProfile acc);

	/**
	 * Handle miscellaneous result passed to the preference activity
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void handleResult(int requestCode, int resultCode, Intent data);

	/**
	 * Check if current configuration is valid
	 * 
	 * @return true if wizard is complete and we can get a valid account
	 */
	public boolean isValid();
}
