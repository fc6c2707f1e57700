/*
 * Generic search-result adapter that adds a user icon and an action button to each row of the
 * search_result_icon_action_item layout. Both bind paths cast the item to T and converge on the
 * typed bindDropDownView. That method runs the base binding, loads the icon, labels the button
 * from the item and passes the button to the bindActionButton hook. initView must run before
 * binding, since binding reads the icon and button back from the view tags it sets. One shared
 * click listener forwards button taps, with the row's item, to the registered
 * onButtonClickListener.
 */
package com.zenvono.ui.contacts;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.ui.classes.ISearchResult;
import com.zenvono.ui.classes.ISearchResultWithIconActions;
import com.zenvono.ui.classes.SearchResultAdapter;
import com.zenvono.utils.ContactsAsyncHelper;

import java.util.List;

public class SearchResultWithIconActionAdapter<T extends ISearchResultWithIconActions> extends SearchResultAdapter {

    protected onButtonClickListener<T> buttonClickListener;

    public SearchResultWithIconActionAdapter(Context context, List list) {
        super(context, list, R.layout.search_result_icon_action_item);
    }

    @Override
    protected void bindView(View view, Object obj) {
        bindDropDownView(view, (T)obj);
    }

    @Override
    protected void bindDropDownView(View view, ISearchResult obj) {
        bindDropDownView(view, (T)obj);
    }
    
    @Override
    protected void initView(View view) {
        super.initView(view);
        View userIcon = view.findViewById(R.id.user_icon);
        view.setTag(R.id.user_icon, userIcon);
        View btnView = view.findViewById(R.id.btn_action);
        view.setTag(R.id.btn_action, btnView);
    }

    @SuppressWarnings("unchecked")
    protected void bindDropDownView(View view, T obj) {
        super.bindDropDownView(view, obj);
        if(obj != null) {
            String uname = obj.getUsername();
            String iconUrl = obj.getIconUrl();
            ImageView userIcon = (ImageView)view.getTag(R.id.user_icon);
            ContactsAsyncHelper.setContactImageByName(context, uname, userIcon, iconUrl);
            Button butAction = (Button)view.getTag(R.id.btn_action);
            String buttonName = obj.getActionLabel(context);
            butAction.setText(buttonName);
            bindActionButton(context, butAction, obj);
            // The handler is attached only when a listener is registered at bind time, so rows
            // bound before setButtonClickListener get none until they are bound again. The
            // button's plain tag is replaced by the item so that clickListener can recover it.
            if(buttonClickListener != null) {
                butAction.setTag(obj);
                butAction.setOnClickListener(this.clickListener);
            }
        }
    }

    /**
     * No-op hook that runs after the label is set, letting subclasses adjust the button for each
     * item.
     */
    protected void bindActionButton(Context context, TextView butAction, T obj) {
        return;
    }

    interface onButtonClickListener<T extends ISearchResultWithIconActions> {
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
