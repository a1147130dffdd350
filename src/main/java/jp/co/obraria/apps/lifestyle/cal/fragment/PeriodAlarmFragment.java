package jp.co.obraria.apps.lifestyle.cal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodEndAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodTodayAlarm;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ToastUtils;

/**
 * 全ての端末
 * 生理アラーム設定画面のFragmentクラス
 */
public class PeriodAlarmFragment extends BaseFragment {
	private View rootView;
	private ImageButton btnPeriodToday;
	private ImageButton btnPeriodThree;
	private ImageButton btnOvulationToday;
	private ImageButton btnPeriodEnd;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView != null) {
			return rootView;
		}

		return inflater.inflate(R.layout.layout_period_alarm, container, false);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		this.rootView = view;

		findAllViews();
		setOnClickListener();
		updateViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		CommonUtils.sendGoogleAnalytics(getContext(), "設定画面");
	}

	public void findAllViews () {
		btnPeriodToday = (ImageButton)rootView.findViewById(R.id.period_alarm_today_button);
		btnPeriodThree = (ImageButton)rootView.findViewById(R.id.period_alarm_three_button);
		btnOvulationToday = (ImageButton)rootView.findViewById(R.id.ovulation_alarm_three_button);
		btnPeriodEnd = (ImageButton)rootView.findViewById(R.id.period_alarm_end_button);
	}

	public void setOnClickListener() {

		btnPeriodToday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PreferencesPeriodTodayAlarm preferencesPeriodTodayAlarm = new PreferencesPeriodTodayAlarm(getContext());

				// Today alarm: 2 means on and 3 means off; each tap toggles the stored value and
				// sets or cancels the alarm to match.
				if(preferencesPeriodTodayAlarm.getPeriodAlarm() == 2){
					preferencesPeriodTodayAlarm.setPeriodAlarm(3);
					CalendarUtils.resetPeriodTodayAlarm(getContext());
				} else {
					preferencesPeriodTodayAlarm.setPeriodAlarm(2);
					CalendarUtils.setPeriodTodayAlarm(getContext());
				}

				ToastUtils toastUtils = new ToastUtils(getActivity());
				toastUtils.setToastMessegge("設定を変更しました");
				toastUtils.show(Toast.LENGTH_SHORT);
				updateViews();

			}
		});

		btnPeriodThree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PreferencesPeriodAlarm preferencesPeriodAlarm = new PreferencesPeriodAlarm(getContext());

				// The shared alarm is cancelled first, then set again while either three-day alarm
				// stays on.
				CalendarUtils.resetAlarm(getContext());

				// For the three-day flags, 0 is shown as on and 1 as off, as updateViews reads
				// them.
				if(preferencesPeriodAlarm.getPeriodThreedayAlarm() == 0){
					preferencesPeriodAlarm.setPeriodThreedayAlarm(1);

					// The shared period alarm becomes 1 only when both three-day alarms are off.
					if(preferencesPeriodAlarm.getOvulationThreedayAlarm() == 1){
						preferencesPeriodAlarm.setPeriodAlarm(1);
					} else {
						CalendarUtils.setPeriodAlarm(getContext());
					}
				} else {
					preferencesPeriodAlarm.setPeriodThreedayAlarm(0);
					// Turning either three-day alarm on sets the shared flag back to 0 before
					// scheduling alarms again.
					preferencesPeriodAlarm.setPeriodAlarm(0);
					CalendarUtils.setPeriodAlarm(getContext());
				}

				ToastUtils toastUtils = new ToastUtils(getActivity());
				toastUtils.setToastMessegge("設定を変更しました");
				toastUtils.show(Toast.LENGTH_SHORT);
				updateViews();
			}
		});

		btnOvulationToday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PreferencesPeriodAlarm preferencesPeriodAlarm = new PreferencesPeriodAlarm(getContext());

				CalendarUtils.resetAlarm(getContext());

				// Mirrors the period three-day button with the roles of the two flags swapped.
				if(preferencesPeriodAlarm.getOvulationThreedayAlarm() == 0){
					preferencesPeriodAlarm.setOvulationThreedayAlarm(1);

					if(preferencesPeriodAlarm.getPeriodThreedayAlarm() == 1){
						preferencesPeriodAlarm.setPeriodAlarm(1);
						CalendarUtils.resetAlarm(getContext());
					} else {
						CalendarUtils.setPeriodAlarm(getContext());
					}
				} else {
					preferencesPeriodAlarm.setOvulationThreedayAlarm(0);
					preferencesPeriodAlarm.setPeriodAlarm(0);
					CalendarUtils.setPeriodAlarm(getContext());
				}

				ToastUtils toastUtils = new ToastUtils(getActivity());
				toastUtils.setToastMessegge("設定を変更しました");
				toastUtils.show(Toast.LENGTH_SHORT);
				updateViews();

			}
		});

		btnPeriodEnd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PreferencesPeriodEndAlarm preferencesPeriodEndAlarm = new PreferencesPeriodEndAlarm(getContext());

				// End alarm: 4 means on and 5 means off.
				if(preferencesPeriodEndAlarm.getPeriodAlarm() == 4){
					preferencesPeriodEndAlarm.setPeriodAlarm(5);
					CalendarUtils.resetPeriodEndAlarm(getContext());
				} else {
					preferencesPeriodEndAlarm.setPeriodAlarm(4);
					CalendarUtils.setPeriodEndAlarm(getContext());
				}

				ToastUtils toastUtils = new ToastUtils(getActivity());
				toastUtils.setToastMessegge("設定を変更しました");
				toastUtils.show(Toast.LENGTH_SHORT);
				updateViews();
			}
		});

	}

	/**
	 * Repaints all four switches from stored preferences; onoff marks the on state of each.
	 */
	public void updateViews () {
		PreferencesPeriodTodayAlarm preferencesPeriodTodayAlarm = new PreferencesPeriodTodayAlarm(getContext());
		PreferencesPeriodAlarm preferencesPeriodAlarm = new PreferencesPeriodAlarm(getContext());
		PreferencesPeriodEndAlarm preferencesPeriodEndAlarm = new PreferencesPeriodEndAlarm(getContext());

		if(preferencesPeriodTodayAlarm.getPeriodAlarm() == 2){
			btnPeriodToday.setBackgroundResource(R.color.btn_switch_onoff);
		} else{
			btnPeriodToday.setBackgroundResource(R.color.btn_switch_offon);
		}

		if(preferencesPeriodAlarm.getPeriodThreedayAlarm() == 0) {
			btnPeriodThree.setBackgroundResource(R.color.btn_switch_onoff);
		} else{
			btnPeriodThree.setBackgroundResource(R.color.btn_switch_offon);
		}

		if(preferencesPeriodAlarm.getOvulationThreedayAlarm() == 0) {
			btnOvulationToday.setBackgroundResource(R.color.btn_switch_onoff);
		} else{
			btnOvulationToday.setBackgroundResource(R.color.btn_switch_offon);
		}

		if(preferencesPeriodEndAlarm.getPeriodAlarm() == 4){
			btnPeriodEnd.setBackgroundResource(R.color.btn_switch_onoff);
		} else{
			btnPeriodEnd.setBackgroundResource(R.color.btn_switch_offon);
		}

	}

}
