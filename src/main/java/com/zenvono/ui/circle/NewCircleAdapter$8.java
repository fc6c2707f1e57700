/*
 * Toggles the article description between capped and full length, with the expanded flag kept on
 * the adapter rather than per item.
 */
package com.zenvono.ui.circle;

import android.view.View;
import android.widget.TextView;

import com.zenvono.R;

class NewCircleAdapter$8 implements View.OnClickListener {

	final NewCircleAdapter adapter;
	final TextView finalArticleDescMoreTv;
	final TextView finalArticleDescTv;
	final TextView articleDescTv;
	
	NewCircleAdapter$8(NewCircleAdapter adapter, TextView finalArticleDescMoreTv,
			TextView finalArticleDescTv, TextView articleDescTv) {
		this.adapter = adapter;
		this.finalArticleDescMoreTv = finalArticleDescMoreTv;
		this.finalArticleDescTv = finalArticleDescTv;
		this.articleDescTv = articleDescTv;
	}

	@Override
	public void onClick(View v) {
		// Outside detail view this handler never sets the flag to true, so each tap lifts the cap
		// and hides the label. In detail view the label switches to see_content and the next tap
		// collapses the text again.
		if(!adapter.getSeeMoreContent()) {
    		//设置显示全部内容
    		if (adapter.isCircleDetail) {
    			finalArticleDescMoreTv.setText(R.string.see_content);
    			//设置查看全部状态
    			adapter.setSeeMoreContent(true);
    		}else {
    			finalArticleDescMoreTv.setVisibility(View.GONE);
    		}
    		finalArticleDescTv.setMaxLines(Integer.MAX_VALUE);	
    	} else if (adapter.getSeeMoreContent()){
    		finalArticleDescMoreTv.setText(R.string.whole_text);
    		// Eight lines matches the threshold the pre-draw check uses to reveal the label.
    		articleDescTv.setMaxLines(8);
    		adapter.setSeeMoreContent(false);
    	}
	}
	
}
