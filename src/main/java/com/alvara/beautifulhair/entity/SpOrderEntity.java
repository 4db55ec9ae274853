package com.alvara.beautifulhair.entity;

import java.io.Serializable;

/**
 * 套餐订单 (限时抢购). Every String starts as "", so an unset value reads as empty.
 */
public class SpOrderEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String s_title = "";
	public String s_price = "";
	public String s_description = "";
	public String m_name = "";
	public String price = "";
	public String verify_number = "";
	public String status = "";
	public String pay_number = "";
	public String pay_time = "";
	public String end_time = "";
}
