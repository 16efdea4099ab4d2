/*
 * This service keeps shared in-memory state for the app: call-log groups, contacts, notices and
 * counters. It also offers static helpers that read and write call-log and notice rows through
 * content providers, download files with proxy retries, and build signed request parameters.
 * Helpers such as startContactBackup, startContactCheck, recordInstall, startAutoRegister and
 * startAlipayDownload put an "action" extra into an intent and start this service. onStart then
 * matches that action by suffix, gathers the other String extras together with version and brand
 * values into a Hashtable, and gives them to a worker thread or Runnable. onCreate registers
 * broadcast receivers and a contacts observer, and onDestroy unregisters them.
 */
package com.brasanix.base;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brasanix.util.json.JsonResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KcCoreService extends Service {
    private static final String TAG = "KcCoreService";
    public static SdkAdapter defaultPrefs = SdkAdapter.create();

    /**
     * Each element is a CallLogGroup holding the calls to one number. findCallGroup matches a
     * group by the number of its first item. loadCallLog, addCallLogItem and importSystemCallLog
     * append to the list, and clearCallLog and deleteCallLogByNumber remove from it.
     */
    public static ArrayList callLogGroups = new ArrayList();
    public static List pendingContacts = new ArrayList();
    public static Map cacheMap = new HashMap();
    /**
     * loadContactsIfNeeded reads an empty list as "contacts not loaded yet" and starts a full
     * asynchronous load. The 200 only sets the starting capacity, not a limit.
     */
    public static List contactGroups = new ArrayList(200); // all contacts
    // the local contacts: the same list as contactGroups
    public static List localContacts = contactGroups;
    /**
     * loadNotices clears and refills this list in provider order (_id descending). sortedNotices
     * receives a copy of the same items in NoticeComparator order.
     */
    public static ArrayList noticeItems = new ArrayList();
    public static List sortedNotices = new ArrayList();
    // OS version
    public static int sdkVersion = Integer.parseInt(Build.VERSION.SDK);

    public static ArrayList pendingItems = new ArrayList();
    public static List backupList = new ArrayList();
    public static List loadedItems = new ArrayList();
    public static ArrayList syncQueue = new ArrayList();
    // <app external files>/data/wldh/ (shared storage is not writable since API 30)
    public static final String dataDirectory = dataDirectoryPath();

    /**
     * contactLoadStarted is set to true by loadContactsAsync. reloadContacts starts a new load
     * only while it is still false.
     */
    public static boolean isRunning = false;
    public static boolean contactLoadStarted = false;

    static boolean isEnabled = true;
    public static boolean isPaused = false;

    /**
     * The service itself is the Context passed to SettingsStore lookups and to the static helpers
     * from onStart.
     */
    public Context appContext = this;

    public static Runnable idleTask = new BannerImageDownloader();
    ContentResolver resolver;
    Thread workerThread;
    Thread backgroundThread;
    //联系人观察者
    public ContentObserver contactObserver = new ContactsObserver(this, new Handler());
    /**
     * The same binder instance is returned from every onBind call.
     */
    private final IBinder binder = new ServiceBinder(this);
    /**
     * Registered in onCreate for the two register-success actions. It is unregistered on its own
     * in onDestroy, because unregisterReceivers does not cover it.
     */
    private BroadcastReceiver succeedReceiver = new AccountSwitchReceiver(this);

    //后台线程是否已启动
    public boolean threadStarted = false;
    /**
     * Set only in the autoregister branch of onStart, either from the saved register_on_sid value
     * or from a new generateSessionId value.
     */
    private String sessionId = "";
    //本机号码
    String phoneNumber = null;
    //注册的次数
    private int registerTimes = 0;
    /**
     * registerDay and registerSid are filled in the autoregister branch from the settings keys
     * register_on_which_day and register_on_sid. registerDay falls back to today's date when the
     * stored value is empty.
     */
    private String registerDay = "";
    private String registerSid = "";
    private int timeoutRetry = 120000;

    private Long lastSyncTime = Long.valueOf(0L);

    private Long lastCheckTime = Long.valueOf(0L);
    public int apiLevel = Integer.parseInt(Build.VERSION.SDK);
    @SuppressWarnings("unused")
    private ApnUtil apnHelper = null;
    private ApnNode networkHelper = null;
    Long tickCount = Long.valueOf(0L);

    //wifi/3g/gprs/no_net
    private String networkType = "";
    private String lastNetworkType = "";
    boolean isSyncing = false;
    //短信发送成功的广播
    private BroadcastReceiver smsSentReceiver = new SmsSentReceiver(this);
    /**
     * Registered in onCreate for the received-SMS action and released by unregisterReceivers,
     * which sets this field to null afterwards.
     */
    private BroadcastReceiver smsReceivedReceiver = new EmptyReceiver(this);
    //是否注册的广播接收者 com.kc_sangcall_phone_number_register
    private BroadcastReceiver phoneRegisterReceiver = new PhoneRegisterReceiver(this);
    private ApnNode callbackHelper = null;
    /**
     * A Handler created on the thread that constructs the service. For a Service, that is the main
     * thread.
     */
    Handler handler = new ServiceHandler(this);
    boolean isStarted = false;
    public ContentObserver callLogObserver = new SmsContentObserver(this, new Handler());

    /**
     * The path always ends in "/", so callers append a file name directly; for example, an
     * external files dir of /sdcard/Android/data/pkg/files gives
     * /sdcard/Android/data/pkg/files/data/wldh/. The order of choice is the app-specific external
     * dir, then the internal files dir, and only when the application context is null the root of
     * shared storage.
     */
    private static String dataDirectoryPath() {
        Context ctx = KcApplication.getAppContext();
        File dir = null;
        if (ctx != null) {
            dir = ctx.getExternalFilesDir(null);
            if (dir == null) {
                dir = ctx.getFilesDir();
            }
        }
        if (dir == null) {
            return Environment.getExternalStorageDirectory() + "//data//wldh//";
        }
        return new File(dir, "data/wldh").getPath() + "/";
    }

    //获取当前的IP地址
    public static JsonResponse fetchIpAddress(String url, Context ctx) {
        try {
            String strproxyip = Proxy.getDefaultHost();
            int proxyport = Proxy.getDefaultPort();
            HttpPoster client = new HttpPoster(url);
            client.setProxyHost(strproxyip);
            client.setProxyPort(proxyport);
            // On Wi-Fi the system default proxy is cleared (null host, port -1), so the request
            // goes out directly. Otherwise it uses whatever proxy the platform reports.
            if (KcCoreService.isWifiConnected(ctx)) {
                client.setProxyHost(null);
                client.setProxyPort(-1);
            }
            String jsonstr = client.getContent();
            AppLog.info("KcCoreService", "jsonstr=" + jsonstr);

            if ((jsonstr == null) || (jsonstr.length() <= 0)) {
                return null;
            }
            if (jsonstr.indexOf("{") >= 0) {
                JsonResponse root = new JsonResponse(jsonstr);
                return root;
            } else {
                String jsonstr_new = "{\"ipaddr\": \"" + jsonstr + "\"}";
                JsonResponse root = new JsonResponse(jsonstr_new);
                return root;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //登陆
    public static JsonResponse requestLogin(String userName, String passWord, final Context context) {
        // ip地址
        String strUrl = ApiClient.getInstance(context).getServerUrl() + "/mobile/login?";
        // The password is trimmed and MD5-hashed before it is sent. The sign is MD5 of the account
        // name followed by DfineKey. All values are joined into the query string without URL
        // encoding.
        String pwd = Md5Util.encode(passWord.trim());
        String signRequest = Md5Util.encode(userName + SettingsStore.getString2(context, "DfineKey"));
        String requestUrl = strUrl + "account=" + userName + "&pwd=" + pwd +
                "&v=" + SettingsStore.getString2(context, "DfineV") +
                "&pv=" + SettingsStore.getString2(context, "DfinePv") +
                "&sign=" + signRequest +
                "&brandid=" + SettingsStore.getString2(context, "DfineBrandid");

        ApiClient.getInstance(context);
        // The Wi-Fi flag is passed through, so ApiClient can choose the same direct or proxied
        // route that fetchIpAddress uses.
        return ApiClient.request(requestUrl, isWifiConnected(context));
    }

    //解析电话号码，移除-；+还有86前缀等
    public static String normalizePhoneNumber(String phone) {
        // A null input is returned as is. Dashes and every "+" are removed, then a leading 86,
        // then one of four five-digit prefixes. For example, "+86-17951-13800138000" becomes
        // "8617951138000138000", then "17951138000138000", then "13800138000". Because matches()
        // must cover the whole string, every alternative of the second pattern is in effect
        // anchored at the start.
        String iphone = phone;
        if (phone == null) {
            return iphone;
        }
        try {
            iphone = iphone.replaceAll("-", "");
            iphone = iphone.replace("+", "");
            if (iphone.matches("^86.*")) {
                iphone = iphone.substring(2);
            }
            if (iphone.matches("^12593.*|17951.*|17909.*|17911.*")) {
                iphone = iphone.substring(5);
            }
            return iphone;
        } catch (Exception e) {
        }
        return iphone;
    }

    /**
     * Produces key=value pairs joined by "&" in Hashtable enumeration order, which is not
     * insertion order. Values are appended without URL encoding. An empty table leaves the buffer
     * null, so the final toString throws a NullPointerException.
     */
    public static String buildQueryString(Hashtable table) {
        Enumeration enumeration = table.keys();
        StringBuffer postContentTemp = null;
        while (enumeration.hasMoreElements()) {
            String key = ((String) enumeration.nextElement()).toString();
            if (postContentTemp == null) {
                postContentTemp = new StringBuffer();
                postContentTemp.append(key).append("=").append((String) table.get(key));
            } else {
                postContentTemp.append("&").append(key).append("=").append((String) table.get(key));
            }
        }
        return postContentTemp.toString();
    }


    //加载联系人数据
    public static void loadContactsIfNeeded(Context context) {
        try {
            // An empty list starts the full contact load. Otherwise only the last contact and the
            // last call-log group are checked: an empty localName or group name on either one
            // starts LocalDataLoadTask. Any exception, for example from a null name, is caught and
            // printed.
            if (contactGroups != null) {
                if (contactGroups.size() == 0) {

                    // The load runs on its own thread, so the logged time covers only starting
                    // that thread, not the load itself.
                    long nowTime = System.currentTimeMillis();
                    //异步加载联系人
                    KcCoreService.loadContactsAsync(context);
                    AppLog.info("KcCoreService", "--LoadContactData--" + (System.currentTimeMillis() - nowTime));
                } else if (((contactGroups.size() > 0) && ((ContactItem) contactGroups.get(contactGroups.size() - 1)).localName.length() == 0) || //
                        ((callLogGroups.size() > 0) && ((CallLogGroup) callLogGroups.get(callLogGroups.size() - 1)).getName().length() == 0)) {
                    KcCoreService.loadContactsInBackground(context);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载通信记录
    public static void loadCallLog(Context mContext, Uri uri) {
        // Rows are read newest first and appended to callLogGroups, each grouped by its number.
        // The list is not cleared first. A null context or null cursor returns early. The early
        // return inside try still closes through finally but skips the broadcast.
        if (mContext == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, null, null, null, "calltimestamp desc");
            if (cursor == null) {
                return;
            }
            Integer cursorCount = Integer.valueOf(cursor.getCount());
            cursor.moveToFirst();
            CallLogGroup callGroup = null;
            do {
                // The loop stops once the position reaches the row count. moveToFirst on an empty
                // cursor also leaves the position at the count (0), so an empty table ends the
                // loop at once.
                if (cursor.getPosition() == cursorCount.intValue()) {
                    break;
                }
                CallLogItem kcCallLogItem = new CallLogItem();
                kcCallLogItem.callName = cursor.getString(cursor.getColumnIndex("callname"));
                kcCallLogItem.callNumber = cursor.getString(cursor.getColumnIndex("callnumber"));
                kcCallLogItem.callLength = cursor.getString(cursor.getColumnIndex("calltimelength"));
                kcCallLogItem.callMoney = cursor.getString(cursor.getColumnIndex("callmoney"));
                // A null or non-numeric calltimestamp throws here. The catch below then ends the
                // loop, keeping the rows read so far, and the broadcast is still sent.
                kcCallLogItem.callTimestamp = Long.parseLong(cursor.getString(cursor.getColumnIndex("calltimestamp")));
                kcCallLogItem.callType = cursor.getString(cursor.getColumnIndex("calltype"));
                kcCallLogItem.localName = cursor.getString(cursor.getColumnIndex("calllocal"));
                kcCallLogItem.directCall = cursor.getInt(cursor.getColumnIndex("directCall"));
                // The lookup key is the raw callnumber column. Numbers that differ only in
                // formatting therefore land in separate groups.
                callGroup = findCallGroup(kcCallLogItem.callNumber);
                if (callGroup != null) {
                    callGroup.getItems().add(kcCallLogItem);
                } else {
                    CallLogGroup group = new CallLogGroup();
                    group.getItems().add(kcCallLogItem);
                    callLogGroups.add(group);
                }
                cursor.moveToNext();
            }
            while (true);
        } catch (Exception ecd) {
            ecd.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Sent after the cursor is closed, so listeners of DfineACTION_SHOW_CALLLOG see the groups
        // already filled.
        Intent intent = new Intent();
        intent.setAction(SettingsStore.getString2(mContext, "DfineACTION_SHOW_CALLLOG"));
        mContext.sendBroadcast(intent);
    }

    //添加拨号记录
    public static void addCallLogItem(Context context, CallLogItem item) {
        // The row is written to the app's own phonecallhistory provider before the in-memory
        // groups change. Unlike importSystemCallLog, no calllocal value is written here.
        Uri uri = Uri.parse("content://" + SettingsStore.getString2(context, "DfineProjectAUTHORITY") + "/phonecallhistory");
        AppLog.info(TAG, "kcCallLogItem.callName=" + item.callName);
        ContentValues values = new ContentValues();
        values.put("calltimestamp", item.callTimestamp);
        values.put("callname", item.callName);
        values.put("callnumber", item.callNumber);
        values.put("calltimelength", item.callLength);
        values.put("callmoney", item.callMoney);
        values.put("calltype", item.callType);
        values.put("directCall", item.directCall);
        context.getContentResolver().insert(uri, values);

        CallLogGroup callGroup = findCallGroup(item.callNumber);

        if (callGroup != null) {
            callGroup.getItems().add(item);
            // The item is appended to the end of an existing group, so the group is re-sorted with
            // TimeDescComparator and its order does not depend on when items were added.
            Collections.sort(callGroup.getItems(), new TimeDescComparator());
        } else {
            CallLogGroup group = new CallLogGroup();
            group.getItems().add(item);
            // A new group gets its name from PinyinUtil.convert on the number straight away.
            // fillLocalNames fills names only for groups that still have none.
            group.setName(PinyinUtil.convert(item.callNumber));
            callLogGroups.add(group);
        }
        Intent intent = new Intent();
        intent.setAction(SettingsStore.getString2(context, "DfineACTION_SHOW_CALLLOG"));
        context.sendBroadcast(intent);
    }

    //发送一个广播
    public static void sendAction(Context context, String actionString) {
        Intent action = new Intent(actionString);
        context.sendBroadcast(action);
    }

    //联系人尚未开始加载时，保存本地联系人数量并异步加载联系人
    static void reloadContacts(KcCoreService service) {
        if (!contactLoadStarted) {
            // The contact count is saved before the load starts. The auto_backup_conacts branch of
            // onStart later sends this stored value as cps_number.
            SettingsStore.setInt2(service.appContext, "ContactLocalNum", ApiClient.countContacts(service.appContext));
            loadContactsAsync(service.appContext);
        }
    }

    /**
     * Two layers are built. The inner biz JSON holds the account id, the MD5 password, a sign of
     * MD5(brandid + uid + DfineKey), version values and a flag chosen by requestType; an unmatched
     * requestType gets no flag. The outer table carries ver, bid, fid, a new session id as pid,
     * the URL-encoded biz, and its own sign. It is then posted on a new thread with requestType as
     * the action.
     */
    public static void requestConfig(String fid, String bid, String requestType, Context context) {

        String kcid = SettingsStore.getString2(context, "PREFS_ID_OF_KC");
        String password = Md5Util.encode(SettingsStore.getString2(context, "PREFS_PASSWORD_OF_KC"));
        String signRequest = Md5Util.encode(SettingsStore.getString2(context, "DfineBrandid") + kcid + SettingsStore.getString2(context, "DfineKey"));

        Hashtable<String, String> bizHashtable = new Hashtable<String, String>();
        bizHashtable.put("uid", kcid);
        bizHashtable.put("pwd", password);
        bizHashtable.put("sign", signRequest);
        bizHashtable.put("unionpay", "examplecorp");
        bizHashtable.put("v", SettingsStore.getString2(context, "DfineV"));
        bizHashtable.put("pv", SettingsStore.getString2(context, "DfinePv"));
        bizHashtable.put("brandid", SettingsStore.getString2(context, "DfineBrandid"));
        if (requestType.equals("com.eliao.action.appserver_template_config")) {
            bizHashtable.put("flag", SettingsStore.getString2(context, "APPSERVER_TEMPLATE_CONFIG"));
        } else if (requestType.equals("com.eliao.action.appserver_service_config")) {
            bizHashtable.put("flag", SettingsStore.getString2(context, "APPSERVER_SERVICE_CONFIG"));
        } else if (requestType.equals("com.eliao.action.appserver_default_config")) {
            bizHashtable.put("flag", SettingsStore.getString2(context, "APPSERVER_DEFAULT_CONFIG"));
        } else if (requestType.equals("com.eliao.action.term_conf_goods_cfg")) {
            bizHashtable.put("flag", SettingsStore.getString2(context, "APPSERVER_GOODS_CONFIG_FLAG"));
        }
        // Hashtable enumeration order decides the key order in this string. The same string must
        // be both URL-encoded into biz and fed to the sign, so it is built once and reused.
        String bizJSON = toJsonString(bizHashtable);

        Hashtable<String, String> table = new Hashtable<String, String>();
        String sid = generateSessionId(context);
        String newKey = SettingsStore.getString2(context, "DfineNewKey");
        table.put("ver", "1.0");
        table.put("bid", bid);
        table.put("fid", fid);
        table.put("pid", sid);
        //encodeURIComponent
        table.put("biz", URLEncoder.encode(bizJSON));
        // The sign covers the unencoded bizJSON followed by DfineNewKey, while the table carries
        // the encoded form. For example, ver 1.0, bid B, fid F and pid P give
        // MD5("1.0BFP{...}key").
        String sign = Md5Util.encode("1.0" + bid + fid + sid + bizJSON + newKey);
        table.put("sign", sign);
        postInBackground(table, requestType, context);
    }

    //下载手机号码库
    public static void downloadPhoneQueryData(String fileName, boolean directOnly) {
        OutputStream fileOutputStream = null;
        int responseCode = -1;
        File tempFile = new File(KcCoreService.dataDirectory + "PhoneNumberQuery.tmp");
        File datFile = new File(KcCoreService.dataDirectory + "PhoneNumberQuery.dat");
        HttpURLConnection conn = null;
        int retry = 3;
        InputStream in = null;
        // retry is 3 on the first attempt, 2 on the second and 1 on the third. The finally block
        // decrements it after every attempt, even one that threw.
        while ((responseCode != 200) && (retry > 0)) {
            boolean useFirst = false;
            try {
                String proxyHost = Proxy.getDefaultHost();
                int proxyPort = Proxy.getDefaultPort();
                java.net.Proxy proxy = null;
                if (proxyHost != null) {
                    proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
                    useFirst = true;
                }
                URL url = new URL(fileName);
                // With directOnly set, or with no system proxy, every attempt connects directly.
                // Otherwise the second attempt takes one route and the first and third take the
                // other. For example, with proxySwapFlag false, attempt one uses the proxy,
                // attempt two goes direct and attempt three uses the proxy again.
                if ((directOnly) || (!useFirst)) {
                    conn = (HttpURLConnection) url.openConnection();
                } else if (AppConstants.proxySwapFlag) {
                    if (retry == 2) {
                        conn = (HttpURLConnection) url.openConnection(proxy);

                    } else {
                        conn = (HttpURLConnection) url.openConnection();
                    }
                } else if (retry == 2) {
                    conn = (HttpURLConnection) url.openConnection();
                } else {
                    conn = (HttpURLConnection) url.openConnection(proxy);
                }
                conn.setDoInput(true);
                conn.setConnectTimeout(30000);// ms
                conn.setReadTimeout(30000);// ms
                conn.setRequestProperty("Accept-Charset", "utf-8");
                responseCode = conn.getResponseCode();
                // getContentLength returns -1 when the server sends no length. The check below
                // accepts that case as complete.
                int fileSize = conn.getContentLength();

                // Flipped only after the second attempt has a response code. The next download,
                // which may be in downloadAlipayPlugin since the flag is shared, then starts on
                // the other route.
                if (retry == 2) {
                    AppConstants.proxySwapFlag = !AppConstants.proxySwapFlag;
                }
                int readFromNet = 0;
                if (responseCode == 200) {
                    in = conn.getInputStream();
                    // An existing temp file is reused. Opening the FileOutputStream truncates it,
                    // so leftover bytes from an earlier run do not stay in the result.
                    if (tempFile.exists()) {
                        System.out.println("exits");
                    } else {
                        new File(KcCoreService.dataDirectory).mkdirs();
                        tempFile.createNewFile();//创建文件
                    }
                    fileOutputStream = new FileOutputStream(tempFile);
                    int readBytes = 0;
                    byte[] buffer = new byte[4096];
                    while ((readBytes = in.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, readBytes);
                        readFromNet = readFromNet + readBytes;
                    }
                    // A short or long body sets responseCode to -1, which keeps the loop going for
                    // another attempt while retries remain. For example, 1,000 bytes read against
                    // a Content-Length of 2,048 leaves the .dat untouched and tries again.
                    if (fileSize < 0 || readFromNet == fileSize) {
                        tempFile.renameTo(datFile);
                    } else {
                        responseCode = -1;
                    }
                    fileOutputStream.flush();
                    in.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream and connection are closed and cleared on every pass so the next
                // attempt starts fresh. "success" only means closing the output stream did not
                // throw, not that the file was downloaded.
                retry = retry - 1;
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                    in = null;
                }
                if (conn != null) {
                    conn.disconnect();
                    conn = null;
                }
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                        fileOutputStream = null;
                    }
                    System.out.println("success");
                } catch (Exception e) {
                    System.out.println("fail");
                    e.printStackTrace();
                }
            }
        }
    }

    //异步任务执行URL请求
    private static void postInBackground(Hashtable postDataItems, String action, Context context) {
        // Each request gets its own thread, and nothing waits for it. ServerConfigTask receives
        // the action string, and the table is passed to it as is.
        ServerConfigTask task = new ServerConfigTask(context, action, postDataItems);
        new Thread(task).start();
    }

    //开启联系人备份的服务
    public static void startContactBackup(Context context) {
        // Handled by the auto_backup_conacts branch of onStart, which builds its own signed table
        // and ignores any other extras.
        Bundle bundle = new Bundle();
        bundle.putString("action", "com.kc.logic.auto_backup_conacts");
        Intent intent = new Intent(context, KcCoreService.class);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * noticeItems is cleared and DfineACTION_LOAD_NOTICE is broadcast before the query runs. If
     * the cursor is null, the method returns with the list empty and neither the show nor the
     * count broadcast is sent.
     */
    private static void loadNotices(Context context, Uri uri) {
        if (context == null) {
            return;
        }
        noticeItems.clear();
        Intent intent = new Intent();
        intent.setAction(SettingsStore.getString2(context, "DfineACTION_LOAD_NOTICE"));
        context.sendBroadcast(intent);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, "_id desc");
            if (cursor == null) {
                return;
            }
            Integer cursorCount = Integer.valueOf(cursor.getCount());
            cursor.moveToFirst();
            do {
                // This uses the same stop rule as loadCallLog: the loop ends when the position
                // reaches the count, which also covers an empty cursor.
                if (cursor.getPosition() == cursorCount.intValue()) {
                    break;
                }
                NoticeItem kcNoticeItem = new NoticeItem();
                kcNoticeItem.messageId = cursor.getString(cursor.getColumnIndex("messageid"));
                kcNoticeItem.noticeId = kcNoticeItem.messageId;
                kcNoticeItem.messageBody = cursor.getString(cursor.getColumnIndex("messagebody"));
                kcNoticeItem.messageType = cursor.getString(cursor.getColumnIndex("messagetype"));
                kcNoticeItem.buttonText = cursor.getString(cursor.getColumnIndex("messagebuttontext"));
                kcNoticeItem.link = cursor.getString(cursor.getColumnIndex("messagelink"));
                kcNoticeItem.linkType = cursor.getString(cursor.getColumnIndex("messagelinktype"));
                kcNoticeItem.title = cursor.getString(cursor.getColumnIndex("messagetitle"));
                noticeItems.add(kcNoticeItem);
                cursor.moveToNext();
                AppLog.info(TAG, "kcNoticeItem.messagetype = " + kcNoticeItem.messageType);
            }
            while (true);
        } catch (Exception ecd) {
            ecd.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Sorting a copy keeps noticeItems in provider order while sortedNotices takes
        // NoticeComparator order. Both lists end up holding the same item objects.
        ArrayList<NoticeItem> sortArray = new ArrayList<NoticeItem>();
        sortArray.addAll(noticeItems);
        Collections.sort(sortArray, new NoticeComparator());
        sortedNotices.clear();
        sortedNotices.addAll(sortArray);

        Intent intent1 = new Intent();
        intent1.setAction(SettingsStore.getString2(context, "DfineACTION_SHOW_NOTICE"));
        context.sendBroadcast(intent1);

        Intent intent2 = new Intent();
        intent2.setAction(SettingsStore.getString2(context, "DfineACTION_UPDATENOTICENUM"));
        context.sendBroadcast(intent2);
    }

    /**
     * Groups are matched on their first item's number, the same key findCallGroup uses. Provider
     * rows are deleted with a bound argument for every row whose callnumber equals the given
     * number.
     */
    public static void deleteCallLogByNumber(Context context, String number) {
        Uri uri = Uri.parse("content://" + SettingsStore.getString2(context, "DfineProjectAUTHORITY") + "/phonecallhistory");
        if (context == null) {
            return;
        }
        for (int i = 0; i < callLogGroups.size(); i++) {
            if (((CallLogGroup) callLogGroups.get(i)).first().callNumber.equals(number)) {
                callLogGroups.remove(i);
            }
        }
        context.getContentResolver().delete(uri, "callnumber=?", new String[]{number});
        Intent intent = new Intent();
        intent.setAction(SettingsStore.getString2(context, "DfineACTION_SHOW_CALLLOG"));
        context.sendBroadcast(intent);
    }

    //报错日志
    public static void reportLog(String detail, String category, Context context) {
        try {
            {
                // Sending is allowed only when the flag setting is "0". A nonzero size setting is
                // then a byte limit on detail. For example, size 2048 drops a 3,000-byte detail,
                // and size 0 means no limit. parseInt runs before the "0" test, so a non-numeric
                // size throws, the catch below takes it, and nothing is sent.
                String rule1 = SettingsStore.getString2(context, SettingsStore.reportConfigFlagKey);
                String rule2 = SettingsStore.getString2(context, SettingsStore.reportConfigSizeKey);
                if (rule1.equals("0")) {
                    if (detail.getBytes().length > Integer.parseInt(rule2) && !rule2.equals("0")) {
                        return;
                    }
                } else {
                    return;
                }
            }
            Hashtable table = new Hashtable();
            JsonResponse content = new JsonResponse();
            content.put("bid", SettingsStore.getString2(context, "DfineBrandid"));
            content.put("uid", SettingsStore.getString2(context, "PREFS_ID_OF_KC"));
            // src has the form brandid_v_pv_packageName, for example B_1.0_2_com.example.app, so
            // the server can tell builds apart.
            StringBuffer src = new StringBuffer().append(SettingsStore.getString2(context, "DfineBrandid"))
                    .append("_").append(SettingsStore.getString2(context, "DfineV"))
                    .append("_").append(SettingsStore.getString2(context, "DfinePv"))
                    .append("_").append(context.getPackageName());
            table.put("src", src.toString());
            table.put("category", category);
            table.put("content", content.toString());
            table.put("level", "info");
            table.put("summary", Build.VERSION.RELEASE);// android-version
            table.put("detail", detail);
            // The report is posted on a new thread by ServiceConfigReporter, and this method
            // returns at once.
            ServiceConfigReporter reporter = new ServiceConfigReporter(table, context);
            new Thread(reporter).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same three-attempt, proxy-alternation and length-check scheme as
     * downloadPhoneQueryData, with alipay_plugin.tmp renamed to alipay_plugin.apk on success. Both
     * methods share AppConstants.proxySwapFlag, so a run of one affects which route the other
     * tries first.
     */
    public static void downloadAlipayPlugin(String fileUrl, boolean directOnly) {
        OutputStream reportOutputStream = null;
        AppLog.info(TAG, "alpay_url=" + fileUrl);
        int responseCode = -1;
        HttpURLConnection conn = null;
        int retry = 3;
        InputStream in = null;
        File tempFile = new File(KcCoreService.dataDirectory + "alipay_plugin.tmp");
        File datFile = new File(KcCoreService.dataDirectory + "alipay_plugin.apk");
        while ((responseCode != 200) && (retry > 0)) {
            boolean useFirst = false;
            try {
                String proxyHost = Proxy.getDefaultHost();
                int proxyPort = Proxy.getDefaultPort();
                java.net.Proxy proxy = null;
                if (proxyHost != null) {
                    proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
                    useFirst = true;
                }
                URL url = new URL(fileUrl);
                if ((directOnly) || (!useFirst)) {
                    conn = (HttpURLConnection) url.openConnection();
                } else if (AppConstants.proxySwapFlag) {
                    if (retry == 2) {
                        conn = (HttpURLConnection) url.openConnection(proxy);

                    } else {
                        conn = (HttpURLConnection) url.openConnection();
                    }
                } else if (retry == 2) {
                    conn = (HttpURLConnection) url.openConnection();
                } else {
                    conn = (HttpURLConnection) url.openConnection(proxy);
                }
                conn.setDoInput(true);
                conn.setConnectTimeout(30000);// ms
                conn.setReadTimeout(30000);// ms
                conn.setRequestProperty("Accept-Charset", "utf-8");
                responseCode = conn.getResponseCode();
                // This is the Content-Length, -1 when unknown, and is compared with the bytes
                // actually read before the rename.
                int downloadFlag = conn.getContentLength();

                if (retry == 2) {
                    AppConstants.proxySwapFlag = !AppConstants.proxySwapFlag;
                }

                if (responseCode == 200) {
                    int count = 0;
                    in = conn.getInputStream();
                    if (tempFile.exists()) {
                        System.out.println("exits");
                    } else {
                        new File(KcCoreService.dataDirectory).mkdirs();
                        tempFile.createNewFile();//创建文件
                    }
                    reportOutputStream = new FileOutputStream(tempFile);
                    int readBytes = 0;
                    byte[] buffer = new byte[4096];
                    while ((readBytes = in.read(buffer)) != -1) {
                        reportOutputStream.write(buffer, 0, readBytes);
                        count = count + readBytes;
                    }
                    if (downloadFlag < 0 || count == downloadFlag) {
                        tempFile.renameTo(datFile);
                    } else {
                        responseCode = -1;
                    }
                    reportOutputStream.flush();
                    in.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                retry = retry - 1;
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                    in = null;
                }
                if (conn != null) {
                    conn.disconnect();
                    conn = null;
                }

                try {
                    if (reportOutputStream != null) {
                        reportOutputStream.close();
                        reportOutputStream = null;
                    }
                    System.out.println("success");
                } catch (Exception e) {
                    System.out.println("fail");
                    e.printStackTrace();
                }
            }
        }
    }

    //异步备份联系人
    private void postBackupRequest(Hashtable table) {
        // The contact backup request runs on its own thread, and the service instance is passed to
        // the task along with the table.
        new Thread(new ContactBackupTask(this, table)).start();
    }

    /**
     * The number is normalized first, then must be exactly 11 characters starting with 13, 14, 15
     * or 18. For example, "86-13800138000" becomes "13800138000" and returns true, while
     * "17012345678" returns false. Spaces are not removed, and a null input throws on startsWith.
     */
    public static boolean isMobileNumber(String phone) {
        phone = normalizePhoneNumber(phone);
        return ((phone.startsWith("18")) || (phone.startsWith("15")) || (phone.startsWith("13")) || (phone.startsWith("14"))) && (phone.length() == 11);
    }

    //获取注册的url,返回请求注册的时候返回的JSON
    public static JsonResponse requestRegister(Context context, String phone) {
        // The invite code is the stored "invited" value, falling back to DfineInvite. The sign is
        // MD5 of phone + DfineKey. IMSI and device id are appended without URL encoding.
        String signRequest = Md5Util.encode(phone + SettingsStore.getString2(context, "DfineKey"));

        String inviteCode = SettingsStore.getStringOrDefault(context, "invited", SettingsStore.getString2(context, "DfineInvite"));
        // ip地址
        String strUrl = ApiClient.getInstance(context).getServerUrl();
        String requestUrl = strUrl + "/mobile/register?phone=" + phone + "&invite=" + inviteCode + "&v=" + SettingsStore.getString2(context, "DfineV") + "&pv=" + SettingsStore.getString2(context, "DfinePv") +
                "&sign=" + signRequest + "&imsi=" + getImsi(context) +
                "&invitedway=" + SettingsStore.getString2(context, "invitedway") + "&invitedflag=" + SettingsStore.getString2(context, "invitedflag") +
                "&device_id=" + getDeviceId(context) +
                "&brandid=" + SettingsStore.getString2(context, "DfineBrandid");

        ApiClient.getInstance(context);
        return ApiClient.request(requestUrl, isWifiConnected(context));
    }

    public static String nullToEmpty(String string) {
        if ((string == null) || (string.length() <= 0)) {
            return "";
        }
        return string;
    }

    /**
     * Builds a flat JSON object of string values in Hashtable enumeration order. Values are placed
     * between quotes exactly as given, with no escaping. An empty table leaves the buffer null,
     * and the closing append throws a NullPointerException.
     */
    private static String toJsonString(Hashtable table) {
        Enumeration enumeration = table.keys();
        StringBuffer postContentTemp = null;
        while (enumeration.hasMoreElements()) {
            String key = ((String) enumeration.nextElement()).toString();
            if (postContentTemp == null) {
                postContentTemp = new StringBuffer();
                postContentTemp.append("{\"").append(key).append("\":\"").append((String) table.get(key)).append("\"");
            } else {
                postContentTemp.append(",\"").append(key).append("\":\"").append((String) table.get(key)).append("\"");
            }
        }
        postContentTemp.append("}");
        return postContentTemp.toString();
    }

    /**
     * The check_contacts branch of onStart copies these extras into the request table. kcid, pwd,
     * sign, type and the version fields are sent as given, and v, pv and brandid are overwritten
     * there with the same settings.
     */
    public static void startContactCheck(Context context) {
        String kcid = SettingsStore.getString2(context, "PREFS_ID_OF_KC");
        String password = Md5Util.encode(SettingsStore.getString2(context, "PREFS_PASSWORD_OF_KC"));
        String signRequest = Md5Util.encode(kcid + SettingsStore.getString2(context, "DfineKey"));
        Bundle bundle2 = new Bundle();
        bundle2.putString("action", "com.kc.logic.check_contacts");
        bundle2.putString("kcid", kcid);
        bundle2.putString("pwd", password);
        bundle2.putString("sign", signRequest);
        bundle2.putString("v", SettingsStore.getString2(context, "DfineV"));
        bundle2.putString("pv", SettingsStore.getString2(context, "DfinePv"));
        bundle2.putString("type", "4");
        bundle2.putString("brandid", SettingsStore.getString2(context, "DfineBrandid"));

        Intent intent3 = new Intent(context, KcCoreService.class);
        intent3.putExtras(bundle2);
        context.startService(intent3);
    }

    // 回传列表权限
    public static void reportListControl(String bid, String fid, Context context) {
        try {
            Hashtable<String, String> bizHashtable = new Hashtable<String, String>();
            bizHashtable.put("bid", SettingsStore.getString2(context, "DfineBrandid"));
            bizHashtable.put("uid", SettingsStore.getString2(context, "PREFS_ID_OF_KC"));
            bizHashtable.put("pv", SettingsStore.getString2(context, "DfinePv"));
            bizHashtable.put("v", SettingsStore.getString2(context, "DfineV"));
            bizHashtable.put("sipv", "2.1");

            String bizJSON = toJsonString(bizHashtable);

            Hashtable<String, String> table = new Hashtable<String, String>();
            String sid = generateSessionId(context);
            String newKey = SettingsStore.getString2(context, "DfineNewKey");
            table.put("ver", "1.0");
            table.put("bid", bid);
            table.put("fid", fid);
            table.put("pid", sid);
            //encodeURIComponent
            table.put("biz", URLEncoder.encode(bizJSON));
            String sign = Md5Util.encode("1.0" + "ompreportcontrol" + sid + bizJSON + newKey);
            table.put("sign", sign);

            postInBackground(table, "com.eliao.action.omg.reportlistcontral", context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the SIM line number in phoneNumber, which runJobs checks later, and returns true only
     * when isValidPhoneNumber accepts it. A null number makes isValidPhoneNumber throw, and a
     * SecurityException can come from getLine1Number; both are caught here and give false.
     */
    final boolean tryAutoRegisterPhone() {
        boolean taskState = false;
        try {
            TelephonyManager phoneManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            this.phoneNumber = phoneManager.getLine1Number();
            if (isValidPhoneNumber(this.phoneNumber)) {
                AppLog.info(TAG, "取到号码自动注册");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taskState;
    }

    //查询联系人的游标
    public static Cursor queryContactPhones(Context context) {
        Cursor cursor;
        if (sdkVersion >= 8) {
            Uri newPhoneUri = Uri.parse("content://com.android.contacts/data/phones");
            String projection[] = {"_id", "display_name", "data1", "sort_key", "contact_id", "photo_id"};
            cursor = context.getContentResolver().query(newPhoneUri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
        } else {
            Uri oldPhoneUri = Uri.parse("content://com.android.contacts/data/phones");
            String projection[] = {"_id", "display_name", "data1", "contact_id", "photo_id"};
            cursor = context.getContentResolver().query(oldPhoneUri, projection, null, null, " display_name COLLATE LOCALIZED asc");
        }
        return cursor;
    }

    /**
     * Each receiver is set to null after it is unregistered, so a second call skips it. These are
     * the three receivers registered in onCreate alongside succeedReceiver.
     */
    final void unregisterReceivers() {

        if (smsReceivedReceiver != null) {
            unregisterReceiver(smsReceivedReceiver);
            smsReceivedReceiver = null;
        }
        if (smsSentReceiver != null) {
            unregisterReceiver(smsSentReceiver);
            smsSentReceiver = null;
        }

        if (phoneRegisterReceiver != null) {
            unregisterReceiver(phoneRegisterReceiver);
            phoneRegisterReceiver = null;

        }
    }

    //判断是否是有效的手机号
    public static boolean isValidPhoneNumber(String phone) {
        boolean flag = true;
        String phoneNumber = phone;
        while (!(phoneNumber.startsWith("18")) && !(phoneNumber.startsWith("15")) && //
                !(phoneNumber.startsWith("13")) && !(phoneNumber.startsWith("14"))) {
            // A landline starting with 0 and at least 4 characters passes when its second digit
            // repeats the first, or when its length is 10 to 12. For example, "02112345678" (11
            // chars) passes and "0123" fails.
            if (phoneNumber.startsWith("0") && phoneNumber.length() >= 4) {
                if ((phoneNumber.charAt(1) != phoneNumber.charAt(0)) && (phoneNumber.length() < 10 || phoneNumber.length() > 12)) {
                    flag = false;
                }
                return flag;
            }
            if (phoneNumber.startsWith("+86")) {
                phoneNumber = phoneNumber.substring(3);
                continue;
            }
            if (phoneNumber.startsWith("+860")) {
                phoneNumber = phoneNumber.substring(4);
                continue;
            }
            if (!phoneNumber.startsWith("86") || phoneNumber.length() < 13) {
                return false;
            }
            phoneNumber = phoneNumber.substring(2);
        }
        if (phoneNumber.length() != 11) {
            flag = false;
        }
        return flag;
    }

    /**
     * A linear scan returns the first group whose first item's callNumber equals the argument, or
     * null when no group matches.
     */
    private static CallLogGroup findCallGroup(String kcCallNumber) {
        Iterator<CallLogGroup> it = callLogGroups.iterator();
        while (it.hasNext()) {
            CallLogGroup group = it.next();
            if ((group.first() != null) && group.first().callNumber.equals(kcCallNumber)) {
                return group;
            }
        }
        return null;
    }

    //刷新联系人
    public static void refreshContacts(Context mContext) {
        loadContactsInBackground(mContext);
        List cachedContacts = new ArrayList();
        cachedContacts.addAll(KcCoreService.contactGroups);
        ContactListUpdater sync = new ContactListUpdater(cachedContacts, mContext);
        new Thread(sync).start();
    }

    /**
     * 加载系统通话记录并保存
     */
    public static void importSystemCallLog(Context mContext) {
        long debugTime1 = System.currentTimeMillis();
        Uri uri = Uri.parse("content://" + SettingsStore.getString2(mContext, "DfineProjectAUTHORITY") + "/phonecallhistory");
        Cursor c = null;
        try {
            ContentResolver resolver = mContext.getContentResolver();
            // The sort argument carries "limit 50", so only the 50 newest system calls are read. A
            // null cursor throws on moveToFirst and is caught below.
            c = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date desc limit 50");
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String myName = c.getString(c.getColumnIndex("name"));//名称
                String myDate = c.getString(c.getColumnIndex("date"));//时间
                String myType = c.getString(c.getColumnIndex("type"));//类型
                String myNumber = c.getString(c.getColumnIndex("number"));//号码
                if (myNumber != null && myNumber.length() > 0) {
                    // After this replacement only digits remain, so the two replacements that
                    // follow change nothing. For example, "+86 138-0013-8000" becomes
                    // "8613800138000", with the 86 kept.
                    myNumber = myNumber.replaceAll("[^0-9]", "");
                    myNumber = myNumber.replaceAll("-", "");
                    myNumber = myNumber.replaceAll(" ", "");
                }
                // Numbers with fewer than 3 digits are skipped entirely: they are neither grouped
                // nor inserted.
                if ((myNumber != null) && (myNumber.length() >= 3)) {
                    CallLogItem newItem = new CallLogItem();
                    newItem.callNumber = myNumber;
                    if (((myName == null) || myName.equals("")) || myName.length() == 0) {
                        myName = myNumber;
                    }
                    newItem.callName = myName;
                    try {
                        newItem.callTimestamp = Long.valueOf(myDate);
                    } catch (Exception e) {/*Already set 0 */}
                    // the system log has the duration (seconds) but no cost
                    String myDuration = c.getString(c.getColumnIndex("duration"));
                    // The system call log's duration is copied into callLength, and callMoney is
                    // always "0" for imported rows.
                    newItem.callLength = myDuration == null ? "0" : myDuration;
                    newItem.callMoney = "0";
                    newItem.callType = myType;
                    CallLogGroup callGroup = findCallGroup(newItem.callNumber);
                    if (callGroup != null) {
                        callGroup.getItems().add(newItem);
                    } else {
                        CallLogGroup group = new CallLogGroup();
                        group.getItems().add(newItem);
                        callLogGroups.add(group);
                    }
                    ContentValues values = new ContentValues();
                    values.put("calltimestamp", Long.valueOf(newItem.callTimestamp));
                    values.put("callname", newItem.callName);
                    values.put("callnumber", newItem.callNumber);
                    values.put("calltimelength", newItem.callLength);
                    values.put("callmoney", newItem.callMoney);
                    values.put("calltype", newItem.callType);
                    values.put("calllocal", newItem.localName);
                    values.put("directCall", Integer.valueOf(newItem.directCall));
                    // Each imported call is written into the app's own phonecallhistory provider
                    // as well as the in-memory group, so loadCallLog can read it back later.
                    resolver.insert(uri, values);
                }
                c.moveToNext();
            }
            c.close();
            AppLog.info("KcCoreService", "--加载系统通话记录并保存用时--" + (System.currentTimeMillis() - debugTime1));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * 填充通话记录的归属地信息
     */
    public static void fillLocalNames(Context mContext) {
        // Only groups with a null or empty name get one, from PinyinUtil.convert on the first
        // item's number. Groups that already have a name keep it.
        for (int i = 0; i < callLogGroups.size(); i++) {
            if (((CallLogGroup) callLogGroups.get(i)).getName() == null || ((CallLogGroup) callLogGroups.get(i)).getName().length() == 0) {
                ((CallLogGroup) callLogGroups.get(i)).setName(PinyinUtil.convert(((CallLogGroup) callLogGroups.get(i)).first().callNumber));
                AppLog.info(TAG, i + ".callNumber=" + ((CallLogGroup) callLogGroups.get(i)).first().callNumber + "LocalName="
                        + ((CallLogGroup) callLogGroups.get(i)).getName());
            }
        }

        Intent intent = new Intent();
        intent.setAction(SettingsStore.getString2(mContext, "DfineACTION_SHOW_CALLLOG"));
        mContext.sendBroadcast(intent);
    }

    public static void clearCallLog(Context context) {
        // All in-memory groups are cleared and every provider row is deleted with no selection,
        // then DfineACTION_SHOW_CALLLOG is broadcast.
        Uri uri = Uri.parse("content://" + SettingsStore.getString2(context, "DfineProjectAUTHORITY") + "/phonecallhistory");
        if (context == null) {
            return;
        }
        callLogGroups.clear();
        context.getContentResolver().delete(uri, null, null);
        Intent intent = new Intent();
        intent.setAction(SettingsStore.getString2(context, "DfineACTION_SHOW_CALLLOG"));
        context.sendBroadcast(intent);
    }

    //判断是否有wifi当前的网络
    public static boolean isWifiConnected(Context context) {
        // Returns true only when there is an active network whose type name is exactly "WIFI". No
        // active network, or mobile data, gives false.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        if ((activeNetInfo == null) || (!"WIFI".equals(activeNetInfo.getTypeName()))) {
            return false;
        }
        return true;
    }

    //刷新联系人
    public static void refreshContactList(Context context) {
        String lastLetter;
        // A contact with one number takes its converted number as both localName and remark. With
        // several numbers, localNames is rebuilt with one converted value per number, and the
        // first becomes localName and remark. A contact with no numbers goes to the second branch,
        // and get(0) throws; the throw is caught, leaving localNames empty.
        for (int i = 0; i < contactGroups.size(); i++) {
            // fills the location of each number (not the index letter, which ContactLoadTask set)
            if (((ContactItem) contactGroups.get(i)).numbers.size() == 1) {
                ((ContactItem) contactGroups.get(i)).localName = PinyinUtil.convert(((ContactItem) contactGroups.get(i)).number);
                ((ContactItem) contactGroups.get(i)).remark = ((ContactItem) contactGroups.get(i)).localName;
            } else {
                try {
                    ((ContactItem) contactGroups.get(i)).localNames.clear();
                    for (int j = 0; j < ((ContactItem) contactGroups.get(i)).numbers.size(); j++) {
                        ((ContactItem) contactGroups.get(i)).localNames.add(PinyinUtil.convert(((String) ((ContactItem) contactGroups.get(i)).numbers.get(j)).toString()));
                    }
                    lastLetter = (String) ((ContactItem) contactGroups.get(i)).localNames.get(0);
                    ((ContactItem) contactGroups.get(i)).localName = lastLetter;
                    ((ContactItem) contactGroups.get(i)).remark = lastLetter;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The list-refresh action is sent once after all contacts are updated, not once per
        // contact.
        sendAction(context, SettingsStore.getString2(context, "DfineREFERSHLISTACTION"));
    }

    //获取SIM卡的IMSI
    public static String getImsi(Context context) {
        // Never returns null. When the subscriber id is unavailable or refused, the result is an
        // empty string, and callers such as getDeviceId rely on that to test length.
        TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
        String str = null;
        try {
            str = phoneManager.getSubscriberId();
        } catch (SecurityException e) {
            // not readable by normal apps since API 29
        }
        if (str == null) {
            str = "";
        }
        return str;
    }

    //异步下载ALIPAY的插件
    public static void startAlipayDownload(Context context) {
        // Handled by the alipaydown branch of onStart, which runs AlipayPluginDownloader on a new
        // thread.
        Intent intent = new Intent(context, KcCoreService.class);
        Bundle bundle2 = new Bundle();
        bundle2.putString("action", "com.kc.alipaydown");
        intent.putExtras(bundle2);
        context.startService(intent);
    }

    public static void recordInstall(Context context) {
        // The sign is MD5 of brandid + the raw device id + DfineKey, while device_id is sent
        // URL-encoded. getDeviceId is evaluated separately for the sign, the extra and the log
        // line.
        String signRequest = SettingsStore.getString2(context, "DfineBrandid");

        signRequest = Md5Util.encode(signRequest + getDeviceId(context) + SettingsStore.getString2(context, "DfineKey"));

        Bundle bundle2 = new Bundle();
        bundle2.putString("action", "com.kc.logic.recordinstall");
        bundle2.putString("brandid", SettingsStore.getString2(context, "DfineBrandid"));
        bundle2.putString("channel_id", SettingsStore.getString2(context, "DfineInvite"));
        bundle2.putString("device_id", URLEncoder.encode(getDeviceId(context)));
        bundle2.putString("v", SettingsStore.getString2(context, "DfineV"));
        bundle2.putString("uid", SettingsStore.getString2(context, "PREFS_ID_OF_KC"));
        bundle2.putString("pv", SettingsStore.getString2(context, "DfinePv"));
        bundle2.putString("sign", signRequest);
        AppLog.info(TAG, "getLocalMacAddress=" + getDeviceId(context));
        Intent intent = new Intent(context, KcCoreService.class);
        intent.putExtras(bundle2);
        context.startService(intent);
    }

    //生成一个随机的字符串
    public static String generateSessionId(Context context) {
        // The random part runs from 1000 to 10000 after rounding, so it has 4 or 5 digits. For
        // example, prefix PRE, time 1700000000000 and random 5234 give PRE17000000000005234.
        long randomNum = Math.round(Math.random() * 9000.0D + 1000.0D);
        StringBuilder userName = new StringBuilder(SettingsStore.getString2(context, "DfineAUTOREGMARK")).append(System.currentTimeMillis()).append(randomNum);
        return userName.toString();
    }

    //自动注册新的用户
    public static void startAutoRegister(Context context) {
        // Handled by the autoregister branch of onStart.
        Bundle bundle2 = new Bundle();
        bundle2.putString("action", "com.kc.logic.autoregister");
        Intent intent3 = new Intent(context, KcCoreService.class);
        intent3.putExtras(bundle2);
        context.startService(intent3);
    }


    //注册只接收本应用广播的接收器 (API 33 起必须指明是否导出)
    public static Intent registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return context.registerReceiver(receiver, filter);
    }

    //通讯录变化时重新加载联系人
    static void onContactsChanged(KcCoreService service) {
        // Contact changes reload only while no load has started, because reloadContacts checks
        // contactLoadStarted.
        reloadContacts(service);
    }

    //推送文本: null 变为 "", 转义的换行还原
    public static String convertText(String text) {
        if (text == null) {
            return "";
        }
        // For example, the text a\nb with a literal backslash becomes two lines, a and b.
        return text.replace("\\n", "\n");
    }

    //号码能否注册/接收邀请: 有效的手机号码
    public static boolean isRegisteredNumber(String phone) {
        // Everything except digits and "+" is removed before the mobile check. For example, "138
        // 0013 8000" becomes "13800138000" and returns true, and null returns false.
        if (phone == null) {
            return false;
        }
        return isMobileNumber(phone.replaceAll("[^0-9+]", ""));
    }

    //异步加载联系人
    static void loadContactsAsync(Context context) {
        // The flag is set before the thread starts, so a reloadContacts call that arrives during
        // the load does not start a second one.
        contactLoadStarted = true;
        ContactLoadTask task = new ContactLoadTask(context);
        new Thread(task).start();
    }

    //在后台线程中加载本地数据
    private static void loadContactsInBackground(Context mContext) {
        Runnable runnableWriteData = new LocalDataLoadTask(mContext);
        new Thread(runnableWriteData).start();
    }

    private static String getDeviceId(Context mContext) {
        String id = "";
        // The Wi-Fi MAC address is preferred unless it is empty or the fixed 02:00:00:00:00:00
        // value that recent Android versions report to apps. The IMSI comes next, then ANDROID_ID,
        // so the result is empty only when all three are empty.
        WifiManager wifi = (WifiManager) mContext.getSystemService(WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        AppLog.info(TAG, "info=" + info + "info.getMacAddree=" + info.getMacAddress());

        if (info.getMacAddress() != null && info.getMacAddress().length() > 0 && !"02:00:00:00:00:00".equals(info.getMacAddress())) {
            id = info.getMacAddress();
        } else {
            AppLog.info(TAG, "info=" + info + "getIMSI(context)=" + getImsi(mContext));
            id = getImsi(mContext);
        }
        if (id.length() == 0) {
            id = nullToEmpty(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        }

        return id;
    }

    public final String getLogFilePath() {
        String strText = "";
        // The data directory is created if missing, and the file brandid_1.txt is created in it.
        // For example, brand B gives dataDirectory + "B_1.txt". The path is returned even when
        // creating the file fails.
        File file = new File(dataDirectory);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception ex) {
            }
        }
        strText = KcCoreService.dataDirectory + SettingsStore.getString2(appContext, "DfineBrandid") + "_" + 1 + ".txt";
        File file2 = new File(strText);
        try {
            file2.createNewFile();//创建文件
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strText;
    }

    /**
     * Starts the background jobs when the phone number is known.
     */
    public final void runJobs() {

        // SplashJobTask starts only when phoneNumber is non-empty, for example after
        // tryAutoRegisterPhone has stored a number. Otherwise nothing runs.
        AppLog.info(TAG, "Entering SplashActivity.DoJobs()...");
        if (this.phoneNumber != null && !"".equals(this.phoneNumber)) {
            Runnable runnableDoJobs = new SplashJobTask(this);
            Thread thread = new Thread(runnableDoJobs);
            thread.start();
        }
    }

    /**
     * Every binding receives the same ServiceBinder instance.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        AppLog.info(TAG, "onBind()");
        return binder;
    }

    /**
     * Receivers are registered through registerAppReceiver, so on API 33 and later they are not
     * exported. The contacts observer watches descendant URIs too, so changes under
     * Contacts.CONTENT_URI reach it.
     */
    @Override
    public void onCreate() {
        AppLog.info(TAG, "onCreate()... this.toString() = " + this.toString());
        IntentFilter localIntentFilter2 = new IntentFilter();
        localIntentFilter2.addAction("com.kc.succeed_register");
        // the login/register screens and KC2011 announce a login under this action
        localIntentFilter2.addAction("com.yksd.succeed_register");
        registerAppReceiver(this, succeedReceiver, localIntentFilter2);

        //注册接收短信的广播
        registerAppReceiver(this, smsSentReceiver, new IntentFilter("com.kc_call_sms_sent"));
        registerAppReceiver(this, smsReceivedReceiver, new IntentFilter("com.kc_sangcall_sms_isreceivedsmsreceiver"));

        registerAppReceiver(this, phoneRegisterReceiver, new IntentFilter("com.kc_sangcall_phone_number_register"));
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, this.contactObserver);
    }

    /**
     * succeedReceiver is unregistered here directly, and unregisterReceivers handles the other
     * three. The contacts observer is then removed.
     */
    @Override
    public void onDestroy() {
        AppLog.info(TAG, "onDestroy()");

        super.onDestroy();
        if (succeedReceiver != null) {
            unregisterReceiver(succeedReceiver);
            succeedReceiver = null;
        }
        unregisterReceivers();
        getContentResolver().unregisterContentObserver(this.contactObserver);
    }

    @Override
    public void onRebind(Intent arg0) {
        AppLog.info(TAG, "onRebind()");
        super.onRebind(arg0);
    }

    /**
     * The default onStartCommand calls this method. Each start reads one "action" extra and
     * dispatches on it. A null intent or missing extras throws inside the try and is only printed.
     */
    @Override
    //处理各种操作
    public void onStart(Intent intent, int startId) {
        AppLog.info(TAG, "onStart()..." + startId + "this.toString() = " + this.toString());
        super.onStart(intent, startId);
        try {
            Hashtable postDataItems = new Hashtable();
            Bundle extraBundle = intent.getExtras();
            String command = extraBundle.getString("action");


            Iterator iterator = extraBundle.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                AppLog.info(TAG, key + ":" + extraBundle.getString(key));
                // only String extras are request parameters (Hashtable takes no null)
                if (!key.equals("action") && extraBundle.getString(key) != null) {
                    postDataItems.put(key, extraBundle.getString(key));
                }
            }
            // These are put after the extras are copied, so they replace any same-named extras.
            postDataItems.put("v", SettingsStore.getString2(appContext, "DfineV"));
            postDataItems.put("pv", SettingsStore.getString2(appContext, "DfinePv"));
            postDataItems.put("brandid", SettingsStore.getString2(appContext, "DfineBrandid"));
            //设置超时的时间
            HttpPoster.timeout = 10000;
            // Actions are matched with endsWith, so a prefixed action string matches too. The
            // first matching branch wins, and an action with no match does nothing.
            if (command.endsWith("com.kc.logic.register")) {
                UrlRequestThread task = new UrlRequestThread(this, postDataItems, "/mobile/register", "com.kc.logic.register");
                task.start();
            } else if (command.endsWith("com.kc.logic.login")) {
                UrlRequestThread task = new UrlRequestThread(this, postDataItems, "/mobile/login", "com.kc.logic.login");
                task.start();
            } else if (command.endsWith("com.kc.logic.search_balance")) {
                UrlRequestThread task = new UrlRequestThread(this, postDataItems, "/mobile/search_balance",
                        "com.kc.logic.search_balance");
                task.start();
            } else if (command.endsWith("com.kc.logic.findpassword")) {
                UrlRequestThread task = new UrlRequestThread(this, postDataItems, "/mobile/find_password",
                        "com.kc.logic.findpassword");
                task.start();
            } else if (command.endsWith("com.kc.logic.updatepwd")) {
                UrlRequestThread task = new UrlRequestThread(this, postDataItems, "/mobile/change_password",
                        "com.kc.logic.updatepwd");
                task.start();
            } else if (command.endsWith("com.kc.logic.change_phone")) {
                UrlRequestThread task = new UrlRequestThread(this, postDataItems, "/mobile/change_phone",
                        "com.kc.logic.change_phone");
                task.start();
            } else if (command.endsWith("com.kc.logic.bind_new_phone")) {
                UrlRequestThread task = new UrlRequestThread(this, postDataItems, "/mobile/bind_new_phone",
                        "com.kc.logic.bind_new_phone");
                task.start();
            } else if (command.endsWith("com.kc.logic.openservice")) {

                UrlRequestThread task = new UrlRequestThread(this, postDataItems, "/mobile/shownumber",
                        "com.kc.logic.openservice");
                task.start();
            }
            //备份联系人
            else if (command.endsWith("com.kc.logic.auto_backup_conacts")) {
                // Builds its own table instead of using the extras. The sign is MD5(kcid + md5
                // password + timestamp + DfineKey). cps_number is the contact count stored by
                // reloadContacts.
                String kcid = SettingsStore.getString2(appContext, "PREFS_ID_OF_KC");
                String password = Md5Util.encode(SettingsStore.getString2(appContext, "PREFS_PASSWORD_OF_KC"));
                Long nowTime = System.currentTimeMillis();
                String signRequest = Md5Util.encode(kcid + password + nowTime.toString() + SettingsStore.getString2(appContext, "DfineKey"));
                Hashtable backupPostData = new Hashtable();
                backupPostData.put("type", "ajson");
                backupPostData.put("kcid", kcid);
                backupPostData.put("md5psw", password);
                backupPostData.put("cps_number", SettingsStore.getInt2(appContext, "ContactLocalNum") + "");
                backupPostData.put("timestamp", nowTime.toString());
                backupPostData.put("sign", signRequest);
                backupPostData.put("v", SettingsStore.getString2(appContext, "DfineV"));
                backupPostData.put("pv", SettingsStore.getString2(appContext, "DfinePv"));
                backupPostData.put("brandid", SettingsStore.getString2(appContext, "DfineBrandid"));

                postBackupRequest(backupPostData);

            } else if (command.endsWith("com.kc.logic.backup_conacts")) {
                // The extras are forwarded as the backup request without any added sign.
                postBackupRequest(postDataItems);

            } else if (command.endsWith("com.kc.logic.check_contacts")) {
                ContactCheckTask task = new ContactCheckTask(this, postDataItems);
                new Thread(task).start();
            } else if (command.endsWith("com.kc.logic.renew_contacts")) {
                ContactRenewTask task = new ContactRenewTask(this, postDataItems);
                new Thread(task).start();

            } else if (command.endsWith("com.kc.logic.sysmsg")) {
                UrlRequestThread task = new UrlRequestThread(this, postDataItems, "/sysmsg/", "com.kc.logic.sysmsg");
                task.start();

            } else if (command.endsWith("com.kc.logic.call")) {

                // Calls get 35 s, longer than the 10 s default set above.
                HttpPoster.timeout = 35000;

                UrlRequestThread task = new UrlRequestThread(this, postDataItems, "/mobile/call", "com.kc.logic.call");
                task.start();

            } else if (command.endsWith("com.kc.logic.recharge")) {
                //http 超时时间
                HttpPoster.timeout = 30000;
                UrlRequestThread task = new UrlRequestThread(this, postDataItems, "/mobile/charge", "com.kc.logic.recharge");
                task.start();

            } else if (command.endsWith("com.kc.logic.rechargealipay")) {
                UrlRequestThread task = new UrlRequestThread(this, postDataItems, "/mobile/charge", "com.kc.logic.rechargealipay");
                task.start();

            } else if (command.endsWith("com.kc.logic.rechargeonline") || command.endsWith("com.kc.logic.rechargeonline_creditcard")) {
                // Both online-recharge actions use the same endpoint. The matched command itself
                // is passed as the result action, so listeners can tell them apart.
                UrlRequestThread task = new UrlRequestThread(this, postDataItems, "/mobile/charge", command);
                task.start();

            } else if (command.endsWith("com.kc.logic.traceorder")) {
                UrlRequestThread task = new UrlRequestThread(this, postDataItems, "/mobile/traceorder", "com.kc.logic.traceorder");
                task.start();
                AppLog.info(TAG, "KC_ACTION_TRACEORDER is here");

            } else if (command.endsWith("com.kc.logic.rechargetenpay")) {
                UrlRequestThread task = new UrlRequestThread(this, postDataItems, "/mobile/charge", "com.kc.logic.rechargetenpay");
                task.start();

            } else if (command.endsWith("com.kc.logic.sign_in")) {
                UrlRequestThread task = new UrlRequestThread(this, postDataItems, "/mobile/sign_in", "com.kc.logic.sign_in");
                task.start();

            } else if (command.endsWith("com.kc.logic.sign_in_front")) {
                UrlRequestThread task = new UrlRequestThread(this, postDataItems, "/mobile/sign_in_info", "com.kc.logic.sign_in_front");
                task.start();

            } else if (command.endsWith("com.kc.logic.loadcalllog")) {
                Context context = appContext;
                try {
                    // When LoadedSysCallLog is true, CallLogLoadThread runs; otherwise
                    // SysCallLogLoadThread runs.
                    if (SettingsStore.getBoolean2(context, "LoadedSysCallLog", false)) {
                        CallLogLoadThread clt = new CallLogLoadThread(context);
                        clt.start();
                    } else {
                        SysCallLogLoadThread kcsclt = new SysCallLogLoadThread(context);
                        kcsclt.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (command.endsWith("com.kc.logic.recordinstall")) {
                InstallRecorder record = new InstallRecorder(this, postDataItems);
                new Thread(record).start();
            } else if (command.endsWith("com.kc.logic.loadnotice")) {
                // Notices are loaded on the thread that called onStart, not on a worker thread.
                Uri uri = Uri.parse("content://" + SettingsStore.getString2(appContext, "DfineProjectAUTHORITY") + "/notice");
                loadNotices(appContext, uri);

            } else if (command.endsWith("com.kc.logic.feedback")) {
                PushFeedbackTask task = new PushFeedbackTask(this, postDataItems);
                new Thread(task).start();

            } else if (command.endsWith("com.kc.logic.countaction")) {
                ActionStatisticsTask task = new ActionStatisticsTask(this);
                new Thread(task).start();

            } else if (command.endsWith("com.kc.logic.autoregister")) {
                // Network codes 1, 2, 3 and 0 map to wifi, 3g, gprs and no_net. Any other code
                // leaves networkType unchanged. The register day defaults to today's date in
                // yyyy-MM-dd, and a saved register_on_sid is reused as the session id.
                this.apnHelper = new ApnUtil();
                AppConstants.deviceModel = Build.MODEL;
                AppConstants.osRelease = Build.VERSION.RELEASE;
                int net = NetUtil.getNetworkType(appContext);
                if (net == 1) {
                    this.networkType = "wifi";
                } else if (net == 2) {
                    this.networkType = "3g";
                } else if (net == 3) {
                    this.networkType = "gprs";
                } else if (net == 0) {
                    this.networkType = "no_net";
                }
                this.registerDay = SettingsStore.getString2(appContext, "register_on_which_day");
                if (this.registerDay.length() == 0) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = new Date();
                    this.registerDay = format.format(date);
                }
                this.registerTimes = SettingsStore.getInt2(appContext, "register_times");
                this.registerSid = SettingsStore.getString2(appContext, "register_on_sid");
                if ((this.registerSid == null) || (this.registerSid.length() <= 0)) {
                    this.sessionId = generateSessionId(appContext);
                    this.registerSid = this.sessionId;
                } else
                    this.sessionId = this.registerSid;
                // The observer thread starts only while threadStarted is false. This branch never
                // sets the flag itself.
                if (!this.threadStarted) {
                    this.backgroundThread = new ObserverStarterThread(this, (byte) 0);
                    this.backgroundThread.start();
                    AppLog.info(TAG, "后台线程结束");
                }
            } else if (command.endsWith("com.kc.alipaydown")) {
                Context context = appContext;
                new Thread(new AlipayPluginDownloader(this, context)).start();
            } else if (command.endsWith("com.kc.getnews")) {
                NewsFetchTask ft = new NewsFetchTask(this, postDataItems);
                new Thread(ft).start();
            } else if (command.endsWith("com.kc.register.card")) {
                UrlRequestThread task = new UrlRequestThread(this, postDataItems, "/mobile/card_reg", "com.kc.register.card");
                task.start();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs, then defers to the default, which calls onStart with the same intent and startId.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.info(TAG, "onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Only logs and returns the default result.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        AppLog.info(TAG, "onUnbind()");
        return super.onUnbind(intent);
    }

}
