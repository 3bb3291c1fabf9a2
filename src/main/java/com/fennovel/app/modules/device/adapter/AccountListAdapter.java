/*
 * Holds a list of account strings for a ListView and reports taps on each row's delete button to
 * an OnAccountDeleteListener. setAccountList replaces the contents and refreshes the view; getView
 * reuses rows through a ViewHolder kept in the row's tag and stamps each delete button with its
 * row position, which onClick reads back to find the account. The adapter removes nothing itself;
 * the listener decides what to do.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennovel.app.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 账号列表adapter
 */
public class AccountListAdapter extends BaseAdapter implements View.OnClickListener {

    private final Context mContext;
    /**
     * Owned by the adapter; setAccountList copies into it, so later changes to the caller's
     * collection do not show.
     */
    private List<String> accountList = new ArrayList<String>();

    private OnAccountDeleteListener mOnAccountDeleteListener;

    /**
     * 构造
     *
     * @param context 上下文
     */
    public AccountListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces rather than appends: the old entries are cleared before the new ones are added.
     */
    public void setAccountList(Collection<String> list) {
        accountList.clear();
        accountList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return accountList.size();
    }

    @Override
    public String getItem(int position) {
        return accountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when no recycled row is passed in; otherwise the holder already in the tag
        // is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.account_list_item, parent, false);
            viewHolder.tvAccount = (TextView) convertView.findViewById(R.id.tv_account);
            viewHolder.accountDelete = (ImageButton) convertView.findViewById(R.id.image_delete);
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        // Re-tagged on every bind because a recycled row may have shown a different position
        // before.
        viewHolder.accountDelete.setTag(position);
        viewHolder.tvAccount.setText(accountList.get(position));
        // The adapter itself listens on every delete button, telling them apart by the tag.
        viewHolder.accountDelete.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {

        if (mOnAccountDeleteListener != null) {
            // Passes both the position and the account at that position, read from the list as it
            // stands now.
            mOnAccountDeleteListener.onAccountDelete((Integer) v.getTag(), accountList.get((Integer) v.getTag()));
        }
    }

    public void setOnAccountDeleteListener(OnAccountDeleteListener listener) {
        mOnAccountDeleteListener = listener;
    }

    public interface OnAccountDeleteListener {
        void onAccountDelete(int position, String account);
    }

    public String getAccount(int position){
        return accountList.get(position);
    }


    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public ImageButton accountDelete;
        public TextView tvAccount;
    }
}
