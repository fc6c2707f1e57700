/*
 * Shows a photo whose path arrives in the "imagePath" extra, lets the user turn it by 90 degrees
 * from the action bar, and returns a result to the caller. The rotate action and the confirm
 * listener share the activity's photoBitmap, rotated and imageView fields. Confirm returns code 10
 * with a "rotateImagePath" extra, holding either a newly saved JPEG or the original path. Cancel,
 * or a photo that failed to decode, returns code 11.
 */
package com.zenvono.ui.messages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.HttpMessageUtils;

public class ChoosePhotoViewActivity extends SherlockFragmentActivity
{

	private Button cancelButton;
	private Button confirmButton;
	ImageView imageView;
	Bitmap photoBitmap;
	String imagePath = null;
	/**
	 * Set by the first rotation and never cleared, so four turns back to the start still count as
	 * rotated and cause a new file to be saved.
	 */
	boolean rotated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_choose_photo);

		ActionBar actionBar = (ActionBar)findViewById(R.id.messageChoosePhotoActionBar);
		actionBar.setHomeAction(new ActionBar.IntentAction(this, new Intent (this, MessageActivity.class), R.drawable.up_arrow, true));
		actionBar.addAction(new RotateAction(this));
		actionBar.setTitle(R.string.personalDataActionBarSubtitle);

		imageView = (ImageView)findViewById(R.id.imageviewChoose);

        cancelButton = (Button) findViewById(R.id.layoutChooseCancel);
		confirmButton = (Button) findViewById(R.id.layoutChooseConfirm);

        Intent receivedIntent = getIntent();
        
        if (receivedIntent != null)
        {
        	Bundle bundle = receivedIntent.getExtras();
        	imagePath = bundle.getString("imagePath");
        	
        	DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			// Decode the image scaled down to at most the screen's pixel count
        	photoBitmap = HttpMessageUtils.loadScaledBitmapWithSize(imagePath, true, 
					metrics.widthPixels * metrics.heightPixels);

			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageBitmap(photoBitmap);
        }

		cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	// Code 11 is also what confirm returns when no bitmap was decoded.
            	setResult(11);
            	finish();
            }
        });

		confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {        	
            	FileUtils.createDirIfNotExist(CustomDistribution.getImageDir());
            	// This path is written to only when the photo was rotated.
            	String myJpegTrue = HttpMessageUtils.createJdatFilePath();
            	
				if (photoBitmap == null)
				{
					setResult(11);
	            	finish();
	            	return;
				}
				// An unrotated photo is not re-encoded, so the caller receives the original file
				// path unchanged.
				if (rotated)
				{
	            	HttpMessageUtils.saveJpegMaxQuality(photoBitmap, myJpegTrue);
				}
				// Recycled only after saving, and only once the image view no longer holds it, so the
				// finishing activity never draws it.
				imageView.setImageDrawable(null);
				HttpMessageUtils.recycleBitmap(photoBitmap);
				Intent it = new Intent (ChoosePhotoViewActivity.this, MessageActivity.class);
				// For example, after one rotation the extra holds the new JPEG path; with no
				// rotation it holds the path from "imagePath".
				it.putExtra("rotateImagePath", (rotated == true) ? myJpegTrue : imagePath);
				setResult(10, it);
				finish();
            }
        });	
	}

	static class RotateAction extends ActionBar.AbstractAction
	{
		/**
		 * Keeps the activity so that each action can replace its bitmap and flag the change.
		 */
		final ChoosePhotoViewActivity activity;
		
		public RotateAction (ChoosePhotoViewActivity activity)
		{
			super (R.drawable.rotate_action);
			this.activity = activity;
		}

		@Override
		public void performAction(final View view)
		{
			activity.rotated = true;
			// The returned bitmap replaces the field, so turns add up: two taps give 180 degrees.
			activity.photoBitmap = ((HttpMessageUtils.rotateBitmap(activity.photoBitmap, 90)));
			activity.imageView.setImageBitmap(activity.photoBitmap);
		}
	}
}
