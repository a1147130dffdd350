/*
 * Shows a line graph of the last 93 days of basal temperature or body weight readings, with
 * markers for period start days and ovulation days, and lets the user save the graph as a JPEG in
 * the gallery. onCreate inflates the layout, takes the object from GraphParams.getInstance(), then
 * setType picks the series from preferences and addGraphViews builds the graph. addGraphViews runs
 * setDate, createGraphLineData (which calls setGraphYMinMax and then setYAxis) and two passes of
 * createGraphPeriodData, then hands everything to GraphParams before adding a GraphLayoutView. The
 * fields max, min, baseVal, calcVal and yAxis are shared between setGraphYMinMax and setYAxis, so
 * they only hold a consistent axis after that call order.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.graph;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.entity.Condition;
import jp.co.obraria.apps.lifestyle.cal.entity.Health;
import jp.co.obraria.apps.lifestyle.cal.entity.Period;
import jp.co.obraria.apps.lifestyle.cal.module.CountPV;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHealth;
import jp.co.obraria.apps.util.CalendarUtils;
import jp.co.obraria.apps.util.CommonUtils;
import jp.co.obraria.apps.util.Constant;
import jp.co.obraria.apps.util.FileUtils;
import jp.co.obraria.apps.util.LogUtils;
import jp.co.obraria.apps.util.ToastUtils;

/**
 * グラフ画面
 */
public class GraphActivity extends BaseActivity {

	/** 最小・最大値調整用 */
	private static final BigDecimal TO_DIFF_VAL = BigDecimal.valueOf(0.0);

	/** コンテキスト */
	private Context mActivityContext;
	/** 選択中のグラフタイプ */
	private int mSelectedGraphType;

	/** 「 戻る」 ボタンタップ時処理 */
	View.OnClickListener backButtonLisner = new View.OnClickListener() {
		// Leaves the graph through the inherited startMonthlyActivity.
		public void onClick(View view) {
			startMonthlyActivity();
		}
	};

	/** 「 基礎温」 ボタンタップ時処理 */
	View.OnClickListener dispTempButtonLisner = new View.OnClickListener() {
		public void onClick(View view) {
			// Clearing the chart first matters because addGraphViews adds a new GraphLayoutView
			// each time; without it the old graph would stay above the new one.
			GraphActivity.this.mLinearLayout.removeAllViews();
			// Stores 0 as the default graph type, which setType reads back as the temperature
			// series; any other stored value means weight.
			GraphActivity.this.mPreferencesHealth.setDefaultGraphType(0);
			GraphActivity.this.setType();
			GraphActivity.this.addGraphViews();
			// Counts a page view for the temperature graph with the application context.
			CountPV.addCountPVForGraphAct(Constant.GRAPH_ACT_TYPE.TEMPERATURE,
					GraphActivity.this.mActivityContext.getApplicationContext());
		}
	};

	/** 「 体重」 ボタンタップ時処理 */
	View.OnClickListener dispWeightButtonLisner = new View.OnClickListener() {
		public void onClick(View view) {
			// Same rebuild as the temperature button, but stores 1 so setType picks the weight
			// series in kilograms or pounds.
			GraphActivity.this.mLinearLayout.removeAllViews();
			GraphActivity.this.mPreferencesHealth.setDefaultGraphType(1);
			GraphActivity.this.setType();
			GraphActivity.this.addGraphViews();
			CountPV.addCountPVForGraphAct(Constant.GRAPH_ACT_TYPE.WEIGHT,
					GraphActivity.this.mActivityContext.getApplicationContext());
		}
	};

	/** グラフキャプチャー時の処理 */
	View.OnClickListener btnCaptureLisner = new View.OnClickListener() {
		public void onClick(View view) {
			// Asks for confirmation before capturing; the positive button runs captureOkListener
			// and the negative one does nothing beyond closing the dialog.
			AlertDialog.Builder dialog = new AlertDialog.Builder(mActivityContext);
			dialog.setTitle(R.string.graphCaptureDialogMessage);
			dialog.setPositiveButton(getResources().getString(R.string.graphCaptureDialogOkText),
					captureOkListener);
			dialog.setNegativeButton(getResources().getString(R.string.alertButtonCancelText),
					captureCancelｌListener);
			dialog.show();
		}
	};
	DialogInterface.OnClickListener captureOkListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			final AsyncGraphCaptuer asyncGraphCaptuer = new GraphActivity.AsyncGraphCaptuer();
			// doInBackground is called directly instead of through execute, so the capture, the
			// file write and the toast all run synchronously inside this dialog click handler.
			asyncGraphCaptuer.doInBackground();
		}
	};
	DialogInterface.OnClickListener captureCancelｌListener = new DialogInterface.OnClickListener() {
		/** キャンセル */
		public void onClick(DialogInterface dialog, int id) {
			// 処理無し
		}
	};

	/** グラフレイアウトViewに値設定するクラス */
	private GraphParams mGraphParams = null;

	/** Y軸最大・最小の値 監視 */
	private boolean mNeedMaxMinCalcFlg = false;
	/** 今日の日付 */
	private Calendar mCalendarOfToDate = null;
	/** 表示開始日 */
	private Calendar mCalendarOfFromDate = null;
	/** preference */
	private PreferencesHealth mPreferencesHealth = null;
	/** 画面のViewGroup */
	private LinearLayout mLinearLayout = null;

	/** Y軸 */
	private int yAxis = 0;
	/** Y軸最大 */
	private BigDecimal max;
	/** Y軸最小 */
	private BigDecimal min;
	/** 計算用の基礎値 */
	private BigDecimal baseVal;
	/** 計算用の値 */
	private BigDecimal calcVal;
	/** グラフ取得時の最大値 */
	private double mMaxValue = 0.0d;
	/** グラフ取得時の最小値 */
	private double mMinValue = 0.0d;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception while building the screen is only logged, so a failure part way leaves a
		// partly built screen rather than closing the activity.
		try {
			LogUtils.infoLog("[GraphActivity#onCreate]");
			setActivityName("GraphActivity");
			super.onCreate(savedInstanceState);
			// Kept as a field so the listeners and the inner capture class can reach this activity
			// as a Context and cast it back to Activity for toasts.
			this.mActivityContext = this;

			// Preference
			this.mPreferencesHealth = new PreferencesHealth(mActivityContext);

			/**** レイアウト ****/
			LinearLayout parentLayout;
			parentLayout = (LinearLayout) findViewById(R.id.LinearLayout_Activity_View);
			// レイアウトインフレータを取得
			LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// レイアウトファイルからViewを起こす
			final View inView = mInflater.inflate(R.layout.layout_graph, null);

			// Viewを追加
			parentLayout.addView(inView, new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

			/**** グラフ ****/
			// グラフ値付与クラス
			this.mGraphParams = null;
			this.mGraphParams = GraphParams.getInstance();
			// setType must run before addGraphViews, because createGraphLineData, isObjectForGraph
			// and setGraphYMinMax all branch on mSelectedGraphType.
			setType();
			addGraphViews();

			// ---- ボタン設置 -----
			// キャプチャーボタンのイベントを登録
			findViewById(R.id.btnCapture).setOnClickListener(btnCaptureLisner);
			// 戻るボタンのイベントを登録
			findViewById(R.id.btnBack).setOnClickListener(backButtonLisner);
			// 基礎温ボタンのイベントを登録
			findViewById(R.id.dispTempButton).setOnClickListener(dispTempButtonLisner);
			// 体重ボタンのイベントを登録
			findViewById(R.id.dispWeightButton).setOnClickListener(dispWeightButtonLisner);
		} catch (Exception e) {
			LogUtils.errorLog("GraphActivity", e);
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		// Reports a screen view to Google Analytics on every resume, not only on creation.
		super.onResume();

		// Google Analytics アクセス解析
		CommonUtils.sendGoogleAnalytics(this, "\u30b0\u30e9\u30d5\u753b\u9762");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * グラフに表示するViewを設置する
	 */
	private void addGraphViews() {
		// 日付設定
		setDate();
		// データ取得・Y軸計算
		createGraphLineData();
		// 生理期間の日付のデータ取得
		createGraphPeriodData(1);
		// 排卵日のデータ取得
		createGraphPeriodData(2);

		// グラフに表示する値を設定
		this.mGraphParams.setValues(this);
		// srollViewに表示するViewをaddする
		mLinearLayout = (LinearLayout) findViewById(R.id.chart);

		// グラフViewを追加
		GraphLayoutView graphView = new GraphLayoutView(this);
		// The view is sized from the end positions that setValues computed just above, so
		// setValues must run before this line.
		mLinearLayout.addView(graphView, new LinearLayout.LayoutParams((int) this.mGraphParams.getGraphEndXPosition(),
				(int) this.mGraphParams.getGraphEndYPosition()));
	}

	/**
	 * 日付設定
	 */
	private void setDate() {
		// 本日の年月日を取得
		mCalendarOfToDate = Calendar.getInstance();
		CalendarUtils.truncateTime(mCalendarOfToDate);
		// 本日をセット
		mGraphParams.setToDate(mCalendarOfToDate);
		// 93日前を開始日としてセットする
		this.mCalendarOfFromDate = (Calendar) mCalendarOfToDate.clone();
		// The start date is a clone of today moved back 93 days, so today is not changed; for
		// example today March 31 in a non-leap year gives December 28 of the previous year.
		mCalendarOfFromDate.add(Calendar.DATE, -93);
		CalendarUtils.truncateTime(mCalendarOfFromDate);
		// 開始日をセット
		mGraphParams.setStartDate(this.mCalendarOfFromDate);
	}

	/**
	 * データ取得・Y軸計算
	 */
	private void createGraphLineData() {
		// データ取得
		final List<Health> healthList = DaoHelper.getHealthDao(mActivityContext).findByTerm(
				mGraphParams.getStartDate(), mGraphParams.getToDate());

		// Dates and values are filled together, so index i in one list always belongs to index i
		// in the other.
		final List<Date> graphDateList = new ArrayList<Date>();
		final List<Double> graphValueList = new ArrayList<Double>();

		if (healthList != null) {
			final int dataCount = healthList.size();
			// Y座標最大・最小値取得用
			mMaxValue = 0.0d;
			mMinValue = 0.0d;
			double tmp_value = 0.0d;

			for (int i = 0; i < dataCount; i++) {
				final Health health = healthList.get(i);

				// 選択中のグラフタイプで値を取得する
				if (mSelectedGraphType == 0) {
					// Graph types map as 0 Celsius, 1 Fahrenheit, 2 kilograms and 3 pounds,
					// matching what setType assigns.
					tmp_value = health.getTempC().doubleValue();
				} else if (mSelectedGraphType == 1) {
					tmp_value = health.getTempF().doubleValue();
				} else if (mSelectedGraphType == 2) {
					tmp_value = health.getWeightKG().doubleValue();
				} else if (mSelectedGraphType == 3) {
					tmp_value = health.getWeightLB().doubleValue();
				}

				// 取得データがグラフ表示対象かどうかチェックする
				if (isObjectForGraph(tmp_value)) {
					// Rejected readings are left out of both lists and out of the min and max, so
					// zero entries and out-of-range temperatures do not stretch the axis.
					graphValueList.add(tmp_value);
					graphDateList.add(health.getDate().getTime());

					// 最大値判定
					if (mMaxValue < tmp_value) {
						mMaxValue = tmp_value;
					}
					// 最小値判定
					if (mMinValue == 0.0d || mMinValue > tmp_value) {
						// Zero acts as "not set yet", so the first accepted value always becomes
						// the minimum; for readings 36.4, 36.9 and 36.2 the result is max 36.9 and
						// min 36.2, and with no accepted readings both stay 0.
						mMinValue = tmp_value;
					}
				}
			}
		}

		// グラフ値をset
		this.mGraphParams.setGraphDateList(graphDateList);
		this.mGraphParams.setGraphValueList(graphValueList);

		// Y軸計算
		this.setGraphYMinMax();
	}

	/**
	 * 生理期間の日付のデータ取得
	 * 
	 * @param mode
	 *            1=生理日データ,2=排卵日データ
	 */
	private void createGraphPeriodData(int mode) {
		// 生理開始日/排卵日用
		List<Date> dateList = new ArrayList<Date>();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");

		// ループ用
		boolean isNext = true;

		// Starts at the first day of the start date's month because the condition list for a month
		// is indexed by day of month, with day 1 at index 0.
		Calendar targetCalendar = CalendarUtils.getFirstDayOfMonth(mCalendarOfFromDate); // ループ用日付

		List<Period> periodList = DaoHelper.getPeriodDao(getApplicationContext()).findHistory();

		// Both hold the Calendar.MONTH value of the cursor; a difference between them means the
		// cursor just crossed into a new month.
		int preLoopMonth = targetCalendar.get(Calendar.MONTH);
		int nowLoopMonth = targetCalendar.get(Calendar.MONTH);

		while (isNext) {
			// When this check fails, the stored period history is used instead of the per-day
			// conditions.
			if (GirlsCalendar.isPeriodCycleOverDuration()) {
				List<Condition> conditionList = GirlsCalendar.getConditionsByMonth(targetCalendar);
				if (conditionList.size() > 0) { // 条件リストがある場合
					for (int i = 0; i < conditionList.size(); i++) {

						// Stops as soon as the cursor passes today, even in the middle of a month.
						if (targetCalendar.compareTo(mCalendarOfToDate) > 0) {
							isNext = false;
							break;
						}

						// Days before the start date are stepped over without being recorded, but
						// each still uses one pass of the for loop; for a start of December 28,
						// days 1 to 27 are skipped before recording begins.
						if (targetCalendar.compareTo(mCalendarOfFromDate) < 0) {
							targetCalendar.add(Calendar.DAY_OF_MONTH, 1);
						} else {
							// Day of month minus one gives the list index; the bounds check skips
							// days the month's list has no entry for.
							int index = targetCalendar.get(Calendar.DAY_OF_MONTH) - 1;
							if (index < conditionList.size()) {
								Condition condition = conditionList.get(index);

								if (condition != null) {
									// Mode 1 records period start days and mode 2 records
									// ovulation days from the same condition for that date.
									if ((mode == 1 && condition.isPeriodStartDate())
											|| (mode == 2 && condition.isOvulationDay())) {
										// getTime returns a new Date, so later moves of the cursor
										// do not change dates already in the list.
										dateList.add(targetCalendar.getTime());
									}
								}
							}
							targetCalendar.add(Calendar.DAY_OF_MONTH, 1);
							nowLoopMonth = targetCalendar.get(Calendar.MONTH);

							// Breaking here makes the while loop fetch the conditions for the new
							// month; if the for loop ends without a month change, the same month
							// is fetched again and walking resumes from the current day.
							if (preLoopMonth != nowLoopMonth) {
								preLoopMonth = nowLoopMonth;
								break;
							}
						}
					}
				} else {
					// A month with no conditions is skipped whole, and both month trackers are
					// reset to the new month so the next pass does not see a false month change.
					targetCalendar.add(Calendar.MONTH, 1);
					preLoopMonth = targetCalendar.get(Calendar.MONTH);
					nowLoopMonth = preLoopMonth;
				}
			} else {
				for (int i = 0; i < periodList.size(); i++) {
					if (mode == 1) {
						// The list starts empty, so inserting at index i appends; all history
						// dates are copied without limiting them to the graph's date range, and
						// ovulation mode gets an empty list.
						dateList.add(i, periodList.get(i).getDate());
					}
				}
				isNext = false;
			}

			// Checked after every pass so that the empty-month branch, which never checks today
			// itself, also ends the loop.
			if (targetCalendar.compareTo(mCalendarOfToDate) > 0) {
				isNext = false;
			}
		}

		// The mode picks which GraphParams list receives the result.
		if (mode == 1) {
			this.mGraphParams.setPeriodDateList(dateList);
		} else if (mode == 2) {
			this.mGraphParams.setOvulationDateList(dateList);
		}
	}

	/**
	 * 渡した値がグラフ表示対象かどうか判定する
	 * 
	 * @param val
	 * @return boolean
	 */
	private boolean isObjectForGraph(double val) {
		boolean res = true;

		// A value of exactly zero is never plotted for any graph type.
		if (val != 0.0d) {
			// Temperature bounds are inclusive: in Celsius 34.4 is rejected while 34.5 and 38.5
			// are accepted; weight types accept any non-zero value.
			if (mSelectedGraphType == 0) {
				// 選択中のグラフタイプが摂氏の場合は表示しない値について
				if (val < 34.5 || val > 38.5) {
					// 基礎温が 34.5未満、38.5超は表示しない
					res = false;
				}
			} else if (mSelectedGraphType == 1) {
				// 選択中のグラフタイプが華氏の場合は表示しない値について
				if (val < 94.0 || val > 101.3) {
					// 基礎温が 94.0未満、101.3超は表示しない
					res = false;
				}
			}
		} else {
			res = false;
		}

		return res;
	}

	/**
	 * グラフY軸のMin,Maxの値を設定する
	 */
	private void setGraphYMinMax() {
		// Alignment of min and max to the step is on by default and is turned off only for the
		// widest weight spans below.
		mNeedMaxMinCalcFlg = true;

		// valueOf goes through the double's decimal string, so a reading of 36.87 becomes exactly
		// 36.87 rather than a long binary fraction.
		this.max = BigDecimal.valueOf(mMaxValue);
		this.min = BigDecimal.valueOf(mMinValue);

		//--- 体温
		if (mSelectedGraphType == 0) {
			// 0.**** で値が出るのを防ぐ
			this.max = this.max.setScale(2, BigDecimal.ROUND_UP);
			// Rounding max up and min down to two decimals keeps every reading inside the axis;
			// 36.875 becomes 36.88 at the top.
			this.min = this.min.setScale(2, BigDecimal.ROUND_DOWN);

			// 0.2
			BigDecimal val02_big = BigDecimal.valueOf(0.2d);
			// 1.0
			BigDecimal val1_big = BigDecimal.valueOf(1.0d);
			// 2.0
			BigDecimal val2_big = BigDecimal.valueOf(2.0d);

			// Y軸の基礎値を設定
			BigDecimal max_min = max.subtract(min);
			// The span chooses the step; for max 36.87 and min 36.21 the span 0.66 falls in the
			// 0.2 to 1.0 band, giving a step of 0.05.
			if (max_min.compareTo(val02_big) <= 0) {
				// 0-0.2
				this.baseVal = BigDecimal.valueOf(0.01d);
			} else if (max_min.compareTo(val02_big) > 0 && max_min.compareTo(val1_big) <= 0) {
				// 0.2-1.0
				this.baseVal = BigDecimal.valueOf(0.05d);
			} else if (max_min.compareTo(val1_big) > 0 && max_min.compareTo(val2_big) <= 0) {
				// 1.0-2.0
				this.baseVal = BigDecimal.valueOf(0.1d);
			} else if (max_min.compareTo(val2_big) > 0) {
				// 2.0超
				this.baseVal = BigDecimal.valueOf(0.2d);
			}

			//微調節（ただしprecision 0.01）
			this.calcVal = BigDecimal.valueOf(0.01d);
		} else if (mSelectedGraphType == 1) {
			// 0.**** で値が出るのを防ぐ
			this.max = this.max.setScale(2, BigDecimal.ROUND_UP);
			this.min = this.min.setScale(2, BigDecimal.ROUND_DOWN);

			// 0.2
			BigDecimal val02_big = BigDecimal.valueOf(0.2d);
			// 1.0
			BigDecimal val1_big = BigDecimal.valueOf(1.0d);
			// 2.0
			BigDecimal val2_big = BigDecimal.valueOf(2.0d);
			// 4.0
			BigDecimal val4_big = BigDecimal.valueOf(4.0d);

			// Y軸の基礎値を設定
			BigDecimal max_min = max.subtract(min);
			// Fahrenheit uses the Celsius bands plus a 2.0 to 4.0 band and a 0.5 step above 4.0,
			// since the same readings spread wider in Fahrenheit.
			if (max_min.compareTo(val02_big) <= 0) {
				// 0-0.2
				this.baseVal = BigDecimal.valueOf(0.01d);
			} else if (max_min.compareTo(val02_big) > 0 && max_min.compareTo(val1_big) <= 0) {
				// 0.2-1.0
				this.baseVal = BigDecimal.valueOf(0.05d);
			} else if (max_min.compareTo(val1_big) > 0 && max_min.compareTo(val2_big) <= 0) {
				// 1.0-2.0
				this.baseVal = BigDecimal.valueOf(0.1d);
			} else if (max_min.compareTo(val2_big) > 0 && max_min.compareTo(val4_big) <= 0) {
				// 2.0-4.0
				this.baseVal = BigDecimal.valueOf(0.2d);
			} else if (max_min.compareTo(val4_big) > 0) {
				// 4.0超
				this.baseVal = BigDecimal.valueOf(0.5d);
			}

			//微調節（ただしprecision 0.01）
			this.calcVal = BigDecimal.valueOf(0.01);
		}
		//--- 体重
		else if (mSelectedGraphType == 2) {
			// 一桁以下で値が出るのを防ぐ
			this.max = this.max.setScale(1, BigDecimal.ROUND_UP);
			// Weight is kept to one decimal, so calcVal is 0.1 and every step in this branch is a
			// multiple of 0.1.
			this.min = this.min.setScale(1, BigDecimal.ROUND_DOWN);

			// 2.0
			BigDecimal val02_big = BigDecimal.valueOf(2.0d);
			// 4.0
			BigDecimal val1_big = BigDecimal.valueOf(4.0d);
			// 10.0
			BigDecimal val2_big = BigDecimal.valueOf(10.0d);
			// 20.0
			BigDecimal val4_big = BigDecimal.valueOf(20.0d);

			// Y軸の基礎値を設定
			BigDecimal max_min = max.subtract(min);
			// For kilograms a span of 3.0 gives a step of 0.2; at 2.0 or below each 0.1 is a grid
			// line.
			if (max_min.compareTo(val02_big) <= 0) {
				// 0-2.0
				this.baseVal = BigDecimal.valueOf(0.1d);
			} else if (max_min.compareTo(val02_big) > 0 && max_min.compareTo(val1_big) <= 0) {
				// 2.0-4.0
				this.baseVal = BigDecimal.valueOf(0.2d);
			} else if (max_min.compareTo(val1_big) > 0 && max_min.compareTo(val2_big) <= 0) {
				// 4.0 - 10.0
				this.baseVal = BigDecimal.valueOf(0.5d);
			} else if (max_min.compareTo(val2_big) > 0 && max_min.compareTo(val4_big) <= 0) {
				// 10.0 - 20.0
				this.baseVal = BigDecimal.valueOf(1.0d);
			} else if (max_min.compareTo(val4_big) > 0) {
				// 20.0超の場合は20分割して自動計算させる
				this.baseVal = max_min.divide(BigDecimal.valueOf(20));
				// Dividing by 20 always ends in a finite decimal, so the divide cannot throw; with
				// alignment off, setYAxis gets exactly 20 steps, for example span 24.3 gives step
				// 1.215.
				this.mNeedMaxMinCalcFlg = false;
			}

			//微調節（ただしprecision 0.1）
			this.calcVal = BigDecimal.valueOf(0.1);
		}
		//--- 体重
		else if (mSelectedGraphType == 3) {
			// 一桁以下で値が出るのを防ぐ
			this.max = this.max.setScale(1, BigDecimal.ROUND_UP);
			this.min = this.min.setScale(1, BigDecimal.ROUND_DOWN);

			// 2.0
			BigDecimal val02_big = BigDecimal.valueOf(2.0d);
			// 4.0
			BigDecimal val1_big = BigDecimal.valueOf(4.0d);
			// 10.0
			BigDecimal val2_big = BigDecimal.valueOf(10.0d);
			// 20.0
			BigDecimal val4_big = BigDecimal.valueOf(20.0d);
			// 40.0
			BigDecimal val8_big = BigDecimal.valueOf(40.0d);

			// Y軸の基礎値を設定
			BigDecimal max_min = max.subtract(min);
			// Pounds use the kilogram bands plus a 20 to 40 band with a step of 2.0, and split
			// into 20 only above 40.
			if (max_min.compareTo(val02_big) <= 0) {
				// 0-2.0
				this.baseVal = BigDecimal.valueOf(0.1d);
			} else if (max_min.compareTo(val02_big) > 0 && max_min.compareTo(val1_big) <= 0) {
				// 2.0-4.0
				this.baseVal = BigDecimal.valueOf(0.2d);
			} else if (max_min.compareTo(val1_big) > 0 && max_min.compareTo(val2_big) <= 0) {
				// 4.0 - 10.0
				this.baseVal = BigDecimal.valueOf(0.5d);
			} else if (max_min.compareTo(val2_big) > 0 && max_min.compareTo(val4_big) <= 0) {
				// 10.0 - 20.0
				this.baseVal = BigDecimal.valueOf(1.0d);
			} else if (max_min.compareTo(val4_big) > 0 && max_min.compareTo(val8_big) <= 0) {
				// 20.0 - 40.0
				this.baseVal = BigDecimal.valueOf(2.0d);
			} else if (max_min.compareTo(val8_big) > 0) {
				// 40.0超の場合は20分割して自動計算させる
				this.baseVal = max_min.divide(BigDecimal.valueOf(20));
				this.mNeedMaxMinCalcFlg = false;
			}

			//微調節（ただしprecision 0.1）
			this.calcVal = BigDecimal.valueOf(0.1);
		}

		//** 設置Y軸計算
		setYAxis();
	}

	/**
	 * Y軸設定
	 */
	private void setYAxis() {
		// Y軸の最大・最小をあわせる
		if (this.mNeedMaxMinCalcFlg) {
			// max is raised by calcVal until it is a multiple of the step; this ends because
			// calcVal divides every fixed step and max has calcVal's scale, so 36.87 with step
			// 0.05 moves to 36.88, 36.89 and stops at 36.90.
			while (this.max.remainder(this.baseVal).compareTo(TO_DIFF_VAL) != 0) {
				this.max = this.max.add(this.calcVal);
			}
			// min is lowered the same way, so 36.21 with step 0.05 becomes 36.20.
			while (this.min.remainder(this.baseVal).compareTo(TO_DIFF_VAL) != 0) {
				this.min = this.min.subtract(this.calcVal);
			}
		}
		// After alignment the span is an exact multiple of the step, so the divide has an exact
		// result; in the example 0.70 divided by 0.05 gives 14 steps, and with no data max and min
		// are 0 and the count is 0.
		yAxis = this.max.subtract(min).divide(baseVal).intValue();

		// Y軸
		this.mGraphParams.setYMin(this.min.doubleValue());
		// GraphParams receives plain doubles, so the BigDecimal values only serve to compute the
		// axis.
		this.mGraphParams.setYMax(this.max.doubleValue());
		this.mGraphParams.setYAxis(this.yAxis);
	}

	/**
	 * グラフタイプをset
	 */
	private void setType() {
		// Only a stored default of 0 chooses temperature; every other value falls to the weight
		// branch.
		if (mPreferencesHealth.getDefaultGraphType() == 0) {
			// -----------------------
			//  基礎温度
			// -----------------------
			if (mPreferencesHealth.getTempType() == 0) {
				mSelectedGraphType = 0;
			} else if (mPreferencesHealth.getTempType() == 1) {
				mSelectedGraphType = 1;
			}
			// GraphParams only gets 0 for temperature or 1 for weight, while mSelectedGraphType
			// also carries the unit.
			mGraphParams.setType(0);
		} else {
			// -----------------------
			//  体重
			// -----------------------
			if (mPreferencesHealth.getWeightType() == 0) {
				mSelectedGraphType = 2;
			} else if (mPreferencesHealth.getWeightType() == 1) {
				mSelectedGraphType = 3;
			}
			mGraphParams.setType(1);
		}
	}

	/**
	 * グラフをキャプチャし端末に保存するクラス
	 */
	private class AsyncGraphCaptuer extends
			AsyncTask<Void, Void, String> {
		/** 写真ファイル */
		private String _fileNameWithPath = "";
		/** スキャナ */
		private MediaScannerConnection mMediaScannerConnection;

		/**
		 * Connects to the media scanner after the file is written: once connected it scans the
		 * saved path, and when the scan completes it disconnects.
		 */
		MediaScannerConnection.MediaScannerConnectionClient mScannerConnectionClient = new MediaScannerConnection.MediaScannerConnectionClient() {
			public void onScanCompleted(String path, Uri uri) {
				LogUtils.infoLog("[CameraView#onScanCompleted]");
				mMediaScannerConnection.disconnect();
			}

			public void onMediaScannerConnected() {
				LogUtils.infoLog("[CameraView#onMediaScannerConnected]");
				final String mimeType = ("image/jpeg");
				// Reads _fileNameWithPath at callback time, which works because createPhotoFile
				// sets the path before calling connect.
				mMediaScannerConnection.scanFile(_fileNameWithPath, mimeType);
			}
		};

		/**
		 * 実処理
		 */
		@Override
		protected String doInBackground(Void... params) {
			// The String result is always null and nothing reads it.
			captureWebView();
			return null;
		}

		/**
		 * Viewをキャプチャーする
		 */
		private void captureWebView() {
			LogUtils.infoLog("[AsyncGraphCaptuer#captureWebView]");

			// View全体
			GraphActivity.this.mLinearLayout.setDrawingCacheEnabled(true);
			// The cache bitmap is copied because destroyDrawingCache on the next line frees the
			// original. getDrawingCache can return null, and then nothing is copied or saved.
			final Bitmap cache = GraphActivity.this.mLinearLayout.getDrawingCache();
			final Bitmap bitmap = cache != null ? Bitmap.createBitmap(cache) : null;
			GraphActivity.this.mLinearLayout.destroyDrawingCache();

			// With no bitmap the method returns quietly, with no file and no toast.
			if (bitmap != null) {
				// ファイル
				final boolean result = createPhotoFile(bitmap);
				// A failed write shows the notSetDataMessage toast instead of the capture message.
				if (result) {
					final ToastUtils tu = new ToastUtils((Activity) mActivityContext);
					tu.setToastMessegge(R.string.graphCaptureMessage);
					tu.show(Toast.LENGTH_SHORT);
				} else {
					final ToastUtils tu = new ToastUtils((Activity) mActivityContext);
					tu.setToastMessegge(R.string.notSetDataMessage);
					tu.show(Toast.LENGTH_SHORT);
				}
				// イメージの開放
				if (bitmap != null) {
					// Recycling is done only after compress has finished writing, since the
					// bitmap's pixels are not needed after that.
					bitmap.recycle();
				}
			}
		}

		/**
		 * 写真をファイルとして保存する
		 */
		private boolean createPhotoFile(Bitmap bitmap) {
			boolean creatPhotoResult = true;
			LogUtils.infoLog("[CameraView#insertGallary]");

			// Each capture gets a new name from FileUtils.getPhotoFileName under the fixed photo
			// directory, always with a .jpg extension.
			_fileNameWithPath = Constant.PATH_FOR_PHOTO_SAVE + "/" + FileUtils.getPhotoFileName() + ".jpg";
			FileOutputStream fil = null;
			// 保存
			try {
				fil = new FileOutputStream(_fileNameWithPath);
				if (fil != null) {
					// Written as JPEG at quality 90 out of 100.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fil);
					fil.close();
				}
			} catch (Exception se) {
				// Any exception, including failing to open the path, turns the result false; the
				// stack trace is only printed.
				creatPhotoResult = false;
				se.printStackTrace();
			} finally {
				if (fil != null) {
					try {
						fil.close();
					} catch (IOException e) {
					}
				}
			}
			//ギャラリー側に登録する
			mMediaScannerConnection = new MediaScannerConnection(mActivityContext.getApplicationContext(),
					mScannerConnectionClient);
			// connect returns at once; the scan happens later in onMediaScannerConnected, and the
			// scanner is connected even when the write failed.
			mMediaScannerConnection.connect();
			return creatPhotoResult;
		}

	}
}
