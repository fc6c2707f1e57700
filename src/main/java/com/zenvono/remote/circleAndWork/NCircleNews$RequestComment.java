/*
 * Comment body that commentCircleOrWork serializes when the type is 3 (share).
 */
package com.zenvono.remote.circleAndWork;

import com.zenvono.utils.IGsonEntity;

public class NCircleNews$RequestComment implements IGsonEntity {

		public Long shareId;

		public String content;

	}
