/*
 * Serializable Gson entity that holds the execution, summary and plan text of one report, plus a
 * type code that takes one of the three DAILY_TYPE constants.
 */
package com.zenvono.ui.circle;

import com.zenvono.utils.IGsonEntity;

import java.io.Serializable;

public class DailyAttachment implements IGsonEntity,Serializable {

	public static final int DAILY_TYPE_DAY = 0;
	public static final int DAILY_TYPE_WEEK = 1;
	public static final int DAILY_TYPE_MONTH = 2;

	private String execution;
	private String summary;
	private String plan;
	/**
	 * Defaults to 0, which is DAILY_TYPE_DAY. setType accepts any int without checking it against
	 * the constants.
	 */
	private int type;

	public void setExecution(String execution) {
		this.execution = execution;
	}
	public String getExecution() {
		return execution;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getSummary() {
		return summary;
	}
	public void setPlan(String plan) {
		this.plan = plan;
	}
	public String getPlan() {
		return plan;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}

}
