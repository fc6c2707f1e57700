/*
 * Subclass of BasePrefsWizard adding no members; all behavior is inherited.
 */
package com.zenvono.ui.account;

import com.zenvono.wizards.BasePrefsWizard;

public class AccountEdit extends BasePrefsWizard {

}
