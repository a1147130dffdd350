/*
 * A settings screen with two toggle buttons backed by PreferencesInfomationAlarm. The first flips
 * the information-alarm value between 0 and 1 and has CalendarUtils set or reset the alarm. The
 * second flips the news value and sends tags to LogPush. After either change a toast confirms it,
 * and updateViews repaints both buttons from the stored values.
 */
package jp.co.obraria.apps.lifestyle.cal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesInfomationAlarm;
import jp.co.obraria.apps.lifestyle.cal.util.AppInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ToastUtils;

import net.nortavan.logpush.LogPush;
import net.nortavan.logpush.LogPushManager;

/**
 * 情報アラーム設定画面
 */
public class InformationAlarmFragment extends BaseFragment {

	/**
	 * レイアウトのview
	 */
	private View rootView;

	private ImageButton btnInformation;

	private ImageButton btnInformationNews;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView != null) {
			return rootView;
		}
		return inflater.inflate(R.layout.layout_information_alarm, container, false);
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		this.rootView = rootView;

		// Views must be found before the listeners and updateViews use the button fields.
		findAllViews();
		setOnClickListener();
		updateViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		CommonUtils.sendGoogleAnalytics(getContext(), "設定画面");
	}

	/**
	 * ビューの取得
	 */
	public void findAllViews() {
		//情報アラーム
		btnInformation = (ImageButton)rootView.findViewById(R.id.information_alarm_button);
		btnInformationNews = (ImageButton)rootView.findViewById(R.id.information_alarm_news_button);
	}

	/**
	 * ボタン押下時
	 */
	public void setOnClickListener() {
		btnInformation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferencesInfomationAlarm preference = new PreferencesInfomationAlarm(getContext());
				// Changing 0 to 1 calls resetInformationAlarm, and changing 1 to 0 calls
				// setInfomationAlarm, so a stored 0 goes with the alarm being set.
				if (preference.getInfomationAlarm() == 0) {
					preference.setInfomationAlarm(1);
					CalendarUtils.resetInformationAlarm(getContext());
				} else {
					preference.setInfomationAlarm(0);
					CalendarUtils.setInfomationAlarm(getContext());
				}
				ToastUtils toastView = new ToastUtils(getActivity());
				toastView.setToastMessegge("設定を変更しました");
				toastView.show(0);
				updateViews();
			}
		});

		btnInformationNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferencesInfomationAlarm preference = new PreferencesInfomationAlarm(getContext());
				if (preference.getInfomationNewsAlarm() == 0) {
					preference.setInfomationNewsAlarm(1);
					// The "sending" tag is the opposite of the new stored value: 0L when the value
					// becomes 1, and 1L when it becomes 0. The app version and environment tags
					// are sent again each time.
					LogPush logPush = LogPushManager.getLogPush();
					logPush.setTag("app_version", AppInfoUtils.getVersionName(getActivity()));
					logPush.setTag("sending", 0L);
					logPush.setTag("environment", "production");
				}
				else {
					preference.setInfomationNewsAlarm(0);
					LogPush logPush = LogPushManager.getLogPush();
					logPush.setTag("app_version", AppInfoUtils.getVersionName(getActivity()));
					logPush.setTag("sending", 1L);
					logPush.setTag("environment", "production");
				}
				ToastUtils toastView = new ToastUtils(getActivity());
				toastView.setToastMessegge("設定を変更しました");
				toastView.show(0);
				updateViews();
			}
		});
	}

	/**
	 * ボタン表示の更新
	 */
	public void updateViews() {
		// A new preferences object reads the current stored values, so the buttons show what the
		// click handlers just wrote.
		PreferencesInfomationAlarm preference = new PreferencesInfomationAlarm(getContext());
		// Only 0 gets the btn_switch_onoff background; any other value gets btn_switch_offon.
		if (preference.getInfomationAlarm() == 0) {
			btnInformation.setBackgroundResource(R.color.btn_switch_onoff);
		} else {
			btnInformation.setBackgroundResource(R.color.btn_switch_offon);
		}
		if (preference.getInfomationNewsAlarm() == 0) {
			btnInformationNews.setBackgroundResource(R.color.btn_switch_onoff);
		} else {
			btnInformationNews.setBackgroundResource(R.color.btn_switch_offon);
		}
	}

}
