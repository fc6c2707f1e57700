/*
 * Gson shape of one comment on a circle entry; saveCircleNews stores a list of these as JSON text.
 */
package com.zenvono.remote.circleAndWork;

import com.zenvono.utils.IGsonEntity;

public class NCircleNews$Comments implements IGsonEntity {

		public long id;

		public long replyTime;

		public String replierName;

		public String replierCnName;

		public String content;

		public int type;
	}
