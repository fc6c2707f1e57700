/*
 * Gson shape of one circle entry from the server. NCircleNews builds it, and saveCircleNews copies
 * selected fields into a CircleData row, keeping only the first files entry and the comments as
 * JSON text.
 */
package com.zenvono.remote.circleAndWork;

import com.zenvono.utils.IGsonEntity;

import java.util.List;

public class NCircleNews$Response implements IGsonEntity {

		public long id;

		public int type;

		public String content;

		public String[] files;

		public List<NCircleNews$Comments> comments;

		public String publisher;

		public String publisherName;

		public long publishTime;

		public String headUrl;

		public NCircleNews$File file;

		public String scoreUrl;

		public String scoreDec;

		
		public boolean isPublicAccount;
		
		public boolean isSeeEarlierComments;

	}
