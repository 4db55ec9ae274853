package com.alvara.beautifulhair.shop;

import net.tsz.afinal.FinalActivity;

// Stands for the larger program's write-a-comment screen for an order; this source does not hold it.
public class SetCommentActivity extends FinalActivity {
}
