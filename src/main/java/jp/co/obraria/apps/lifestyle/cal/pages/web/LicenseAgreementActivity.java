/*
 * Shows a license agreement screen: on creation it reads a bundled text asset into a TextView and
 * wires two image buttons. Accepting opens the profile screen and finishes this activity.
 * Declining, or pressing Back, does not leave at once but shows a custom app-end dialog.
 * Confirming that dialog resets two values on the shared UserSession singleton and finishes the
 * activity, while its cancel button only dismisses it. The lifecycle overrides only log and
 * delegate to the superclass.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.module.UserSession;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class LicenseAgreementActivity extends Activity {

	/**
	 * はい
	 */
	View.OnClickListener okClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LogUtils.infoLog("[LicenseAgreementActivity#okClickListener]");
			// An explicit component, package plus full class name, is set, so the profile screen
			// is started directly rather than found through intent filters.
			Intent intent = new Intent();
			intent.setClassName("jp.co.obraria.apps.lifestyle.cal", "jp.co.obraria.apps.lifestyle.cal.pages.config.ProfileActivity");
			startActivity(intent);
			// Finishing here takes the agreement screen off the back stack, so Back from the
			// profile screen does not return to it.
			finish();
		}
	};

	/**
	 * いいえ
	 */
	View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LogUtils.infoLog("[LicenseAgreementActivity#cancelClickListener]");
			// Declining leaves the screen open; only the app-end dialog's OK button finishes it.
			showJCLDialog(LicenseAgreementActivity.this, getResources().getString(R.string.endDialogMessage));
		}
	};

	/**
	 * 生成
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		LogUtils.infoLog("[LicenseAgreementActivity#onCreate]");
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the framework rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_license_agreement);
		// init looks views up by id, so it has to run after setContentView has inflated the
		// layout.
		init();
    }

	/**
     * (非 Javadoc)
     * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	LogUtils.infoLog("[LicenseAgreementActivity#onRestoreInstanceState]");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * (非 Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	LogUtils.infoLog("[LicenseAgreementActivity#onSaveInstanceState]");
        super.onSaveInstanceState(outState);
    }

    /**
	 * 開始
	 */
	@Override
	public void onStart() {
		LogUtils.infoLog("[LicenseAgreementActivity#onStart]");
		super.onStart();
	}

	/**
	 * 再開
	 */
	@Override
	public void onRestart() {
		LogUtils.infoLog("[LicenseAgreementActivity#onRestart]");
		super.onRestart();
	}

	/**
	 * 再開
	 */
	@Override
	public void onResume() {
		LogUtils.infoLog("[LicenseAgreementActivity#onResume]");
		super.onResume();
	}

	/**
	 * 一時停止
	 */
	@Override
	public void onPause() {
		LogUtils.infoLog("[LicenseAgreementActivity#onPause]");
		super.onPause();
	}

	/**
	 * 停止
	 */
	@Override
	public void onStop() {
		LogUtils.infoLog("[LicenseAgreementActivity#onStop]");
		super.onStop();
	}

	/**
	 * 破棄
	 */
	@Override
	public void onDestroy() {
		LogUtils.infoLog("[LicenseAgreementActivity#onDestroy]");
	    super.onDestroy();
	}

	/**
	 * 初期化
	 */
	private void init() {

		LogUtils.infoLog("[LicenseAgreementActivity#init]");

		// 画面初期化
		// テキスト表示
		AssetManager assetManager = getResources().getAssets();
		InputStream inputStream = null;
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		try {

			// The path is relative to the app's assets folder, and readLine strips line
			// terminators, so the loop re-adds a newline after every line and non-empty text
			// always ends with one.
			inputStream = assetManager.open("text/license_agreement.txt");
			br = new BufferedReader(new InputStreamReader(inputStream));

			String str;
			while ((str = br.readLine()) != null) {
				sb.append(str+'\n');
			}

		} catch (final Exception e) {
			// On a missing asset or read error the exception is only logged, and the screen shows
			// whatever lines were appended before it, possibly nothing.
			e.printStackTrace();
		} finally {

			try {
				if (br != null) {
					// Closing the reader also closes the InputStreamReader and asset stream it
					// wraps.
					br.close();
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

		TextView mesNew = (TextView) findViewById(R.id.License_Agreement_Text);
		mesNew.setText(sb.toString());

		ImageButton mOkImageButton = (ImageButton) findViewById(R.id.license_selector_ok);
		mOkImageButton.setOnClickListener(okClickListener);
		ImageButton mCancelImageButton = (ImageButton) findViewById(R.id.license_selector_cancel);
		mCancelImageButton.setOnClickListener(cancelClickListener);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtils.infoLog("[LicenseAgreementActivity#onKeyDown]");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 戻るボタン押下
			showJCLDialog(LicenseAgreementActivity.this, getResources().getString(R.string.endDialogMessage));
		}
		// Returning true for every key consumes all key presses, not just Back, so the default
		// handling that would finish the activity never runs.
		return true;
	}

	/**
	 * JCLダイアログ表示
	 * @param context
	 * @param message
	 */
	private void showJCLDialog(Context context, String message) {
        // The dialog is held in a final local so the button listeners below can dismiss it.
        final Dialog dialog = new Dialog(context,  R.style.Theme_JCLDialog);
        dialog.setContentView(R.layout.layout_dialog_app_end);

        TextView text = (TextView) dialog.findViewById(R.id.TextDialogAppEnd);
        text.setText(message);
        ImageButton btnOK = (ImageButton) dialog.findViewById(R.id.BtnDialogAppEndOk);
        btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Before finishing, the shared session's start-activity value is set to 0 and its
				// duplication flag to false; both changes are seen by any other code using the
				// singleton.
				UserSession mUserSesson = UserSession.getInstance();
				mUserSesson.setStartActivity(0);

				// アプリ終了
				mUserSesson.setDuplicationFlag(false);
				LicenseAgreementActivity.this.finish();
			}
		});

        ImageButton btnCancel = (ImageButton) dialog.findViewById(R.id.BtnDialogAppEndCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses, leaving the agreement screen unchanged.
				dialog.dismiss();
			}
		});
        dialog.show();
	}
}
