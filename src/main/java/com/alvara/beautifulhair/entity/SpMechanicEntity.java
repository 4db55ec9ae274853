package com.alvara.beautifulhair.entity;

import java.io.Serializable;

/**
 * A shop with one of its services, for the service detail screen. Strings start as "".
 */
public class SpMechanicEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id = "";
	public String name = "";
	public String icon = "";
	public String level = "";
	public String address = "";
	public String distance = "";
	public HomeServerEntity serverEntity = new HomeServerEntity();
}
