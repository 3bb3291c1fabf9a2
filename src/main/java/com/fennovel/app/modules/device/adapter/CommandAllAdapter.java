/*
 * Turns each instruction log record into a command_log_item row showing the command name, an
 * "IMEI:"-prefixed device, the send time, an online or offline send label and a coloured result
 * badge chosen from the isExecute code. The badge text is also written into the record's status
 * field, so the detail screen opened by a row tap receives it inside the intent extra. For code
 * "3" the badge acts as a cancel button. Confirming the dialog sends "CancelInstruction" with the
 * record id through the service proxy and stores the row position in
 * CommandAllFragment.itemPosition. createAndBindViewHolder finds the views, and bindDataToView
 * fills them for each record.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.device.CommandAllFragment;
import com.fennovel.app.modules.device.CommandDetailActivity;
import com.fennovel.app.service.ServiceProcessProxy;

public class CommandAllAdapter extends BaseViewHolderAdapter<QueryInstructionLogResult, CommandAllAdapter.ViewHolder> {
    /**
     * Confirmation dialog last shown. It is assigned from show(), so it is set before either
     * button can be pressed, and both button listeners dismiss it through this field.
     */
    private AlertDialog mDialog;
    /**
     * Shared by all rows: holds the badge text of the most recently bound record until it is
     * copied into that record's status.
     */
    protected String result;
    /**
     * Filled in the constructor. If getInstance throws, the exception is only printed and this
     * stays null.
     */
    private ServiceProcessProxy mSProxy;

    public CommandAllAdapter(Context mCtx, ImageHelper mIHelper) {
        super(mCtx, mIHelper);
        this.mCtx = mCtx;
        try {
            mSProxy = ServiceProcessProxy.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View createItemView(LayoutInflater mInflater, int viewType) {
        return mInflater.inflate(R.layout.command_log_item, null);
    }

    /**
     * Holds the five views of one row. cancle is the badge at the row's end, and it doubles as the
     * cancel button for code "3".
     */
    class ViewHolder {
        View view;
        TextView name;
        TextView imei;
        TextView time;
        TextView status;
        TextView cancle;
    }

    @Override
    public CommandAllAdapter.ViewHolder createAndBindViewHolder(View view, int viewType) {
        // Looks up each view by id in the inflated row, so the layout must contain all five ids.
        CommandAllAdapter.ViewHolder mHolder = new CommandAllAdapter.ViewHolder();
        mHolder.view = view;
        mHolder.name = (TextView) view.findViewById(R.id.device_command_title_tv);
        mHolder.imei = (TextView) view.findViewById(R.id.device_command_imei_tv);
        mHolder.time = (TextView) view.findViewById(R.id.device_command_time_tv);
        mHolder.status = (TextView) view.findViewById(R.id.device_command_status_tv);
        mHolder.cancle = (TextView) view.findViewById(R.id.device_command_cancle_tv);
        return mHolder;
    }

    @Override
    public void bindDataToView(ViewHolder viewHolder, final QueryInstructionLogResult pQueryInstructionLogResult, final int position) {
        viewHolder.name.setText(pQueryInstructionLogResult.codeName);
        viewHolder.imei.setText("IMEI:" + pQueryInstructionLogResult.receiveDevice);
        viewHolder.time.setText(pQueryInstructionLogResult.sendTime);
        // An isOffLine value of "1" selects the offline label and any other value selects online.
        // For code "3" this label is replaced below.
        viewHolder.status.setText(pQueryInstructionLogResult.isOffLine.equals("1") ? mLanguageUtil.getString("common_offline_send") : mLanguageUtil.getString("common_online_send"));
        // Reset to white before the switch because only branch "3" changes the colour to grey, so
        // each binding starts from white whatever the view showed before.
        viewHolder.cancle.setTextColor(mCtx.getResources().getColor(R.color.common_white));
        // Codes handled are "0" fail, "1" success, "3" waiting to send (badge becomes a cancel
        // action) and "4" cancelled. Any other code leaves the badge text, its background and the
        // result field unchanged.
        switch (pQueryInstructionLogResult.isExecute) {
            case "0":
                result = mLanguageUtil.getString("common_fail");
                viewHolder.cancle.setText(mLanguageUtil.getString("common_fail"));
                viewHolder.cancle.setBackgroundResource(R.drawable.common_layout_faile_shape);
                break;
            case "1":
                result = mLanguageUtil.getString("common_success");
                viewHolder.cancle.setText(mLanguageUtil.getString("common_success"));
                viewHolder.cancle.setBackgroundResource(R.drawable.common_item_state_running_shape);
                break;
            case "3":
                result = mLanguageUtil.getString("command_wait_send");
                // Here the waiting-to-send text overrides the online/offline label set above.
                viewHolder.status.setText(mLanguageUtil.getString("command_wait_send"));
                viewHolder.cancle.setBackgroundResource(R.drawable.common_layout_border_blue_white_shape);
                viewHolder.cancle.setText(mLanguageUtil.getString("cancle_command"));
                viewHolder.cancle.setTextColor(mCtx.getResources().getColor(R.color.common_color_686868));
                break;
            case "4":
                result = mLanguageUtil.getString("command_wait_cancled");
                viewHolder.cancle.setText(mLanguageUtil.getString("command_wait_cancled"));
                viewHolder.cancle.setBackgroundResource(R.drawable.common_item_state_offline_shape);
                break;
        }
        // Copies the badge text into the record. For example, isExecute "1" makes status the
        // common_success text, which then travels with the record to the detail screen.
        pQueryInstructionLogResult.status = result;
        viewHolder.cancle.setVisibility(View.VISIBLE);
        // A row tap passes the whole record under the key "QueryInstructionLogResult", so the
        // entity must be a type that putExtra accepts (Serializable or Parcelable).
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, CommandDetailActivity.class);
                intent.putExtra("QueryInstructionLogResult", pQueryInstructionLogResult);
                mCtx.startActivity(intent);
            }
        });
        viewHolder.cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads isExecute when the badge is clicked, not when it was bound, so only
                // records still in state "3" open the dialog. Taps on other badges do nothing.
                if (("3").equals(pQueryInstructionLogResult.isExecute)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
                    mDialog = builder.setMessage(mLanguageUtil.getString("sure_to_cancle_command"))
                            .setPositiveButton(mLanguageUtil.getString("common_text_OK"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDialog.dismiss();
                                    // The cancel request carries only the record id. The row on
                                    // screen is not changed here.
                                    mSProxy.Method("CancelInstruction", pQueryInstructionLogResult.id);
                                    // position is the value captured when this row was bound,
                                    // stored in a static field for the fragment to read.
                                    CommandAllFragment.itemPosition = position;
                                }
                            })
                            .setNegativeButton(mLanguageUtil.getString("common_cancel_text"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDialog.dismiss();
                                }
                            }).show();
                }


            }
        });
    }
}
