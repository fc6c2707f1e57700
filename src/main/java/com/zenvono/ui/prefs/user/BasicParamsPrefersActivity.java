/*
 * Screen for the user's basic call and media settings. onCreate binds the views, loads each
 * setting from PreferencesWrapper into its checkbox or summary text, and snapshots five settings
 * in initialValues. The two list choices are saved as soon as a dialog row is picked, while every
 * checkbox is written back in one pass in onDestroy. If any of the five snapshot values differs at
 * that point, a broadcast asks for a SIP restart. A quick rightward swipe on the root view also
 * closes the screen.
 */
package com.zenvono.ui.prefs.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.utils.PreferencesWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BasicParamsPrefersActivity extends SherlockFragmentActivity implements View.OnTouchListener {


    /**
     * Snapshot of the five settings that can trigger a restart, keyed by preference name.
     * audio_implementation is stored as true when its integer value is 0, which matches the
     * checkbox.
     */
    HashMap<String,Boolean> initialValues = new HashMap<String,Boolean>();
    PreferencesWrapper preferences;
    /**
     * Raw screen X of the last ACTION_DOWN; swipe distance is measured from this point.
     */
    private float downRawX;
    private float moveRawX;

    @BindView(R.id.ActionBar)
    public ActionBar mActionBar;


    @BindView(R.id.lock_wifi_ck)
    public CheckBox mLockWifiCk;

    @BindView(R.id.auto_record_call_ck)
    public CheckBox mAutoRecdCallCk;

    @BindView(R.id.keep_awake_incall_ck)
    public CheckBox mKeepAwakeIncallCk;

    @BindView(R.id.display_status_bar_ck)
    public CheckBox mDisplayInStatusBarCk;

    @BindView(R.id.key_audio_ring_implementation_ck)
    public CheckBox mAudioImplementationCk;

    @BindView(R.id.show_call_holder_ck)
    public CheckBox mShowDialpadCk;

    @BindView(R.id.return_call_ck)
    public CheckBox mReturnCallCk;

    @BindView(R.id.key_audio_ring_output_ck)
    public CheckBox mAudioPlayEarpieceModeCk;

    @BindView(R.id.live_code_hardcode)
    public CheckBox mLiveCodecSwitcher;

    @BindView(R.id.live_code_hardcode_desc)
    public TextView mLiveCodecDesc;

    @BindView(R.id.video_auto_download_layout)
    public View mVideoAutoDownloadLayout;

    @BindView(R.id.video_record_quality_layout)
    public View mVideoRecordQualityLayout;

    @BindView(R.id.video_record_quality)
    public TextView videoRecordQualityTv;

    @BindView(R.id.video_auto_download)
    public TextView videoAutoDownloadTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_params_activity);
        // This must follow setContentView, because every bound view is looked up in the inflated
        // layout and a missing one throws.
        ButterKnife.bind(this);
        mActionBar.setHomeAction(new BasicParamsPrefersActivity$BackToMainTabAction(this));
        mActionBar.setTitle(R.string.user_basic_params_pref);

        // The dialog handlers reach this same object through the preferences field.
        preferences = PreferencesWrapper.getInstance(this);
        mLockWifiCk.setChecked(preferences.getBoolean("lock_wifi"));
        mAutoRecdCallCk.setChecked(preferences.getBoolean("auto_record_calls"));
        mKeepAwakeIncallCk.setChecked(preferences.getBoolean("keep_awake_incall"));
        mDisplayInStatusBarCk.setChecked(preferences.getBoolean("icon_in_status_bar"));
        // audio_implementation is an integer shown as a checkbox, checked only when the value is
        // 0. onDestroy writes it back as the string 0 or 1.
        mAudioImplementationCk.setChecked(preferences.getIntegerValue("audio_implementation").intValue()==0);
        mShowDialpadCk.setChecked(preferences.getBoolean("app_has_single_dialpad"));
        mReturnCallCk.setChecked(preferences.getBoolean("return_call_opened"));
        mAudioPlayEarpieceModeCk.setChecked(preferences.getBoolean("play_audio_using_earpiece"));

        // The stored flag is inverted for display, so a false live_decode_hardcode shows the
        // switch checked. onDestroy inverts it again when saving.
        boolean liveCodeHardCode=!preferences.getBoolean("live_decode_hardcode");
        mLiveCodecSwitcher.setChecked(liveCodeHardCode);
        // The listener is attached after setChecked, so the initial state does not fire it; the
        // hint text is set directly on the next line instead.
        mLiveCodecSwitcher.setOnCheckedChangeListener(new BasicParamsPrefersActivity$1(this));
        mLiveCodecDesc.setText(liveCodeHardCode?R.string.live_codec_open_tip:R.string.live_codec_close_tip);
        String[] autoDownloadTypes=getResources().getStringArray(R.array.auto_download_video_types);
        // Row 1 is the default, so a missing or unknown auto_download_video_type shows row 1's
        // label. The row order must match both the string array and the codes in
        // BasicParamsPrefersActivity$3.
        int index=1;
        String downloadType=preferences.getString("auto_download_video_type");
        if("wifi_or_34g".equals(downloadType)){
            index=0;
        }else if("only_wifi".equals(downloadType)){
            index=1;
        }else if("never".equals(downloadType)){
            index=2;
        }
        videoAutoDownloadTv.setText(autoDownloadTypes[index]);

        String[] videoRecordQualityArray=getResources().getStringArray(R.array.video_record_quality);
        String videoQuality=preferences.getString("video_record_quality");
        // The record quality lookup works the same way: high, normal and low map to rows 0 to 2,
        // and anything else falls back to row 1.
        index=1;
        if("quality_high".equals(videoQuality)){
            index=0;
        }else if("quality_normal".equals(videoQuality)){
            index=1;
        }else if("quality_low".equals(videoQuality)){
            index=2;
        }
        videoRecordQualityTv.setText(videoRecordQualityArray[index]);
        // The snapshot is taken from the same stored values the checkboxes were loaded from, so
        // initialValues matches the starting checkbox states.
        saveInitialValues();
    }

    @OnClick(R.id.video_auto_download_layout)
    public void autoDownLoadVidoe(){
        showAutoDownloadDialog();
    }

    @OnClick(R.id.video_record_quality_layout)
    public void videoRecordQuality(){
        showVideoRecordQualityDialog();
    }
    /**
     * Preselects the row of the stored quality, defaulting to row 1. It passes the label array to
     * the handler so the picked label can be copied into the summary.
     */
    private void showVideoRecordQualityDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.video_record_quality);
        String[] values=getResources().getStringArray(R.array.video_record_quality);
        int index=1;
        String selectValue=preferences.getString("video_record_quality");
        if("quality_high".equals(selectValue)){
            index=0;
        }else if("quality_normal".equals(selectValue)){
            index=1;

        }else if("quality_low".equals(selectValue)){
            index=2;
        }
        builder.setSingleChoiceItems(R.array.video_record_quality, index, new BasicParamsPrefersActivity$2(this, values));
        Dialog dialog=builder.create();
        // Tapping outside closes the dialog without writing anything; only a row pick changes the
        // preference.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    /**
     * Same flow as the quality dialog, for auto_download_video_type, with row 1 as the default.
     */
    private void showAutoDownloadDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.auto_download_title);
        String[] values=getResources().getStringArray(R.array.auto_download_video_types);
        int index=1;
        String autoDownloadType=preferences.getString("auto_download_video_type");
        if("wifi_or_34g".equals(autoDownloadType)){
            index=0;
        }else if("only_wifi".equals(autoDownloadType)){
            index=1;
        }else if("never".equals(autoDownloadType)){
            index=2;
        }
        builder.setSingleChoiceItems(R.array.auto_download_video_types, index, new BasicParamsPrefersActivity$3(this, values));
        Dialog dialog=builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Only these five keys are tracked. The dialpad, return call, earpiece and live codec settings
     * are saved in onDestroy but never trigger the restart broadcast.
     */
    private void saveInitialValues(){
        initialValues.put("lock_wifi", preferences.getBoolean("lock_wifi"));
        initialValues.put("auto_record_calls", preferences.getBoolean("auto_record_calls"));
        initialValues.put("keep_awake_incall", preferences.getBoolean("keep_awake_incall"));
        initialValues.put("icon_in_status_bar", preferences.getBoolean("icon_in_status_bar"));
        initialValues.put("audio_implementation", preferences.getIntegerValue("audio_implementation").intValue()==0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All checkbox values are written between startEditing and endEditing. The two dialog
        // choices are not part of this pass because they were saved when picked.
        preferences.startEditing();
        // changeValues gets the same five keys as initialValues, so the two maps can be compared
        // below.
        HashMap<String,Boolean> changeValues = new HashMap<String,Boolean>();
        preferences.putBoolean("lock_wifi", mLockWifiCk.isChecked());
        changeValues.put("lock_wifi", mLockWifiCk.isChecked());

        preferences.putBoolean("auto_record_calls", mAutoRecdCallCk.isChecked());
        changeValues.put("auto_record_calls", mAutoRecdCallCk.isChecked());

        preferences.putBoolean("keep_awake_incall", mKeepAwakeIncallCk.isChecked());
        changeValues.put("keep_awake_incall", mKeepAwakeIncallCk.isChecked());

        preferences.putBoolean("icon_in_status_bar", mDisplayInStatusBarCk.isChecked());
        changeValues.put("icon_in_status_bar", mDisplayInStatusBarCk.isChecked());

        // Written as a string, while onCreate reads an integer: checked becomes 0 and unchecked
        // becomes 1.
        preferences.setString("audio_implementation", mAudioImplementationCk.isChecked()?Integer.toString(0):Integer.toString(1));
        changeValues.put("audio_implementation", mAudioImplementationCk.isChecked());


        preferences.putBoolean("app_has_single_dialpad", mShowDialpadCk.isChecked());
        preferences.putBoolean("return_call_opened", mReturnCallCk.isChecked());

        preferences.putBoolean("play_audio_using_earpiece", mAudioPlayEarpieceModeCk.isChecked());
        // Inverted back, so a checked switch stores false.
        preferences.putBoolean("live_decode_hardcode", !mLiveCodecSwitcher.isChecked());

        preferences.endEditing();
        // Restart the SIP stack when one of the tracked settings differs from its initial value
        Iterator<Map.Entry<String, Boolean>> iterator1=initialValues.entrySet().iterator();
        Iterator<Map.Entry<String, Boolean>> iterator2=changeValues.entrySet().iterator();
        boolean isChange=false;
        // Walks both maps in step and compares their values pair by pair. This depends on both
        // HashMaps holding the same five keys so that their iteration orders line up. For example,
        // if lock_wifi was true at start and is unchecked at exit, the pair compares true with
        // false and sets isChange.
        while(iterator2.hasNext()&&iterator1.hasNext()){
            Map.Entry<String, Boolean> iterator1Next=iterator1.next();
            Map.Entry<String, Boolean> iterator2Next=iterator2.next();
            if(!iterator1Next.getValue().equals(iterator2Next.getValue())){
                isChange=true;
                break;
            }
        }
        if (isChange) {
            // Sent once, however many settings changed; the broadcast carries only its action
            // string.
            Intent it = new Intent("com.zenvono.service.ACTION_SIP_REQUEST_RESTART");
            sendBroadcast(it);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports page end before the session pause, the reverse of the start-then-resume order in
        // onResume.
        MobclickAgent.onPageEnd("BasicParamsPrefersActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BasicParamsPrefersActivity");
        MobclickAgent.onResume(this);
    }

    @OnTouch(R.id.root_view)
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Every event, including those not handled below, goes to SwipeBackUtils first; ACTION_UP
        // then calls release on it.
        SwipeBackUtils.addMotionEvent(ev);
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                SwipeBackUtils.release();
                break;
            case MotionEvent.ACTION_MOVE:
                moveRawX = ev.getRawX();
                // The distance is truncated to whole pixels, so a drag from x 100 to x 300 gives
                // 200.
                int distanceX = (int) (moveRawX - downRawX);
                int xVelocity = SwipeBackUtils.getHorizontalVelocity();
                // Both thresholds must be exceeded. A 200 px rightward drag with velocity 250
                // closes the screen with a slide-out-to-right animation, but the same drag with
                // velocity 150, or any leftward drag, does not.
                if(distanceX > 150 && xVelocity > 200){
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.slide_out_to_right);
                }
                break;
        }
        // Returns true for every event, so the root view keeps receiving the rest of the gesture
        // after ACTION_DOWN.
        return true;
    }
}
