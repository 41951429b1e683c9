/*
 * Holds the sign-in reply and persists its role and flow lists. saveRoleData and saveFlowData
 * store raw JSON text under fixed SystemConfig keys, and readRoleDatas and readFlowData parse it
 * back through the shared read helper with Gson. Reads never return null: no saved text, empty
 * text or text Gson cannot parse all give a new empty list, so reads return data only after a
 * save. These methods touch no instance field, so any LoginJson object reads the same stored
 * lists.
 */
package com.cyterex.TroubleShootingForCCB.model;

import android.content.Context;

import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录返回：{code, msg, sessionId, data:{..., roleData:[...], flowData:[...]}}。
 * code is text: "1" signs in, "0" is a wrong name or password. The role and flow arrays of data
 * are kept as JSON text in the sys_config preferences and read back from there.
 */
public class LoginJson {

    /**
     * Save and read must use the same key; renaming one would leave lists saved under the old key
     * unreadable.
     */
    private static final String KEY_ROLE_DATA = "login_roleData";
    private static final String KEY_FLOW_DATA = "login_flowData";

    /**
     * Text rather than an int, so it must be compared as the string "1", not the number 1.
     */
    private String code;
    private String msg;
    private String sessionId;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * 保存角色列表（data.roleData 的JSON数组）
     */
    public void saveRoleData(Context context, String roleData) {
        // The text is stored without any JSON check; a malformed string is saved and later read
        // back as an empty list.
        SystemConfig.save(context, KEY_ROLE_DATA, roleData);
    }

    /**
     * 读取保存的角色列表，没有时返回空列表
     */
    public List<RoleData> readRoleDatas(Context context) {
        // The anonymous TypeToken subclass keeps the generic type List<RoleData>, which Gson needs
        // to build RoleData elements instead of generic maps.
        List<RoleData> list = read(context, KEY_ROLE_DATA, new TypeToken<List<RoleData>>() {
        }.getType());
        // A null from read becomes a fresh list, so callers can iterate without a null check.
        return list == null ? new ArrayList<RoleData>() : list;
    }

    /**
     * 保存流程列表（data.flowData 的JSON数组）
     */
    public void saveFlowData(Context context, String flowData) {
        SystemConfig.save(context, KEY_FLOW_DATA, flowData);
    }

    /**
     * 读取保存的流程列表，没有时返回空列表
     */
    public List<FlowData> readFlowData(Context context) {
        List<FlowData> list = read(context, KEY_FLOW_DATA, new TypeToken<List<FlowData>>() {
        }.getType());
        return list == null ? new ArrayList<FlowData>() : list;
    }

    /**
     * Returns null rather than an empty list so each caller can supply its own typed empty list; T
     * is unchecked and follows the passed type.
     */
    private static <T> List<T> read(Context context, String key, java.lang.reflect.Type type) {
        String json = SystemConfig.read(context, key);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // A stored JSON null literal also parses to null, which callers turn into an empty
            // list.
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            // Any parse failure, such as a truncated "[{", ends here and gives null.
            return null;
        }
    }

    /**
     * 登录用户信息（data）
     */
    public static class Data {
        private String id;
        private String name;
        private String loginName;
        private String deptId;
        private String deptName;
        private String address;
        private String mobile;
        private int sex;
        private String mome;
        private int state;
        private int userType;
        private int isadmin;
        private String picturePath;
        /**
         * Both scores are kept as text, not numbers.
         */
        private String engineerTotalScore;
        private String warnUserTotalScore;
        private String maintainArea;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getDeptId() {
            return deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getAddress() {
            return address;
        }

        public String getMobile() {
            return mobile;
        }

        public int getSex() {
            return sex;
        }

        public String getMome() {
            return mome;
        }

        public int getState() {
            return state;
        }

        public int getUserType() {
            return userType;
        }

        public int getIsadmin() {
            return isadmin;
        }

        public String getPicturePath() {
            return picturePath;
        }

        public String getEngineerTotalScore() {
            return engineerTotalScore;
        }

        public String getWarnUserTotalScore() {
            return warnUserTotalScore;
        }

        public String getMaintainArea() {
            return maintainArea;
        }
    }

    /**
     * 角色（data.roleData[]），roleType 为文本 "1".."10"
     */
    public static class RoleData {
        private String id;
        private String name;
        /**
         * Held as text, so string order applies: "10" sorts before "2".
         */
        private String roleType;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRoleType() {
            return roleType;
        }
    }

    /**
     * 流程（data.flowData[]）
     */
    public static class FlowData {
        /**
         * Only processid is kept from each flow entry; Gson skips other fields in the stored JSON.
         */
        private String processid;

        public String getProcessid() {
            return processid;
        }
    }
}
