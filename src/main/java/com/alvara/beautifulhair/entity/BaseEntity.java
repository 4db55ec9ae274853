package com.alvara.beautifulhair.entity;

import java.io.Serializable;

/**
 * 接口返回: success says whether the call worked; msg says why when it did not.
 */
public class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean success = false;
	public String msg = "";
}
