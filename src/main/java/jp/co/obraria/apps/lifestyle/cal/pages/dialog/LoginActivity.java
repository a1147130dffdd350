/*
 * Runs a login screen that checks an email and a numeric PIN, then restores the user's profile
 * from a server through a chain of AsyncHttpPostRestoreUserData requests. userAuthentication
 * validates the input through inputValCheck and starts the first request. Each request reports
 * back to postExecute, which reads the shared restoreMode field to choose the next step: mode 0
 * saves the downloaded profile and secret-code data and starts mode 1, mode 1 starts mode 2, and
 * mode 2 shows the success dialog, which finishes the activity with result code 10. Failed steps,
 * empty responses and parse errors end in the auth-error dialog, except that server error code 314
 * jumps to the mode 2 request and 312 straight to the success dialog, whatever the current mode.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.ProfileDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesSecretCode;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostRestoreUserData;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

import org.json.JSONObject;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class LoginActivity extends BaseActivity implements
		AsyncHttpPostRestoreUserData.AsyncTaskCallback {
	/**
	 * Edit field of whichever input dialog was opened last; both createDialogIdEdit and
	 * createDialogPassEdit overwrite it, and their OK handlers copy text back from it.
	 */
	private EditText mEditTextOnDialog = null;
	private EditText mTextViewOfId = null;
	private EditText mTextViewOfPass = null;
	private ImageButton dataRestoreOkButton = null;

	/**
	 * Holds the last result of inputValCheck, because createDialogCommon reads the message from
	 * this field rather than from a parameter.
	 */
	private String errMsg = "";

	private PreferencesFlags mPreferenceFlags = null;
	private PreferencesSecretCode preferencesSecretCode = null;
	private PreferencesUUID preUUID = null;

	// 復元モードを識別
	// 0:ユーザデータ取得
	// 1:保存期間とダウンロード数データ取得
	// 2:ユーザデータ暗号処理終了
	private int restoreMode;
	/**
	 * Loaded once in onCreate; userAuthentication sends its email for registered users, and
	 * postExecute fills it with restored values and writes it back through the DAO.
	 */
	private Profile mProfile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.i("[LoginActivity#onCreate]");
		setActivityName("GcalGuideActivity");
		super.onCreate(savedInstanceState);

		((LinearLayout) findViewById(R.id.LinearLayout_Ad_View))
				.setVisibility(View.GONE);

		// Inflates the login layout into the activity container, filling it in both directions.
		LinearLayout content = (LinearLayout) findViewById(R.id.LinearLayout_Activity_View);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inflateView = inflater.inflate(R.layout.layout_login, null);
		content.addView(inflateView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		ProfileDao dao = DaoHelper.getProfileDao(this);
		preUUID = new PreferencesUUID(this);
		mProfile = dao.getProfile();
		mPreferenceFlags = new PreferencesFlags(this);
		preferencesSecretCode = new PreferencesSecretCode(this);

		setViewClickListener();
	}

	public void setViewClickListener() {
		mTextViewOfId = (EditText) findViewById(R.id.DataRestoreIdEditText);
		mTextViewOfPass = (EditText) findViewById(R.id.DataRestorePassEditText);

		/*
		 * OKボタン
		 */
		dataRestoreOkButton = (ImageButton) findViewById(R.id.ImageButton_DataRestore_OK);
		// The OK button runs validation and, if no message comes back, starts the first restore
		// request.
		dataRestoreOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userAuthentication();
			}
		});
	}

	/**
	 * On ACTION_DOWN opens the ID input dialog unless the activity is finishing; returning true
	 * for every event consumes it, so the touched view's own touch handling never runs.
	 */
	View.OnTouchListener onTouchListnerEditTextId = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			LogUtils.i("[DataRestoreFormActivity#onTouchListnerEditTextId]");
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!isFinishing()) {
					createDialogIdEdit();
				}
				break;
			}
			return true;
		}
	};

	/**
	 * Same pattern as the ID listener, but opens the PIN input dialog.
	 */
	View.OnTouchListener onTouchListnerEditTextPass = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			LogUtils.i("[DataRestoreFormActivity#onTouchListnerEditTextPass]");
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!isFinishing()) {
					createDialogPassEdit();
				}
				break;
			}
			return true;
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Sends the screen view on every resume, not only when the activity is created.
		CommonUtils.sendGoogleAnalytics(this, "ログイン画面");
	}

	/**
	 * EditTextの入力値検証とエラーメッセージの取得を行う。
	 * 
	 * @return エラーメッセージ/エラーなし時は空文字が返る
	 */
	private String inputValCheck() {
		// Each block runs only while errMsg is still empty, so only the first failing field is
		// reported.
		String errMsg = "";
		String strTxt1 = "";

		// メールアドレスのチェック
		if ("".equals(errMsg)) {
			// リストア用メールアドレスの最小文字数チェック

			if (mTextViewOfId != null) {
				// If the field is null, strTxt1 stays empty and the empty-email message is chosen
				// below.
				strTxt1 = mTextViewOfId.getText().toString();
			}

			if (strTxt1.length() > 0) {

				// リストア用メールアドレスの形式チェック
				if ("".equals(errMsg)) {
					Pattern ptn = Pattern
							.compile("[\\w\\.\\-]+@(?:[\\w\\-]+\\.)+[\\w\\-]+");
					Matcher mc = ptn.matcher(strTxt1);
					if (!mc.matches()) {
						errMsg = getString(R.string.profileEmailErrorMessage);
					}
					// The length and space check runs after the format check and overwrites its
					// message, so an address that is both malformed and too long reports the
					// length message.
					boolean isOkLen = CommonUtils.isOkTextLength(strTxt1, 256,
							false);
					boolean isOkEnter = CommonUtils.isOkEnterSpace(strTxt1);
					if (!isOkLen || !isOkEnter) {
						errMsg = getString(R.string.profileEmailOverMessage);
					}
				}
			} else {
				errMsg = getString(R.string.profileEmailEmptyMessage);
			}
		}

		// パスワードのチェック
		if ("".equals(errMsg)) {
			// mTextViewOfPass is read with no null guard, unlike the ID field above.
			strTxt1 = mTextViewOfPass.getText().toString();
			
			//既存ユーザーは登録ユーザーの秘密の合言葉画面以外のIDチェックを行わない。
			if (mPreferenceFlags.isRegistedUser()) {
				if (!CommonUtils.isEmptyStr(strTxt1)) {
					// 既存パスと同じかチェック
					if (!strTxt1.equals(preferencesSecretCode.getSecretCode())) {
						errMsg = getString(R.string.data_restore_incorrect_pass);
					}

				} else {
					errMsg = getString(R.string.data_restore_empty_pass);
				}
			} else {
				if (CommonUtils.isEmptyStr(mTextViewOfId.getText().toString())) {
					errMsg = getString(R.string.data_restore_empty_id);
				} else if (CommonUtils.isEmptyStr(strTxt1)) {
					errMsg = getString(R.string.data_restore_empty_pass);
				}
			}
		}

		return errMsg;
	}

	/**
	 * ユーザー認証処理
	 */
	private void userAuthentication() {
		// The message is kept in the field so createDialogCommon can show it.
		errMsg = inputValCheck();
		if (!CommonUtils.isEmptyStr(errMsg)) {
			// エラーメッセージを表示
			if (!isFinishing()) {
				createDialogCommon();
			}

		} else {
			//restore_user.json
			String email;

			// Builds the mode 0 request that downloads the user profile for this device's UUID.
			AsyncHttpPostRestoreUserData asyncHttp = new AsyncHttpPostRestoreUserData(this, this, this);
			asyncHttp.setUuid(preUUID.getUUID());
			asyncHttp.setmUrl(URLConstant.API_RESTORE_PROFILE);

			restoreMode = 0;
			asyncHttp.setRestoreMode(restoreMode);

			// Registered users always send their stored profile email, whatever is typed in the ID
			// field.
			if (mPreferenceFlags.isRegistedUser()) {
				email = mProfile.getEmail();
			} else {
				email = mTextViewOfId.getText().toString();
			}
			asyncHttp.setMail(email);
			// The password sent is the PIN, an at sign, then the email, so PIN 1234 goes out as
			// 1234 followed by the at sign and the email.
			asyncHttp.setPass(mTextViewOfPass.getText().toString() + "@" + email);
			// From API 11 the thread pool executor lets the task run in parallel; older versions
			// use plain execute.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				asyncHttp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);//Android3.0以上の場合
			}else{
				asyncHttp.execute();//Android3.0未満の場合
			}
		}

	}

	@Override
	public void preExecute() {

	}

	@Override
	public void postExecute(String result) {

		// An empty result skips parsing and goes straight to the auth-error dialog.
		if (!CommonUtils.isEmptyStr(result)) {

			try {
				JSONObject json = new JSONObject(result);
				// The integer result is turned into a string and compared with "0"; any other
				// value takes the error branch, which expects contents to be a JSON object with a
				// CODE string.
				String mResult = String.valueOf(json.getInt("result"));

				String contents = json.get("contents").toString();

				if (mResult.equalsIgnoreCase("0")) { // 取得成功

					if (restoreMode == 0) {
						// ユーザの復元
						JSONObject obj = new JSONObject(contents);
						ProfileDao dao = DaoHelper.getProfileDao(this);
						// Unregistered users take their email from the ID field; registered users
						// keep the stored one.
						if (!mPreferenceFlags.isRegistedUser()) {
							mProfile.setEmail(mTextViewOfId.getText()
									.toString());
						}
						mProfile.setNickname((String) obj.get("nick_name"));
						// Sex 1 is stored as "woman"; every other integer becomes "man".
						if (obj.getInt("sex") == 1) {
							mProfile.setSex("woman");
						} else {
							mProfile.setSex("man");
						}

						// The birthday must be a yyyyMMdd string, so "19900102" parses to 2
						// January 1990; another format throws ParseException, and a non-string
						// value throws ClassCastException, both caught below.
						String birthday = (String) obj.get("birthday");
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMdd");
						Date date = sdf.parse(birthday);
						mProfile.setBirthDay(date);

						// The area code is shifted down by one before saving, so "13" is stored as
						// 12; the other numeric fields are stored as sent, and non-numeric text
						// throws NumberFormatException into the catch below.
						mProfile.setAddress(Integer.parseInt((String) obj
								.get("area")) - 1);
						mProfile.setJob(Integer.parseInt((String) obj
								.get("job")));
						mProfile.setMarriage(Integer.parseInt((String) obj
								.get("marriage")));
						mProfile.setMailMagazine(Integer.parseInt((String) obj
								.get("sendmail")));

						mProfile.setEnq1(Integer.parseInt((String) obj
								.get("enquete1")));
						mProfile.setEnq2(Integer.parseInt((String) obj
								.get("enquete2")));
						// The secret code saved is the PIN the user typed, and it is then copied
						// into the profile, so the profile and the preferences hold the same code.
						preferencesSecretCode.setSecretCode(mTextViewOfPass.getText().toString());
						preferencesSecretCode.setSecretQuestion(Integer.parseInt((String) obj
								.get("password_question")));
						preferencesSecretCode.setSecretAnswer((String) obj.get("password_answer"));
						
						mProfile.setSecretKey(preferencesSecretCode.getSecretCode());

						// After saving, the user is flagged as registered, so the next login
						// compares the PIN with the stored code and uses the profile email.
						dao.setProfile(mProfile);

						// 登録済みとして処理
						mPreferenceFlags.setRegistedUser(true);

						// 更新処理済みとする
						mPreferenceFlags.setUpdate176Flag();
						mPreferenceFlags.setUpdate250Flag();
						mPreferenceFlags.setUpdate300Flag();
						mPreferenceFlags.setUpdate360Flag();

						// 保存期間とダウンロード数データ復元
						restoreDailyInfo();

					} else if (restoreMode == 1) {

						// 保存期間とダウンロード数データの復元完了
						restorePeriod();

					} else if (restoreMode == 2) {

						// ユーザーデータ暗号処理終了
						// 成功画面表示
						createDialogRestoreSuccess();
					}

				} else {

					// On a non-zero result, contents is read as an error object whose CODE chooses
					// how to go on.
					JSONObject obj = new JSONObject(contents);
					String errcode = obj.getString("CODE");

					// Code 314 starts the mode 2 request and 312 shows the success dialog; any
					// other code shows the auth error.
					if (errcode.equalsIgnoreCase("314")) {
						// 保存期間とダウンロード数データの復元完了
						restorePeriod();

					} else if (errcode.equalsIgnoreCase("312")) {
						// ユーザーデータ暗号処理終了
						// 成功画面表示
						createDialogRestoreSuccess();

					} else {

						// エラーダイアログを表示
						if (!isFinishing()) {
							createDialogAuthErr();
						}
					}
				}

			} catch (Exception e) {
				// Any exception while parsing or saving, JSON or otherwise, ends in the auth-error
				// dialog.
				if (!isFinishing()) {
					createDialogAuthErr();
				}
			}

		} else {

			// resultが空
			if (!isFinishing()) {
				createDialogAuthErr();
			}
		}
	}

	@Override
	public void cancel() {

	}

	/**
	 * ユーザーデータ暗号処理終了を要求する
	 */
	private void restorePeriod() {

		// restoreMode is set before the task starts, so postExecute treats its answer as the mode
		// 2 step.
		AsyncHttpPostRestoreUserData asyncHttp = new AsyncHttpPostRestoreUserData(this, this, this);

		restoreMode = 2;
		asyncHttp.setRestoreMode(restoreMode);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			asyncHttp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);//Android3.0以上の場合
		}else{
			asyncHttp.execute();//Android3.0未満の場合
		}
	}

	/**
	 * 保存期間とダウンロード数データを取得する
	 */
	private void restoreDailyInfo() {
		// Sets mode 1 before starting, so its answer leads to restorePeriod in postExecute.
		AsyncHttpPostRestoreUserData asyncHttp = new AsyncHttpPostRestoreUserData(this, this, this);
		restoreMode = 1;
		asyncHttp.setRestoreMode(restoreMode);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			asyncHttp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);//Android3.0以上の場合
		}else{
			asyncHttp.execute();//Android3.0未満の場合
		}
	}

	/**
	 * ユーザーデータの復元に成功しましたDialogを表示する。
	 */
	private void createDialogRestoreSuccess() {
		// Skips showing a dialog on an activity that is already finishing.
		if (isFinishing()) {
			return;
		}

		final Dialog dialog = new Dialog(LoginActivity.this,
				R.style.Theme_JCLDialog);
		dialog.setContentView(R.layout.layout_dialog_profile_regist_common);
		dialog.setOwnerActivity(this);
		dialog.findViewById(R.id.BtnDialogCommonOk).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// このダイアログが閉じられたタイミングで画面を終了し、結果を呼び出し元に伝える。
						setResult(10);
						// Result code 10 reaches the caller only after the user taps OK on the
						// success dialog.
						finish();
					}
				});

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Dims the screen behind the dialog by half; the same settings are repeated in the other
		// message dialogs.
		lp.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		TextView title = (TextView) dialog
				.findViewById(R.id.TextDialogCommon);
		title.setText(getString(R.string.login_success));

		// Sized after setContentView so the window wraps its content.
		dialog.getWindow().setLayout(
				android.view.WindowManager.LayoutParams.WRAP_CONTENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	/**
	 * ユーザーデータの復元に失敗しましたDialogを表示する。
	 */
	private void createDialogAuthErr() {

		// Unlike the success dialog this one has no finishing check of its own; each caller in
		// postExecute checks isFinishing first.
		final Dialog dialog = new Dialog(LoginActivity.this,
				R.style.Theme_JCLDialog);
		dialog.setContentView(R.layout.layout_dialog_profile_regist_common);
		dialog.setOwnerActivity(this);
		dialog.findViewById(R.id.BtnDialogCommonOk).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		TextView title = (TextView) dialog
				.findViewById(R.id.TextDialogCommon);
		title.setText(getString(R.string.user_data_restore_auth_error));

		dialog.getWindow().setLayout(
				android.view.WindowManager.LayoutParams.WRAP_CONTENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	/**
	 * IDをタップした場合の入力欄を表示する。
	 */
	private void createDialogIdEdit() {
		LogUtils.i("[DataRestoreFormActivity#createDialogIdEdit]");
		final Dialog dialog = new Dialog(this, R.style.Theme_JCLDialog);
		dialog.setContentView(R.layout.layout_dialog_edittext);
		TextView idText = (TextView) dialog.findViewById(R.id.TxtDialogEditText);
		idText.setText(R.string.data_restore_dialog_id);

		mEditTextOnDialog = (EditText) dialog
				.findViewById(R.id.EditTxtDialogEditText);

		// Pre-fills the dialog with the current ID; Cancel dismisses without touching the screen
		// field.
		mEditTextOnDialog.setText(String.valueOf(mTextViewOfId.getText()));

		dialog.findViewById(R.id.BtnDialogEditTextOk).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtils.i("[DataRestoreFormActivity#onClickListenerDialogIdEditOK]");
						mTextViewOfId.setText(String
								.valueOf(mEditTextOnDialog.getText()));
						dialog.dismiss();
					}
				});

		dialog.findViewById(R.id.BtnDialogEditTextCancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * PASSをタップした場合の入力欄を表示する。
	 */
	private void createDialogPassEdit() {
		LogUtils.i("[DataRestoreFormActivity#createDialogPassEdit]");
		final Dialog dialog = new Dialog(this, R.style.Theme_JCLDialog);
		dialog.setContentView(R.layout.layout_dialog_edittext);
		TextView passText = (TextView) dialog
				.findViewById(R.id.TxtDialogEditText);
		passText.setText(R.string.data_restore_dialog_pass);

		mEditTextOnDialog = (EditText) dialog
				.findViewById(R.id.EditTxtDialogEditText);
		// Restricts the PIN to digits, and the length filter below caps it at four characters.
		mEditTextOnDialog.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		/*
		 * 数字のみ、最大4文字とする。
		 */
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(4);
		mEditTextOnDialog.setFilters(filterArray);

		// The filters are set before this setText, so an existing value longer than four
		// characters is cut to its first four.
		mEditTextOnDialog.setText(String.valueOf(mTextViewOfPass.getText()));

		dialog.findViewById(R.id.BtnDialogEditTextOk).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtils.i("[DataRestoreFormActivity#onClickListenerDialogPassEditOK]");
						mTextViewOfPass.setText(String
								.valueOf(mEditTextOnDialog.getText()));
						dialog.dismiss();
					}
				});

		dialog.findViewById(R.id.BtnDialogEditTextCancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * 入力エラーメッセージのダイアログの作成
	 */
	@Override
	protected void createDialogCommon() {
		// Uses the default dialog theme; requestWindowFeature must come before setContentView or
		// Android throws.
		final Dialog dialog = new Dialog(LoginActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_dialog_profile_regist_common);
		dialog.setOwnerActivity(this);
		dialog.findViewById(R.id.BtnDialogCommonOk).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		TextView title = (TextView) dialog
				.findViewById(R.id.TextDialogCommon);

		// Shows the message that userAuthentication stored from inputValCheck.
		title.setText(errMsg);
		dialog.getWindow().setLayout(
				android.view.WindowManager.LayoutParams.WRAP_CONTENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();

	}

	/**
	 * Opens the password-reminder screen with a slide-in animation that mirrors the one used on
	 * back.
	 */
	public void onClickForgetPassword(View v) {
		Intent i = new Intent(this, PasswordForgetActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen with the reverse slide animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			return true;
		}
		// Every other key is also reported as handled, so none reaches the base class.
		return true;
	}
}
