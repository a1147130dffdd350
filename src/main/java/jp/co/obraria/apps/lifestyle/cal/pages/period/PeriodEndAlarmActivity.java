/*
 * Shows a confirmation popup for the day after a stored period end date, with OK and Cancel
 * buttons leading to different screens. onCreate inflates the alarm layout into the base container
 * and cancels notification 4. onResume runs checkPeriodEndPopup, which compares today with a
 * deadline four and a half days after the stored date and either opens DIALOG_PERIOD_ALARM or
 * clears the popup flag and moves to the monthly calendar. The dialog body comes from _strMessage,
 * so it must be filled before showDialog builds the dialog. With UserSession start marker 7, OK
 * opens PeriodActivity and Cancel opens the monthly calendar; with any other marker both just
 * close the screen.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.period;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodEndAlarm;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ChangeStringToCalendar;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

// 生理終了日翌日ポップアップ
public class PeriodEndAlarmActivity extends BaseActivity {

    /**
     * Dialog id for the confirmation popup; id 99 is the exit dialog built by
     * createDialogFinishJCL.
     */
    private static final int DIALOG_PERIOD_ALARM = 1;

    protected View.OnClickListener viewOnClickListenerOk = new View.OnClickListener() {  // Okボタン押下時
        @Override
        public void onClick(View v) {
            LogUtils.i("[PeriodEndAlarmActivity#viewOnClickListenerOk]");
            // シングルトンのインスタンス取得
            UserSession userSession = UserSession.getInstance();
            // With start marker 7, OK opens PeriodActivity and resets the marker to 1; with any
            // other marker it only removes the dialog and closes.
            if (userSession.getStartActivity() == 7) {
                // 生理終了日翌日アラーム#ポップアップOK押下時
                CommonUtils.sendGoogleAnalytics(getApplicationContext(),"生理終了日翌日アラーム＃ポップアップOK押下時");

                Intent intent = new Intent();
                // The component is named by explicit package and class strings, so it resolves
                // only while both keep exactly these names.
                intent.setClassName("jp.co.obraria.apps.lifestyle.cal", "jp.co.obraria.apps.lifestyle.cal.pages.period.PeriodActivity");
                startActivity(intent);
                userSession.setStartActivity(1);

                // 生理アラーム画面を閉じる
                finish();
            } else {
                // ダイアログを閉じる
                removeDialog(__nowid) ;

                // 生理アラーム画面を閉じる
                finish();
            }
            // finish() does not end this method, so this line runs on both branches and clears the
            // popup flag again.
            new PreferencesPeriodEndAlarm(PeriodEndAlarmActivity.this).setPopUpFlg(false);
        }
    };

    /**
     * Cancel does not clear the popup flag itself; createDialogPeriodAlarm already cleared it when
     * the dialog was built.
     */
    protected View.OnClickListener viewOnClickListenerCancel = new View.OnClickListener() {  // Cancelボタン押下時
        @Override
        public void onClick(View v) {
            LogUtils.i("[PeriodEndAlarmActivity#viewOnClickListenerCancel]");
            // シングルトンのインスタンス取得
            UserSession userSession = UserSession.getInstance();
            if (userSession.getStartActivity() == 7) {
                // 生理終了日翌日アラーム#ポップアップキャンセル押下時
                CommonUtils.sendGoogleAnalytics(getApplicationContext(),"生理終了日翌日アラーム＃ポップアップキャンセル押下時");

                // ダイアログを閉じる
                removeDialog(__nowid) ;

                startMonthlyActivity();
                // Cancel leaves the marker at 7, while OK and the expired path both set it to 1.
                userSession.setStartActivity(7);

                // 生理アラーム画面を閉じる
                finish();
            } else {
                // ダイアログを閉じる
                removeDialog(__nowid) ;

                // 生理アラーム画面を閉じる
                finish();
            }
        }
    };

    /**
     * Only the key-down of Back or Search is handled. With marker 3, Back swaps between this
     * dialog and exit dialog 99; with any other marker, including 7, Back closes the screen.
     */
    protected DialogInterface.OnKeyListener onKeyListenerDialogBackBtnOk = new DialogInterface.OnKeyListener() {  // ダイアログでの戻るボタン押下
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            LogUtils.i("[PeriodEndAlarmActivity#onKeyListenerDialogBackBtnOk]");

            if((KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode) && event.getAction() == KeyEvent.ACTION_DOWN ) {
                UserSession userSession = UserSession.getInstance();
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
                    removeDialog(__nowid) ;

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
     * Dialog body text; it is written only for popup type 0, so other types show the title with
     * whatever was last stored here, initially empty.
     */
    private String _strMessage = "";

     /** 初回起動時に呼び出し */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	LogUtils.i("[PeriodEndAlarmActivity#onCreate]");

    	// 自分のアクティビティ名をセット（スーパークラスのonCreateより前）
    	setActivityName("PeriodEndAlarmActivity");

        // 基本的な設定などの組み込み
        super.onCreate(savedInstanceState);


    	LinearLayout linearLayoutActivityView = (LinearLayout)findViewById(R.id.LinearLayout_Activity_View);          //アクティビティレイアウト

    	String sview = Context.LAYOUT_INFLATER_SERVICE;
    	LayoutInflater inflater = (LayoutInflater)this.getSystemService(sview);

        // Reuses the period alarm layout, inflated without a parent and attached with fill-parent
        // parameters.
        View linearLayoutPeriodEndAlarm = inflater.inflate(R.layout.layout_period_alarm, null);

        LinearLayout.LayoutParams linearLayoutActivityView_Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        linearLayoutActivityView.addView(linearLayoutPeriodEndAlarm, linearLayoutActivityView_Params);

        // 通知情報をクリアしておく
        resetNews(4);
    }

    /** onCreate後に呼び出し */
    @Override
    public void onResume() {
    	LogUtils.i("[PeriodEndAlarmActivity#onResume]");

        super.onResume();

        // Runs on every resume, so returning to this screen after the deadline moves straight on
        // to the monthly calendar.
        checkPeriodEndPopup();
    }

	@Override
    protected Dialog onCreateDialog(int id) {
        LogUtils.i("[PeriodEndAlarmActivity#onResume]");

        // For ids other than DIALOG_PERIOD_ALARM nothing here rebuilds _dialog, so whatever it
        // holds after the base call is returned with the key listener attached.
        super.onCreateDialog(id) ;
        switch(id) {
            case DIALOG_PERIOD_ALARM:
                createDialogPeriodAlarm() ;
                break ;
        }
        _dialog.setOnKeyListener(onKeyListenerDialogBackBtnOk);
        return _dialog ;
    }

    /**
     * Uses the stored end date to decide whether the popup is still due, then either shows it or
     * leaves for the monthly calendar.
     */
    private void checkPeriodEndPopup() {
        LogUtils.i("[PeriodAlarmEndActivity#checkPeriodEndPopup]");

        PreferencesPeriodEndAlarm preferences = new PreferencesPeriodEndAlarm(this);
        // リソースを保持
        Resources res = getResources();


        // 現在日時を保持
        Calendar today = CalendarUtils.getToday();

        // 保持された日付を取得
        Calendar target = ChangeStringToCalendar.toCalendar(preferences.getTargetDate());

        // 基準日に＋１２時間を追加
        target.add(Calendar.HOUR_OF_DAY, 12);

        // 基準日に３日プラス
        target.add(Calendar.DATE, 3);

        // さらに１日プラス
        target.add(Calendar.DATE, +1);

        // 表示期限内の場合
        if (today.compareTo(target) < 0) {

            // The deadline is the stored date plus 12 hours, 3 days and 1 day: a date that parses
            // to 00:00 on day D gives 12:00 on D+4, and the popup shows while today compares
            // earlier than that.
            if (preferences.getPopUp() == 0) {
                CommonUtils.sendGoogleAnalytics(getApplicationContext(),"生理終了日翌日アラーム＃ポップアップ表示時");

                _strMessage = preferences.getTargetDate();

                _strMessage += res.getString(R.string.settingPeriodAlarmNextPeriodEndDayMsg);
            }
            // The dialog opens for any popup type inside the deadline; only the analytics event
            // and the message depend on type 0.
            if(!isFinishing()) {
                showDialog(DIALOG_PERIOD_ALARM);
            }
        } else {

            // ★　現在日時が表示期限を過ぎている場合、アラート表示処理終了としてフラグをOFFにする
            preferences.setPopUpFlg(false);

            // 月間カレンダーへ遷移
            UserSession userSession = UserSession.getInstance();
            // The deadline has passed: nothing is shown, the monthly calendar opens with marker 1,
            // and this screen closes.
            startMonthlyActivity();
            userSession.setStartActivity(1);

            finish();
        }
    }

    /**
     * Builds the two-button confirmation dialog from _strMessage, wiring OK and Cancel to the
     * listeners above.
     */
    private void createDialogPeriodAlarm() {
        LogUtils.i("[PeriodEndAlarmActivity#createDialogPeriodAlarm]");

        _dialog = new Dialog(this, R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_common_confirm);

        View v;

        v = _dialog.findViewById(R.id.BtnDialogCommonConfirmOk);
        v.setOnClickListener(viewOnClickListenerOk);

        v = _dialog.findViewById(R.id.BtnDialogCommonConfirmCancel);
        v.setOnClickListener(viewOnClickListenerCancel);

        // The final text is the title, a blank line, then the message.
        String strMessage = getResources().getString(R.string.periodAlertTitle) + "\n\n" + _strMessage;
        TextView textDialogCommonConfirm = (TextView) _dialog.findViewById(R.id.TextDialogCommonConfirm);
        textDialogCommonConfirm.setText(strMessage);

        // ポップアップ表示フラグをOFFにする
        PreferencesPeriodEndAlarm preferences = new PreferencesPeriodEndAlarm(getApplicationContext());
        // The flag is cleared as soon as the dialog is built, so the popup counts as handled
        // whichever button is pressed, or if none is.
        preferences.setPopUpFlg(false);

        // 通知情報をクリアしておく
        resetNews(4);
    }

    /** エンドダイアログ作成 */
    @Override
    protected void createDialogFinishJCL() {
        // Exit dialog 99: OK clears the session start marker to 0 and closes this screen, and
        // Cancel reopens the confirmation dialog.
        LogUtils.i("[PeriodEndAlarmActivity#createDialogFinishJCL]");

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
                if(!isFinishing()) {
                    showDialog(DIALOG_PERIOD_ALARM);
                }
            }
        });
    }

    private void resetNews(int id) {
        LogUtils.i("[PeriodEndAlarmActivity#resetNews]");
        NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Cancelling an id with no posted notification has no effect, so the second call from
        // createDialogPeriodAlarm changes nothing once the notification is gone.
        nm.cancel(id);
    }

}
