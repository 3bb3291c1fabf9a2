/*
 * Binds instruction log records to command_log_item rows like CommandAllAdapter, but with a few
 * differences. The service proxy is handed in by the caller, and the badge text is a local that
 * starts as "". It does not read isOffLine: every code except "3" labels the send as offline, and
 * "3" shows the waiting-to-send text instead. Each code branch sets its own badge text colour. A
 * row tap opens CommandDetailActivity with the record. Confirming cancellation on a code "3" badge
 * sends "CancelInstruction" with the record id and stores the row position in
 * MineCommandFragmentOffline.itemPosition.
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
import com.fennovel.app.modules.device.CommandDetailActivity;
import com.fennovel.app.modules.device.MineCommandFragmentOffline;
import com.fennovel.app.service.ServiceProcessProxy;

public class CommandListAdapter extends BaseViewHolderAdapter<QueryInstructionLogResult, CommandListAdapter.ViewHolder> {

    /**
     * Dialog last shown. It is set from show() before any button press, and both buttons dismiss
     * it through this field.
     */
    private AlertDialog mDialog;
    /**
     * Supplied by the caller and used only when a cancellation is confirmed.
     */
    private ServiceProcessProxy mSProxy;


    public CommandListAdapter(Context mCtx, ImageHelper mIHelper,ServiceProcessProxy mSProxy) {
        super(mCtx, mIHelper);
        this.mCtx = mCtx;
        this.mSProxy = mSProxy;
    }

    @Override
    public View createItemView(LayoutInflater mInflater, int viewType) {
        return mInflater.inflate(R.layout.command_log_item, null);
    }

    /**
     * Holds the five views of one row. cancle is the badge, which also serves as the cancel
     * button.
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
    public CommandListAdapter.ViewHolder createAndBindViewHolder(View view, int viewType) {
        // Finds every view by id in the inflated row. All five ids must exist in command_log_item.
        CommandListAdapter.ViewHolder mHolder = new CommandListAdapter.ViewHolder();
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
        // Starts empty, so a code outside the four cases stores "" as the record's status and
        // leaves the badge's text, colour and background as they were.
        String result = "";
        // "0" fail, "1" success, "3" waiting to send with a cancel action, "4" cancelled.
        switch (pQueryInstructionLogResult.isExecute) {
            case "0":
                result = mLanguageUtil.getString("common_fail");
                // Codes "0", "1" and "4" all show the offline send label regardless of the
                // record's isOffLine value.
                viewHolder.status.setText(mLanguageUtil.getString("common_offline_send"));
                viewHolder.cancle.setText(result);
                // The text colour is set in every branch, because a view last bound to a "3"
                // record would otherwise keep the blue text.
                viewHolder.cancle.setTextColor(mCtx.getResources().getColor(R.color.common_white));
                viewHolder.cancle.setBackgroundResource(R.drawable.common_item_state_static_shape);
                break;
            case "1":

                result = mLanguageUtil.getString("common_success");
                viewHolder.status.setText(mLanguageUtil.getString("common_offline_send"));
                viewHolder.cancle.setText(result);
                viewHolder.cancle.setTextColor(mCtx.getResources().getColor(R.color.common_white));
                viewHolder.cancle.setBackgroundResource(R.drawable.common_item_state_running_shape);
                break;
            case "3":
                // For "3" the result text goes to the status line, and the badge instead reads as
                // a cancel action in blue on a blue-bordered shape.
                result = mLanguageUtil.getString("command_wait_send");
                viewHolder.cancle.setText(mLanguageUtil.getString("cancle_command"));
                viewHolder.cancle.setTextColor(mCtx.getResources().getColor(R.color.common_blue));
                viewHolder.status.setText(result);
                viewHolder.cancle.setBackgroundResource(R.drawable.common_layout_border_blue_white_shape);
                break;
            case "4":
                result = mLanguageUtil.getString("command_wait_cancled");
                viewHolder.status.setText(mLanguageUtil.getString("common_offline_send"));
                viewHolder.cancle.setText(result);
                viewHolder.cancle.setTextColor(mCtx.getResources().getColor(R.color.common_white));
                viewHolder.cancle.setBackgroundResource(R.drawable.common_item_state_offline_shape);
                break;
            default:
                break;
        }
        // Example: isExecute "4" gives status the command_wait_cancled text, and an unknown code
        // gives "".
        pQueryInstructionLogResult.status = result;
        viewHolder.cancle.setVisibility(View.VISIBLE);
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, CommandDetailActivity.class);
                // The record travels under the key "QueryInstructionLogResult", so its type must
                // be accepted by putExtra (Serializable or Parcelable).
                intent.putExtra("QueryInstructionLogResult", pQueryInstructionLogResult);
                mCtx.startActivity(intent);
            }
        });
        viewHolder.cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checked at click time, so badges whose record is no longer in state "3" ignore
                // taps.
                if (("3").equals(pQueryInstructionLogResult.isExecute)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
                    mDialog = builder.setMessage(mLanguageUtil.getString("sure_to_cancle_command"))
                            .setPositiveButton(mLanguageUtil.getString("common_text_OK"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDialog.dismiss();
                                    // Sends only the command name and the record id. The list is
                                    // not refreshed here.
                                    mSProxy.Method("CancelInstruction", pQueryInstructionLogResult.id);
                                    // Records the position captured at bind time in the offline
                                    // fragment's static field.
                                    MineCommandFragmentOffline.itemPosition = position;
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
