/*
 * Adapter for day pages. Each getView takes the date for the position, reuses or creates a
 * DailyInformationView, points it at that date, and hides sections when the device language is not
 * Japanese. doSetFortune keeps at most one fortune task per view in a list. It starts a new
 * AsyncDailyCalendarFortuneView and cancels any older one for the same view.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.daily;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.module.PageViewAdapter;
import jp.co.obraria.apps.util.CommonUtils;
import jp.co.obraria.apps.util.LogUtils;

public class DailyPageViewAdapter extends PageViewAdapter {

	private Context mActivityContext = null;
	private Calendar target;
	private ArrayList<AsyncDailyCalendarFortuneView> mAsyncDailyCalendarFortuneViewList = new ArrayList<AsyncDailyCalendarFortuneView>(5);

	public DailyPageViewAdapter(Context context, Calendar date) {
		super(context, date);
		mActivityContext = context;
		target = date;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtils.infoLog("[DailyPageViewAdapter#getView]");
		Calendar c = getCalendarBy(position);
		LogUtils.infoLog("[DailyPageViewAdapter#getView#Date " + c.getTime() + "]");
		// A recycled view is given the date of its new position.
		if (convertView == null) {
			convertView = new DailyInformationView(getContext(), c);
		}

		final DailyInformationView v = (DailyInformationView) convertView;
		v.setTarget(c);
		displayContentsForLocale(v);

		return convertView;
	}

	@Override
	protected int getCalendarUnit() {
		LogUtils.infoLog("[DailyPageViewAdapter#getCalendarUnit]");
		// Day of month is the unit this adapter reports to the PageViewAdapter base.
		return Calendar.DAY_OF_MONTH;
	}

	/**
	 * 占い情報に変更する。
	 *
	 * @param c
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void doSetFortune(DailyInformationView v, Calendar c) {
		LogUtils.infoLog("[DailyPageViewAdapter#JWebNewsTask]doSetFortune");
		if (mAsyncDailyCalendarFortuneViewList.size() > 0) {
			// Iterates over a copy so that entries can be removed from the list inside the loop.
			for (AsyncDailyCalendarFortuneView t : mAsyncDailyCalendarFortuneViewList.toArray(new AsyncDailyCalendarFortuneView[0])) {
				if (v.equals(t.getDailyInfoView())){
					// A task already RUNNING for the same view and the same instant is kept, and
					// no new one starts. A pending or finished task is cancelled and replaced.
					if (c.compareTo(t.getDate()) == 0 && t.getStatus() == AsyncTask.Status.RUNNING){
						return;
					}
					mAsyncDailyCalendarFortuneViewList.remove(t);
					t.cancel(true);
				}
			}
		}
		AsyncDailyCalendarFortuneView adcf = new AsyncDailyCalendarFortuneView(v, mActivityContext, c);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// From Honeycomb on, execute() runs tasks one at a time, so the thread pool lets
				// fortune tasks run alongside other AsyncTasks.
				adcf.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				adcf.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The task is recorded even if starting it threw.
		mAsyncDailyCalendarFortuneViewList.add(adcf);
	}

	/**
	 * 言語に応じてコンテンツの表示を変更する。
	 */
	private void displayContentsForLocale(DailyInformationView v) {
		LogUtils.infoLog("[MonthlyCalendarActivity]#displayContentsForLocale");
		// Sections are only hidden here, never made visible, so for a fixed language this gives
		// the same result on a freshly built view and a recycled one.
		if (!CommonUtils.isLanguageJp()) {

			v.findViewById(R.id.HeadacheForecastArea).setVisibility(View.GONE);
			v.findViewById(R.id.WebView_fortune_Button).setVisibility(View.GONE);

			v.findViewById(R.id.Layout_WebView_Popularity).setVisibility(View.GONE);

			v.findViewById(R.id.HeadacheArea).setVisibility(View.GONE);
			v.findViewById(R.id.Layout_WebView_Advice).setVisibility(View.GONE);

			v.findViewById(R.id.Layout_WebView_Column).setVisibility(View.GONE);
		}
	}
}
