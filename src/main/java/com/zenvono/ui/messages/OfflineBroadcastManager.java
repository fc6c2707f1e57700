/*
 * Keeps at most one receiver for the account-offline broadcast and, when that broadcast arrives,
 * shows a dialog that cannot be cancelled and whose only button leads to OfflineDispatchActivity.
 * register and unregister are synchronized on the class and share the static receiver field.
 * register does nothing if a receiver is already held or OfflineDispatchActivity.accountOffline is
 * set. The receiver sets that flag before showing the dialog, so later register calls are skipped
 * until OfflineDispatchActivity clears it.
 */
package com.zenvono.ui.messages;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvono.R;

public class OfflineBroadcastManager {

    /**
     * The single registered receiver, or null; a non-null value blocks a second registration.
     */
    private static BroadcastReceiver receiver = null;

    public synchronized static void register(Activity activity) {
        if (null == activity) {
            return;
        }
        if (OfflineDispatchActivity.accountOffline) {
            return;
        }
        if (receiver != null) {
            return;
        }
        OfflineBroadcastReceiver offlineBroadcast = new OfflineBroadcastReceiver(activity);
        IntentFilter intentFileter = new IntentFilter();
        intentFileter.addAction("com.zenvono.service.ACCOUNT_OFF_LINE");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered; earlier versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(offlineBroadcast, intentFileter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(offlineBroadcast, intentFileter);
        }
        receiver = offlineBroadcast;
        Log.d("OfflineBroadcastManager", "activity=" + activity + " REGISTERED!");
    }

    /**
     * Unregisters the stored receiver from the given activity, so the caller should pass the one
     * that registered it; any exception is logged, and the field is cleared regardless so a later
     * register can proceed.
     */
    public synchronized static void unregister(Activity activity) {
        if (activity == null || receiver == null) {
            return;
        }
        BroadcastReceiver offlineBroadcast = receiver;
        try {
            activity.unregisterReceiver(offlineBroadcast);
        } catch (Exception e) {
            Log.e("OfflineBroadcastManager", "unregisterOfflineBroadcast failed cause", e);
        }
        receiver = null;
        Log.d("OfflineBroadcastManager", "activity=" + activity + " UNREGISTERED!");
    }


    static class OfflineBroadcastReceiver extends BroadcastReceiver {

        /**
         * The activity the receiver was registered on, used as the dialog context and to start the
         * dispatch screen.
         */
        Activity activity;

        public OfflineBroadcastReceiver(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent || null == activity) {
                return;
            }
            String action = intent.getAction();
            if (!"com.zenvono.service.ACCOUNT_OFF_LINE".equals(action)) {
                return;
            }
            final String body = intent.getStringExtra("body");
            // Set before the dialog is shown, so register stays a no-op for the rest of the
            // offline state.
            OfflineDispatchActivity.accountOffline = true;
            Runnable showDialog = new Runnable() {
                @Override
                public void run() {
                    final Dialog dialog = new Dialog(activity, R.style.CustomDialogTheme);
                    LayoutInflater inflater = (LayoutInflater) activity
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View middleContent = inflater.inflate(R.layout.call_view_dialog_tip, null, false);
                    TextView tipTitleTv = (TextView) middleContent.findViewById(R.id.dialog_title);
                    TextView tipContentTv = (TextView) middleContent.findViewById(R.id.tip_content);
                    Button mBtnOK = (Button) middleContent.findViewById(R.id.ok_btn_layout);
                    Button mBtnCancel = (Button) middleContent.findViewById(R.id.cancel_btn_layout);
                    tipContentTv.setGravity(Gravity.LEFT);
                    dialog.setContentView(middleContent, new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.gravity = Gravity.CENTER;
                    // The dialog is 86% of the screen width, e.g. 1080 px gives 928 after the int
                    // cast.
                    params.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.86);
                    mBtnOK.setText(activity.getString(R.string.offline_id_relogin_text));
                    mBtnCancel.setText(R.string.exit_text);
                    tipTitleTv.setText(R.string.remote_offline_dig);
                    // Concatenation shows a missing body as the text "null" instead of failing.
                    tipContentTv.setText(body + "");
                    dialog.setCanceledOnTouchOutside(false);
                    // Back and outside touches cannot close the dialog; only OK dismisses it, and
                    // the dismiss listener then opens the dispatch screen.
                    dialog.setCancelable(false);
                    mBtnOK.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    mBtnCancel.setVisibility(View.GONE);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            OfflineDispatchActivity.start(activity);
                        }
                    });
                    dialog.show();
                }
            };
            // The dialog is built and shown on the activity's UI thread.
            activity.runOnUiThread(showDialog);
        }
    }

}
