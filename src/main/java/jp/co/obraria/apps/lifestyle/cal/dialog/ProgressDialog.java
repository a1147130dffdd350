/*
 * Builds a modal progress dialog on the activity's window, using either the normal or the light
 * dialog theme. Both constructors run the same setup: a transparent, centred, untitled window
 * showing the progress layout, where back-key presses are consumed and taps on the root view are
 * swallowed.
 */
package jp.co.obraria.apps.lifestyle.cal.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import jp.co.obraria.apps.lifestyle.cal.R;

public class ProgressDialog extends Dialog {

	private Context context;

	public ProgressDialog(final Activity activity) {
		super(activity, R.style.theme_dialog);
		context = activity.getApplicationContext();
		setDialog();
	}

	/**
	 * Choosing this overload selects the light theme; the boolean's value is never read, so
	 * passing false also gives the light theme.
	 */
	public ProgressDialog(final Activity activity, boolean isLight) {
		super(activity, R.style.theme_light_dialog);
		context = activity.getApplicationContext();
		setDialog();
	}

	private void setDialog() {
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setGravity(Gravity.CENTER);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setContentView(R.layout.dlg_progress);
		((RelativeLayout) findViewById(R.id.root))
				.setOnClickListener(new View.OnClickListener() {
					// An empty handler still makes the root clickable, so taps on it are consumed
					// and do nothing.
					@Override
					public void onClick(View v) {

					}
				});
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// 戻るキーだけを無効にする
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});

	}
}
