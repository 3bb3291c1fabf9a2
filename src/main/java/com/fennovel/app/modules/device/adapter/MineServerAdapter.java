/*
 * Lists service-provider accounts, showing each provider's name and phone number under localized
 * labels.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.ServiceProvider;
import com.fennovel.app.modules.BaseViewHolderAdapter;

/**
 * 显示服务商账号的适配器
 */
public class MineServerAdapter extends BaseViewHolderAdapter<ServiceProvider,MineServerAdapter.ViewHolder>{

    public MineServerAdapter(Context mCtx, ImageHelper pImageHelper) {
        super(mCtx, pImageHelper);
        this.mCtx = mCtx;
    }

    @Override
    public View createItemView(LayoutInflater pInflater, int pPosition) {
        // The three labels are fixed text, so they are set once per inflated view instead of on
        // every bind. The command label has no holder field and keeps only its label.
        View view = pInflater.inflate(R.layout.mine_server_item, null);
        ((TextView)view.findViewById(R.id.mine_account_text)).setText(mLanguageUtil.getString("common_server_account"));
        ((TextView)view.findViewById(R.id.mine_command_text)).setText(mLanguageUtil.getString("common_connect_nick"));
        ((TextView)view.findViewById(R.id.mine_tel_text)).setText(mLanguageUtil.getString("common_connet_tel"));
        return view;
    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int pPosition) {
       ViewHolder holder = new ViewHolder();
        holder.account = (TextView)view.findViewById(R.id.mine_account_tv);
        holder.phone = (TextView)view.findViewById(R.id.mine_tel_tv);
        return holder;
    }

    @Override
    public void bindDataToView(ViewHolder pHolder, ServiceProvider serviceProvider, int pPosition) {
        // Only the name and phone change per row. Row views are reused, so both are set on every
        // bind.
        pHolder.account.setText(serviceProvider.orgName);
        pHolder.phone.setText(serviceProvider.orgTel);
    }

    class ViewHolder {
        TextView account;//我的账号
        TextView phone;//手机号码
    }
}
