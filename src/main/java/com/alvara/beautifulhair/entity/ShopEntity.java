/*
 * Holds one shop's details with its services and comments nested as lists. The nested types are
 * Serializable too, so the whole shop can be serialized.
 */
package com.alvara.beautifulhair.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 店铺. Every String starts as "" and both lists start empty.
 */
public class ShopEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id = "";
	public String name = "";
	public String icon = "";
	public String level = "";
	public String distance = "";
	public String phone = "";
	public String address = "";
	public String lat = "";
	public String lon = "";
	/**
	 * Kept apart from the comment list, so this count need not equal comment.size().
	 */
	public String comment_count = "";
	public List<ShopServerEntity> server = new ArrayList<ShopServerEntity>();
	public List<CommentEntity> comment = new ArrayList<CommentEntity>();
}
