/*
 * Page flipper for the daily screen. It passes schedule, photo-deletion and fortune updates to the
 * DailyInformationView currently shown, and clears one edge child's images before each flip.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.daily;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.obraria.apps.lifestyle.cal.entity.Schedule;
import jp.co.obraria.apps.lifestyle.cal.module.PageViewFlipper;
import jp.co.obraria.apps.util.LogUtils;

public class DailyPageViewFlipper extends PageViewFlipper {

	public DailyPageViewFlipper(Context context) {
		super(context);
	}

	public DailyPageViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void refreshInformationView(Schedule schedule) {
		LogUtils.infoLog("[DailyInformationActivity#updateSchedule]");
		// Every child of this flipper is assumed to be a DailyInformationView, and the cast throws
		// otherwise.
		DailyInformationView v = (DailyInformationView) getCurrentChildView();
		v.setSchedule(schedule);
		v.refreshDailyInfomationView();
	}

	public void deletePhoto(Schedule schedule, int deleteIndex) {
		LogUtils.infoLog("[DailyInformationActivity#deletePhoto]");
		DailyInformationView v = (DailyInformationView) getCurrentChildView();
		// The new schedule is set before the photo at deleteIndex is removed and the view is
		// refreshed.
		v.setSchedule(schedule);
		v.deletePhoto(deleteIndex);
		v.refreshDailyInfomationView();
	}

	/**
	 * 占い情報のビューを更新する。
	 */
	public void updateFortuneView() {
		DailyInformationView v = (DailyInformationView) getCurrentChildView();
		v.setFortune();
	}

	@Override
	public void flipPrevious() {
		// 末尾のビューの画像をクリアしてからめくる
		v = _viewFlipper.getChildAt(_viewFlipper.getChildCount() - 1);
		DailyInformationView dailyInformationView = (DailyInformationView) v;
		dailyInformationView.clearImage();
		super.flipPrevious();
	}

	@Override
	public void flipNext() {
		// 先頭のビューの画像をクリアしてからめくる
		v = _viewFlipper.getChildAt(0);
		DailyInformationView dailyInformationView = (DailyInformationView) v;
		dailyInformationView.clearImage();
		super.flipNext();
	}
}
