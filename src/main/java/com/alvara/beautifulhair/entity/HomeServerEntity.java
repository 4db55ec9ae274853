package com.alvara.beautifulhair.entity;

import java.io.Serializable;

/**
 * 服务项目 as the service screens take it. Every String starts as "".
 */
public class HomeServerEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id = "";
	public String title = "";
	public String price = "";
	public String type = "";
	public String description = "";
	public String icon = "";
	public String pic = "";
}
