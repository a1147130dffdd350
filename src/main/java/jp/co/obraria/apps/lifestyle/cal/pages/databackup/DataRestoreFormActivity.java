/*
 * Collects a restore ID and a numeric pass through edit dialogs and validates them. It then runs a
 * chain of asynchronous restore requests, each reporting back through postExecute. The shared
 * restoreMode field tells postExecute which step just answered so it can start the next one. The
 * mode-0 answer fills the profile and secret-code preferences and marks the user as registered.
 * For registered users the ID row is hidden, and the stored profile email and secret code stand in
 * for the typed ID.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.databackup;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.ProfileDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesSecretCode;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostRestoreUserData;
import jp.co.obraria.apps.util.CommonUtils;
import jp.co.obraria.apps.util.LogUtils;

import org.json.JSONObject;

public class DataRestoreFormActivity extends BaseActivity implements
		AsyncHttpPostRestoreUserData.AsyncTaskCallback {

	// ============================
	// 定数
	// ============================
	private static final int DIALOG_DATA_RESTORE_ID_EDIT = 1;
	/**
	 * Together with the ID-edit constant above, these are the ids passed to showDialog and routed
	 * in onCreateDialog: the first two build edit dialogs and the rest build message dialogs.
	 */
	private static final int DIALOG_DATA_RESTORE_PASS_EDIT = 2;
	private static final int DIALOG_USER_AUTH_ERR = 3;
	private static final int DIALOG_USER_VAL_ERR = 4;
	private static final int DIALOG_DATA_RESTORE_SUCCESS = 5;

	// ============================
	// フィールド
	// ============================
	private Context _context;
	/**
	 * Step of the restore chain whose request is in flight. Each request method sets it before
	 * executing, and postExecute reads it to route the response.
	 */
	private int restoreMode;
	/**
	 * Loaded in onCreate from ProfileDao, filled from the mode-0 response in postExecute, then
	 * written back through setProfile.
	 */
	private Profile mProfile;

	View.OnTouchListener onTouchListnerEditTextId = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			LogUtils.infoLog("[DataRestoreFormActivity#onTouchListnerEditTextId]");

			// The dialog opens only on ACTION_DOWN. Returning true consumes every touch, so the
			// field's own editing never starts from a touch.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!isFinishing()) {
					showDialog(DIALOG_DATA_RESTORE_ID_EDIT);
				}
			}
			return true;
		}
	};

	View.OnTouchListener onTouchListnerEditTextPass = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			LogUtils.infoLog("[DataRestoreFormActivity#onTouchListnerEditTextPass]");

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!isFinishing()) {
					showDialog(DIALOG_DATA_RESTORE_PASS_EDIT);
				}
			}
			return true;
		}
	};

	View.OnClickListener onClickListenerDialogIdEditOK = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogUtils.infoLog("[DataRestoreFormActivity#onClickListenerDialogIdEditOK]");

			// mEditTextOnDialog points at the edit field of the dialog built most recently; this
			// listener is attached only to the ID dialog.
			mTextViewOfId.setText(String.valueOf(mEditTextOnDialog.getText()));

			// removeDialog discards the managed dialog, so the next showDialog rebuilds it through
			// onCreateDialog and reseeds it from the text view.
			removeDialog(DIALOG_DATA_RESTORE_ID_EDIT);
		}
	};

	View.OnClickListener onClickListenerDialogPassEditOK = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogUtils.infoLog("[DataRestoreFormActivity#onClickListenerDialogPassEditOK]");

			mTextViewOfPass
					.setText(String.valueOf(mEditTextOnDialog.getText()));

			// Same as the ID case: the pass dialog is rebuilt on next open, with the current pass
			// value as its starting text.
			removeDialog(DIALOG_DATA_RESTORE_PASS_EDIT);
		}
	};

	/**
	 * ＯＫボタン押下時のイベントリスナ
	 */
	View.OnClickListener OnClickListnerDataRestoreOkButton = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			userAuthentication();
		}
	};

	/**
	 * Shared by the ID and pass dialogs; each create method reassigns it to its own dialog's
	 * field.
	 */
	private EditText mEditTextOnDialog = null;
	private TextView mTextViewOfId = null;
	private TextView mTextViewOfPass = null;
	private ImageButton dataRestoreOkButton = null;
	/**
	 * Set by userAuthentication from inputValCheck and by createDialogAuthErr; createDialogValErr
	 * shows whatever it holds.
	 */
	private String errMsg = "";

	private PreferencesFlags mPreferenceFlags = null;
	private PreferencesSecretCode preferencesSecretCode = null;
	private PreferencesUUID preUUID = null;

	// ============================
	// 画面イベント
	// ============================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.infoLog("[DataRestoreFormActivity#onCreate]");
		setActivityName("DataRestoreFormActivity");
		super.onCreate(savedInstanceState);

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayout_Activity_View);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_data_restore_form, null);

		linearLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		// 選択されたメニュー画面選択ボタンを変更
		ImageButton imgbtn = (ImageButton) findViewById(R.id.ImageButton_GlobalNaviConf);
		imgbtn.setBackgroundResource(R.drawable.global_navi_icon_conf_act);

		_context = this;

		ProfileDao profDao = DaoHelper.getProfileDao(_context);
		preUUID = new PreferencesUUID(_context);
		mProfile = profDao.getProfile();
		mPreferenceFlags = new PreferencesFlags(_context);
		preferencesSecretCode = new PreferencesSecretCode(_context);

		mTextViewOfId = (TextView) findViewById(R.id.DataRestoreIdEditText);
		mTextViewOfId.setOnTouchListener(onTouchListnerEditTextId);
		mTextViewOfPass = (TextView) findViewById(R.id.DataRestorePassEditText);
		mTextViewOfPass.setOnTouchListener(onTouchListnerEditTextPass);
		dataRestoreOkButton = (ImageButton) findViewById(R.id.ImageButton_DataRestore_OK);
		dataRestoreOkButton.setOnClickListener(OnClickListnerDataRestoreOkButton);

		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// GoogleAnalytics
		CommonUtils.sendGoogleAnalytics(this,
				"\u30c7\u30fc\u30bf\u5fa9\u5143\u6642\u30e6\u30fc\u30b6\u30fc\u30c7\u30fc\u30bf\u5165\u529b\u753b\u9762");
	}

	/***********************************************************************************************
	 * 独自メソッド
	 **********************************************************************************************/
	/**
	 * 初期化を行う
	 */
	private void init() {
		LogUtils.infoLog("[DataRestoreFormActivity#init]");
		_context = this;

		// Registered users send the stored profile email, so the ID row is hidden. postExecute
		// calls init again after a full restore, which hides the row once the flag has been set.
		if (mPreferenceFlags.isRegistedUser()) {
			((LinearLayout) findViewById(R.id.DataRestoreFormId))
					.setVisibility(View.GONE);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		LogUtils.infoLog("[DataRestoreFormActivity#onCreateDialog]");
		// The super result is discarded. The method returns _dialog as filled by the matching
		// create method; an id that matches none leaves _dialog as it was.
		super.onCreateDialog(id);
		if (id == DIALOG_DATA_RESTORE_ID_EDIT) {
			createDialogIdEdit();
		} else if (id == DIALOG_DATA_RESTORE_PASS_EDIT) {
			createDialogPassEdit();
		} else if (id == DIALOG_USER_AUTH_ERR) {
			createDialogAuthErr();
		} else if (id == DIALOG_USER_VAL_ERR) {
			createDialogValErr();
		} else if (id == DIALOG_DATA_RESTORE_SUCCESS) {
			createDialogRestoreSuccess();
		}
		return _dialog;

	}

	/**
	 * [データ復元]入力ダイアログ
	 */
	private void createDialogIdEdit() {
		LogUtils.infoLog("[DataRestoreFormActivity#createDialogIdEdit]");
		_dialog = new Dialog(this, R.style.Theme_JCLDialog);
		_dialog.setContentView(R.layout.layout_dialog_edittext);
		// テキストラベルの設定
		((TextView) _dialog.findViewById(R.id.TxtDialogEditText))
				.setText(R.string.data_restore_dialog_id);
		// EditTextの設定
		mEditTextOnDialog = (EditText) _dialog
				.findViewById(R.id.EditTxtDialogEditText);
		// Seeds the field with the current ID so that reopening the dialog shows the earlier
		// input.
		mEditTextOnDialog.setText(String.valueOf(mTextViewOfId.getText()));
		// '設定'ボタンの設定
		_dialog.findViewById(R.id.BtnDialogEditTextOk).setOnClickListener(
				onClickListenerDialogIdEditOK);
		// 'キャンセル'ボタンの設定
		_dialog.findViewById(R.id.BtnDialogEditTextCancel).setOnClickListener(
				viewOnClickListenerCommon);

	}

	/**
	 * [データ復元]パスワード入力ダイアログ
	 */
	private void createDialogPassEdit() {
		LogUtils.infoLog("[DataRestoreFormActivity#createDialogPassEdit]");
		_dialog = new Dialog(this, R.style.Theme_JCLDialog);
		_dialog.setContentView(R.layout.layout_dialog_edittext);
		// テキストラベルの設定
		((TextView) _dialog.findViewById(R.id.TxtDialogEditText))
				.setText(R.string.data_restore_dialog_pass);
		// EditTextの設定
		mEditTextOnDialog = (EditText) _dialog
				.findViewById(R.id.EditTxtDialogEditText);
		// The pass is limited to digits and at most 4 characters; typing "12345" leaves "1234".
		mEditTextOnDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
		InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(4) };
		mEditTextOnDialog.setFilters(filters);
		mEditTextOnDialog.setText(String.valueOf(mTextViewOfPass.getText()));
		// '設定'ボタンの設定
		_dialog.findViewById(R.id.BtnDialogEditTextOk).setOnClickListener(
				onClickListenerDialogPassEditOK);
		// 'キャンセル'ボタンの設定
		_dialog.findViewById(R.id.BtnDialogEditTextCancel).setOnClickListener(
				viewOnClickListenerCommon);

	}

	private void createDialogRestoreSuccess() {
		LogUtils.infoLog("[DataRestoreFormActivity#createDialogRestoreSuccess]");
		// The message view is looked up on the _dialog that createDialogCommon prepares.
		createDialogCommon();

		((TextView) _dialog.findViewById(R.id.TextDialogCommon))
				.setText(getString(R.string.data_restore_success));
	}

	private void createDialogAuthErr() {
		LogUtils.infoLog("[DataRestoreFormActivity#createDialogAuthErr]");
		// Overwrites the shared errMsg, so the auth message stays in it after this dialog is
		// built.
		errMsg = getString(R.string.user_data_restore_auth_error);
		createDialogCommon();

		((TextView) _dialog.findViewById(R.id.TextDialogCommon))
				.setText(errMsg);

	}

	private void createDialogValErr() {
		LogUtils.infoLog("[DataRestoreFormActivity#createDialogValErr]");

		// Shows the validation message that userAuthentication stored in errMsg.
		createDialogCommon();

		((TextView) _dialog.findViewById(R.id.TextDialogCommon))
				.setText(errMsg);
	}

	/**
	 * バリエーションチェック
	 * 
	 */
	private String inputValCheck() {
		// Returns "" when the input is valid, otherwise one error message. For a registered user
		// the pass must be non-empty and equal the stored secret code: "1234" against a stored
		// "1234" gives "". For other users the ID is checked first, then the pass is checked only
		// for being non-empty and is not compared.
		String errmsg = "";

		String inputPass = mTextViewOfPass.getText().toString();

		if (mPreferenceFlags.isRegistedUser()) {
			if (!CommonUtils.isEmptyStr(inputPass)) {
				if (!inputPass.equals(preferencesSecretCode.getSecretCode()))
					errmsg = getString(R.string.data_restore_incorrect_pass);
			} else
				errmsg = getString(R.string.data_restore_empty_pass);
		} else {
			final String inputId = mTextViewOfId.getText().toString();

			if (CommonUtils.isEmptyStr(inputId)) {
				errmsg = getString(R.string.data_restore_empty_id);
			} else {

				if (CommonUtils.isEmptyStr(inputPass))
					errmsg = getString(R.string.data_restore_empty_pass);
			}
		}

		return errmsg;
	}

	/**
	 * 入力値を検証し、ユーザー情報の復元を要求する
	 */
	private void userAuthentication() {
		// An empty message means validation passed.
		errMsg = inputValCheck();
		if (CommonUtils.isEmptyStr(errMsg)) {

			AsyncHttpPostRestoreUserData asyncHttpPostRestoreUserData = new AsyncHttpPostRestoreUserData(
					this, this, _context);

			String mailAdress;
			asyncHttpPostRestoreUserData.setUuid(preUUID.getUUID());
			// Only this first request sets URL, UUID, mail and pass. The follow-up requests built
			// in restoreDailyInfo and restorePeriod set only the mode.
			asyncHttpPostRestoreUserData.setmUrl("https://restore.example/api/appuser/restore_user.json");
			// 0: ユーザー情報, 1: 日別情報, 2: 周期情報
			restoreMode = 0;
			asyncHttpPostRestoreUserData.setRestoreMode(restoreMode);

			if (mPreferenceFlags.isRegistedUser())
				mailAdress = mProfile.getEmail();
			else
				mailAdress = mTextViewOfId.getText().toString();
			asyncHttpPostRestoreUserData.setMail(mailAdress);

			asyncHttpPostRestoreUserData.setPass(mTextViewOfPass.getText()
					.toString() + "@" + mailAdress);

			// httpリクエスト実行
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// From API 11 on, the thread pool executor runs the task in parallel instead of on
				// the default serial executor; older versions use plain execute.
				asyncHttpPostRestoreUserData.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				asyncHttpPostRestoreUserData.execute();
			}
		} else {
			if (!isFinishing()) {
				showDialog(DIALOG_USER_VAL_ERR);
			}
		}
	}

	/**
	 * Nothing is shown while a request runs.
	 */
	@Override
	public void preExecute() {

	}

	@Override
	public void cancel() {

	}

	@Override
	public void postExecute(String result) {
		// An empty result ends the chain with the auth error dialog.
		if (!CommonUtils.isEmptyStr(result)) {
			try {
				JSONObject resultObject = new JSONObject(result);

				// The integer result is turned into a string for the comparison below; a missing
				// key or a non-integer value throws, which lands in the catch.
				String resultCode = String.valueOf(resultObject
						.getInt("result"));
				String contents = resultObject.get("contents").toString();

				if (resultCode
						.equalsIgnoreCase("0")) {
					// restoreMode identifies which request this success response answers.
					if (restoreMode == 0) {
						JSONObject contentsObject = new JSONObject(contents);

						ProfileDao profileDao = DaoHelper
								.getProfileDao(_context);
						// Users who were not registered get the typed ID stored as their profile
						// email.
						if (!mPreferenceFlags.isRegistedUser())
							mProfile.setEmail(mTextViewOfId.getText()
									.toString());
						mProfile.setNickname((String) contentsObject
								.get("nick_name"));
						// A sex value of 1 maps to "woman"; any other value maps to "man".
						if (contentsObject.getInt("sex") == 1) {
							mProfile.setSex("woman");
						} else {
							mProfile.setSex("man");
						}
						String birthday = (String) contentsObject
								.get("birthday");
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

						// The birthday must be in yyyyMMdd form, e.g. "19850412". A parse failure
						// throws into the catch before anything is saved, leaving the fields set
						// so far only on the in-memory profile.
						Date birthDay = sdf.parse(birthday);
						mProfile.setBirthDay(birthDay);
						// The stored address is one less than the server's area value, e.g. "13"
						// becomes 12.
						mProfile.setAddress(Integer
								.parseInt((String) contentsObject
										.get("area")) - 1);
						// These values arrive as strings; a non-numeric one throws
						// NumberFormatException, which leads to the auth error dialog.
						mProfile.setJob(Integer.parseInt((String) contentsObject
								.get("job")));
						mProfile.setMarriage(Integer
								.parseInt((String) contentsObject
										.get("marriage")));
						mProfile.setMailMagazine(Integer
								.parseInt((String) contentsObject
										.get("sendmail")));
						mProfile.setEnq1(Integer
								.parseInt((String) contentsObject
										.get("enquete1")));
						mProfile.setEnq2(Integer
								.parseInt((String) contentsObject
										.get("enquete2")));

						// The pass the user entered becomes the locally stored secret code.
						preferencesSecretCode.setSecretCode(mTextViewOfPass
								.getText().toString());
						preferencesSecretCode
								.setSecretQuestion(Integer
										.parseInt(((String) contentsObject
												.get("password_question"))));
						preferencesSecretCode
								.setSecretAnswer((String) contentsObject
										.get("password_answer"));

						// The profile is saved and the registered flag set only after every field
						// has been parsed.
						profileDao.setProfile(mProfile);
						mPreferenceFlags.setRegistedUser(true);

						// Next step of the chain: the daily info request, whose response comes
						// back with mode 1.
						restoreDailyInfo();
					} else if (restoreMode == 1) {
						restorePeriod();
					} else if (restoreMode == 2) {
						// Final step. init runs again so the ID row hides now that the user is
						// registered.
						showDialog(DIALOG_DATA_RESTORE_SUCCESS);
						init();
					}

				} else {
					// On a non-zero result, contents carries a CODE that picks the next step:
					// "314" goes to the period request and "312" counts as success, whatever the
					// current mode. Any other code shows the auth error.
					JSONObject contentsObject = new JSONObject(contents);
					String contentsCode = contentsObject
							.getString("CODE");

					if (contentsCode
							.equalsIgnoreCase("314")) {
						restorePeriod();
					} else if (contentsCode
							.equalsIgnoreCase("312")) {
						showDialog(DIALOG_DATA_RESTORE_SUCCESS);
						init();
					} else {
						if (!isFinishing()) {
							showDialog(DIALOG_USER_AUTH_ERR);
						}
					}
				}
			} catch (Exception e) {
				// Any failure while reading the response, such as JSON, date, cast or number
				// errors, ends the chain with the auth error dialog.
				if (!isFinishing()) {
					showDialog(DIALOG_USER_AUTH_ERR);
				}
			}
		} else {
			if (!isFinishing()) {
				showDialog(DIALOG_USER_AUTH_ERR);
			}
		}
	}

	private void restorePeriod(){
		// Sets mode 2 before executing, so its success response shows the success dialog.
		AsyncHttpPostRestoreUserData asyncHttpPostRestoreUserData = new AsyncHttpPostRestoreUserData(
				this, this, _context);
		restoreMode = 2;
		asyncHttpPostRestoreUserData.setRestoreMode(restoreMode);
		// httpリクエスト実行
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asyncHttpPostRestoreUserData.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			asyncHttpPostRestoreUserData.execute();
		}
	}

	private void restoreDailyInfo(){
		// Sets mode 1 so that its success response triggers restorePeriod.
		AsyncHttpPostRestoreUserData asyncHttpPostRestoreUserData = new AsyncHttpPostRestoreUserData(
				this, this, _context);
		restoreMode = 1;
		asyncHttpPostRestoreUserData.setRestoreMode(restoreMode);
		// httpリクエスト実行
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asyncHttpPostRestoreUserData.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			asyncHttpPostRestoreUserData.execute();
		}
	}
}
