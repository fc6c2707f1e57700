package com.zenvono.api;

import com.zenvono.utils.IGsonEntity;

/**
 * One member of a group or mass, as the server lists it (JSON fields userName, displayName,
 * headUrl) and as the "members" column of edu_contacts keeps it.
 */
public class GroupMember implements IGsonEntity {

	private String userName;
	private String displayName;
	private String headUrl;

	public String getUserName() {
		return userName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getHeadUrl() {
		return headUrl;
	}
}
