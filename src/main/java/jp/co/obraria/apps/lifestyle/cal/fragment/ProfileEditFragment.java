/*
 * Shows and edits the saved profile: email, secret key number, address, sex, marriage, job and
 * birthday. Each change is made on mProfile in memory and sent by registProfile; the profile is
 * only written to the local DAO after the server accepts it. postExecute receives two kinds of
 * reply, told apart by isSendUserData. A profile reply commits the profile and secret code and can
 * start an upload chain through sendUserData. User-data replies then run mode 2 followed by
 * repeated mode 1 uploads. Pending key number edits are kept as "new" values in
 * PreferencesSecretCode and are cleared on entry, when the mail row opens its page, and after each
 * reply.
 */
package jp.co.obraria.apps.lifestyle.cal.fragment;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.evvirex.android.lib.gcm.GCMUtilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.obraria.apps.lifestyle.cal.App;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.EventDao;
import jp.co.obraria.apps.lifestyle.cal.dao.HealthDao;
import jp.co.obraria.apps.lifestyle.cal.dao.MemoDao;
import jp.co.obraria.apps.lifestyle.cal.dao.PeriodDao;
import jp.co.obraria.apps.lifestyle.cal.dao.ProfileDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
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

import org.json.JSONObject;

/**
 * プロフィール変更画面
 */
public class ProfileEditFragment extends BaseFragment
		implements AsyncHttpPostProfile.AsyncTaskCallback, AsyncHttpPostUserData.AsyncTaskCallback , AsyncHttpPostRestoreUserData.AsyncTaskCallback {

	/**
	 * Display format with zero-padded month and day, such as 1990/01/01; setBirthDay and the date
	 * picker callback both use it.
	 */
	private static final SimpleDateFormat BIRTHDAY_FORMAT = new SimpleDateFormat("yyyy/MM/dd");

	/**
	 * Set in onViewCreated; the preference helpers and DAOs created later take this context rather
	 * than the Activity.
	 */
	private Context mApplicationContext = null;
	/* フラグ */
	private PreferencesFlags mPreferenceFlags = null;

	/**
	 * Working copy of the stored profile. The pickers change it before registProfile sends it, and
	 * the failure paths in postExecute reload it from the DAO so the unsaved change is dropped.
	 */
	private Profile mProfile = null;
	/**
	 * registProfile and the email button create and store a random UUID when none exists;
	 * postExecute sets its post flag after a successful save.
	 */
	private PreferencesUUID preUUID = null;
	private PreferencesEvvirex preEVVIREX = null;
	private Resources mResources = null;


	/* プロフィールデータ関係 */
	private EditText mTextViewOfEmail;
	/**
	 * Compared with the email field in checkEmail whenever the typed address differs from
	 * mailaddres_old.
	 */
	private EditText mTextViewOfEmailConfirm;
	/**
	 * Shows the saved address on the profile list; setEmail empties the two input fields each time
	 * it fills this label.
	 */
	private TextView mTextViewEmail;
	private EditText mEditTextOfBirthDay = null;
	private ImageButton mBtnKeynumberSetting;

	/**
	 * Row for first-time key number setup. It is hidden when a secret code is already saved.
	 */
	private LinearLayout mKeynumberLayout;

	/* アップデート用フラグ */
	private boolean isUpdate176;
	private boolean isUpdate300;
	/**
	 * Read by checkEmail: when true, the confirmation field must match even if the address is
	 * unchanged.
	 */
	private boolean isUpdate360;

	/* エラーメッセージ関係 */
	private String mErrMsg = "";

	/* ダイアログ関係 */
	private int mYear = 0;
	/**
	 * Together with mYear and mDayOfMonth, this holds the date handed to the picker.
	 * createDialogBirthdayEdit zeroes all three right after it builds the dialog.
	 */
	private int mMonthOfYear = 0;
	private int mDayOfMonth = 0;
	/**
	 * Built by setBirthDayOnCal from the profile; the picker callback writes the chosen date back
	 * into it.
	 */
	private Calendar mCalendarForDialog = null;

	private String emailRegErrorMsg = "";

	/**
	 * Email as it was last saved. registProfile compares it with the edited address to decide
	 * whether to send the old address and old password, and postExecute updates it after a
	 * successful save.
	 */
	private String mailaddres_old;
	private PreferencesSecretCode _preferencesSecretCode = null;
	/**
	 * Tells postExecute which request a reply belongs to: false for the profile post from
	 * registProfile, true for the uploads started by sendUserData.
	 */
	private boolean isSendUserData = false;


	/**
	 * Filled by registProfile from the values being sent; postExecute passes it to
	 * GCMUtilities.update only after the server accepts the profile.
	 */
	HashMap<String , String> mEvvirexParams;

	/* 通信関係*/
	private boolean sendError = false;
	private boolean retry = false;
    /**
     * Kept after the first onViewCreated so onCreateView can return the same view instead of
     * inflating the layout again.
     */
    private View rootView;

	/**
	 * Index 0 is the profile list. The mail row moves to the next child, and postExecute moves
	 * back to index 0 after every reply that reaches its end.
	 */
	public ViewFlipper flipper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView != null) {
			return rootView;
		}
		return inflater.inflate(R.layout.layout_profile_edit, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		rootView = view;
		mApplicationContext = getActivity().getApplicationContext();
		mResources = getResources();

		// Loaded here only to remember its email as mailaddres_old; setData, called through init,
		// loads the profile again.
		mProfile = DaoHelper.getProfileDao(getActivity()).getProfile();
		mailaddres_old = mProfile.getEmail();
		/* フラグマネージャーの取得 */
		mPreferenceFlags = new PreferencesFlags(getContext());
		preUUID = new PreferencesUUID(mApplicationContext);
		preEVVIREX = new PreferencesEvvirex(mApplicationContext);

		_preferencesSecretCode = new PreferencesSecretCode(mApplicationContext);
		// Clears any new code, answer and question left in preferences, so checkPassword and
		// registProfile only see values set after this screen opened.
		_preferencesSecretCode.setNewSecretCode("");
		_preferencesSecretCode.setNewSecretAnswer("");
		_preferencesSecretCode.setNewSecretQuestion(0);

		/* ビューの生成 */
		mTextViewOfEmail = (EditText) rootView.findViewById(R.id.EmailAddressEditText);
		// Long-press is turned off on both email inputs, so the long-press menu does not open on
		// either field.
		mTextViewOfEmail.setLongClickable(false);
		mTextViewOfEmailConfirm = (EditText) rootView.findViewById(R.id.EmailAddressEditTextconfirm);
		mTextViewOfEmailConfirm.setLongClickable(false);
		mTextViewEmail = (TextView) rootView.findViewById(R.id.Spinner_mail_textView);
		mKeynumberLayout = (LinearLayout) rootView.findViewById(R.id.KeyNumberLayout);

		// Users with a saved secret code do not get the first-time key number row.
		if(CommonUtils.isNotEmptyStr(_preferencesSecretCode.getSecretCode())){
			mKeynumberLayout.setVisibility(View.GONE);
		}

		mBtnKeynumberSetting = (ImageButton) rootView.findViewById(R.id.ImageButton_SecretCodeEdit);

		mEditTextOfBirthDay = (EditText) rootView.findViewById(R.id.BirthDayEditText);

		/* ボタンの設定 */
		ImageView btnBirthday = (ImageView) rootView.findViewById(R.id.BirthDayEdit);
		btnBirthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dialogs are only shown while the Activity is not finishing; the same guard comes
				// before every dialog this class opens.
				if (!getActivity().isFinishing()) {
					createDialogBirthdayEdit();
				}
			}
		});
		ImageButton btnMailaddress = (ImageButton) rootView.findViewById(R.id.ImageButton_change_mailAddress);
		btnMailaddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				/* エラーメッセージのクリア */
				mErrMsg = "";
				// checkEmail returns an empty string for a valid address. The key number check
				// runs only then, and only for users with no saved code, who must set one together
				// with the email.
				mErrMsg = checkEmail();
				//パスワードチェック
				if (CommonUtils.isEmptyStr(mErrMsg) && CommonUtils.isEmptyStr(_preferencesSecretCode.getSecretCode())) {
					mErrMsg = checkPassword();
				}
				// A UUID is made before anything is sent, because the request carries it twice.
				if(preUUID.getUUID()==null){
					String uuid = UUID.randomUUID().toString();
					preUUID.setUUID(uuid);
				}

				if (CommonUtils.isNotEmptyStr(mErrMsg)) {
					if (!getActivity().isFinishing()) {
						createDialogError();
					}
				} else {
					// Only valid input reaches this branch. The typed address is copied into
					// mProfile; users with no saved code also get the pending new code as their
					// secret key. The DAO stays untouched until the server replies.
					mProfile.setEmail(String.valueOf(mTextViewOfEmail.getText()));
					if(CommonUtils.isEmptyStr(_preferencesSecretCode.getSecretCode())){
						mProfile.setSecretKey(_preferencesSecretCode.getNewSecretCode());
					}
					registProfile();
				}
			}
		});

		mBtnKeynumberSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Started without a result. The code chosen there comes back through the "new"
				// values in PreferencesSecretCode, which checkPassword and registProfile read.
				Intent intent = new Intent(getActivity(), EditSecretCodeActivity.class);
				ProfileEditFragment.this.startActivity(intent);
			}
		});

		flipper = (ViewFlipper) rootView.findViewById(R.id.flipper);

		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		CommonUtils.sendGoogleAnalytics(getContext(), "プロフィール登録画面");
	}

	/**
	 * 画面を初期化する
	 */
	private void init() {
		LogUtils.i("[ProfileActivity#init]");

		// リスナーの設定
		setViewClickListener();
		// データの設定
		setData();
	}

	/**
	 * 各ビューにリスナーを設定する。
	 */
	private void setViewClickListener() {
		// 住所
		ImageView address = (ImageView) rootView.findViewById(R.id.Spinner_address);
		// Each selection dialog stores the chosen position itself as the profile value. The setX
		// methods index the same arrays to show it, so an array's order defines the stored codes.
		String[] addressItem = getResources().getStringArray(R.array.address);
		address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddressSelectDialog(addressItem);
			}
		});

		// 性別
		ImageView sex = (ImageView) rootView.findViewById(R.id.Spinner_sex);
		String[] sexItem = getResources().getStringArray(R.array.sex);
		sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSexSelectDialog(sexItem);
			}
		});

		// 結婚
		ImageView marriage = (ImageView) rootView.findViewById(R.id.Spinner_marriage);
		String[] marriageItem = getResources().getStringArray(R.array.marriage);
		marriage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMarriageSelectDialog(marriageItem);
			}
		});

		// 職業
		ImageView job = (ImageView) rootView.findViewById(R.id.Spinner_job);
		String[] jobItem = getResources().getStringArray(R.array.job);
		job.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showJobSelectDialog(jobItem);
			}
		});

		ImageView mail = (ImageView) rootView.findViewById(R.id.Spinner_mail);
		mail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the email page clears any pending new code, so an earlier unfinished key
				// number edit is not sent with the address.
				_preferencesSecretCode = new PreferencesSecretCode(mApplicationContext);
				_preferencesSecretCode.setNewSecretCode("");
				_preferencesSecretCode.setNewSecretAnswer("");
				_preferencesSecretCode.setNewSecretQuestion(0);

				// Slides in from the right; postExecute uses the reverse animations to come back.
				flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.left_out));
				flipper.showNext();
			}
		});

		ImageView password = (ImageView) rootView.findViewById(R.id.Spinner_password);
		// Opens either key number screen for result code 4, which onActivityResult handles.
		password.setOnClickListener(onClickListenerSecretCodeBtn);
	}

	/**
	 * プロフィールの値を設定する
	 */
	private void setData() {
		// データベースからプロフィールを取得
		mProfile = DaoHelper.getProfileDao(getActivity()).getProfile();

		// If any field fails, for example a stored index outside its array or a null sex, the
		// exception is printed and the fields after it in this order are left unfilled.
		try {

			setSex();
			setEmail();
			setAddress();
			setJob();
			setMarriage();
			setBirthDay();
			setPass();

		} catch (Exception e) {
		    e.printStackTrace();
		}

	}


	/**
	 * メールアドレスの表示を設定する
	 */
	private void setEmail() {
		LogUtils.i("[ProfileActivity#setEmail]");
		// With no saved email the label and both inputs are blanked. Otherwise the label shows the
		// trimmed saved address and the inputs are cleared for new entry.
		if (mProfile != null && mProfile.getEmail() != null) {
			if (mTextViewEmail != null)mTextViewEmail.setText(mProfile.getEmail().trim());
			if (mTextViewOfEmail != null)mTextViewOfEmail.setText("");
			if (mTextViewOfEmailConfirm != null)mTextViewOfEmailConfirm.setText("");
		} else {
			if (mTextViewEmail != null)mTextViewEmail.setText("");
			if (mTextViewOfEmail != null)mTextViewOfEmail.setText("");
			if (mTextViewOfEmailConfirm != null)mTextViewOfEmailConfirm.setText("");
		}
	}
	/**
	 * パスワード（キーナンバー）の表示を設定する
	 */
	private void setPass() {
		// Shows a masked placeholder only when a code is saved; otherwise the label keeps the text
		// it already has.
		_preferencesSecretCode = new PreferencesSecretCode(mApplicationContext);
		if(!CommonUtils.isEmptyStr(_preferencesSecretCode.getSecretCode())){
			TextView password = (TextView) rootView.findViewById(R.id.Spinner_password_textView);
			password.setText("****");
		}
	}
	/**
	 * 住所の表示設定
	 */
	private void setAddress() {
		LogUtils.i("[ProfileActivity#setAddress]");
		final String[] items = getResources().getStringArray(R.array.address);
		TextView textView = (TextView) rootView.findViewById(R.id.Spinner_address_textView);
		// Address is a zero-based index into R.array.address. registProfile sends it plus one, so
		// index 0 goes out as area "1".
		textView.setText(items[mProfile.getAddress()]);
	}

	/**
	 * 住所を選択ダイアログの生成
	 *
	 * @param items
	 */
	private void showAddressSelectDialog(String[] items) {
		new AlertDialog.Builder(getActivity())
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The choice is sent at once; the label only changes after a successful
						// reply, when postExecute calls setData.
						mProfile.setAddress(which);
						registProfile();
					}
				})
				.show();
	}

	/**
	 * 性別の表示設定
	 */
	private void setSex() {
		LogUtils.i("[ProfileActivity#setSex]");
		final String[] items = getResources().getStringArray(R.array.sex);
		TextView textView = (TextView) rootView.findViewById(R.id.Spinner_sex_textView);
		textView.setText(items[getSexSelection()]);
	}

	/**
	 * 性別を選択するダイアログの生成
	 *
	 * @param items
	 */
	private void showSexSelectDialog(String[] items) {
		new AlertDialog.Builder(getActivity())
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Position 0 is stored as "woman" and every other position as "man".
						// getSexSelection maps these back, and registProfile sends them as gender
						// "1" and "2".
						if (which == 0) {
							mProfile.setSex("woman");
						} else {
							mProfile.setSex("man");
						}
						registProfile();
					}
				})
				.show();
	}

	/**
	 * プロフィールの Sex文字列から インデックスを返す
	 *
	 * @return 女性：0, 男性：1
	 */
	private int getSexSelection() {
		LogUtils.i("[ProfileActivity#getSexSelection]");
		// Any value other than "woman" shows as index 1. A null sex throws here, and setData
		// catches it.
		if (mProfile.getSex().equals("woman")) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * 結婚情報の表示設定
	 */
	private void setMarriage() {
		LogUtils.i("[ProfileActivity#setMarrige]");
		final String[] items = getResources().getStringArray(R.array.marriage);
		TextView textView = (TextView) rootView.findViewById(R.id.Spinner_marriage_textView);
		// Marriage and job indices are sent as they are, unlike the address, which is sent plus
		// one.
		textView.setText(items[mProfile.getMarriage()]);
	}

	/**
	 * 結婚欄の項目を選択ダイアログの生成
	 *
	 * @param items
	 */
	private void showMarriageSelectDialog(String[] items) {
		new AlertDialog.Builder(getActivity())
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mProfile.setMarriage(which);
						registProfile();
					}
				})
				.show();
	}

	/**
	 * 職業の表示設定
	 */
	private void setJob() {
		LogUtils.i("[ProfileActivity#setJob]");
		final String[] items = getResources().getStringArray(R.array.job);
		TextView textView = (TextView) rootView.findViewById(R.id.Spinner_job_textView);
		textView.setText(items[mProfile.getJob()]);
	}

	/**
	 * 職業の項目を選択ダイアログの生成
	 *
	 * @param items
	 */
	private void showJobSelectDialog(String[] items) {
		new AlertDialog.Builder(getActivity())
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Same pattern as the other pickers: change mProfile, then let the server
						// reply decide whether it is saved.
						mProfile.setJob(which);
						registProfile();
					}
				})
				.show();
	}

	/**
	 * 誕生日の表示設定
	 */
	private void setBirthDay() {
		LogUtils.i("[ProfileActivity#setBirthDay]");
		setBirthDayOnCal();
		// Rebuilds mCalendarForDialog from the profile first, so the picker always opens on the
		// saved date.
		mEditTextOfBirthDay.setText(BIRTHDAY_FORMAT.format(mCalendarForDialog.getTime()));
	}

	/**
	 * 誕生日を選択するダイアログの生成
	 */
	private void createDialogBirthdayEdit() {
		LogUtils.i("[ProfileActivity#createDialogBirthdayEdit]");
		/* カレンダーの設定 */
		setPickerVal();
		/* ダイアログの生成 */
		Dialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker,
								  int yearNum, int monthOfYear, int dayOfMonth) {
				// 系が変わっていない時はもう一度設定する必要はない
				if (mYear == yearNum && mMonthOfYear == monthOfYear && mDayOfMonth == dayOfMonth) {
					return;
				}
				mYear = yearNum;
				mMonthOfYear = monthOfYear;
				mDayOfMonth = dayOfMonth;
				// The month is zero-based, as the picker reports it. Picking 3 March 1995 arrives
				// as 1995, 2, 3 and is shown as 1995/03/03.
				mCalendarForDialog.set(mYear, mMonthOfYear, mDayOfMonth);
				mEditTextOfBirthDay.setText(BIRTHDAY_FORMAT.format(mCalendarForDialog.getTime()));
				// The time is truncated before storing, so only the date part is kept in the
				// profile.
				mProfile.setBirthDay(CalendarUtils.truncateTime(mCalendarForDialog, false).getTime());
				registProfile();
			}
		}, mYear, mMonthOfYear, mDayOfMonth);
		// The picker has already copied these values, so they are reset to 0. The unchanged-date
		// check in onDateSet therefore compares against 0, 0, 0, not against the date that was
		// shown.
		mYear = 0;
		mMonthOfYear = 0;
		mDayOfMonth = 0;
		dialog.setOwnerActivity(getActivity());
		dialog.show();
	}

	/**
	 * 誕生日からカレンダーを生成し設定する
	 */
	private void setBirthDayOnCal() {
		LogUtils.i("[ProfileActivity#setBirthDayOnCal]");
		// A new Calendar starts at the current time. A missing birthday defaults to 1 January
		// 1990, and the time fields are then cleared.
		mCalendarForDialog = Calendar.getInstance();
		if (mProfile.getBirthDay() != null) {
			mCalendarForDialog.setTime(mProfile.getBirthDay());
		} else {
			mCalendarForDialog.set(1990, Calendar.JANUARY, 1);
		}
		mCalendarForDialog.clear(Calendar.HOUR);
		mCalendarForDialog.clear(Calendar.MINUTE);
		mCalendarForDialog.clear(Calendar.SECOND);
		mCalendarForDialog.clear(Calendar.MILLISECOND);
	}

	/**
	 * カレンダを設定する
	 */
	private void setPickerVal() {
		// Copies the current birthday into the fields passed to DatePickerDialog as its initial
		// date.
		mYear = mCalendarForDialog.get(Calendar.YEAR);
		mMonthOfYear = mCalendarForDialog.get(Calendar.MONTH);
		mDayOfMonth = mCalendarForDialog.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 設定共通のダイアログの設定
	 *
	 * @return ダイアログ
	 */
	protected Dialog createDialogCommon() {
		// Dialog with one text and one OK button that dismisses it. Callers set the text;
		// createDialogRestoreSuccess also replaces the OK listener.
		final Dialog _dialog = new Dialog(getContext());
		_dialog.setOwnerActivity(getActivity());
		_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_dialog.setContentView(R.layout.layout_dialog_profile_regist_common);
		_dialog.findViewById(R.id.BtnDialogCommonOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_dialog.dismiss();
			}
		});
		WindowManager.LayoutParams layout = _dialog.getWindow().getAttributes();
		// dimAmount only takes effect together with FLAG_DIM_BEHIND, which is added after it; 0.5
		// dims the screen behind the dialog halfway.
		layout.dimAmount = 0.5f;
		_dialog.getWindow().setAttributes(layout);
		_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		return _dialog;
	}

	/**
	 * エラーを表示するダイアログの生成
	 */
	private void createDialogError() {
		LogUtils.i("[ProfileActivity#createDialogError]");
		Dialog dialog = createDialogCommon();
		TextView txtView = (TextView) dialog.findViewById(R.id.TextDialogCommon);
		txtView.setText(mErrMsg);
		// Only this error dialog is sized to its content; the others keep the window size from the
		// layout.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

//=========================
// 通信処理
//=========================

	/**
	 * プロフィールのデータをサーバーに登録
	 */
	private void registProfile() {
		// Marks the next reply as a profile reply for postExecute; only sendUserData sets this
		// back to true.
		isSendUserData = false;
		// Re-created to read the latest values, because another Activity may have written new code
		// values.
		_preferencesSecretCode = new PreferencesSecretCode(mApplicationContext);
		if(preUUID.getUUID()==null){
			String uuid = UUID.randomUUID().toString();
			preUUID.setUUID(uuid);
		}

		try { /* 非同期通信 */
			AsyncHttpPostProfile profileTask = new AsyncHttpPostProfile(getActivity(),
					this,
					mPreferenceFlags.isRegistedUser());
			profileTask.setmUuid(preUUID.getUUID());
			profileTask.setmMail(mProfile.getEmail());
			// Gender is "1" unless the sex equals "man" ignoring case, which gives "2".
			String mGender = "1";
			if (mProfile.getSex().equalsIgnoreCase("man")) {
				mGender = "2";
			}
			profileTask.setmGender(mGender);
			profileTask.setmBirthDay(mProfile.getBirthDay());
			profileTask.setmArea(Integer.toString(mProfile.getAddress() + 1));
			profileTask.setmMarriage(mProfile.getMarriage());
			profileTask.setmJob(mProfile.getJob());
			profileTask.setmMailMagazine(mProfile.getMailMagazine());
			profileTask.setmEnquete1(mProfile.getEnq1());
			profileTask.setmEnquete2(mProfile.getEnq2());

			final PreferencesVersion _preferencesVersion = new PreferencesVersion(mApplicationContext);
			profileTask.setmPreVersion(_preferencesVersion.getPreVersion());
			profileTask.setmNowVersion(_preferencesVersion.getNowVersion());

			// App kind is "1" on phones and "2" on tablets; the same value goes into
			// mEvvirexParams as app_id.
			String mApKind="1";
			if (DeviceInfoUtils.isTablet(mApplicationContext)) {
				mApKind="2";
			}

			profileTask.setmApKind(mApKind);
			profileTask.setmUserUuid(preUUID.getUUID());
			profileTask.setUserMail(mProfile.getEmail());

			String newPass = "";
			String newQue = "";
			String newAns = "";
			// A pending new code wins over the saved one. With neither, no question, answer or
			// password is set on the task.
			if(!CommonUtils.isEmptyStr(_preferencesSecretCode.getNewSecretCode())){
				newPass = _preferencesSecretCode.getNewSecretCode();
				newQue = String.valueOf(_preferencesSecretCode.getNewSecretQuestion());
				newAns = _preferencesSecretCode.getNewSecretAnswer();
				profileTask.setmQuestion(newQue);
				profileTask.setmAnswer(newAns);
			}else if(!CommonUtils.isEmptyStr(_preferencesSecretCode.getSecretCode())){
				newPass = _preferencesSecretCode.getSecretCode();
				newQue = String.valueOf(_preferencesSecretCode.getSecretQuestion());
				newAns = _preferencesSecretCode.getSecretAnswer();
				profileTask.setmQuestion(newQue);
				profileTask.setmAnswer(newAns);
			}

			/* 新しいパスワード取得 一応チェック */
			if(!CommonUtils.isEmptyStr(newPass)){
				// The password is sent as CommonUtils.encodePassmd5 of the code followed by "@"
				// and the current email. Changing only the email therefore changes the sent value.
				profileTask.setmPass(CommonUtils.encodePassmd5(newPass+"@"+mProfile.getEmail()));
			}
			// 旧アドレス指定:
			if(mPreferenceFlags.isRegistedUser()){
				/* 前回のプロフィールと違うアドレスなら設定 */
				String oldPass = "";
				// For registered users, the old address is sent when the email changed or a new
				// code is pending, but not when the new code equals the saved one. The old
				// password pairs the saved code with the old address in the same code + "@" +
				// email form.
				if((!mailaddres_old.equals(mProfile.getEmail()) || !CommonUtils.isEmptyStr(_preferencesSecretCode.getNewSecretCode()))
						&& !_preferencesSecretCode.getNewSecretCode().equals(_preferencesSecretCode.getSecretCode())){
					profileTask.setmOldMail(mailaddres_old);
					oldPass = _preferencesSecretCode.getSecretCode();
				}
				/* 旧メールアドレスのパスワード取得 */
				if(!CommonUtils.isEmptyStr(oldPass)){
					profileTask.setmOldPass(CommonUtils.encodePassmd5(oldPass+"@"+mailaddres_old));
				}
			}

			// 通信開始
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// From Honeycomb on, the thread pool executor is used, so this task can run in
				// parallel with other AsyncTasks.
				profileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				profileTask.execute();
			}

			//ハンゾー用データ
			mEvvirexParams = new HashMap<>();
			mEvvirexParams.put("jcl_uuid", preUUID.getUUID());
			mEvvirexParams.put("gender", mGender);
			mEvvirexParams.put("area", Integer.toString(mProfile.getAddress() + 1));
			mEvvirexParams.put("birth_date", CalendarUtils.DateToString(mProfile.getBirthDay()));
			mEvvirexParams.put("marriage", Integer.toString(mProfile.getMarriage()));
			mEvvirexParams.put("job", Integer.toString(mProfile.getJob()));
			mEvvirexParams.put("app_id", mApKind);
			mEvvirexParams.put("now_ver", _preferencesVersion.getNowVersion());

			//過去の占い履歴は削除
			DaoHelper.getFortuneDataDao(getContext()).removeALL();

		} catch (Exception e) {
			// Any exception while building the request shows the generic registration error;
			// mProfile keeps the change that was not sent.
			if (!getActivity().isFinishing()) {
				createDialogErrorReg();
			}
		}

	}

	/**
	 * ユーザー情報を送信する
	 */
	private void sendUserData(int mode){
		//未登録ユーザーは実行しない
		if(!mPreferenceFlags.isRegistedUser())return;

		// Held true for the whole upload chain; postExecute clears it when the chain ends with a
		// toast.
		App.activity.isChangingFragment = true;
		isSendUserData = true;

		/* 非同期通信の生成*/
		AsyncHttpPostUserData asyncHttpPost = new AsyncHttpPostUserData(getActivity() ,
				this, getContext());
		// postExecute reads sendMode to decide which local flags to clear and whether to continue.
		sendMode = mode;

		// Mode 1 sends data for the dates from GirlsCalendar.findSendDates. The same array is kept
		// in sendDate so postExecute can clear the memo, health and event flags for exactly those
		// dates.
		if(mode==1){
			GirlsCalendar gc = GirlsCalendar.getInstance();
			sendDate = gc.findSendDates();
			asyncHttpPost.setSendDate(sendDate);
		}

		asyncHttpPost.setSendMode(mode);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asyncHttpPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			asyncHttpPost.execute();
		}
	}

	@Override
	public void preExecute() {
	}

	private int sendMode;
	private long[] sendDate;
	@Override
	public void postExecute(String json) {
		//キーナンバーのsqliteは見てないです。
		_preferencesSecretCode = new PreferencesSecretCode(mApplicationContext);
		// With a header and no content part, CODE "000" alone counts as success.
		boolean isTransition = true;


		if(!isSendUserData){
			// The profile reply is a header object followed by an optional content object.
			// Everything up to the first "}" is the header holding CODE, and the rest is the
			// content. For example, {"CODE":"000"}{"result":0,"new_user":1} splits into those two
			// objects.
			int mPosition = json.indexOf("}") + 1;
			String mHeader  = json.substring(0, mPosition);
			String mContent = json.substring(mPosition, json.length());

			if (!CommonUtils.isEmptyStr(json)) {
				try {
					JSONObject jsonResultObject = new JSONObject(mHeader);
					String code_result = (String) jsonResultObject.get("CODE");
					// After CODE "000", a content part must report result 0 and either an already
					// registered user or a nonzero new_user. Anything else, including unparsable
					// content, takes the duplicate-address branch.
					if(code_result.equalsIgnoreCase("000")) {

						if (!CommonUtils.isEmptyStr(mContent)) {
							isTransition = false;
							try {
								JSONObject jsonObject = new JSONObject(mContent);
								String result = String.valueOf(jsonObject.getInt("result"));

								if (result.equalsIgnoreCase("0") &&
									(mPreferenceFlags.isRegistedUser() ||
											( jsonObject.getInt("new_user")!=0 ) )) {
									isTransition = true;
								}

							} catch (Exception e) {
								isTransition = false;
							}
						}

						if (isTransition) {
							// 成功
							/* 送信成功 */
							preUUID.setPostFlag(true);
							GCMUtilities.getInstance().update(mEvvirexParams);

							ProfileDao profileDao = DaoHelper.getProfileDao(getContext());

							// A pending new code, question and answer become the saved values; the
							// else branch writes the saved values back as they are.
							if(!CommonUtils.isEmptyStr(_preferencesSecretCode.getNewSecretCode())){
								_preferencesSecretCode.setSecretCode(_preferencesSecretCode.getNewSecretCode());
								_preferencesSecretCode.setSecretQuestion(_preferencesSecretCode.getNewSecretQuestion());
								_preferencesSecretCode.setSecretAnswer(_preferencesSecretCode.getNewSecretAnswer());
							}else{
								_preferencesSecretCode.setSecretCode(_preferencesSecretCode.getSecretCode());
								_preferencesSecretCode.setSecretQuestion(_preferencesSecretCode.getSecretQuestion());
								_preferencesSecretCode.setSecretAnswer(_preferencesSecretCode.getSecretAnswer());
							}

							_preferencesSecretCode.setNewSecretCode("");
							_preferencesSecretCode.setNewSecretAnswer("");
							_preferencesSecretCode.setNewSecretQuestion(0);

							_preferencesSecretCode = new PreferencesSecretCode(mApplicationContext);
							mProfile.setSecretKey(_preferencesSecretCode.getSecretCode());
							// This is the only place where the edited profile is written to the
							// DAO.
							profileDao.setProfile(mProfile);

							mailaddres_old = mProfile.getEmail();

							// With both an email and a secret code, the user becomes registered
							// and the upload chain starts in mode 2. Otherwise the user is marked
							// unregistered, the last save date is cleared, and the period, memo,
							// event and health DAOs have their flags set through
							// updateFlagChange(1) and updateFlagOn.
							if(!CommonUtils.isEmptyStr(mProfile.getEmail()) &&
									!CommonUtils.isEmptyStr(_preferencesSecretCode.getSecretCode())) {
								mPreferenceFlags.setRegistedUser(true);
								sendError = false;
								sendMode = 2;
								sendUserData(sendMode);
							}else{
								mPreferenceFlags.setRegistedUser(false);
								PreferenceProfileDao profileDao2 = new PreferenceProfileDao(mApplicationContext);
								profileDao2.setLastSaveDate("");
								PeriodDao periodDao = DaoHelper.getPeriodDao(mApplicationContext);
								MemoDao memoDao = DaoHelper.getMemoDao(mApplicationContext);
								EventDao eventDao = DaoHelper.getEventDao(mApplicationContext);
								HealthDao healthDao = DaoHelper.getHealthDao(mApplicationContext);
								periodDao.updateFlagChange(1);
								memoDao.updateFlagOn();
								eventDao.updateFlagOn();
								healthDao.updateFlagOn();
							}
							// A successful save sets all four update flags.
							mPreferenceFlags.setUpdate176Flag();
							mPreferenceFlags.setUpdate250Flag();
							mPreferenceFlags.setUpdate300Flag();
							mPreferenceFlags.setUpdate360Flag();

							ToastUtils toastUtils = new ToastUtils(getActivity());
							toastUtils.setToastMessegge(R.string.profileChangeMessage);
							toastUtils.show(Toast.LENGTH_SHORT);

							// Refreshes the labels from the newly saved profile. PreferencesFlags
							// is then re-created so later checks read the registered state written
							// above.
							setData();
							mPreferenceFlags = new PreferencesFlags(getContext());

						}else{
							/*ダブったメールアドレスを使った場合*/
							/* 失敗1.ダブったメールアドレスを使った場合*/
							if (!getActivity().isFinishing()) {
								createDialogErrorUserDuplicate();
								// Reloading discards the rejected change. The return skips the
								// flip back and the final clearing of new code values, so the form
								// keeps its page.
								mProfile = DaoHelper.getProfileDao(getActivity()).getProfile();
								return;
							}
						}
					} else {
						if (!getActivity().isFinishing()) {
							createDialogErrorReg();
							mProfile = DaoHelper.getProfileDao(getActivity()).getProfile();
							return;
						}
					}
			   } catch (Exception e) {
					if (getActivity() != null) {
						if (!getActivity().isFinishing()) {
							createDialogErrorReg();
							mProfile = DaoHelper.getProfileDao(getActivity()).getProfile();
							return;
						}
					}
				}
			} else {
				/* 送信エラー失敗 2.サーバーへの通信で例外を出した場合*/
				if (!getActivity().isFinishing()) {
					createDialogErrorReg();
					mProfile = DaoHelper.getProfileDao(getActivity()).getProfile();
					return;
				}
			}

		}else{
			//case4.ユーザー登録時プロフィール送信完了後呼び出し
			boolean isReSend = false;

			if (!CommonUtils.isEmptyStr(json)) {
				Log.d("-SendUserDataResult-", json);
				try {
					// "none" means there was nothing left to send. In mode 1 it ends the chain; in
					// mode 2 the chain still moves on to mode 1.
					if (!"none".equalsIgnoreCase(json)) {
						/* none だった場合は処理終了
						 * 送信すべきデータがない場合もあります
						 *
						 */
						JSONObject jsonObject = new JSONObject(json);
						if (String.valueOf(jsonObject.getInt("result")).equalsIgnoreCase("0")) {
							PreferenceProfileDao profileDao = new PreferenceProfileDao(getContext());
							// The server's process_date becomes the last save date after every
							// accepted upload.
							profileDao.setLastSaveDate(jsonObject.getString("process_date"));
							/*送信成功したら日付をより進める*/
							if(sendMode==1){
								MemoDao memoDao = DaoHelper.getMemoDao(getContext());
								HealthDao healthDao = DaoHelper.getHealthDao(getContext());
								EventDao eventDao = DaoHelper.getEventDao(getContext());

								memoDao.updateFlagOffFromdate(sendDate);
								healthDao.updateFlagOffFromdate(sendDate);
								eventDao.updateFlagOffFromdate(sendDate);
							} else if (sendMode == 2) {
								PeriodDao periodDao = DaoHelper.getPeriodDao(getContext());
								periodDao.updateFlagChange(0);
							}
						} else {
							// A rejected mode 1 upload ends the chain with the error toast. A
							// rejected mode 2 upload still goes on to mode 1, carrying sendError.
							sendError = true;
							Log.e("***sendError***", String.valueOf(sendMode));
							if (sendMode == 1) {
								isReSend = true;
							} else if (sendMode == 2) {
								isReSend = false;
							}
						}
					}else{
						//レスポンスが以外だった場合は送信データがなかったか、送信済み
						if(sendMode==1){
							//処理は終了
							isReSend = true;
						}
					}
				} catch (Exception e) {
					sendError = true;
					if (sendMode == 1) {
						//処理は終了
						isReSend = true;
					} else if (sendMode == 2) {
						//再送する
						isReSend = false;
					}
				}
			}else{
				//通信エラーは
				if(sendMode==1){
					//処理は終了
					isReSend = true;
					sendError = true;
				}else if(sendMode==2){
					//再送する
					isReSend = false;
					sendError = true;
				}
			}

			// sendError may come from any step of the chain, so one failure anywhere gives the
			// error toast at the end.
			if(isReSend){
				//トーストを表示して終了
				if(sendError){
					ToastUtils toastUtils = new ToastUtils(getActivity());
					toastUtils.setToastMessegge(R.string.data_send_error);
					toastUtils.show(Toast.LENGTH_SHORT);
				}else {
					ToastUtils toastUtils = new ToastUtils(getActivity());
					toastUtils.setToastMessegge(R.string.user_data_send_success);
					toastUtils.show(Toast.LENGTH_SHORT);
				}
				sendError=false;
				// Only the end of the chain clears this; a chain that keeps going leaves it set.
				App.activity.isChangingFragment = false;
			}else{
				//再送する
				sendMode = 1;
				sendUserData(sendMode);
			}

		}

		//一応事前に移動
		if(flipper.indexOfChild(flipper.getCurrentView())!=0) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.right_out));
			flipper.showPrevious();
		}
		// Refreshes the labels and then clears the new code values. On success they were already
		// promoted to the saved code; on failure they are discarded.
		setData();
		_preferencesSecretCode.setNewSecretCode("");
		_preferencesSecretCode.setNewSecretAnswer("");
		_preferencesSecretCode.setNewSecretQuestion(0);
	}

	/**
	 * 変更完了時
	 */
	public void selectActivity() {
		// Shown by the OK button of the restore success dialog.
		ToastUtils toastUtils = new ToastUtils(getActivity());
		toastUtils.setToastMessegge(R.string.profileRegistedMessage);
		toastUtils.show(Toast.LENGTH_SHORT);
	}

	@Override
	public void cancel() {
	}

	/**
	 * メールアドレスのチェック
	 *
	 * @return
	 */
	private String checkEmail() {
		LogUtils.i("[ProfileActivity#checkProfile]");
		// Each failing check overwrites mErrMsg, so only the last failure is reported. A
		// mismatched confirmation wins over a bad format, for example.
		mErrMsg = "";
		String email = "";
		if (mTextViewOfEmail != null) {
			email = mTextViewOfEmail.getText().toString();
		}

		if (email.length() > 0) {
			/* 正規表現なのでエスケープ文字が必要 */
			Pattern pattern = Pattern.compile("[\\w\\.\\-]+@(?:[\\w\\-]+\\.)+[\\w\\-]+");
			Matcher matcher = pattern.matcher(email);
			if (!matcher.matches()) {
				mErrMsg = mResources.getString(R.string.profileEmailErrorMessage);
			}
			/* 現状 半角英数 半角文字 スペースが無いから 半角英数スペース トータルだと 256 */
			if (!CommonUtils.isOkTextLength(email, 256, false) ||
					!CommonUtils.isOkEnterSpace(email)) {
				mErrMsg = mResources.getString(R.string.profileEmailOverMessage);
			}
			/*メールアドレスがデータベースと異なる場合、mailConfirmと比較*/
			if(((!email.equals(mailaddres_old)) || isUpdate360) && !mTextViewOfEmailConfirm.getText().toString().equals(email)){
				mErrMsg = mResources.getString(R.string.profileEmailConfirmErrorMessage);
			}

		} else {
			mErrMsg = mResources.getString(R.string.profileEmailEmptyMessage);
		}
		return mErrMsg;
	}

	/**
	 * パスワードのチェック
	 *
	 * @return
	 */
	private String checkPassword() {
		mErrMsg = "";
		_preferencesSecretCode = new PreferencesSecretCode(mApplicationContext);
		String newPwd = "";
		String newAnswer = "";
		// 99 marks "no question chosen". The check fails if there is no pending new code, no
		// answer, or the question is still 99.
		int newQuestion = 99;
		if(!CommonUtils.isEmptyStr(_preferencesSecretCode.getNewSecretCode())){
			newPwd = _preferencesSecretCode.getNewSecretCode();
			newQuestion = _preferencesSecretCode.getNewSecretQuestion();
			newAnswer = _preferencesSecretCode.getNewSecretAnswer();
		}

		if("".equals(newPwd) || "".equals(newAnswer) || newQuestion == 99){
			mErrMsg = mResources.getString(R.string.profileEmailEmptyPassword);
		}
		return mErrMsg;
	}
//===========================
// 通信エラー時のメッセージ
//===========================

	/**
	 * プロフィールの登録に失敗時に出現させる
	 */
	private void createDialogErrorReg() {
		LogUtils.i("[ProfileActivity#createDialogErrorReg]");
		// Shown for every failed or unreadable profile reply and for exceptions while building the
		// request; the text is a literal rather than a string resource.
		emailRegErrorMsg = "プロフィール登録に失敗しました\n電波のよい場所で再度お試し下さい。";
		Dialog dialog = createDialogCommon();
		TextView txtView = (TextView) dialog.findViewById(R.id.TextDialogCommon);
		txtView.setText(emailRegErrorMsg);
		dialog.show();
	}

	/**
	 * ダブッたユーザーを作った時に出現させる
	 */
	private void createDialogErrorUserDuplicate() {
		LogUtils.i("[ProfileActivity#createDialogErrorWrongPass]");
		// Shown when the header code is "000" but the content part rejects the registration.
		emailRegErrorMsg = getString(R.string.restore_user_data_duplicate_email);
		Dialog dialog = createDialogCommon();
		TextView txtView = (TextView) dialog.findViewById(R.id.TextDialogCommon);
		txtView.setText(emailRegErrorMsg);
		dialog.show();
	}

	/**
	 * 復旧完了時に出現させるダイアログ
	 */
	private void createDialogRestoreSuccess() {
		LogUtils.i("[DataRestoreFormActivity#createDialogRestoreSuccess]");
		Dialog dialog = createDialogCommon();
		// Replaces the dismiss listener set by createDialogCommon, so OK calls selectActivity.
		dialog.findViewById(R.id.BtnDialogCommonOk).setOnClickListener(restoreSuccessClickListener);
		TextView txtView = (TextView) dialog.findViewById(R.id.TextDialogCommon);
		txtView.setText(getString(R.string.data_restore_success));
		dialog.show();
	}

	/**
	 * 認証エラー時に出現させる。
	 */
	private void createDialogAuthErr() {
		LogUtils.i("[DataRestoreFormActivity#createDialogAuthErr]");
		Dialog dialog = createDialogCommon();
		TextView txtView = (TextView) dialog.findViewById(R.id.TextDialogCommon);
		// Uses the shared dialog layout with the auth error string in place of the default text.
		txtView.setText(getString(R.string.user_data_restore_auth_error));
		dialog.show();
	}

	/**
	 * ログインを促すダイアログ
	 */
	private void createToLoginErr() {
		LogUtils.i("[DataRestoreFormActivity#createDialogAuthErr]");
		Dialog dialog = createDialogCommon();
		TextView txtView = (TextView) dialog.findViewById(R.id.TextDialogCommon);
		// Same dialog layout, with the login prompt string.
		txtView.setText(getString(R.string.user_data_to_login));
		dialog.show();
	}

	/**
	 * 完了ボタンに付けるリスナー
	 */
	View.OnClickListener restoreSuccessClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectActivity();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);

	    switch(requestCode){
	    // Request code 4 matches startActivityForResult in onClickListenerSecretCodeBtn. Whatever
	    // resultCode the screen returns, the saved code is copied into the profile and the profile
	    // is sent again.
	    case 4:
			_preferencesSecretCode = new PreferencesSecretCode(mApplicationContext);
	    	mProfile.setSecretKey(_preferencesSecretCode.getSecretCode());
			registProfile();
	    	break;
		}
	}


	View.OnClickListener onClickListenerSecretCodeBtn = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			LogUtils.i("[ProfileActivity#onClickListenerSecretCodeBtn]");
			_preferencesSecretCode = new PreferencesSecretCode(mApplicationContext);
			Intent intent;
			// With a key number already set, SecretCodeActivity opens in "Modify" mode and a toast
			// explains it. Otherwise EditSecretCodeActivity opens. Both get fromkeynumber set to
			// true.
			if (_preferencesSecretCode.isSetkeyNumber()) {
				//			Editボタンを押したとき
				intent = new Intent(getActivity(), SecretCodeActivity.class);
				intent.putExtra("mode", "Modify");

				ToastUtils toastUtils = new ToastUtils(getActivity());
				toastUtils.setToastMessegge(R.string.settingKeyNumberUnsetConfirmAnounce);
				toastUtils.show(Toast.LENGTH_SHORT);
			} else {
				intent = new Intent(getActivity(), EditSecretCodeActivity.class);
			}
			intent.putExtra("fromkeynumber", true);
			startActivityForResult(intent, 4);
		}
	};
}
