/*
 * A string list filled at construction with two fixed names, in insertion order.
 */
package com.zenvono.db;

import java.util.ArrayList;

@SuppressWarnings("serial")
final class TableNameList extends ArrayList<String> {
	TableNameList() {
		/** 联系人表 */
		add("edu_contacts");
		/** 免打扰 */
		add("message_notify_filter");
	}
}
