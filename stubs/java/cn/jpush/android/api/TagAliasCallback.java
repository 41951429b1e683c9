/*
 * Stand-in for cn.jpush.android.api.TagAliasCallback (the push service's client; its server can't
 * be had): answers JPushInterface.setAliasAndTags. Code 0 is success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
