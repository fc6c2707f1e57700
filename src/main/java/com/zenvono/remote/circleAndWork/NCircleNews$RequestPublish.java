/*
 * Publish body sent by publishCircle, and by publishCircleOrWork with type 3, carrying the
 * content, files and recipients.
 */
package com.zenvono.remote.circleAndWork;

import com.zenvono.utils.IGsonEntity;

public class NCircleNews$RequestPublish implements IGsonEntity {

		public String content;

		public String[] files;

		public String[] toPersons;

		public String[] toGroups;

		public boolean toOrg;

		public int type;

	}
