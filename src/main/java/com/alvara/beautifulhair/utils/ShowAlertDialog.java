package com.alvara.beautifulhair.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog that a screen shows while it waits for the server.
 */
public class ShowAlertDialog {
	private Context mContext;
	private ProgressDialog mProgressDlg = null;

	public ShowAlertDialog(Context context) {
		mContext = context;
	}

	public void showProgressDlg(String msg) {
		if (mProgressDlg == null) {
			mProgressDlg = new ProgressDialog(mContext);
			mProgressDlg.setCancelable(false);
		}
		mProgressDlg.setMessage(msg);
		mProgressDlg.show();
	}

	public void dismissProgressDlg() {
		if (mProgressDlg != null && mProgressDlg.isShowing()) {
			mProgressDlg.dismiss();
		}
	}
}
