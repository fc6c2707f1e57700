/*
 * Gson shape for a circle entry's attachments, with one field per kind: location, audio, video,
 * image, shared-to-circle and net disk. NCircleNews.parseFile builds it, and NCircleNews$Response
 * embeds it as its file field.
 */
package com.zenvono.remote.circleAndWork;

import com.zenvono.api.NetDiskMessage;
import com.zenvono.ui.circle.CircleImageAttachment;
import com.zenvono.ui.circle.CircleVideoAttachment;
import com.zenvono.ui.circle.ShareToCircle;
import com.zenvono.ui.messages.AudioMessage;
import com.zenvono.ui.messages.LocationMessage;
import com.zenvono.utils.IGsonEntity;

	public class NCircleNews$File implements IGsonEntity {

		public LocationMessage locAttachment;

		public AudioMessage audioAttachment;
		
		public CircleVideoAttachment videoAttachment;
		
		public CircleImageAttachment imageAttachment;
		
		public ShareToCircle shareToCircle;
		
		public NetDiskMessage diskAttachment;

	}
