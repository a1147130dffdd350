/*
 * Restores a user's saved data from the server in two steps: daily data first, then period data.
 * initView picks a "use" layout when the profile has an email and a stored secret code, and a
 * "notuse" layout otherwise; in the second case the restore button opens ProfileEditFragment. In
 * the first case a tap sends mode 1, and postExecute, on result 0 or error code 314, sends mode 2.
 * A success dialog follows mode 2 success or code 312, and every other outcome shows the auth
 * error dialog. The restoreMode field carries the current step from each request to its callback.
 */
package jp.co.obraria.apps.lifestyle.cal.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.obraria.apps.lifestyle.cal.App;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceProfileDao;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesSecretCode;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostRestoreUserData;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

import org.json.JSONObject;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class DataRestoreFragment extends BaseFragment
		implements AsyncHttpPostRestoreUserData.AsyncTaskCallback {

	private ImageButton _dataRestoreButton = null;
	private PreferenceProfileDao _preferenceProfileDao = null;
	
	private Profile mProfile = null;
	
	private View view;

	private int restoreMode;

	/**
	 * 生成時に実行
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// After onViewCreated has stored the view, later calls return it instead of inflating
		// again.
		if (view != null) {
			return view;
		}
		return inflater.inflate(R.layout.layout_data_restore, container, false);
	}

	/**
	 * 生成後に実行
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		this.view = view;
	}

	/**
	 * 再生時に実行
	 */
	@Override
	public void onResume() {
		super.onResume();

		CommonUtils.sendGoogleAnalytics(getContext(), "データ復元画面");

		// Built anew on each resume before initView, which reads the last save date from it.
		_preferenceProfileDao = new PreferenceProfileDao(getContext());
		initView();
	}

	/**
	 * View初期化
	 */
	public void initView() {
		LinearLayout base = (LinearLayout) view.findViewById(R.id.restore_base);
		// Clearing the container first keeps repeated resumes from stacking a second layout.
		base.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		mProfile = DaoHelper.getProfileDao(getContext()).getProfile();
		PreferencesSecretCode mPreferencesSecretCode = new PreferencesSecretCode(getContext());
		// Both the email and the secret code must be non-empty; setViewClickListener repeats this
		// exact test, so the button's action matches the layout shown.
		if (!CommonUtils.isEmptyStr(mProfile.getEmail())
				&& !CommonUtils.isEmptyStr(mPreferencesSecretCode.getSecretCode())) {
			//MailアドレスとSecretCodeが存在した場合
			View use = inflater.inflate(R.layout.layout_data_restore_use, null);

			RelativeLayout weekWeight = (RelativeLayout) use.findViewById(R.id.input_week_weight_layout);
			weekWeight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProfileEditFragment fragment = new ProfileEditFragment();
					App.activity.nextFragment(fragment, 5);
				}
			});

			base.addView(use);
			// Looked up from the fragment root rather than from use; this works only because use
			// was added under base on the line above.
			TextView mLastUpdateDate = (TextView) view.findViewById(R.id.last_update_date);
			mLastUpdateDate.setText(_preferenceProfileDao.getLastSaveDate());
		} else {
			base.addView(inflater.inflate(R.layout.layout_data_restore_notuse, null));
		}
		// Must run after base is filled, because the restore button is looked up in whichever
		// layout was just inflated.
		this.setViewClickListener();
	}

	/**
	 * Viewのクリックリスナー
	 */
	public void setViewClickListener() {
		mProfile = DaoHelper.getProfileDao(getContext()).getProfile();
		PreferencesSecretCode mPreferencesSecretCode = new PreferencesSecretCode(getContext());
		if (!CommonUtils.isEmptyStr(mProfile.getEmail())
				&& !CommonUtils.isEmptyStr(mPreferencesSecretCode.getSecretCode())) {
			_dataRestoreButton = (ImageButton) view.findViewById(R.id.ImageButton_DataRestore);
			_dataRestoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//日記データから始める
					restoreMode = 1;
					// Storing the mode in the field tells postExecute which step the reply belongs
					// to.
					sendRestoreData(restoreMode);
				}
			});
		} else {
			_dataRestoreButton = (ImageButton) view.findViewById(R.id.ImageButton_DataRestore);
			_dataRestoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProfileEditFragment fragment = new ProfileEditFragment();
					App.activity.nextFragment(fragment, 5);
				}
			});
		}
	}

	/**
	 * データ復元のリストア処理呼び出し
	 */
	public void sendRestoreData(int restoreMode) {
		PreferencesSecretCode mPreferencesSecretCode = new PreferencesSecretCode(getContext());
		mProfile = DaoHelper.getProfileDao(getContext()).getProfile();
		PreferencesUUID mPreferencesUUID = new PreferencesUUID(getContext().getApplicationContext());

		AsyncHttpPostRestoreUserData instance = new AsyncHttpPostRestoreUserData(getActivity(),
				this,
				getContext().getApplicationContext());

		instance.setRestoreMode(restoreMode);
		instance.setMail(mProfile.getEmail());
		instance.setPass(mPreferencesSecretCode.getSecretCode() + "@" + mProfile.getEmail());
		instance.setUuid(mPreferencesUUID.getUUID());

		// Only modes 1 and 2 set a URL; any other value leaves it unset.
		if (restoreMode == 1) {
			//まずは日記データをリクエスト
			instance.setmUrl(URLConstant.API_RESTORE_DAILY);
		} else if (restoreMode == 2) {
			//続いて月経データをリクエスト
			instance.setmUrl(URLConstant.API_RESTORE_PERIOD);
		}

		// From Honeycomb on, plain execute runs tasks one at a time on a shared serial queue, so
		// the thread pool executor is chosen; older versions use execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			instance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			instance.execute();
		}
	}

	@Override
	public void preExecute() {
	}

	@Override
	public void postExecute(String result) {
		// The reply can arrive after the fragment has left its activity; in that case nothing is
		// shown.
		if (getActivity() == null) {
			return;
		}
		if (!CommonUtils.isEmptyStr(result)) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				// "result" is read as an int and turned into text, so a result of 0 becomes "0"
				// for the comparison below.
				String returnCode = String.valueOf(jsonObj.getInt("result"));
				// "contents" is read before branching, so it must exist in every reply; if it is
				// missing, get throws and the catch shows the auth error dialog.
				String failResultObj = jsonObj.get("contents").toString();
				if (returnCode.equalsIgnoreCase("0")) {
					if (restoreMode == 1) {
						restoreMode = 2;
						sendRestoreData(restoreMode);
					} else if (restoreMode == 2) {
						// Skipping the dialog while the activity is finishing avoids attaching a
						// window to a closing activity.
						if (!getActivity().isFinishing()) {
							createDialogRestoreSuccess();
						}
					}
				} else {
					// On a non-zero result, contents is parsed again as a JSON object that must
					// hold "CODE".
					JSONObject failJsonObj = new JSONObject(failResultObj);
					String errorCode = failJsonObj.getString("CODE");
					// エラーコード314の場合は月経データの復元へ進む
					if (errorCode.equalsIgnoreCase("314")) {
						restoreMode = 2;
						sendRestoreData(restoreMode);
					} else if (errorCode.equalsIgnoreCase("312")) {
						if (!getActivity().isFinishing()) {
							createDialogRestoreSuccess();
						}
					} else {
						if (!getActivity().isFinishing()) {
							createDialogAuthErr();
						}
					}
				}
			} catch (Exception e) {
				// Any JSON failure, such as a missing key or a wrong type, ends in the auth error
				// dialog.
				if (!getActivity().isFinishing()) {
					createDialogAuthErr();
				}
			}
		} else {
			if (!getActivity().isFinishing()) {
				createDialogAuthErr();
			}
		}
	}

	@Override
	public void cancel() {
	}

	/**
	 * 認証エラーの場合のダイアログ表示
	 */
	private void createDialogAuthErr() {
		LogUtils.i("[DataRestoreFormActivity#createDialogAuthErr]");
		Dialog _dialog = createDialogCommon();
		TextView textView = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
		textView.setText(getString(R.string.user_data_restore_auth_error));
		_dialog.show();
	}

	/**
	 * データ復元成功の場合のダイアログ表示
	 */
	private void createDialogRestoreSuccess() {
		LogUtils.i("[DataRestoreFormActivity#createDialogRestoreSuccess]");
		Dialog _dialog = createDialogCommon();
		TextView textView = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
		textView.setText(getString(R.string.data_restore_success));
		_dialog.show();
	}

	/**
	 * ダイアログの定型文を返す
	 *
	 * @return 作成したダイアログ
	 */
	protected Dialog createDialogCommon() {
		// The dialog uses the fragment's context with the activity as owner, and its OK button
		// only dismisses it.
		final Dialog _dialog = new Dialog(getContext());
		_dialog.setOwnerActivity(getActivity());
		_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_dialog.setContentView(R.layout.layout_dialog_profile_regist_common);
		_dialog.findViewById(R.id.BtnDialogCommonOk)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						_dialog.dismiss();
					}
				});
		WindowManager.LayoutParams lp = _dialog.getWindow().getAttributes();
		// Together with FLAG_DIM_BEHIND below, a dim amount of 0.5 darkens the screen behind the
		// dialog by half.
		lp.dimAmount = 0.5f;
		_dialog.getWindow().setAttributes(lp);
		_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		return _dialog;
	}
}
