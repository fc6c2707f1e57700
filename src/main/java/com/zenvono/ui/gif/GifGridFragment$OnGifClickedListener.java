/*
 * Callback that receives the ExpressionItem a user tapped in a grid page.
 */
package com.zenvono.ui.gif;

import com.zenvono.db.droidparts.tables.ExpressionItem;

public abstract interface GifGridFragment$OnGifClickedListener
{

	public abstract void onGifClicked(ExpressionItem item);
}
