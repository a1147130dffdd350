/*
 * Runs the profile registration screen: it loads the stored Profile, lets the user pick residence,
 * sex, marriage, job and birthday, then checks the email and secret code and posts everything to
 * the server through AsyncHttpPostProfile. The layout is a ViewFlipper: the "next" button checks
 * the first page with checkProfile, and the two register buttons call registProfile with or
 * without the email step. The server reply arrives in postExecute, which saves the profile, secret
 * code and preference flags on success and closes the screen with result code 10, or shows one of
 * the numbered managed dialogs. Dialogs are built in onCreateDialog by create methods that each
 * assign the inherited _dialog field, and several of them read shared fields such as mErrMsg.
 * isRestore and restoreMode switch postExecute to a second path that drives
 * AsyncHttpPostRestoreUserData in stages.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.config;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evvirex.android.lib.gcm.GCMUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.EventDao;
import jp.co.obraria.apps.lifestyle.cal.dao.HealthDao;
import jp.co.obraria.apps.lifestyle.cal.dao.MemoDao;
import jp.co.obraria.apps.lifestyle.cal.dao.PeriodDao;
import jp.co.obraria.apps.lifestyle.cal.dao.ProfileDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.pages.browser.BrowserActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.secretcode.EditSecretCodeActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.secretcode.SecretCodeActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceProfileDao;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesEvvirex;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesSecretCode;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesVersion;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostProfile;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostRestoreUserData;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostUserData;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.DeviceInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ToastUtils;
import jp.co.obraria.apps.lifestyle.cal.validation.ProfileValidation;

import org.json.JSONObject;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ProfileActivity extends BaseActivity implements
		AsyncHttpPostProfile.AsyncTaskCallback, AsyncHttpPostUserData.AsyncTaskCallback, AsyncHttpPostRestoreUserData.AsyncTaskCallback{

	/** 生年月日の日付フォーマット */
	private static final SimpleDateFormat BIRTHDAY_FORMAT = new SimpleDateFormat(
			"yyyy/MM/dd");

	/** EVVIREX TRACK 送信用 */
	HashMap<String, String> mEvvirexParams;

	/**
	 * Holds the form pages; child index 0 is the page checked by checkProfile, and onKeyDown uses
	 * the current index to decide between flipping back and closing the screen.
	 */
	public ViewFlipper flipper;

	/**
	 * Dialog ids passed to showDialog and removeDialog and matched in onCreateDialog; each must be
	 * distinct, and onCreateDialog also matches the literal 99.
	 */
	private static final int DIALOG_LICENSE_AGREE_PV = 1;
	private static final int DIALOG_PROF_REGIST_ANOUNCE = 2;
	private static final int DIALOG_PROF_ERROR = 4;
	private static final int DIALOG_PROF_BIRTHDAY_EDIT = 5;
	private static final int DIALOG_PROF_EMAIL_EDIT = 6;
	private static final int DIALOG_ERROR_EMAIL_REG = 7;
	private static final int DIALOG_PROF_EMAIL_EDIT_CONF = 8;
	private static final int DIALOG_ERROR_USER_PROF_REGIST = 9;
	private static final int DIALOG_ERROR_WRONG_PASS = 10;
	private static final int DIALOG_ERROR_USER_DUPLICATE = 11;
	private static final int DIALOG_DATA_RESTORE_SUCCESS = 12;
	private static final int DIALOG_USER_AUTH_ERR = 13;
	private static final int DIALOG_TO_LOGIN_ERR = 14;
	
	
	
	/** Activity共通デフォルトLayOut */
	private LinearLayout parentLayout;
	private LinearLayout tutorialLayout;
	/**
	 * The inflated layout_profile content, added full size into the base class container in
	 * onCreate.
	 */
	private View includeLayout;
	private LayoutInflater inflater;

	/**
	 * Application context, used for preferences, DAOs and device checks so they do not hold this
	 * Activity.
	 */
	private Context mApplicationContext = null;
	private Profile mProfile = null;
	private Resources mResources = null;
	private EditText mEditTextOfBirthDay = null;
	/**
	 * Last validation message, written by checkProfile, checkEmail and checkPassword and read by
	 * createDialogError when the error dialog is built; an empty string means the checks passed.
	 */
	private String mErrMsg = "";
	private TextView text1;

	/** DatePickerDialog用 */
	private int mYear = 0;
	/**
	 * Year, 0-based month and day handed to DatePickerDialog; setPickerVal fills them from
	 * mCalendarForDialog just before the picker is built, and onDateSet overwrites them.
	 */
	private int mMonthOfYear = 0;
	private int mDayOfMonth = 0;
	/**
	 * The birthday in calendar form; setBirthDayOnCal creates it during init, so setBirthDay, the
	 * date picker and checkProfile all need init to have run first.
	 */
	private Calendar mCalendarForDialog = null;

	/** ダイアログで表示するEditText */
	private EditText mEditTextOnDialog = null;
	/** いわゆるバージョンUPしたか判別用フラグ */
	private boolean isUpdate176;
	/**
	 * Read from PreferencesFlags on each register click; checkEmail reads isUpdate360, and
	 * postExecute sets all of these flags after a successful post.
	 */
	private boolean isUpdate300;
	private boolean isUpdate360;

	private String emailRegErrorMsg = "";
	/**
	 * Holds both the committed secret code, question and answer and a pending "new" set; onCreate
	 * clears the pending set, so only changes made during this visit count as new.
	 */
	private PreferencesSecretCode _preferencesSecretCode = null;
	
	private List<String> tutorialTextList =  new ArrayList<String>();
	private int tutorialTextIndex = 1;
	
	private Dialog t_dialog;
	
	
	/**
	 * 旧メールアドレスに変更があることを検知
	 */
	private String mailaddres_old;

	/**プロフィールメールアドレス認証*/
	private EditText mTextViewOfEmail;

	/**プロフィールメールアドレス認証再入力*/
	private EditText mTextViewOfEmailConfirm;
	/** データ復元のリトライ状態 0:エラー何もなし */
	private int restoreMode;
	/** データ復元を実施中か、通常のアクセスか判別用 */
	private boolean isRestore = false;

	/**
	 * 秘密の質問ボタンダイアログ用ボタンリスナー.
	 */
	View.OnClickListener onClickListenerSecretCodeBtn = new View.OnClickListener() {
		// Opens the secret code editor. If a code already exists, SecretCodeActivity opens in
		// "Modify" mode with a toast; otherwise EditSecretCodeActivity opens to set a first code.
		@Override
		public void onClick(View v) {
			LogUtils.i("[ProfileActivity#onClickListenerSecretCodeBtn]");
			Intent intent;
			if (_preferencesSecretCode.isSetkeyNumber()) {
				intent = new Intent(ProfileActivity.this,
						SecretCodeActivity.class);
				intent.putExtra("mode", "Modify");

				ToastUtils toast = new ToastUtils(ProfileActivity.this);
				toast.setToastMessegge(R.string.settingKeyNumberUnsetConfirmAnounce);
				final int GRAVITY_CENTER = 0;
				toast.show(GRAVITY_CENTER);
			} else {
				intent = new Intent(ProfileActivity.this,
						EditSecretCodeActivity.class);
			}
			startActivity(intent);
		}
	};

	
	/**
	 * Key操作でPVライセンス同意ダイアログを表示的した時のDialogリスナー.
	 */
	DialogInterface.OnKeyListener onKeyListenerDialogLisenceAgreementPVBackBtn = new DialogInterface.OnKeyListener() {
		// Declining the license with Back or Search removes the license dialog and finishes the
		// whole screen, so profile entry cannot go on without agreement. The action check limits
		// this to key-down, so the paired key-up does not run it twice.
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// PVライセンス同意ダイアログ消去
					removeDialog(DIALOG_LICENSE_AGREE_PV);
					// 画面遷移（閉じます）
					ProfileActivity.this.finish();
				}
				// Both branches return false, so the key is never marked handled here and the
				// dialog's default key handling still runs.
				return false;
			}else{
				return false;
			}
		}
	};
	
	
	/**
	 * Stores the picked date and writes it into the birthday field in yyyy/MM/dd form. For
	 * example, year 1985, monthOfYear 4 and day 3 show as "1985/05/03", because Calendar months
	 * are 0-based like the picker's.
	 */
	DatePickerDialog.OnDateSetListener onDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, //
				int dayOfMonth) {
			// 日付の表示（年）
			mYear = year;
			// 日付の表示（月）
			mMonthOfYear = monthOfYear;
			// 日付の表示（日）
			mDayOfMonth = dayOfMonth;

			mCalendarForDialog.set(mYear, mMonthOfYear, mDayOfMonth);
			mEditTextOfBirthDay.setText(BIRTHDAY_FORMAT.format(mCalendarForDialog.getTime()));
			// Removing the managed dialog makes the next touch rebuild the picker, so setPickerVal
			// seeds it from the date just chosen.
			removeDialog(DIALOG_PROF_BIRTHDAY_EDIT);
		}
	};

	
	/**
	 * ダイアログ用のでEditTextの編集結果更新.
	 */
	View.OnClickListener onClickListenerDialogEmailEditOK = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogUtils.i("[ProfileActivity#onClickListenerDialogEmailEditOK]");
			// Copies the dialog's text into the main email field; nothing is checked here, because
			// checkEmail checks the field at registration.
			mTextViewOfEmail.setText(String.valueOf(mEditTextOnDialog.getText()));
			// Removed rather than dismissed, so the next open builds a new dialog seeded from the
			// field's current text.
			removeDialog(DIALOG_PROF_EMAIL_EDIT);
		}
	};

	/**
	 * ダイアログ用のでEditTextの編集結果更新.
	 */
	View.OnClickListener onClickListenerDialogEmailEditConfirmOK = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogUtils.i("[ProfileActivity#onClickListenerDialogEmailEditConfirmOK]");
			// Same as the email OK handler but writes the confirmation field; both handlers read
			// mEditTextOnDialog, which points at whichever edit dialog was built last.
			mTextViewOfEmailConfirm.setText(String.valueOf(mEditTextOnDialog.getText()));
			removeDialog(DIALOG_PROF_EMAIL_EDIT_CONF);
		}
	};

	/**
	 * PVライセンス同意ダイアログボタン用ボタンリスナー.
	 */
	View.OnClickListener onClickListenerLisenseAgreementPVOkBtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Accepting the license removes its dialog and, unless the Activity is closing, shows
			// the registration notice next.
			LogUtils.i("[ProfileActivity#onClickListenerLisenseAgreementPVOkBtn]");
			// PVライセンス同意ダイアログ消去
			removeDialog(DIALOG_LICENSE_AGREE_PV);
			// 登録アナウンスダイアログを表示する
			if (!isFinishing()) {
				showDialog(DIALOG_PROF_REGIST_ANOUNCE);
			}
		}
	};
	
	/**
	 * PVライセンス同意ダイアログボタン用ボタンリスナー.
	 */
	View.OnClickListener onClickListenerLisenseAgreementPVCancelBtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancel has the same effect as Back on the license dialog: the screen is finished.
			LogUtils.i("[ProfileActivity#onClickListenerLisenseAgreementPVCancelBtn]");
			// PVライセンス同意ダイアログ消去
			removeDialog(DIALOG_LICENSE_AGREE_PV);
			// 画面遷移（閉じます）
			ProfileActivity.this.finish();
		}
	};
	
	/**
	 * プライバシーポリシーダイアログボタン用ボタンリスナー.
	 */
	View.OnClickListener onClickListenerPrivacyPolicyLink = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogUtils.i("[ProfileActivity#onClickListenerPrivacyPolicyLink]");

			// ap is "1" for phones and "2" for tablets.
			String ap = "1";
			if (DeviceInfoUtils.isTablet(mApplicationContext)) {
				ap = "2";
			}

			// The language code is chosen by the first match in this order: "2" English, "3"
			// zh-TW, "4" zh-CN, otherwise "1". A tablet in English therefore appends
			// "?ap=2&lang=2" to the policy URL.
			String lang = "1";
			if (CommonUtils.isLocaleEn()) {
				lang = "2";
			} else if (CommonUtils.isLocaleZhTw()) {
				lang = "3";
			} else if (CommonUtils.isLocaleZhCn()) {
				lang = "4";
			}

			String param = "?ap=" + ap + "&lang=" + lang;
			String privacyUrlAuEdition = URLConstant.URL_FOR_PRIVACY_POLICY + param;

			
			String privacyUrl = privacyUrlAuEdition;

			// 画面遷移（閉じます）
			Intent intent = new Intent(ProfileActivity.this, BrowserActivity.class);
			// BrowserActivity receives the full URL under the "urlString" extra.
			intent.putExtra("urlString", privacyUrl);
			startActivity(intent);
		}
	};
	

	/**
	 * Sex Spinner取得時処理リスナー
	 */
	AdapterView.OnItemSelectedListener sexSelectedListener = new AdapterView.OnItemSelectedListener() {

		// Spinner position 0 is stored as "woman" and every other position as "man", the same
		// mapping as showSexSelectDialog and getSexSelection.
		public void onItemSelected(AdapterView<?> parent, View view, int spinnerSelect, long id) {
			LogUtils.i("[ProfileActivity#sexSelectedListener]");
			if (spinnerSelect == 0) {
				mProfile.setSex("woman");
			} else {
				mProfile.setSex("man");
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// 例外処理なし
		}
	};

	/**
	 * 生年月日入力EditText タッチ時処理リスナー
	 */
	View.OnTouchListener onTouchListnereEditDate = new View.OnTouchListener() {
		// Touching the birthday field opens the date picker instead of the keyboard. Returning
		// true for every action consumes the whole gesture, so the EditText's own focus and cursor
		// handling never run and the date can only be set through the picker.
		public boolean onTouch(View v, MotionEvent event) {
			LogUtils.i("[ProfileActivity#onTouchListnereEditDate]");

			// 日付選択画面を表示）
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The isFinishing guard avoids showing a managed dialog while the Activity is
				// closing.
				if (!isFinishing()) {
					showDialog(DIALOG_PROF_BIRTHDAY_EDIT);
				}
				break;
			default:
				break;
			}

			return true;
		}
	};

	AdapterView.OnItemSelectedListener addressSelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view, int spinnerSelect, long id) {
			LogUtils.i("[ProfileActivity#addressSelectedListener]");

			// The position is stored as the address value; setAddress later uses it as an index
			// into R.array.address, so both must list items in the same order.
			mProfile.setAddress(spinnerSelect);
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// 例外処理なし
		}
	};

	AdapterView.OnItemSelectedListener marriageSelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view, int spinnerSelect, long id) {
			LogUtils.i("[ProfileActivity#marriageSelectedListener]");

			// Stores the position directly as the marriage value, the same index that setMarriage
			// reads from R.array.marriage.
			mProfile.setMarriage(spinnerSelect);
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// 例外処理なし
		}
	};

	AdapterView.OnItemSelectedListener mailMagazineSelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view, int spinnerSelect, long id) {
			LogUtils.i("[ProfileActivity#mailMagazineSelectedListener]");
			// Stores the position directly as the mail magazine value; registProfile sends it to
			// the server unchanged.
			mProfile.setMailMagazine(spinnerSelect);
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// 例外処理なし
		}
	};

	AdapterView.OnItemSelectedListener jobSelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view, int spinnerSelect, long id) {
			LogUtils.i("[ProfileActivity#jobSelectedListener]");

			// Stores the position directly as the job value, the same index that setJob reads from
			// R.array.job.
			mProfile.setJob(spinnerSelect);
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// 例外処理なし
		}
	};

	AdapterView.OnItemSelectedListener Enq1SelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view, int spinnerSelect, long id) {
			LogUtils.i("[ProfileActivity#Enq1SelectedListener]");

			// Stores the position directly as enquete 1; registProfile sends it as setmEnquete1.
			mProfile.setEnq1(spinnerSelect);
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// 例外処理なし

		}
	};

	AdapterView.OnItemSelectedListener Enq2SelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view, int spinnerSelect, long id) {
			LogUtils.i("[ProfileActivity#Enq1SelectedListener]");

			// Stores the position directly as enquete 2; registProfile sends it as setmEnquete2.
			mProfile.setEnq2(spinnerSelect);
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// 例外処理なし
		}
	};

	/**
	 * Full registration: checks the email and secret code and saves the typed email into the
	 * profile before posting.
	 */
	View.OnClickListener registClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogUtils.i("[ProfileActivity#registClickListener]");

			// いわゆるバージョンが上がったかの判定用
			isUpdate176 = mPreferenceFlags.getUpdate176Flag();
			// The flags are read before registProfile because checkEmail uses isUpdate360 during
			// validation.
			isUpdate300 = mPreferenceFlags.getUpdate300Flag();
			isUpdate360 = mPreferenceFlags.getUpdate360Flag();
			registProfile(true);
		}
	};
	
	/**
	 * Registration without email: registProfile(false) skips the email and password checks and
	 * keeps the profile's stored email.
	 */
	View.OnClickListener registNotUseEmailClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogUtils.i("[ProfileActivity#registClickListener]");
			// いわゆるバージョンが上がったかの判定用
			isUpdate176 = mPreferenceFlags.getUpdate176Flag();
			isUpdate300 = mPreferenceFlags.getUpdate300Flag();
			isUpdate360 = mPreferenceFlags.getUpdate360Flag();
			registProfile(false);
		}
	};

	/** 保存設定クラス */
	private PreferencesFlags mPreferenceFlags = null;

	/** UUID保存設定 */
	private PreferencesUUID preUUID = null;

	/** EVVIREX TRACKING のUUID */
	private PreferencesEvvirex preEVVIREX = null;

	/**
	 * onCreate loads the profile and preferences, wires the fields and buttons, and finally calls
	 * init to fill the screen.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		LogUtils.i("[ProfileActivity#onCreate]");
		
		// Set before super.onCreate, so the name is already in place while the base class's
		// onCreate runs.
		this.setActivityName("ProfileActivity");
		super.onCreate(savedInstanceState);

		LinearLayout adviewLayout = (LinearLayout) findViewById(R.id.LinearLayout_Ad_View);
		//レイアウトgone処理
		adviewLayout.setVisibility(View.GONE);

		parentLayout = (LinearLayout) findViewById(R.id.LinearLayout_Activity_View);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		includeLayout = inflater.inflate(R.layout.layout_profile, null);
		// The profile form fills the base class container, which was hidden-ad space plus the
		// activity area.
		parentLayout.addView(includeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// 画面下部のナビゲータのアイコン画像を設定　※0
		ImageButton imageButtonGlobalNaviConf = (ImageButton)findViewById(R.id.ImageButton_GlobalNaviConf);
		// Gives the bottom navigation's settings icon its active image.
		imageButtonGlobalNaviConf.setBackgroundResource(R.drawable.global_navi_icon_conf_act);
		
		mApplicationContext = getApplicationContext();

		// リソース情報の取得
		mResources = getResources();

		// プロフィール情報の取得
		ProfileDao profileDao = DaoHelper.getProfileDao(this);
		// The profile loaded here is the one working object that the listeners change and that
		// postExecute saves.
		mProfile = profileDao.getProfile();
		// The email as loaded; checkEmail and registProfile compare it with the new email to
		// detect a change of address.
		mailaddres_old = mProfile.getEmail();

		
		
		// PV承諾フラグ取得
		mPreferenceFlags = new PreferencesFlags(this);
		
		// UUIDの取得・設定
		preUUID = new PreferencesUUID(mApplicationContext);
		preEVVIREX = new PreferencesEvvirex(mApplicationContext);
		_preferencesSecretCode = new PreferencesSecretCode(mApplicationContext);
		// Clearing the pending secret code, answer and question makes checkPassword and
		// registProfile fall back to the committed values unless the secret code screen writes new
		// ones during this visit.
		_preferencesSecretCode.setNewSecretCode("");
		_preferencesSecretCode.setNewSecretAnswer("");
		_preferencesSecretCode.setNewSecretQuestion(0);
		
		mTextViewOfEmail =(EditText) findViewById(R.id.EmailAddressEditText);
		// Long-press is turned off on both email fields, which removes the copy and paste menu, so
		// the confirmation has to be typed.
		mTextViewOfEmail.setLongClickable(false);
		
		mTextViewOfEmailConfirm =(EditText) findViewById(R.id.EmailAddressEditTextconfirm);
		mTextViewOfEmailConfirm.setLongClickable(false);
		
		// EditText（秘密のコード）に、ボタンリスナーを設定
		ImageButton ImageButtonSecretCodeEdit = (ImageButton) findViewById(R.id.ImageButton_SecretCodeEdit);
		// The secret code button opens either the edit or modify screen, depending on whether a
		// code is already saved.
		ImageButtonSecretCodeEdit.setOnClickListener(onClickListenerSecretCodeBtn);
		
		
		// EditText（生年月日）に、タッチリスナーを設定
		mEditTextOfBirthDay = (EditText) findViewById(R.id.BirthDayEditText);
		mEditTextOfBirthDay.setOnTouchListener(onTouchListnereEditDate);

		// 画面遷移処理
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		// 次画面遷移ボタンの設定
		ImageButton nextProcessButton = (ImageButton) findViewById(R.id.ImageButton_NextProcess);
		// Next moves forward only when checkProfile returns no message. Otherwise
		// DIALOG_PROF_ERROR shows mErrMsg, and the flipper stays on the first page.
		nextProcessButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mErrMsg = checkProfile();
				if (CommonUtils.isNotEmptyStr(mErrMsg)) {
					if (!isFinishing()) {
						showDialog(DIALOG_PROF_ERROR);
					}
				} else {
					// Right-in and left-out animations make the flip move forward; onKeyDown uses
					// the reverse pair to go back.
					flipper.setInAnimation(AnimationUtils.loadAnimation(ProfileActivity.this, R.anim.right_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(ProfileActivity.this, R.anim.left_out));
					flipper.showNext();
				}
			}
		});
		// 登録ボタンの設定
		ImageButton registButton = (ImageButton) findViewById(R.id.ImageButton_RegistProfile);
		registButton.setOnClickListener(registClickListener);
		// データ復元実施しない
		ImageButton dontUseDataRestore = (ImageButton)findViewById(R.id.ImageButton_dont_use_DataRestore);
		dontUseDataRestore.setOnClickListener(registNotUseEmailClickListener);

		
		// Called last because setData reads mProfile, mPreferenceFlags and the email and birthday
		// fields assigned above.
		init();
		
	}
	
	@Override
	public void onResume() {
		LogUtils.i("[ProfileActivity#onResume]");
		super.onResume();
		// Reports this screen view to Google Analytics on every resume.
		CommonUtils.sendGoogleAnalytics(this, "プロフィール登録画面");
	}
	
	/**
	 * Each create method assigns the inherited _dialog, and this method then attaches a Back key
	 * listener and returns it. Android builds a managed dialog once per id and reuses it until
	 * removeDialog, so text read from fields such as mErrMsg is fixed at the first build unless
	 * the dialog is removed.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		LogUtils.i("[ProfileActivity#onCreateDialog]");

		// The base result is ignored; the dialog returned is always _dialog as set by the branch
		// below.
		super.onCreateDialog(id);
		// Dialogを生成
		if (id == DIALOG_LICENSE_AGREE_PV) {
			// PVライセンス同意ダイアログ
			createDialogLisenceAgreementPV();
		}
		else if (id == 99) {
			// Dialog（JCLファイナッシュ確認）
			createDialogFinishJCL();
		}
		else if (id == DIALOG_PROF_EMAIL_EDIT) {
			// Dialog（EmailAddress編集）
			createDialogEmailEdit();
		}
		else if (id == DIALOG_PROF_EMAIL_EDIT_CONF) {
			// Dialog（EmailAddress編集）
			createDialogEmailEditConfirm();
		}		
		else if (id == DIALOG_PROF_REGIST_ANOUNCE) {
			// Dialog（登録アナウンス）
			createDialogProfileRegistAnounce();
		}
		else if (id == DIALOG_PROF_ERROR) {
			// Dialog（プロフィール入力Error）
			createDialogError();
		}
		else if (id == DIALOG_PROF_BIRTHDAY_EDIT) {
			// Dialog（DatePicker（生年月日編集））
			createDialogBirthdayEdit();
		}
		else if (id == 99) {
			// Dialog（JCLファイナッシュ確認）
			createDialogFinishJCL();
		}
		else if (id == DIALOG_ERROR_EMAIL_REG) {
			// DialogError（email登録時）
			createDialogErrorReg();
		}
		else if (id==DIALOG_ERROR_USER_PROF_REGIST){
			//プロフィール更新時のエラー
			createDialogErrorUserReg();
		}
		else if(id == DIALOG_ERROR_WRONG_PASS){
			//パスとメアドの組み合わせが違う時のエラー
			createDialogErrorWrongPass();
		}
		else if(id == DIALOG_ERROR_USER_DUPLICATE){
			//メールアドレスが重複時のエラー
			createDialogErrorUserDuplicate();
		}
		else if(id ==DIALOG_DATA_RESTORE_SUCCESS){
			//復元成功時のダイアログ
			createDialogRestoreSuccess();
		}
		else if(id ==DIALOG_USER_AUTH_ERR){
			// 復元失敗時のダイアログ
			createDialogAuthErr();
		}
		else if(id ==DIALOG_TO_LOGIN_ERR){
			// 既存ユーザー時のダイアログ
			createToLoginErr();
		}

		// 戻るボタン用のキーリスナーを設定
		if (id == DIALOG_LICENSE_AGREE_PV) {
			// Only the license dialog gets the listener that finishes the screen; all others use
			// the inherited onKeyListenerDialogBackBtn.
			_dialog.setOnKeyListener(onKeyListenerDialogLisenceAgreementPVBackBtn);
		} else {
			_dialog.setOnKeyListener(onKeyListenerDialogBackBtn);
		}
		return _dialog;
	}

	/**
	 * 初期化
	 */
	private void init() {
		// Listeners are set before the data, because setViewClickListener also creates
		// mCalendarForDialog, which setData's setBirthDay reads.
		LogUtils.i("[ProfileActivity#init]");

		// クリックリスナーの設定
		setViewClickListener();

		// 画面表示内容の設定
		setData();
	}

	/**
	 * クリックリスナーの設定
	 */
	private void setViewClickListener() {
		LinearLayout addressSelectLayout = (LinearLayout) findViewById(R.id.Spinner_address);
		// The item array is fetched once here and captured by the click listener.
		final String[] items1 = getResources().getStringArray(R.array.address);
		addressSelectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAddressSelectDialog(items1);
			}
		});

		// Creates mCalendarForDialog from the profile; this must come before setData.
		setBirthDayOnCal();

		LinearLayout sexSelectLayout = (LinearLayout) findViewById(R.id.Spinner_sex);
		final String[] items3 = getResources().getStringArray(R.array.sex);
		sexSelectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSexSelectDialog(items3);
			}
		});

		LinearLayout marriageSelectLayout = (LinearLayout) findViewById(R.id.Spinner_marriage);
		final String[] items4 = getResources().getStringArray(R.array.marriage);
		marriageSelectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMarriageSelectDialog(items4);
			}
		});

		LinearLayout jobSelectLayout = (LinearLayout) findViewById(R.id.Spinner_job);
		final String[] items5 = getResources().getStringArray(R.array.job);
		jobSelectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showJobSelectDialog(items5);
			}
		});
	}

	/**
	 * 画面表示内容の設定
	 */
	private void setData() {
		// Sex and email are always shown, because both have a usable value for new users too.
		setSex();
		setEmail();

		// 登録済みユーザーのみ保存済みの値を表示する
		if(mPreferenceFlags.isRegistedUser()){
			setAddress();
			setJob();
			setMarriage();
			setBirthDay();
		}
	}

	/**
	 * [Email]
	 */
	private void setEmail() {
		LogUtils.i("[ProfileActivity#setEmail]");

		// Guards against a layout that has no email field.
		if (mTextViewOfEmail == null) {
			return;
		}

		// Trims the stored email for display; a null profile or email shows an empty field.
		if (mProfile != null && mProfile.getEmail() != null) {
			// 画面表示を更新
			mTextViewOfEmail.setText(mProfile.getEmail().trim());

		} else {
			// 画面表示を更新
			mTextViewOfEmail.setText("");
		}
	}

	/**
	 * [居住地]
	 */
	private void setAddress() {
		LogUtils.i("[ProfileActivity#setAddress]");

		String[] items1 = getResources().getStringArray(R.array.address);

		TextView addressTextView = (TextView) findViewById(R.id.Spinner_address_textView);

		// The stored address is used as an array index, so it must lie between 0 and the array
		// length minus 1, or this line throws.
		addressTextView.setText(items1[mProfile.getAddress()]);

	}

	private void showAddressSelectDialog(final String[] items1) {

		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setItems(items1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row index, stored as the address and then shown again
				// through setAddress.
				mProfile.setAddress(which);
				setAddress();
			}
		});
		ad.show();

	}

	/**
	 * [性別]
	 */
	private void setSex() {
		LogUtils.i("[ProfileActivity#setSex]");

		String[] items3 = getResources().getStringArray(R.array.sex);
		TextView sexTextView = (TextView) findViewById(R.id.Spinner_sex_textView);
		// getSexSelection turns the stored string into row 0 or 1 of R.array.sex.
		sexTextView.setText(items3[getSexSelection()]);

	}

	private void showSexSelectDialog(final String[] items3) {

		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setItems(items3, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Row 0 is "woman" and any other row is "man", matching sexSelectedListener.
				if (which == 0) {
					mProfile.setSex("woman");
				} else {
					mProfile.setSex("man");
				}
				setSex();
			}
		});
		ad.show();

	}

	private int getSexSelection() {
		LogUtils.i("[ProfileActivity#getSexSelection]");
		// Only the exact string "woman" maps to 0, and everything else maps to 1; getSex() must
		// not be null here, or equals throws.
		if (mProfile.getSex().equals("woman")) {
			return 0;
		}
			return 1;
	}

	/**
	 * [結婚]
	 */
	private void setMarriage() {
		LogUtils.i("[ProfileActivity#setMarrige]");

		String[] items4 = getResources().getStringArray(R.array.marriage);
		TextView marriageTextView = (TextView) findViewById(R.id.Spinner_marriage_textView);
		// The stored marriage value is used as an index and must be within R.array.marriage.
		marriageTextView.setText(items4[mProfile.getMarriage()]);

	}

	private void showMarriageSelectDialog(final String[] items4) {

		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setItems(items4, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stores the tapped row and refreshes the label through setMarriage.
				mProfile.setMarriage(which);
				setMarriage();
			}
		});
		ad.show();

	}

	/**
	 * [job]
	 */
	private void setJob() {
		LogUtils.i("[ProfileActivity#setJob]");

		String[] items5 = getResources().getStringArray(R.array.job);
		TextView jobTextView = (TextView) findViewById(R.id.Spinner_job_textView);
		// The stored job value is used as an index and must be within R.array.job.
		jobTextView.setText(items5[mProfile.getJob()]);

	}

	private void showJobSelectDialog(final String[] items5) {

		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setItems(items5, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stores the tapped row and refreshes the label through setJob.
				mProfile.setJob(which);
				setJob();
			}
		});
		ad.show();

	}

	/**
	 * PVライセンス同意ダイアログを表示する
	 */
	private void createDialogLisenceAgreementPV() {
		// Builds the license agreement dialog. For the two edition flags in bool resources, the
		// preinstall flag is checked first and replaces the agreement text; the other flag's text
		// applies only when the preinstall flag is false.
		LogUtils.i("[ProfileActivity#showDialogLisenceAgreementPV]");

		// Dialogを生成
		_dialog = new Dialog(this, R.style.Theme_JCLDialog);
		_dialog.setContentView(R.layout.layout_dialog_license_agreement_pv);
		if (getResources().getBoolean(R.bool.isPreinstallEdition)) {
			TextView text = (TextView) _dialog.findViewById(R.id.AgreeText);
			text.setText(R.string.settingLicenseAgreementPVDialogAnounceForPreinstall);
		}
		else if (getResources().getBoolean(R.bool.isAuSmartPassEdition)) {
			TextView text = (TextView) _dialog.findViewById(R.id.AgreeText);
			text.setText(R.string.settingLicenseAgreementPVDialogAnounceForAuSmartPass);
		}
		
		// 同意するボタン処理
		View licenseAgreementPVOkBtnWrapper = _dialog.findViewById(R.id.license_agreement_pv_ok);
		// Agreeing goes on to the registration notice; cancel and Back close the screen.
		licenseAgreementPVOkBtnWrapper.setOnClickListener(onClickListenerLisenseAgreementPVOkBtn);
		
		//プライバシーポリシーリンク設定
		View privacyPolicyLink = _dialog.findViewById(R.id.privacy_policy_link);
		// The policy link opens the in-app browser while the license dialog stays open.
		privacyPolicyLink.setOnClickListener(onClickListenerPrivacyPolicyLink);

	}

	/**
	 * 登録アナウンスダイアログ
	 */
	private void createDialogProfileRegistAnounce() {
		// The registration notice reuses the common one-button dialog and only changes its text.
		LogUtils.i("[ProfileActivity#showDialogProfileRegistAnounce]");
		// Dialog表示
		createDialogCommon();
		// テキスト部分の書き換え
		TextView textView = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
		textView.setText(R.string.profileFirstStartMessage);
		
	}

	/**
	 * Email編集ダイアログ
	 */
	
	private void createDialogEmailEdit() {
		// A single-field edit dialog for the email, seeded with the field's current text; OK
		// writes it back, and Cancel uses the inherited common listener.
		LogUtils.i("[ProfileActivity#createDialogEmailEdit]");
		// Dialogを生成

		_dialog = new Dialog(this, R.style.Theme_JCLDialog);
		_dialog.setContentView(R.layout.layout_dialog_edittext);

		TextView txtDialogEditText = (TextView) _dialog.findViewById(R.id.TxtDialogEditText);
		txtDialogEditText.setText(R.string.profileEmailDialogTitle);

		// 各EditTextの初期値を設定
		mEditTextOnDialog = (EditText) _dialog.findViewById(R.id.EditTxtDialogEditText);
		// String.valueOf copies the current text, so the dialog edits a separate value until OK is
		// pressed.
		mEditTextOnDialog.setText(String.valueOf(mTextViewOfEmail.getText()));

		// OK・キャンセルボタン処理
		View btnOk = _dialog.findViewById(R.id.BtnDialogEditTextOk);
		btnOk.setOnClickListener(onClickListenerDialogEmailEditOK);
		View btnCancel = _dialog.findViewById(R.id.BtnDialogEditTextCancel);
		btnCancel.setOnClickListener(viewOnClickListenerCommon);
		
		mEditTextOnDialog.setLongClickable(false);
	}
	
	
	/**
	 * The confirmation counterpart of createDialogEmailEdit. It uses the same layout and title but
	 * reads and writes mTextViewOfEmailConfirm.
	 */
	private void createDialogEmailEditConfirm() {
		LogUtils.i("[ProfileActivity#createDialogEmailEditConfirm]");
		// Dialogを生成

		_dialog = new Dialog(this, R.style.Theme_JCLDialog);
		_dialog.setContentView(R.layout.layout_dialog_edittext);

		TextView txtDialogEditText = (TextView) _dialog.findViewById(R.id.TxtDialogEditText);
		txtDialogEditText.setText(R.string.profileEmailDialogTitle);

		// 各EditTextの初期値を設定
		mEditTextOnDialog = (EditText) _dialog.findViewById(R.id.EditTxtDialogEditText);
		mEditTextOnDialog.setText(String.valueOf(mTextViewOfEmailConfirm.getText()));

		// OK・キャンセルボタン処理
		View btnOk = _dialog.findViewById(R.id.BtnDialogEditTextOk);
		btnOk.setOnClickListener(onClickListenerDialogEmailEditConfirmOK);
		View btnCancel = _dialog.findViewById(R.id.BtnDialogEditTextCancel);
		btnCancel.setOnClickListener(viewOnClickListenerCommon);
		
		mEditTextOnDialog.setLongClickable(false);
	}

	/**
	 * EditTextの表示更新（生年月日）
	 */
	private void setBirthDay() {
		LogUtils.i("[ProfileActivity#setBirthDay]");
		// Shows the calendar's date, which setBirthDayOnCal seeded from the saved birthday.
		mEditTextOfBirthDay.setText(BIRTHDAY_FORMAT.format(mCalendarForDialog.getTime()));
	}

	/**
	 * EditTextの編集ダイアログ（生年月日）
	 */
	private void createDialogBirthdayEdit() {
		LogUtils.i("[ProfileActivity#createDialogBirthdayEdit]");

		// The picker's start date is refreshed from the calendar on every build, so a removed
		// dialog reopens on the latest date.
		setPickerVal();
		_dialog = new DatePickerDialog(this, onDateSetListener2, mYear, //
				mMonthOfYear, mDayOfMonth);
	}

	/**
	 * Calendar設定（生年月日）
	 */
	private void setBirthDayOnCal() {
		LogUtils.i("[ProfileActivity#setBirthDayOnCal]");

		// Starts from the saved birthday, or from 1990-01-01 (month 0 is January) when none is
		// stored.
		mCalendarForDialog = Calendar.getInstance();
		if (mProfile.getBirthDay() != null) {
			mCalendarForDialog.setTime(mProfile.getBirthDay());
		} else {
			mCalendarForDialog.set(1990, 0, 1);
		}

		// Time fields are cleared so that the value carries the date.
		mCalendarForDialog.clear(Calendar.HOUR);
		mCalendarForDialog.clear(Calendar.MINUTE);
		mCalendarForDialog.clear(Calendar.SECOND);
		mCalendarForDialog.clear(Calendar.MILLISECOND);
	}

	/**
	 * DatePicker用の年月日を設定
	 */
	private void setPickerVal() {
		// MONTH is 0-based, which is what DatePickerDialog expects.
		mYear = mCalendarForDialog.get(Calendar.YEAR);
		mMonthOfYear = mCalendarForDialog.get(Calendar.MONTH);
		mDayOfMonth = mCalendarForDialog.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * ダイアログ（簡易的なもの）
	 */
	@Override
	protected void createDialogCommon() {
		// Dialogを生成
		_dialog = new Dialog(this);
		// A plain untitled dialog with one OK button tied to the inherited common listener;
		// callers change its text after this returns.
		_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_dialog.setContentView(R.layout.layout_dialog_profile_regist_common);

		// OKボタン処理
		View btnOk = _dialog.findViewById(R.id.BtnDialogCommonOk);
		btnOk.setOnClickListener(viewOnClickListenerCommon);

		//ダイアログが出ている後ろの部分を暗くする
		WindowManager.LayoutParams lp = _dialog.getWindow().getAttributes();
		// Dims the screen behind the dialog to half strength.
		lp.dimAmount = 0.5F;
		_dialog.getWindow().setAttributes(lp);
		_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		
	}

	/**
	 * エラーダイアログ
	 */
	private void createDialogError() {
		// Shows the current mErrMsg; it must be set before showDialog(DIALOG_PROF_ERROR) is
		// called.
		LogUtils.i("[ProfileActivity#createDialogError]");
		createDialogCommon();
		TextView textView = (TextView) _dialog.findViewById(R.id.TextDialogCommon);

		textView.setText(mErrMsg);
		// The window wraps its content so that short messages do not stretch the dialog.
		_dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Checks the input, makes sure a device UUID exists, fills an AsyncHttpPostProfile with every
	 * profile field and starts it. It then prepares the tracking parameters that postExecute
	 * forwards on success. With registEmail false, the email and password checks are skipped and
	 * the stored email is sent.
	 */
	private void registProfile(boolean registEmail) {
		LogUtils.i("[ProfileActivity#registProfile]");

		mErrMsg = "";
		mErrMsg = checkEmail(registEmail);
		// The password check runs only when the email passed, so the dialog shows the first
		// problem found.
		if("".equals(mErrMsg) && registEmail) {
			mErrMsg = checkPassword();
		}
		// UUIDが存在しない時は生成して保存する
		if (preUUID.getUUID() == null) {
			// A random UUID is created and saved on the first attempt, even if validation then
			// fails; later attempts reuse it.
			UUID uuid = UUID.randomUUID();
			preUUID.setUUID(uuid.toString());
		}

		if (CommonUtils.isNotEmptyStr(mErrMsg)) {
			if (!isFinishing()) {
				showDialog(DIALOG_PROF_ERROR);
			}
		} else {
			try {
				if(registEmail){
					// The typed email replaces the profile's email only on the full path;
					// registProfile(false) keeps the loaded one.
					mProfile.setEmail(String.valueOf(mTextViewOfEmail.getText()));
				}
				
				
				AsyncHttpPostProfile postTask = new AsyncHttpPostProfile(this, this, mPreferenceFlags.isRegistedUser());

				postTask.setmUuid(preUUID.getUUID());
				postTask.setmMail(mProfile.getEmail());
				postTask.setmNickName("test");
				// Gender goes out as "1" for woman and "2" for man.
				String sex = "1";
				if (mProfile.getSex().equalsIgnoreCase("man")) {
					sex = "2";
				}

				postTask.setmGender(sex);

				postTask.setmBirthDay(mProfile.getBirthDay());
				// The area is sent 1-based, so address index 0 goes out as "1".
				postTask.setmArea(Integer.toString(mProfile.getAddress() + 1));

				postTask.setmMarriage(mProfile.getMarriage());
				postTask.setmJob(mProfile.getJob());
				postTask.setmMailMagazine(mProfile.getMailMagazine());
				postTask.setmEnquete1(mProfile.getEnq1());
				postTask.setmEnquete2(mProfile.getEnq2());

				PreferencesVersion preVersion = new PreferencesVersion(mApplicationContext);
				postTask.setmPreVersion(preVersion.getPreVersion());
				postTask.setmNowVersion(preVersion.getNowVersion());
				// The app kind is "1" on phones and "2" on tablets, the same rule as the privacy
				// URL's ap.
				String apkind = "1";
				if (DeviceInfoUtils.isTablet(mApplicationContext)) {
					apkind = "2";
				}
				postTask.setmApKind(apkind);

				
				postTask.setmUserUuid(preUUID.getUUID());
				postTask.setUserMail(mProfile.getEmail());
				String passNumber = "";
				// A secret code entered during this visit wins over the committed one; the
				// question and answer come from the same set as the code.
				if(!CommonUtils.isEmptyStr(_preferencesSecretCode.getNewSecretCode())){
					passNumber = _preferencesSecretCode.getNewSecretCode();
					postTask.setmQuestion(String.valueOf(_preferencesSecretCode.getNewSecretQuestion()));
					postTask.setmAnswer(_preferencesSecretCode.getNewSecretAnswer());					
				}else if(!CommonUtils.isEmptyStr(_preferencesSecretCode.getSecretCode())){
					passNumber = _preferencesSecretCode.getSecretCode();
					postTask.setmQuestion(String.valueOf(_preferencesSecretCode.getSecretQuestion()));
					postTask.setmAnswer(_preferencesSecretCode.getSecretAnswer());
				}
				if(!CommonUtils.isEmptyStr(passNumber)){
					postTask.setmPass(CommonUtils.encodePassmd5(passNumber + "@" + mProfile.getEmail()));	
				}
				
				String oldPass = "";
				// For a registered user whose email changed or who entered a new code, the old
				// mail is sent, unless the new code equals the committed one. For example, with
				// the email changed from x to y, no new code and committed "1234", the old mail is
				// x and the old password comes from "1234@x".
				if (mPreferenceFlags.isRegistedUser() &&( !mailaddres_old.equals(mProfile.getEmail()) || (!CommonUtils.isEmptyStr(_preferencesSecretCode.getNewSecretCode()))) && !_preferencesSecretCode.getNewSecretCode().equals(_preferencesSecretCode.getSecretCode())){
					postTask.setmOldMail(mailaddres_old);
					//旧パスコードを取得
					oldPass = _preferencesSecretCode.getSecretCode();
				}
				if(!CommonUtils.isEmptyStr(oldPass)){
					postTask.setmOldPass(CommonUtils.encodePassmd5(oldPass + "@" + mailaddres_old));
				}
				

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// On Honeycomb and later, the post runs on the thread pool instead of the
					// default serial executor, so other queued tasks cannot delay it.
					postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					postTask.execute();
				}
				// EVVIREXTrack
				// UUID
				mEvvirexParams = new HashMap<String, String>();
				mEvvirexParams.put("jcl_uuid", preUUID.getUUID());
				// 性別
				mEvvirexParams.put("gender", sex);

				// 地域
				mEvvirexParams.put("area", Integer.toString(mProfile.getAddress() + 1));

				// 生年月日
				mEvvirexParams.put("birth_date", CalendarUtils.DateToString(mProfile.getBirthDay()));

				// 結婚
				mEvvirexParams.put("marriage", Integer.toString(mProfile.getMarriage()));

				// 職業
				mEvvirexParams.put("job",Integer.toString(mProfile.getJob()));

				// AP種別
				mEvvirexParams.put("app_id", apkind);
				// アプリバージョン
				mEvvirexParams.put("now_ver", preVersion.getNowVersion());

				// The fortune data is cleared on every submission, whatever the server later
				// answers.
				DaoHelper.getFortuneDataDao(ProfileActivity.this).removeALL();
				
				
				

			} catch (Exception e) {
				// Any exception while building or starting the request shows the generic
				// registration failure dialog.
				if (!isFinishing()) {
					showDialog(DIALOG_ERROR_EMAIL_REG);
				}
			}
		}
	}

	

	/**
	 * No progress UI is shown while the task runs; cancellation is also ignored.
	 */
	@Override
	public void preExecute() {
	}

	@Override
	public void cancel() {
	}

	/**
	 * 結果処理
	 */
	@Override
	public void postExecute(String result){
		// On the normal path, result is a status JSON object followed directly by a body JSON
		// object, split at the first "}". For example, {"CODE":"000"}{"result":0,"new_user":1}
		// splits into {"CODE":"000"} and the rest. If there is no "}", the split index is 0, the
		// status becomes "", and its parse fails into DIALOG_ERROR_EMAIL_REG.
		if(isRestore == false){
			int resultLength = result.indexOf("}")+1;
			String httpStatus ="";
			String postResult ="";
			httpStatus = result.substring(0, resultLength);
			postResult = result.substring(resultLength, result.length());
				
			if(!CommonUtils.isEmptyStr(result)){
				try{
				
					JSONObject raw = new JSONObject(httpStatus);
					String code = (String)raw.get("CODE");
					boolean success=false;
					// Only CODE "000", ignoring case, counts as transport success; any other code
					// shows DIALOG_ERROR_EMAIL_REG.
					if(code.equalsIgnoreCase("000")){
						success=true;
					}else{
						success=false;
					}
					if(success){
						boolean postflag = false;
						// An empty body counts as success. Otherwise the body's result must be 0,
						// and a parse error makes it a failure.
						if(!CommonUtils.isEmptyStr(postResult)){
							try{
							JSONObject rawResult = new JSONObject(postResult);
							String resultStatus = String.valueOf(rawResult.getInt("result"));
							if(resultStatus.equalsIgnoreCase("0")){
								postflag =true;
								// For a first-time user, new_user 0 means the account already
								// exists. The screen shows the to-login dialog and returns without
								// saving anything.
								if(mPreferenceFlags.isRegistedUser() != true){
									int newUser = rawResult.getInt("new_user");
									if(newUser == 0){
										isRestore = false;
										if(!isFinishing()){
											showDialog(DIALOG_TO_LOGIN_ERR);
										}
										return;
									}else{
										isRestore = false;
									}
								}
							}
							
							}catch(Exception e){
								postflag = false;
							}
						}else{
							postflag=true;
						}
						if(postflag){
							// Records in the UUID preferences that the profile was posted, then
							// forwards the tracking parameters built in registProfile.
							preUUID.setPostFlag(true);
							GCMUtilities.getInstance().update(mEvvirexParams);
							ProfileDao profileDao = DaoHelper.getProfileDao(ProfileActivity.this);
							// The profile stores the committed secret code as it stands before the
							// pending code is promoted just below.
							mProfile.setSecretKey(_preferencesSecretCode.getSecretCode());
							profileDao.setProfile(mProfile);
							
							if(!CommonUtils.isEmptyStr(_preferencesSecretCode.getNewSecretCode())){
								// A pending code, question and answer become the committed set
								// only after the server accepted them.
								_preferencesSecretCode.setSecretCode(_preferencesSecretCode.getNewSecretCode());
								_preferencesSecretCode.setSecretQuestion(_preferencesSecretCode.getNewSecretQuestion());
								_preferencesSecretCode.setSecretAnswer(_preferencesSecretCode.getNewSecretAnswer());
							}else{
								_preferencesSecretCode.setSecretCode(_preferencesSecretCode.getSecretCode());
								_preferencesSecretCode.setSecretQuestion(_preferencesSecretCode.getSecretQuestion());
								_preferencesSecretCode.setSecretAnswer(_preferencesSecretCode.getSecretAnswer());
							}
								
							// With no email or no code the user is stored as unregistered. The
							// last save date is cleared, and the period, memo, event and health
							// tables are flagged through their DAO flag methods; otherwise the
							// user is stored as registered.
							if(CommonUtils.isEmptyStr(mProfile.getEmail()) || CommonUtils.isEmptyStr(_preferencesSecretCode.getSecretCode())){
								mPreferenceFlags.setRegistedUser(false);
								PreferenceProfileDao preProfile = new PreferenceProfileDao(mApplicationContext);
								preProfile.setLastSaveDate("");
								PeriodDao dao=DaoHelper.getPeriodDao(mApplicationContext);
						        MemoDao memoDao=DaoHelper.getMemoDao(mApplicationContext);
						        EventDao eventDao=DaoHelper.getEventDao(mApplicationContext);
						        HealthDao healthDao=DaoHelper.getHealthDao(mApplicationContext);
						 
						        dao.updateFlagChange(1);
						        memoDao.updateFlagOn();
						        eventDao.updateFlagOn();
						        healthDao.updateFlagOn();
								
							}else{
								mPreferenceFlags.setRegistedUser(true);
							}
							// All version update flags are set once registration succeeds, so
							// checkEmail's next run sees isUpdate360 as set.
							mPreferenceFlags.setUpdate176Flag();
							mPreferenceFlags.setUpdate250Flag();
							mPreferenceFlags.setUpdate300Flag();
							mPreferenceFlags.setUpdate360Flag();
							// While a restore is running, the screen stays open for the restore
							// flow instead of closing.
							if(isRestore)return;
							selectActivity();
							
						}else{
							// On failure the body's "contents" is read as a string and parsed
							// again to get its CODE; if any step fails, the code is empty and the
							// generic error is used.
							String jsonResult = "";
							try{
								JSONObject jobj = new JSONObject(postResult);
								jsonResult =jobj.getString("contents");
								JSONObject jobj2 = new JSONObject(jsonResult);
								jsonResult = jobj2.getString("CODE");
								}catch(Exception e1){
									jsonResult = "";
								}
							
							// CODE "303" is the duplicate email case. Registered users get the
							// duplicate dialog, while a first registration gets the wrong-password
							// dialog, since the address exists with another code.
							if(!CommonUtils.isEmptyStr(jsonResult) && jsonResult.equalsIgnoreCase("303")){
								//メアド重複
								if(mPreferenceFlags.isRegistedUser()){
									if(!isFinishing() ){
										showDialog(DIALOG_ERROR_USER_DUPLICATE);
									}
								}else{
									//初回登録でメアド重複、パス違い
									if(!isFinishing()){
										showDialog(DIALOG_ERROR_WRONG_PASS);
									}
								}							
							}else{
								if(!isFinishing()){
									showDialog(DIALOG_ERROR_USER_PROF_REGIST);
								}
							}
							
							
						}
					}else{
						if(!isFinishing()){
							showDialog(DIALOG_ERROR_EMAIL_REG);
						}
					}
						
				}catch(Exception e){
					if(!isFinishing()){
						showDialog(DIALOG_ERROR_EMAIL_REG);
					}
				}
			}else{
				if(!isFinishing()){
					showDialog(DIALOG_ERROR_EMAIL_REG);
				}
			}
		}else{
			// On the restore path, the whole result is one JSON object with no split.
			if(!CommonUtils.isEmptyStr(result)){
				try{
					JSONObject postJobj = new JSONObject(result);
					int postRet = postJobj.getInt("result");
					String resId = String.valueOf(postRet);
					String resstr = postJobj.get("contents").toString();
					if(resId.equalsIgnoreCase("0")){
						// A result of 0 moves mode 1 to mode 2 and posts again, and ends with the
						// success dialog in mode 2; a result of 0 in any other mode does nothing.
						if(restoreMode==1){
							restoreMode=2;
							sendRestoreData(restoreMode);
						}else if(restoreMode==2){
							showDialog(DIALOG_DATA_RESTORE_SUCCESS);	
							isRestore = false;
						}
					}else{
						// On failure, contents holds a JSON object whose CODE decides the next
						// step.
						JSONObject resJobj = new JSONObject(resstr);
						String resCode = resJobj.getString("CODE");
						
						// Code "314" goes on to mode 2, "312" counts as success, and any other
						// code shows the authentication error and ends the restore.
						if(resCode.equalsIgnoreCase("314")){
							restoreMode=2;
							sendRestoreData(restoreMode);
						}else if(resCode.equalsIgnoreCase("312")){
							showDialog(DIALOG_DATA_RESTORE_SUCCESS);
							isRestore = false;
						}else{
							if(!isFinishing()){
								showDialog(DIALOG_USER_AUTH_ERR);	
								isRestore = false;
							}
						}
					}
				}catch(Exception e){
					if(!isFinishing()){
						showDialog(DIALOG_USER_AUTH_ERR);	
						isRestore = false;
					}
				}
			}else{
				if(!isFinishing()){
						showDialog(DIALOG_USER_AUTH_ERR);
						isRestore = false;
				}
			}
		}
	}
	
	/**
	 * 次画面に遷移します（ActivityDefault画面）
	 */
	public void selectActivity() {
		
		// Confirms with a toast, returns result code 10 to the caller and closes the screen; both
		// registration success and restore success end here.
		ToastUtils toast = new ToastUtils(ProfileActivity.this);
		toast.setToastMessegge(R.string.profileRegistedMessage);
		final int GRAVITY_CENTER = 0;
		toast.show(GRAVITY_CENTER);
    	setResult(10);
    	// 画面遷移（閉じます）
		finish();

	}
	
	/**
	 * データ復元
	 * @param _mode
	 */
	public void sendRestoreData(int _mode){
		// Posts one restore stage. The mail and the joined code + "@" + email string come from the
		// committed secret code, without calling encodePassmd5 here.
		AsyncHttpPostRestoreUserData postTask = new AsyncHttpPostRestoreUserData(this ,this ,mApplicationContext); 
		postTask.setRestoreMode(_mode);
		postTask.setMail(mProfile.getEmail());
		postTask.setPass(_preferencesSecretCode.getSecretCode() +"@" + mProfile.getEmail());
		// Only mode 0 sets an explicit URL and the device UUID; other modes leave both unset here.
		if(_mode==0){
			postTask.setmUrl(URLConstant.API_RESTORE_PROFILE);
			postTask.setUuid(preUUID.getUUID());
		}
		// Uses the same executor choice as registProfile.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			postTask.execute();
		}
		
	}
	
	/**
	 * プロフィールの入力チェック.
	 * 
	 * @return
	 */
	private String checkProfile() {
		// Checks the first page and copies its values into mProfile. The nickname is reset to
		// empty and the typed email is taken over, even when the check later fails.
		LogUtils.i("[ProfileActivity#checkProfile]");
		mErrMsg = "";
		mProfile.setNickname("");
		mProfile.setEmail(String.valueOf(mTextViewOfEmail.getText()));
		boolean check = true;
		Editable bday;
		int year, month, day;

		try {
			EditText edit = (EditText) findViewById(R.id.BirthDayEditText);
			bday = edit.getText();
			
			// An empty field sets the message, and the substring below then throws, which the
			// catch turns into the same message with check false.
			if(bday.length()==0){
				mErrMsg = mResources.getString(R.string.profileBirthDayErrorMessage2);
			}
			// Parses by fixed positions of yyyy/MM/dd: "1990/01/01" gives year 1990, month 1 and
			// day 1. Month is lowered by 1 for Calendar, so January becomes 0.
			year = Integer.parseInt(String.valueOf(bday).substring(0, 4));
			month = Integer.parseInt(String.valueOf(bday).substring(5, 7));
			day = Integer.parseInt(String.valueOf(bday).substring(8));
			mCalendarForDialog.set(year, month-1, day);
			// Stores the birthday with its time truncated by CalendarUtils.truncateTime.
			mProfile.setBirthDay(CalendarUtils.truncateTime(mCalendarForDialog,false).getTime());
		} catch (Exception e) {
			check = false;
			mErrMsg = mResources.getString(R.string.profileBirthDayErrorMessage2);
			LogUtils.e("checkProfile", e);
		}

		ProfileValidation validation = new ProfileValidation(mProfile);
		// Range checks run only when parsing worked, so a parse error keeps its own message.
		if (check) {
			if (!validation.isOkBirthDay()) {
				mErrMsg = mResources.getString(R.string.profileBirthDayErrorMessage);
			}
		}
		return mErrMsg;

	}
	
	/**
	 * Returns an empty string when the email is acceptable or when checkMail is false. Later
	 * checks overwrite earlier messages, so only the last failing check is reported.
	 */
	private String checkEmail(boolean checkMail){
		
		LogUtils.i("[ProfileActivity#checkProfile]");
		mErrMsg = "";
		if(checkMail){
			String email = "";
			if (this.mTextViewOfEmail != null) {
				email = this.mTextViewOfEmail.getText().toString();
			}
			
			
			
			if (email.length() > 0) {
	
				Pattern p = Pattern.compile("[\\w\\.\\-]+@(?:[\\w\\-]+\\.)+[\\w\\-]+");
				Matcher m = p.matcher(email);
				if (!m.matches()) {
					//正しい書式ではなかった
					mErrMsg = mResources.getString(R.string.profileEmailErrorMessage);
				}
				// Length must be within 256 and pass the space check; a failure here replaces a
				// format message.
				if (!CommonUtils.isOkTextLength(email, 256, false)
						|| !CommonUtils.isOkEnterSpace(email)) {
					mErrMsg = mResources.getString(R.string.profileEmailOverMessage);
				}
				//登録済みのアドレスから変更が無い場合は再入力を確認しない
				if (mailaddres_old.equals(email) && !isUpdate360) {
					return mErrMsg;
				}
	
				String confirmEmail = this.mTextViewOfEmailConfirm.getText().toString();
				if(!confirmEmail.equals(email)) {
					mErrMsg = mResources.getString(R.string.profileEmailConfirmErrorMessage);
				}
			}else {
				// An empty email is an error on the email path, because the email and code are
				// needed for registration.
				mErrMsg = mResources.getString(R.string.profileEmailEmptyMessage);
			}
		}
		return mErrMsg;

	}

	
	/**
	 * Needs a full code, question and answer, taken from the pending set when a new code exists
	 * and from the committed set otherwise. Question 99 marks the case where neither exists, so a
	 * stored question of 99 is rejected too.
	 */
	private String checkPassword(){
		mErrMsg ="";
		String passNumber = "";
		int question;
		String answer;
		//パスコードを新しく入力したかどうかで分岐
		if(!CommonUtils.isEmptyStr(_preferencesSecretCode.getNewSecretCode())){
			passNumber = _preferencesSecretCode.getNewSecretCode();
			question = _preferencesSecretCode.getNewSecretQuestion();
			answer = _preferencesSecretCode.getNewSecretAnswer();
		}else if(!CommonUtils.isEmptyStr(_preferencesSecretCode.getSecretCode())){
			passNumber = _preferencesSecretCode.getSecretCode();
			question = _preferencesSecretCode.getSecretQuestion();
			answer = _preferencesSecretCode.getSecretAnswer();
		}else{
			question = 99;
			answer = "";
		}
		if("".equals(passNumber) || "".equals(answer) || question == 99){
			mErrMsg = mResources.getString(R.string.profileEmailEmptyPassword);	
		}
		return mErrMsg;
	}

	/**
	 * email登録時のDialog
	 */
	private void createDialogErrorReg(){
		LogUtils.i("[ProfileActivity#createDialogErrorReg]");
		// A fixed message asking the user to retry where the signal is better; it is shown for
		// transport and parse failures.
		emailRegErrorMsg = "プロフィール登録に失敗しました\n電波のよい場所で再度お試し下さい。";
		createDialogCommon();
		TextView textView = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
		textView.setText(emailRegErrorMsg);

	}
	
	/**
	 * 復元用ユーザー情報登録失敗時のDialog
	 */
	private void createDialogErrorUserReg(){
		LogUtils.i("[ProfileActivity#createDialogErrorReg]");
		// Shown when the server rejects the restore user data for any code other than 303.
		emailRegErrorMsg = "復元用ユーザー情報の登録に失敗しました\n電波のよい場所で再度お試し下さい。";
		createDialogCommon();
		TextView textView = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
		textView.setText(emailRegErrorMsg);
	}
	
	/**
	 * パスコード違い時のDialog
	 */
	private void createDialogErrorWrongPass(){
		LogUtils.i("[ProfileActivity#createDialogErrorWrongPass]");
		// The wrong-password text for a first registration whose email already exists.
		emailRegErrorMsg = getString(R.string.restore_user_data_wrong_pass);
		createDialogCommon();
		TextView textView = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
		textView.setText(emailRegErrorMsg);
	}
	
	/**
	 * メールアドレス重複時のDialog
	 */
	private void createDialogErrorUserDuplicate(){
		LogUtils.i("[ProfileActivity#createDialogErrorWrongPass]");
		// The duplicate email text for registered users.
		emailRegErrorMsg = getString(R.string.restore_user_data_duplicate_email);
		createDialogCommon();
		TextView textView = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
		textView.setText(emailRegErrorMsg);
	}
	
	/**
	 * 復元成功時ダイアログ
	 */
	View.OnClickListener restoreSuccessClickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// __nowid is the inherited id of the dialog now shown; it is removed before
			// selectActivity closes the screen.
			removeDialog(__nowid);
			selectActivity();
		}
	};
	private void createDialogRestoreSuccess(){
		LogUtils.i("[DataRestoreFormActivity#createDialogRestoreSuccess]");
		//共通ダイアログの作成
		createDialogCommon();
		View btnOk = _dialog.findViewById(R.id.BtnDialogCommonOk);
		// Replaces the common OK listener set by createDialogCommon, so OK on this dialog closes
		// the screen.
		btnOk.setOnClickListener(restoreSuccessClickListener);
		TextView textView = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
		textView.setText(getString(R.string.data_restore_success));
	}
	private void createToLoginErr(){
		LogUtils.i("[DataRestoreFormActivity#createDialogAuthErr]");
		//共通ダイアログの作成
		createDialogCommon();
		TextView textView = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
		// Tells an existing user to log in instead; the OK button keeps the common listener.
		textView.setText(getString(R.string.user_data_to_login));
	}
	/**
	 * 認証失敗時ダイアログ
	 */
	private void createDialogAuthErr(){
		LogUtils.i("[DataRestoreFormActivity#createDialogAuthErr]");
		//共通ダイアログの作成
		createDialogCommon();
		TextView textView = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
		// Shown for any restore failure other than codes 312 and 314.
		textView.setText(getString(R.string.user_data_restore_auth_error));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // 戻るボタンを制御する
	    if(keyCode == KeyEvent.KEYCODE_BACK){
	    	
	    	// Back on a later page flips to the previous one with the reverse animations and
	    	// returns false. Back on page 0 finishes with a slide-out.
	    	if(flipper.indexOfChild(flipper.getCurrentView()) != 0){
	    		flipper.setInAnimation(AnimationUtils.loadAnimation(ProfileActivity.this, R.anim.left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(ProfileActivity.this, R.anim.right_out));
				flipper.showPrevious();
				return false;
	    	}

			this.finish();
			overridePendingTransition(R.anim.left_in,R.anim.right_out);
		}
	    // Every key, Back or not, returns true here, so this Activity always handles it.
	    return true;
		
	}
}
