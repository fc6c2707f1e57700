/*
 * Receives Android share intents, shows a preview of the shared title, text and image, and on send
 * posts the user's words with an optional link or image attachment through CircleHttpDataHelper.
 * During onCreate, the share handlers fill the shared fields (text, subject, URL, hasUrl,
 * imageUtil). The send button later reads those fields to pick the attachment. For a text that is
 * exactly a URL, a background thread can overwrite the text and subject after onCreate returns, so
 * the send button sees whatever has arrived by the time it is pressed. The request's outcome comes
 * back through onCircleDataLoadComplete as a toast.
 */
package com.zenvono.ui.api;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.db.DBProvider;
import com.zenvono.ui.circle.CircleAttachment;
import com.zenvono.ui.circle.CircleHttpDataHelper;
import com.zenvono.ui.circle.CircleHttpDataHelper.OnCircleDataLoadCompleteListener;
import com.zenvono.ui.circle.CircleJsonHelper;
import com.zenvono.ui.circle.ICircleData;
import com.zenvono.ui.circle.ImageUtil;
import com.zenvono.ui.circle.ShareToCircle;
import com.zenvono.ui.work.IWorkData;
import com.zenvono.utils.Compatibility;
import com.zenvono.utils.HtmlParseHelper;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.Log;
import com.zenvono.utils.PickUpImageUtils;
import com.zenvono.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ShareToCircleActivity extends Activity implements
		OnCircleDataLoadCompleteListener {
	private TextView titleView;
	private TextView contentView;
	private ImageView imageView;
	/**
	 * The EXTRA_TEXT of the intent, or the fetched page body once a shared URL has been loaded.
	 */
	private String sharedText;
	EditText contentInput;
	private Button sendButton;
	private Button cancelButton;
	String sharedUrl;
	String sharedSubject;
	/**
	 * Set only by handleImageShare when the intent carries a stream URI; otherwise it stays null,
	 * and the send button falls back to a text or link post.
	 */
	ImageUtil imageUtil;
	/**
	 * Once a link is found, the subject is no longer appended to the post text and a link
	 * attachment is built instead.
	 */
	boolean hasUrl = false;
	SipProfile profile;
	Pattern urlPattern = Pattern
			.compile("[\\s\\S]*(https?://[\\w\\.\\-/:]+[\\S]*)[\\s\\S]*");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_to_circle);
		titleView = (TextView) findViewById(R.id.share_circle_title);
		titleView.getPaint().setFakeBoldText(true);
		contentView = (TextView) findViewById(R.id.share_circle_content);
		imageView = (ImageView) findViewById(R.id.share_circle_image);
		contentInput = (EditText) findViewById(R.id.share_circle_content_input);
		sendButton = (Button) findViewById(R.id.ok);
		cancelButton = (Button) findViewById(R.id.cancel);
		profile = SipProfile.getActiveProfile(this, DBProvider.ACCOUNT_PROJECTION);
		Intent receivedIntent = getIntent();
		String receivedAction = receivedIntent.getAction();
		String receivedType = receivedIntent.getType();
		// ACTION_SEND_MULTIPLE with a non-image type does nothing. Any other action, including
		// ACTION_SEND with a null type, is treated as a text share.
		if (Intent.ACTION_SEND.equals(receivedAction) && receivedType != null) {
			if (receivedType.startsWith("text/")) {
				handleTextShare(receivedIntent);
			} else if (receivedType.startsWith("image/")) {
				handleImageShare(receivedIntent);
			} else {
				ToastHelper.show(this, R.string.share_to_circle_unsupported,
						Toast.LENGTH_LONG);
				finish();
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(receivedAction)
				&& receivedType != null) {
			if (receivedType.startsWith("image/")) {
				handleMultipleImages(receivedIntent);
			}
		} else {
			handleTextShare(receivedIntent);
		}
		// Builds the message from the current fields and starts the request. The activity then
		// finishes at once, without waiting for the result.
		sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = contentInput.getText().toString();
				// Without a link, the subject is appended after a blank line. Input "hi" with
				// subject "News" gives "hi\r\n\r\nNews"; empty input gives just "News".
				if (!hasUrl) {
					if (sharedSubject != null) {
						content += (TextUtils.isEmpty(content) ? ""
								: "\r\n\r\n") + sharedSubject;
					}
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("content", content));
				String message = null;
				try {
					// If building the JSON fails, message stays null and the request is still sent
					// with it.
					JSONObject userinfo = new JSONObject();
					userinfo.put("content", content);
					userinfo.put("type", 1);
					userinfo.put("toOrg", true);
					message = userinfo.toString();
				} catch (Exception e) {
					Log.warn(
							"ShareToCircleActivity",
							"JSON error",
							e.fillInStackTrace());
				}
				// With a local image and a link, the image goes into the link attachment. With an
				// image but no link or no subject, the image itself is the attachment. With no
				// image, the post carries a link attachment or nothing. Every branch makes the
				// same call; only the attachment differs.
				if (imageUtil != null && imageUtil.isLocalImageExist()) {
					if (sharedSubject != null) {
						// With a link the image goes with the link; without one it is sent as
						// the post's picture.
						CircleAttachment attachment = null;
						if (hasUrl) {
							ShareToCircle shareToCircle = new ShareToCircle(
									sharedSubject, sharedSubject, sharedUrl,
									imageUtil.getLocalImagePath());
							attachment = CircleJsonHelper
									.shareToCircleToAttachment(shareToCircle);
						} else {
							attachment = CircleJsonHelper
									.ImageUtilToAttachment(imageUtil);
						}

						CircleHttpDataHelper.getCircleData(3,
								ShareToCircleActivity.this, profile.username,
								profile.data, message,
								ShareToCircleActivity.this, attachment);
					} else {
						CircleAttachment attachment = CircleJsonHelper
								.ImageUtilToAttachment(imageUtil);
						CircleHttpDataHelper.getCircleData(3,
								ShareToCircleActivity.this, profile.username,
								profile.data, message,
								ShareToCircleActivity.this, attachment);
					}
				} else {
					CircleAttachment attachment = null;
					if (hasUrl) {
						ShareToCircle shareToCircle = new ShareToCircle(
								sharedSubject, sharedSubject, sharedUrl);
						attachment = CircleJsonHelper
								.shareToCircleToAttachment(shareToCircle);
					}
					CircleHttpDataHelper.getCircleData(3,
							ShareToCircleActivity.this, profile.username,
							profile.data, message, ShareToCircleActivity.this,
							attachment);
				}

				finish();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Log.debug(
				"ShareToCircleActivity",
				"share action: " + receivedAction);
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	void handleTextShare(Intent receivedIntent) {
		sharedText = receivedIntent.getStringExtra(Intent.EXTRA_TEXT);
		String sharedTitle = receivedIntent.getStringExtra(Intent.EXTRA_TITLE);
		sharedSubject = receivedIntent.getStringExtra(Intent.EXTRA_SUBJECT);
		Log.debug(
				"ShareToCircleActivity",
				"orginal sharedText: " + sharedText + " sharedTitle:"
						+ sharedTitle);
		if (sharedText != null) {
			boolean isWebUrl = false;
			// Patterns.WEB_URL exists from API level 8. On older platforms, every text takes the
			// embedded-link path below.
			if (Compatibility.isCompatible(8)) {
				isWebUrl = Pattern.matches(Patterns.WEB_URL.pattern(),
						sharedText);
			}
			if (isWebUrl) {
				Log.debug(
						"ShareToCircleActivity",
						"share text is a url");
				sharedUrl = sharedText;
				hasUrl = true;
				// The page is fetched off the UI thread; until it comes, the link shows. When the
				// page body is fetched, it replaces the shared text. The title only fills an empty
				// subject when the fetch returns null.
				final String givenSubject = sharedSubject;
				final String givenTitle = sharedTitle;
				new Thread() {
					@Override
					public void run() {
						HtmlParseHelper htmlPhaser = new HtmlParseHelper();
						final String htmlContent = htmlPhaser.fetchBodyText(sharedUrl);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								sharedSubject = givenSubject;
								if (htmlContent != null) {
									sharedText = htmlContent;
								} else {
									if (TextUtils.isEmpty(sharedSubject)) {
										if (!TextUtils.isEmpty(givenTitle)) {
											sharedSubject = givenTitle;
										}
									}
								}
								contentView.setText(sharedText);
								// Same fallback as at the end of the method, repeated because this
								// runs after the fetch, when sharedText may now hold the page
								// body.
								if (sharedSubject == null) {
									sharedSubject = sharedText;
								}
								titleView.setText(sharedSubject);
							}
						});
					}
				}.start();
			} else {
				// The text is not wholly a URL, so a link inside it is searched for. The full text
				// stays as the content, and an empty subject is filled from EXTRA_TITLE.
				Matcher matcher = urlPattern.matcher(sharedText);
				if (matcher.matches()) {
					Log.error(
							"ShareToCircleActivity",
							"group(1) " + matcher.group(1));
					sharedUrl = matcher.group(1);
					if (TextUtils.isEmpty(sharedSubject)) {
						if (!TextUtils.isEmpty(sharedTitle)) {
							sharedSubject = sharedTitle;
						}
					}
					hasUrl = true;
				}
			}
			Log.debug(
					"ShareToCircleActivity",
					"final sharedText: " + sharedText);
			contentView.setText(sharedText);
		}
		// When the intent has no subject, the title shows the shared text. If both are missing,
		// the title is set to null.
		if (sharedSubject == null) {
			sharedSubject = sharedText;
		}
		titleView.setText(sharedSubject);
	}

	void handleImageShare(Intent receivedIntent) {
		Uri imageUri = (Uri) receivedIntent
				.getParcelableExtra(Intent.EXTRA_STREAM);
		sharedText = receivedIntent.getStringExtra(Intent.EXTRA_TEXT);
		String sharedTitle = receivedIntent.getStringExtra(Intent.EXTRA_TITLE);
		sharedSubject = receivedIntent.getStringExtra(Intent.EXTRA_SUBJECT);
		Log.debug(
				"ShareToCircleActivity",
				"share sharedText: " + sharedText + " subject " + sharedSubject
						+ " sharedTitle:" + sharedTitle);
		if (imageUri != null) {
			// The stream URI is copied into the intent's data before the intent is handed to
			// PickUpImageUtils.
			receivedIntent.setData(imageUri);
			imageUtil = PickUpImageUtils.pickUpImageFromGallery(
					this, receivedIntent,
					640 * 1000);
			Log.debug(
					"ShareToCircleActivity",
					"share imageUri: " + imageUri);
			// A scaled preview is shown only when the image was copied to a local file. The send
			// button checks the same condition.
			if (imageUtil.isLocalImageExist()) {
				Bitmap bpm = HttpMessageUtils.loadScaledBitmapWithSize(
						imageUtil.getLocalImagePath(), true, 400 * 400);
				imageView.setImageBitmap(bpm);
			}
			// The title view is set before the link check below, so a subject filled from the text
			// there appears only in the sent attachment, not on screen.
			if (sharedSubject != null) {
				titleView.setText(sharedSubject);
			}
			if (sharedText != null) {
				Matcher matcher = urlPattern.matcher(sharedText);
				if (matcher.matches()) {
					Log.debug(
							"ShareToCircleActivity",
							"group(1) " + matcher.group(1));
					sharedUrl = matcher.group(1);
					// Unlike the text path, an empty subject here takes the whole shared text
					// rather than EXTRA_TITLE.
					if (TextUtils.isEmpty(sharedSubject)) {
						sharedSubject = sharedText;
					}
					hasUrl = true;
				}
				contentView.setText(sharedText);
			}

		}
	}

	void handleMultipleImages(Intent receivedIntent) {
		ArrayList<Uri> imageUris = receivedIntent
				.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		if (imageUris != null) {

		}
	}

	/**
	 * Called with the result of the request started by the send button. A null list is shown as a
	 * failed send; any non-null list, even an empty one, is shown as success.
	 */
	@Override
	public void onCircleDataLoadComplete(int flag,
			ArrayList<ICircleData> mArrayList) {
		if (mArrayList == null) {
			ToastHelper.show(this, R.string.send_message_failed,
					Toast.LENGTH_LONG);
		} else {
			int info = ((mArrayList != null) ? R.string.send_message_success
					: R.string.circle_forward_failed);
			ToastHelper.show(this, info,
					Toast.LENGTH_LONG);
		}

	}

	@Override
	public void onWorkDataLoadComplete(int flag, ArrayList<IWorkData> workDatas) {

	}

}
