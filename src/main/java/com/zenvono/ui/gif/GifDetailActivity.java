/*
 * Shows one expression package passed in as a serialized ExpressionMessage: an animated preview,
 * or fallback text when a GifImageView cannot be built. It also shows a thumbnail, taken from the
 * local index file or downloaded first, plus the title and description. A single button either
 * uninstalls the package or downloads its zip into cacheTmpDir with a progress bar and installs
 * it. onResume reattaches to a transfer still running for the package URL. setDownloading switches
 * between the button and the progress bar and labels the button from ExpressionEM's installed
 * state.
 */
package com.zenvono.ui.gif;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.AbstractAction;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvono.R;
import com.zenvono.db.droidparts.tables.ExpressionEM;
import com.zenvono.ui.messages.ExpressionMessage;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.GifUtils;
import com.zenvono.utils.Log;
import com.zenvono.utils.http.FileTransfer;
import com.zenvono.utils.http.ProcessNotifyInterface;
import com.zenvono.utils.http.TransferCompleteListener;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class GifDetailActivity extends SherlockFragmentActivity {

	private ActionBar actionBar;

	ImageView thumbnail;
	private LinearLayout container;
	private GifImageView gifView;
	private TextView emptyView;
	private TextView titleView;
	private TextView descView;
	private Button actionButton;
	ProgressBar progressBar;

	/**
	 * Read from the "expressionMessage" extra. Its tag identifies the package in ExpressionEM, and
	 * its getPkUrl value identifies the transfer in FileTransfer.
	 */
	ExpressionMessage message;

	/**
	 * Set when creating or adding the GifImageView throws; the empty text is then shown instead of
	 * the preview.
	 */
	private boolean gifUnsupported = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature((long) Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gif_detail);

		// The views and the gifUnsupported flag must exist before bindData and setupListeners use
		// them.
		initViews();

		bindData();
		setupListeners();
	}

	private void initViews() {
		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.removeAllActions();
		actionBar.setTitle(R.string.mall_title);
		actionBar.setHomeAction(new BackToMainTabAction(this));

		thumbnail = (ImageView) findViewById(R.id.item_icon);
		titleView = (TextView) findViewById(R.id.name_view);
		descView = (TextView) findViewById(R.id.desc_view);
		// Stays hidden unless bindData finds a non-empty pkDesc.
		descView.setVisibility(View.GONE);

		actionButton = (Button) findViewById(R.id.collect_button);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		container = (LinearLayout) findViewById(R.id.display_area);
		emptyView = (TextView) findViewById(R.id.empty_text);

		gifUnsupported = false;
		// The exception can occur after gifView is assigned, which is why bindData checks it for
		// null before hiding it.
		try {

			gifView = new GifImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			gifView.setLayoutParams(params);
			// Sized to at least the thumbnail dimensions GifsFragment defines.
			gifView.setMinimumWidth(GifsFragment.thumbWidth);
			gifView.setMinimumHeight(GifsFragment.thumbHeight);
			gifView.setImageResource(R.drawable.placeholder_photo);
			gifView.setVisibility(View.GONE);
			// Index 0 puts the preview above the other children of display_area.
			container.addView(gifView, 0);
		} catch (Exception e) {
			gifUnsupported = true;
		}
	}

	private void bindData() {

		if (getIntent() != null) {
			message = (ExpressionMessage) getIntent().getExtras()
					.getSerializable("expressionMessage");
		}
		if (!gifUnsupported) {
			emptyView.setVisibility(View.GONE);
			gifView.setVisibility(View.VISIBLE);
			GifUtils.bindImageOrGif(gifView, message);
		} else {
			if (gifView != null) {
				gifView.setVisibility(View.GONE);
			}
			emptyView.setVisibility(View.VISIBLE);
		}
		loadThumbnail();

		titleView.setText(message.pkName);

		if (!TextUtils.isEmpty(message.pkDesc)) {
			descView.setVisibility(View.VISIBLE);
			descView.setText(message.pkDesc);
		}
	}

	private void loadThumbnail() {
		// Where ExpressionEM keeps the package's index image for this tag.
		final String path = ExpressionEM.getInstance().getIndexFilePath(
				message.tag);
		if (FileUtils.isFileExists(path)) {
			ImageLoader.getInstance().displayImage(
					Uri.fromFile(new File(path)).toString(), thumbnail);
		} else {
			String url = message.getPkIndexUrl();
			// Downloads the index image under the name "index". onComplete checks for the file
			// again, so a failed download leaves the thumbnail empty.
			ExpressionEM.getInstance().downloadItem(message.tag, url, "index",
					new ProcessNotifyInterface() {

						@Override
						public void onSuccess(String url) {
						}

						@Override
						public void onFailure(int statusCode) {
						}

						@Override
						public void onComplete(int statusCode,
								String statusMessage) {
							if (FileUtils.isFileExists(path)) {
								ImageLoader.getInstance().displayImage("file://"+path,
										thumbnail);
							}
						}
					});
		}
	}

	private void setupListeners() {
		actionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (message != null) {
					final ExpressionEM em = ExpressionEM.getInstance();
					// An installed package is removed right away and the button is relabelled;
					// otherwise the package zip is downloaded.
					if (em.isDownloaded(message.tag)) {
						em.uninstall(message.tag);
						setDownloading(false);
					} else {
						setDownloading(true);
						final String filename = message.getPkUrl();

						// The zip is saved as <cacheTmpDir>/<tag>.zip, and the progress bar tracks
						// the transfer.
						FileTransfer.getInstance()
								.downloadWithProgressBar(filename,
										filename,
										CustomDistribution.cacheTmpDir,
										message.tag + ".zip",
										new ProcessNotifyInterface() {

											@Override
											public void onSuccess(String url) {
												Log.debug(
														"GifDetailActivity",
														"onSuccess content:"
																+ url);
												// This path must match the directory and file name
												// passed to the download above.
												String srcFile = CustomDistribution.cacheTmpDir
														+ File.separator
														+ message.tag + ".zip";
												em.installExpression(message.tag,
														filename, srcFile);
											}

											@Override
											public void onFailure(int statusCode) {
												Log.error(
														"GifDetailActivity",
														"onFailure statusCode:"
																+ statusCode);
											}

											@Override
											public void onComplete(
													int statusCode,
													String statusMessage) {
												// Runs whatever the outcome, restoring the button
												// with a label based on whether the install
												// succeeded.
												setDownloading(false);
											}
										}, progressBar, null);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The package URL is the key for the transfer. If the activity comes back while the
		// download is still running, the progress bar is rebound and the button stays hidden until
		// the transfer completes.
		final String path = message.getPkUrl();
		FileTransfer ft = FileTransfer.getInstance();
		if (ft.isTransferring(path)) {
			setDownloading(true);
			ft.bindProgressBar(path, progressBar,
					new TransferCompleteListener() {

						@Override
						public void onTransferComplete(boolean isSuccess) {
							setDownloading(false);
						}
					});
		} else {
			setDownloading(false);
		}
	}

	/**
	 * true hides the button and shows progress. false shows the button labelled Uninstall or
	 * Install, according to ExpressionEM.isDownloaded for this tag.
	 */
	final void setDownloading(boolean isDownloading) {
		if (isDownloading) {
			actionButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			boolean isDownloaded = ExpressionEM.getInstance().isDownloaded(
					message.tag);
			actionButton.setText(isDownloaded ? R.string.button_uninstall
					: R.string.button_install);
			actionButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the detail screen for a message, which must be Serializable to travel in the bundle.
	 */
	public static void start(Context context, ExpressionMessage message) {
		Intent intent = new Intent(context, GifDetailActivity.class);

		Bundle bundle = new Bundle();
		bundle.putSerializable("expressionMessage", message);
		intent.putExtras(bundle);

		context.startActivity(intent);
	}

	// ////////// SubAction //////////

	class BackToMainTabAction extends AbstractAction {

		final GifDetailActivity activity;

		public BackToMainTabAction(GifDetailActivity activity) {
			super(R.drawable.ic_title_home_default);
			this.activity = activity;
		}

		@Override
		public void performAction(View view) {
			// Closes only this screen, returning to whichever activity started it.
			activity.finish();
		}

	}
}
