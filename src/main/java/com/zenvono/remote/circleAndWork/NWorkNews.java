/*
 * Defines the JSON shapes the client and server exchange for work reports, plus helpers that parse
 * the server's replies. The request classes carry what the client sends to publish a report, list
 * reports, comment on one, add recipients and record an approval opinion. Response carries one
 * report together with its nested Comments, Actions and File attachment holder. Every nested class
 * implements IGsonEntity. The static parse methods pass server JSON to JsonHelper and return a
 * single Response, a single File, or a typed list.
 */
package com.zenvono.remote.circleAndWork;

import com.google.gson.reflect.TypeToken;
import com.zenvono.api.NetDiskMessage;
import com.zenvono.ui.circle.CircleImageAttachment;
import com.zenvono.ui.circle.CircleVideoAttachment;
import com.zenvono.ui.circle.DailyAttachment;
import com.zenvono.ui.circle.ShareToCircle;
import com.zenvono.ui.messages.AudioMessage;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves only as a namespace: each member is a static nested class or a static method, so nothing
 * here creates an instance of it.
 */
public class NWorkNews {
	
	/**
	 * Takes the same recipient fields as RequestPublish. It names the report by a String flowId,
	 * whereas RequestComment and RequestAddOpinion use a Long.
	 */
	public static class AddPersonRequest implements IGsonEntity {
		/**
		 * 日志ID
		 */
		public String flowId;
		
		public boolean toOrg;
		
		/**
		 * 群组的accountUsername
		 */
		public String[] toGroups;
		
		/**
		 * 群组的username
		 */
		public String[] toPersons;
		
		/**
		 * 批阅人
		 */
		public String[] toApprovers;
	}
	
	/**
	 * 请求获取所有日志
	 */
	public static class RequestGetWorks implements IGsonEntity {
		/**
		 * These fields are boxed, so a caller can leave any of them null instead of sending a
		 * primitive zero.
		 */
		public Integer requestCount;
		
		public Long lastId;
		
		public Integer type;
	}
	
	public static class RequestComment implements IGsonEntity {
		public String content;
		
		public Long flowId;
	}
	/**
	 * 批阅日志
	 */
	public static class RequestAddOpinion implements IGsonEntity{
		/**
		 * 日志id
		 */
		public Long flowId;
		
		/**
		 * 2同意 3否决 4返回修改
		 */
		public Integer type;
		
		/**
		 * 批阅内容
		 */
		public String content;
	}
	
	/**
	 * 显示日志详细内容
	 *
	 */
	public static class Response implements IGsonEntity {
		/**
		 * 日志ID
		 */
		public long id;
		
		/**
		 * 发布者用户名
		 */
		public String publisher;
		
		/**
		 * 发布者昵称
		 */
		public String publisherName;
		
		/**
		 * 是否包含图片或语音信息
		 */
		public int type;
		
		/**
		 * Comments and actions arrive as nested JSON arrays and are parsed with the report.
		 * parseCommentList and parseActionList parse the same element types from standalone
		 * arrays.
		 */
		public List<NWorkNews.Comments> comments;
		
		public List<NWorkNews.Actions> actions;
		
		/**
		 * 发布者日志内容
		 */
		public String content;
		
		/**
		 * 发布时间
		 */
		public long publishTime;
		
		
		/**
		 * A single attachment holder, kept apart from the files array of path strings below.
		 */
		public NWorkNews.File file;
		
		
		
		/**
		 * 文件路径
		 */
		public String[] files;
		
		/**
		 * 审阅人
		 */
		public String[] approvers;
		
		/**
		 * 批阅人名字
		 */
		public String[] approverNames;
		
		/**
		 * 2 红 3 橙 4 黄 5 蓝 6 绿
		 */
		public int logType;
		
		public boolean isApproved;
		
		public boolean canApprove;

		public String headUrl;
		public boolean isSeeEarlierComments;
		public int status;
	}
	
	/**
	 * These type codes extend RequestAddOpinion.type with 1 for a step that is still pending.
	 * Codes 2, 3 and 4 mean the same verdicts in both classes.
	 */
	public static class Actions implements IGsonEntity {
		/**
		 * 审核结果
		 * 1待处理 2同意 3否决 4 返回修改
		 */
		public int type;
		/**
		 * 处理人名称
		 */
		public String name;		
		public long flowId;		
		/**
		 * 处理内容
		 */
		public String content;
	}
	public static class Comments implements IGsonEntity {
		/**
		 * 评论ID
		 */
		public long id;
		/**
		 * 评论内容
		 */
		public String content;		
		/**
		 * 评论发布时间
		 */
		public long replyTime;
		
		public int type;
		
		public String replierName;
		public String replierCnName;
	}
	
	/**
	 * Has one field for each attachment kind. parseFile can also build it on its own from a
	 * standalone JSON object.
	 */
	public static class File implements IGsonEntity {
		public ShareToCircle shareToCircle;
		public CircleVideoAttachment videoAttachment;
		public AudioMessage audioAttachment;
		public CircleImageAttachment imageAttachment;
		public NetDiskMessage diskAttachment;
		public DailyAttachment dailyAttachment;
	}
	
	/**
	 * 发布日志
	 *
	 */
	public static class RequestPublish implements IGsonEntity{
		/**
		 * 0 普通工作汇报
		 */
		public int type;
		
		/**
		 * 工作汇报内容
		 */
		public String content;
		
		/**
		 * 是否发送至整个组织架构 
		 */
		public boolean toOrg;
		
		/**
		 * 群组的accountUsername
		 */
		public String[] toGroups;
		
		/**
		 * 群组的username
		 */
		public String[] toPersons;
		
		/**
		 * 批阅人
		 */
		public String[] toApprovers;
		
		/**
		 * 云盘文件uuid
		 */
		public String[] files;
		
		/**
		 * 2 红 3 橙 4 黄 5 蓝 6 绿
		 */
		public int logType;
	}
	
	public static NWorkNews.Response parseResponse(String json) {
		return (NWorkNews.Response)JsonHelper.parseObject(json, NWorkNews.Response.class);
	}
	
	public static NWorkNews.File parseFile(String json) {
		return (NWorkNews.File)JsonHelper.parseObject(json, NWorkNews.File.class);
	}

	public static List<NWorkNews.Response> parseResponseList(String json) {
		// The anonymous TypeToken subclass keeps the ArrayList element type at runtime, so Gson
		// builds Response objects rather than generic maps. The cast only restores the static
		// type. The comment and action list parsers below work the same way.
		return (List<NWorkNews.Response>)JsonHelper.parseType(json, new TypeToken<ArrayList<NWorkNews.Response>>() {}.getType());
	}
	
	public static List<NWorkNews.Comments> parseCommentList(String json) {
		return (List<NWorkNews.Comments>)JsonHelper.parseType(json, new TypeToken<ArrayList<NWorkNews.Comments>>() {}.getType());
	}
	
	public static List<NWorkNews.Actions> parseActionList(String json) {
		return (List<NWorkNews.Actions>)JsonHelper.parseType(json, new TypeToken<ArrayList<NWorkNews.Actions>>() {}.getType());
	}

}
