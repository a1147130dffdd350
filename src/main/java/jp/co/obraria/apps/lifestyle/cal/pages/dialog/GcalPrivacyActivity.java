/*
 * Asks a user to accept the privacy agreement again, behind a splash screen, and reports
 * acceptance through result code 10. onCreate starts the same force-update check as
 * GcalGuideActivity, and postExecute decides between the force-update dialog and the agreement
 * dialog. The agreement dialog is built and shown directly rather than through showDialog.
 * Accepting stores the agreement flag in PreferencesVersion and finishes with result 10, while
 * back or search finishes with no result set. Both dialogs are kept in the inherited _dialog
 * field.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.browser.BrowserActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesVersion;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostForceUpdate;
import jp.co.obraria.apps.lifestyle.cal.util.AppInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.DeviceInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

import org.json.JSONObject;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class GcalPrivacyActivity extends BaseActivity
	implements AsyncHttpPostForceUpdate.AsyncTaskCallback {

	/**
	 * Application context used only for the tablet check when building the privacy policy link.
	 */
	private Context _context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("[GcalGuideActivity#onCreate]");
        setActivityName("GcalGuideActivity");
        super.onCreate(savedInstanceState);
        _context = this.getApplicationContext();
        LinearLayout ad_layout = (LinearLayout) findViewById(R.id.LinearLayout_Ad_View);
        ad_layout.setVisibility(View.GONE);
        LinearLayout baselayout_main = (LinearLayout) findViewById(R.id.LinearLayout_Activity_View);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Only the splash view is added, so the screen has no buttons of its own; every action
        // comes from a dialog.
        View splashView = inflater.inflate(R.layout.layout_splash, null);
        baselayout_main.addView(splashView , new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		CommonUtils.sendGoogleAnalytics(this, "ウェルカムページ");

       	// 強制アップデートのチェック
		AsyncHttpPostForceUpdate asyncHttpPostForceUpdate = new AsyncHttpPostForceUpdate(this, this, this);
		// executeOnExecutor exists only from API 11, so older devices use execute().
		if (Build.VERSION.SDK_INT >= 11) {
			asyncHttpPostForceUpdate.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			asyncHttpPostForceUpdate.execute();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void createDialogLisenceAgreementPV() {
		// Returns early if any dialog held in _dialog is already showing, so a repeated callback
		// does not stack a second agreement dialog.
		if(_dialog != null && _dialog.isShowing()){
			return;
		}
		_dialog = new Dialog(this);
		_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_dialog.setContentView(R.layout.layout_dialog_re_license_agreement);
		_dialog.setOwnerActivity(this);
		_dialog.setCancelable(false);
		WindowManager.LayoutParams lp = _dialog.getWindow().getAttributes();
		lp.dimAmount = 0.5f;
		_dialog.getWindow().setAttributes(lp);
		_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		_dialog.getWindow().setLayout(params.width, params.height);
		// The dialog is not cancelable, so this listener is the only way back or search can close
		// it.
		_dialog.setOnKeyListener(onKeyListenerDialogLisenceAgreementPVBackBtn);
		_dialog.findViewById(R.id.privacy_policy_link).setOnClickListener(onClickListenerPrivacyPolicyLink);

		// OK stays disabled, with no listener, until the checkbox is first checked.
		ImageButton entryButton = (ImageButton) _dialog.findViewById(R.id.license_agreement_pv_ok);
		entryButton.setEnabled(false);

			// OK button is enabled only while the agreement checkbox is checked
			final CheckBox agreeChkBox = (CheckBox)_dialog.findViewById(R.id.CheckBox_LicenseAgreementPv);
			agreeChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	            	 ImageButton okBtn = (ImageButton)_dialog.findViewById(R.id.license_agreement_pv_ok);
	            	 // The button is disabled first and re-enabled only when checked, so
	            	 // unchecking turns it off again while the click listener stays attached.
	            	 okBtn.setEnabled(false);
	                if (agreeChkBox.isChecked()) {
	                	okBtn.setEnabled(true);
	                	_dialog.findViewById(R.id.license_agreement_pv_ok).setOnClickListener(onClickListenerLisenseAgreementPVOkBtn);
	                }
	            }
			});
		_dialog.show();
	}

	View.OnClickListener onClickListenerLisenseAgreementPVOkBtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//バージョン管理ライセンス同意のフラグを変更
			new PreferencesVersion(GcalPrivacyActivity.this).set370PrivacyPolicy(true);
			_dialog.dismiss();
			// Result 10 is what GcalGuideActivity's onActivityResult watches for to pass the
			// result up and close itself.
			setResult(10);
			finish();
		}
	};

	View.OnClickListener onClickListenerPrivacyPolicyLink = new View.OnClickListener(){
		public void onClick(View v){
			String av = "1";
			// A tablet gives ap=2, otherwise ap=1; lang is 2, 3 or 4 for the three matched locales
			// and 1 for any other, e.g. a phone in a zh-TW locale gives "?ap=1&lang=3".
			if(DeviceInfoUtils.isTablet(_context)){
				av = "2";
			}
			String lang = "1";
			if(CommonUtils.isLocaleEn()){
				lang = "2";
			}else if(CommonUtils.isLocaleZhTw()){
				lang = "3";
			}else if(CommonUtils.isLocaleZhCn()){
				lang = "4";
			}
			String urlString = URLConstant.URL_FOR_PRIVACY_POLICY + "?ap=" + av + "&lang=" + lang;
			Intent intent = new Intent(GcalPrivacyActivity.this, BrowserActivity.class);
			intent.putExtra("urlString", urlString);
			startActivity(intent);
		}
	};

	DialogInterface.OnKeyListener onKeyListenerDialogLisenceAgreementPVBackBtn = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Acts only on ACTION_DOWN; the dialog is dismissed before finishing so it does not
			// outlive the activity, and no result is set.
			if ((KeyEvent.KEYCODE_BACK == keyCode)||(KeyEvent.KEYCODE_SEARCH == keyCode)) {
	            switch (event.getAction()) {
		            case KeyEvent.ACTION_DOWN:
	            		_dialog.dismiss();
		            	finish();
		                return false;
	            }
			}
			return false;
		}
	};

	@Override
	public void cancel() {
	}

	@Override
	public void postExecute(String jsonStr) {
		// An empty response, a missing key or an unparsable version leaves only the splash screen
		// visible.
		if (!CommonUtils.isEmptyStr(jsonStr)) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				if (json.has("contents")) {
					JSONObject contents = json.getJSONObject("contents");
					if (contents.has("version")) {
						String latestVersion = contents.getString("version");
						latestVersion = latestVersion.replaceAll("\\.", "");
						String curAppVersion = AppInfoUtils.getVersionName(getApplicationContext());
						curAppVersion = curAppVersion.replaceAll("\\.", "");
						// Versions are compared as digit strings without dots, so app "3.7.1"
						// (371) against server "3.7.0" (370) is greater and goes to the agreement
						// dialog.
						if (Integer.parseInt(curAppVersion) <= Integer.parseInt(latestVersion)) {
							// 強制アップデートを表示
							showForceUpdateDialog();
						}else {
							if (!isFinishing()) {
				        		createDialogLisenceAgreementPV();//同意ダイアログ
							}
						}
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 強制アップデート
	public void showForceUpdateDialog() {
		// Replaces any showing dialog, including the agreement dialog, with a non-cancelable one
		// whose only exit is OK.
		if(_dialog != null && _dialog.isShowing()){
			_dialog.dismiss();
		}
		_dialog = new Dialog(this);
		_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_dialog.setContentView(R.layout.layout_dialog_force_update);
		_dialog.setOwnerActivity(this);
		_dialog.setCancelable(false);
		WindowManager.LayoutParams lp = _dialog.getWindow().getAttributes();
		lp.dimAmount = 0.5f; // 背景の暗さを指定
		_dialog.getWindow().setAttributes(lp);
		_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		_dialog.getWindow().setLayout(params.width, params.height);
		View okBtn = _dialog.findViewById(R.id.BtnDialogCommonOk);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no app handles the market URI, the exception is printed and the activity
				// still finishes.
				String urlString = "market://details?id=jp.co.obraria.apps.lifestyle.cal";
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
				try {
					GcalPrivacyActivity.this.startActivity(intent);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				_dialog.dismiss();
				GcalPrivacyActivity.this.finish();
			}
		});
		_dialog.show();
	}

	@Override
	public void preExecute() {
	}
}
