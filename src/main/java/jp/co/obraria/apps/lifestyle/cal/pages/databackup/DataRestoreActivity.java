/*
 * Shows the restore entry screen. onCreate inflates the restore layout into the base activity's
 * container, highlights the settings navigation icon and shows the last save date kept in
 * preferences when it is not empty. It then calls init, which wires the restore button to open
 * DataRestoreFormActivity. onResume reports the screen name to analytics each time the screen
 * comes back.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.databackup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceProfileDao;
import jp.co.obraria.apps.util.CommonUtils;
import jp.co.obraria.apps.util.LogUtils;

public class DataRestoreActivity extends BaseActivity {

	// ============================
	// フィールド
	// ============================
	private Context _context;

	/**
	 * Looked up and given its click listener in init, which runs only at the end of onCreate.
	 */
	private ImageButton _dataRestoreButton = null;

	/**
	 * Built in onCreate from this activity; here it is read only for the last save date.
	 */
	private PreferenceProfileDao _preferenceProfileDao = null;

	// ============================
	// リスナ
	// ============================
	/**
	 * データ復元ボタン押下時のイベントリスナ
	 */
	View.OnClickListener DataRestoreButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// 画面遷移処理
			Intent intent;
			// _context is assigned in onCreate before init attaches this listener, so it is set by
			// the time a click arrives.
			intent = new Intent(_context, DataRestoreFormActivity.class);
			startActivity(intent);
		}
	};

	// ============================
	// 画面イベント
	// ============================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.infoLog("[DataRestoreActivity#onCreate]");
		setActivityName("DataRestoreActivity");
		super.onCreate(savedInstanceState);

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayout_Activity_View);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so its size comes from the MATCH_PARENT params given to addView
		// below.
		View view = inflater.inflate(R.layout.layout_data_restore, null);

		linearLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		_context = this;

		// プリファレンス取得
		_preferenceProfileDao = new PreferenceProfileDao(_context);


		// 選択されたメニュー画面選択ボタンを変更
		ImageButton btn = (ImageButton) findViewById(R.id.ImageButton_GlobalNaviConf);
		btn.setBackgroundResource(R.drawable.global_navi_icon_conf_act);

		// 最終更新日時設定
		TextView txtLastSavedDate = (TextView) findViewById(R.id.last_update_date);
		// When the stored date is empty, the text view keeps whatever text its layout defines.
		if (!CommonUtils
				.isEmptyStr(_preferenceProfileDao.getLastSaveDate())) {
			txtLastSavedDate.setText(_preferenceProfileDao.getLastSaveDate());
		}

		// Runs last so the restore button lookup happens after the restore layout has been added
		// to the container.
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// GoogleAnalytics
		CommonUtils.sendGoogleAnalytics(this, "\u30c7\u30fc\u30bf\u5fa9\u5143\u753b\u9762");
	}

	// ============================
	// 独自メソッド
	// ============================
	/**
	 * 初期化を行う
	 */
	private void init() {
		LogUtils.infoLog("[DataRestoreActivity#init]");

		_dataRestoreButton = (ImageButton) findViewById(R.id.ImageButton_DataRestore);
		_dataRestoreButton.setOnClickListener(DataRestoreButtonOnClickListener);

	}

}
