package com.alvara.beautifulhair.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 美美哒列表: one page of the list that the server answers.
 */
public class MMDListEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	public List<MMDEntity> list = new ArrayList<MMDEntity>();
}
