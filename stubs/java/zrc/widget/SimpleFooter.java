/*
 * Stand-in for zrc.widget.SimpleFooter (the pull-to-refresh list library, served by no registry):
 * the load-more state ZrcListView shows below its last row while load-more is on, in the circle
 * colour the code sets.
 */
package zrc.widget;

import android.content.Context;

public class SimpleFooter extends StateText {

    public SimpleFooter(Context context) {
        super(context);
        setText("加载中...");
    }
}
