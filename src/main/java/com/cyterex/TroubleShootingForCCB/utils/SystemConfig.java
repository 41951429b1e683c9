/*
 * Persists settings and user data as key-value pairs through Android SharedPreferences, mostly in
 * the private file named by PREFS_NAME. Project code, project name, time order and sort order
 * append "_" plus the saved user id to their key. Page size, message and work-state settings live
 * in a separate file named PREFS_NAME plus a user id or type string. Every write uses commit,
 * which writes synchronously and returns a success flag that is dropped here. Each read falls back
 * to a fixed default when the key is absent.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SystemConfig {

    /**
     * This is the base file name; the per-user and per-type files add a suffix to it. For example,
     * "sys_config" with user id "42" becomes "sys_config42".
     */
    public final static String PREFS_NAME = "sys_config";
    public final static String LOGIN_NAME = "loginName";
    public final static String USER_PWD = "password";
    /**
     * Same string as data_id below, so saveUserId/readUserId and save/read with data_id all touch
     * one entry.
     */
    public final static String USER_ID = "data_id";
    public final static String USER_NAME = "userName";
    public final static String ROLE_ID = "roleId";
    public final static String USER_LEVEL = "userLevel";
    public final static String USER_ORG_ID = "userOrgId";
    public final static String MY_APPLY = "my_apply";// 是全部告警信息还是我的
    public final static String PROJECT_CODE = "projectCode";
    public final static String PROJECT_NAME = "projectName"; // 项目名称
    public static final String FLAG_SIGN = "flagSign";//标识存入了哪个项目

    public final static String DEFALU_PAGE_SIZE = "defaluPageSize"; // 设置默认每页加载多少条数据
    public final static String DEFALU_PERIOD = "period"; // 设置默认时间排序
    public final static String SORT_ORDER = "sortOrder"; // 设置默认排序
    public final static String IS_MESSAGE = "isMessage"; // 设置是否打开消息通知（默认1）
    public final static String USER_MOBILE = "userMobile"; // 用户绑定的手机号码

    public final static String AD_PHOTO = "adPhoto"; // 轮播图片的路径

    public final static String WORK_STATUS = "workStatus";// 接单状态

    public final static String WORK_STATE = "work_state";// 上下工状态


    /**
     * 以下为常用字段
     * *
     */
    public static final String sessionId = "login_sessionId"; // 生成的唯一id
    public static final String data_name = "data_name";
    public static final String data_sex = "data_sex";
    public static final String data_deptId = "data_deptId";
    public static final String data_deptName = "data_deptName";
    public static final String data_address = "data_address";
    public static final String data_picturePath = "data_picturePath";
    public static final String data_memo = "data_memo";
    public static final String data_engineerTotalScore = "data_engineerTotalScore"; // 学分
    public static final String data_warnUserTotalScore = "data_warnUserTotalScore"; // 被扣学分
    public static final String data_mobile = "data_mobile";
    public static final String data_showorder = "data_showorder";
    public static final String data_id = "data_id";
    public static final String data_roleType = "data_roleType";
    public static final String data_loginName = "data_loginName";
    public static final String data_roleDesc = "data_roleDesc";
    public static final String data_status = "data_status"; // 用户状态是否正常
    public static final String data_isadmin = "data_isadmin";
    public static final String data_systemcode = "data_systemcode";
    public static final String data_processid = "data_processid";
    public static final String data_processname = "data_processname";
    public static final String data_processId = "data_processId";
    public static final String data_firstactivityid = "data_firstactivityid";
    public static final String data_version = "data_version";
    public static final String data_userType = "data_userType";
    public static final String data_state = "data_state";
    public static final String data_mome = "data_mome";
    public static final String data_maintainArea = "data_maintainArea";

    /**
     * Same key string as data_processid, so both constants read and write one entry.
     */
    public static final String tag_type = "data_processid";

    public static void deleteAllConfig(Context context) {

        // Clears only the main file; files named PREFS_NAME plus a suffix keep their page size,
        // message and work-state values.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();

    }

    // 保存手机号
    public static void saveUserMobile(Context context, String userName) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_MOBILE, userName);
        editor.commit();
    }

    // 读取手机号
    public static String readUserMobile(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        String result = settings.getString(USER_MOBILE, "");

        return result;

    }

    // 保存项目名称
    public static void saveProjectName(Context context, String projectCode) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The key depends on the user id saved at call time; user "42" writes "projectName_42".
        // After a different user id is saved, reads look up that user's entry instead.
        editor.putString(PROJECT_NAME + "_" + SystemConfig.readUserId(context), projectCode);
        editor.commit();
    }

    // 读取项目名称
    public static String readProjectName(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        String result = settings.getString(PROJECT_NAME + "_" + SystemConfig.readUserId(context), "");

        return result;

    }


    public static boolean readMyApply(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Returns the stored flag, or true when none has been saved.
        Boolean result = settings.getBoolean(MY_APPLY, true);
        boolean isMy = false;
        if (result != null) {
            isMy = result.booleanValue();
        }
        return isMy;

    }

    public static void saveMyApply(Context context, boolean isMyApply) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(MY_APPLY, isMyApply);
        editor.commit();
    }

    // 保存标识
    public static void saveFlagSign(Context context, String projectCode) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(FLAG_SIGN, projectCode);
        editor.commit();
    }

    // 读取标识
    public static String readFlagSign(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        String result = settings.getString(FLAG_SIGN, "");

        return result;

    }

    // 保存项目编号
    public static void saveProjectCode(Context context, String projectCode) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Per-user key built the same way as the project name key, for example "projectCode_42".
        editor.putString(PROJECT_CODE + "_" + SystemConfig.readUserId(context), projectCode);
        editor.commit();
    }

    // 读取项目编号
    public static String readProjectCode(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        String result = settings.getString(PROJECT_CODE + "_" + SystemConfig.readUserId(context), "");

        return result;

    }

    // 保存机构编号
    public static void saveUserOrgId(Context context, String userOrgId) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_ORG_ID, userOrgId);
        editor.commit();
    }

    // 读取机构编号
    public static String readUserOrgId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        String result = settings.getString(USER_ORG_ID, "");

        return result;

    }

    // 保存用户名
    public static void saveUserName(Context context, String userName) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_NAME, userName);
        editor.commit();
    }

    // 读取用户名
    public static String readUserName(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        String result = settings.getString(USER_NAME, "");

        return result;

    }

    // 保存登录名
    public static void saveLoginName(Context context, String userPwd) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The argument is stored under LOGIN_NAME and read back by readLoginName.
        editor.putString(LOGIN_NAME, userPwd);
        editor.commit();
    }

    // 读取登录名
    public static String readLoginName(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        String result = settings.getString(LOGIN_NAME, "");

        return result;

    }

    // 保存密码
    public static void saveUserPwd(Context context, String userPwd) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_PWD, userPwd);
        editor.commit();
    }

    // 读取密码
    public static String readUserPwd(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        String result = settings.getString(USER_PWD, "");

        return result;

    }

    /**
     * Generic string write. Together with read, it serves keys such as sessionId and the data_
     * constants.
     */
    public static void save(Context context, String name, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(name, value);
        editor.commit();

    }

    /**
     * Integers share the file with strings. Reading a key through a getter of the other type makes
     * SharedPreferences throw ClassCastException.
     */
    public static void saveInt(Context context, String name, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(name, value);
        editor.commit();

    }

    public static void saveBoolean(Context context, String name, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(name, value);
        editor.commit();

    }

    public static String read(Context context, String name) {

        // Unlike the other readers, this one returns an empty string for a null context or key
        // instead of passing them to SharedPreferences.
        if (context == null) {
            return "";
        }

        if (name == null) {
            return "";
        }

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        String result = settings.getString(name, "");

        return result;

    }

    public static int readInt(Context context, String name) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Returns 0 when the key is absent.
        int result = settings.getInt(name, 0);

        return result;

    }

    public static Boolean readBoolean(Context context, String name) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // The primitive from getBoolean, false when absent, is boxed into the returned Boolean.
        Boolean result = settings.getBoolean(name, false);

        return result;

    }

    // 保存用户ID
    public static void saveUserId(Context context, String userName) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_ID, userName);
        editor.commit();
    }

    // 读取用户ID
    public static String readUserId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Supplies the "_" suffix used by the per-user keys, and returns an empty string until a
        // user id has been saved.
        String result = settings.getString(USER_ID, "");

        return result;

    }

    // 保存角色编号
    public static void saveRoleId(Context context, String userName) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(ROLE_ID, userName);
        editor.commit();
    }

    // 读取角色编号
    public static String readRoleId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        String result = settings.getString(ROLE_ID, "");

        return result;

    }

    // 保存用户级别
    public static void saveUserLevel(Context context, String userLevel) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_LEVEL, userLevel);
        editor.commit();
    }

    // 读取用户级别
    public static String readUserLevel(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        String result = settings.getString(USER_LEVEL, "");

        return result;

    }

    // 保存默认页
    public static void saveDefaluPageSize(Context context, String userLevel,
                                          String USER_ID) {
        // Page size goes into a separate file named PREFS_NAME plus the given user id, not under a
        // suffixed key. The second argument is the value stored.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME
                + USER_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(DEFALU_PAGE_SIZE, userLevel);
        editor.commit();
    }

    public static void saveTimeOrder(Context context, int period) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Per-user int key, for example "period_42" for user "42".
        editor.putInt(DEFALU_PERIOD + "_" + SystemConfig.readUserId(context), period);
        editor.commit();
    }

    public static int readTimeOrder(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Defaults to 2 when this user has saved no time order.
        int result = settings.getInt(DEFALU_PERIOD + "_" + SystemConfig.readUserId(context), 2);
        return result;

    }

    public static void saveApplySort(Context context, int sort) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(SORT_ORDER + "_" + SystemConfig.readUserId(context), sort);
        editor.commit();
    }

    public static int readApplySort(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Defaults to 1 when this user has saved no sort order.
        int result = settings.getInt(SORT_ORDER + "_" + SystemConfig.readUserId(context), 1);
        return result;

    }

    // 读取默认页
    public static String readDefaluPageSize(Context context, String USER_ID) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME
                + USER_ID, Context.MODE_PRIVATE);
        // Page size is kept as a string and defaults to "15" when this user's file has none.
        String result = settings.getString(DEFALU_PAGE_SIZE, "15");

        return result;

    }

    public static String readDefaluPageSize(Context context) {

        // Picks the file from the currently saved user id, so it finds values written by
        // saveDefaluPageSize with that same id.
        return readDefaluPageSize(context, readUserId(context));

    }

    // 保存是否打开消息通知
    public static void saveIsMessage(Context context, boolean isMessage,
                                     String USER_ID) {
        // Stored in the per-user file rather than the main one, so deleteAllConfig leaves it in
        // place.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME
                + USER_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(IS_MESSAGE, isMessage);
        editor.commit();
    }

    // 获取是否打开消息通知
    public static boolean readIsMessage(Context context, String USER_ID) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME
                + USER_ID, Context.MODE_PRIVATE);
        // Notifications count as on (true) until a value is saved for this user.
        boolean result = settings.getBoolean(IS_MESSAGE, true);
        return result;

    }

    // 保存上下工状态
    public static void saveWorkState(Context context, boolean isWork, String type) {
        // The type string picks the file; type "A" writes to "sys_config" + "A", so each type
        // keeps its own work state.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME
                + type, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(WORK_STATE, isWork);
        editor.commit();
    }

    // 获取上下工状态
    public static boolean readIsWorkState(Context context, String type) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME
                + type, Context.MODE_PRIVATE);
        // Defaults to true when no state has been saved for this type.
        boolean result = settings.getBoolean(WORK_STATE, true);
        return result;

    }

    // 保存轮播图片的路径
    public static void saveAdPhotoUrl(Context context, String[] PhotoUrls) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String adPhoto = "";
        String regularEx = "#";
        // A null or empty array writes nothing, so the previously saved list stays.
        if (PhotoUrls != null && PhotoUrls.length > 0) {
            for (String str : PhotoUrls
                    ) {
                // Each URL is followed by "#", so {"a", "b"} is stored as "a#b#". A URL that
                // itself contains "#" comes back split into pieces when read.
                adPhoto += str;
                adPhoto += regularEx;
            }
            editor.putString(AD_PHOTO, adPhoto);
            editor.commit();
        }

    }

    public static void saveWorkStatus(Context context, String WorkStaus) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stored as a plain string under WORK_STATUS, readable through read(context, WORK_STATUS).
        editor.putString(WORK_STATUS, WorkStaus);
        editor.commit();
    }

    // 读取轮播图片路径
    public static String[] readAdPhotoUrl(Context context) {
        String regularEx = "#";
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        String result = settings.getString(AD_PHOTO, "");
        // String.split drops trailing empty strings, so "a#b#" yields {"a", "b"}. With nothing
        // saved, the empty default yields a one-element array holding an empty string, not an
        // empty array.
        String[] strResult = result.split(regularEx);

        return strResult;

    }


}
