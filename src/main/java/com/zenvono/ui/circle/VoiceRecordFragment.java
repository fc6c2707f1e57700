/*
 * Shows a voice-clip slot that is either an "add" control or an attached clip with its duration
 * and a delete icon. Which of the two appears depends on the path, the duration and the editable
 * flag, read through hasAudioAttached. setVisibility turns that state into view visibility and
 * runs again after every change: arguments, restored state, a recording result, a delete or a mode
 * switch. Recording goes through VoiceRecorderActivity for a result, and tapping the clip opens
 * VoiceRecordPreviewActivity. Click listeners are attached in onResume and removed in onPause.
 */
package com.zenvono.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zenvono.R;

import java.io.File;

public class VoiceRecordFragment extends SherlockFragment implements View.OnClickListener{
    /**
     * Log tag used in onActivityResult.
     */
    private static final String THIS_FILE = "VoiceRecordFragment";
    /**
     * Extra key sent to the recorder, carrying the class name of the hosting activity.
     */
    public static final String KEY_CONTEXT_CLASS = "context_class";
    public static final String KEY_AUDIO_FILE_PATH = "audio_file_path";
    public static final String KEY_AUDIO_FILE_TIME_INTERVAL = "audio_file_time_interval";
    /**
     * Request code that onActivityResult matches to recognise a finished recording.
     */
    public static final int REQUEST_CODE_MAKE_RECORD = 1;
    private String mAudioFilePath;
    private long mTimeInterval;
    /**
     * Gates recording, deleting and the delete icon's visibility; it is not saved, so it returns
     * to false when the fragment is recreated.
     */
    private boolean mIsEditable = false;
    private View mShareVoiceAdd;
    private View mShareVoiceRecord;
    private TextView mShareVoiceRecordTimer;
    private ImageView mDeleteVoiceRecord;
    private Activity mActivity;
    View mRoot;
    private LinearLayout voice_record_llty;
    /**
     * The values go into fields, not into the arguments bundle, so after recreation only what
     * onSaveInstanceState wrote, plus any path in the arguments, comes back.
     */
    public static VoiceRecordFragment newInstance(String audioPath, long interval, boolean isEditable){
        VoiceRecordFragment recordFrag = new VoiceRecordFragment();
        recordFrag.mAudioFilePath = audioPath;
        recordFrag.mTimeInterval = interval;
        recordFrag.mIsEditable = isEditable;
        return recordFrag;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getParams and initView must run before setVisibility, which reads mAudioFilePath and all
        // the view fields.
        mRoot = inflater.inflate(R.layout.circle_voice_record, container, false);
        getParams();
        initView();
        setVisibility();
        return mRoot;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are live only while resumed, so taps on a paused fragment do nothing.
        mShareVoiceAdd.setOnClickListener(this);
        mDeleteVoiceRecord.setOnClickListener(this);
        mShareVoiceRecord.setOnClickListener(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        mShareVoiceAdd.setOnClickListener(null);
        mDeleteVoiceRecord.setOnClickListener(null);
        mShareVoiceRecord.setOnClickListener(null);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Path and duration are saved only when the file exists; otherwise nothing is written and
        // a restore leaves the fields unchanged.
        if(hasAudioAttached()){
            outState.putString(KEY_AUDIO_FILE_PATH, mAudioFilePath);
            outState.putLong(KEY_AUDIO_FILE_TIME_INTERVAL, mTimeInterval);
        }
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState!=null){
            String restoredAudioFilePath = savedInstanceState.getString(KEY_AUDIO_FILE_PATH);
            long restoredAudioFileTimerInterval = savedInstanceState.getLong(KEY_AUDIO_FILE_TIME_INTERVAL,0);
            // An empty or missing restored path keeps the current values; the views already exist
            // here, so visibility is reapplied at once.
            if(!TextUtils.isEmpty(restoredAudioFilePath)){
                mAudioFilePath = restoredAudioFilePath;
                mTimeInterval = restoredAudioFileTimerInterval;
                setVisibility();
            }
        }
    }
    /**
     * Only the path is taken from the arguments, and an empty string leaves the value set by
     * newInstance in place.
     */
    private void getParams() {
        Bundle bundle = this.getArguments();
        if(bundle!=null){
            String audioFilePath = bundle.getString(KEY_AUDIO_FILE_PATH);
            if(!TextUtils.isEmpty(audioFilePath)){
                mAudioFilePath = audioFilePath;
            }
        }
    }
    private void initView() {
        mShareVoiceAdd = mRoot.findViewById(R.id.publish_voice_add);
        mShareVoiceRecord = mRoot.findViewById(R.id.voice_record);
        mShareVoiceRecordTimer = (TextView) mRoot.findViewById(R.id.voice_record_timer);
        mDeleteVoiceRecord = (ImageView) mRoot.findViewById(R.id.delete_voice_record);

        voice_record_llty =  (LinearLayout) mRoot.findViewById(R.id.voice_record_llty);
    }
    /**
     * The attached state hides "add" and shows the clip row with formatted duration; the empty
     * state does the reverse and always hides delete.
     */
    private void setVisibility() {
        if(hasAudioAttached()){
            mShareVoiceAdd.setVisibility(View.GONE);
            mShareVoiceRecord.setVisibility(View.VISIBLE);

            mShareVoiceRecordTimer.setText(formatTime(mTimeInterval));
            
            voice_record_llty.setVisibility(View.VISIBLE);
            
            // The delete icon appears only when editable, matching clearData, which does nothing
            // otherwise.
            mDeleteVoiceRecord.setVisibility(mIsEditable ? View.VISIBLE : View.GONE);
            
        }else{
            mShareVoiceAdd.setVisibility(View.VISIBLE);
            mShareVoiceRecord.setVisibility(View.GONE);
            mDeleteVoiceRecord.setVisibility(View.GONE);
            voice_record_llty.setVisibility(View.GONE);
        }
    }
    /**
     * Converts seconds to text: 42 gives 42", 75 gives 1'15", 3600 gives 60'0", and anything above
     * 3600 gives the fixed phrase.
     */
    public static String formatTime(long timeInSec){
        String min = String.valueOf(timeInSec);
        if(timeInSec<60){
            min = String.format("%s\"", min);
        }else if(timeInSec<=3600){
            // Seconds left after whole minutes; for 75 that is 75 - 60 = 15.
            long sec = timeInSec - (timeInSec/60)*60;
            min = String.format("%s'%s\"", timeInSec/60, sec);
        }else{
            min = "more than 60 mins";
        }
        return min;
    }
    public String getAudioFilePath() {
        return mAudioFilePath;
    }
    public long getTimeInterval() {
        return mTimeInterval;
    }

    /**
     * Unlike setRecordMode, this does not refresh the views, so the delete icon keeps its old
     * visibility until setVisibility runs again.
     */
    public void setEditable(boolean isEditable){
        mIsEditable = isEditable;
    }
    public boolean isEditable(){
        return mIsEditable;
    }
    /**
     * In record mode a voice clip may be recorded (and the attached one deleted) again; the view
     * shows the state at once when it exists.
     */
    public void setRecordMode(boolean recordMode){
        mIsEditable = recordMode;
        // Before onCreateView mRoot is null and the view fields are unset; onCreateView applies
        // the new mode itself later.
        if(mRoot!=null){
            setVisibility();
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.publish_voice_add){
            startRecordActivity();
        }else if(id==R.id.voice_record){
            startPreviewActivity();
        }else if(id==R.id.delete_voice_record){
            clearData();
        }
    }
    /**
     * A path whose file no longer exists on disk counts as no audio, both for display and for
     * saving state.
     */
    public boolean hasAudioAttached(){
        return !TextUtils.isEmpty(mAudioFilePath) && new File(mAudioFilePath).exists();
    }
    private void startRecordActivity(){
        // Recording starts only while attached and editable; after onDetach mActivity is null and
        // taps are ignored.
        if(mActivity!=null&& mIsEditable){
            Intent intent = new Intent(mActivity, VoiceRecorderActivity.class);
            intent.putExtra(KEY_CONTEXT_CLASS, mActivity.getClass().getName());
            startActivityForResult(intent, REQUEST_CODE_MAKE_RECORD);
        }
    }
    private void startPreviewActivity(){
        if(mActivity!=null){
            Intent intent = new Intent(mActivity, VoiceRecordPreviewActivity.class);
            intent.putExtra(KEY_AUDIO_FILE_PATH, mAudioFilePath);
            intent.putExtra(KEY_AUDIO_FILE_TIME_INTERVAL, mTimeInterval);
            // The preview is started with FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
    /**
     * Only forgets the path and duration; no file is deleted here.
     */
    private void clearData(){
        if(mIsEditable){
            mAudioFilePath = null;
            mTimeInterval = 0;
            setVisibility();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(THIS_FILE, "onActivityResult Called requestCode=" + requestCode +"  resultCode="+resultCode);
        // Results with other request codes or a non-OK result go to the superclass.
        if(requestCode==REQUEST_CODE_MAKE_RECORD && resultCode==Activity.RESULT_OK){
            String audioPath = (String) data.getStringExtra(KEY_AUDIO_FILE_PATH);
            // An empty returned path keeps the previous path, but the duration is still replaced
            // by the extra, or 0 when it is absent.
            if(!TextUtils.isEmpty(audioPath)){
                mAudioFilePath = audioPath;
            }
            mTimeInterval = data.getLongExtra(KEY_AUDIO_FILE_TIME_INTERVAL, 0);
            Log.i(THIS_FILE, "PATH:"+audioPath+"  interval="+mTimeInterval);
            setVisibility();
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept to build intents and cleared in onDetach.
        this.mActivity = activity;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
        if(mRoot!=null){
            mRoot.setOnClickListener(null);
        }
    }
}
