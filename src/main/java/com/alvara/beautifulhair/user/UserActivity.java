package com.alvara.beautifulhair.user;

import net.tsz.afinal.FinalActivity;

// Stands for the larger program's user screen, which SpOrderActivity refreshes after a request 111 result; this source does not hold it.
public class UserActivity extends FinalActivity {

	public void initUser() {
	}
}
