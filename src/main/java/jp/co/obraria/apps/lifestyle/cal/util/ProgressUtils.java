/*
 * Keeps at most one progress dialog on screen, created on whatever App.activity is at the time of
 * each call.
 */
package jp.co.obraria.apps.lifestyle.cal.util;

import jp.co.obraria.apps.lifestyle.cal.App;
import jp.co.obraria.apps.lifestyle.cal.dialog.ProgressDialog;

/**
 * 同時イベント消除
 * 
 * ProgressDialogの出し方を統率
 */
public class ProgressUtils {

	private static ProgressDialog progressDialog = null;

	public synchronized static void on() {
		// If a dialog is already showing, on and on2 return without creating another. on2 differs
		// only in passing true to the dialog's constructor.
		if (progressDialog != null) {
			if (progressDialog.isShowing() == true) {
				return;
			}
		}

		progressDialog = new ProgressDialog(App.activity);
		progressDialog.show();
	}

	public synchronized static void on2() {
		if (progressDialog != null) {
			if (progressDialog.isShowing() == true) {
				return;
			}
		}

		progressDialog = new ProgressDialog(App.activity, true);
		progressDialog.show();
	}

	public synchronized static void off() {
		if (progressDialog != null) {
			// off only dismisses the dialog; the reference stays until the next on replaces it.
			if (progressDialog.isShowing() == true) {
				progressDialog.dismiss();
			}
		}
	}

}
