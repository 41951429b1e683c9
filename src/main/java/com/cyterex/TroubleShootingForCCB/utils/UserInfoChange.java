/*
 * Keeps a process-wide list of listeners and notifies each of them, in the order added, when
 * refreshAvatar is called.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import java.util.ArrayList;
import java.util.List;

public class UserInfoChange {
    private static List<OnChagedListener> mList = new ArrayList<>();

    /**
     * 添加Listener监听，一般在onCreate中
     */
    public static void addListener(OnChagedListener l) {
        mList.add(l);
    }

    /**
     * 移除监听，一般在onDestroy中移除
     */
    public static void removeListener(OnChagedListener l) {
        mList.remove(l);
    }

    /**
     * 刷新头像
     */
    public static void refreshAvatar() {
        // Listeners must not add or remove themselves here, or the ArrayList iterator throws
        // ConcurrentModificationException.
        for (OnChagedListener l : mList) {
            l.onChanged();
        }
    }

    public interface OnChagedListener {
        void onChanged();
    }
}
