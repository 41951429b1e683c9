/*
 * Stand-in for zrc.widget.SimpleHeader (the pull-to-refresh list library, served by no registry):
 * the refresh state ZrcListView shows above its first row ("松开刷新", "刷新中...", "刷新成功",
 * "刷新失败"; empty when idle), in the text and circle colours the code sets.
 */
package zrc.widget;

import android.content.Context;

public class SimpleHeader extends StateText {

    public SimpleHeader(Context context) {
        super(context);
    }
}
