/*
 * Fills a grid with image thumbnails and sizes each cell from the screen width and the number of
 * images. Each thumbnail URL maps to a cache file named from its MD5 hash. Clicking a cell either
 * downloads that file or opens a preview of every image already cached. A long press stores the
 * URL and file path on whichever fragments were attached, and a touch darkens the cell while it is
 * pressed.
 */
package com.zenvono.ui.circle;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvono.R;
import com.zenvono.ui.messages.PreviewPhotosActivity;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.DensityUtil;
import com.zenvono.utils.MD5;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.web.FileDownloadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
	List<ImageUtil> mImageData = new ArrayList<ImageUtil>();
	private LayoutInflater mInflater;
	Context mContext;
	CircleFragment circleFragment;
	ShareInfoFragment shareInfoFragment;

	/**
	 * Keeps the caller's list reference, so getCount and getItem see any later changes to that
	 * list.
	 */
	public ImageGridAdapter(Context context, List<ImageUtil> imageInfos){
		mInflater = LayoutInflater.from(context);
		this.mImageData = imageInfos;
		mContext = context;
	}
	public void setCircleFragment(CircleFragment fragment){
		circleFragment = fragment;
	}
	public void setShareInfoFragment(ShareInfoFragment fragment){
		shareInfoFragment = fragment;
	}
	@Override
	public int getCount() {
		return mImageData.size();
	}

	@Override
	public Object getItem(int position) {
		return mImageData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports ID 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new cell is inflated on every call and convertView is not reused.
		View gridView = mInflater.inflate(R.layout.image_grid_item, null);
		final ImageView imageView = (ImageView) gridView.findViewById(R.id.thumbnail);

		final ImageUtil imageInfo = (ImageUtil) getItem(position);

		final String thumbnailPath = imageInfo.getThumbnailsPath();

		int visiabeImageNums = mImageData.size();
		
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// With a 1080 px wide screen, circleWidthMax is 540, and the small-image box is 270 × 270.
		int circleWidthMax = (int) (dm.widthPixels * 0.50);
		int maxSize = 0;
		int width;
		int height;
		int widthMax = circleWidthMax/2;
		int heightMax = circleWidthMax/2;
		if(visiabeImageNums == 1){
			int Dist = 0;
			if(imageInfo.getWidthInt() != 0 && imageInfo.getHeightInt() != 0){
				width = imageInfo.getWidthInt();
				height = imageInfo.getHeightInt();
				
				// A lone image that is smaller than the box on both sides is stretched to the full
				// box. Otherwise its longer side is capped at circleWidthMax and the ratio is
				// kept: 1080 × 720 becomes 540 × 360, because 720 * 540 / 1080 = 360. Multiplying
				// before dividing avoids integer truncation to 0.
				if(width < widthMax && height < heightMax){
					width = widthMax;
					height = heightMax;
				}else if(width > height){
					
					if(width > circleWidthMax){
						height = height * circleWidthMax /width;
						width = circleWidthMax;
					}
				}else{
					if(height > circleWidthMax){
						width = width * circleWidthMax / height;
						height = circleWidthMax;
					}
				}
				
			}else{
				// A width or height of 0 means the size is unknown, so a square cell from the
				// dimension resource is used.
				int ID = R.dimen.common_image_grid_item_height;
				int tempSize = mContext.getResources().getDimensionPixelSize(ID);
				Dist = tempSize;
				height = Dist;
				width = Dist;
			}

			params.height = height;
			params.width = width;
			// The pixel area is passed to the image loader as its size limit.
			maxSize = params.height * params.width;
			
		}else if(visiabeImageNums > 1){
			// With several images, each cell is a square 28.5 % of the screen width, which is 307
			// px on a 1080 px screen.
			int tempSize = (int)(dm.widthPixels * 0.285);
			params.height = tempSize;
			params.width = tempSize;//使用px 值
			maxSize = params.height * params.width;
		}
		imageView.setLayoutParams(params);

		String fileName = "";
		if(thumbnailPath != null){
			CircleImageHelper.updateImageView(mContext,  imageView, thumbnailPath, 0, CustomDistribution.getCircleDir(), maxSize);
			// The cache name is the MD5 of the URL plus ".jdat". findAllImagePaths must build
			// names by this same rule.
			fileName = MD5.stringMd5(thumbnailPath)+".jdat";
		}
		final String loadImgPath = CustomDistribution.getCircleDir() +File.separator+ fileName;
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				File file = new File(loadImgPath);
				// When the file is not yet cached, a tip is shown and it is downloaded to
				// loadImgPath. A later click then opens the preview.
				if(!file.exists()){
					
					ToastHelper.show(mContext, R.string.tip_download_ZC005M, 0);
					FileDownloadHelper.downloadFile(mContext, null,
							thumbnailPath, loadImgPath);
				}else{
					// The preview receives only the images already on disk, and this image is the
					// starting one.
					PreviewPhotosActivity.startWithFilesAndUrls(mContext, findAllImagePaths(mImageData), null, loadImgPath);
				}
			}
		});

		imageView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(Menu.NONE, 8, 0, R.string.circle__menu_downFile);
				// The URL and path are given to each attached fragment, or to both when both are
				// set.
				final CircleFragment$CircleContextData contextData = new CircleFragment$CircleContextData();
				contextData.downloadUrl = thumbnailPath;
				contextData.filePath = loadImgPath;
				if(circleFragment != null){
					circleFragment.setCircleContextData(contextData);
				}
				if(shareInfoFragment != null){
					shareInfoFragment.setCircleContextData(contextData);
				}
			}
		});
		imageView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Pressing darkens the image and releasing or cancelling restores it.
					// Returning false lets click and long-press handling continue.
					changeLight(imageView,-60);
					break;
				case MotionEvent.ACTION_UP:
					changeLight(imageView,0);
					break;
				case MotionEvent.ACTION_CANCEL:
					changeLight(imageView,0);
					break;
				default:
					break;
				}
				return false;
			}
		});
		return gridView;
	}
	/**
	 * Returns null for a null list. Images whose cache file does not exist yet are left out.
	 */
	final ArrayList<String> findAllImagePaths(List<ImageUtil> imageInfos) {
        if (imageInfos == null) {
        	return null;
        }else{
        	ArrayList<String> imagePaths = new ArrayList<String>();
			for (ImageUtil image : imageInfos) {
				String id = image.getThumbnailsPath();
				String tmpPath = CustomDistribution.getCircleDir() + File.separator + MD5.stringMd5(id) + ".jdat";
				File file = new File(tmpPath);
				if(file.exists()){
					imagePaths.add(tmpPath);
				}
			}
	        return imagePaths;
        }
	}
	
	/**
	 * A brightness of 0 removes the filter. Any other value is added to each of R, G and B while
	 * alpha is unchanged, so −60 darkens every channel by 60.
	 */
	public static void changeLight(ImageView imageView, int brightness) {
		if(brightness ==0 && imageView != null){
			imageView.clearColorFilter();
			return;
		}
		ColorMatrix matrix = new ColorMatrix();
		float arr[] ={
				1, 0, 0, 0, brightness,
				  0, 1, 0, 0, brightness,
				  0, 0, 1, 0, brightness,
				    0, 0, 0, 1, 0
		};
		matrix.set(arr);
		if(imageView != null){
			imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
		}
	}
	
	
	private String mShareId;
	private String mPublisherName;
	public void setShareId(String id){
		this.mShareId = id;
	}
	public void setPublisherName(String name){
		mPublisherName = name;
	}

}
