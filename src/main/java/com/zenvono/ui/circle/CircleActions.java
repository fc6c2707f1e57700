package com.zenvono.ui.circle;

import com.zenvono.utils.IGsonEntity;

import java.io.Serializable;

/**
 * One entry of a work item's "actions" array: an approval step (type 1 pending, 2 agreed,
 * 3 rejected, 4 sent back for changes), who handled it, the flow id and the handler's remark.
 */
public class CircleActions implements IGsonEntity, Serializable {

	private static final long serialVersionUID = 1L;

	public int type;
	public String name;
	public long flowId;
	public String content;
}
