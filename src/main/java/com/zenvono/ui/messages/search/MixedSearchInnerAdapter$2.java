/*
 * Click listener for message-search cells, driven by the MixedSearchResult tagged on the row: name
 * holds the partner, detail the match count and id a message position.
 */
package com.zenvono.ui.messages.search;

import android.text.TextUtils;
import android.view.View;

import com.zenvono.utils.HttpMessageUtils;

class MixedSearchInnerAdapter$2 implements android.view.View.OnClickListener {
   final MixedSearchInnerAdapter adapter;
   
   MixedSearchInnerAdapter$2(MixedSearchInnerAdapter mixedSearchInnerAdapter)
      {
          adapter = mixedSearchInnerAdapter;
      }

	@Override
	public void onClick(View v) {
		MixedSearchResult res = (MixedSearchResult)v.getTag();
		if (res != null) {
			String position = res.id;
			String remoteNumber = res.name;
			// detail and id must be decimal strings or parseInt throws. A count of 1 jumps
			// straight to that message; any other count opens the more-results list filtered to
			// this partner.
			int count = Integer.parseInt(res.detail);
			if (!TextUtils.isEmpty(remoteNumber)) {
				if (count == 1)
					HttpMessageUtils.openMessageAtPosition(adapter.context, remoteNumber, Integer.parseInt(position));
				else
				MixedSearchMoreResultActivity.launchWithUsername(
						adapter.context, adapter.area, adapter.query, remoteNumber);
					
			}
		}		
	}
}
