package com.alvara.beautifulhair.entity;

import java.io.Serializable;

/**
 * 美美哒 post. Every String starts as "", so an unset value reads as empty.
 */
public class MMDEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id = "";
	public String u_name = "";
	public String u_icon = "";
	public String content = "";
	public String pic = "";
	public String praise = "";
	public String comment = "";
}
