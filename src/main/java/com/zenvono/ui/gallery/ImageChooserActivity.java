/*
 * Lets the user pick photos from the device's MediaStore in two steps: a list of image folders
 * (buckets), then a grid of one bucket's images, shown as two tabs of a FragmentTabHost. Each
 * fragment loads its rows through its own AsyncTaskLoader, which caches the last result. The
 * activity owns the shared selection, an ordered list of paths plus a rotation per path, which the
 * grid adapter updates through ActionCallback. PhotoViewActivity previews images and hands back
 * selections and rotations in onActivityResult. Finishing swaps rotated images for rotated copies
 * before returning the paths; in single-choice mode a tapped image goes to CropImageActivity and
 * its result is passed through.
 */
package com.zenvono.ui.gallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.widget.IcsAdapterView.OnItemSelectedListener;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.AbstractAction;
import com.markupartist.android.widget.ActionBar.Action;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.ui.circle.ImageUtil;
import com.zenvono.ui.gallery.AlbumAdapter.ActionCallback;
import com.zenvono.ui.messages.PhotoViewActivity;
import com.zenvono.ui.messages.PhotoViewAdapter;
import com.zenvono.utils.Compatibility;
import com.zenvono.utils.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ImageChooserActivity extends SherlockFragmentActivity implements
		OnClickListener, ActionCallback {
	private static final String TAG = "ImageChooserActivity";
	private ActionBar mActionBar;
	private FragmentTabHost mTabHost;
	private TextView selectionText;
	private IcsSpinner mSpinner;
	/**
	 * Name of the bucket the grid shows; null while the folder list is showing, and read by the
	 * grid fragment when it is created.
	 */
	private String mCurrentFolder;
	private View mBottomBar;

	private static final String TAB_TAG_PHOTO_FOLDERLIST = "tab_tag_photo_folder_list";
	private static final String TAB_TAG_PHOTO_GRID = "tab_tag_photo_grid";
	private static final List<String> tabTags = Arrays.asList(
			TAB_TAG_PHOTO_FOLDERLIST, TAB_TAG_PHOTO_GRID);
	/**
	 * Both loaders query this external images table.
	 */
	static final Uri imageUri = Media.EXTERNAL_CONTENT_URI;
	/**
	 * The second column is an aggregate; it only makes sense together with the GROUP BY that the
	 * folder loader puts into its selection, and the loader reads it back by this exact name.
	 */
	static final String[] folderProjection = {
			Media.BUCKET_DISPLAY_NAME, "COUNT(" + Media.BUCKET_ID + ")" };
	/**
	 * createAlbum reads these columns by position, so reordering this array changes which field
	 * each value lands in.
	 */
	static final String[] imageProjection = { Media._ID,
			Media.DATE_TAKEN, Media.DATE_MODIFIED, Media.DATA,
			Media.BUCKET_ID };

	/**
	 * Assigned in onAttachFragment; the sort spinner calls it, so it must be attached before a
	 * sort item is selected.
	 */
	PhotoFolderListFragment folderListFragment;
	private PhotoGridFragment photoGridFragment;
	private FinishAction finishAction;
	private String actionButtonText;

	/**
	 * Ordered selected file paths; order decides the order of the returned result.
	 * PhotoViewActivity results can replace this list outright.
	 */
	ArrayList<String> selectedImages = new ArrayList<String>();
	/**
	 * Rotation in degrees per selected path. Entries are removed when handed to PhotoViewActivity
	 * and put back from its result, so this map only holds rotations the activity currently owns.
	 */
	HashMap<String, Integer> selectedDegrees = new HashMap<String, Integer>();
	/**
	 * Upper limit on the selection, replaced by the "bundle_key_choose_max_count" extra when
	 * present.
	 */
	private int maxCount = 9;
	private boolean multipleChoice = true;
	private static final Uri thumbnailUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
	private static final String[] dataProjection = { MediaStore.Images.Thumbnails.DATA };
	/**
	 * Shared by both fragments' adapters: a placeholder drawable for loading, empty and failed
	 * images, caching in memory and on disk, and EXIF orientation honoured.
	 */
	static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_photo)
			.showImageForEmptyUri(R.drawable.default_photo)
			.showImageOnFail(R.drawable.default_photo).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY).build();
	static AnimateFirstDisplayListener animateListener = new AnimateFirstDisplayListener();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image_chooser);
		initViews();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the grid tab is current but no folder is set, there is nothing to load, so it falls
		// back to the folder list and shows the sort spinner again.
		if (mCurrentFolder == null
				&& TAB_TAG_PHOTO_GRID.equals(mTabHost.getCurrentTabTag())) {
			resetToFolderList();
			setSpinnerVisible(true);
		}
		MobclickAgent.onPageStart("ImageChooserActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ImageChooserActivity");
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		mActionBar = (ActionBar) findViewById(R.id.header);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// Fragments of both tabs are placed into the fragment_layout container; the tab indicators
		// only carry the tag text.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.fragment_layout);

		mTabHost.addTab(mTabHost.newTabSpec(TAB_TAG_PHOTO_FOLDERLIST)
				.setIndicator(TAB_TAG_PHOTO_FOLDERLIST),
				PhotoFolderListFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_TAG_PHOTO_GRID).setIndicator(
				TAB_TAG_PHOTO_GRID), PhotoGridFragment.class, null);
		selectionText = (TextView) findViewById(R.id.btn_preview);
		mSpinner = (IcsSpinner) findViewById(R.id.spinner);
		mBottomBar = findViewById(R.id.bottom_bar);
	}

	private void initData() {
		mActionBar.setTitle(getString(R.string.tab_folder));
		selectionText.setText(getString(R.string.image_preview));
		// Spinner items come from a string array; the listener below treats position 0 as by date
		// and 1 as by name.
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				this, R.layout.sherlock_spinner_item,
				getResources().getStringArray(R.array.albumbs_sort_order));
		mSpinner.setAdapter(adapter);
		Intent intent = getIntent();
		if(intent != null){
			// Missing extras keep the defaults: maxCount stays 9, multipleChoice stays true and
			// the button label falls back to the confirm string.
			maxCount = intent.getIntExtra("bundle_key_choose_max_count", maxCount);
			actionButtonText = intent.getStringExtra("actionbar_button_text");
			multipleChoice = intent.getBooleanExtra("multiple_choose", true);
		}
		if(TextUtils.isEmpty(actionButtonText)){
			actionButtonText = getString(R.string.confirm);
		}
		initListeners();
		// Must run after initListeners, since single-choice mode removes the finish action that
		// initListeners added.
		setupMultipleChoice();
	}

	private void initListeners() {
		mActionBar.setHomeAction(new BackToMainTabAction(this));
		finishAction = new FinishAction(this, R.drawable.ic_action_finish,
				actionButtonText);
		mActionBar.addButtonAction(finishAction);
		selectionText.setOnClickListener(this);
		mSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onNothingSelected(
					com.actionbarsherlock.internal.widget.IcsAdapterView<?> parent) {

			}

			@Override
			public void onItemSelected(
					com.actionbarsherlock.internal.widget.IcsAdapterView<?> parent,
					View view, int position, long id) {
				switch (position) {
				case 0: // date
					// Sorts folders by their newest modified image, newest first; the MAX
					// aggregate works because the folder query groups by bucket.
					folderListFragment.setSortOrder("MAX(" + Media.DATE_MODIFIED
							+ ") DESC");
					break;
				case 1: // name
					folderListFragment.setSortOrder(Media.BUCKET_DISPLAY_NAME
							+ " ASC");
					break;
				}
			}
		});
	}

	private void setupMultipleChoice() {
		if (!multipleChoice) {
			// Single choice has no finish button and no preview bar; picking an image goes
			// straight to cropping instead.
			mActionBar.removeAction(finishAction);
			mBottomBar.setVisibility(View.GONE);
		}else{
			//clean up the temporary rotated picture files in disk cache
			new Thread(new Runnable() {
				@Override
				public void run() {
					// uptimeMillis is only used to log how long the cleanup took; file age below
					// uses wall-clock time because lastModified is wall-clock.
					final long now = SystemClock.uptimeMillis();
					final File cacheDir = StorageUtils.getCacheDirectory(ImageChooserActivity.this);
					final File tmp = new File(cacheDir.getAbsolutePath() + File.separator + ".tmp");
					if(!tmp.exists()){
						tmp.mkdirs();
					}
					final String[] files = tmp.list(new FilenameFilter() {
						
						@Override
						public boolean accept(File dir, String filename) {
							//here we only remove files hold on disk more then 30 minutes
							return !TextUtils.isEmpty(filename) && 
									(filename.endsWith(".90") || filename.endsWith(".180") || filename.endsWith(".270"))
									&& new File(dir, filename).lastModified() < System.currentTimeMillis() - 30 * 60 * 1000;
						}
					});
					// list returns null if the directory cannot be read, in which case nothing is
					// deleted.
					if(files != null){
						for (String f : files) {
							Log.debug(TAG, "Dirty rotation: " + f);
							new File(tmp, f).delete();
						}
					}
					Log.debug(TAG, Thread.currentThread().getName() + 
							" cleanUpRunnable cost: " + (SystemClock.uptimeMillis() - now) + " ms.");
				}				
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_preview:
			int selectedPhotoSize = selectedImages.size();
			// With nothing selected the preview button does nothing.
			if (selectedPhotoSize > 0) {
				Intent intent = new Intent(this, PhotoViewActivity.class);
				intent.putExtra("is_previewing", true);
				intent.putExtra("image_list",
						selectedImages);
				intent.putExtra("selected_max_count_limit",
						maxCount);
				intent.putExtra("selected_image_list",
						selectedImages);
				intent.putExtra("initial_position", 0);
				intent.putExtra("initial_size",
						selectedImages.size());
				intent.putExtra("actionbar_button_text", actionButtonText);
				// Builds a rotation array parallel to selectedImages and takes those rotations out
				// of the map; PhotoViewActivity becomes their owner until it returns them.
				// Example: selection [a, b] with {a: 90} sends [90, 0] and leaves the map without
				// a and b.
				final int[] degrees = new int[selectedPhotoSize];
				for (int i = 0; i < selectedPhotoSize; i++) {
					String key = selectedImages.get(i);
					degrees[i] = selectedDegrees.get(key) != null ? selectedDegrees
							.get(key) : 0;
					selectedDegrees.remove(key);
				}
				intent.putExtra("selected_image_degrees_array", degrees);
				// Request code 1 equals REQUEST_CODE_PREVIEWING_PHOTOS, so the result is handled
				// by the preview branch of onActivityResult.
				startActivityForResult(intent, 1);
			}
			break;
		}
	}

	/**
	 * Asks the media scanner to index the given path so it shows up in MediaStore queries; it does
	 * nothing unless Compatibility.isCompatible(8) holds, and the completion callback only logs.
	 */
	public static final void scanMediaFile(Context context, String folder) {
		if (Compatibility.isCompatible(8)) {
			MediaScannerConnection.scanFile(context, new String[] { folder },
					null, new OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String path, Uri uri) {
							Log.debug(TAG, "FILE: " + path + "[uri=" + uri + "]");
							Log.debug(TAG, "onScanComplete()!");
						}
					});
		}
	}

	/**
	 * Wraps each path of the string-list extra in an ImageUtil; returns an empty list, never null,
	 * when the intent or extra is absent.
	 */
	public static final ArrayList<ImageUtil> parseImageUtils(Intent data,
			String key) {
		ArrayList<ImageUtil> ret = new ArrayList<ImageUtil>();
		if (data != null) {
			ArrayList<String> tmp = data.getStringArrayListExtra(key);
			if (null != tmp) {
				for (String s : tmp) {
					ImageUtil u = new ImageUtil();
					u.setLocalImagePath(s);
					ret.add(u);
				}
			}
		}
		return ret;
	}

	public static final void displayThumbnail(final String filepath, final ImageView iv) {
		ImageLoader.getInstance().displayImage("file://" + filepath, iv, displayOptions,
				animateListener);
	}

	public void resetToFolderList() {
		switchToTab(TAB_TAG_PHOTO_FOLDERLIST);
		// Clearing the folder marks the grid as having nothing to show, which onResume relies on.
		setCurrentFolder(null);
		mActionBar.setTitle(getString(R.string.tab_folder));
	}

	@Override
	public void onBackPressed() {
		// Only falls through to the default back handling when neither known tab is current.
		boolean ret = handleBackNavigation();
		if (!ret) {
			try {
				super.onBackPressed();
			} catch (Exception e) {
				Log.error(TAG, "onBackPressed", e);
			}
		}
	}

	/**
	 * Returns true when it handled the press: on the folder list it cancels and finishes, on the
	 * grid it goes back to the folder list. The spinner is only shown on the folder list.
	 */
	final boolean handleBackNavigation() {
		boolean ret = false;
		final String curTag = mTabHost.getCurrentTabTag();
		if (TAB_TAG_PHOTO_FOLDERLIST.equals(curTag)) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			ret = true;
		} else if (TAB_TAG_PHOTO_GRID.equals(curTag)) {
			resetToFolderList();
			setSpinnerVisible(true);
			ret = true;
		}
		return ret;
	}

	public void switchToTab(String tabTag) {
		// Unknown tags, the tab already shown, and a tab host with no current tag are all ignored.
		if (tabTags.contains(tabTag)) {
			String curTabTag = mTabHost.getCurrentTabTag();
			if (null != curTabTag && !curTabTag.equals(tabTag)) {
				mTabHost.setCurrentTabByTag(tabTag);
			}
		}
	}

	public void setCurrentFolder(String folder) {
		mCurrentFolder = folder;
	}

	public void setActionBarTitle(String title) {
		mActionBar.setTitle(title);
	}

	public String getCurrentFolder() {
		return mCurrentFolder;
	}

	public boolean isImageSelected(String filename) {
		return selectedImages.contains(filename);
	}

	public void setSpinnerVisible(boolean visible) {
		mSpinner.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * The finish action is taken as the action view at position 0. Example: 3 of 9 selected shows
	 * the preview text with "(3)" and the button label with "(3/9)"; with none selected both show
	 * plain labels.
	 */
	private void updateSelectionState(){
		int selectionSize = selectedImages.size();
		Button button = (Button) mActionBar.getActionViewAtPosition(0);
		if(button != null){
			if(selectionText != null){
				if(selectionSize > 0){
					selectionText.setText(getString(R.string.image_preview) + "(" + selectionSize + ")");
					button.setText(actionButtonText + "(" + selectionSize + "/" + maxCount + ")");
				}else{
					selectionText.setText(getString(R.string.image_preview));
					button.setText(actionButtonText);
				}
			}
		}
	}
	
	@Override
	public void addImage(String imagePath) {
		// Ignores duplicates so a path appears once; a new selection starts with rotation 0.
		if (!selectedImages.contains(imagePath)) {
			selectedImages.add(imagePath);
			selectedDegrees.put(imagePath, 0);
		}
		updateSelectionState();
	}
	@Override
	public void removeImage(String imagePath) {
		selectedImages.remove(imagePath);
		selectedDegrees.remove(imagePath);
		updateSelectionState();
	}

	@Override
	public void onAlbumClick(int position, ArrayList<LocalAlbum> allAlbums,
			View view) {
		// Single choice: the tapped image is cropped, with request code 5 handled in
		// onActivityResult.
		if (!multipleChoice) {
			LocalAlbum selectedAlbum = allAlbums.get(position);
			Intent cropIntent = new Intent(this, CropImageActivity.class);
			cropIntent.putExtra("image_initial_path", selectedAlbum.path);
			startActivityForResult(cropIntent, 5);
		} else {
			ArrayList<String> images = new ArrayList<String>();
			ArrayList<String> imageSelectedInCurAlbum = new ArrayList<String>();
			// Passes every image of this folder to the viewer and takes the ones selected here out
			// of selectedImages; the viewer returns them, and the non-preview branch of
			// onActivityResult adds them back.
			for (LocalAlbum album : allAlbums) {
				images.add(album.path);
				if (album.selected) {
					imageSelectedInCurAlbum.add(album.path);
					selectedImages.remove(album.path);// clear recursive images
				}
			}
			Intent intent = new Intent(this, PhotoViewActivity.class);
			intent.putExtra("is_previewing", false);
			intent.putExtra("image_list",
					images);
			intent.putExtra(
					"selected_image_list",
					imageSelectedInCurAlbum);
			intent.putExtra("selected_max_count_limit",
					maxCount);
			intent.putExtra("initial_position", position);
			// Total count of selections when the viewer opens. Example: 2 selected in other
			// folders plus 1 here gives 3.
			intent.putExtra("initial_size",
					imageSelectedInCurAlbum.size() + selectedImages.size());
			intent.putExtra("actionbar_button_text", actionButtonText);
			int imageListSize = images.size();
			// Same handover as in onClick, but the array runs parallel to every image of the
			// folder, so unselected images carry 0 unless a rotation was stored for them.
			final int[] degrees = new int[imageListSize];
			for (int i = 0; i < imageListSize; i++) {
				String key = images.get(i);
				degrees[i] = selectedDegrees.get(key) != null ? selectedDegrees
						.get(key) : 0;
				selectedDegrees.remove(key);
			}
			intent.putExtra("selected_image_degrees_array", degrees);
			startActivityForResult(intent, REQUEST_CODE_PREVIEWING_PHOTOS);
		}
	}

	@Override
	public boolean isSelectionFull() {
		// Equality check against the limit; addImage only adds when a path is new, so the adapter
		// is expected to check this before adding.
		return selectedImages.size() == maxCount;
	}

	@Override
	public void showMaxCountToast() {
		Toast.makeText(this, getString(R.string.alert_image_beyond_size, maxCount), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof PhotoFolderListFragment) {
			folderListFragment = (PhotoFolderListFragment) fragment;
		} else if (fragment instanceof PhotoGridFragment) {
			photoGridFragment = (PhotoGridFragment) fragment;
			photoGridFragment.setCheckable(multipleChoice);
		}
	}

	private static final int REQUEST_CODE_PREVIEWING_PHOTOS = 1;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE_PREVIEWING_PHOTOS && data != null){
			String extra = "selected_image_list";
			ArrayList<String> dataExtra = data.getStringArrayListExtra(extra);
			boolean isPreviewing = data.getBooleanExtra("is_previewing", false);
			int[] degrees = data.getIntArrayExtra("selected_image_degrees_array");
			// A preview returns the whole selection, so it replaces the list; a folder view only
			// returns what was selected in that folder, which onAlbumClick had removed, so it is
			// appended.
			if(isPreviewing){
				selectedImages = dataExtra;//we assume returning from previewing activity, all the selected images have been passed;
			}else{
				selectedImages.addAll(dataExtra);
			}
			int dSize = dataExtra != null ? dataExtra.size() : 0;
			// Rotations are restored only when the array matches the returned list in length,
			// pairing each path with the degree at the same index.
			if (dSize > 0 && degrees.length == dSize) {
				for (int i = 0; i < dSize; i++) {
					selectedDegrees.put(dataExtra.get(i), degrees[i]);
				}
			}
			switch (resultCode) {
			case Activity.RESULT_OK:
				// Works on a copy so selectedImages keeps the original paths; a path with a
				// non-zero rotation is replaced by the path of a rotated copy. The result reuses
				// the returned intent and only finishes when something is selected.
				final ArrayList<String> results = new ArrayList<String>(selectedImages);
				int resultSize = results.size();
				if(resultSize > 0){
					final int[] degrees1 = new int[resultSize];
					for(int i = 0; i < resultSize; i ++){
						String s = results.get(i);
						degrees1[i] = selectedDegrees.get(s) != null ? selectedDegrees
								.get(s) : 0;
						if(degrees1[i] != 0){
							//rotate the photo and save it to cache folder;
							String newPath = PhotoViewAdapter.getRotatedPath(this, s, degrees1[i]);
							results.set(i, newPath);
						}								
					}
					data.putExtra("selected_image_list", results);
					setResult(Activity.RESULT_OK, data);
					finish(); 
				}
				break;
			case Activity.RESULT_CANCELED:
				// Returning without confirming refreshes the grid's check marks and the counters
				// from the updated selection.
				if(photoGridFragment != null){
					photoGridFragment.updateSelection(selectedImages);
					updateSelectionState();
				}else{
					Log.error(TAG, "mPhotosGridFragment equals null,the activity maybe not exist");
				}
				break;
			default:
				break;
			}
		}else if (requestCode == 5) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				if(data != null){
					setResult(RESULT_OK, data);
					finish();
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the photos of the current folder in a grid.
	 */
	public static class PhotoGridFragment extends Fragment implements
			LoaderManager.LoaderCallbacks<ArrayList<LocalAlbum>> {
		private String folderName;
		private AlbumAdapter adapter;
		private GridView gridView;
		private boolean checkable;
		private View rootView;
		private ArrayList<LocalAlbum> albums;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The root view is kept across view destruction and reused, so the grid and its
			// adapter survive tab switches.
			if (rootView == null) {
				rootView = inflater.inflate(R.layout.fragment_photo_grid,
						container, false);
				gridView = (GridView) rootView.findViewById(android.R.id.list);
			}
			return rootView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// The activity is both the Context and the ActionCallback of the adapter, and
			// checkable was set during attachment.
			if(adapter == null){
				ImageChooserActivity imageChooserActivity = (ImageChooserActivity) getActivity();
				adapter = new AlbumAdapter(imageChooserActivity, displayOptions,
						animateListener, checkable, imageChooserActivity);
				gridView.setAdapter(adapter);
			}
			String currentFolder = ((ImageChooserActivity) getActivity())
					.getCurrentFolder();
			// Loader id 1 is started for the first folder. When the folder changes it is destroyed
			// and started again, because initLoader would otherwise reuse the loader still bound
			// to the old folder name.
			if (currentFolder != null) {
				if (folderName == null) {
					folderName = currentFolder;
					getLoaderManager().initLoader(1, null, this);
				} else if (folderName != currentFolder) {
					folderName = currentFolder;
					getLoaderManager().destroyLoader(1);
					getLoaderManager().initLoader(1, null, this);
				}
			}
		}

		@Override
		public void onResume() {
			super.onResume();
			// Pause ImageLoader to avoid stuttering in scroll
			gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		}
		
		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// Detaches the kept root view from its old container so onCreateView can return it
			// again without it already having a parent.
			if (rootView != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}

		public void setCheckable(boolean checkable) {
			this.checkable = checkable;
		}

		/**
		 * Only safe after onActivityCreated has built the adapter.
		 */
		public void updateSelection(ArrayList<String> selectedPaths) {
			adapter.setSelectedPaths(selectedPaths);
		}

		/**
		 * Loads the images of one bucket, newest first, and marks those the activity has selected.
		 */
		public static class MyAsyncLoader extends AsyncTaskLoader<ArrayList<LocalAlbum>> {

			private Context context;
			private String bucketName;
			private ArrayList<LocalAlbum> cachedAlbums;

			public MyAsyncLoader(Context context, String bucketName) {
				super(context);
				this.context = context;
				this.bucketName = bucketName;
			}

			@Override
			public ArrayList<LocalAlbum> loadInBackground() {
				return loadAlbums();
			}

			public ArrayList<LocalAlbum> loadAlbums() {
				ArrayList<LocalAlbum> albums;
				Cursor dataCursor = null;
				// The context must be the ImageChooserActivity, since selection state is read from
				// it.
				ImageChooserActivity imageChooserActivity = (ImageChooserActivity) context;
				try {
					dataCursor = imageChooserActivity.getContentResolver().query(
							imageUri, imageProjection,
							Media.BUCKET_DISPLAY_NAME + " = ?",
							new String[] { bucketName },
							Media.DATE_TAKEN + " DESC, " + Media._ID + " DESC");
					if (dataCursor != null) {
						albums = new ArrayList<LocalAlbum>();
						for (dataCursor.moveToFirst(); !dataCursor.isAfterLast(); dataCursor.moveToNext()) {
							LocalAlbum item = createAlbum(dataCursor);
							item.dateTaken = item.path;
							item.selected = imageChooserActivity.isImageSelected(item.path);
							albums.add(item);
						}
						return albums;
					}
				} catch (Exception e) {
					// A failed query or a null cursor yields an empty list rather than an error.
					Log.warn(TAG, "MyAsyncLoader loadInBackground", e);
				} finally {
					if (dataCursor != null) {
						dataCursor.close();
					}
				}
				return new ArrayList<LocalAlbum>();
			}

			public void deliverAlbums(ArrayList<LocalAlbum> data) {
				// The result is cached after delivery so onStartLoading can redeliver it without
				// querying again.
				super.deliverResult(data);
				cachedAlbums = data;
			}

			/**
			 * Delivers the loaded data and keeps it for later reuse.
			 */
			@Override
			public void deliverResult(ArrayList<LocalAlbum> data) {
				deliverAlbums(data);
			}

			/**
			 * Delivers the cached result if it is still valid, otherwise
			 * starts a new load.
			 */
			@Override
			protected void onStartLoading() {
				super.onStartLoading();

				// if we already have an (cached) album list, use it
				if (cachedAlbums != null && !takeContentChanged()) {
					deliverAlbums(cachedAlbums);
				} else {
					// otherwise, force load the data
					forceLoad();
				}
			}
		}

		@Override
		public Loader<ArrayList<LocalAlbum>> onCreateLoader(int id, Bundle args) {
			// The loader captures folderName at creation time, which is why a folder change
			// recreates it.
			return new MyAsyncLoader(getActivity(), folderName);
		}

		public void onAlbumsLoaded(Loader<ArrayList<LocalAlbum>> loader,
				ArrayList<LocalAlbum> albums) {
			this.albums = albums;
			adapter.setAlbums(this.albums);
		}

		@Override
		public void onLoadFinished(Loader<ArrayList<LocalAlbum>> loader,
				ArrayList<LocalAlbum> data) {
			onAlbumsLoaded(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<ArrayList<LocalAlbum>> loader) {
			albums = null;
			// Clears the grid with an empty list rather than null.
			adapter.setAlbums(new ArrayList<LocalAlbum>());
		}

	}
	
	/**
	 * Lists image buckets with their image count and newest image as cover, reloading when the
	 * sort order changes.
	 */
	public static class PhotoFolderListFragment extends ListFragment implements
			LoaderManager.LoaderCallbacks<ArrayList<LocalAlbumSet>> {
		private AlbumSetAdapter adapter;
		private String sortOrder = "MAX(" + Media.DATE_MODIFIED + ") DESC";
		/**
		 * True only when this fragment instance built its adapter, so the loader is started once
		 * per instance rather than on every view recreation.
		 */
		private boolean shouldInitLoader = false;

		@Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if(adapter == null){
            	shouldInitLoader = true;
            	adapter = new AlbumSetAdapter(getActivity(), displayOptions, animateListener);
            }
            setListAdapter(adapter);
            // Shows the progress state until onAlbumSetsLoaded reveals the list.
            setListShown(false);
    		if (shouldInitLoader) {
				getLoaderManager().initLoader(0, null, this);
			}
            getListView().setOnItemClickListener(new OnItemClickListener() {
                @Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	ImageChooserActivity imageChooserActivity = (ImageChooserActivity) getActivity();
                	
                	if (null != albumSets) {
                		LocalAlbumSet ret = albumSets.get(position);
                		if (null != ret) {
                			// The folder is set before switching tabs because the grid fragment
                			// reads it when its activity is created.
                			imageChooserActivity.setCurrentFolder(ret.name);
							//folderListFragment will be replaced by photosGridFragment
                			imageChooserActivity.switchToTab(TAB_TAG_PHOTO_GRID);
                			imageChooserActivity.setActionBarTitle(ret.name);
                			imageChooserActivity.setSpinnerVisible(false);
						}
					}
                }
            });
        }

		@Override
		public void onDestroyView() {
			super.onDestroyView();
		}

		@Override
		public void onResume() {
			super.onResume();
			// Pause ImageLoader to avoid stuttering in scroll
			getListView().setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		}

		public void setSortOrder(String sortOrder) {
			this.sortOrder = sortOrder;
			//start another loader while the old one should be abandoned.
			getLoaderManager().destroyLoader(0);
			getLoaderManager().initLoader(0, null, this);
			setListShown(false);
		}

		public static class MyAsyncLoader extends AsyncTaskLoader<ArrayList<LocalAlbumSet>> {
			private Context context;
			private String sortOrder;// desc or asc
			private ArrayList<LocalAlbumSet> cachedAlbumSets;

			/**
			 * * Constructor of <code>MyAsyncLoader</code>.
			 * * @param context The context of <code>MyAsyncLoader</code>.
			 */
			public MyAsyncLoader(Context context, String sortOrder) {
				super(context);
				this.context = context;
				this.sortOrder = sortOrder;
			}

			@Override
			public ArrayList<LocalAlbumSet> loadInBackground() {

				return loadAlbumSets();
			}

			public ArrayList<LocalAlbumSet> loadAlbumSets() {
				Cursor albumCursor = null;
				try {
					ContentResolver cr = context.getContentResolver();
					// Depends on the provider wrapping the selection in parentheses, so the SQL
					// becomes WHERE (1) GROUP BY (1): every row matches and rows are grouped by
					// the first projected column, the bucket name, which lets the COUNT column
					// count images per bucket.
					albumCursor = cr.query(imageUri, folderProjection, "1) GROUP BY (1",
							null, sortOrder);
					// The limit parameter with "0,1" asks for only the first row, so each
					// per-bucket query below returns just its newest image.
					Uri latestImageUri = imageUri.buildUpon().appendQueryParameter("limit", "0,1").build();
					if (null != albumCursor) {
						ArrayList<LocalAlbumSet> result = new ArrayList<LocalAlbumSet>();
						for (albumCursor.moveToFirst(); !albumCursor.isAfterLast(); albumCursor.moveToNext()) {
							LocalAlbumSet item = new LocalAlbumSet();
							String bn = albumCursor.getString(albumCursor
									.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
							item.name = bn;
							item.count = albumCursor
									.getInt(albumCursor
											.getColumnIndex(folderProjection[1]));
							// One extra query per bucket, ordered like the grid loader, to take
							// the newest image's file path as the cover.
							Cursor itemC = cr.query(latestImageUri,
									imageProjection, Media.BUCKET_DISPLAY_NAME
											+ " = ?", new String[] { bn }, Media.DATE_TAKEN
											+ " DESC, " + Media._ID + " DESC");

							// A bucket whose cover query finds nothing is still listed, with a
							// null path.
							if (null != itemC && itemC.moveToFirst()) {
								try {
									String latest = itemC.getString(itemC
											.getColumnIndex(Media.DATA));
									item.path = latest;

								} finally {
									itemC.close();
								}
							}
							result.add(item);
						}
						return result;
					}
				} catch (Exception e) {
					// Any failure yields an empty folder list.
					Log.warn(TAG, "loadInBackground", e);
				} finally {
					if (albumCursor != null) {
						albumCursor.close();
					}
				}
				return new ArrayList<LocalAlbumSet>();
			}

			public void deliverAlbumSets(ArrayList<LocalAlbumSet> data) {
				super.deliverResult(data);
				cachedAlbumSets = data;
			}

			/**
			 * Delivers the loaded data and keeps it for later reuse.
			 */
			@Override
			public void deliverResult(ArrayList<LocalAlbumSet> data) {
				deliverAlbumSets(data);
			}

			/**
			 * Delivers the cached result if it is still valid, otherwise
			 * starts a new load.
			 */
			@Override
			protected void onStartLoading() {
				super.onStartLoading();

				// if we already have an (cached) AlbumSet list, use it
				if (cachedAlbumSets != null && !takeContentChanged()) {
					deliverAlbumSets(cachedAlbumSets);
				} else {
					// otherwise, force load the data
					forceLoad();
				}
			}
		}

		ArrayList<LocalAlbumSet> albumSets;
		public void onAlbumSetsLoaded(Loader<ArrayList<LocalAlbumSet>> cLoader,
				ArrayList<LocalAlbumSet> cursor) {
			// Reveals the list with an animation only while the fragment is resumed; otherwise it
			// is revealed at once.
			if (isResumed()) {
				setListShown(true);
            } else {
                setListShownNoAnimation(true);
            }
			this.albumSets = cursor;
			adapter.setAlbumSets(this.albumSets);
		}

		@Override
		public Loader<ArrayList<LocalAlbumSet>> onCreateLoader(int loaderId,
				Bundle arg1) {
			// The loader captures the current sort order at creation time.
			final MyAsyncLoader loader = new MyAsyncLoader(getActivity(),
					sortOrder);
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<ArrayList<LocalAlbumSet>> cLoader,
				ArrayList<LocalAlbumSet> cursor) {
			onAlbumSetsLoaded(cLoader, cursor);
		}

		@Override
		public void onLoaderReset(Loader<ArrayList<LocalAlbumSet>> arg0) {
			shouldInitLoader = false;
        	albumSets = null;
			adapter.setAlbumSets(null);
		}
	}

	/**
	 * Fades an image in over 200 ms the first time its URI finishes loading; later displays of the
	 * same URI show it without animation.
	 */
	static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Shared across all listener instances for the life of the process and synchronized, since
		 * ImageLoader callbacks may come from several displays.
		 */
		final static List<String> loadedImageUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedImageUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 200);
					loadedImageUris.add(imageUri);
				}
			}
		}
	}

	static class BackToMainTabAction extends AbstractAction {
		final ImageChooserActivity activity;

		public BackToMainTabAction(ImageChooserActivity a) {
			super(R.drawable.ic_action_back);
			activity = a;
		}

		@Override
		public void performAction(View view) {
			// The home action runs the same tab-aware back step as the back key; if neither tab is
			// current it does nothing.
			activity.handleBackNavigation();
		}
	}
	
	static class FinishAction implements Action {
		final ImageChooserActivity activity;
		private int drawableRes;
		private String label;

		public FinishAction(ImageChooserActivity a, int drawableRes, String label) {
			activity = a;
			this.drawableRes = drawableRes;
			this.label = label;
		}

		@Override
		public void performAction(View view) {
			// Same result building as the RESULT_OK branch of onActivityResult, but with a new
			// intent: rotated images are replaced by rotated copies, and nothing happens when the
			// selection is empty.
			final ArrayList<String> results = new ArrayList<String>(activity.selectedImages);
			int resultSize = results.size();
			if(resultSize > 0){
				final int[] degrees1 = new int[resultSize];
				for(int i = 0; i < resultSize; i ++){
					String s = results.get(i);
					degrees1[i] = activity.selectedDegrees.get(s) != null ? activity.selectedDegrees
							.get(s) : 0;
					if(degrees1[i] != 0){
						//rotate the photo and save it to cache folder;
						String newPath = PhotoViewAdapter.getRotatedPath(activity, s, degrees1[i]);
						results.set(i, newPath);
					}								
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.putExtra("selected_image_list", results);
				intent.putExtras(bundle);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish(); 
			}
		}

		@Override
		public int getDrawable() {
			return drawableRes;
		}

		@Override
		public int getStringResId() {
			// Returns 0 as the string resource id; the label is supplied through getString.
			return 0;
		}

		@Override
		public String getString() {
			return label;
		}

		@Override
		public boolean performLongClickAction(View arg0) {
			return false;
		}
	}
	
	/**
	 * Maps columns by imageProjection position: id, date taken, date modified, file path and
	 * bucket id go into id, name, coverPath, path and thumbnailPath in that order. Returns null
	 * only for a null cursor.
	 */
	private static final LocalAlbum createAlbum(Cursor dataCursor) {
		LocalAlbum ret = null;
		if (null != dataCursor) {
			ret = new LocalAlbum();
			ret.id = dataCursor.getString(0);
			ret.name = dataCursor.getString(1);
			ret.coverPath = dataCursor.getString(2);
			ret.path = dataCursor.getString(3);
			ret.thumbnailPath = dataCursor.getString(4);
		}
		return ret;
	}
}
