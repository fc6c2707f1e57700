/*
 * Request body that Disk.removePersonsFromShare sends to drop usernames from one share id.
 */
package com.zenvono.remote.disk;

import com.zenvono.utils.IGsonEntity;

import java.util.List;

public class DiskFileShareDelPersons {

	public static class Request implements IGsonEntity {
		public Long id;

		public List<String> usernames;
	}
}
