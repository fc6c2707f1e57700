/*
 * Search-result adapter whose rows are UsersExists.Response items. Both bind paths cast the item
 * and route it through bindContactView, so even the plain view gets the base drop-down binding,
 * after which the user's icon is loaded by name and URL. initView caches the icon view as a tag so
 * that binding can fetch it without searching the row again.
 */
package com.zenvono.ui.contacts;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenvono.R;
import com.zenvono.remote.users.UsersExists.Response;
import com.zenvono.ui.classes.ISearchResult;
import com.zenvono.ui.classes.SearchResultAdapter;
import com.zenvono.utils.ContactsAsyncHelper;

import java.util.List;

public class SearchRemoteContactsAdapter extends SearchResultAdapter {

    public SearchRemoteContactsAdapter(Context context, List list, int itemLayoutId) {
        super(context, list, itemLayoutId);
    }

    @Override
    protected void bindView(View view, Object obj) {
        bindContactView(view, (Response) obj);
    }

    @Override
    protected void bindDropDownView(View view, ISearchResult obj) {
        bindContactView(view, (Response) obj);
    }

    protected void bindContactView(View view, Response rsp) {
        super.bindDropDownView(view, rsp);
        // user icon view cached as a tag in initView
        Object obj = view.getTag(R.id.user_icon);
        // Layouts without a user_icon child are bound without an image, because initView stored no
        // tag for them.
        if(obj != null) {
            ImageView userIcon = (ImageView)obj;
            ContactsAsyncHelper.setContactImageByName(context, rsp.getUsername(), userIcon, rsp.getIconUrl());
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        View contactView = view.findViewById(R.id.user_icon);
        if(contactView != null) {
            view.setTag(R.id.user_icon, contactView);
        }
    }
}
