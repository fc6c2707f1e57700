/*
 * Shows a full-screen, swipeable gallery of pictures and videos taken from remote URLs, local
 * files and the images inside given folders, and lets the user save the current item. One of the
 * static start methods packs the sources into intent extras. onCreate reads them with
 * readIntentExtras into mediaPaths, filters them, picks the starting index, and hands that same
 * list to PreviewPhotoAdapter, which builds a video view or a zoomable photo view for each page.
 * Page changes write currentIndex, which the counter, the save menu, contact sending and video
 * auto-play all read, and tapping a photo closes the screen.
 */
package com.zenvono.ui.messages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;
import com.zenvono.R;
import com.zenvono.ui.circle.CircleImageHelper;
import com.zenvono.ui.classes.SimpleActivity;
import com.zenvono.ui.contacts.PickContactsOrGroups;
import com.zenvono.ui.messages.sightvideo.SightVideoDisplayContainerView;
import com.zenvono.utils.ContactsAsyncHelper;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.Log;
import com.zenvono.utils.MD5;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.Utils;
import com.zenvono.utils.http.FileTransfer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PreviewPhotosActivity extends SimpleActivity {
    private static final String TAG = "PreviewPhotosActivity";
    /**
     * Intent extra keys shared by the start methods and readIntentExtras; folders get their own
     * key so that each one can be expanded into its image paths.
     */
    private static final String KEY_URLS = "URLS";
    private static final String KEY_FILES = "FILES";
    private static final String KEY_FILES_AND_FOLDERS = "FOLDERS";
    private static final String CURRENT_INDEX = "CURRENT";
    private static final String CURRENT_FILE_OR_URL = "CURRENT_FILE_OR_URL";

    /**
     * Position of the visible page in mediaPaths; set from the intent first, then by the page
     * change listener.
     */
    protected int currentIndex = 0;
    /**
     * Size of mediaPaths after filtering, fixed at creation; it decides between indicator and
     * counter and is the denominator of the counter text.
     */
    protected int photoCount = 0;
    /**
     * The same list object becomes the adapter's items, so it must be complete before the adapter
     * is created.
     */
    protected ArrayList<String> mediaPaths;

    @BindView(R.id.indicator)
    CirclePageIndicator indicator;
    @BindView(R.id.counter)
    TextView counterView;
    @BindView(R.id.actionbar_menu_icon)
    ImageView menuView;

    /**
     * Looked up with findViewById in onCreate rather than bound by ButterKnife.
     */
    HackyViewPager viewPager;

    PopupMenu popupMenu;


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_preview_photo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setVisibility(View.GONE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Binding has to happen before updateCounter and setupPopupMenu, which use counterView and
        // menuView.
        ButterKnife.bind(this);
        // Must run before the adapter is created, because the adapter takes mediaPaths and
        // photoCount chooses the indicator below.
        readIntentExtras();

        viewPager = (HackyViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new PreviewPhotoAdapter(this, mediaPaths));

        // Up to nine items get dots from the circle indicator, which also moves the pager to
        // currentIndex. Larger sets leave the indicator unattached and keep the text counter
        // visible; for example, 12 items at index 2 read "3/12".
        if (photoCount <= 9) {
            indicator.setViewPager(viewPager);
            indicator.setCurrentItem(currentIndex);
            // In this branch the listener is given to the indicator, which is attached to the
            // pager, rather than set on the pager directly.
            indicator.setOnPageChangeListener(pageChangeListener);
            counterView.setVisibility(View.GONE);
        } else {
            viewPager.setCurrentItem(currentIndex);
            viewPager.setOnPageChangeListener(pageChangeListener);
        }

        // Runs in both branches, even though counterView is already hidden for small sets.
        updateCounter();
        setupPopupMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the fullscreen flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void setupPopupMenu() {
        // Anchored to the menu icon so that the popup opens beside it; onMenuIconClick shows it.
        popupMenu = new PopupMenu(context, menuView);
        Menu menu = popupMenu.getMenu();
        getMenuInflater().inflate(R.menu.message_media_popup, menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                boolean ret = false;
                if (menuItem.getItemId() == R.id.menu_save_photos) {
                    // With an empty list the path is null, and saveFile ignores it because it acts
                    // only on a non-empty path.
                    String path = mediaPaths.isEmpty() ? null : mediaPaths.get(currentIndex);
                    saveFile(path);
                    ret = true;
                }
                return ret;
            }
        });
    }


    /**
     * Any tap, on the photo or around it, closes the screen; the adapter attaches this listener to
     * each photo page.
     */
    PhotoViewAttacher.OnPhotoTapListener photoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            Log.debug(TAG, "onPhotoTap x:" + x + " y:" + y);
            finish();
        }

        @Override
        public void onOutsidePhotoTap() {
            Log.debug(TAG, "onOutsidePhotoTap ");
            finish();
        }
    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Only records the index; the counter waits until the scroll settles.
            currentIndex = i;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Updating only on IDLE refreshes the counter once per finished swipe instead of on
            // every intermediate callback.
            if (state == ViewPager.SCROLL_STATE_IDLE)
                updateCounter();
        }
    };

    private boolean isVideoPath(String path) {
        // Only the .mdat and .mp4 endings count as video; both the adapter and saveFile treat
        // every other path as an image.
        return path != null && (path.endsWith(".mdat") || path.endsWith(".mp4"));
    }

    /**
     * Saves the given item under a name derived from its path's MD5, in the video or picture
     * directory, and reports the outcome with a toast. If that file already exists, success is
     * reported at once. For pictures, a cached copy in the circle directory is used when present.
     * Otherwise URLs are downloaded on an IO thread and local files are copied directly. A null or
     * empty path does nothing.
     */
    final void saveFile(final String path) {
        if (!TextUtils.isEmpty(path)) {
            final String suffix = FileUtils.getExtension(path);
            // Hashing the full source path gives each source one stable file name, so saving the
            // same item twice finds the existing file; for example, a URL ending in "a.jpg" is
            // saved as its hash plus ".jpg".
            final String md5 = MD5.stringMd5(path);
            final String savePath;
            final String parentDir = isVideoPath(path) ? CustomDistribution.getVideosDir() : CustomDistribution.pictureDir;
            final String fileName = md5 + "." + suffix;

            savePath = parentDir + File.separator + fileName;
            FileUtils.createDirIfNotExist(parentDir);

            // An earlier save of the same source counts as success and shows the same message,
            // without copying or downloading.
            if (FileUtils.isFileExists(savePath)) {
                ToastHelper.show(this, context.getString(R.string.picture_save_file_format, parentDir), 0);
            } else {
                if (!isVideoPath(path)) {
                    // reuse the cached copy of an already downloaded picture
                    final String sightPath = CustomDistribution.getCircleDir();
                    FileUtils.createDirIfNotExist(sightPath);
                    // The cached entry uses the same hash with the .jdat ending; if the copy
                    // fails, the code falls through to downloading or copying the source.
                    final String sightFilePath = sightPath + File.separator + md5 + ".jdat";

                    if (FileUtils.isFileExists(sightFilePath)) {
                        if (FileUtils.copyFile(sightFilePath, savePath)) {
                            Log.debug(TAG, "copy cached file to " + savePath);
                            ToastHelper.show(this,
                                    context.getString(R.string.picture_save_file_format, parentDir), 0);
                            return;
                        }
                    }
                }

                // The download runs on the IO scheduler and maps to the target directory on
                // success or to null on failure; the toast is then shown back on the main thread.
                if (path == null || path.startsWith("http")) {
                    Observable.just(path)
                            .subscribeOn(Schedulers.io())
                            .map(new Func1<String, String>() {

                                @Override
                                public String call(String urls) {
                                    Log.debug(TAG, "Download the file " + urls + " to " + savePath);
                                    // downloadSync blocks, which is why it runs inside the
                                    // IO-scheduled map step.
                                    boolean ret = FileTransfer.getInstance().downloadSync(urls, parentDir, fileName);

                                    if (ret) {
                                        return parentDir;
                                    } else {
                                        return null;
                                    }
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String dirPath) {
                                    String tips = context.getString(R.string.picture_save_file_failed);
                                    // A null or empty result means the download failed, so the
                                    // failure text stays.
                                    if (!TextUtils.isEmpty(dirPath)) {
                                        tips = context.getString(R.string.picture_save_file_format, dirPath);
                                    }
                                    ToastHelper.show(PreviewPhotosActivity.this, tips, 0);
                                }
                            });
                } else {
                    // Local paths are copied directly on the calling thread.
                    if (FileUtils.copyFile(path, savePath)) {
                        Log.debug(TAG, "file has been saved to " + savePath);
                        ToastHelper.show(this,
                                context.getString(R.string.picture_save_file_format, parentDir), 0);
                    } else {
                        ToastHelper.show(this, R.string.picture_save_file_failed, 0);
                    }
                }
            }
        }
    }

    /**
     * Sends the path as plain text to each selected contact, from the last id to the first; a null
     * or empty path or contact list sends nothing.
     */
    private void sendToContacts(final String path, final String[] contacts) {
        if (!TextUtils.isEmpty(path) && contacts != null && contacts.length > 0) {
            for (int i = contacts.length - 1; i >= 0; i--) {
                HttpMessageUtils.sendTextMessage(this, contacts[i], "text/plain", path);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 is handled: the returned contact ids receive
        // the item currently shown.
        if (resultCode == RESULT_OK && requestCode == 1) {
            String[] contactIds = PickContactsOrGroups.getSelectedContactIds(data);
            sendToContacts(mediaPaths.get(currentIndex), contactIds);
        }
    }

    @OnClick(R.id.actionbar_menu_icon)
    public void onMenuIconClick() {
        popupMenu.show();
    }


    /**
     * Builds mediaPaths in a fixed order: URLs first, then files, then the images found in each
     * folder. Unwanted entries are then dropped and the start index is chosen. Because the index
     * is resolved after filtering, it refers to positions in the filtered list.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        mediaPaths = intent.getStringArrayListExtra(KEY_URLS);

        if (mediaPaths == null) {
            // Starts from an empty list so that the later additions and the adapter never see
            // null.
            mediaPaths = new ArrayList<String>();
        }

        //the file list
        ArrayList<String> mediaFiles = intent.getStringArrayListExtra(KEY_FILES);
        if (mediaFiles != null) {
            mediaPaths.addAll(mediaFiles);
        }

        //the folder list
        ArrayList<String> mediaFolders = intent.getStringArrayListExtra(KEY_FILES_AND_FOLDERS);
        if (mediaFolders != null) {
            for (String path : mediaFolders) {
                // Null entries and paths that are not directories are skipped; collectImagePaths
                // appends straight into mediaPaths.
                if (path != null) {
                    File folder = new File(path);
                    if (folder.isDirectory()) {
                        PhotoViewFragment.collectImagePaths(folder, mediaPaths);
                    }
                }
            }
        }

        //remove invalid media paths
        Iterator<String> iterator = mediaPaths.iterator();
        while (iterator.hasNext()) {
            String path = iterator.next();
            if (path != null && (path.endsWith(".mtdat") ||
                    path.startsWith("http") && !path.substring(path.lastIndexOf('/')).contains("."))) {
                iterator.remove();
            }
        }

        // Counted after filtering so that it matches the adapter's page count.
        photoCount = mediaPaths.size();
        currentIndex = intent.getIntExtra(CURRENT_INDEX, 0);
        String currentFileOrUrl = intent.getStringExtra(CURRENT_FILE_OR_URL);
        // A current path that is given and found in the list overrides the numeric index;
        // otherwise the CURRENT_INDEX value, 0 by default, stays.
        if (!TextUtils.isEmpty(currentFileOrUrl)) {
            int index = mediaPaths.indexOf(currentFileOrUrl);
            if (index != -1) {
                currentIndex = index;
            }
        }
    }

    final void updateCounter() {
        // Shows a one-based position; for example, currentIndex 0 of 5 items reads "1/5".
        counterView.setText((currentIndex + 1) + "/" + photoCount);
    }

    /**
     * Opens the gallery on a list of URLs at the given index; the index is applied to the list as
     * readIntentExtras leaves it after filtering.
     */
    public static void startAt(Context context, ArrayList<String> list, int indexOfCurrentPhoto) {
        Intent intent = new Intent(context, PreviewPhotosActivity.class);
        intent.putExtra(CURRENT_INDEX, indexOfCurrentPhoto);
        intent.putStringArrayListExtra(KEY_URLS, list);
        context.startActivity(intent);
    }

    /**
     * Opens the gallery on local files and URLs, with URLs placed first in the final list,
     * starting at currentPath when it is found. Empty lists and an empty path are left out of the
     * intent, and a null context starts nothing.
     */
    public static void startWithFilesAndUrls(Context context, ArrayList<String> files, ArrayList<String> urls,
                                             String currentPath) {
        if (context != null) {
            Intent intent = new Intent(context, PreviewPhotosActivity.class);
            if (files != null && !files.isEmpty()) {
                intent.putStringArrayListExtra(KEY_FILES, files);
            }

            if (urls != null && !urls.isEmpty()) {
                intent.putStringArrayListExtra(KEY_URLS, urls);
            }

            if (!TextUtils.isEmpty(currentPath)) {
                intent.putExtra(CURRENT_FILE_OR_URL, currentPath);
            }

            context.startActivity(intent);
        }
    }

    /**
     * The adapter reads this to decide which video page may auto-play.
     */
    final int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Opens the gallery on the images inside the given folders, starting at currentPath when it is
     * among them; a null context or a null or empty folder list starts nothing.
     */
    public static void startFromFolders(Context context, ArrayList<String> folders, String currentPath) {
        if (context != null && folders != null && folders.size() > 0) {
            Intent intent = new Intent(context, PreviewPhotosActivity.class);
            intent.putExtra(CURRENT_FILE_OR_URL, currentPath);
            intent.putStringArrayListExtra(KEY_FILES_AND_FOLDERS, folders);
            context.startActivity(intent);
        }
    }


    /**
     * Pager adapter that gives each path a page layout holding either a video view or a zoomable
     * photo view. The layout itself serves as the page key, and its tag lets destroyItem release
     * photo views.
     */
    class PreviewPhotoAdapter extends PagerAdapter {
        private List<String> items;
        private LayoutInflater inflater;
        private Context context;
        private int imageSize;

        /**
         * Once set, a video on the starting page auto-plays only the first time its page is built,
         * not again when the pager recreates that page.
         */
        private boolean autoPlayed = false;

        public PreviewPhotoAdapter(Context context, List<String> items) {
            this.items = items;
            Pair<Integer, Integer> sizePair = Utils.getScreenSize();
            int screenMax = sizePair.first;
            int screenMin = sizePair.second;
            // Product of the two screen dimensions; for example, 1920 by 1080 gives 2,073,600. It
            // is passed as the size argument to the photo views and to the remote image loader.
            imageSize = screenMax * screenMin;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.preview_picture_item, container, false);
            // The layout is attached before its content is added, so the pager still gets a page
            // back even if OutOfMemoryError interrupts the rest.
            container.addView(layout);

            try {
                String path = items.get(position);
                if (isVideoPath(path)) {
                    SightVideoDisplayContainerView videoView =
                            new SightVideoDisplayContainerView(container.getContext());

                    // Only the page at the current index can arm auto-play, and only once per
                    // adapter.
                    if (getCurrentIndex() == position && !autoPlayed) {    // auto play
                        videoView.shouldAutoPlayOnce();
                        autoPlayed = true;
                    }

                    // The thumbnail path is the video path with its ending swapped, for example
                    // "/a/clip.mp4" becomes "/a/clip.mtdat"; it is passed only if that file
                    // exists.
                    String thumbnailPath = path.substring(0, path.lastIndexOf(".")) + ".mtdat";
                    File file = new File(thumbnailPath);
                    videoView.setThumbnailPath(file.exists() ? thumbnailPath : null);
                    videoView.setDataSource(path);

                    // -1 is MATCH_PARENT for both width and height.
                    layout.addView(videoView, -1, -1);
                } else {
                    final ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.circle_pro_save_image);

                    final PhotoViewAdapter$InnerPhotoView imageView =
                            new PhotoViewAdapter$InnerPhotoView(container.getContext(), null, imageSize);

                    if (path.startsWith("http")) {   // remote file using URL
                        // Remote images load through the circle image helper with the circle
                        // directory, and the progress bar is hidden only once an image is reported
                        // present.
                        CircleImageHelper.updateImageView(context, imageView, path, -1,
                                CustomDistribution.getCircleDir(), imageSize,
                                new ContactsAsyncHelper.OnImageLoadCompleteListener() {
                                    @Override
                                    public void onImageLoadComplete(int token, Object cookie, ImageView iv,
                                                                    boolean imagePresent) {
                                        if (progressBar != null && imagePresent) {
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    }
                                });
                    } else {  // local file using URI
                        // Local paths are turned into file URIs for ImageLoader.
                        ImageLoader.getInstance().displayImage(Uri.fromFile(new File(path)).toString(), imageView);
                    }

                    layout.addView(imageView, -1, -1);
                    // The tag lets destroyItem find the photo view to release; video pages get no
                    // tag, so nothing is released for them there.
                    layout.setTag(imageView);

                    imageView.setOnPhotoTapListener(photoTapListener);
                }
            } catch (OutOfMemoryError e) {
                // Running out of memory while building a page shows a long toast and leaves the
                // page without its media instead of crashing.
                ToastHelper.show(container.getContext(), R.string.picture_view_error_memory, Toast.LENGTH_LONG);
                Log.error(TAG, "getView OutOfMemoryError");
            }

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewGroup parent = container;
            View itemView = (View) object;
            parent.removeView(itemView);

            // The tag is read after the view is removed, and only photo views are released.
            Object tag = itemView.getTag();
            if (tag instanceof PhotoViewAdapter$InnerPhotoView) {
                ((PhotoViewAdapter$InnerPhotoView) tag).release();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as its key.
            return view == object;
        }

    }

}
