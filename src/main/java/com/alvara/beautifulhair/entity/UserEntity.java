/*
 * Keeps a user's profile and session values as serializable public strings, each starting as empty
 * text instead of null.
 */
package com.alvara.beautifulhair.entity;

import java.io.Serializable;

public class UserEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id = "";
	public String m_id = "";
	public String phone = "";
	public String name = "";
	public String sex = "";
	public String icon = "";
	public String token = "";
	public String push_id = "";
	public String is_admin = "";
	public String bbs_number = "";
}
