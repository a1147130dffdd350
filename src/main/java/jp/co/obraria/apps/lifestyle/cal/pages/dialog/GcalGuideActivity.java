/*
 * Shows a welcome screen whose entry and login buttons stay disabled until the user accepts a
 * license and privacy agreement, after first checking with a server whether the app must be
 * updated. onCreate starts AsyncHttpPostForceUpdate with this activity as its callback, and
 * postExecute reads the returned version. It then shows either a blocking force-update dialog or
 * the agreement dialog, which is built through showDialog and onCreateDialog. Accepting the
 * agreement enables the two buttons, which open ProfileActivity or LoginActivity for a result.
 * Every dialog is kept in the _dialog field inherited from BaseActivity, so each builder replaces
 * whatever that field held before.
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
import android.widget.TextView;

import com.evvirex.android.lib.gcm.GCMUtilities;

import java.util.HashMap;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.module.UserSession;
import jp.co.obraria.apps.lifestyle.cal.pages.browser.BrowserActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.config.ProfileActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesVersion;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostForceUpdate;
import jp.co.obraria.apps.lifestyle.cal.util.AppInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.DeviceInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

import org.json.JSONObject;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class GcalGuideActivity extends BaseActivity implements AsyncHttpPostForceUpdate.AsyncTaskCallback{

	//Dialog id
	private static final int DIALOG_LICENSE_AGREE_PV = 1;
	/**
	 * Dialog ids passed to showDialog and dispatched in onCreateDialog to the matching builder.
	 */
	private static final int DIALOG_PROF_REGIST_ANOUNCE = 2;

	/**
	 * Application context, used by the link listeners for the tablet check so that they do not
	 * hold the activity itself.
	 */
	private Context _context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("[GcalGuideActivity#onCreate]");
        setActivityName("GcalGuideActivity");
        super.onCreate(savedInstanceState);
        _context = this.getApplicationContext();
        // The base layout supplies the ad bar and the content container; the ad bar is hidden and
        // the guide layout is added to the container at full size.
        LinearLayout ad_layout = (LinearLayout) findViewById(R.id.LinearLayout_Ad_View);
        ad_layout.setVisibility(View.GONE);
        LinearLayout baselayout_main = (LinearLayout) findViewById(R.id.LinearLayout_Activity_View);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View guideLayout = inflater.inflate(R.layout.layout_gcal_guide, null);
        baselayout_main.addView(guideLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        // Both buttons stay disabled until the agreement dialog's OK button enables them and gives
        // them click listeners.
        findViewById(R.id.ImageButton_entryButton).setEnabled(false);
        findViewById(R.id.ImageButton_loginButton).setEnabled(false);
		CommonUtils.sendGoogleAnalytics(this, "ウェルカムページ");

       	// 強制アップデートのチェック
		AsyncHttpPostForceUpdate asyncHttpPostForceUpdate = new AsyncHttpPostForceUpdate(this, this, this);
		// executeOnExecutor exists only from API 11, so older devices fall back to execute().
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

	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		// Each branch only builds the dialog into _dialog; the key listener and the return value
		// are then set on whatever _dialog holds.
		if (id == DIALOG_LICENSE_AGREE_PV) {
			createDialogLisenceAgreementPV();
		}else if(id == 99){
			createDialogFinishJCL();
        }else if(id == DIALOG_PROF_REGIST_ANOUNCE){
        	createDialogProfileRegistAnounce();
        }else if(id == 99){
			createDialogFinishJCL();
        }
		// The agreement dialog gets a listener that closes the whole activity on back or search,
		// because the dialog is not cancelable; the other dialogs use the listener from the base
		// class.
		if(id == DIALOG_LICENSE_AGREE_PV){
			_dialog.setOnKeyListener(onKeyListenerDialogLisenceAgreementPVBackBtn);
		}else{
			_dialog.setOnKeyListener(onKeyListenerDialogBackBtn);
		}
		return _dialog;
	}

	/**
	 * Reuses the base class's common dialog and replaces only its message text.
	 */
	private void createDialogProfileRegistAnounce() {
		this.createDialogCommon();
		TextView dialog_charge_anounce_textview = (TextView)_dialog.findViewById(R.id.TextDialogCommon);
		dialog_charge_anounce_textview.setText(R.string.profileFirstStartMessage);
	}

	private void createDialogLisenceAgreementPV() {
		_dialog = new Dialog(this, R.style.Theme_JCLDialog);
		_dialog.setContentView(R.layout.layout_dialog_license_agreement_pv);
		_dialog.setCancelable(false);
		// The edition flags are resource booleans, so a build can swap the agreement wording
		// without code changes; if neither flag is set, the layout's default text stays.
		if(getResources().getBoolean(R.bool.isPreinstallEdition)){
			TextView agreeText = (TextView)_dialog.findViewById(R.id.AgreeText);
			agreeText.setText(R.string.settingLicenseAgreementPVDialogAnounceForPreinstall);
		}else if(getResources().getBoolean(R.bool.isAuSmartPassEdition)){
			TextView agreeText = (TextView)_dialog.findViewById(R.id.AgreeText);
			agreeText.setText(R.string.settingLicenseAgreementPVDialogAnounceForAuSmartPass);
		}
		_dialog.findViewById(R.id.agreement_link).setOnClickListener(onClickListenerAgreementLiunk);
		_dialog.findViewById(R.id.privacy_policy_link).setOnClickListener(onClickListenerPrivacyPolicyLink);

		ImageButton entryButton = (ImageButton) _dialog.findViewById(R.id.license_agreement_pv_ok);
		// OK starts disabled and has no listener until the checkbox is checked for the first time.
		entryButton.setEnabled(false);

			// OK button is enabled only while the agreement checkbox is checked
			final CheckBox agreeChkBox = (CheckBox)_dialog.findViewById(R.id.CheckBox_LicenseAgreementPv);
			agreeChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	            	 // The button is disabled first and re-enabled only when checked, so
	            	 // unchecking disables it again; the listener is set on each check, but a
	            	 // disabled button delivers no clicks.
	            	 ImageButton okBtn = (ImageButton)_dialog.findViewById(R.id.license_agreement_pv_ok);
	            	 okBtn.setEnabled(false);
	                if (agreeChkBox.isChecked()) {
	                	okBtn.setEnabled(true);
	                	_dialog.findViewById(R.id.license_agreement_pv_ok).setOnClickListener(onClickListenerLisenseAgreementPVOkBtn);
	                }
	            }
			});
	}

	View.OnClickListener onClickListenerLisenseAgreementPVOkBtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes the agreement dialog before the main screen's buttons become usable.
			removeDialog(GcalGuideActivity.this.__nowid);
			// Register for GCM
			GCMUtilities.getInstance().regist(new HashMap<String, String>());
			// Entry
			findViewById(R.id.ImageButton_entryButton).setEnabled(true);
			findViewById(R.id.ImageButton_entryButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GcalGuideActivity.this, ProfileActivity.class);
					// The start-activity marker is set in the shared session before the profile
					// screen opens.
					UserSession.getInstance().setStartActivity(4);
					// Request codes 2 and 3 separate the two child screens, but onActivityResult
					// only checks the result code.
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			});
			// Login
			findViewById(R.id.ImageButton_loginButton).setEnabled(true);
			findViewById(R.id.ImageButton_loginButton).setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
					Intent intent = new Intent(GcalGuideActivity.this, LoginActivity.class);
					startActivityForResult(intent, 3);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			});
			//バージョン管理ライセンス同意のフラグを変更
			new PreferencesVersion(GcalGuideActivity.this).set370PrivacyPolicy(true);
		}
	};

	View.OnClickListener onClickListenerLisenseAgreementPVCancelBtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			removeDialog(GcalGuideActivity.this.__nowid);
			finish();
		}
	};

	View.OnClickListener onClickListenerAgreementLiunk = new View.OnClickListener(){
		public void onClick(View v){
			String av = "1";
			// Builds the query from device type and locale; for example, a tablet with an English
			// locale gives "?ap=2&lang=2", and an unmatched locale stays at lang=1.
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
			String urlString = URLConstant.URL_FOR_SERVICE_GUIDE + "?ap=" + av + "&lang=" + lang;
			Intent intent = new Intent(GcalGuideActivity.this, BrowserActivity.class);
			intent.putExtra("urlString", urlString);
			startActivity(intent);
		}
	};

	/**
	 * Same query building as the agreement link, but aimed at the privacy policy address.
	 */
	View.OnClickListener onClickListenerPrivacyPolicyLink = new View.OnClickListener(){
		public void onClick(View v){
			String av = "1";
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
			Intent intent = new Intent(GcalGuideActivity.this, BrowserActivity.class);
			intent.putExtra("urlString", urlString);
			startActivity(intent);
		}
	};

	DialogInterface.OnKeyListener onKeyListenerDialogLisenceAgreementPVBackBtn = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only ACTION_DOWN of back or search acts, so the matching ACTION_UP does nothing.
			if ((KeyEvent.KEYCODE_BACK == keyCode)||(KeyEvent.KEYCODE_SEARCH == keyCode)) {
	            switch (event.getAction()) {
		            case KeyEvent.ACTION_DOWN:
		            	removeDialog(GcalGuideActivity.this.__nowid);
		            	finish();
		                // Returning false leaves the event unconsumed, even though the activity is
		                // already finishing.
		                return false;
	            }
			}
			return false;
		}
	};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen returning 10 passes that code up and closes this screen;
        // GcalPrivacyActivity sets 10 after its agreement is accepted.
        if(resultCode == 10){
        	setResult(10);
        	finish();
        }
    }

	@Override
	public void cancel() {
	}

	@Override
	public void postExecute(String jsonStr) {
		// An empty response, a missing "contents" or "version" key, or a parse error shows no
		// dialog, so the entry and login buttons stay disabled.
		if (!CommonUtils.isEmptyStr(jsonStr)) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				if (json.has("contents")) {
					JSONObject contents = json.getJSONObject("contents");
					if (contents.has("version")) {
						String latestVersion = contents.getString("version");
						// Dots are removed and the digits compared as one integer; for example,
						// server "3.7.0" becomes 370 and app "3.6.9" becomes 369, and 369 <= 370
						// shows the force-update dialog.
						latestVersion = latestVersion.replaceAll("\\.", "");
						String curAppVersion = AppInfoUtils.getVersionName(getApplicationContext());
						curAppVersion = curAppVersion.replaceAll("\\.", "");
						if (Integer.parseInt(curAppVersion) <= Integer.parseInt(latestVersion)) {
							// 強制アップデートを表示
							showForceUpdateDialog();
						}else {
							// The callback can arrive after the activity starts finishing, and
							// showing a dialog then is skipped.
							if (!isFinishing()) {
				        		showDialog(DIALOG_LICENSE_AGREE_PV);//同意ダイアログ
							}
						}
					}
				}
			}
			catch (Exception e) {
				// A NumberFormatException from a version with non-digit characters also lands here
				// and shows nothing.
				e.printStackTrace();
			}
		}
	}

	// 強制アップデート
	public void showForceUpdateDialog() {
		// Any dialog already showing is dismissed so the force-update dialog replaces it in
		// _dialog.
		if(_dialog != null && _dialog.isShowing()){
			_dialog.dismiss();
		}
		_dialog = new Dialog(this);
		_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_dialog.setContentView(R.layout.layout_dialog_force_update);
		_dialog.setOwnerActivity(this);
		// Being non-cancelable with no key listener, the dialog stays up on back, so OK is its
		// only exit.
		_dialog.setCancelable(false);
		WindowManager.LayoutParams lp = _dialog.getWindow().getAttributes();
		lp.dimAmount = 0.5f; // 背景の暗さを指定
		_dialog.getWindow().setAttributes(lp);
		_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// WRAP_CONTENT for both sides lets the dialog window size itself to its layout.
		_dialog.getWindow().setLayout(params.width, params.height);
		View okBtn = _dialog.findViewById(R.id.BtnDialogCommonOk);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the app's store page through the market URI scheme.
				String urlString = "market://details?id=jp.co.obraria.apps.lifestyle.cal";
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
				// When no app handles the market URI, the exception is printed and the dialog
				// still closes.
				try {
					GcalGuideActivity.this.startActivity(intent);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				// Dismissing before finishing keeps the dialog from outliving its owner activity.
				_dialog.dismiss();
				GcalGuideActivity.this.finish();
			}
		});
		_dialog.show();
	}

	@Override
	public void preExecute() {
	}
}
