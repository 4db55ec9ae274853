/*
 * Carries name, pwd and code as serializable strings that start empty.
 */
package com.alvara.beautifulhair.entity;

import java.io.Serializable;

public class UserAotuEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name = "";
	public String pwd = "";
	public String code = "";
}
