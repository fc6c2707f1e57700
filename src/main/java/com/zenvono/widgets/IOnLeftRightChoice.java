package com.zenvono.widgets;

/** 
 * An interface to bubble events from UI to the parent. 
 */
public interface IOnLeftRightChoice {
	/**
	 * Event on a left right choice
	 */
	void onLeftRightChoice(int choice);
	

}
