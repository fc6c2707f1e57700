/*
 * Callback that receives a grid page's GifAdapter once the page has built it.
 */
package com.zenvono.ui.gif;

public abstract interface GifGridFragment$OnGifAdapterListener
{

	public abstract void onAdapterReady(GifAdapter adapter);
}
