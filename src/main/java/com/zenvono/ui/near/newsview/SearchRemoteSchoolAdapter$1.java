/*
 * Adds a tapped search result to the saved schools. It reads the school from the tag of the tapped
 * button, which bindSchool sets. If the school code already appears in
 * SchoolNearFragment.schoolList, it only shows a notice. Otherwise it saves the school and, on
 * success, shows a toast, posts a shop_search_school event and asks the activity to reload its
 * data.
 */
package com.zenvono.ui.near.newsview;

import android.view.View;

import com.zenvono.R;
import com.zenvono.db.droidparts.tables.SchoolEM;
import com.zenvono.ui.near.SchoolNearFragment;
import com.zenvono.ui.near.Schools;
import com.zenvono.utils.ToastHelper;

import org.droidparts.bus.EventBus;

class SearchRemoteSchoolAdapter$1 implements View.OnClickListener {
    final SearchRemoteSchoolAdapter adapter;

    SearchRemoteSchoolAdapter$1(SearchRemoteSchoolAdapter searchremoteschooladapter) {
        super();
        adapter = searchremoteschooladapter;
    }

    public void onClick(View v) {
        Object obj = v.getTag();
        // A button without a school tag is ignored.
        if (obj != null) {
            Schools school = (Schools) obj;
            boolean isExist = false;
            if (SchoolNearFragment.schoolList != null
                    && SchoolNearFragment.schoolList.size() > 0) {
                int i = 0;
                // A linear scan that matches by school code; a null or empty list counts as no
                // match.
                for (int l = SchoolNearFragment.schoolList.size(); i < l; i++)
                    if (SchoolNearFragment.schoolList
                            .get(i).code.equals(school.code)) {
                        isExist = true;
                        break;
                    }
            }
            if (isExist)
                ToastHelper.show(adapter.context, adapter.context
                        .getResources().getString(
                                R.string.school_exist), 0);
            else if (SchoolEM.getInstance().saveSchool(school)) {
                ToastHelper.show(adapter.context, adapter.context
                        .getResources().getString(
                                R.string.add_school_success), 0);
                // Other components can receive the added school through the event bus under this
                // key.
                EventBus.postEvent("shop_search_school",
                        school);
                // The reload is skipped when setActivity was never called.
                if (adapter.activity != null)
                    adapter.activity.loadData();
            }
        }
    }
}
