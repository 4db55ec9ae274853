package com.alvara.beautifulhair.selfie;

import net.tsz.afinal.FinalActivity;

// Stands for the larger program's selfie screen (拍照发美美哒), which HomeActivity opens for result 1200; this source does not hold it.
public class SelfieActivity extends FinalActivity {
}
