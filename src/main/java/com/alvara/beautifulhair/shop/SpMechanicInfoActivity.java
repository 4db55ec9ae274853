package com.alvara.beautifulhair.shop;

import net.tsz.afinal.FinalActivity;

// Stands for the larger program's service detail screen, opened with a SpMechanicEntity; this source does not hold it.
public class SpMechanicInfoActivity extends FinalActivity {
}
