/*
 * Handles the reply to the OAP call request. For tag 12 it closes the wait dialog, finishes the
 * caller's action, then shows a success or failure toast based on the status code in result[1].
 */
package com.zenvono.utils;

import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.utils.CallsUtils.AllDialogFinishedAction;
import com.zenvono.utils.oap.OapHttpDataHelper;

class OapCallResultListener implements
		OapHttpDataHelper.OnOapDataLoadCompleteListener {
	final AllDialogFinishedAction action;
	final CallsUtils utils;

	OapCallResultListener(CallsUtils utils, AllDialogFinishedAction action) {
		this.utils = utils;
		this.action = action;
	}

	@Override
	public void OnOapDataLoadComplete(int requestTag, Object[] result) {
		// Other tags are ignored, which leaves the dialog open.
		if (requestTag == 12) {
			utils.dismissWaitDialog();

			if (this.action != null) {
				this.action.onAllDialogsFinished();
			}
			
			// A null result or a null context finishes quietly with no toast.
			if (result == null || this.utils.context == null) {
				return;
			}

			// 200 means success; any other code is shown in the failure message.
			if (((Integer) result[1]).intValue() == 200) {
				Toast.makeText(this.utils.context, R.string.oap_make_call_succeed, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(
						this.utils.context,
						this.utils.context.getString(
								R.string.oap_make_call_failed, new Object[] {
										result[1] }), Toast.LENGTH_LONG)
						.show();
			}
		}
	}
}
