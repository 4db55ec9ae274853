package com.alvara.beautifulhair.entity;

import java.io.Serializable;

/**
 * 评论. Every String starts as "", so an unset value reads as empty.
 */
public class CommentEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String u_name = "";
	public String u_icon = "";
	public String content = "";
	public String post_time = "";
	public String level = "";
}
