/*
 * Pages the carousel's image list into a ViewPager. There is one inflated page per image URL. Each
 * page loads its image through CircleImageHelper at a width computed once from the screen size.
 * Every page shares the carousel's click listener. A missing data object or a null image list
 * yields zero pages.
 */
package com.zenvono.ui.near.newsview;

import android.support.v4.view.PagerAdapter;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvono.R;
import com.zenvono.ui.circle.CircleImageHelper;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.Utils;

import java.util.List;

class Carousel$ImageCarouselAdapter extends PagerAdapter {

	public int getCount() {
		if (data != null) {
			List<String> images = data.getImages();
			if (images != null)
				return images.size();
		}
		return 0;
	}

	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	public Object instantiateItem(ViewGroup container, int position) {
		View v = carousel.inflater.inflate(R.layout.news_view_carousel_item,
				null);
		container.addView(v);
		ImageView imageView = (ImageView) v.findViewById(R.id.image);
		String imageURL = getImageUrl(position);
		if (imageURL != null)
			CircleImageHelper.updateImageView(carousel.context, imageView,
					imageURL, -1, CustomDistribution.image2Dir, imageWidth);
		// The same listener serves every page; it opens the item's single URL no matter which
		// image was tapped.
		v.setOnClickListener(carousel.clickListener);
		return v;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key is the page view itself, as returned by instantiateItem and matched by identity
		// in isViewFromObject.
		container.removeView((View) object);
	}

	private String getImageUrl(int position) {
		if (data == null)
			return null;
		List<String> images = data.getImages();
		// An out-of-range position or a null list gives null, and the page is then shown without
		// loading an image.
		if (images != null && position >= 0 && position < images.size())
			return (String) images.get(position);
		else
			return null;
	}

	Carousel$IData data;
	final int imageWidth;
	final Carousel carousel;

	public Carousel$ImageCarouselAdapter(Carousel carousel,
			Carousel$IData data) {
		super();
		this.carousel = carousel;
		this.data = data;
		Pair screenSize = Utils.getScreenSize();
		// Multiplies the screen width by itself and divides by 3; for a width of 720 this is 720 *
		// 720 / 3 = 172800.
		imageWidth = ((Integer) screenSize.first).intValue()
				* ((Integer) screenSize.first).intValue() / 3;
	}
}
