package com.alvara.beautifulhair.entity;

import java.io.Serializable;

/**
 * 店铺服务项目. Every String starts as "", so an unset value reads as empty.
 */
public class ShopServerEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id = "";
	public String title = "";
	public String price = "";
	public String type = "";
	public String description = "";
	public String icon = "";
	public String pic = "";
}
