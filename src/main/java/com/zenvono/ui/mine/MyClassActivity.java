/*
 * Lists the classes the user belongs to in a pull-to-refresh list. Each row shows the
 * organization, the class name and, when there is one, an invite code that can be copied. onCreate
 * finds the views, creates the adapter and wires the join button. Each onResume shows the action
 * bar progress and requests the list through Join.listMyClasses. The success callback replaces the
 * shared classResponses field and notifies the inner MyClassAdapter, which reads that field
 * directly for its count, items and rows. The same callbacks toggle the emptyView placeholder.
 */
package com.zenvono.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.AbstractAction;
import com.zenvono.R;
import com.zenvono.remote.join.Join;
import com.zenvono.remote.join.MyClass;
import com.zenvono.ui.classes.JoinClassSelectActivity;
import com.zenvono.utils.Log;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.clipboard.ClipboardWrapper;
import com.zenvono.utils.http.ProcessNotifyInterface;

import java.util.ArrayList;
import java.util.List;

public class MyClassActivity extends SherlockFragmentActivity {

    ActionBar actionBar;
    private PullToRefreshListView classListView;
    MyClassAdapter classAdapter;
    /**
     * Shared with MyClassAdapter and replaced as a whole on each load; it may be null, which the
     * adapter treats as zero rows.
     */
    List<MyClass.Response> classResponses;
    LinearLayout emptyView;
    private TextView joinClassButton;
    ClipboardWrapper clipboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_class);
        initViews();
        initAdapter();
        bindListeners();
    }

    private void initViews() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.removeAllActions();
        actionBar.setTitle(R.string.my_class_title);
        actionBar.setHomeAction(new BackToMainTabAction());
        classListView = (PullToRefreshListView) findViewById(R.id.class_list);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        joinClassButton = (TextView) findViewById(R.id.join_class_btn);
    }

    private void initAdapter() {
        // Starts as an empty list, so the adapter reports zero rows before the first response
        // arrives.
        classResponses = new ArrayList<MyClass.Response>();
        classAdapter = new MyClassAdapter();
        classListView.setAdapter(classAdapter);
        clipboard = ClipboardWrapper.getInstance(this);
    }

    private void bindListeners() {
        joinClassButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // JoinClassSelectActivity opens on top; when the user comes back, onResume reloads
                // the list, so a newly joined class appears.
                JoinClassSelectActivity.launch(MyClassActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress bar shown here is hidden again in onComplete.
        actionBar.setProgressBarVisibility(View.VISIBLE);
        // Loading here rather than in onCreate refreshes the list each time the screen becomes
        // visible again.
        loadClasses();
    }

    private void loadClasses() {
        Join.listMyClasses(this, new ProcessNotifyInterface() {
            
            @Override
            public void onSuccess(String content) {
                Log.info(MyClassActivity.class.getSimpleName(), "content: " + content);
                
                // An empty body or "[]" means no classes, so parsing is skipped and the
                // placeholder is shown. The old list is cleared.
                if (!TextUtils.isEmpty(content) && !"[]".equals(content)) {
                    // The result of parseList is used as it is; if it is null, the adapter shows
                    // no rows and emptyView keeps its current visibility.
                    classResponses = MyClass.parseList(content);
                    if (classResponses != null && classResponses.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    }
                    classAdapter.notifyDataSetChanged();
                } else {
                    classResponses = null;
                    classAdapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void onFailure(int errorCode) {
                // The previous list stays in classResponses; only the placeholder is made visible.
                emptyView.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onComplete(int statusCode, String content) {
                // Hides the progress bar that onResume showed before the request.
                actionBar.setProgressBarVisibility(View.GONE);
                Log.info(MyClassActivity.class.getSimpleName(), "statusCode: " + statusCode);
            }
        });
    }
    
    private class BackToMainTabAction extends AbstractAction {
        public BackToMainTabAction() {
            super(R.drawable.action_back_btn);
        }

        @Override
        public void performAction(View view) {
            // Back only finishes this activity, which returns to whatever launched it.
            finish();
        }
    }

    class MyClassAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return classResponses != null ? classResponses.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // For a position outside the list, get throws IndexOutOfBoundsException.
            return classResponses != null ? classResponses.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through convertView, so the ViewHolder keeps the four lookups from
            // the first inflation and is stored in the view's tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyClassActivity.this).inflate(R.layout.activity_my_class_list_item, null);
                holder = new ViewHolder();
                holder.orgNameView = (TextView) convertView.findViewById(R.id.org_name);
                holder.classNameView = (TextView) convertView.findViewById(R.id.class_name);
                holder.inviteCodeView = (TextView) convertView.findViewById(R.id.invite_code);
                holder.inviteButton = (Button) convertView.findViewById(R.id.invite_code_copy);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The invite views are hidden first because a recycled row may still show the previous
            // class's code; they reappear only when this row has a code.
            holder.inviteCodeView.setVisibility(View.GONE);
            holder.inviteButton.setVisibility(View.GONE);
            holder.orgNameView.setText(classResponses.get(position).orgName);
            holder.classNameView.setText(classResponses.get(position).className);
            if (!TextUtils.isEmpty(classResponses.get(position).inviteCode)) {
                // The code is appended directly after the label string, with no separator added
                // here.
                holder.inviteCodeView.setText(getResources().getString(R.string.my_class_invite_code) + classResponses.get(position).inviteCode);
                holder.inviteCodeView.setVisibility(View.VISIBLE);
                holder.inviteButton.setVisibility(View.VISIBLE);
                // A new listener replaces any listener left by the recycled row, so the copy
                // always uses this row's position.
                holder.inviteButton.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // classResponses is read at click time, so the position indexes whichever
                        // list is current when the button is tapped.
                        clipboard.setText("", classResponses.get(position).inviteCode);
                        ToastHelper.show(MyClassActivity.this, getResources().getString(R.string.my_class_copy_tips), Toast.LENGTH_SHORT);
                    }
                });
            }
            return convertView;
        }
    }

    private class ViewHolder {
        TextView orgNameView;
        TextView classNameView;
        TextView inviteCodeView;
        Button inviteButton;
    }

    /**
     * Starts this screen with a plain explicit intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyClassActivity.class));
    }
}
