/*
 * Reads body temperatures from a thermometer through ThermometerManager and saves them, and for
 * registered users uploads them. The manager is started in onResume with the saved thermometer ID
 * and stopped in onPause, and it reports back through callbackSuccess or callbackFailure. Those
 * callbacks are posted to the main handler, where the device ID decides whether to offer a switch,
 * register the device, or show the readings. Confirming the readings writes each one into the
 * calendar and starts the AsyncHttpPostUserData upload, whose postExecute keeps re-sending after
 * 500 ms until a mode-2 answer ends the chain. Every dialog shares the single `dialog` field, and
 * each show method first dismisses whatever is open.
 */
package jp.co.obraria.apps.lifestyle.cal.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import jp.co.obraria.apps.lifestyle.cal.App;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.HealthDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Schedule;
import jp.co.obraria.apps.lifestyle.cal.entity.Temperature;
import jp.co.obraria.apps.lifestyle.cal.entity.Thermometer;
import jp.co.obraria.apps.lifestyle.cal.listener.ThermometerListener;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.module.HealthManager;
import jp.co.obraria.apps.lifestyle.cal.module.ThermometerManager;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceProfileDao;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHealth;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesThermometer;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostUserData;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ToastUtils;

import org.json.JSONObject;

/**
 * 体温計からデータを取得するためのFragment
 */
public class InputThermometerDataFragment extends BaseFragment implements AsyncHttpPostUserData.AsyncTaskCallback,ThermometerListener {
    /**
     * Created in onViewCreated, so its Runnables run on the thread that created it; the
     * thermometer callbacks use it to build dialogs there.
     */
    private Handler handler;

    /**
     * Holds the first inflated view, so onCreateView returns the same hierarchy if the fragment's
     * view is asked for again.
     */
    private View rootView;

    /**
     * A new manager is made on every onResume and stopped in onPause, so scanning only happens
     * while the screen is in front.
     */
    private ThermometerManager thermometerManager;

    /**
     * 体温計データ(出力結果）
     */
    private Thermometer mThermometer;

    /**
     * データの保存先 : 体温を記録するためDBへ保存
     */
    private HealthDao healthDao;

    /**
     * 共通設定
     */
    private PreferencesHealth mPreferencesHealth = null;

    /**
     * 体温用設定
     */
    private PreferencesThermometer mPreferencesThermometer;

    /**
     * ダイアログ
     */
    private Dialog dialog = null;

    /**
     * Its isRegistedUser() decides whether an upload happens at all, and which dialogs send the
     * user back afterwards.
     */
    private PreferencesFlags mPreferenceFlags = null;

    /**
     * Receives the server's process_date after a successful upload.
     */
    private PreferenceProfileDao mPreferenceProfileDao = null;

    /**
     * ユーザデータ送信でエラーが発生したか
     */
    private boolean sendError = false;
    /**
     * The dates returned by GirlsCalendar.findSendDates for a mode-1 upload, kept so postExecute
     * clears the sent flags on exactly those dates.
     */
    private long[] sendDate;
    /**
     * The mode of the request now in flight: 1 attaches sendDate, 2 does not. Only an answer to
     * mode 2 is treated as final in postExecute.
     */
    private int sendMode;

    /**
     * The pending retry, kept in a field so the Runnable can remove its own queued callbacks after
     * it runs.
     */
    private Runnable _sendUserData;

    /**
     * Separate from `handler`, and used only for the delayed upload retries.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the saved view instead of inflating a new layout.
        if (rootView != null) {
            return rootView;
        }

        return inflater.inflate(R.layout.layout_input_thermometer_data, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = view;
        }

        // All preferences and the DAO are created here, before onResume reads
        // mPreferencesThermometer to start the manager.
        handler = new Handler();
        mPreferenceProfileDao = new PreferenceProfileDao(getContext());
        mPreferencesHealth = new PreferencesHealth(getContext());
        mPreferenceFlags = new PreferencesFlags(getContext());
        mPreferencesThermometer = new PreferencesThermometer(getContext());
        healthDao = DaoHelper.getHealthDao(getContext());
        // Needs rootView, so it must come after the assignment above.
        setViewClickListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        CommonUtils.sendGoogleAnalytics(getContext(), "体温計データ転送");

        thermometerManager = new ThermometerManager(this);
        // Starts with the stored thermometer ID. callbackSuccess treats an ID of 0 as no
        // registered device.
        thermometerManager.start(mPreferencesThermometer.getThermometerID(), true);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the manager created in onResume; the next onResume builds a fresh one.
        thermometerManager.stop();
        super.onDestroyView();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    public void setViewClickListener() {
        ImageButton b = (ImageButton) rootView.findViewById(R.id.input_thermometer_how_to_use);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThermometerHelpFragment fragment = new ThermometerHelpFragment();
                // Opens the help screen through the shared activity.
                App.activity.nextFragment(fragment, 5);
            }
        });

    }

    /**
     * Nothing is needed before an upload starts; the progress dialog is handled in sendUserData.
     */
    @Override
    public void preExecute() {
        // nop
    }

    /**
     * One progress dialog spans the whole retry chain. It is created only when null, so retries
     * reuse it, and postExecute dismisses it once the mode-2 answer arrives.
     */
    public ProgressDialog mProgressDialog;

    /**
     * Does nothing for unregistered users, so no request is made and postExecute is never called.
     */
    private void sendUserData(int mode) {
        if (mPreferenceFlags.isRegistedUser()) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(getContext());
                CharSequence s = getContext().getResources().getText(R.string.progressMsg);
                mProgressDialog.setMessage(s);
                mProgressDialog.show();
            }

            AsyncHttpPostUserData asynchttp = new AsyncHttpPostUserData(getActivity(),
                    this, getContext(), mProgressDialog);

            // Stored before the task runs so postExecute knows which mode the answer belongs to.
            sendMode = mode;

            if (sendMode == 1) {
                // Only mode 1 collects dates; the same array is later passed to
                // updateFlagOffFromdate.
                sendDate = GirlsCalendar.getInstance().findSendDates();
                asynchttp.setSendDate(sendDate);
            }

            asynchttp.setSendMode(sendMode);

            // On HONEYCOMB and later, the thread-pool executor lets this task run alongside other
            // AsyncTasks instead of queuing behind them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asynchttp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                asynchttp.execute();
            }
        }
    }

    /**
     * `success` is captured before the response is parsed, because a "none" answer below switches
     * sendMode to 2. A "none" reply to mode 1 is therefore not final, and the retry then goes out
     * in mode 2. A mode-1 answer with result 0 leaves sendMode at 1, so the retry sends mode 1
     * again with freshly found dates. Only a "none" answer or an error moves the chain to mode 2.
     */
    @Override
    public void postExecute(String response) {
        // モード2での送信結果なら最終結果として扱い、それ以外は再送信する
        boolean success = sendMode == 2;

        // An empty response, a non-zero result or a JSON error sets sendError. That makes the
        // retry switch to mode 2, so a failing chain ends with the next answer.
        if (!CommonUtils.isEmptyStr(response)) {
            try {
                if (!"none".equalsIgnoreCase(response)) {
                    JSONObject json = new JSONObject(response);

                    // The integer result is turned into a string and compared with "0"; any other
                    // value counts as an error.
                    String result = String.valueOf(json.getInt("result"));
                    if (result.equalsIgnoreCase("0")) {// result = 0:正常終了
                        mPreferenceProfileDao.setLastSaveDate
                                (json.getString("process_date"));

                        // 送信済みフラグを送信したデータのものだけ変更
                        if (sendMode == 1) {
                            // Only mode 1 carried sendDate, so only that mode clears the sent
                            // flags.
                            healthDao.updateFlagOffFromdate(sendDate);
                        }
                    } else {
                        sendError = true;
                    }
                } else {
                    // 結果が取れなかったのでモード2でもう一度送信
                    sendMode = 2;
                }
            } catch (Exception e) {
                sendError = true;
            }
        } else {
            sendError = true;
        }

        // End of the chain: the progress dialog is closed and the outcome is shown, but only while
        // the fragment is attached to an activity.
        if (success) {
            if(getActivity() != null && mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // Only while the screen is still attached to its activity.
            if (getActivity() != null) {
                if (sendError) {
                    createDialogSendDataError();
                } else {
                    ToastUtils toast = new ToastUtils(getActivity());
                    toast.setToastMessegge(R.string.user_data_send_success);
                    toast.show(Toast.LENGTH_SHORT);

                    // Goes back only when no other dialog, such as the battery warning, is on
                    // screen, so that dialog is not left behind.
                    if (dialog == null || !dialog.isShowing()) {
                        App.activity.backFragment();
                    }
                }
            }
            // ダイアログのエラーフラグをとりあえずfalseにする。
            sendError = false;
        } else {

            _sendUserData = new Runnable() {
                @Override
                public void run() {
                    // Any error seen in this chain forces the final mode-2 request.
                    if (sendError) {
                        sendMode = 2;
                    }
                    sendUserData(sendMode);
                    // Clears any copy of this Runnable still queued on mHandler.
                    mHandler.removeCallbacks(_sendUserData);
                }
            };
            // Waits 500 ms before the next request of the chain.
            mHandler.postDelayed(_sendUserData, 500);
        }
    }

    /**
     * Builds a title-less dialog with the shared message layout, stores it in `dialog` and returns
     * it unshown. Its OK button closes it and goes back, and callers set the text themselves.
     */
    protected Dialog createDialogCommon() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new Dialog(getContext());
        dialog.setOwnerActivity(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_profile_regist_common);
        dialog.findViewById(R.id.BtnDialogCommonOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                App.activity.backFragment();
            }
        });

        // ダイアログを開いたタイミングで画面を暗くする
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dims the screen behind the dialog to half strength; FLAG_DIM_BEHIND below makes the dim
        // take effect.
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        return dialog;
    }

    /**
     * Shown at the end of an upload chain that saw any error. Its OK button goes back by way of
     * createDialogCommon.
     */
    private void createDialogSendDataError() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = createDialogCommon();
        TextView text = (TextView) dialog.findViewById(R.id.TextDialogCommon);
        text.setText(getResources().getString(R.string.data_send_error));
        // Sizes the window to its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Level1 gets its own message; any other level passed in gets the level-0 message. The caller
     * passes any level other than Level2 and Level3.
     */
    private void showDialogBatteryEmpty(Thermometer.BatteryLevel batteryLevel) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = createDialogCommon();
        if (batteryLevel == Thermometer.BatteryLevel.Level1) {
            TextView text = (TextView) dialog.findViewById(R.id.TextDialogCommon);
            text.setText(getResources().getString(R.string.input_thermometer_dialog_battery_level1));
        } else {
            TextView text = (TextView) dialog.findViewById(R.id.TextDialogCommon);
            text.setText(getResources().getString(R.string.input_thermometer_dialog_battery_level0));
        }

        // Replaces the OK listener from createDialogCommon. Registered users are not sent back
        // here, because postExecute goes back after their upload finishes.
        dialog.findViewById(R.id.BtnDialogCommonOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!mPreferenceFlags.isRegistedUser()) {
                    App.activity.backFragment();
                }
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Lists the received readings. OK saves every one, starts an upload, then checks the battery.
     * Cancel closes the list without saving anything.
     */
    protected void createThermometerResultDialog(final ArrayList<Temperature> temperatures) {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new Dialog(getContext());
        dialog.setOwnerActivity(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_thermometer_result);

        ListView list = (ListView) dialog.findViewById(R.id.thermometer_result_list);
        ThermometerResultAdapter adapter = new ThermometerResultAdapter(getContext(), R.layout.thermometer_result_cell, temperatures);
        list.setAdapter(adapter);

        dialog.findViewById(R.id.thermometer_result_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each reading's calendar picks the schedule day it is saved to. inputTemp drops
                // values that fail validation.
                for (int i = 0; i < temperatures.size(); i++) {
                    GirlsCalendar calendar = GirlsCalendar.getInstance();
                    Schedule schedule = calendar.getSchedule(temperatures.get(i).calendar);
                    inputTemp(schedule, temperatures.get(i).temperature);
                }
                dialog.dismiss();
                // Cleared before the upload and the battery check, so postExecute's "no dialog
                // showing" test sees only a battery dialog opened after this.
                dialog = null;
                sendUserData(1);

                // A low battery shows the warning first. Otherwise unregistered users go back at
                // once, since no upload will answer for them.
                if (mThermometer != null && (mThermometer.batteryLevel != Thermometer.BatteryLevel.Level2 && mThermometer.batteryLevel != Thermometer.BatteryLevel.Level3)) {
                    showDialogBatteryEmpty(mThermometer.batteryLevel);
                } else if (!mPreferenceFlags.isRegistedUser()) {
                    App.activity.backFragment();
                }
            }
        });

        dialog.findViewById(R.id.thermometer_result_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });


        // ダイアログを開いたタイミングで画面を暗くする
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.show();
    }


    /**
     * Shown when a known thermometer sent no readings. Cancel only closes it, leaving the screen
     * and the running manager in place.
     */
    public void createThermometerResultCountZeroDialog() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new Dialog(getContext());
        dialog.setOwnerActivity(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_thermometer_result_zero);

        dialog.findViewById(R.id.thermometer_result_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });

        // ダイアログを開いたタイミングで画面を暗くする
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.show();
    }


    /**
     * Checks the value as a Celsius reading and saves it without the preference check; invalid
     * values are skipped silently. Readings are therefore stored in Celsius, and the adapter
     * converts them only for display.
     */
    public void inputTemp(Schedule schedule, BigDecimal inputTemp) {
        String tempStr = String.valueOf(inputTemp);
        boolean isOK = HealthManager.isOkInputTempTypeC(getContext(), tempStr);
        if (isOK) {
            HealthManager.updateHealthNoPrefCheck(getContext(), schedule, tempStr, 1);
            CommonUtils.sendGoogleAnalytics(getContext(), "体温入力");
        }
    }

    /**
     * Asks whether to switch to a newly seen device. OK saves the new ID and replaces this dialog
     * with the register dialog, so the readings of this transfer are not shown. Cancel leaves the
     * screen.
     */
    protected void showDialogThermometerIDChange(final Thermometer thermometer) {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new Dialog(getContext());
        dialog.setOwnerActivity(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_common_new);

        TextView text = (TextView)dialog.findViewById(R.id.commonDialogMessage);


        text.setText(getString(R.string.input_thermometer_message_thermometer_change));

        dialog.findViewById(R.id.commonDialogOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPreferencesThermometer.setThermometerID(thermometer.thermometerID);
                showDialogThermometerIDRegister();
            }
        });

        dialog.findViewById(R.id.commonDialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                App.activity.backFragment();
            }
        });

        // ダイアログを開いたタイミングで画面を暗くする
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.show();
    }

    /**
     * Tells the user the device is registered; its button only closes the dialog.
     */
    protected void showDialogThermometerIDRegister() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new Dialog(getContext());
        dialog.setOwnerActivity(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_thermometer_register);


        dialog.findViewById(R.id.thermometer_result_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // ダイアログを開いたタイミングで画面を暗くする
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.show();
    }

    /**
     * Shown when the manager reports a failure. OK closes it and keeps waiting, while Cancel
     * leaves the screen.
     */
    protected void showDialogThermometerError() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new Dialog(getContext());
        dialog.setOwnerActivity(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_common_new);

        TextView text = (TextView)dialog.findViewById(R.id.commonDialogMessage);
        text.setText(getString(R.string.input_thermometer_message_thermometer_error));

        dialog.findViewById(R.id.commonDialogOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.commonDialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                App.activity.backFragment();
            }
        });

        // ダイアログを開いたタイミングで画面を暗くする
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.show();
    }

    /**
     * mThermometer is kept for the battery check after the results are confirmed. A saved ID of 0
     * means nothing is registered yet: the new ID is stored and the register dialog shows instead
     * of the readings. Only a matching ID shows the data.
     */
    @Override
    public void callbackSuccess(final Thermometer tm) {
        mThermometer = tm;
        handler.post(new Runnable() {
            @Override
            public void run() {
            long savedThermometerID = mPreferencesThermometer.getThermometerID();
            if (savedThermometerID != 0 && savedThermometerID != tm.thermometerID) {
                // すでに登録されているものと異なる場合
                showDialogThermometerIDChange(tm);
            } else if (savedThermometerID == 0) {
                // 未登録の場合
                mPreferencesThermometer.setThermometerID(tm.thermometerID);
                showDialogThermometerIDRegister();
            } else {
                // A null or empty list gets the zero-results dialog.
                if (tm.temperatures != null && tm.temperatures.size() > 0) {
                    createThermometerResultDialog(tm.temperatures);
                } else {
                    createThermometerResultCountZeroDialog();
                }
            }
            }
        });
    }

    /**
     * The error dialog appears only when no other dialog is showing, so a failure never replaces a
     * result or register dialog. The error code, message and exception are not used.
     */
    @Override
    public void callbackFailure(int errorCode, String message, Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog == null || !dialog.isShowing()) {
                    showDialogThermometerError();
                }
            }
        });
    }

    @Override
    public void cancel() {
        // nop
    }

    /**
     * Each row shows a reading's date and value, converted to the user's chosen unit. Rows reuse
     * convertView when one is given.
     */
    public class ThermometerResultAdapter extends ArrayAdapter<Temperature> {
        public ThermometerResultAdapter(Context context, int textViewResourceId, ArrayList<Temperature> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Temperature thermometerResult = this.getItem(position);

            if (null == convertView) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.thermometer_result_cell, parent, false);
            }

            // Timestamps are shown in the pattern yyyy/MM/dd HH:mm.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            TextView date = (TextView) convertView.findViewById(R.id.thermometer_result_date);
            date.setText(formatter.format(thermometerResult.calendar.getTime()));

            TextView tm = (TextView) convertView.findViewById(R.id.thermometer_result_temp);
            TextView unit = (TextView) convertView.findViewById(R.id.thermometer_result_unit);

            // A temperature type of 1 means Fahrenheit, so the stored Celsius value goes through
            // changeC2F for display only; any other value shows Celsius as stored.
            if (mPreferencesHealth.getTempType() == 1) {
                // 華氏
                tm.setText(HealthManager.changeC2F(thermometerResult.temperature).toString());
                unit.setText("℉");
            } else {
                tm.setText(String.valueOf(thermometerResult.temperature));
                unit.setText("℃");
            }

            return convertView;
        }
    }
}
