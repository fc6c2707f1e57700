/*
 * Query body that fetchCircleNews serializes for whichever news url the type selects.
 */
package com.zenvono.remote.circleAndWork;

import com.zenvono.utils.IGsonEntity;

public class NCircleNews$RequestGetNews implements IGsonEntity {

		public String username;

		public Long lastId;

		public Integer requestCount;

		public Integer type;

	}
