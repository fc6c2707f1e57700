/*
 * Lets the user share a web link to the circle feed: the link from the launching Intent is loaded
 * into an embedded WebView, the page title fills the title field, and the user writes a comment
 * with an emoji panel or the keyboard. On send, shareSend builds a publish request from the
 * comment, @mentions and audience, then dealWithData uploads an attachment made from the title and
 * link on a one-shot background thread. WorkerHandler returns to the UI thread and either reports
 * failure or calls publishData with the uploaded URL, which completes the request and closes the
 * activity. One WaitDialog is shared by these steps, and circleRequest is written by shareSend and
 * read by publishData, so publishing depends on shareSend having run first.
 */
package com.zenvono.ui.circle;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.AbstractAction;
import com.rockerhieu.emojicon.EmojiconGridFragment.OnEmojiconClickedListener;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.EmojiconsFragment.OnEmojiconBackspaceClickedListener;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.db.DBProvider;
import com.zenvono.remote.circleAndWork.CircleOrWorkDataEM;
import com.zenvono.remote.circleAndWork.NCircleNews$RequestPublish;
import com.zenvono.utils.Compatibility;
import com.zenvono.utils.Log;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.edittext.InputMethodUtils;
import com.zenvono.utils.http.ProcessNotifyInterface;
import com.zenvono.widgets.WaitDialog;

import java.util.ArrayList;
import java.util.List;

public class WriteLinkShareActivity extends SherlockFragmentActivity implements
        OnEmojiconClickedListener, OnEmojiconBackspaceClickedListener {

    private static final String THIS_FILE = "WriteLinkShareActivity";

    private EditText mLinkText;
    private EditText mTitleText;
    private WebView mLinkWebView;
    private ActionBar mActionBar;
    /**
     * Login name and the profile's data field, copied from the active SipProfile in onCreate and
     * passed to the upload worker.
     */
    private String mUserName = null;
    private String mPassword = null;
    private ArrayList<String> mSelectedIds = new ArrayList<String>();
    private ArrayList<String> mSelectedNames = new ArrayList<String>();

    /**
     * Created lazily by sendingShareDialog and dismissed on upload failure or when publishing
     * completes.
     */
    WaitDialog mProgressDialog;
    /**
     * Built by shareSend; publishData later adds the uploaded file URL before sending.
     */
    NCircleNews$RequestPublish circleRequest;

    //添加表情相关UI绑定
    EditText mShareEditor;
    ImageView mSmileButton;
    FrameLayout emojiconsFrameLayout;
    private LinearLayout mSmileLayout;

    /**
     * Binds the views, configures the WebView, adds the back and send actions, then loads the
     * shared link and wires the emoji toggle.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_circle_link_share);
        mLinkText = (EditText) this.findViewById(R.id.share_circle_link_text);
        mTitleText = (EditText) this.findViewById(R.id.share_circle_link_title);
        mLinkWebView = (WebView) this.findViewById(R.id.share_circle_link_web_container);
        mShareEditor = (EditText) this.findViewById(R.id.share_edit_view);
        //添加表情选择
        mSmileLayout = (LinearLayout) this.findViewById(R.id.circle_share_smile_chooser_layout);
        mSmileButton = (ImageView) this.findViewById(R.id.share_set_icon_smile);
        emojiconsFrameLayout = (FrameLayout) findViewById(R.id.emojicons);

        // Plugins are switched on only when Compatibility accepts the given API level.
        if (Compatibility.isCompatible(Build.VERSION_CODES.GINGERBREAD_MR1)) {
            mLinkWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // JavaScript, zoom, wide viewport and DOM storage are enabled so shared pages render as in
        // a browser, while local file access is turned off.
        mLinkWebView.getSettings().setAllowFileAccess(false);
        mLinkWebView.getSettings().setJavaScriptEnabled(true);
        mLinkWebView.getSettings().setSupportZoom(true);
        mLinkWebView.getSettings().setBuiltInZoomControls(true);
        mLinkWebView.getSettings().setUseWideViewPort(true);
        mLinkWebView.getSettings().setDomStorageEnabled(true);

        MyWebChromeClient myWebChromeClient = new MyWebChromeClient(this);
        mLinkWebView.setWebChromeClient(myWebChromeClient);

        // When loading finishes, the progress layout is hidden; every link the user follows is
        // loaded inside this WebView, and returning true marks the navigation as handled here.
        mLinkWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LinearLayout loadFinish = (LinearLayout) findViewById(R.id.circle_share_link_progress);
                loadFinish.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        mActionBar = (ActionBar) findViewById(R.id.circle_title_bar);
        mActionBar.setTitle(R.string.str_comment_link_share);
        mActionBar.setHomeAction(new BackToMainTabAction(this));
        mActionBar.addAction(new SendShareAction(this));

        // With no "share_link" extra the screen stays open with empty fields and nothing is
        // loaded; only a null Intent closes the activity.
        Intent intentIn = getIntent();
        if (intentIn != null) {
            String shareLinkStr = intentIn.getStringExtra("share_link");
            if (shareLinkStr != null) {
                Bundle bundle = intentIn.getExtras();
                mSelectedIds = bundle.getStringArrayList("SELECT_GROUP_IDS");
                mSelectedNames = bundle.getStringArrayList("SELECT_GROUP_NAMES");
                SipProfile p = SipProfile.getActiveProfile(this, DBProvider.ACCOUNT_PROJECTION);
                mUserName = p.username;
                mPassword = p.data;

                mLinkText.setText(shareLinkStr);
                URLSpan[] urls = mLinkText.getUrls();
                if (urls.length > 0) {
                    String url = urls[0].getURL();
                    mLinkText.setText(url);
                    shareLinkStr = url;
                }
                mLinkWebView.loadUrl(shareLinkStr);
            }

        } else {
            finish();
        }

        // Toggles between the emoji panel and the keyboard. The keyboard is hidden synchronously
        // at the end of each click, and the posted 10 ms show runs after that, so leaving emoji
        // mode ends with the keyboard up.
        mSmileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isInTextMode()) {
                    //设置工具栏图片为键盘
                    mSmileButton.setBackgroundResource(R.drawable.smile_select);
                    //打开表情面板
                    emojiconsFrameLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emojiconsFrameLayout.setVisibility(View.VISIBLE);
                        }
                    }, 10);

                } else {
                    //弹出软键盘
                    mSmileButton.setBackgroundResource(R.drawable.smile);
                    //隐藏表情面板
                    emojiconsFrameLayout.setVisibility(View.GONE);

                    emojiconsFrameLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodUtils.showSoftInput(WriteLinkShareActivity.this,
                                    mShareEditor);
                        }
                    }, 10);
                }
                // 隐藏软键盘
                InputMethodUtils.hideSoftInput(WriteLinkShareActivity.this, mShareEditor);
            }
        });
    }

    /**
     * True whenever the emoji panel is not VISIBLE, whether it is GONE or INVISIBLE.
     */
    final boolean isInTextMode() {
        return emojiconsFrameLayout.getVisibility() != View.VISIBLE;
    }

    /**
     * A press reaching the activity itself, outside any view that consumed it, closes both the
     * emoji panel and the keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 隐藏表情面板
                hideSmileGridAndSoftInput();
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Resets the toolbar icon to its neutral image rather than either toggle image, then hides the
     * keyboard and the emoji panel.
     */
    private void hideSmileGridAndSoftInput() {
        // 设置工具栏中表情图片为默认图片
        mSmileButton.setBackgroundResource(R.drawable.smile_default);
        // 隐藏输入框软键盘
        InputMethodUtils.hideSoftInput(this, mShareEditor);
        // 隐藏表情窗口
        emojiconsFrameLayout.setVisibility(View.GONE);
    }

    /**
     * Called on send and again before publishing. The first call creates the dialog in
     * mProgressDialog, and later calls reuse it.
     */
    private void sendingShareDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new WaitDialog(this);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        mProgressDialog.show();
    }

    final void shareSend() {
        sendingShareDialog();
        //@成员和文本内容
        String editorTxt = mShareEditor.getText().toString();
        StringBuffer sb = new StringBuffer(editorTxt);
        int namesSize = mSelectedNames.size();
        if (!TextUtils.isEmpty(editorTxt) && namesSize > 0) {
            sb.append("\r\n");
            sb.append("\r\n");
        }
        for (int i = 0; i < namesSize; i++) {
            sb.append("@").append(mSelectedNames.get(i));
            if (i < namesSize - 1) {
                sb.append(" ");
            }
        }
        circleRequest = new NCircleNews$RequestPublish();
        circleRequest.content = sb.toString();
        circleRequest.type = 1;//1:链接分享
        // 构造发布范围
        int size = mSelectedIds != null ? mSelectedIds.size() : 0;

        // Any selected ids restrict the post to those people; an empty or absent list publishes to
        // the whole organisation instead.
        if (size > 0) {
            if (mSelectedIds != null && mSelectedIds.size() > 0) {
                String[] toPersons = mSelectedIds.toArray(new String[mSelectedIds.size()]);
                circleRequest.toPersons = toPersons;
            }
        } else {
            circleRequest.toOrg = true;
        }

        // The attachment takes the title field's text for both of the first two arguments and the
        // link field's current text, so edits to either field are included.
        ShareToCircle shareToCircle = new
                ShareToCircle(mTitleText.getText().toString(), mTitleText.getText().toString(),
                mLinkText.getText().toString());
        CircleAttachment circleAttachment = CircleJsonHelper.shareToCircleToAttachment
                (shareToCircle);
        dealWithData(mUserName, mPassword, circleAttachment);
    }

    /**
     * Every call starts a fresh HandlerThread and sends one message to it; WorkerHandler quits
     * that looper after handling the message, which ends the thread.
     */
    public void dealWithData(String userName, String passWord, CircleAttachment circleAttachment) {
        // 任务放到子线程去做，一个标准的异步工作者
        HandlerThread thread = new HandlerThread("CricleDataAsyncWorker");
        thread.start();
        // handler运行在工作线程
        WorkerHandler mCricleDataAsyncWorker = new WorkerHandler(this, thread.getLooper());

        // 准备数据
        WorkerArgs workerArgs = new WorkerArgs();
        workerArgs.userName = userName;
        workerArgs.passWord = passWord;
        workerArgs.circleAttachment = circleAttachment;

        // 发消息给异步工作者
        Message msg = mCricleDataAsyncWorker.obtainMessage();
        msg.obj = workerArgs;
        mCricleDataAsyncWorker.sendMessage(msg);
    }

    /**
     * Runs on the UI thread after a successful upload and attaches the single uploaded URL as the
     * request's only file.
     */
    final void publishData(String sUrl) {
        sendingShareDialog();
        List<String> urlList = new ArrayList<String>();
        urlList.add(sUrl);
        String[] urls = urlList.toArray(new String[urlList.size()]);
        circleRequest.files = urls;

        CircleOrWorkDataEM.getInstance();
        // Only onComplete acts: it logs the result, dismisses the dialog, shows the failure toast
        // for status 404 only, and finishes the activity whatever the status.
        CircleOrWorkDataEM.publishCircleOrWork(3, this,
                circleRequest, null, new ProcessNotifyInterface() {
                    @Override
                    public void onSuccess(String response) {

                    }

                    @Override
                    public void onFailure(int statusCode) {

                    }

                    @Override
                    public void onComplete(int statusCode, String response) {
                        Log.error(THIS_FILE, "statusCode:" + statusCode + "----content:" + response);
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }

                        //错误信息
                        if (statusCode == 404) {
                            ToastHelper.show(WriteLinkShareActivity.this, R.string
                                    .str_write_circle_fail, Toast.LENGTH_LONG);
                        }
                        finish();
                    }
                });
    }

    /**
     * Home action of the title bar; it closes the activity without sending.
     */
    static class BackToMainTabAction extends AbstractAction {
        final WriteLinkShareActivity activity;

        public BackToMainTabAction(WriteLinkShareActivity activity) {
            super(R.drawable.common_back_icon);
            this.activity = activity;
        }

        @Override
        public void performAction(View view) {
            activity.finish();
        }
    }

    /**
     * Copies each page title the WebView receives into the title field, so a newly loaded page
     * overwrites anything the user typed there.
     */
    static class MyWebChromeClient extends WebChromeClient {
        final WriteLinkShareActivity activity;

        MyWebChromeClient(WriteLinkShareActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            Log.debug(THIS_FILE, "onReceivedTitle " + title);
            activity.mTitleText.setText(title);
        }
    }

    /**
     * Pauses the WebView along with the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mLinkWebView != null) {
            mLinkWebView.onPause();
        }
    }

    /**
     * Stops any load, clears the WebView cache including disk files (argument true) and frees its
     * memory whenever the activity leaves the screen.
     */
    @Override
    protected void onStop() {
        if (mLinkWebView != null) {
            mLinkWebView.stopLoading();
            mLinkWebView.clearCache(true);
            mLinkWebView.freeMemory();
        }
        super.onStop();
    }

    /**
     * The WebView is removed from its parent and its clients are cleared before destroy(), so no
     * later callback reaches this activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLinkWebView != null) {
            ViewGroup vg = (ViewGroup) mLinkWebView.getParent();
            vg.removeView(mLinkWebView);
            mLinkWebView.setWebChromeClient(null);
            mLinkWebView.setWebViewClient(null);
            mLinkWebView.destroy();
        }

    }

    /**
     * Inserts the chosen emoji into the comment editor, not into the link or title fields.
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(mShareEditor, emojicon);
    }

    /**
     * Backspace on the emoji panel deletes from the comment editor.
     */
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(mShareEditor);
    }


    /**
     * Runs on the worker looper, so the blocking uploadAttachments call stays off the UI thread;
     * both outcomes go back to the UI thread through runOnUiThread.
     */
    static class WorkerHandler extends Handler {

        final WriteLinkShareActivity activity;

        public WorkerHandler(WriteLinkShareActivity activity, Looper looper) {
            super(looper);
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WorkerArgs mPublishArgs = (WorkerArgs) msg.obj;
            CircleOrWorkDataEM workData = CircleOrWorkDataEM.getInstance();
            final String sUrl = workData.uploadAttachments(mPublishArgs.userName, mPublishArgs.passWord,
                    mPublishArgs.circleAttachment);

            // A null URL means the upload failed: the user sees a toast, the dialog closes, and
            // the activity stays open so the user can send again.
            if (null == sUrl) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.show(activity, R.string.str_write_circle_fail, Toast.LENGTH_LONG);
                        if (activity.mProgressDialog != null) {
                            activity.mProgressDialog.dismiss();
                        }
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.publishData(sUrl);
                    }
                });
            }
            // Quitting here makes the thread handle exactly one message.
            getLooper().quit();
        }
    }

    /**
     * Carries the credentials and attachment from dealWithData to the worker thread inside
     * Message.obj.
     */
    static final class WorkerArgs {
        public String userName;
        public String passWord;
        public CircleAttachment circleAttachment;
    }

    /**
     * Send action of the title bar; each tap runs shareSend and so starts its own worker thread.
     */
    static class SendShareAction extends AbstractAction {
        final WriteLinkShareActivity activity;

        public SendShareAction(WriteLinkShareActivity activity) {
            super(R.drawable.app_ok_icon);
            this.activity = activity;
        }

        @Override
        public void performAction(View view) {
            activity.shareSend();
        }
    }
}
