/*
 * Shows the contact list with a search field in a list header. It also provides an on-screen digit
 * pad whose presses are fed as key events into that field, and an A-Z index bar that scrolls to
 * the first contact whose sort key begins with the tapped letter. A subclass calls initViews
 * first, which sets the content view, registers the refresh receiver, builds the adapter and
 * starts PostAsyncTask. bindTitleViews and bindAzBar then look up views in that layout.
 * handleBaseMessage turns what 0 and 1 into a list refresh plus an empty or loading notice. The
 * letter popup lives in a separate window that onDestroy removes.
 */
package com.brasanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.AppLog;
import com.brasanix.base.ContactEntry;
import com.brasanix.base.KcApplication;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.SettingsStore;
import com.brasanix.base.ToastHelper;
import com.brasanix.view.adapter.ContactsAdapter;

import java.util.List;

public class KcBaseListActivity extends KcBaseLibListActivity {
    /**
     * Tag passed to AppLog by populateFastClick, onCreate and the state callbacks.
     */
    String logTag = "KcBaseListActivity";
    /**
     * Static, so one value is shared by every instance of this class and its subclasses.
     * filterContacts sets it true for a non-empty keyword and false for an empty one, and
     * initViews resets it to false.
     */
    public static boolean isSearching = false;
    public EditText searchEdit;
    public TextView popupHint;
    public ContactsAdapter contactAdapter;
    /**
     * Starts as the same list object as KcCoreService.contactGroups and is pointed at that field
     * again on message 0; onLetterClick scans it for a letter's first entry.
     */
    protected List contactList = KcCoreService.contactGroups;
    private TextView emptyText;
    /**
     * Null until initViews takes it from getListView. sendKeyToSearch, onLetterClick and
     * filterContacts all rely on it being set.
     */
    protected ListView listView = null;
    protected ImageView titleBackButton;
    protected ImageView titleSettingButton;
    View azBar;
    private View azTouchArea;
    /**
     * Holds the tag of the last index view tapped; "*" means scroll to the top instead of to a
     * letter.
     */
    public String currentLetter = "A";
    protected Handler handler = new Handler();
    /**
     * Posted 700 ms after each letter tap. onLetterClick removes any pending copy first, so a
     * quick run of taps keeps only the last timer.
     */
    HideViewRunnable scrollHideRunnable = new HideViewRunnable(this, (byte) 0);
    public ToastHelper contactHelper;
    /**
     * Set in initViews from the parent activity and used by populateFastClick to add the popup
     * window. onDestroy clears it after that window is removed.
     */
    WindowManager windowManager;
    private FrameLayout headerView;

    protected TextView titleTextView;
    protected int selectedIndex;
    /**
     * -100 is the sentinel for no highlighted letter; any other value is the view id whose
     * background carries the highlight drawable.
     */
    public int selectedLetterViewId = -100;
    /**
     * Resolved by name through the application context when each instance is constructed:
     * "kc_a_z_search" followed by az01 to az27, 28 ids in all.
     */
    public int[] azButtonIds = new int[]{
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "kc_a_z_search"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az01"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az02"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az03"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az04"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az05"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az06"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az07"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az08"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az09"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az10"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az11"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az12"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az13"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az14"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az15"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az16"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az17"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az18"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az19"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az20"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az21"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az22"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az23"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az24"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az25"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az26"),
            ResourceLookup.getIdRes(KcApplication.getAppContext(),
                    "az27")};
    /**
     * Holds 28 labels, the same count as azButtonIds: "*", "#", then A to Z.
     */
    public String[] azLetters = new String[]{"*", "#", "A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private LinearLayout navLeftLayout;
    private LinearLayout navRightLayout;
    private ImageView deleteImage;
    /**
     * Shared by every digit button set up in initViews, including the delete and hide keys.
     */
    private OnClickListener digitClickListener = new DigitKeyListener(this);
    /**
     * Attached to deleteImage, the clear icon that filterContacts shows only while the keyword is
     * non-empty.
     */
    private OnClickListener deleteClickListener = new ClearInputListener(this);
    protected TextView titleRightText;
    private LinearLayout titleLeftLine;
    private LinearLayout titleRightLine;
    protected LinearLayout selectButtonLayout;
    /**
     * Registered in initViews for the refresh and current-load actions and unregistered in
     * onDestroy.
     */
    BroadcastReceiver contactRefreshReceiver = new RefreshReceiver(this);

    private OnClickListener offersClickListener = new ListRefreshClickListener(this);
    private OnClickListener azLetterClickListener = new StaticActionClickListener(this);

    /**
     * 创建字母提示浮窗(仅创建一次).
     * 
     * @param activity 当前界面
     */
    static void populateFastClick(KcBaseListActivity activity) {
        AppLog.info(activity.logTag, "KcContactsListActivity.populateFastClick()...");
        // The null check makes the popup a one-time setup: once popupHint exists, later calls do
        // nothing, even if adding it to the window failed.
        if (activity.popupHint == null) {
            activity.popupHint = (TextView) LayoutInflater.from(activity)
                    .inflate(ResourceLookup.getLayoutRes(activity.mContext,
                            "kc_list_popup_char_hint"), null);
            activity.popupHint.setVisibility(View.INVISIBLE);
            // The popup window is neither touchable nor focusable, so touches and key input keep
            // going to the list and search field beneath it. It starts INVISIBLE until
            // onLetterClick shows a letter.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            try {
                // windowManager has to be set by initViews before this runs; any exception while
                // adding the window is caught and printed, and the activity carries on.
                activity.windowManager.addView(activity.popupHint, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 向搜索框发送按键.
     * 
     * @param activity 当前界面
     * @param keyCode 按键编码
     */
    /** 屏幕数字键: 把按键发给搜索框 */
    public final void sendDownEvent(int keyCode) {
        sendKeyToSearch(this, keyCode);
    }

    /** A-Z 索引条: 跳到该字母的第一个联系人 */
    public final void scrollToLetter(View view) {
        // onLetterClick reads the letter from the view's tag, so the view passed in must carry a
        // String tag.
        onLetterClick(this, view);
    }

    /** 建立字母提示浮层 */
    public final void refreshListView() {
        // Only the first call creates the popup; later calls leave the existing one in place.
        populateFastClick(this);
    }

    static void sendKeyToSearch(KcBaseListActivity activity, int keyCode) {
        // The event goes straight to the search field's onKeyDown, so the EditText edits its own
        // text as if a hardware key had been pressed.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        activity.searchEdit.onKeyDown(keyCode, event);
        // Position 0 is the header holding the search field, so every key press scrolls it back
        // into view.
        activity.listView.setSelection(0);
        // 删除到输入框为空时刷新列表
        if (keyCode == KeyEvent.KEYCODE_DEL
                && activity.searchEdit.getText().toString().length() <= 0) {
            activity.contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击A~Z字母后定位到对应联系人.
     * 
     * @param activity 当前界面
     * @param view 被点击的字母
     */
    static void onLetterClick(KcBaseListActivity activity, View view) {
        // The tag becomes currentLetter and drives both the popup text and the search further
        // down.
        activity.currentLetter = (String) view.getTag();
        // "*" scrolls to the header and removes any highlight without showing the popup.
        if ("*".equals(activity.currentLetter)) {
            activity.listView.setSelection(0);
            if (activity.selectedLetterViewId != -100) {
                activity.findViewById(activity.selectedLetterViewId).setBackgroundResource(
                        ResourceLookup.getDrawableRes(activity.mContext, "transparent"));
                activity.selectedLetterViewId = -100;
            }
        } else {
            // popupHint must already exist, via refreshListView or populateFastClick, before any
            // letter other than "*" is tapped.
            activity.popupHint.setText(activity.currentLetter);
            activity.popupHint.setVisibility(View.VISIBLE);
            // The highlight moves rather than accumulates. Any previously highlighted view gets
            // the transparent background before the tapped view gets ic_hit_point, so at most one
            // letter is highlighted.
            if (activity.selectedLetterViewId == -100) {
                activity.selectedLetterViewId = view.getId();
                activity.findViewById(activity.selectedLetterViewId).setBackgroundResource(
                        ResourceLookup.getDrawableRes(activity.mContext, "ic_hit_point"));
            } else {
                activity.findViewById(activity.selectedLetterViewId).setBackgroundResource(
                        ResourceLookup.getDrawableRes(activity.mContext, "transparent"));
                activity.selectedLetterViewId = view.getId();
                activity.findViewById(activity.selectedLetterViewId).setBackgroundResource(
                        ResourceLookup.getDrawableRes(activity.mContext, "ic_hit_point"));
            }
        }
        // azBar is set by bindAzBar, which must have run before the first tap.
        activity.azBar.setBackgroundResource(ResourceLookup.getDrawableRes(activity.mContext,
                "contact_list_scroll_long_pressed"));
        // Removing before posting restarts the 700 ms countdown on every tap instead of stacking
        // runnables.
        activity.handler.removeCallbacks(activity.scrollHideRunnable);
        activity.handler.postDelayed(activity.scrollHideRunnable, 700L);
        List contacts = activity.contactList;
        String letter = activity.currentLetter;
        int size = contacts.size();
        int index = -1;
        // Linear scan for the first entry whose sort key starts with the letter, ignoring case.
        // For example, letter "b" matches a sort key "Bob" at position 3, giving index 3. "#" and
        // "*" match only sort keys starting with that same character.
        for (int pos = 0; pos < size; pos++) {
            if (letter.equalsIgnoreCase("" + ((ContactEntry) contacts.get(pos)).sortKey.charAt(0))) {
                index = pos;
                break;
            }
        }
        // When nothing matches, index stays -1 and the list keeps its current position.
        if (index != -1) {
            // 列表带有头部视图，位置需后移一位
            activity.listView.setSelection(index + 1);
        }
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            case 0:
                // Both cases clear any search by filtering with an empty keyword, which
                // re-attaches the adapter and hides the clear icon.
                filterContacts(""); // 刷新界面
                // The emptiness check reads KcCoreService.contactGroups directly rather than
                // contactList.
                if (KcCoreService.contactGroups.size() <= 0) {
                    emptyText.setText("通讯录为空.");
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
                // Pointing contactList at the service's list again keeps onLetterClick scanning
                // whatever list KcCoreService holds now, even if that field refers to a new
                // object.
                contactList = KcCoreService.contactGroups;
                break;
            case 1: // 显示当前加载界面
                filterContacts(""); // 刷新界面
                // The loading notice stays visible until message 0 either hides it or replaces it
                // with the empty notice.
                emptyText.setText("正在加载通讯录...");
                emptyText.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * 根据关键字过滤搜索结果.
     * 
     * @param keyword 关键字
     * 
     */
    public final void filterContacts(CharSequence keyword) {
        // For a non-empty keyword, the adapter's Filter matches off the UI thread and publishes
        // results later, so the list can change after this method returns.
        if (keyword.length() > 0) {
            isSearching = true;
            contactAdapter.getFilter().filter(keyword);
            deleteImage.setVisibility(View.VISIBLE);
        } else {
            // For an empty keyword, setAdapter plus notifyDataSetChanged shows the full list.
            // contactAdapter and deleteImage must already exist, so this works only after
            // initViews.
            isSearching = false;
            listView.setAdapter(contactAdapter);
            contactAdapter.notifyDataSetChanged();
            deleteImage.setVisibility(View.GONE);
        }

    }

    /**
     * 显示提示框.
     * 
     * @param title 提示框标题
     * @param message 提示框信息
     * @param okListener 事件监听器
     */
    public final void showConfirmDialog(String title, String message,
                                        DialogInterface.OnClickListener okListener) {
        // Title and message are plain strings, unlike ensureAvailable, which takes resource ids.
        // OK runs okListener, and the cancel button is given a null listener.
        DialogBuilder builder = new DialogBuilder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", okListener);
        builder.setNegativeButton("取消", null);
        builder.build().show();
    }

    /**
     * 初始化View.
     * 
     * @param registerBroadcast 传给联系人适配器的模式标志，为false时适配器使用Handler
     */
    protected final void initViews(boolean registerBroadcast) {
        // setContentView has to come first because every findViewById below searches this layout.
        // The activity must also be hosted by a parent activity, since the window manager is taken
        // from getParent().
        setContentView(ResourceLookup.getLayoutRes(mContext, "kc_contacts"));
        isSearching = false;
        // 从另外一个带窗口Activity中获取窗口管理器
        windowManager = (WindowManager) this.getParent().getSystemService(
                Context.WINDOW_SERVICE);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.yksd.refreshlistaction");
        intentfilter.addAction("com.yksd.currentloadcontentlistaction");
        // Registration goes through KcCoreService.registerAppReceiver, while onDestroy undoes it
        // with unregisterReceiver.
        KcCoreService.registerAppReceiver(this, contactRefreshReceiver, intentfilter);
        LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
        headerView = (FrameLayout) inflater.inflate(
                ResourceLookup.getLayoutRes(mContext,
                        "kc_contacts_editext"), null);
        listView = getListView();
        listView.setFocusable(false);
        // The header with the search field is added before setAdapter, the order older ListView
        // versions require. It occupies position 0, which is why onLetterClick adds 1 to the found
        // index.
        listView.addHeaderView(headerView);
        listView.setDivider(getResources().getDrawable(ResourceLookup.getDrawableRes(mContext,
                "ic_list_dividing_line")));
        // With registerBroadcast true the adapter gets no handler. With false it gets mBaseHandler
        // and has checking turned off.
        if (registerBroadcast) {
            contactAdapter = new ContactsAdapter(mContext, registerBroadcast,
                    null);
        } else {
            contactAdapter = new ContactsAdapter(mContext, registerBroadcast,
                    mBaseHandler);
            contactAdapter.setCheckable(false);
        }
        listView.setAdapter(contactAdapter);
        selectButtonLayout = (LinearLayout) this
                .findViewById(ResourceLookup.getIdRes(mContext, "select_contact_button_layout"));
        searchEdit = (EditText) this.findViewById(ResourceLookup.getIdRes(mContext, "cts_keyword"));
        // Every change to the search text is reported to SearchTextWatcher.
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        deleteImage = (ImageView) this.findViewById(ResourceLookup.getIdRes(mContext, "deleteImage"));
        deleteImage.setOnClickListener(deleteClickListener);
        emptyText = (TextView) this.findViewById(ResourceLookup.getIdRes(mContext, "empty"));
        emptyText.setVisibility(View.GONE);
        // All twelve buttons (ten digits, delete and hide) share digitClickListener.
        findViewById(ResourceLookup.getIdRes(mContext, "DigitZeroButton")).setOnClickListener(
                digitClickListener);
        findViewById(ResourceLookup.getIdRes(mContext, "DigitOneButton")).setOnClickListener(digitClickListener);
        findViewById(ResourceLookup.getIdRes(mContext, "DigitTwoButton")).setOnClickListener(digitClickListener);
        findViewById(ResourceLookup.getIdRes(mContext, "DigitThreeButton")).setOnClickListener(
                digitClickListener);
        findViewById(ResourceLookup.getIdRes(mContext, "DigitFourButton")).setOnClickListener(
                digitClickListener);
        findViewById(ResourceLookup.getIdRes(mContext, "DigitFiveButton")).setOnClickListener(
                digitClickListener);
        findViewById(ResourceLookup.getIdRes(mContext, "DigitSixButton")).setOnClickListener(digitClickListener);
        findViewById(ResourceLookup.getIdRes(mContext, "DigitSevenButton")).setOnClickListener(
                digitClickListener);
        findViewById(ResourceLookup.getIdRes(mContext, "DigitEightButton")).setOnClickListener(
                digitClickListener);
        findViewById(ResourceLookup.getIdRes(mContext, "DigitNineButton")).setOnClickListener(
                digitClickListener);
        findViewById(ResourceLookup.getIdRes(mContext, "DigitDeleteButton")).setOnClickListener(
                digitClickListener);
        findViewById(ResourceLookup.getIdRes(mContext, "DigitHideButton")).setOnClickListener(
                digitClickListener);
        // The delete button also takes a long click, handled separately by ClearLongClickListener.
        findViewById(ResourceLookup.getIdRes(mContext, "DigitDeleteButton")).setOnLongClickListener(
                new ClearLongClickListener(this, (byte) 0));
        // PostAsyncTask starts only after all views and listeners above are in place.
        new PostAsyncTask(this, (byte) 0).execute();
    }

    /**
     * 判断用户是否是登录用户，未登录不让当前用户操作.
     * 
     * @param msgId 提示信息id
     * @return true:已登录 false:未登录
     */
    public final boolean ensureAvailable(int msgId) {
        // A logged-in user passes straight through with true.
        if (SettingsStore.isLoggedIn(mContext)) {
            return true;
        }
        // Otherwise a dialog with the lb_alter title and the caller's msgId message is shown.
        // false is returned at once, before the user answers, and OK is handled by
        // LoginDialogListener.
        int titleId = ResourceLookup.getStringRes(mContext, "lb_alter");
        LoginDialogListener loginListener = new LoginDialogListener(this, (byte) 0);
        DialogBuilder builder = new DialogBuilder(mContext);
        builder.setTitleRes(titleId);
        builder.setMessageRes(msgId);
        builder.setPositiveButton("确定", loginListener);
        builder.setNegativeButton("取消", null);
        builder.build().show();
        return false;
    }

    /**
     * Only looks up title-bar views by name, so it needs a content view containing them to be set
     * first.
     */
    protected final void bindTitleViews() {
        this.titleTextView = (TextView) this
                .findViewById(ResourceLookup.getIdRes(mContext, "sys_title_txt"));
        this.titleRightText = (TextView) this
                .findViewById(ResourceLookup.getIdRes(mContext, "title_right_txt"));
        this.navLeftLayout = (LinearLayout) this
                .findViewById(ResourceLookup.getIdRes(mContext, "btn_nav_left"));
        this.navRightLayout = (LinearLayout) this
                .findViewById(ResourceLookup.getIdRes(mContext, "btn_nav_right"));
        this.titleBackButton = (ImageView) this
                .findViewById(ResourceLookup.getIdRes(mContext, "title_back"));
        this.titleSettingButton = (ImageView) this
                .findViewById(ResourceLookup.getIdRes(mContext, "title_setting"));
        titleLeftLine = (LinearLayout) this
                .findViewById(ResourceLookup.getIdRes(mContext, "title_vertical_line_left"));
        titleRightLine = (LinearLayout) this
                .findViewById(ResourceLookup.getIdRes(mContext, "title_vertical_line_right"));
    }

    /**
     * 绑定A~Z.
     * 
     */
    public final void bindAzBar() {
        // The touch listener goes on the "aazz" view. azBar is the LinearLayout whose child count
        // is passed to ScrollTouchListener.
        azTouchArea = findViewById(ResourceLookup.getIdRes(mContext, "aazz"));
        azBar = findViewById(ResourceLookup.getIdRes(mContext, "kc_a_z"));
        int viewnum = (((LinearLayout) azBar).getChildCount());
        azTouchArea.setOnTouchListener(new ScrollTouchListener(this, viewnum));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ENTER is consumed for both down and up events and never reaches any view, the search
        // field included; every other key follows the normal dispatch.
        boolean flag = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
                flag = true;
                break;
            default:
                flag = super.dispatchKeyEvent(event);
                break;
        }
        return flag;
    }

    /**
     * 关闭当前窗口.
     * 
     */
    protected final void closeScreen() {
        /* 关闭当前Activity */
        finish();
    }

    protected static void reset() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any setContentView, which here happens later in
        // initViews.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏

        // When state was saved earlier (HomeExit set by onSaveInstanceState) and the contact cache
        // is empty, KcCoreService is started with the loadcalllog action so the data is reloaded.
        if (null != savedInstanceState
                && savedInstanceState.getBoolean("HomeExit")
                && KcCoreService.contactGroups.size() == 0) {
            AppLog.info(logTag,
                    "onCreate() add contacts and calllog..........");
            Context context = this.mContext;
            Intent it = new Intent(context, KcCoreService.class);
            Bundle bundle = new Bundle();
            bundle.putString("action",
                    "com.kc.logic.loadcalllog");
            it.putExtras(bundle);
            context.startService(it);
        }


        // contactHelper is created on every onCreate, whether or not state was restored.
        contactHelper = new ToastHelper(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(contactRefreshReceiver);
        } catch (IllegalArgumentException e) {
            // initViews was not called
        }
        // The popup is a separate window added in populateFastClick, so it is removed here before
        // windowManager is dropped; otherwise it would outlive the activity.
        if (windowManager != null) {
            if (popupHint != null) {
                windowManager.removeView(popupHint);
            }
            windowManager = null;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        AppLog.info(logTag, "onRestoreInstanceState");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 保存状态，标记为从后台退出，以便重建时重新加载联系人和通话记录.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        AppLog.info(logTag, "onSaveInstanceState");
        savedInstanceState.putBoolean("HomeExit", true);
    }

}
