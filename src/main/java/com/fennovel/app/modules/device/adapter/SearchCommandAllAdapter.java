/*
 * Shows command-log search results with each command's name, IMEI, send time, send mode and
 * execution state, and lets a command that is still waiting to be sent be cancelled. Binding
 * writes the state text back into the result object, which a row click passes to
 * CommandDetailActivity. Cancelling goes through ServiceProcessProxy and records the row position
 * in CommandSearchResultActivity.itemPosition.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.modules.device.CommandDetailActivity;
import com.fennovel.app.modules.device.CommandSearchResultActivity;
import com.fennovel.app.service.ServiceProcessProxy;

/**
 * 查询指令记录的适配器 
 */
public class SearchCommandAllAdapter extends CommandAllAdapter {
    private AlertDialog mDialog;
    private ServiceProcessProxy mSProxy;//接口调用

    public SearchCommandAllAdapter(Context pCtx) {
        super(pCtx, null);
        // The proxy is looked up once. If getInstance throws, the stack trace is printed and
        // mSProxy stays unset.
        try {
            mSProxy = ServiceProcessProxy.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToView(ViewHolder pHolder, final QueryInstructionLogResult pQueryInstructionLogResult, final int pPosition) {
        pHolder.name.setText(pQueryInstructionLogResult.codeName);
        pHolder.imei.setText("IMEI:"+pQueryInstructionLogResult.receiveDevice);
        pHolder.time.setText(pQueryInstructionLogResult.sendTime);
        // An isOffLine value of "1" selects the offline-send label, and any other value gives the
        // online one.
        pHolder.status.setText(pQueryInstructionLogResult.isOffLine.equals("1")?mLanguageUtil.getString("common_offline_send"):mLanguageUtil.getString("common_online_send"));
        // The text colour is reset to white on every bind because case "3" turns it blue and row
        // views are reused.
        pHolder.cancle.setTextColor(mCtx.getResources().getColor(R.color.common_white));
        // result is a field of the base adapter. For an isExecute value outside these four cases
        // no branch runs, so it keeps the text from the previously bound row.
        switch (pQueryInstructionLogResult.isExecute){
            case "0":
                result = mLanguageUtil.getString("common_fail");
                pHolder.cancle.setText(mLanguageUtil.getString("common_fail"));
                pHolder.cancle.setBackgroundResource(R.drawable.common_item_state_static_shape);
                break;
            case "1":
                result = mLanguageUtil.getString("common_success");
                pHolder.cancle.setText(mLanguageUtil.getString("common_success"));
                pHolder.cancle.setBackgroundResource(R.drawable.common_item_state_running_shape);
                break;
            case "3":
                result = mLanguageUtil.getString("command_wait_send");
                // Waiting commands replace the send-mode text with the waiting label and turn the
                // badge into a cancel button.
                pHolder.status.setText(mLanguageUtil.getString("command_wait_send"));
                pHolder.cancle.setText(mLanguageUtil.getString("cancle_command"));
                pHolder.cancle.setBackgroundResource(R.drawable.common_layout_border_blue_white_shape);
                pHolder.cancle.setTextColor(mCtx.getResources().getColor(R.color.common_blue));
                break;
            case "4":
                result = mLanguageUtil.getString("command_wait_cancled");
                    pHolder.cancle.setText(mLanguageUtil.getString("command_wait_cancled"));
                pHolder.cancle.setBackgroundResource(R.drawable.common_item_state_offline_shape);
                break;
        }
        // Storing the text on the result object carries it into the Intent that the row click
        // sends to the detail screen.
        pQueryInstructionLogResult.status = result;
        pHolder.cancle.setVisibility(View.VISIBLE);
        pHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mCtx, CommandDetailActivity.class);
                intent.putExtra("QueryInstructionLogResult",pQueryInstructionLogResult);
                mCtx.startActivity(intent);
            }
        });
        pHolder.cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only waiting commands ("3") react to the badge, and for any other state the
                // click does nothing.
                if ("3".equals(pQueryInstructionLogResult.isExecute)){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
                    mDialog = builder.setMessage(mLanguageUtil.getString("sure_to_cancle_command")).setPositiveButton(
                            mLanguageUtil.getString("common_text_OK"),new
                                    DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // mDialog holds the dialog this adapter showed last,
                                            // and each button dismisses it through that field.
                                            // Confirming sends CancelInstruction with the command
                                            // id and stores this row's position in the static
                                            // field.
                                            mDialog.dismiss();
                                            mSProxy.Method("CancelInstruction",pQueryInstructionLogResult.id);
                                            CommandSearchResultActivity.itemPosition = pPosition;
                                        }
                                    }).setNegativeButton(mLanguageUtil.getString("common_cancel_text"), new
                            DialogInterface
                                    .OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.dismiss();
                                }
                            }).show();
                }
            }
        });

    }

}
