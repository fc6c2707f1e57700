package com.zenvono.ui.circle;

import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.utils.http.ProcessNotifyInterface;

/**
 * Reports the result of Disk.saveToCloudDrive, started from context-menu item 8, with a short
 * toast for success or for failure. onComplete is empty, so no status handling or hasReturnFailure
 * tracking happens here.
 */
class SaveToCloudNotifier implements ProcessNotifyInterface {
    final ShareInfoFragment fragment;
    SaveToCloudNotifier(ShareInfoFragment instance) {
        this.fragment=instance;
    }
    @Override
    public void onSuccess(String result) {
        Toast.makeText(fragment.getActivity(), R.string.hint_saveto_cloud_success, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onFailure(int statusCode) {
        Toast.makeText(fragment.getActivity(),R.string.hint_saveto_cloud_fail, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onComplete(int statuscode,String response) {


    }
}
