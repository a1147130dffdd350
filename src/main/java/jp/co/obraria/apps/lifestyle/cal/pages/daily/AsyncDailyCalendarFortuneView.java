/*
 * Builds the day's fortune off the UI thread and shows it in a DailyInformationView for one date.
 * doInBackground creates a FortuneManager from the application context and has it create the
 * fortune. onPostExecute passes it to setFortune. setFortune first zeroes the love and work gauges
 * and empties the comment, then fills them from the manager only when the task's date equals
 * today. The view and date are exposed so a caller can tell which view and day a task serves.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.daily;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.module.FortuneManager;
import jp.co.obraria.apps.lifestyle.cal.module.SymbolGauge;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class AsyncDailyCalendarFortuneView extends AsyncTask<Void, Void, FortuneManager> {

	private Calendar mDate;
	private DailyInformationView mDailyInfoViewv;
	private Context mApplicationContext;

	/**
	 * 非同期でDailyCalendarFortuneView データ取得をする。
	 *
	 * @param v
	 *            onPostExecuteで設定する占い情報を読み込むビュー
	 * @param context
	 *            コンテキスト
	 * @param c
	 *            日付
	 */
	public AsyncDailyCalendarFortuneView(DailyInformationView v, Context context, Calendar c) {
		mDate = c;
		mDailyInfoViewv = v;
		// Only the application context is kept, and only it reaches the FortuneManager built in
		// the background.
		mApplicationContext = context.getApplicationContext();
	}

	@Override
	protected FortuneManager doInBackground(Void... params) {
		LogUtils.infoLog("[AsyncDailyCalendarFortuneView#doInBackground]");
		// 生成
		FortuneManager fortuneManager = new FortuneManager(mApplicationContext);

		// 占い情報生成
		fortuneManager.createFortune();

		return fortuneManager;
	}

	@Override
	protected void onPostExecute(FortuneManager fortuneManager) {
		LogUtils.infoLog("[AsyncDailyCalendarFortuneView#onPostExecute]");

		setFortune(fortuneManager);
	}

	/**
	 * 引数で渡したこよみししゃモジュールの情報を元に画面を更新する。
	 *
	 * @param fortuneManager
	 *            こよみししゃモジュール
	 */
	public void setFortune(FortuneManager fortuneManager) {
		LogUtils.infoLog("[AsyncDailyCalendarFortuneView#setFortune]");

		// Because the gauges and comment are cleared first, a view shown for any other day ends
		// with empty gauges and no comment, since updateFortuneView writes nothing then.
		clearFortuneView(R.id.daily_information_view_fortune_love_level,
				R.id.daily_information_view_fortune_work_level);

		updateFortuneView(fortuneManager);
	}

	/**
	 * 画面のゲージの0クリア及び、占いコメントをnullに設定する。
	 *
	 * @param fortuneLoveId
	 *            恋愛ゲージのID
	 * @param fortuneWorkId
	 *            仕事ゲージのID
	 */
	private void clearFortuneView(int fortuneLoveId, int fortuneWorkId) {
		LogUtils.infoLog("[AsyncDailyCalendarFortuneView#clearFortuneView]");

		// Unlike updateFortuneView, there are no null checks here, so the view must contain both
		// gauges and the comment TextView or this throws.
		SymbolGauge fortuneLoveLevel = (SymbolGauge) mDailyInfoViewv.findViewById(fortuneLoveId);
		fortuneLoveLevel.setValue(0);

		SymbolGauge fortuneWorkLevel = (SymbolGauge) mDailyInfoViewv.findViewById(fortuneWorkId);
		fortuneWorkLevel.setValue(0);

		TextView view = (TextView) mDailyInfoViewv
				.findViewById(R.id.daily_information_view_fortune_comment);
		view.setText(null);
	}

	/**
	 * 引数で渡したデータを画面に設定する。
	 *
	 * @param fortuneManager
	 *            こよみししゃモジュール
	 */
	private void updateFortuneView(FortuneManager fortuneManager) {
		LogUtils.infoLog("[AsyncDailyCalendarFortuneView#updateFortuneView]");

		// 今日の場合のみ占い情報を設定
		int compare = mDate.compareTo(CalendarUtils.getToday());
		if (compare == 0) {

			SymbolGauge<?, ?> fortuneLoveLevel = (SymbolGauge<?, ?>) mDailyInfoViewv
					.findViewById(R.id.daily_information_view_fortune_love_level);
			if (fortuneLoveLevel != null) {
				fortuneLoveLevel.setValue(fortuneManager.getLoveLevel());
			}

			SymbolGauge<?, ?> fortuneWorkLevel = (SymbolGauge<?, ?>) mDailyInfoViewv
					.findViewById(R.id.daily_information_view_fortune_work_level);
			if (fortuneWorkLevel != null) {
				fortuneWorkLevel.setValue(fortuneManager.getWorkLevel());
			}

			TextView comment = (TextView) mDailyInfoViewv
					.findViewById(R.id.daily_information_view_fortune_comment);
			if (comment != null) {
				comment.setText(fortuneManager.getComment());
			}
		}
	}

	/**
	 * デイリーのインフォメーションビューを取得する。
	 *
	 * @return DailyInformationView
	 */
	public DailyInformationView getDailyInfoView() {
		// Read together with getDate by DailyPageViewAdapter to find an existing task for the same
		// view and day.
		return mDailyInfoViewv;
	}

	/**
	 * 日付を取得する。
	 *
	 * @return 日付
	 */
	public Calendar getDate() {
		return mDate;
	}
}
