/*
 * Lists remembered users in rows of item_user_select, each showing the user's name and login name.
 * A null list yields zero rows. Recycled rows carry their ViewHolder in the view tag, so both
 * TextViews are found once per inflated row and rebound on each call.
 */
package com.cyterex.TroubleShootingForCCB.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.utils.UserNameManager;

import java.util.List;

/**
 * 登录页记住的用户列表：姓名和登录名
 */
public class UserSelectAdaptaer extends BaseAdapter {

    private LayoutInflater listContainer;
    private List<UserNameManager.User> listItems;

    public UserSelectAdaptaer(Context context, List<UserNameManager.User> list) {
        listContainer = LayoutInflater.from(context);
        listItems = list;
    }

    @Override
    public int getCount() {
        return listItems == null ? 0 : listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the User object itself; the position must lie below getCount().
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = listContainer.inflate(R.layout.item_user_select, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_login_name = (TextView) convertView.findViewById(R.id.tv_login_name);
            convertView.setTag(holder);
        } else {
            // The tag was set when this row was first inflated, so the cast always finds a
            // ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        UserNameManager.User user = listItems.get(position);
        holder.tv_name.setText(user.getName());
        holder.tv_login_name.setText(user.getLoginName());
        return convertView;
    }

    private class ViewHolder {
        public TextView tv_name; // 姓名
        public TextView tv_login_name; // 登录名
    }
}
