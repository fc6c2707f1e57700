/*
 * Click listener for a section's "more results" summary. It opens the full result list for the
 * clicked pair's search area and the adapter's current query.
 */
package com.zenvono.ui.messages.search;

import android.util.Pair;
import android.view.View;

class MixedSearchAdapter$1 implements View.OnClickListener {
   final MixedSearchAdapter adapter;
   final Pair  pair;
   
   MixedSearchAdapter$1(MixedSearchAdapter mixedSearchadapter, Pair pair)
      {
          adapter = mixedSearchadapter;
          this.pair = pair;
      }

	@Override
	public void onClick(View v) {
		MixedSearchMoreResultActivity.launch(adapter.context, (SearchArea)pair.first, adapter.query);		
	}
}
