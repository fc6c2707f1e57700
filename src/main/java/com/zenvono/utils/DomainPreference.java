package com.zenvono.utils;

/**
 * Every backend address of the app. All of them derive from one server base URL, taken from the
 * Java system property {@value #SERVER_PROPERTY} (for example "http://127.0.0.1:8123/"); without
 * it the base is the placeholder host of {@link CustomDistribution#getServerHost()}.
 * <p>
 * The fields are computed once, when the class loads, so the property must be set before any
 * backend class is used. Fields that callers append an id (or a time) to end in "/".
 */
public final class DomainPreference {

	/**
	 * Chooses the placeholder test host over the main one when no server is set. Declared first:
	 * computing the base below reads it through CustomDistribution.getServerHost().
	 */
	public static boolean useTestDomain = false;

	public static final String SERVER_PROPERTY = "zenvono.server";

	/**
	 * The server base, always ending in "/".
	 */
	private static final String serverBase = readServerBase();

	/**
	 * Relative AccessPoint urls ("welcome", "users3/exists/", ...) are appended to this.
	 */
	public static final String apisBase = serverBase + "apis/";
	/**
	 * Cloud disk endpoints are "disk/..." below this.
	 */
	public static final String clouddiskBase = serverBase + "clouddisk/";

	private static final String passportBase = serverBase + "passport/";
	/**
	 * The traffic service, at the same place Traffic's own "http://traffic" + suffix urls reach.
	 */
	private static final String trafficApisBase = "http://traffic" + getDomainSuffix() + "/apis/";

	// Circle ("share") endpoints
	public static final String shareGetNewsUrl = apisBase + "share/getNews";
	public static final String shareOnesPublishUrl = apisBase + "share/onesPublish";
	public static final String sharePublishUrl = apisBase + "share/publish";
	public static final String shareAddCommentUrl = apisBase + "share/addComment";
	public static final String shareGetCommentUrl = apisBase + "share/getComment";
	public static final String shareUploadUrl = apisBase + "share/upload";
	public static final String shareGetUrl = apisBase + "share/get/";
	public static final String shareItemUrl = apisBase + "share/item/";
	public static final String shareActionUrl = apisBase + "share/action/";
	public static final String shareGoodUrl = apisBase + "share/good/";
	public static final String shareCancelGoodUrl = apisBase + "share/cancelGood/";
	public static final String shareCancelCommentUrl = apisBase + "share/cancelComment/";
	public static final String shareGetNewCountUrl = apisBase + "share/getNewCount/";

	// Work and approval ("flow") endpoints
	public static final String flowMyPublishUrl = apisBase + "flow/myPublish";
	public static final String flowMyOpinionUrl = apisBase + "flow/myOpinion";
	public static final String flowGetNewsUrl = apisBase + "flow/getNews";
	public static final String flowPublishUrl = apisBase + "flow/publish";
	public static final String flowAddOpinionUrl = apisBase + "flow/addOpinion";
	public static final String flowAddPersonUrl = apisBase + "flow/addPerson";
	public static final String flowAddCommentUrl = apisBase + "flow/addComment";
	public static final String flowGetUntreatedCountUrl = apisBase + "flow/getUntreatedCount";
	public static final String flowGetUrl = apisBase + "flow/get/";
	public static final String flowItemUrl = apisBase + "flow/item/";
	public static final String flowActionUrl = apisBase + "flow/action/";
	public static final String flowGoodUrl = apisBase + "flow/good/";
	public static final String flowCancelGoodUrl = apisBase + "flow/cancelGood/";
	public static final String flowCancelCommentUrl = apisBase + "flow/cancelComment/";
	public static final String flowFinishUrl = apisBase + "flow/finish/";
	public static final String flowGetCommentsUrl = apisBase + "flow/getComments/";
	public static final String flowGetApproversUrl = apisBase + "flow/getApprovers/";

	// Group chat ("team") endpoints
	public static final String teamCreateUrl = apisBase + "team/create";
	public static final String teamAddMembersUrl = apisBase + "team/addMembers";
	public static final String teamRemoveMembersUrl = apisBase + "team/removeMembers";
	public static final String teamReplaceMembersUrl = apisBase + "team/replaceMembers";
	public static final String teamModifyUrl = apisBase + "team/modify";
	public static final String teamMembersUrl = apisBase + "team/members";
	public static final String teamListUrl = apisBase + "team/list";
	public static final String teamRemoveUrl = apisBase + "team/remove/";
	public static final String teamQuitUrl = apisBase + "team/quit/";
	public static final String teamGetUrl = apisBase + "team/get/";

	// Mass-message list ("mass") endpoints
	public static final String massCreateUrl = apisBase + "mass/create";
	public static final String massAddMembersUrl = apisBase + "mass/addMembers";
	public static final String massRemoveMembersUrl = apisBase + "mass/removeMembers";
	public static final String massReplaceMembersUrl = apisBase + "mass/replaceMembers";
	public static final String massModifyUrl = apisBase + "mass/modify";
	public static final String massMembersUrl = apisBase + "mass/members";
	public static final String massListUrl = apisBase + "mass/list";
	public static final String massRemoveUrl = apisBase + "mass/remove/";
	public static final String massQuitUrl = apisBase + "mass/quit/";
	public static final String massGetUrl = apisBase + "mass/get/";

	/**
	 * Group avatar upload (multipart, with the group id in the "team" field).
	 */
	public static final String diskHeadUploadUrl = clouddiskBase + "disk/uploadHead";
	public static final String sysInternalAppsUrl = apisBase + "sys/internalApps";

	// Traffic account
	public static final String accountInfoUrl = trafficApisBase + "accountInfo";
	public static final String buyUrl = trafficApisBase + "buy";
	/**
	 * A product code path is appended.
	 */
	public static final String productUrl = trafficApisBase + "product/";

	// Single sign-on
	public static final String passportLoginUrl = passportBase + "login";
	public static final String passportFindPasswordUrl = passportBase + "findPassword";

	private DomainPreference() {
	}

	private static String readServerBase() {
		String base = System.getProperty(SERVER_PROPERTY);
		if (base == null || base.trim().length() == 0) {
			base = "http://" + CustomDistribution.getServerHost() + "/";
		}
		base = base.trim();
		if (!base.contains("://")) {
			base = "http://" + base;
		}
		return base.endsWith("/") ? base : base + "/";
	}

	/**
	 * The directory name of the app below the external storage root.
	 */
	public static String getAppId() {
		return CustomDistribution.getAppCode();
	}

	/**
	 * What Shop and Traffic append to "http://school" and "http://traffic" to name their hosts:
	 * "@" and the server's host[:port]. The service word thus becomes the URL's user part (which
	 * is not sent), and those services are reached on the one configured server.
	 */
	public static String getDomainSuffix() {
		String rest = serverBase.substring(serverBase.indexOf("://") + 3);
		int slash = rest.indexOf('/');
		String authority = slash < 0 ? rest : rest.substring(0, slash);
		// Drop any user part of the configured base; the service word takes its place.
		authority = authority.substring(authority.lastIndexOf('@') + 1);
		return "@" + authority;
	}

	/**
	 * Static resources (sticker packs are "face/..." below it), ending in "/".
	 */
	public static String getStaticServerUrl() {
		return serverBase + "static/";
	}

	/**
	 * The server's web home page.
	 */
	public static String getHomePageUrl() {
		return serverBase;
	}
}
