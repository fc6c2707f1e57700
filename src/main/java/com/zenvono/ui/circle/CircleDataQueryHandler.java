/*
 * Fills the adapter of ShareInfoFragment from the locally cached copy of the post, queried in
 * getDataFromDB, independently of the remote request made in getDataFromRemote. The cursor is
 * converted with the CircleFragment helpers according to key_circle_or_work (3 for circle, 4 for
 * work). The first row's type is copied into the fragment, and the title is refreshed afterwards.
 */
package com.zenvono.ui.circle;

import com.zenvono.remote.circleAndWork.NCircleNews$Response;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.view.View;

import com.zenvono.remote.circleAndWork.NCircleNews;
import com.zenvono.remote.circleAndWork.NWorkNews;
import com.zenvono.utils.Log;

import java.util.List;

class CircleDataQueryHandler extends AsyncQueryHandler {
    final ShareInfoFragment fragment;
    public CircleDataQueryHandler(ShareInfoFragment instance, ContentResolver cr) {
        super(cr);
        this.fragment=instance;
    }
    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		Log.debug("ShareInfoFragment", "onQueryComplete size "+(cursor!=null?cursor.getCount():0));
        // Hides the spinner that getDataFromDB showed before it started the query.
        if (this.fragment.mActionBar != null)
            this.fragment.mActionBar.setProgressBarVisibility(View.GONE);
        this.fragment.mNewCircleAdapter.setKeyType(this.fragment.key_circle_or_work);
        if (this.fragment.key_circle_or_work == 3) {
            List<NCircleNews$Response> dts = CircleFragment.cursorToList(cursor);
            if (dts != null && dts.size() > 0) {
                this.fragment.type = dts.get(0).type;
            }
            // The fragment itself is passed as the data-changed listener here. It is the same
            // object that the remote callbacks pass as fragment.listener.
            this.fragment.mNewCircleAdapter.setCircleData(dts, true, this.fragment);
        } else if (this.fragment.key_circle_or_work == 4) {
            List<NWorkNews.Response> dts = CircleFragment.cursorToWorkList(cursor);
            if (dts != null && dts.size() > 0) {
                this.fragment.type = dts.get(0).type;
            }
            this.fragment.mNewCircleAdapter.setWorkData(dts, true, this.fragment);
        }
        // Runs even for an empty cursor, so the title then comes from the type read from the
        // launching intent in onCreateView.
        this.fragment.setActionBarTitle();
    }
}
