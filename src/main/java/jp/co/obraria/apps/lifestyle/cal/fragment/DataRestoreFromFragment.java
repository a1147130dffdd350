/*
 * Restores a user's profile and records from a server through a chain of three HTTP requests. The
 * user fills an ID and a passcode through dialogs opened by touch, and the OK button checks them
 * before posting the first request in mode 0. postExecute then reads the shared restoreMode field
 * to decide what each response means. A successful profile response (mode 0) starts the daily-info
 * request (mode 1), which starts the period request (mode 2), whose success shows a completion
 * dialog. The mode 0 response is written into the local Profile, the secret-code preferences and
 * the registered-user flag.
 */
package jp.co.obraria.apps.lifestyle.cal.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.obraria.apps.lifestyle.cal.R;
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

/**
 * ユーザーのデータ復元画面
 */
public class DataRestoreFromFragment extends BaseFragment implements AsyncHttpPostRestoreUserData.AsyncTaskCallback {

	// レイアウトのview
	private View rootView;

	// ダイアログ画面に表示するEditText
	private EditText mEditTextOnDialog = null;

	// 登録情報入力ダイアログで入力したデータを表示するTextView
	private TextView mTextViewOfId = null;
	private TextView mTextViewOfPass = null;

	// OKボタン
	private ImageButton dataRestoreOkButton = null;

	/**
	 * Last validation or authentication message; createDialogValErr and createDialogAuthErr
	 * display this field, so it must be set before either dialog is built.
	 */
	private String errMsg = "";

	// Preferences
	private PreferencesFlags mPreferenceFlags = null;
	/**
	 * Holds the saved passcode; registered users are checked against it, and a successful restore
	 * overwrites it with the passcode just entered.
	 */
	private PreferencesSecretCode preferencesSecretCode = null;
	private PreferencesUUID preUUID = null;

	// プロファイル
	private Profile mProfile;

	/**
	 * Stage of the restore chain: 0 profile, 1 daily info, 2 period. Each request sets it just
	 * before it starts, and postExecute reads it to interpret the response, so a response is read
	 * according to the most recently started request.
	 */
	private int restoreMode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView != null) {
			return rootView;
		}
		return inflater.inflate(R.layout.layout_data_restore_form, container, false);
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		// Kept so init, setViewClickListener and the dialogs can look up child views of this
		// layout.
		this.rootView = rootView;
		ProfileDao profileDao = DaoHelper.getProfileDao(getContext());

		// Preferences
		preUUID = new PreferencesUUID(getContext());

		// This Profile object is loaded once; postExecute changes this same instance and writes it
		// back through the DAO.
		mProfile = profileDao.getProfile();
		mPreferenceFlags = new PreferencesFlags(getContext());

		preferencesSecretCode  = new PreferencesSecretCode(getContext());

		// Listeners are wired first because this assigns the TextView fields that inputValCheck
		// and the dialogs read; init then hides the ID form for registered users.
		setViewClickListener();
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		CommonUtils.sendGoogleAnalytics(getContext(), "データ復元時ユーザーデータ入力画面");
	}

	/**
	 * 初期処理
	 */
	public void init(){

		// A registered user already has an email in the stored profile, so the ID area is hidden
		// and only the passcode is asked for; postExecute calls init again after setting the flag,
		// which hides the form at that point.
		if(mPreferenceFlags.isRegistedUser()){
			((LinearLayout)rootView.findViewById(R.id.DataRestoreFormId)).setVisibility(View.GONE);
		}
	}

	public void setViewClickListener() {
		// Neither field is typed into directly: touching it opens an edit dialog, and the dialog's
		// OK copies the text back into the field.
		mTextViewOfId = (TextView) rootView.findViewById(R.id.DataRestoreIdEditText);
		mTextViewOfId.setOnTouchListener(onTouchListnerEditTextId);

		mTextViewOfPass = (TextView) rootView.findViewById(R.id.DataRestorePassEditText);
		mTextViewOfPass.setOnTouchListener(onTouchListnerEditTextPass);

		dataRestoreOkButton = (ImageButton) rootView.findViewById(R.id.ImageButton_DataRestore_OK);
		dataRestoreOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userAuthentication();
			}
		});
	}

	/**
	 * EditText より入力を受け付けずにタッチイベントを検知
	 */
	View.OnTouchListener onTouchListnerEditTextId = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			LogUtils.i("[DataRestoreFormActivity#onTouchListnerEditTextId]");
			// Only ACTION_DOWN opens the dialog, so one tap opens one dialog; returning true for
			// every event consumes it, which keeps focus and the keyboard away from the field.
			if (event.getAction() != MotionEvent.ACTION_DOWN)
				return true;

			if (! getActivity().isFinishing()) {
				createDialogIdEdit();
			}
			return true;
		}
	};

	/**
	 * EditText より入力を受け付けずにタッチイベントを検知
	 */
	View.OnTouchListener onTouchListnerEditTextPass = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			LogUtils.i("[DataRestoreFormActivity#onTouchListnerEditTextPass]");
			if (event.getAction() != MotionEvent.ACTION_DOWN)
				return true;

			if (! getActivity().isFinishing()) {
				createDialogPassEdit();
			}
			return true;
		}
	};

	/**
	 * Returns an empty string when the input is acceptable, otherwise one error message. A
	 * registered user's passcode must be non-empty and equal the saved secret code. For other
	 * users the ID is checked before the passcode, so when both are empty only the ID error is
	 * reported. The local errMsg hides the field of the same name; userAuthentication stores the
	 * result in the field.
	 */
	private String inputValCheck() {
		String errMsg = "";

		String passStr = mTextViewOfPass.getText().toString();

		if (mPreferenceFlags.isRegistedUser()) {
			// 登録済みユーザー
			if (!CommonUtils.isEmptyStr(passStr)) {
				// For a registered user a wrong passcode is rejected locally, before any request
				// is sent.
				if (!passStr.equals(preferencesSecretCode.getSecretCode())) {
					errMsg = getString(R.string.data_restore_incorrect_pass);
				}
			} else {
				errMsg = getString(R.string.data_restore_empty_pass);
			}
		} else {
			// メールアドレス、パスのチェック
			if (CommonUtils.isEmptyStr(mTextViewOfId.getText().toString())) {
				errMsg = getString(R.string.data_restore_empty_id);
			} else if (CommonUtils.isEmptyStr(passStr)) {
				errMsg = getString(R.string.data_restore_empty_pass);
			}
		}

		return errMsg;
	}

	/**
	 * ユーザー認証
	 */
	private void userAuthentication() {

		//入力情報のチェック
		errMsg = inputValCheck();

		// 入力情報がエラーがない場合
		if(CommonUtils.isEmptyStr(errMsg)){
			// First request (mode 0) carries the device UUID, the restore-profile URL, the email
			// and the combined password.
			AsyncHttpPostRestoreUserData asyncHttpPostRestoreUserData =
					new AsyncHttpPostRestoreUserData(getActivity(), this, getContext());

			asyncHttpPostRestoreUserData.setUuid(preUUID.getUUID());
			asyncHttpPostRestoreUserData.setmUrl(URLConstant.API_RESTORE_PROFILE);
			// Reset to 0 on every attempt, so a retry starts the chain again from the profile
			// step.
			restoreMode = 0;
			asyncHttpPostRestoreUserData.setRestoreMode(restoreMode);
			String email = "";
			if(mPreferenceFlags.isRegistedUser()){
				email = mProfile.getEmail();
			}else{
				email = mTextViewOfId.getText().toString();
			}
			asyncHttpPostRestoreUserData.setMail(email);
			asyncHttpPostRestoreUserData.setPass(mTextViewOfPass.getText().toString()+"@"+email);

			// 非同期処理が終わると（サーバーからの応答を受け取ると）、postExecute() を強制的に呼び出します。HTTP 通信処理は必ずサブスレッドで実行しなければなりません。
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// From Honeycomb on, executeOnExecutor with the thread pool runs the task in
				// parallel instead of on the default serial executor.
				asyncHttpPostRestoreUserData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				asyncHttpPostRestoreUserData.execute();
			}
		}else{
			// errMsg already holds the validation message that createDialogValErr shows.
			if (! getActivity().isFinishing()) {
				createDialogValErr();
			}
		}
	}

	@Override
	public void postExecute(String result) {

		// The response must be JSON with an int "result" and a "contents" value, and result 0
		// means success. A null or empty response, malformed JSON, a missing key, a value that is
		// not a String where a cast expects one, a bad date or a non-numeric string all end in the
		// authentication error dialog.
		if(! CommonUtils.isEmptyStr(result)){

			JSONObject rootJson;
			String resultCode;
			String contents;

			try {
				rootJson = new JSONObject(result);
				// The int result is turned into a string so it can be compared with "0".
				resultCode = String.valueOf(rootJson.getInt("result"));
				contents = rootJson.get("contents").toString();

				// 認証に成功した場合
				if(resultCode.equalsIgnoreCase("0")){
					if(restoreMode == 0){

						// For mode 0, contents is itself a JSON object holding the profile fields.
						JSONObject contentsJson = new JSONObject(contents);

						ProfileDao profileDao = DaoHelper.getProfileDao(getContext());

						String email = "";

						// Only an unregistered user's entered ID becomes the profile email; a
						// registered user keeps the stored one.
						if(!mPreferenceFlags.isRegistedUser()){
							email = mTextViewOfId.getText().toString();
							mProfile.setEmail(email);
						}

						String nickName = (String)contentsJson.get("nick_name");

						int sex = contentsJson.getInt("sex");
						String strSex = "man";
						// A sex value of 1 maps to "woman"; any other value maps to "man".
						if(sex == 1){
							strSex = "woman";
						}

						String birthDay = (String)contentsJson.get("birthday");
						// The birthday must be in yyyyMMdd form, for example "19900115" is 15
						// January 1990; a parse failure jumps to the catch block.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
						Date date = sdf.parse(birthDay);

						String area = (String)contentsJson.get("area");
						String job = (String)contentsJson.get("job");
						String marriage = (String)contentsJson.get("marriage");
						String sendMail = (String)contentsJson.get("sendmail");
						String enquete1 = (String)contentsJson.get("enquete1");
						String enquete2 = (String)contentsJson.get("enquete2");

						// The passcode the user typed becomes the new saved secret code, so later
						// checks for this now-registered user compare against it.
						String passCode = mTextViewOfPass.getText().toString();

						mProfile.setNickname(nickName);
						mProfile.setSex(strSex);
						mProfile.setBirthDay(date);
						// The stored address is the server's area minus one, for example area "13"
						// becomes 12.
						mProfile.setAddress(Integer.parseInt(area) - 1);
						mProfile.setJob(Integer.parseInt(job));
						mProfile.setMarriage(Integer.parseInt(marriage));
						mProfile.setMailMagazine(Integer.parseInt(sendMail));
						mProfile.setEnq1(Integer.parseInt(enquete1));
						mProfile.setEnq2(Integer.parseInt(enquete2));

						preferencesSecretCode.setSecretCode(passCode);
						preferencesSecretCode.setSecretQuestion(Integer.parseInt((String)contentsJson.get("password_question")));
						preferencesSecretCode.setSecretAnswer((String) contentsJson.get("password_answer"));

						// ユーザーデータ更新
						profileDao.setProfile(mProfile);

						//フラグの変更
						mPreferenceFlags.setRegistedUser(true);

						// 日毎のデータ復元
						restoreDailyInfo();

					}else if (restoreMode == 1){
						// 期間情報の復元
						restorePeriod();
					}else if (restoreMode == 2){
						// データ復元処理完了
						createDialogRestoreSuccess();
						// The registered flag is now set, so init hides the ID form.
						init();
					}
				}else{
					// 認証に失敗した時
					JSONObject errMsgJson = new JSONObject(contents);
					// On failure, contents is parsed as a JSON object holding "CODE". Code 314
					// moves on to the period request and 312 ends as a completed restore, whatever
					// the current restoreMode; any other code shows the authentication error.
					String errCode = errMsgJson.getString("CODE");

					if(errCode.equalsIgnoreCase("314")){
						restorePeriod();
					} else if(errCode.equalsIgnoreCase("312")){
						createDialogRestoreSuccess();
						init();
					}else {
						if (! getActivity().isFinishing()) {
							createDialogAuthErr();
						}
					}
				}

			} catch (Exception e) {
				// getActivity is checked for null because the response may arrive after the
				// fragment has been detached.
				if (getActivity() != null && ! getActivity().isFinishing()) {
					createDialogAuthErr();
				}
			}
		}else{
			if (getActivity() != null && ! getActivity().isFinishing()) {
				createDialogAuthErr();
			}
		}
	}

	@Override
	public void preExecute() {

	}

	@Override
	public void cancel() {

	}

	/**
	 * 期間情報の復元
	 */
	private void restorePeriod(){
		// A new task is built for each step, because an AsyncTask instance can be executed only
		// once.
		AsyncHttpPostRestoreUserData asyncHttpPostRestoreUserData =
				new AsyncHttpPostRestoreUserData(getActivity(), this, getContext());

		// Mode 2 is the last stage; its successful response shows the completion dialog.
		restoreMode = 2;
		asyncHttpPostRestoreUserData.setRestoreMode(restoreMode);

		// 非同期処理が終わると（サーバーからの応答を受け取ると）、postExecute() を強制的に呼び出します。HTTP 通信処理は必ずサブスレッドで実行しなければなりません。
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asyncHttpPostRestoreUserData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			asyncHttpPostRestoreUserData.execute();
		}
	}

	/**
	 * 日毎の情報を復元します
	 */
	private void restoreDailyInfo(){
		AsyncHttpPostRestoreUserData asyncHttpPostRestoreUserData =
				new AsyncHttpPostRestoreUserData(getActivity(), this, getContext());

		// Mode 1; its successful response makes postExecute call restorePeriod.
		restoreMode = 1;
		asyncHttpPostRestoreUserData.setRestoreMode(restoreMode);

		// 非同期処理が終わると（サーバーからの応答を受け取ると）、postExecute() を強制的に呼び出します。HTTP 通信処理は必ずサブスレッドで実行しなければなりません。
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asyncHttpPostRestoreUserData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			asyncHttpPostRestoreUserData.execute();
		}
	}

	/**
	 * データ復元完了ダイアログの表示
	 */
	private void createDialogRestoreSuccess(){
		// Uses the common one-button dialog layout; its OK button only dismisses the dialog.
		LogUtils.i("[DataRestoreFormActivity#createDialogRestoreSuccess]");
		final Dialog dialog = new Dialog(getContext(), R.style.Theme_JCLDialog);

		dialog.setContentView(R.layout.layout_dialog_common);

		dialog.setOwnerActivity(this.getActivity());

		dialog.findViewById(R.id.BtnDialogCommonOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// メッセージを設定
		TextView message = (TextView) dialog.findViewById(R.id.TextDialogCommon);
		message.setText(this.getString(R.string.data_restore_success));

		dialog.show();
	}

	/**
	 * ユーザー認証エラーダイアログの表示
	 */
	private void createDialogAuthErr(){
		LogUtils.i("[DataRestoreFormActivity#createDialogAuthErr]");
		// エラーメッセージ
		errMsg = getString(R.string.user_data_restore_auth_error);

		final Dialog dialog = new Dialog(getContext(), R.style.Theme_JCLDialog);

		dialog.setContentView(R.layout.layout_dialog_common);

		dialog.setOwnerActivity(this.getActivity());

		dialog.findViewById(R.id.BtnDialogCommonOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// エラーメッセージを設定
		TextView message = (TextView) dialog.findViewById(R.id.TextDialogCommon);
		message.setText(errMsg);

		dialog.show();
	}

	/**
	 * ユーザー入力のバリデーションエラーダイアログの表示
	 */
	private void createDialogValErr(){
		LogUtils.i("[DataRestoreFormActivity#createDialogValErr]");
		final Dialog dialog = new Dialog(getContext(), R.style.Theme_JCLDialog);

		dialog.setContentView(R.layout.layout_dialog_common);

		dialog.setOwnerActivity(this.getActivity());

		dialog.findViewById(R.id.BtnDialogCommonOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// エラーメッセージを設定
		TextView message = (TextView) dialog.findViewById(R.id.TextDialogCommon);
		// Shows whatever message inputValCheck last stored in errMsg.
		message.setText(errMsg);

		dialog.show();
	}

	/**
	 * IDに入力するためのダイアログを表示する
	 */
	private void createDialogIdEdit() {

		LogUtils.i("[DataRestoreFormActivity#createDialogIdEdit]");
		final Dialog dialog = new Dialog(getContext(), R.style.Theme_JCLDialog);

		dialog.setContentView(R.layout.layout_dialog_edittext);

		TextView idTextView = (TextView) dialog.findViewById(R.id.TxtDialogEditText);
		idTextView.setText(R.string.data_restore_dialog_id);

		// Both edit dialogs assign this shared field. Each OK handler reads the field when it is
		// clicked, so it reads the EditText of whichever dialog was opened last.
		mEditTextOnDialog = (EditText) dialog.findViewById(R.id.EditTxtDialogEditText);
		mEditTextOnDialog.setText(String.valueOf(mTextViewOfId.getText()));

		dialog.findViewById(R.id.BtnDialogEditTextOk).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtils.i("[DataRestoreFormActivity#onClickListenerDialogIdEditOK]");
						mTextViewOfId.setText(String.valueOf(mEditTextOnDialog.getText()));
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
	 * パスコードに入力するためのダイアログを表示する
	 */
	private void createDialogPassEdit() {

		LogUtils.i("[DataRestoreFormActivity#createDialogPassEdit]");
		final Dialog dialog = new Dialog(getContext(), R.style.Theme_JCLDialog);

		dialog.setContentView(R.layout.layout_dialog_edittext);

		TextView passCodeTextView = (TextView) dialog.findViewById(R.id.TxtDialogEditText);
		passCodeTextView.setText(R.string.data_restore_dialog_pass);

		mEditTextOnDialog = (EditText) dialog.findViewById(R.id.EditTxtDialogEditText);
		// The passcode dialog takes digits only and is limited to 4 characters by a LengthFilter.
		mEditTextOnDialog.setInputType(InputType.TYPE_CLASS_NUMBER);

		int fillterLength = 4;
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(fillterLength);
		mEditTextOnDialog.setFilters(filters);
		mEditTextOnDialog.setText(String.valueOf(mTextViewOfPass.getText()));

		dialog.findViewById(R.id.BtnDialogEditTextOk).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtils.i("[DataRestoreFormActivity#onClickListenerDialogPassEditOK]");
						mTextViewOfPass.setText(String.valueOf(mEditTextOnDialog.getText()));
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

}
