/*
 * Full-screen pager showing images in one of three modes chosen from the fragment arguments.
 * Viewing offers save and detail menu items over images gathered from folders. Picking adds a
 * checkbox, a rotate button and a counting done button. Deleting removes pages after a confirm
 * dialog. onViewCreated reads the arguments, fills imagePaths and sets the mode, then wires the
 * adapter and the page listener. The action classes in this package read the package-private
 * fields and call buildSelectionResult or buildDeleteResult to give the host activity its result
 * before finishing it.
 */
package com.zenvono.ui.messages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.ui.SipHome.BackPressedListener;
import com.zenvono.ui.gallery.ImageChooserActivity;
import com.zenvono.ui.gallery.SimpleCheckBox;
import com.zenvono.ui.gallery.SimpleCheckBox.OnCheckedChangeListener;

import com.zenvono.ui.messages.sightvideo.SightVideoDisplayContainerView;
import com.zenvono.ui.messages.sightvideo.SightVideoDisplayView;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.Log;
import com.zenvono.utils.ToastHelper;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

/**
 * Implements BackPressedListener so the host can let onBackPressed take the Back key in modes 1
 * and 2.
 */
public class PhotoViewFragment extends SherlockFragment implements BackPressedListener {
	
	   private ActionBar actionBar;
	   SimpleCheckBox checkBox;
	   private View bottomBar;
	   HackyViewPager viewPager ;
	   private DeleteAction deleteAction;
	   private FinishAction finishAction;
	   ImageView rotateButton;
	   PhotoViewAdapter adapter;
	   /**
	    * Paths backing the pager, where page index equals list index; the degrees lookup and
	    * checkbox sync rely on that match. In modes 1 and 2 this list is replaced by the
	    * image_list argument.
	    */
	   ArrayList<String> imagePaths = new ArrayList<String>();
	   private String actionButtonText;
	   private boolean isPreviewing = false;
	   
	   /**
	    * Reused on every buildImageInfo call, which overwrites the same three keys each time.
	    */
	   private HashMap<String ,String> imageInfo = new HashMap<String,String>(); 

	   private String imageFolder;
	   
	   private ArrayList<String> downloadUrls;
	   
	   
	   // mode
	   // 0 – view mode, without any operation action.
	   // 1 – selection mode.
	   // 2 – deleting mode.
	  int mode = 0;
	  
	  // screen size,widthPixels*heightPixels.
	  private int imageSize = 0;
	  
	  /**
	   * imageSize must be computed here because onViewCreated passes it to the adapter.
	   */
	  public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    computeImageSize();
		    setHasOptionsMenu(true);
	  }
	  
	  
	  private void computeImageSize() {
	        DisplayMetrics metrics = new DisplayMetrics();
	        final WindowManager wm = (WindowManager) getActivity().getWindowManager();
	        Display d = wm.getDefaultDisplay();
	        d.getMetrics(metrics);
	        // A pixel count, not a side length: a 1080×1920 screen gives 2073600.
	        imageSize = metrics.widthPixels * metrics.heightPixels;
	  } 
	  
	 
	@Override
	public void onResume() {
		super.onResume();

	}  
	  
	  
	  public void onStop() {
			super.onStop();	
			// Pauses any playing video once the fragment is no longer visible.
			SightVideoDisplayView.pauseCurrentVideo();
		}
	
	    @Override
	    public View onCreateView(LayoutInflater inflater,
	                             ViewGroup container,
	                             Bundle savedInstanceState) {
	    
	    	// onViewCreated uses actionBar, viewPager and bottomBar, so these lookups must happen
	    	// first.
	    	View v = null;
	       v = inflater.inflate(R.layout.fragment_photo_view, container, false);
           actionBar = (ActionBar) v.findViewById(R.id.actionbar);
	       viewPager = (HackyViewPager) v.findViewById(R.id.photo_view_pager);
	       bottomBar = v.findViewById(R.id.layout_bottom_bar);
	       return v;
	    }
	
	    /**
	     * A tap on or outside the photo closes the activity without setting a result here, so in
	     * modes 1 and 2 no selection or delete list is returned on this path.
	     */
	    final PhotoViewAttacher.OnPhotoTapListener photoTapListener = new OnPhotoTapListener() {
	    	public void onPhotoTap(View view, float x, float y) {
	    		Log.debug("PhotoViewFragment","onPhotoTap x:"+x +" y:"+y);
	    		getActivity().finish();
	    	}
	    	
			@Override
			public void onOutsidePhotoTap() {
				Log.debug("PhotoViewFragment","onOutsidePhotoTap ");
				getActivity().finish();
				
			}  

	    };
	     
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// The home action ends the screen with the result for the current mode.
			actionBar.setHomeAction(new BackToMainTabAction(this));

	        // -1 means no known position. It stays -1 when there are no arguments, and in view
	        // mode it becomes -1 again when file_path is not in the list.
	        int currentItem = -1;
	        Bundle args = getArguments();
	        if(args != null) {
	        	downloadUrls = args.getStringArrayList("download_url_list");
	            ArrayList<String> initialImagePaths = args.getStringArrayList("image_list");
	            String imagePath = args.getString("file_path");
	            

	            // No image_list means view mode, with paths taken from folders or from a selected
	            // list instead.
	            if(initialImagePaths == null) {
	                mode = 0;
	                ArrayList<String> imagePathList  = args.getStringArrayList("image_folder_list");
	                boolean isOldData = args.getBoolean("old_data", false);
	                // A single image_folder is walked recursively unless old_data is set, in which
	                // case only file_path is shown.
	                if (imagePathList==null){
	                    imageFolder = args.getString("image_folder");
	                	if (imageFolder != null) {
	                		Log.debug("PhotoViewFragment","imagePath="+imagePath +"    isOldData="+isOldData);
                            if(!isOldData) {
                                collectImagePaths(new File(imageFolder==null?CustomDistribution.getImageDir():imageFolder), imagePaths);
                            } else {
                                imagePaths.add(imagePath);
                            }
	                    } else { 
	                        // With neither a folder list nor a folder, selected_image_list is used
	                        // as given, if present.
	                        ArrayList<String> imagePathListNew = args.getStringArrayList("selected_image_list");
	                        if (imagePathListNew!=null ){
	                            imagePaths.addAll(imagePathListNew);
	                        }
	                    }
	                    
	                } else {
	                    // Each non-null folder is walked in turn and appended. With old_data,
	                    // file_path is added at most once however many folders are listed.
	                    for (String imageFolder : imagePathList) {
	                        if (imageFolder!=null ){
	                            if(!isOldData) {
                                    collectImagePaths(new File(imageFolder == null?CustomDistribution.getImageDir():imageFolder), imagePaths);
                                } else if (!imagePaths.contains(imagePath)) {
                                    imagePaths.add(imagePath);
                                }
	                        }
	                        
	                   }
	                }
	                
	                this.actionBar.enableActionBarMore(getSherlockActivity());
	                // indexOf gives -1 when file_path is absent from the list, and that value
	                // later shows page 1.
	                currentItem = imagePaths.indexOf(imagePath);
	       

	            } else {
	   
	                // Delete mode keeps the caller's list and adds only the delete action; the
	                // bottom bar with checkbox and rotate stays hidden.
	                boolean isDeleteMode = args.getBoolean("image_deleting", false);
	                if(isDeleteMode)  {
	                    mode = 2;
	                    currentItem = args.getInt("initial_position", 0);
	                    imagePaths = initialImagePaths;
	                    this.deleteAction = new DeleteAction(this);
	                    actionBar.addAction(this.deleteAction);
	                } else {

	                    mode = 1;
	                    imagePaths = initialImagePaths;
	                    // degrees is indexed by position in imagePaths and changed in place by the
	                    // rotate button, so it must be at least as long as imagePaths.
	                    this.degrees = args.getIntArray("selected_image_degrees_array");
	                    this.isPreviewing = args.getBoolean("is_previewing",false);
	                    this.selectedImages = args.getStringArrayList("selected_image_list");
	                    this.maxCount = args.getInt("selected_max_count_limit");
	                    currentItem = args.getInt("initial_position", 0);
	                    // baseCount counts images chosen before this screen that are not in
	                    // selectedImages. Example: initial_size 5 with 3 in the list gives 2, and
	                    // the limit check adds picks made here to that 2. Without initial_size it
	                    // is 0. selected_image_list must be present because its size is read here.
	                    baseCount = args.getInt("initial_size", selectedImages.size()) - selectedImages.size();

	                    actionButtonText = args.getString("actionbar_button_text");
	                    if(TextUtils.isEmpty(actionButtonText)) {
	                        actionButtonText = getString(R.string.choose_finish);
	                    }

	                    int selectedCount = baseCount + selectedImages.size();
	                    // With 2 counted and maxCount 9, the button reads the text plus "(2/9)";
	                    // with none it shows the bare text.
	                    String text = selectedCount == 0 ? actionButtonText :
	                    		actionButtonText + "(" + selectedCount + "/" + maxCount + ")";
	                    this.finishAction = new FinishAction(this, R.drawable.ic_action_bar_action_done, text);
	                    actionBar.addButtonAction(this.finishAction);


	                    bottomBar.setVisibility(View.VISIBLE);
	                    rotateButton = (ImageView) bottomBar.findViewById(R.id.action_rotate);

	                    checkBox = (SimpleCheckBox) bottomBar.findViewById(R.id.action_check);
	                    checkBox.setImageResources(R.drawable.btn_compose_photo_select_on_n, R.drawable.btn_compose_photo_select_off_n);
	                    
	                    // The whole check area forwards taps to the checkbox, so its listener does
	                    // the work.
	                    bottomBar.findViewById(R.id.layout_check).setOnClickListener(new OnClickListener() {
	                        public void onClick(View v) {
	                            checkBox.performClick();
	                        }
	                    });
	                    // initial_position must be a valid index into imagePaths here.
	                    boolean checked = selectedImages.contains(imagePaths.get(currentItem));
	                    checkBox.setChecked(checked);
	                    checkBox.setOnCheckedChangeListener(new SimpleCheckBox.OnCheckedChangeListener() {
	                        public void onCheckedChanged(SimpleCheckBox photoView, boolean isChecked) {
	                            // Unchecking drops the current page's path; the count shrinks and
	                            // the button text follows.
	                            if(!isChecked) {
	                                int currentItem = viewPager.getCurrentItem();
	                                selectedImages.remove(imagePaths.get(currentItem));
	                                updateFinishButtonText();
	                            } else {
	                                // At the limit the check is undone with the listener detached,
	                                // so this handler does not run again for its own reset. The
	                                // listener is then reattached and a toast names maxCount.
	                                if (baseCount + selectedImages.size() == maxCount) {
	                                    photoView.setOnCheckedChangeListener(null);
	                                    photoView.setChecked(false);
	                                    photoView.setOnCheckedChangeListener(this);

	                                    String tip = getString(R.string.maximum_image_limit_tip, maxCount);
	                                    Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
	                                } else {
	                                    int currentItem = viewPager.getCurrentItem();
	                                    selectedImages.add(imagePaths.get(currentItem));
	                                    updateFinishButtonText();
	                                }
	                            }
	                        }
	                    });

	                    rotateButton.setOnClickListener(new OnClickListener() {
	                        public void onClick(View view) {
	                            int currentItem = viewPager.getCurrentItem();
	                            View primaryView = adapter.getPrimaryView();
	                            if(primaryView instanceof PhotoViewAdapter$InnerPhotoView) {
	                            	// Each tap adds a quarter turn modulo 360, so 270 becomes 0.
	                            	// It is applied only when the primary page view is a
	                            	// PhotoViewAdapter$InnerPhotoView.
	                            	degrees[currentItem] = (degrees[currentItem] + 90) % 360;
	                                ((PhotoViewAdapter$InnerPhotoView)primaryView).rotateImage(degrees[currentItem]);
	                            }
	                        }
	                    });
	                }
	            }
	        }
	        
	        // The title shows the 1-based position over the total. An unknown position (-1) with
	        // images shows 1; an empty list shows 0/0.
	        updateTitle(currentItem < 0 && !imagePaths.isEmpty() ? 1 : currentItem + 1);

	        // Only selection mode gives the adapter the rotation array and a callback. The
	        // callback makes the rotate button unclickable from the start to the end of each
	        // rotation.
	        if(mode == 1) {
	            adapter = new PhotoViewAdapter(
	            		imagePaths, imageSize, degrees, new PhotoViewAdapter$RotateCallback() {

						@Override
						public void onRotateStart(PhotoViewAdapter$InnerPhotoView view, int degrees) {
	                		Log.debug("PhotoViewFragment","onRotateStart>>>>"+degrees);
							rotateButton.setClickable(false);
						}

						@Override
						public void onRotateEnd(PhotoViewAdapter$InnerPhotoView view, int degrees) {
	                		Log.debug("PhotoViewFragment","onRotateComplete<<<<"+degrees);
							rotateButton.setClickable(true);
						}
	                	
	                });
	        } else {
	            adapter = new PhotoViewAdapter(imagePaths,imageSize);
	        }


	        adapter.setPhotoTapListener(photoTapListener);
	        viewPager.setAdapter(adapter);
	        // Negative and zero positions both start on page 0, and the adapter is told the same
	        // page so its primary view matches.
	        viewPager.setCurrentItem(currentItem > 0 ? currentItem : 0);
	        adapter.setPrimaryPosition(currentItem > 0? currentItem : 0);

	        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
	        
	            public void onPageSelected(int index) {
	                updateTitle(index + 1);
	                // The listener is removed while the checkbox is synced to the new page, so the
	                // sync itself adds or removes no selection.
	                if(mode == 1) {
	                    OnCheckedChangeListener listener = checkBox.getOnCheckedChangeListener();
	                    checkBox.setOnCheckedChangeListener(null);
	                    checkBox.setChecked(selectedImages.contains(imagePaths.get(index)));
	                    checkBox.setOnCheckedChangeListener(listener);
	                   
	                } else {
	                	// In other modes, a page change pauses video when the adapter's primary
	                	// view at that moment is a video container.
	                	View view = adapter.getPrimaryView();
	                	if(view !=null && view instanceof SightVideoDisplayContainerView) {
	                		SightVideoDisplayView.pauseCurrentVideo();
	                	}
	                }
	            }
	            public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {}

	            @Override
	            public void onPageScrollStateChanged(int s) { }
	        });

	        

		}
		
	    /**
	     * Takes a 1-based position; the total is read live from imagePaths, so deletions update
	     * it.
	     */
	    private void updateTitle(int currentItem) {
	    	 if (actionBar != null) {
	    		 actionBar.setTitle(currentItem + "/" + imagePaths.size());
	    	 }
	    }
		
	    /**
	     * Collects path, resolution and formatted size for the current page. Resolution comes from
	     * the bounds returned by readImageBounds, and 240 × 320 is stored when no positive size is
	     * found. An index outside the list throws IndexOutOfBoundsException, which showImageDetail
	     * catches.
	     */
	    private HashMap<String ,String> buildImageInfo() {
	    	String path = imagePaths.get(viewPager.getCurrentItem());
	    	imageInfo.put("image_file_path",path);
			
			ExifInterface ei = null;
			
			try {
				ei = new ExifInterface(path);
			} catch (IOException e) {
				Log.error("PhotoViewFragment", "adjust image orientation failed");
				
			}
			int width = 0,height = 0;
		
			if(ei!=null) {
				 ei.getAttributeInt("ImageLength", 0);
				 ei.getAttributeInt("ImageWidth", 0);
				 imageInfo.put("image_file_resolution",width+" × "+height);
		     }
			BitmapFactory.Options option = HttpMessageUtils.readImageBounds(path);
			if(option !=null) {
				width = option.outWidth;
				height = option.outHeight;
				imageInfo.put("image_file_resolution",width+" × "+height);
			}
			if(width<=0||height<=0) {
				imageInfo.put("image_file_resolution",String.format("%d × %d", 240, 320));
			}
			
			File f = new File(path);
	    	long size = FileUtils.getFileSize(f);
	    	String sizeString = formatSize(size);
	    	imageInfo.put("image_file_size",sizeString);
	    
	    	return imageInfo;
	    }
	    
	    


	   /**
	    * Chooses the first unit the size is below and rounds to a whole number using
	    * DecimalFormat's default half-even rounding. Examples: 1023 gives "1023B", 1536 (1.5)
	    * gives "2K", 2560 (2.5) gives "2K".
	    */
	   public String formatSize(long size) 
	    {
	        DecimalFormat formatWithInt = new DecimalFormat("#");
	        if(size < 1024) 
	        {
	            return formatWithInt.format(size) + "B";
	        }
	        else if(size < 1024 * 1024) 
	        {
	            return formatWithInt.format((double)size / (double)1024) + "K";
	        }
	        else if(size < 1024 * 1024 * 1024) 
	        {
	            return formatWithInt.format((double)size / (double)(1024 * 1024)) + "M";
	        }
	        else 
	        {
	            return formatWithInt.format((double)size / (double)(1024 * 1024 * 1024)) + "G";
	        }
	    }

	    /**
	     * Depth-first walk that appends the absolute path of every file, skipping any entry, file
	     * or directory, whose path ends in .mtdat. Order follows listFiles, which guarantees none.
	     * A missing target adds nothing, and a directory whose listing is null is skipped.
	     */
	    public static void collectImagePaths(File target, List<String> imagePaths) {
	    	 if (!target.exists()) return;
	         
	         if (target.isDirectory()){
	        	 FileFilter fileFilter = new FileFilter(){

	 				@Override
	 				public boolean accept(File file) {
	 					String absolutePath = file.getAbsolutePath();
	 					return !absolutePath.endsWith(".mtdat");
	 				}
	             };
	             File[] files = target.listFiles(fileFilter);
	             if ( files != null){
		             for (int i = 0; i < files.length; i++) {
		                 collectImagePaths(files[i], imagePaths);
		             }
	             }
	         }else{
	            Log.info("PhotoViewFragment",target.getAbsolutePath());
	            imagePaths.add(target.getAbsolutePath());
	         }
	    
	    }
	    
	    /**
	     * Asks for confirmation before removing the current page from imagePaths. No file is
	     * deleted here; the caller learns of removals through buildDeleteResult.
	     */
	    final void showDeleteDialog() {
	    	final Dialog dialog = new Dialog(getActivity(),R.style.Theme_customdlg);
			View view = View.inflate(getActivity(), R.layout.waring_dialog, null);
			Button yesBtn = (Button) view.findViewById(R.id.yesBtn);
			Button noBtn = (Button) view.findViewById(R.id.noBtn);
			dialog.setContentView(view, new WindowManager.LayoutParams(
					WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
			WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
			wl.gravity = Gravity.CENTER;
			// Dialog width is 94% of the screen width: 1080 px gives 1015.
			wl.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.94);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			
	        TextView messageText = (TextView) view.findViewById(R.id.message);
	        TextView titleText = (TextView) view.findViewById(R.id.title);
	        
	        titleText.setText(R.string.confirm_delete_picture);
	        messageText.setText(R.string.undo_warning);
			
	        yesBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					int currentItem = viewPager.getCurrentItem();

					// Removal comes before notifying, so the adapter sees the shorter list. If the
					// last page was removed, the index is clamped to the new last page. Example:
					// with 3 images, deleting index 2 leaves 2 and the title becomes 2/2.
					imagePaths.remove(currentItem);

					adapter.notifyDataSetChanged();
					
					if(currentItem >= imagePaths.size()) {
						currentItem = imagePaths.size() - 1;
					}
					
					updateTitle(currentItem + 1);
					// Deleting the final image ends the screen and returns the empty list.
					if(imagePaths.size() == 0) {
						getActivity().setResult(Activity.RESULT_CANCELED, buildDeleteResult());
						getActivity().finish();
					}

				}
			});

			noBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

	    }
	    
	    /**
	     * Takes action view 0 to be the finish button, the only action this fragment adds in mode
	     * 1.
	     */
	    final void updateFinishButtonText() {
	        int selectedCount = baseCount + selectedImages.size();
	       
	        Button finishButton = (Button)actionBar.getActionViewAtPosition(0);
	        if(selectedCount > 0) {
	            finishButton.setText(actionButtonText + "(" + selectedCount + "/" + maxCount + ")");
	        } else {
	            finishButton.setText(actionButtonText);
	        }
	    }


	    /**
	     * These four fields are set only in selection mode. FinishAction and the checkbox and
	     * rotate handlers read them.
	     */
	    int maxCount;
	    int baseCount;
	    ArrayList<String> selectedImages;
	    int[] degrees;

	    /**
	     * Each selected path's rotation is looked up by its position in imagePaths, so every
	     * selected path must be in that list. Example: selected [b] with paths [a, b] and degrees
	     * [0, 90] gives [90]. Returns null outside mode 1.
	     */
	    final Intent buildSelectionResult() {
	        if(mode == 1) {
	            Intent result = new Intent();
	            Bundle bundle = new Bundle();
	            bundle.putBoolean("is_previewing", isPreviewing);
	            bundle.putStringArrayList("selected_image_list", selectedImages);
	            int[] selectedImageDegrees = new int[selectedImages.size()];
	            int index = 0;
	            for(String s : selectedImages) {
	                selectedImageDegrees[index++] = degrees[imagePaths.indexOf(s)];
	            }
	            bundle.putIntArray("selected_image_degrees_array", selectedImageDegrees);
	            result.putExtras(bundle);
	            return result;
	        }
	        return null;
	    }

	    /**
	     * In mode 2, returns imagePaths as it stands after any deletions under image_list;
	     * otherwise returns null.
	     */
	    final Intent buildDeleteResult() {

	        if(mode == 2) {
	            Intent result = new Intent();
	            Bundle bundle = new Bundle();
	            bundle.putStringArrayList("image_list", imagePaths);
	            result.putExtras(bundle);
	            return result;
	        }
	        return null;
	    }

	    /**
	     * Returns true in modes 1 and 2 to report that Back was handled here; mode 0 returns false
	     * and leaves Back to the host.
	     */
	    public boolean onBackPressed() {
	        Activity activity = getActivity();
	        if(mode == 1) {
	            activity.setResult(Activity.RESULT_CANCELED, buildSelectionResult());
	            activity.finish();
	            return true;
	        } else if(mode == 2) {
	        	activity.setResult(Activity.RESULT_CANCELED, buildDeleteResult());
	        	activity.finish();
	            return true;
	        }
	        return false;
	    }
	    
	    private void showImageDetail() {
	    	try {
	    		// An IndexOutOfBoundsException from buildImageInfo is logged instead of ending the
	    		// menu action.
	    		DialogFragment newFragment = ImageDetail.newInstance(buildImageInfo());
	    		newFragment.show(getActivity().getSupportFragmentManager(), "ImageDetail");
	    	} catch(IndexOutOfBoundsException ex){
	    		Log.warn("PhotoViewFragment","getImageDetailInfoDialog failed",ex.fillInStackTrace());
	    	}
	    }
	    
	    @Override
	    public void onCreateOptionsMenuPlus(Menu menu, MenuInflater inflater) {  
	        super.onCreateOptionsMenuPlus(menu,inflater);  
	        
	        // The save and detail items exist only in view mode.
	        if (mode==0){
		        MenuInflater inflater2 = getSherlockActivity().getSupportMenuInflater();
		        inflater2.inflate(R.menu.photo_screen_menu, menu);
	        }
	    } 
	    
	    @Override  
	    public boolean onOptionsItemSelectedPlus(MenuItem item) {  

	        switch (item.getItemId()) {  
	        case R.id.menu_save: {
	            String fileName = null;
	            // Copies the current page into pictureDir under its base name, with .mdat files
	            // renamed to .mp4 and all others to .jpg; with no file info the name stays null. A
	            // toast reports success or failure, then the target path is passed to
	            // scanMediaFile.
	            if (imagePaths!=null&& imagePaths.size()>0){
	            	String path = imagePaths.get(viewPager.getCurrentItem());
	    	    	FileUtils.FileInfo fileInfo = FileUtils.getFileInfo(path);
                    if(fileInfo != null) {
                        String suffix = "." + fileInfo.extension;
                        if(".mdat".equals(suffix)) { //sight video
                            fileName = fileInfo.baseName + ".mp4";
                        } else {
                            fileName = fileInfo.baseName + ".jpg";
                        }
                    }
                    boolean result = FileUtils.copyFileToDir(path, CustomDistribution.pictureDir,fileName) ;
                     String tips = result ? getActivity().getString(R.string.picture_stored_at,CustomDistribution.pictureDir):getActivity().getResources().getString(R.string.store_picture_failed);    
                     ToastHelper.show(getActivity(),tips ,Toast.LENGTH_LONG);
                     ImageChooserActivity.scanMediaFile(getActivity(), CustomDistribution.pictureDir + File.separator + fileName);
	            }
	    	  return true;
	            
	        }
	       case R.id.action_more_detail: {
	    	  
	    	   
	    	  showImageDetail();
	    	   return true;
	    	   
	        }
	      }  
	        // Any other item is left to the superclass.
	        return  super.onOptionsItemSelectedPlus(item);  
	    }
	   
}
