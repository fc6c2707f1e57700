/*
 * Shows the cloud disk entry page: a space summary at the top, plus tiles that open the recent,
 * all-files, shared and shared-with-me screens. onCreate wires every tile to this activity's
 * onClick, which dispatches on the view id to the matching screen. onResume calls loadDiskInfo
 * each time, so the summary reflects changes made in those screens. The summary text and progress
 * bar are filled only after DiskMy.parseMyInfo returns a response; failures leave them as they
 * were.
 */
package com.zenvono.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class MyCloudDiskHomePageActivity extends SherlockFragmentActivity implements
        OnClickListener {

    private RelativeLayout spaceLayout;
    private LinearLayout recentLayout;
    private LinearLayout allFilesLayout;
    private LinearLayout shareLayout;
    private LinearLayout shareToMeLayout;
    private ActionBar actionBar;
    TextView spaceText;
    ProgressBar spaceProgress;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cloud_disk_home_page);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.removeAllActions();
        actionBar.setDisplayTitleEnabled(true);
        actionBar.setTitle(R.string.my_my_cloud);
        actionBar.setHomeAction(new BackToMainTabAction());
        spaceLayout = (RelativeLayout) findViewById(R.id.my_cloud_disk_space_layout);
        // All five tiles share the single onClick below, which branches on the clicked view's id.
        spaceLayout.setOnClickListener(this);
        recentLayout = (LinearLayout) findViewById(R.id.cloud_disk_recent_layout);
        recentLayout.setOnClickListener(this);
        allFilesLayout = (LinearLayout) findViewById(R.id.cloud_disk_all_layout);
        allFilesLayout.setOnClickListener(this);
        shareLayout = (LinearLayout) findViewById(R.id.cloud_disk_share_layout);
        shareLayout.setOnClickListener(this);
        shareToMeLayout = (LinearLayout) findViewById(R.id.cloud_disk_share_to_me_layout);
        shareToMeLayout.setOnClickListener(this);
        spaceText = (TextView) findViewById(R.id.cloud_disk_space_text);
        spaceProgress = (ProgressBar) findViewById(R.id.cloud_disk_space_progress);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Refetches every time the page comes back to the front.
        loadDiskInfo();
    }
    
    void loadDiskInfo() {
        Disk.requestMyDisk(this, new ProcessNotifyInterface() {

            @Override
            public void onSuccess(String content) {
                DiskMy$Response response = DiskMy.parseMyInfo(content);
                if (response != null) {
                    // The first and second values of each Pair fill consecutive placeholders of
                    // disk_space_format, with the totalSpace pair placed before the freeSpace
                    // pair.
                    Pair freeSpace = FileUtils.splitFileSize(response.totalSpace);
                    Pair usedSpace = FileUtils.splitFileSize(response.freeSpace);
                    String format = String.format(getString(R.string.disk_space_format),
                            freeSpace.first, freeSpace.second, usedSpace.first, usedSpace.second);
                    spaceText.setText(format);
                    // The bar shows the used percentage. With totalSpace 1000 and freeSpace 250,
                    // 250 * 100.0 / 1000 gives 25.0, which is cast to 25, so the bar shows 75.
                    // Float math keeps the ratio from truncating to 0 before the multiplication.
                    spaceProgress.setProgress(100 - (int) (response.freeSpace * 100.0F / response.totalSpace));
                    // The bar becomes visible only after the first successful parse.
                    spaceProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }

            @Override
            public void onComplete(int statusCode, String content) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.my_cloud_disk_space_layout:
            // The space tile opens the detail screen directly; the other tiles use each activity's
            // own start helper.
            startActivity(new Intent(this, MyCloudDiskSpaceUseDetailActivity.class));
            break;
        case R.id.cloud_disk_recent_layout:
            CloudRecentActivity.start(this);
            break;
        case R.id.cloud_disk_all_layout:
            CloudAllActivity.start(this);
            break;
        case R.id.cloud_disk_share_layout:
            CloudShareActivity.start(this);
            break;
        case R.id.cloud_disk_share_to_me_layout:
            CloudShareToMeActivity.start(this);
            break;
        // Ids that are not listed are ignored.
        default:
            break;
        }
    }
    
    private class BackToMainTabAction extends AbstractAction {
        public BackToMainTabAction() {
            super(R.drawable.action_back_btn);
        }

        @Override
        public void performAction(View view) {
            finish();
        }
    }
    
    /**
     * Starts this page with a plain explicit intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyCloudDiskHomePageActivity.class));
    }
}
