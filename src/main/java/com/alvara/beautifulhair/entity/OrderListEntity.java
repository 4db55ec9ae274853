package com.alvara.beautifulhair.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约订单列表: one page of the list that the server answers.
 */
public class OrderListEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	public List<OrderEntity> list = new ArrayList<OrderEntity>();
}
