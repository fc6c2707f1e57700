/*
 * Click listener for contact, group and public-account cells. It reads the MixedSearchResult that
 * the inner adapter stored as the row's tag. It then opens the message screen for the result's
 * data value, doing nothing when there is no result or data is empty.
 */
package com.zenvono.ui.messages.search;

import android.text.TextUtils;
import android.view.View;

import com.zenvono.utils.HttpMessageUtils;

class MixedSearchInnerAdapter$1 implements android.view.View.OnClickListener {
   final MixedSearchInnerAdapter adapter;
   
   MixedSearchInnerAdapter$1(MixedSearchInnerAdapter mixedSearchInnerAdapter)
      {
          adapter = mixedSearchInnerAdapter;
      }

	@Override
	public void onClick(View v) {
		MixedSearchResult res = (MixedSearchResult)v.getTag();
		if (res != null) {
			String number = res.data;
			if (!TextUtils.isEmpty(number)) {
				HttpMessageUtils.gotoMessageActivity(adapter.context, number);
			}
		}		
	}
}
