package com.zenvono.ui.circle;

import com.zenvono.utils.IGsonEntity;

/**
 * keyType should hold one of the KEY_TYPE_ values; logType starts at 0.
 */
public class ApproveMessage implements IGsonEntity{

	public static final int KEY_TYPE_NOW = 0; //当前人
	public static final int KEY_TYPE_NEXT = 1;//下一级审批人
	public static final int KEY_TYPE_ALL = 2; //所有审批人
    public String circleId;//共享ID
    public String content; //审批描述
    public int type; //共享类型
    public int logType = 0; //审批结果类别
    public int keyType; //0:当前人  1：下一级审批人    2：所有审批人
    public String linkUrl; // the approval's web page, opened when its message is tapped
    
}
