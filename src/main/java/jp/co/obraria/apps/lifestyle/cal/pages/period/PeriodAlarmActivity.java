/*
 * Shows a reminder popup for an upcoming period or ovulation date, using the target date and popup
 * type stored in PreferencesPeriodAlarm. onCreate inflates the alarm layout into the base
 * activity's container and cancels notification 1. onResume then runs checkPeriodPopup, which
 * either fills _strMessage and opens dialog DIALOG_PERIOD_ALARM or, once the display deadline has
 * passed, clears the popup flag and moves to the monthly calendar. _strMessage must be set before
 * showDialog, because createDialogPeriodAlarm reads it when the dialog is built. The shared
 * UserSession start marker decides whether OK goes on to the monthly calendar or just closes the
 * screen, and whether Back toggles between the alarm and exit dialog 99.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.period;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.module.UserSession;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodAlarm;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ChangeStringToCalendar;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

// 生理ポップアップ
// 排卵日ポップアップ
public class PeriodAlarmActivity extends BaseActivity {

    /**
     * Dialog id for the alarm popup; id 99 is the exit dialog whose OK button
     * createDialogFinishJCL wires to removeDialog(99).
     */
    private static final int DIALOG_PERIOD_ALARM = 1;

    /**
     * The popup type read from preferences only picks the analytics label here; both branches
     * close the screen and the popup flag is cleared afterwards.
     */
    protected View.OnClickListener viewOnClickListenerOk = new View.OnClickListener() {  // Okボタン押下時
            @Override
            public void onClick(View v) {
                UserSession userSession = UserSession.getInstance();
                PreferencesPeriodAlarm preferences = new PreferencesPeriodAlarm(PeriodAlarmActivity.this);
                // With start marker 3, OK continues to the monthly calendar and resets the marker
                // to 1; with any other marker it only closes this screen.
                if (userSession.getStartActivity() == 3) {
                     // 生理日3日前アラーム#ポップアップOK押下時
                    if (preferences.getPopUp() == 0) {
                        CommonUtils.sendGoogleAnalytics(getApplicationContext(),"生理日３日前アラーム＃ポップアップOK押下時");
                    }
                    // 排卵日3日前アラーム#ポップアップOK押下時
                    if (preferences.getPopUp() == 1) {
                        CommonUtils.sendGoogleAnalytics(getApplicationContext(),"排卵日３日前アラーム＃ポップアップOK押下時");
                    }
                    // removeDialog discards the managed dialog, so the next showDialog calls
                    // onCreateDialog again and rebuilds the text from _strMessage.
                    removeDialog(__nowid) ;
                    startMonthlyActivity();
                    userSession.setStartActivity(1);

                    finish();
                }
                else {
                    // ダイアログを閉じる
                    removeDialog(__nowid) ;
                    // 生理アラーム画面を閉じる
                    finish();
                }
                // finish() does not end this method, so this line still runs on both branches.
                preferences.setPopUpFlg(false);
            }
        };

    /**
     * Only the key-down of Back or Search is handled, so the matching key-up cannot trigger a
     * second toggle.
     */
    protected DialogInterface.OnKeyListener onKeyListenerDialogBackBtnOk = new DialogInterface.OnKeyListener() {  // ダイアログでの戻るボタン押下
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            if((KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode) && event.getAction() == KeyEvent.ACTION_DOWN ) {
                UserSession userSession = UserSession.getInstance();
                // With marker 3, Back swaps dialogs instead of leaving: from the alarm it opens
                // exit dialog 99, and from dialog 99 it reopens the alarm, as chosen by __nowid.
                if (userSession.getStartActivity() == 3) {
                    if(__nowid == DIALOG_PERIOD_ALARM) {
                        // The isFinishing guard keeps a dialog from being opened on an activity
                        // that is already closing.
                        if(!isFinishing()) {
                            showDialog(99);
                        }
                    }
                    else if(__nowid == 99) {
                        if(!isFinishing()) {
                            showDialog(DIALOG_PERIOD_ALARM);
                        }
                    }
                } else {
                    // ダイアログを閉じる
                    removeDialog(__nowid);
                    // 生理アラーム画面を閉じる
                    finish();
                }
            }
            // Returning false leaves the key event unconsumed, so the dialog's own key handling
            // still runs.
            return false;
        }
    };

    /**
     * Dialog body text, written by checkPeriodPopup and read by createDialogPeriodAlarm; it keeps
     * its last value if the popup type is neither 0 nor 1.
     */
    private String _strMessage = "";

    /** 初回起動時に呼び出し */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	LogUtils.i("[PeriodAlarmActivity#onCreate]");

    	// 自分のアクティビティ名をセット（スーパークラスのonCreateより前）
    	setActivityName("PeriodAlarmActivity");

        // 基本的な設定などの組み込み
        super.onCreate(savedInstanceState);

        LinearLayout linearLayoutActivityView = (LinearLayout)findViewById(R.id.LinearLayout_Activity_View);          //アクティビティレイアウト

    	String sview = Context.LAYOUT_INFLATER_SERVICE;
    	LayoutInflater inflater = (LayoutInflater)this.getSystemService(sview);

        // Inflated without a parent and then attached with fill-parent parameters, so it fills the
        // base layout's container.
        View linearLayoutPeriodAlarm = inflater.inflate(R.layout.layout_period_alarm, null);

        LinearLayout.LayoutParams linearLayoutActivityView_Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        linearLayoutActivityView.addView(linearLayoutPeriodAlarm, linearLayoutActivityView_Params);

        // 通知情報をクリアしておく
    	resetNews(1);
    }

    @Override
    public void onResume() {
    	LogUtils.i("[PeriodAlarmActivity#onResume]");

        super.onResume();

        // Runs on every resume, not only after create, so returning to this screen after the
        // deadline moves on to the monthly calendar.
        checkPeriodPopup();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        LogUtils.i("[PeriodAlarmActivity#onCreateDialog]");
        // For ids other than DIALOG_PERIOD_ALARM nothing here rebuilds _dialog, so whatever it
        // holds after the base call is returned.
        super.onCreateDialog(id) ;
        switch(id) {
            case DIALOG_PERIOD_ALARM:
            createDialogPeriodAlarm() ;
            break ;
        }
        // Every dialog this activity returns gets the Back/Search listener, so the toggle also
        // works while dialog 99 is open.
        _dialog.setOnKeyListener(onKeyListenerDialogBackBtnOk);
        return _dialog ;
    }

	/**
	 * Uses the stored target date and popup type to decide whether the popup is still due, then
	 * either shows it or leaves for the monthly calendar.
	 */
	private void checkPeriodPopup() {
		LogUtils.i("[PeriodAlarmActivity#checkPeriodPopup]");

        PreferencesPeriodAlarm preferences = new PreferencesPeriodAlarm(this);
        // リソースを保持
        Resources res = getResources();


        // 現在日時を保持
    	Calendar today = CalendarUtils.getToday();

        // 保持された日付を取得
        Calendar target = ChangeStringToCalendar.toCalendar(preferences.getTargetDate());
        // 表示指定した時間を指定
        target.set(Calendar.HOUR_OF_DAY, 11);


        // 生理アラート３日前
        if (preferences.getPopUp() == 0) {

        	// A target stored for day D becomes 11:00 on D, so the period popup shows while today
        	// compares earlier than 11:00 on D and expires at that moment.
        	if (today.compareTo(target) < 0) {
        		// ★　現在日時がターゲット日時より前の場合、受け取ったターゲット日付表示

                _strMessage = "\n" + preferences.getTargetDate();

        		_strMessage += res.getString(R.string.settingPeriodAlarmTodayMsg);

        		if(!isFinishing()) {
                    showDialog(DIALOG_PERIOD_ALARM);
                }

                // 生理日3日前アラーム#ポップアップ表示時
                CommonUtils.sendGoogleAnalytics(getApplicationContext(),"生理日３日前アラーム＃ポップアップ表示時");
        	} else {
        	    // ★　現在日時がターゲット日時を過ぎている場合、アラート表示処理終了としてフラグをOFFにする
        	    preferences.setPopUpFlg(false);

                // 月間カレンダーへ遷移
                UserSession userSession = UserSession.getInstance();
                // The deadline has passed: nothing is shown, the monthly calendar opens with
                // marker 1, and this screen closes.
                startMonthlyActivity();
                userSession.setStartActivity(1);

                finish();
        	}
        }
        // 排卵日アラート3日
        else if (preferences.getPopUp() == 1) {

    	    // ★　１日プラスを忘れずに
    	    target.add(Calendar.DAY_OF_MONTH, 1);

        	// With the extra day, a target of day D expires at 11:00 on D+1, one day later than
        	// the period popup.
        	if (today.compareTo(target) < 0) {
        		// ★　現在日時がターゲット日時より前の場合、受け取ったターゲット日付表示

                _strMessage = res.getString(R.string.ovulationAlertPopUpMessage);

                // Unlike the period message, the resource sentence comes first and the date
                // follows on its own line.
                _strMessage += "\n" + preferences.getTargetDate();

                if(!isFinishing()) {
                    showDialog(DIALOG_PERIOD_ALARM);
                }

                // 排卵日3日前アラーム#ポップアップ表示時
                CommonUtils.sendGoogleAnalytics(getApplicationContext(),"排卵日３日前アラーム＃ポップアップ表示時");
        	} else {
        		// ★　現在日時がターゲット日時を過ぎている場合、アラート表示処理終了としてフラグをOFFにする
        		preferences.setPopUpFlg(false);

                // 月間カレンダーへ遷移
                UserSession userSession = UserSession.getInstance();
                startMonthlyActivity();
                userSession.setStartActivity(1);

                finish();
        	}
        }
        // 上記条件に一致しない場合は，アラート表示処理終了としてフラグをOFFにする
        else {
        	// Any other popup type only clears the flag; no dialog is shown and the activity is
        	// not finished here.
        	preferences.setPopUpFlg(false);
        }
    }

    /**
     * Builds the one-button alarm dialog from _strMessage, so checkPeriodPopup must fill it before
     * showDialog calls this.
     */
    private void createDialogPeriodAlarm() {
		LogUtils.i("[PeriodAlarmActivity#createDialogInitAnounce]");
        _dialog = new Dialog(this, R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_common);

        View v = _dialog.findViewById(R.id.BtnDialogCommonOk);

        v.setOnClickListener(viewOnClickListenerOk);

        // The final text is the title, a blank line, then the message.
        String strMessage = getResources().getString(R.string.periodAlertTitle) + "\n\n" + _strMessage;
        TextView textDialogCommon = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
        textDialogCommon.setText(strMessage);

        // ポップアップ表示フラグをOFFにする
        PreferencesPeriodAlarm preferences = new PreferencesPeriodAlarm(getApplicationContext());
        // The flag is cleared as soon as the dialog is built, so the popup counts as handled even
        // if OK is never pressed.
        preferences.setPopUpFlg(false);

        // 通知情報をクリアしておく
    	resetNews(1);
    }

    /**
     * Exit dialog 99: OK clears the session start marker to 0 and closes this screen, and Cancel
     * returns to the alarm dialog.
     */
    @Override
    protected void createDialogFinishJCL() {
        LogUtils.i("[BaseActivity#createDialogFinishJCL]");
        _dialog = new Dialog(this, R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_app_end);

        TextView textDialogEnd = (TextView) _dialog.findViewById(R.id.TextDialogAppEnd);
        textDialogEnd.setText(getResources().getString(R.string.endDialogMessage));

        View  v = _dialog.findViewById(R.id.BtnDialogAppEndOk);
        v.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                    removeDialog(99);
                        // シングルトンのインスタンス取得
                    UserSession userSession = UserSession.getInstance();
                    // アプリを起動したときの情報をクリア
                    userSession.setStartActivity(0);

                    finish();
           }
        });

        v = _dialog.findViewById(R.id.BtnDialogAppEndCancel);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reopens the alarm popup, giving the same result as pressing Back on
                // dialog 99 with marker 3.
                if(!isFinishing()) {
                    showDialog(DIALOG_PERIOD_ALARM);
                }
            }
         });

    }

    private void resetNews(int id) {
        LogUtils.i("[PeriodAlarmActivity#resetNews]");
        NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Cancelling an id with no posted notification has no effect, so the repeated call in
        // createDialogPeriodAlarm changes nothing once the notification is gone.
        nm.cancel(id);
    }

}
