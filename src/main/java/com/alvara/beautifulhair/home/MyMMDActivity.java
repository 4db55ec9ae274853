package com.alvara.beautifulhair.home;

import com.alvara.beautifulhair.entity.MMDEntity;

import net.tsz.afinal.FinalActivity;

// Stands for the larger program's "my 美美哒" list, which HomeActivity tells of praise and comment changes; this source does not hold it.
public class MyMMDActivity extends FinalActivity {

	public void setZanAndPl(MMDEntity entity) {
	}
}
