package com.alvara.beautifulhair.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐订单列表: one page of the list that the server answers.
 */
public class SpOrderListEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	public List<SpOrderEntity> list = new ArrayList<SpOrderEntity>();
}
