package com.alvara.beautifulhair.shop;

import net.tsz.afinal.FinalActivity;

// Stands for the larger program's shop comment list, which ShopInfoActivity opens with the shop id; this source does not hold it.
public class CommentActivity extends FinalActivity {
}
