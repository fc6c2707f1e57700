/*
 * Turns the saved state of one account into the icon, label, color and highlight flag that an
 * account list shows. getAccountStatusDisplay loads a SipProfileState by id and walks a decision
 * tree over its active flag, added status, registration URI, stack membership, status code and
 * expiry. Each branch only overwrites the defaults set at the top, so any case left unmatched
 * keeps the unknown look.
 */
package com.zenvono.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.zenvono.R;
import com.zenvono.api.SipProfileState;

public class AccountListUtils {
	
	public static final class AccountStatusDisplay {
		public int icon;
		public String statusLabel;
		public int color;
		public int statusCode;
		public boolean highlighted;
	}
	
	
	/**
	 * With no state found or an inactive account, the result keeps the unknown label and color
	 * with the active icon, and statusCode stays 0.
	 */
	public static AccountStatusDisplay getAccountStatusDisplay(Context ctxt, long accountId) {
		AccountStatusDisplay asd = new AccountStatusDisplay();
		asd.statusLabel = ctxt.getString(R.string.account_status_unknown);
		Resources r = ctxt.getResources();
		asd.color = r.getColor(R.color.account_icon_unknown);
		asd.icon = R.drawable.ic_account_active;
		asd.highlighted = false;
		
		SipProfileState ps = SipProfileState.getSipProfileState(ctxt, accountId);
		if (ps != null && ps.isActive())
		{
			asd.statusCode = ps.getStatusCode();
			
			
			// A non-negative added status starts as online; the checks below may replace that, and
			// an account not yet added to the stack keeps the online look.
			if (ps.getAddedStatus() >= 0) {
				asd.statusLabel = ctxt.getString(R.string.account_status_online);
				asd.color = r.getColor(R.color.account_icon_in_use);
				asd.icon = R.drawable.ic_account_active;
				
				// Besides a 200 with an expiry of zero or less, this is the only case that sets
				// highlighted.
				if (TextUtils.isEmpty(ps.getRegUri())) {
					// NEVER TRY
					asd.color = r.getColor(R.color.account_icon_error);
					asd.icon = R.drawable.ic_account_error;
					asd.statusLabel = ctxt.getString(R.string.account_status_invalid);
					asd.highlighted = true;
				}else {
				
					if (ps.isAddedToStack()) {
						// We should have a complete status here
						String pjStat = ps.getStatusText();
						int statusCode = ps.getStatusCode();
						Log.info("AccountListUtils", "statusCode=" + statusCode + "  pjStat=" + pjStat);
						// A 200 status with an expiry of zero or less is shown as invalid. Only a
						// positive expiry (a live registration) counts as online.
						if ( statusCode == 200) {
							if (ps.getExpires() <= 0 ) {
								asd.color = r.getColor(R.color.account_icon_error);
								asd.icon = R.drawable.ic_account_error;
								asd.statusLabel = ctxt.getString(R.string.account_status_invalid);
								asd.highlighted = true;
								
							}else{
								asd.color = r.getColor(R.color.account_icon_in_use);
								asd.icon = R.drawable.ic_account_active;
								asd.statusLabel = ctxt.getString(R.string.account_status_online);
							}
						}else if(statusCode == -1) {
							// no connectivity
							asd.color = r.getColor(R.color.account_icon_unknown);
							asd.icon = R.drawable.ic_account_active;
							asd.statusLabel = ctxt.getString(R.string.account_status_trying);
						} else if(statusCode==183||statusCode==100) {
							// trying
							asd.color = r.getColor(R.color.account_icon_in_use);
							asd.icon = R.drawable.ic_account_active;
							asd.statusLabel = ctxt.getString(R.string.account_status_trying);
						}else {
							// Other errors
							asd.color = r.getColor(R.color.account_icon_idle);
							asd.icon = R.drawable.ic_account_failed;
							// For example, 401 and 403 both map to the forbidden label, while 404
							// falls through to the unknown label.
							if( statusCode == 408 ) {
								asd.statusLabel = ctxt.getString(R.string.account_status_request_timeout);
							}
							else if( statusCode == 502 ) {
								asd.statusLabel = ctxt.getString(R.string.account_status_bad_gateway);
							}
							else if( statusCode == 403 ) {
								asd.statusLabel = ctxt.getString(R.string.account_status_forbidden);
							}
							else if( statusCode == 503 ) {
								asd.statusLabel = ctxt.getString(R.string.account_status_unavailable);
							}
							else if( statusCode == 401 ) {
								asd.statusLabel = ctxt.getString(R.string.account_status_forbidden);
							}
							else {
								asd.statusLabel = ctxt.getString(R.string.account_status_unknown);
							}
							
						}
						
					}
				}
				
				
			} else {
				// With a negative added status, an account in the stack shows offline in the idle
				// color while keeping the active icon; otherwise it shows as trying.
				if( ps.isAddedToStack() )
				{
					// True Offline / Not possible yes to be added
					asd.statusLabel = ctxt.getString(R.string.account_status_offline);
					asd.color = r.getColor(R.color.account_icon_idle);
				}
				else {
					asd.color = r.getColor(R.color.account_icon_unknown);
					asd.icon = R.drawable.ic_account_active;
					asd.statusLabel = ctxt.getString(R.string.account_status_trying);
				}
			}
		}
		Log.info("AccountListUtils" , "accountDisplay.statusLabel=" + asd.statusLabel);
		return asd;
	}
}
