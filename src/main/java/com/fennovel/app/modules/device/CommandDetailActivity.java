/*
 * Shows one command log entry, passed in as a serializable QueryInstructionLogResult extra under
 * the key "QueryInstructionLogResult". onCreate first fills the fixed captions through initViews,
 * then copies the entry's fields into the value views. The navigation bar gets a title and no back
 * button.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 命令详情
 */
@ContentView(R.layout.command_detail_activity)
public class CommandDetailActivity extends BaseActivity
{
	//名称
	@ViewInject(R.id.device_command_sos_tv)
	TextView name;
	
	//状态
	@ViewInject(R.id.device_command_sos_status)
	TextView status;
	
	//时间
	@ViewInject(R.id.device_command_time_tv)
	TextView time;
	
	//imei
	@ViewInject(R.id.device_command_imei_tv)
	TextView imei;
	
	//内容
	@ViewInject(R.id.device_command_result_tv)
	TextView content;
	
	//类型
	@ViewInject(R.id.device_command_send_tv)
	TextView type;
	
	//指令
	@ViewInject(R.id.device_command_commands_tv)
	TextView command;
	
	//来源
	@ViewInject(R.id.device_command_perform_tv)
	TextView platfrom;
	
	//发送人
	@ViewInject(R.id.device_command_down_tv)
	TextView sender;
	
	@ViewInject(R.id.tv_cancel_sender)
	TextView mCancelSender;
	
	@ViewInject(R.id.tv_cancel_time)
	TextView mCancelTime;
	
	@ViewInject(R.id.text_command)
	TextView mTextCommand;
	
	@ViewInject(R.id.text_imie)
	TextView mTextImei;
	
	@ViewInject(R.id.text_send_type)
	TextView mTextSendType;
	
	@ViewInject(R.id.text_perform)
	TextView mTextPerform;
	
	@ViewInject(R.id.send_time)
	TextView mTextSendTime;
	
	@ViewInject(R.id.text_content)
	TextView mTextContent;
	
	@ViewInject(R.id.text_sender)
	TextView mTextSender;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		initViews();
		
		// The extra must be present and of this type, since its fields are read below with no null
		// check.
		QueryInstructionLogResult data = (QueryInstructionLogResult) getIntent().getSerializableExtra("QueryInstructionLogResult");
		
		// An empty codeName falls back to receiveDevice, the same value shown in the imei row;
		// this also replaces the caption initViews wrote to the same view.
		name.setText(data.codeName.equals("") ? data.receiveDevice : data.codeName);
		
		// Only "0" and "1" are mapped; any other isOffLine value, including null, leaves the
		// send-type view untouched.
		if("0".equals(data.isOffLine))
			type.setText(mLanguageUtil.getString("device_command_on_text"));
		else if("1".equals(data.isOffLine))
			type.setText(mLanguageUtil.getString("device_command_off_text"));
		
		status.setText(data.status);
		command.setText(data.code);
		time.setText(data.sendTime);
		imei.setText(data.receiveDevice);
		content.setText(data.content);
		platfrom.setText(data.platform);
		sender.setText(data.sender);
		// The cancel rows show who last updated the entry and when, taken from updateUserName and
		// updateTime.
		mCancelSender.setText(data.updateUserName);
		mCancelTime.setText(data.updateTime);
	}
	
	/**
	 * Sets the fixed captions from mLanguageUtil strings. It runs before the data is applied
	 * because it writes to name, which the data then overwrites.
	 */
	private void initViews()
	{
		name.setText(mLanguageUtil.getString("device_command_sos_text"));
		mTextSendType.setText(mLanguageUtil.getString("device_command_send_text"));
		mTextCommand.setText(mLanguageUtil.getString("common_commond"));
		mTextSendTime.setText(mLanguageUtil.getString("device_command_time_text"));
		mTextImei.setText(mLanguageUtil.getString("common_imei"));
		mTextContent.setText(mLanguageUtil.getString("device_command_result_text"));
		mTextPerform.setText(mLanguageUtil.getString("device_command_perform_text"));
		mTextSender.setText(mLanguageUtil.getString("device_command_down_text"));
	}

	@Override
	public void initNavigationBar()
	{
		this.getNavigation().setShowBackButton(false);
		this.getNavigation().setNavTitle(mLanguageUtil.getString("common_command_detail_text"));
	}
}
