package com.alvara.beautifulhair.shop;

import net.tsz.afinal.FinalActivity;

// Stands for the larger program's technician list of a shop's service, opened with m_id and service_id; this source does not hold it.
public class MechanicActivity extends FinalActivity {
}
