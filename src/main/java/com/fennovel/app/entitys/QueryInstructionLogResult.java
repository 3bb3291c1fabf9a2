package com.fennovel.app.entitys;

import java.io.Serializable;

public class QueryInstructionLogResult implements Serializable {
	public String id;
	public String code;
	public String content;
	/**
	 * Status codes and flags arrive as strings, so compare them as text such as "0" or "1", not as
	 * numbers.
	 */
	public String status; //0:未发送;1:已发送
	public String sendTime; //发送时间
	public String isExecute; //是否执行(0：否, 1：是)
	public String updateTime; //更新时间
	public String sender; //发送者
	public String updateUserName; //更新人

	public String isOffLine; //是否离线
	public String receiveDevice; //接收设备
	public String platform; //发布的平台(0:APP,1:WEB)
	public String codeName; //指令名称
    public String codeId;
}
