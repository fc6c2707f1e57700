/*
 * Lets the user choose between recent cloud files and all files, opens the matching picker for a
 * result with request code 1 or 2, and passes the picked files back to its own caller. The
 * PICK_SINGLE_FILE extra, true by default, chooses single or multiple picking. On an OK result it
 * puts the FILES list and a FROM code into its starting intent and finishes.
 */
package com.zenvono.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvono.R;
import com.zenvono.ui.classes.SimpleActivity;

import java.util.ArrayList;

public class CloudPickFiles extends SimpleActivity implements View.OnClickListener {
	View recentButton, allButton;
	boolean pickSingle = true;

	@Override
	protected int getContentLayoutId() {
		return R.layout.rsp_pick_files;
	}

	@Override
	protected int getTitleResId() {
		return R.string.action_select_attach_file;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A caller that omits the extra gets single-file picking.
		pickSingle = getIntent().getBooleanExtra("PICK_SINGLE_FILE", true);
	}

	@Override
	protected void onContentViewCreated(View root) {
		super.onContentViewCreated(root);
		recentButton = root.findViewById(R.id.recent_cloud);
		allButton = root.findViewById(R.id.all_files);
		recentButton.setOnClickListener(this);
		allButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.recent_cloud) {
			if (pickSingle) {
				CloudRecentActivity.startPickSingle(this, 1);
			} else {
				CloudRecentActivity.startPick(this, 1);
			}
		} else if (id == R.id.all_files) {
			if (pickSingle) {
				CloudAllActivity.startPickSingle(this, 2);
			} else {
				CloudAllActivity.startPick(this, 2);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1 (recent) and 2 (all files) are passed on as the FROM value.
		if(resultCode == RESULT_OK)
		{
			ArrayList<ICloudFileInformation> files = data.getParcelableArrayListExtra("FILES");
			if(requestCode == 1)
			{
				returnFiles(1, files);
			} else if(requestCode == 2)
			{
				returnFiles(2, files);
			}
		}
	}

	void returnFiles(int from, ArrayList<ICloudFileInformation> files)
	{
		// A null or empty list leaves this activity open and sets no result.
		if(files == null || files.size() < 1)
		{
			return;
		}
		// The launching intent is reused, so the caller's own extras come back along with FILES
		// and FROM.
		final Intent it = getIntent();
		it.putParcelableArrayListExtra("FILES", files);
		it.putExtra("FROM", from);
		setResult(RESULT_OK, it);
		finish();
	}

	public static void launchPicker(Activity activity, int requestCode)
	{
		final Intent it = new Intent(activity, CloudPickFiles.class);
		// launchPicker always asks for single-file picking.
		it.putExtra("PICK_SINGLE_FILE", true);
		activity.startActivityForResult(it, requestCode);
	}
}
