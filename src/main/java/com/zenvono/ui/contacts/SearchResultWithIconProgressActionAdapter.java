/*
 * Generic search-result adapter for the search_result_icon_progress_item layout, whose rows carry
 * an icon, an action button and a progress view. Both bind paths cast the item to T and converge
 * on the typed bindDropDownView. That method loads the item's progress icon, sets the button from
 * its progress text, then calls the bindActionButton hook. initView caches the three children as
 * tags and gives the button and the progress view a keyed tag pointing back to their row. One
 * shared click listener forwards button taps, with the item, to the registered listener.
 */
package com.zenvono.ui.contacts;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.ui.classes.ISearchResult;
import com.zenvono.ui.classes.ISearchResultWithIconProgressActions;
import com.zenvono.ui.classes.SearchResultAdapter;

import java.util.List;

public class SearchResultWithIconProgressActionAdapter<T extends ISearchResultWithIconProgressActions> extends SearchResultAdapter {

    protected onButtonClickListener<T> buttonClickListener;

    public SearchResultWithIconProgressActionAdapter(Context context, List list) {
        super(context, list, R.layout.search_result_icon_progress_item);
    }

    @Override
    protected void bindDropDownView(View view, ISearchResult obj) {
        bindDropDownView(view, (T)obj);
    }

    @Override
    protected void bindView(View view, Object obj) {
        bindDropDownView(view, (T)obj);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        cacheViewById(view, R.id.user_icon);
        cacheViewById(view, R.id.btn_action);
        cacheViewById(view, R.id.progress_view);
        // These reads depend on cacheViewById storing each child as a tag under its own id.
        View btnView = (View)view.getTag(R.id.btn_action);
        View progressView = (View)view.getTag(R.id.progress_view);
        // both child views keep a reference to their item view
        btnView.setTag(R.id.tag_item_view, view);
        progressView.setTag(R.id.tag_item_view, view);
    }

    @SuppressWarnings("unchecked")
    protected void bindDropDownView(View view, T obj) {
        super.bindDropDownView(view, (T)obj);
        if(obj != null) {
            loadDefaultImage(view, R.id.user_icon, obj.getProgressIconUrl());
            Button butAction = (Button)view.getTag(R.id.btn_action);
            setTextOrImageByTag(view, R.id.btn_action, obj.getProgressText(context));
            bindActionButton(context, butAction, obj);
            // Rows bound before setButtonClickListener keep no click handler until rebound; the
            // plain tag set here is what clickListener casts back to T.
            if(buttonClickListener != null) {
                butAction.setTag(obj);
                butAction.setOnClickListener(clickListener);
            }
        }
    }

    protected void bindActionButton(Context context, TextView butAction, T obj) {
        return;
    }

    public static interface onButtonClickListener<T extends ISearchResultWithIconProgressActions> {
        void onButtonClick(View view, T item);
    }

    public void setButtonClickListener(onButtonClickListener<T> listener) {
        buttonClickListener = listener;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(buttonClickListener != null) {
                T obj = (T)view.getTag();
                buttonClickListener.onButtonClick(view, obj);
            }
        }
    };
}
