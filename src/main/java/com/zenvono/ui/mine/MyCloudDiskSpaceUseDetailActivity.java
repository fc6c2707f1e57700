/*
 * Shows a breakdown of the user's cloud disk: total, free and used space, file counts by kind, and
 * an optional expiry date. onCreate finds every view and then makes one Disk.requestMyDisk call.
 * Its success callback hands the body to showDiskInfo, which parses it into diskInfo and fills the
 * views. Unlike the home page, this screen fetches data once per creation, not on each resume.
 */
package com.zenvono.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.AbstractAction;
import com.zenvono.R;
import com.zenvono.remote.disk.Disk;
import com.zenvono.remote.disk.DiskMy;
import com.zenvono.remote.disk.DiskMy$Response;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.http.ProcessNotifyInterface;

public class MyCloudDiskSpaceUseDetailActivity extends SherlockFragmentActivity {
    private ActionBar actionBar;
    private TextView totalSpaceText;
    private TextView freeSpaceText;
    private TextView usedSpaceText;
    private TextView fileCountText;
    private TextView docCountText;
    private TextView picCountText;
    private TextView videoCountText;
    private TextView otherCountText;
    private TextView expireDateText;
    
    /**
     * The last parsed response; it is null until a parse succeeds, and each showDiskInfo call
     * overwrites it, possibly with null.
     */
    private DiskMy$Response diskInfo;
    
    private View expireLabel, expireValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cloud_disk_space_use_detail);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.removeAllActions();
        actionBar.setDisplayTitleEnabled(true);
        actionBar.setTitle(R.string.my_my_cloud_space_use_detail);
        actionBar.setHomeAction(new BackToMainTabAction());
        totalSpaceText = (TextView) findViewById(R.id.disk_total_space);
        freeSpaceText = (TextView) findViewById(R.id.disk_free_space);
        usedSpaceText = (TextView) findViewById(R.id.disk_used_space);
        fileCountText = (TextView) findViewById(R.id.disk_count);
        docCountText = (TextView) findViewById(R.id.disk_doc_count);
        picCountText = (TextView) findViewById(R.id.disk_pic_count);
        videoCountText = (TextView) findViewById(R.id.disk_video_count);
        otherCountText = (TextView) findViewById(R.id.disk_other_count);
        expireDateText = (TextView) findViewById(R.id.disk_expire_date);
        expireLabel = findViewById(R.id.disk_expire_date_label);
        expireValue = findViewById(R.id.disk_expire_date_value);
        // All views are looked up before the request, so showDiskInfo can use them whenever the
        // callback arrives.
        Disk.requestMyDisk(this, new ProcessNotifyInterface() {
            
            @Override
            public void onSuccess(String content) {
                showDiskInfo(content);
            }
            
            @Override
            public void onFailure(int errorCode) {
            }
            
            @Override
            public void onComplete(int statusCode, String content) {
            }
        });
    }

    final void showDiskInfo(String content) {
        diskInfo = DiskMy.parseMyInfo(content);
        // A null parse result leaves every view unchanged.
        if (diskInfo != null) {
            totalSpaceText.setText(FileUtils.formatFileSize(diskInfo.totalSpace));
            freeSpaceText.setText(FileUtils.formatFileSize(diskInfo.freeSpace));
            usedSpaceText.setText(FileUtils.formatFileSize(diskInfo.usedSpace));
            // Concatenating with "" selects setText(CharSequence); passing the int directly would
            // call setText(int), which looks the number up as a string resource id.
            fileCountText.setText("" + diskInfo.fileCount);
            docCountText.setText("" + diskInfo.docCount);
            picCountText.setText("" + diskInfo.picCount);
            videoCountText.setText("" + diskInfo.videoCount);
            otherCountText.setText("" + diskInfo.otherCount);
            // A null or empty expiry date hides both the label and the value views; otherwise only
            // the text is set, and the views keep their layout visibility.
            if (TextUtils.isEmpty(diskInfo.expireDate)) {
                expireLabel.setVisibility(View.GONE);
                expireValue.setVisibility(View.GONE);
            } else {
                expireDateText.setText(diskInfo.expireDate);
            }
        }
    }
    
    private class BackToMainTabAction extends AbstractAction {
        public BackToMainTabAction() {
            super(R.drawable.action_back_btn);
        }

        @Override
        public void performAction(View view) {
            // Back finishes this screen and returns to the previous one.
            finish();
        }
    }

}
