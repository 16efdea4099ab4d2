package com.brasanix.base;

import com.brasanix.util.json.ActionList;
import com.brasanix.util.json.EventException;
import com.brasanix.util.json.JsonResponse;

import java.util.ArrayList;
import java.util.List;

public final class AppConstants {

    public static String addContactText = "添加联系人";
    public static String addToExistingContactText = "添加到已有联系人";
    public static List selContactList = new ArrayList();
    public static boolean isContactSelected = false;
    public static String msgIdKey = "msg_id";
    public static String displayTypeKey = "display_type";
    public static String titleKey = "title";
    public static String contentKey = "content";
    public static String buttonTextKey = "button_text";
    public static String redirectTypeKey = "redirect_type";
    public static String redirectTargetKey = "redirect_target";
    public static ActionList messageRecords = new ActionList();
    public static ActionList noticeRecords = new ActionList();
    public static String serverHost = "203.0.113.10";
    public static int serverPort = 8098;
    public static String currentText = "";
    public static String lastText = "";
    public static String isReadSysMsgIdKey = "ISREADSYSMSGID";
    public static ArrayList pendingList = new ArrayList();
    public static String backupContactsKey = "BACKUP_CONTACTS";
    public static String userDialSettingKey = "UserDialSettingValue";
    public static List sharedList = new ArrayList();
    public static List cachedList = new ArrayList();
    public static String currentValue = "";
    public static String lastValue = "";
    public static String pendingValue = "";
    public static String defaultValue = "";
    public static String savedValue = "";
    public static int currentIndex = 0;
    public static String cachedValue = "";
    public static String extraValue = "";
    public static String localValue = "";
    public static String remoteValue = "";
    public static String tempValue = "";
    public static String baseValue = "";
    public static String mainValue = "";
    public static String backupValue = "";
    public static String sharedValue = "";
    public static String globalValue = "";
    public static String noteValue = "";
    public static int currentCount = 0;
    public static ActionList statRecords = new ActionList();
    public static List extraList = new ArrayList();
    public static List tempList = new ArrayList();
    public static String currentInfo = "";
    public static String lastInfo = "";
    public static String pendingInfo = "";
    public static String antoTag = "anto";
    public static int lastIndex = 0;
    public static String defaultFlag = "1";
    public static boolean isEnabled = true;
    public static boolean isVisible = true;
    public static boolean isLoaded = false;
    public static boolean isChanged = false;
    public static int defaultMode = 2;
    public static String modeText = "";
    public static int defaultSize = 18;
    public static boolean isRunning = false;
    public static boolean isPending = false;
    public static String statusText = "";
    public static int selectedIndex = -1;
    public static String currentName = "";
    public static String lastName = "";
    public static String defaultAnswer = "yes";
    public static String currentCode = "";
    public static String lastCode = "";
    public static String pendingCode = "";
    public static String currentPath = "";
    public static String lastPath = "";
    public static String pendingPath = "";
    public static String favourableInfoPrefsKey = "PREFS_FAVOURABLE_INFO";
    public static String payInfoPrefsKey = "PREFS_PAY_INFO";

    // config.properties needshownotice: "no" 不显示系统公告
    public static String needShowNotice = "yes";
    // 待上传的操作统计 {"A":code,"T":time} 列表
    public static ActionList pendingStats = statRecords;
    // 直拨 SIP 端口列表 (服务器配置)
    public static Object sipPortJsonArr = null;
    // 下载时交替使用代理/直连
    public static boolean proxySwapFlag = false;
    public static String deviceModel = "";
    public static String osRelease = "";
    // 注册成功/赠送话费提示
    public static String promptText = "";
    // 拨号盘预填号码
    public static String presetDialNumber = "";
    // 拨号盘搜索结果
    public static List dialSearchResults = new ArrayList();
    // 联系人搜索结果
    public static List contactSearchResults = new ArrayList();
    // 呼叫来源统计码 (1026 拨号盘, 1027 通话记录, 1028 联系人)
    public static int callSourceCode = 0;
    // 充值统计信息
    public static String statInfo = "";

    public static void recordStat(int flag, long value) {
        try {
            JsonResponse mtmsg = new JsonResponse();
            mtmsg.put("A", flag);
            mtmsg.put("T", value);
            pendingStats.add(mtmsg);
        } catch (EventException e) {
            e.printStackTrace();
        }
    }
}
