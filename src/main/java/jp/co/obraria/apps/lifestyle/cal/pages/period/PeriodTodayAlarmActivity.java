/*
 * Shows the period-day alarm as a confirm dialog and then routes the user to the next screen. On
 * every resume it compares now with the stored target date plus 3 days and 20 hours. Before that
 * deadline it shows dialog 1, filling the message from the target date when the stored popup value
 * is 0. After the deadline it clears the popup flag, opens the monthly screen and finishes. The
 * OK, Cancel and back-key handlers choose the next screen from the start-activity value in the
 * shared UserSession singleton, and status-bar notification 3 is cancelled on creation and
 * whenever the alarm dialog is built.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.module.UserSession;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodTodayAlarm;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ChangeStringToCalendar;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

/**
 * 生理日当日アラーム表示画面
 *
 */
public class PeriodTodayAlarmActivity extends BaseActivity{


    /** ダイアログ：生理予定アラームメッセージ表示用*/
    private static final int DIALOG_PERIOD_ALARM = 1;

    /**
     * Body text for the alarm dialog. It is read only when the dialog is created, so it must be
     * set by checkPeriodTodayPopup before showDialog first builds dialog 1.
     */
    private String _strMessage = "";

    /**
     * アクティビティが作成させる最初のメソッド
     */
    public void onCreate(final Bundle savedInstanceState) {

        LogUtils.i("[PeriodTodayAlarmActivity#onCreate]");

        this.setActivityName("PeriodTodayAlarmActivity");

        super.onCreate(savedInstanceState);

        // The alarm layout is added into a container looked up in the content view, which is not
        // set in this class, so super.onCreate must run first for the container to be found.
        LinearLayout layout = (LinearLayout) this.findViewById(R.id.LinearLayout_Activity_View);
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout.addView(layoutInflater.inflate(R.layout.layout_period_alarm, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        this.resetNews(3);

    }


    @Override
    public void onResume() {
        LogUtils.i("[PeriodTodayAlarmActivity#onResume]");
        super.onResume();
        // The check runs on every resume, not only on creation, so coming back to this screen
        // after the deadline moves the user on to the monthly screen.
        this.checkPeriodTodayPopup();
    }

    /**
     * ここでダイアログを生成
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        super.onCreateDialog(id);
        // Only DIALOG_PERIOD_ALARM is built here. For any other id, such as 99, the returned
        // dialog is whatever _dialog holds after the superclass call.
        switch(id) {
            case DIALOG_PERIOD_ALARM:
                this.createDialogPeriodAlarm();
                break;
        }

        // Every dialog returned from here gets the same back/search key listener, whichever id it
        // was built for.
        this._dialog.setOnKeyListener(this.onKeyListenerDialogBackBtnOk);

        return this._dialog;

    }

    /**
     * ポップアップ表示を確認する。
     */
    private void checkPeriodTodayPopup() {
        LogUtils.i("[PeriodTodayAlarmActivity#checkPeriodTodayPopup]");
        PreferencesPeriodTodayAlarm pref = new PreferencesPeriodTodayAlarm(this);

        final Resources resources = this.getResources();

        // 対象日から3日と20時間後を表示期限とする
        Calendar todayCal = CalendarUtils.getToday();
        // The deadline is the target's time plus 20 hours and 3 days. For example, a target at
        // 00:00 on the 10th stays displayable until 20:00 on the 13th, and a strictly earlier
        // current time counts as before the deadline.
        Calendar dispTime = ChangeStringToCalendar.toCalendar(pref.getTargetDate());
        dispTime.add(Calendar.HOUR_OF_DAY, 20);
        dispTime.add(Calendar.DATE, 3);

        // 表示期限前の場合
        if(todayCal.compareTo(dispTime) < 0){
            // The message is filled in only when the stored popup value is 0, but the dialog is
            // shown in either case. With any other value the dialog shows the title followed by
            // whatever _strMessage already held.
            if(pref.getPopUp()==0){

                // Google Analytics送信
                CommonUtils.sendGoogleAnalytics( this.getApplicationContext(), "生理日当日アラーム＃ポップアップ表示時" );


                this._strMessage = pref.getTargetDate();

                this._strMessage += resources.getString(R.string.settingPeriodAlarmTodayMsg);

            }
            // The dialog is not opened once the activity is finishing.
            if (!this.isFinishing()) {
                this.showDialog(DIALOG_PERIOD_ALARM);
            }
        }else{
            // Past the deadline, the popup flag is cleared, the monthly screen is launched and
            // start activity 1 is recorded, and then this screen closes without showing a dialog.
            pref.setPopUpFlg(false);
            UserSession session = UserSession.getInstance();
            startMonthlyActivity();
            session.setStartActivity(1);
            this.finish();
        }
    }

    /**
     * 生理日当日アラームダイアログ設定
     */
    private void createDialogPeriodAlarm() {
        LogUtils.i("[PeriodAlarmActivity#createDialogInitAnounce]");
        this._dialog = new Dialog(this,R.style.Theme_JCLDialog);
        this._dialog.setContentView(R.layout.layout_dialog_common_confirm);

        this._dialog.findViewById(R.id.BtnDialogCommonConfirmOk).setOnClickListener(
                this.viewOnClickListenerOk);

        this._dialog.findViewById(R.id.BtnDialogCommonConfirmCancel).setOnClickListener(
                this.viewOnClickListenerCancel);

        String message = this.getResources().getString(R.string.periodAlertTitle) + "\n\n"
                + this._strMessage;

        TextView tvMessage = (TextView)this._dialog.findViewById(R.id.TextDialogCommonConfirm);
        tvMessage.setText(message);
        PreferencesPeriodTodayAlarm pref = new PreferencesPeriodTodayAlarm(this.getApplicationContext());

        // Building the dialog already clears the popup flag and the notification, so both happen
        // as soon as the popup is first created, whichever button is pressed later.
        pref.setPopUpFlg(false);

        this.resetNews(3);
    }

    /**
     * OKボタンを押したとき
     */
    protected View.OnClickListener viewOnClickListenerOk = new View.OnClickListener() {
        public void onClick(final View v) {
            UserSession session = UserSession.getInstance();
            // When the start-activity value is 6, OK opens PeriodActivity by explicit class name
            // and resets the value to 1. Otherwise OK only removes the current dialog and closes
            // this screen.
            if (session.getStartActivity() == 6) {
                CommonUtils.sendGoogleAnalytics(PeriodTodayAlarmActivity.this.getApplicationContext(), "生理日当日アラーム＃ポップアップOK押下時");

                Intent intent = new Intent();
                intent.setClassName("jp.co.obraria.apps.lifestyle.cal",
                        "jp.co.obraria.apps.lifestyle.cal.pages.period.PeriodActivity");
                startActivity(intent);
                session.setStartActivity(1);
                PeriodTodayAlarmActivity.this.finish();
            } else{
                PeriodTodayAlarmActivity.this.removeDialog(PeriodTodayAlarmActivity.this.__nowid);
                PeriodTodayAlarmActivity.this.finish();
            }
            //ポップアップ表示OFF
            PreferencesPeriodTodayAlarm pref = new PreferencesPeriodTodayAlarm(PeriodTodayAlarmActivity.this);
            // This runs after finish() has been called. finish() only schedules the close, so the
            // popup flag is still cleared on both paths.
            pref.setPopUpFlg(false);
        }
    };

    /**
     * ダイアログにてCancelボタンを押したとき
     */
    protected View.OnClickListener viewOnClickListenerCancel = new View.OnClickListener() {
        public void onClick(final View v) {
            UserSession session = UserSession.getInstance();
            // When the start-activity value is 6, Cancel opens the monthly screen and keeps the
            // value at 6. Otherwise Cancel just removes the current dialog and closes this screen.
            if (session.getStartActivity()==6) {
                CommonUtils.sendGoogleAnalytics( PeriodTodayAlarmActivity.this.getApplicationContext(), "生理日当日アラーム＃ポップアップキャンセル押下時" );
                PeriodTodayAlarmActivity.this.removeDialog(PeriodTodayAlarmActivity.this.__nowid);
                startMonthlyActivity();
                session.setStartActivity(6);
                PeriodTodayAlarmActivity.this.finish();
            } else {
                PeriodTodayAlarmActivity.this.removeDialog(PeriodTodayAlarmActivity.this.__nowid);
                PeriodTodayAlarmActivity.this.finish();
            }
        }
    };

    /**
     * ダイアログでバックボタンを押したときの処理
     */
    protected DialogInterface.OnKeyListener onKeyListenerDialogBackBtnOk = new DialogInterface.OnKeyListener() {
        public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
            // Only key-down events of back or search are handled, so a single press acts once.
            // With start activity 3, the key toggles between the alarm dialog (id 1) and dialog
            // 99; with any other value it removes the current dialog and finishes.
            if((KeyEvent.KEYCODE_BACK == keyCode)||(KeyEvent.KEYCODE_SEARCH == keyCode)){
                if (event.getAction() == KeyEvent.ACTION_DOWN){
                    if(UserSession.getInstance().getStartActivity() == 3){
                        if(PeriodTodayAlarmActivity.this.__nowid == 1){
                            if (!PeriodTodayAlarmActivity.this.isFinishing()) {
                                PeriodTodayAlarmActivity.this.showDialog(99);
                            }
                        } else if(PeriodTodayAlarmActivity.this.__nowid == 99){
                            if (!PeriodTodayAlarmActivity.this.isFinishing()) {
                                PeriodTodayAlarmActivity.this.showDialog(1);
                            }
                        }
                    }else{
                        PeriodTodayAlarmActivity.this.removeDialog(PeriodTodayAlarmActivity.this.__nowid);
                        PeriodTodayAlarmActivity.this.finish();

                    }

                }
            }
            // Returning false leaves the key event unconsumed, so the dialog's default key
            // handling still runs after this listener.
            return false;
        }
    };

    /**
     * アプリ終了直前のダイアログ
     */
    @Override
    protected void createDialogFinishJCL() {
        LogUtils.i("[BaseActivity#createDialogFinishJCL]");
        // This is the app-end confirmation built for id 99. OK removes dialog 99, sets the
        // start-activity value to 0 and finishes; Cancel shows the alarm dialog (id 1) again.
        this._dialog = new Dialog(this,R.style.Theme_JCLDialog);
        this._dialog.setContentView(R.layout.layout_dialog_app_end);

        TextView textView = (TextView)this._dialog.findViewById(R.id.TextDialogAppEnd);
        String message = this.getResources().getString(R.string.endDialogMessage);
        textView.setText(message);

        this._dialog.findViewById(R.id.BtnDialogAppEndOk).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                PeriodTodayAlarmActivity.this.removeDialog(99);
                UserSession.getInstance().setStartActivity(0);
                PeriodTodayAlarmActivity.this.finish();
            }
        });

        this._dialog.findViewById(R.id.BtnDialogAppEndCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                if (!PeriodTodayAlarmActivity.this.isFinishing()) {
                    PeriodTodayAlarmActivity.this.showDialog(1);
                }
            }
        });
    }

    /**
     * 通知受信時のアイコンをリセットする。
     * @param notificationId 通知番号
     */
    private void resetNews(final int notificationId) {
        LogUtils.i("[PeriodAlarmActivity#resetNews]");
        // 通知メッセージをステータスバーから削除
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
        // Cancels the notification posted under the given id; with the value 3 used here, this is
        // the period-day notification whose icon this screen resets.
        mNotificationManager.cancel(notificationId);
    }

}
