/*
 * Shows the image whose path arrives in the intent extra "image_initial_path" in a cropping
 * PhotoView. The finish button crops it off the UI thread, saves the result as a JPEG under the
 * cache directory's .tmp folder, and returns that path to the caller under "image_cropped_path".
 * onStart loads a screen-sized bitmap through ImageAsyncLoader whenever none is held. onStop
 * releases that bitmap unless isCropping is set. CropImageAsyncTask sets isCropping before it
 * starts and clears it just before the activity finishes, so a running crop never loses the bitmap
 * it reads.
 */
package com.zenvono.ui.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.AbstractAction;
import com.markupartist.android.widget.ActionBar.Action;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zenvono.R;
import com.zenvono.utils.HttpMessageUtils;

import java.io.File;
import java.io.FilenameFilter;

import uk.co.senab.photoview.PhotoView;

public class CropImageActivity extends SherlockFragmentActivity {

    private ActionBar actionBar;

    /**
     * The crop task reads the cropped bitmap from this view on a background thread.
     */
    PhotoView photoView;
    
    /**
     * Set once in onCreate; its hashCode also names the saved crop file.
     */
    String imagePath;
    
    /**
     * The bitmap currently shown; null means onStart must load it again.
     */
    Bitmap bitmap;

    /**
     * Written only on the UI thread. It blocks a second crop in startCropTask and keeps onStop
     * from recycling the bitmap mid-crop.
     */
    boolean isCropping;

    /** 活动生命周期开始 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setup view
        setContentView(R.layout.activity_crop_image);
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        photoView = (PhotoView) findViewById(R.id.crop_image);

        // read the image path from the intent
        Intent intent = getIntent();
        // When there is no intent, finish() runs but onCreate carries on; imagePath stays null, so
        // onStart never starts a load.
        if (intent != null) {
            imagePath = intent.getStringExtra("image_initial_path");
        } else {
            finish();
        }

        // Enabled before any bitmap is set; the crop task later reads the result back through
        // corpping on this same view.
        photoView.supportCropping();

        // setup action bar
        actionBar.setHomeAction(new BackToMainTabAction(this));
        // Tapping this button calls startCropTask rather than finishing directly.
        actionBar.addButtonAction(new FinishAction(this, R.drawable.ic_title_action_finish,
                this.getString(R.string.button_ok)));

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloads on start when onStop has recycled the bitmap; an empty path leaves the view
        // blank.
        if (!TextUtils.isEmpty(imagePath) && bitmap == null) {
            new ImageAsyncLoader(this).execute(imagePath);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // A running crop task still reads the bitmap, so it is kept while cropping.
        if (isCropping) {
            return;
        }

        // The bitmap is detached first so the view is never left holding a recycled bitmap.
        photoView.setImageBitmap(null);

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            // Clearing the field is what makes the next onStart reload the image.
            bitmap = null;
            // 强制系统回收
            java.lang.Runtime.getRuntime().gc();
        }
    }

    /**
     * AsyncTask.execute runs onPreExecute synchronously on this thread, so isCropping is already
     * true before a second tap can reach this check.
     */
    final void startCropTask() {

        if (!isCropping) {
            new CropImageAsyncTask(this).execute();
        }
    }

    /**
     * Cleans old crop files, crops and saves on a worker thread, then finishes the activity with
     * the saved path as its result.
     */
    class CropImageAsyncTask extends AsyncTask<Void, Void, String> {

        final CropImageActivity activity;

        CropImageAsyncTask(CropImageActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.isCropping = true;
        }

        @Override
        protected void onPostExecute(String result) {
            finishWithResult(result);
        }

        /**
         * The result is the saved path, "" when corpping returned no bitmap, or null when saving
         * failed; each case is returned with RESULT_OK.
         */
        protected void finishWithResult(String result) {
            super.onPostExecute(result);
            activity.isCropping = false;
            activity.setResult(Activity.RESULT_OK,
                    new Intent().putExtra("image_cropped_path", result));
            activity.finish();
        }

        /**
         * Deletes every file ending in ".crop" in <cache>/.tmp, creating the folder if needed, and
         * logs how long this took.
         */
        private void cleanDirtyFiles() {
            long l = SystemClock.uptimeMillis();
            // clean dirty files first
            File cacheDir = StorageUtils.getCacheDirectory(activity);
            File tmpDir = new File(cacheDir.getAbsolutePath() + File.separator + ".tmp");
            if (!tmpDir.exists()) {
                tmpDir.mkdirs();
            }
            String[] croppedFiles = tmpDir.list(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    return !TextUtils.isEmpty(filename) && filename.endsWith(".crop");
                }
            });

            // File.list returns null when the directory cannot be read, so the loop is skipped
            // then.
            if (croppedFiles != null) {
                for (String filename : croppedFiles) {
                    Log.d("CropImageActivity", "Dirty cropped: " + filename);
                    File f = new File(tmpDir, filename);
                    f.delete();
                }
            }

            Log.d("CropImageActivity", Thread.currentThread().getName() + " doCleaning cost: "
                    + (SystemClock.uptimeMillis() - l) + " ms.");
        }

        /**
         * Runs cleanDirtyFiles, crops, then writes the bitmap as a max-quality JPEG and returns
         * its absolute path. Because cleaning runs first, at most one .crop file remains
         * afterwards.
         */
        protected String cropImage(Void... params) {
            // cropping
            cleanDirtyFiles();

            Bitmap croppedBitmap = activity.photoView.corpping();
            if (croppedBitmap == null) {// 裁剪失败
                Log.e("CropImageActivity", "croppedBitmap outofmemory");
                return "";
            }

            File cacheDir = StorageUtils.getCacheDirectory(activity);
            File tmpDir = new File(cacheDir.getAbsolutePath() + File.separator + ".tmp");
            if (!tmpDir.exists()) {
                tmpDir.mkdirs();
            }
            // For example, an imagePath whose hashCode is -12345 is saved as
            // "<cache>/.tmp/-12345.crop".
            File croppedFile = new File(tmpDir, Integer.toString(activity.imagePath.hashCode())
                    + ".crop");

            // 保存裁剪结果
            if (!HttpMessageUtils.saveJpegMaxQuality(croppedBitmap, croppedFile.getAbsolutePath())) {
                return null;
            }

            // Only the saved file is handed back, so the in-memory crop is recycled once it is
            // written.
            if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
                croppedBitmap.recycle();
            }
            return croppedFile.getAbsolutePath();
        }

        @Override
        protected String doInBackground(Void... params) {

            return cropImage(params);
        }

    }

    /**
     * Decodes the image at the given path in the background, scaled to the screen size, and shows
     * it in the activity's PhotoView.
     */
    class ImageAsyncLoader extends AsyncTask<String, Void, Bitmap> {

        final CropImageActivity activity;

        ImageAsyncLoader(CropImageActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            return loadBitmap(params);
        }

        protected Bitmap loadBitmap(String... params) {
            // A null or empty first argument yields a null bitmap, which showBitmap ignores.
            String imagePath = params != null && !TextUtils.isEmpty(params[0]) ? params[0] : null;
            // The size argument is screen width times height; for example, 1080 × 1920 gives
            // 2,073,600.
            Bitmap result = imagePath != null ? HttpMessageUtils.loadScaledBitmapWithSize(
                    imagePath, true, getResources().getDisplayMetrics().widthPixels
                            * getResources().getDisplayMetrics().heightPixels) : null;
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showBitmap(result);
        }

        protected void showBitmap(Bitmap result) {
            super.onPostExecute(result);

            // A null or recycled result leaves activity.bitmap null, so the next onStart tries
            // again.
            if (result != null && !result.isRecycled()) {
                activity.bitmap = result;
                activity.photoView.setImageBitmap(activity.bitmap);
            }
        }

    }

    // ///////// SubAction //////////

    class BackToMainTabAction extends AbstractAction {

        final CropImageActivity activity;

        public BackToMainTabAction(CropImageActivity activity) {
            super(R.drawable.ic_title_home_default);
            this.activity = activity;
        }

        @Override
        public void performAction(View view) {
            // Finishes without calling setResult, so the caller gets Android's default
            // RESULT_CANCELED.
            activity.finish();
        }

    }

    class FinishAction implements Action {

        final CropImageActivity activity;

        private int drawableResId;
        private String label;

        public FinishAction(CropImageActivity activity, int drawableId, String label) {
            this.activity = activity;
            this.drawableResId = drawableId;
            this.label = label;
        }

        @Override
        public void performAction(View view) {
            activity.startCropTask();
        }

        @Override
        public int getDrawable() {
            return this.drawableResId;
        }

        @Override
        public int getStringResId() {
            // No string resource is used; the label is supplied as text by getString.
            return 0;
        }

        @Override
        public String getString() {
            return this.label;
        }

        @Override
        public boolean performLongClickAction(View view) {
            // Returning false leaves long presses unhandled.
            return false;
        }
    }

}
