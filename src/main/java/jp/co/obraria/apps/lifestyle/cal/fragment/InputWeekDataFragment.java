/*
 * Shows seven rows, for today and the six days before it, each with either the basal body
 * temperature or the weight stored for that day; the "mode" argument picks which. The user edits a
 * row through a number-picker dialog. setViewData fills the rows, and setViewClickListener wires
 * each row to editTemp or editWeight with the matching day offset. Those store the day in
 * mSchedule before building the dialog, whose pickers and handlers read that field. Saving or
 * clearing a value writes it through HealthManager and, for registered users, calls sendUserData;
 * the reply comes back through postExecute, which may schedule more sends until a mode-2 send has
 * completed.
 */
package jp.co.obraria.apps.lifestyle.cal.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.HealthDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Schedule;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.module.HealthManager;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceProfileDao;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHealth;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostUserData;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ToastUtils;

import org.json.JSONObject;

/**
 * Fragment that also serves as the callback of AsyncHttpPostUserData, so each upload started by
 * sendUserData reports back to postExecute on this same instance.
 */
public class InputWeekDataFragment extends BaseFragment implements AsyncHttpPostUserData.AsyncTaskCallback {

    /**
     * Inflated layout kept across view recreation; onCreateView hands it back instead of inflating
     * again, and onViewCreated uses its null state to run one-time setup only once.
     */
    private View rootView;
    /**
     * Value cells of the seven rows, index 0 being today; rebuilt on every setViewData call.
     */
    private TextView[] dataTextView;
    /**
     * Read from the fragment arguments; "temp" selects temperature and any other value, including
     * null, selects weight.
     */
    private String mode;

    /**
     * Pickers of the dialog currently open; each createXDialog call reassigns all three, and the
     * OK handler reads them back.
     */
    private NumberPicker mIntegersNP;
    private NumberPicker mDecimalsNP1;
    private NumberPicker mDecimalsNP2;
    /**
     * Positions of the digit after the decimal point that each decimal picker shows: 1 is the
     * first digit, 2 the second.
     */
    private final int DECIMALS_POSITON_1 = 1;
    private final int DECIMALS_POSITON_2 = 2;
    /**
     * Day being edited, set by editTemp, editWeight or setSchedule and read by the dialog
     * builders, the value getters and the OK and clear handlers.
     */
    private Schedule mSchedule = null;
    private PreferencesHealth mPreferencesHealth = null;

    /**
     * Mode of the send in flight, 1 or 2; postExecute reads it to decide whether this reply is the
     * last one and may switch it to 2 before the retry.
     */
    private int sendMode;
    /**
     * Dates returned by findSendDates for a mode-1 send; after a successful reply they are passed
     * to updateFlagOffFromdate.
     */
    private long[] sendDate;
    private PreferencesFlags mPreferenceFlags = null;
    private PreferenceProfileDao mPreferenceProfileDao = null;
    /**
     * Collects any failure across the chained sends and is cleared only when the final send has
     * been reported.
     */
    private boolean sendError = false;
    private HealthDao healthDao;
    /**
     * One progress dialog shared by every send in a chain; it is created only when null and is
     * dismissed and nulled only after the final reply.
     */
    public ProgressDialog mProgressDialog;
    /**
     * Created at field initialization with no looper argument, so it posts to the looper of the
     * thread that constructs the fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * Pending retry; postExecute rebuilds it for each round.
     */
    private Runnable _sendUserData;

    /**
     * Returning the saved view makes the framework reattach the same hierarchy, so row texts and
     * listeners set earlier are kept.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) return rootView;
        return inflater.inflate(R.layout.layout_input_week_data, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Preferences and the DAO are created only on the first view creation; later calls reuse
        // them.
        if (rootView == null) {
            rootView = view;
            mPreferencesHealth = new PreferencesHealth(getContext());
            mPreferenceProfileDao = new PreferenceProfileDao(getContext());
            mPreferenceFlags = new PreferencesFlags(getContext());
            healthDao = DaoHelper.getHealthDao(getContext());
        }
        // Read on every view creation, so new arguments take effect when the cached view comes
        // back.
        mode = (String) getArguments().getSerializable("mode");
        // title
        if ("temp".equals(mode)) {
            ((TextView) rootView.findViewById(R.id.input_week_data_title)).setText("1週間分の基礎体温をまとめて登録");
        } else {
            ((TextView) rootView.findViewById(R.id.input_week_data_title)).setText("1週間分の体重をまとめて登録");
        }
        // The rows must be filled before the listeners are set, because setViewData is what looks
        // up the views and fills dataTextView.
        setViewData();
        setViewClickListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.sendGoogleAnalytics(getContext(), "グラフ画面");
    }

    /**
     * Walks a calendar backwards from today, one day per row: row i gets today minus i days, its
     * stored value or "--.--" when that value is zero, and a unit chosen from the temperature or
     * weight type preference (type 1 gives °F or lb, any other value gives °C or kg).
     */
    public void setViewData() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        Calendar cal = CalendarUtils.getToday();

        TextView[] tv = new TextView[7];
        tv[0] = (TextView) rootView.findViewById(R.id.input_week_layout1_title);
        tv[1] = (TextView) rootView.findViewById(R.id.input_week_layout2_title);
        tv[2] = (TextView) rootView.findViewById(R.id.input_week_layout3_title);
        tv[3] = (TextView) rootView.findViewById(R.id.input_week_layout4_title);
        tv[4] = (TextView) rootView.findViewById(R.id.input_week_layout5_title);
        tv[5] = (TextView) rootView.findViewById(R.id.input_week_layout6_title);
        tv[6] = (TextView) rootView.findViewById(R.id.input_week_layout7_title);

        TextView[] unit = new TextView[7];
        unit[0] = (TextView) rootView.findViewById(R.id.input_week_data_unit1);
        unit[1] = (TextView) rootView.findViewById(R.id.input_week_data_unit2);
        unit[2] = (TextView) rootView.findViewById(R.id.input_week_data_unit3);
        unit[3] = (TextView) rootView.findViewById(R.id.input_week_data_unit4);
        unit[4] = (TextView) rootView.findViewById(R.id.input_week_data_unit5);
        unit[5] = (TextView) rootView.findViewById(R.id.input_week_data_unit6);
        unit[6] = (TextView) rootView.findViewById(R.id.input_week_data_unit7);

        dataTextView = new TextView[7];
        dataTextView[0] = (TextView) rootView.findViewById(R.id.input_week_text1);
        dataTextView[1] = (TextView) rootView.findViewById(R.id.input_week_text2);
        dataTextView[2] = (TextView) rootView.findViewById(R.id.input_week_text3);
        dataTextView[3] = (TextView) rootView.findViewById(R.id.input_week_text4);
        dataTextView[4] = (TextView) rootView.findViewById(R.id.input_week_text5);
        dataTextView[5] = (TextView) rootView.findViewById(R.id.input_week_text6);
        dataTextView[6] = (TextView) rootView.findViewById(R.id.input_week_text7);
        String UNIT_C = "℃";
        String UNIT_F = "℉";
        int tempType = mPreferencesHealth.getTempType();
        String tempUnit = tempType == 1 ? UNIT_F : UNIT_C;
        String UNIT_KG = "kg";
        String UNIT_LB = "lb";
        int weightType = mPreferencesHealth.getWeightType();
        String weightUnit = weightType == 1 ? UNIT_LB : UNIT_KG;

        // The click listeners recompute the same offsets (row 1 = 0 days, row 7 = -6 days), so a
        // change to the order here must be mirrored there.
        for (int i = 0; i < tv.length; i++) {
            tv[i].setText(sdf.format(cal.getTime()));

            if ("temp".equals(mode)) {
                String str = "--.--";
                final BigDecimal temp = HealthManager.getTemp(getContext(), GirlsCalendar.getInstance().getSchedule(cal));
                // Zero stands for "no entry", so a stored 0 is shown as placeholder dashes rather
                // than 0.
                if (temp.compareTo(BigDecimal.ZERO) != 0) {
                    str = String.valueOf(temp);
                }
                dataTextView[i].setText(str);
                unit[i].setText(tempUnit);
            } else {
                String str = "--.--";
                final BigDecimal weight = HealthManager.getWeight(getContext(), GirlsCalendar.getInstance().getSchedule(cal));
                if (weight.compareTo(BigDecimal.ZERO) != 0) {
                    str = String.valueOf(weight);
                }
                dataTextView[i].setText(str);
                unit[i].setText(weightUnit);
            }
            // Decrementing after the row is filled keeps row 0 on today itself.
            cal.add(Calendar.DATE, -1);
        }
    }

    /**
     * Gives each of the seven rows a listener that builds a fresh "today" calendar when clicked
     * and shifts it by the row's offset. Because today is recomputed at click time, a tap after
     * midnight edits a day one later than the one the row was labelled with.
     */
    public void setViewClickListener() {
        LinearLayout ll;
        ll = (LinearLayout) rootView.findViewById(R.id.input_week_layout1);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Calendar cal = CalendarUtils.getToday();
                if ("temp".equals(mode)) {
                    editTemp(GirlsCalendar.getInstance().getSchedule(cal));
                } else {
                    editWeight(GirlsCalendar.getInstance().getSchedule(cal));
                }
            }
        });
        ll = (LinearLayout) rootView.findViewById(R.id.input_week_layout2);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Calendar cal = CalendarUtils.getToday();
                // Second row: yesterday, matching the second step of the loop in setViewData.
                cal.add(Calendar.DATE, -1);

                if ("temp".equals(mode)) {
                    editTemp(GirlsCalendar.getInstance().getSchedule(cal));
                } else {
                    editWeight(GirlsCalendar.getInstance().getSchedule(cal));
                }
            }
        });
        ll = (LinearLayout) rootView.findViewById(R.id.input_week_layout3);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Calendar cal = CalendarUtils.getToday();
                cal.add(Calendar.DATE, -2);
                if ("temp".equals(mode)) {
                    editTemp(GirlsCalendar.getInstance().getSchedule(cal));
                } else {
                    editWeight(GirlsCalendar.getInstance().getSchedule(cal));
                }
            }
        });
        ll = (LinearLayout) rootView.findViewById(R.id.input_week_layout4);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Calendar cal = CalendarUtils.getToday();
                cal.add(Calendar.DATE, -3);
                if ("temp".equals(mode)) {
                    editTemp(GirlsCalendar.getInstance().getSchedule(cal));
                } else {
                    editWeight(GirlsCalendar.getInstance().getSchedule(cal));
                }
            }
        });
        ll = (LinearLayout) rootView.findViewById(R.id.input_week_layout5);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Calendar cal = CalendarUtils.getToday();
                cal.add(Calendar.DATE, -4);
                if ("temp".equals(mode)) {
                    editTemp(GirlsCalendar.getInstance().getSchedule(cal));
                } else {
                    editWeight(GirlsCalendar.getInstance().getSchedule(cal));
                }
            }
        });
        ll = (LinearLayout) rootView.findViewById(R.id.input_week_layout6);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Calendar cal = CalendarUtils.getToday();
                cal.add(Calendar.DATE, -5);
                if ("temp".equals(mode)) {
                    editTemp(GirlsCalendar.getInstance().getSchedule(cal));
                } else {
                    editWeight(GirlsCalendar.getInstance().getSchedule(cal));
                }
            }
        });
        ll = (LinearLayout) rootView.findViewById(R.id.input_week_layout7);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Calendar cal = CalendarUtils.getToday();
                cal.add(Calendar.DATE, -6);
                if ("temp".equals(mode)) {
                    editTemp(GirlsCalendar.getInstance().getSchedule(cal));
                } else {
                    editWeight(GirlsCalendar.getInstance().getSchedule(cal));
                }
            }
        });
    }

    /**
     * Sets mSchedule first, because every step of createTempDialog reads the day from that field
     * rather than from an argument.
     */
    public void editTemp(Schedule schedule) {
        LogUtils.i("[DailyInformationActivity#editTemp]");
        mSchedule = schedule;
        createTempDialog();
    }

    /**
     * Builds and shows the temperature editor. One integer picker is limited to HealthManager's
     * min and max, and two single-digit pickers hold the first and second decimal places. OK joins
     * the three into a string, validates it and stores it; clear stores "0". Both start a type-1
     * send and refresh the rows.
     */
    protected void createTempDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.Theme_JCLDialog);
        dialog.setContentView(R.layout.layout_dialog_edit_temp);
        dialog.setOwnerActivity(getActivity());

        final PreferencesHealth preferencesHealth = new PreferencesHealth(getContext());

        // 基礎体温整数部
        mIntegersNP = (NumberPicker) dialog.findViewById(R.id.numberPickerInt);
        // NumberPicker takes ints, so the bounds are truncated with intValue and only whole
        // degrees bound the integer picker.
        mIntegersNP.setMaxValue(HealthManager.getMaxNumTemp(getContext()).intValue());
        mIntegersNP.setMinValue(HealthManager.getMinNumTemp(getContext()).intValue());
        mIntegersNP.setBackgroundColor(getResources().getColor(R.color.Pink));
        mIntegersNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // 基礎体温小数部1
        mDecimalsNP1 = (NumberPicker) dialog.findViewById(R.id.numberPickerPoint1);
        mDecimalsNP1.setMaxValue(9);
        mDecimalsNP1.setMinValue(0);
        mDecimalsNP1.setBackgroundColor(getResources().getColor(R.color.Pink));
        mDecimalsNP1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // 基礎体温小数部2
        mDecimalsNP2 = (NumberPicker) dialog.findViewById(R.id.numberPickerPoint2);
        mDecimalsNP2.setMaxValue(9);
        mDecimalsNP2.setMinValue(0);
        mDecimalsNP2.setBackgroundColor(getResources().getColor(R.color.Pink));
        mDecimalsNP2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // 単位表示Name
        TextView numberPickerUnitText = (TextView) dialog.findViewById(R.id.numberPickerUnit);
        numberPickerUnitText.setText(HealthManager.getTempUnitString(getContext()));

        //現在値をセット
        if ((HealthManager.getTemp(getContext(), mSchedule).compareTo(HealthManager.getMaxNumTemp(getContext())) == 1
                || HealthManager.getTemp(getContext(), mSchedule).compareTo(HealthManager.getMinNumTemp(getContext())) == -1)
                && HealthManager.getTemp(getContext(), mSchedule).compareTo(BigDecimal.ZERO) != 0) {
            //範囲外の場合は初期値をセット
            mIntegersNP.setValue(getTempInbtegerInitNPValue(preferencesHealth.getTempType()));
            mDecimalsNP1.setValue(0);
            mDecimalsNP2.setValue(0);

        } else {
            mIntegersNP.setValue(getTempIntegersNPValue(preferencesHealth));
            //小数部の取得(基礎体温)
            mDecimalsNP1.setValue(getTempDecimalsNPValue(preferencesHealth, this.DECIMALS_POSITON_1));
            mDecimalsNP2.setValue(getTempDecimalsNPValue(preferencesHealth, this.DECIMALS_POSITON_2));
        }

        // OKボタン初期化
        ImageButton ok = (ImageButton) dialog.findViewById(R.id.BtnDialogAppEndOk);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //基礎体温
                String temp = String.valueOf(mIntegersNP.getValue())
                        + "."
                        + String.valueOf(mDecimalsNP1.getValue())
                        + String.valueOf(mDecimalsNP2.getValue());

                if (HealthManager.isOkInputTemp(getContext(), temp)) {
                    // The last argument 1 marks the value as a temperature; the weight dialog
                    // passes 2.
                    HealthManager.updateHealth(getContext(), mSchedule, temp, 1);
                    CommonUtils.sendGoogleAnalytics(getContext(), "体温入力");
                    // ユーザーデータ送信
                    sendUserData(1);
                } else {
                    final ToastUtils toastUtils = new ToastUtils(getActivity());
                    toastUtils.setToastMessegge(R.string.healthValidationErrMessage);
                    toastUtils.show(Toast.LENGTH_LONG);
                }

                // Runs whether the value was saved or rejected, so an invalid entry closes the
                // dialog and leaves the stored value unchanged.
                dialog.dismiss();
                setViewData();
            }
        });

        // Cancelボタン初期化
        final ImageButton cancel = (ImageButton) dialog.findViewById(R.id.BtnDialogAppEndCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });

        final ImageButton btnHeadacheClear = (ImageButton) dialog.findViewById(R.id.BtnHeadacheClear);
        // The clear button is wired only when the day has a nonzero temperature; otherwise it is
        // hidden, because clearing writes the same zero that already means "no entry".
        if (HealthManager.getTemp(getContext(), mSchedule).compareTo(BigDecimal.ZERO) != 0) {
            btnHeadacheClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Writing "0" removes the entry, because zero is what setViewData and the
                    // getters treat as empty.
                    HealthManager.updateHealth(getContext(), mSchedule, "0", 1);
                    dialog.dismiss();
                    sendUserData(1);
                    setViewData();
                }
            });
        } else {
            btnHeadacheClear.setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * Default integer part, 36, used when there is neither a value for the day nor a last input.
     * When the temperature type is 1 it is converted with changeC2F and truncated, so the picker
     * lands in the Fahrenheit range.
     */
    private int getTempInbtegerInitNPValue(final int tempType) {
        int tempIntegerNpValue = 36;
        if (tempType == 1) {
            //華氏は変換
            tempIntegerNpValue = HealthManager.changeC2F(new BigDecimal(36)).intValue();
        }
        return tempIntegerNpValue;
    }

    /**
     * Integer part to preselect, in order of preference: the day's own temperature, then the last
     * entered temperature, then the default; a value counts only if it is nonzero. intValue
     * truncates, so 36.58 gives 36.
     */
    private int getTempIntegersNPValue(final PreferencesHealth preferencesHealth) {
        int integer = getTempInbtegerInitNPValue(preferencesHealth.getTempType());
        final BigDecimal temp = HealthManager.getTemp(getContext(), mSchedule);
        if (temp.compareTo(BigDecimal.ZERO) != 0) {
            integer = temp.intValue();
        } else {
            final BigDecimal lastInputTemp = HealthManager.getLastInputTemp(getContext());
            if (lastInputTemp.compareTo(BigDecimal.ZERO) != 0) {
                integer = lastInputTemp.intValue();
            }
        }

        return integer;
    }

    /**
     * Reads one decimal digit from the string form of the day's value or, if that is zero, of the
     * last input. For 36.58, position 1 gives 5 and position 2 gives 8. For 36.5 the fraction part
     * is "5", so position 2 throws and yields 0. A value with no point, such as 36, has no
     * fraction element, throws, and yields 0 for both positions.
     */
    private int getTempDecimalsNPValue(final PreferencesHealth preferencesHealth, final int positon) {
        int integer = 0;
        final BigDecimal temp = HealthManager.getTemp(getContext(), mSchedule);
        try {
            if (temp.compareTo(BigDecimal.ZERO) != 0) {
                integer = Integer.parseInt(((String.valueOf(temp)).split("\\.", 0))[1].substring(positon - 1, positon));
            } else {
                final BigDecimal lastInputTemp = HealthManager.getLastInputTemp(getContext());
                if (lastInputTemp.compareTo(BigDecimal.ZERO) != 0) {
                    integer = Integer.parseInt(((String.valueOf(lastInputTemp)).split("\\.", 0))[1].substring(positon - 1, positon));
                }
            }
        } catch (final Exception e) {
            integer = 0;
        }
        return integer;
    }

    /**
     * Sets mSchedule before createWeightDialog, whose pickers and handlers all read the day from
     * that field.
     */
    public void editWeight(Schedule schedule) {
        LogUtils.i("[DailyInformationActivity#editWeight]");
        mSchedule = schedule;
        createWeightDialog();
    }

    /**
     * Builds and shows the weight editor with the same picker layout as the temperature one: an
     * integer part bounded by HealthManager's weight min and max plus two single-digit decimal
     * pickers. Values are saved with type 2.
     */
    protected void createWeightDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.Theme_JCLDialog);
        dialog.setContentView(R.layout.layout_dialog_edit_weight);
        dialog.setOwnerActivity(getActivity());

        final PreferencesHealth preferencesHealth = new PreferencesHealth(getContext());

        // 体重整数部
        mIntegersNP = (NumberPicker) dialog.findViewById(R.id.numberPickerInt);
        mIntegersNP.setMaxValue(HealthManager.getMaxNumWeight(getContext()).intValue());
        mIntegersNP.setMinValue(HealthManager.getMinNumWeight(getContext()).intValue());
        mIntegersNP.setBackgroundColor(getResources().getColor(R.color.Pink));
        mIntegersNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // 体重小数部1
        mDecimalsNP1 = (NumberPicker) dialog.findViewById(R.id.numberPickerPoint1);
        mDecimalsNP1.setMaxValue(9);
        mDecimalsNP1.setMinValue(0);
        mDecimalsNP1.setBackgroundColor(getResources().getColor(R.color.Pink));
        mDecimalsNP1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // 体重小数部2
        mDecimalsNP2 = (NumberPicker) dialog.findViewById(R.id.numberPickerPoint2);
        mDecimalsNP2.setMaxValue(9);
        mDecimalsNP2.setMinValue(0);
        mDecimalsNP2.setBackgroundColor(getResources().getColor(R.color.Pink));
        mDecimalsNP2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        //現在値をセット
        if ((HealthManager.getWeight(getContext(), mSchedule).compareTo(HealthManager.getMaxNumWeight(getContext())) == 1
                || HealthManager.getWeight(getContext(), mSchedule).compareTo(HealthManager.getMinNumWeight(getContext())) == -1)
                && HealthManager.getWeight(getContext(), mSchedule).compareTo(BigDecimal.ZERO) != 0) {

            mIntegersNP.setValue(getWeightInbtegerInitNPValue(preferencesHealth.getWeightType()));
            mDecimalsNP1.setValue(0);
            mDecimalsNP2.setValue(0);
        } else {
            mIntegersNP.setValue(getWeightIntegersNPValue(preferencesHealth));
            //小数部の取得(体重)
            mDecimalsNP1.setValue(getWeightDecimalsNPValue(preferencesHealth, this.DECIMALS_POSITON_1));
            mDecimalsNP2.setValue(getWeightDecimalsNPValue(preferencesHealth, this.DECIMALS_POSITON_2));
        }
        // 単位表示Name
        TextView numberPickerUnitText = (TextView) dialog.findViewById(R.id.numberPickerUnit);
        numberPickerUnitText.setText(HealthManager.getWeightUnitString(getContext()));

        // OKボタン初期化
        final ImageButton ok = (ImageButton) dialog.findViewById(R.id.BtnDialogAppEndOk);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //体重
                final String weight = String.valueOf(mIntegersNP.getValue())
                        + "."
                        + String.valueOf(mDecimalsNP1.getValue())
                        + String.valueOf(mDecimalsNP2.getValue());

                // Unlike the temperature dialog, this handler checks for a missing day. When
                // mSchedule is null it only loads today's schedule into mSchedule and saves
                // nothing; the dialog then closes.
                if (mSchedule != null) {
                    if (HealthManager.isOkInputWeight(getContext(), weight)) {
                        HealthManager.updateHealth(getContext(), mSchedule, weight, 2);
                        CommonUtils.sendGoogleAnalytics(getContext(), "体重入力");
                        // ユーザーデータ送信
                        sendUserData(1);
                    } else {
                        final ToastUtils toastUtils = new ToastUtils(getActivity());
                        toastUtils.setToastMessegge(R.string.healthValidationErrMessage);
                        toastUtils.show(Toast.LENGTH_LONG);
                    }
                } else {

                    // Only the field is set here; the value typed in this dialog is not stored.
                    setSchedule(GirlsCalendar.getInstance().getSchedule(CalendarUtils.getToday()));
                }

                dialog.dismiss();
                setViewData();
            }
        });

        // Cancelボタン初期化
        final ImageButton cancel = (ImageButton) dialog.findViewById(R.id.BtnDialogAppEndCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });

        final ImageButton btnHeadacheClear = (ImageButton) dialog.findViewById(R.id.BtnHeadacheClear);
        // Same rule as for temperature: the clear button appears only when the day has a nonzero
        // weight.
        if (HealthManager.getWeight(getContext(), mSchedule).compareTo(BigDecimal.ZERO) != 0) {
            btnHeadacheClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    HealthManager.updateHealth(getContext(), mSchedule, "0", 2);
                    // In this handler the send starts before the dialog is dismissed; the
                    // temperature clear handler dismisses first.
                    sendUserData(1);
                    dialog.dismiss();
                    setViewData();
                }
            });
        } else {
            btnHeadacheClear.setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * Default integer part, 50, used when no weight is known. Weight type 1 converts it with
     * changeKG2LB and truncates, so the picker starts inside the pound range.
     */
    private int getWeightInbtegerInitNPValue(final int weightType) {
        int weightIntegerNpValue = 50;

        if (weightType == 1) {
            weightIntegerNpValue = HealthManager.changeKG2LB(new BigDecimal(50)).intValue();
        }
        return weightIntegerNpValue;
    }

    /**
     * Same preference order as for temperature: the day's weight, then the last entered weight,
     * then the default, with zero counting as absent and the integer part truncated.
     */
    private int getWeightIntegersNPValue(final PreferencesHealth preferencesHealth) {
        int integer = getWeightInbtegerInitNPValue(preferencesHealth.getWeightType());

        final BigDecimal weight = HealthManager.getWeight(getContext(), mSchedule);
        if (weight.compareTo(BigDecimal.ZERO) != 0) {
            integer = weight.intValue();
        } else {
            final BigDecimal lastInputWeight = HealthManager.getLastInputWeight(getContext());
            if (lastInputWeight.compareTo(BigDecimal.ZERO) != 0) {
                integer = lastInputWeight.intValue();
            }
        }
        return integer;
    }

    /**
     * Same digit extraction as getTempDecimalsNPValue, applied to weights. With 52.3, position 1
     * gives 3 and position 2 falls into the catch and gives 0. A missing fraction part also yields
     * 0.
     */
    private int getWeightDecimalsNPValue(final PreferencesHealth preferencesHealth, final int positon) {
        int integer = 0;
        final BigDecimal weight = HealthManager.getWeight(getContext(), mSchedule);

        try {
            if (weight.compareTo(BigDecimal.ZERO) != 0) {
                integer = Integer.parseInt(((String.valueOf(weight)).split("\\.", 0))[1].substring(positon - 1, positon));
            } else {
                final BigDecimal lastInputWeight = HealthManager.getLastInputWeight(getContext());
                if (lastInputWeight.compareTo(BigDecimal.ZERO) != 0) {
                    integer = Integer
                            .parseInt(((String.valueOf(lastInputWeight)).split("\\.", 0))[1].substring(positon - 1, positon));
                }
            }
        } catch (final Exception e) {
            integer = 0;
        }
        return integer;
    }

    /**
     * Does nothing unless the user is registered. Otherwise it shows the shared progress dialog
     * once, records the mode and, for mode 1, the dates from findSendDates, then starts the POST.
     * Its result arrives in postExecute, which may call this method again with a new mode.
     */
    private void sendUserData(final int function) {
        if (mPreferenceFlags.isRegistedUser()) {
            // On the retries of a chain the dialog already exists, so it is passed on again rather
            // than stacked.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this.getContext());
                mProgressDialog.setMessage(this.getContext().getResources().getText(R.string.progressMsg));
                mProgressDialog.show();
            }

            final AsyncHttpPostUserData post = new AsyncHttpPostUserData(
                    getActivity(), this, this.getContext(), mProgressDialog);
            // Stored before the task starts, because postExecute decides on the next step from
            // this field, not from the task.
            sendMode = function;
            if (function == 1) {
                sendDate = GirlsCalendar.getInstance().findSendDates();
                post.setSendDate(sendDate);
            }
            post.setSendMode(function);
            // On API 11 and later the thread-pool executor lets this upload run alongside other
            // AsyncTasks instead of waiting in the serial queue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                post.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                post.execute();
            }
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public void preExecute() {
    }

    /**
     * Handles one reply of the send chain. Success saves process_date and, for mode 1, clears the
     * flags of the sent dates. "none" switches the chain to mode 2. An empty reply, a nonzero
     * result or a parse exception sets sendError. Only a reply to a mode-2 send ends the chain;
     * any other reply posts a retry after 500 ms.
     */
    @Override
    public void postExecute(final String result) {
        boolean finalSend = false;
        // finalSend is fixed from the mode that produced this reply, before the "none" branch can
        // change sendMode, so that reply itself never ends the chain.
        if (sendMode == 2) {
            finalSend = true;
        }
        try {
            if (CommonUtils.isEmptyStr(result) == false) {
                if ("none".equalsIgnoreCase(result) == false) {
                    final JSONObject json = new JSONObject(result);
                    // The numeric result is compared as a string; only 0 counts as success.
                    if (String.valueOf(json.getInt("result")).equalsIgnoreCase("0")) {
                        //更新成功
                        //最終同期日時を保存
                        mPreferenceProfileDao.setLastSaveDate(json.getString("process_date"));
                        if (sendMode == 1) {
                            //送信済以外を送信していたら
                            healthDao.updateFlagOffFromdate(sendDate);
                        }
                    } else {
                        //更新エラー
                        sendError = true;
                    }

                } else {
                    //レコードが無かった場合はパラメータで全送信する
                    sendMode = 2;
                }

            } else {
                //エラーフラグON
                sendError = true;
            }
        } catch (final Exception e) {
            sendError = true;
        }

        //UI表示
        if (finalSend) {
            // The reply can arrive after the fragment has left its activity, so the UI is touched
            // only while getActivity is non-null.
            if (getActivity() != null && mProgressDialog != null && mProgressDialog.isShowing()) {
                //UI側の呼び出し
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // Only while the screen is still attached to its activity.
            if (getActivity() != null) {
                if (sendError) {
                    //ERROR-->送信エラーダイアログ
                    createDialogSendDataError();
                } else {
                    //OK-->成功メッセージ
                    final ToastUtils toastUtils = new ToastUtils(getActivity());
                    toastUtils.setToastMessegge(R.string.user_data_send_success);
                    toastUtils.show(Toast.LENGTH_SHORT);
                }
            }
            // Cleared here so the next chain starts without the errors of this one.
            sendError = false;
        } else {
            //再送
            _sendUserData = new Runnable() {
                @Override
                public void run() {
                    if (sendError) {
                        //もしエラーになったらパラメタで送る。
                        sendMode = 2;
                    }
                    sendUserData(sendMode);
                    // Runs after sendUserData has already started the next task, removing any copy
                    // of this runnable still queued.
                    mHandler.removeCallbacks(_sendUserData);
                }
            };
            // The 500 ms delay spaces the next request from the reply just handled.
            mHandler.postDelayed(_sendUserData, 500);
        }
    }

    /**
     * Base for simple message dialogs: no title bar, a single button that only dismisses, and the
     * window behind dimmed to half.
     */
    protected Dialog createDialogCommon() {
        final Dialog dialog = new Dialog(this.getContext());
        dialog.setOwnerActivity(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_profile_regist_common);

        final View btnLeft = dialog.findViewById(R.id.BtnDialogCommonOk);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });

        final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // dimAmount takes effect only together with FLAG_DIM_BEHIND, which is added right after.
        lp.dimAmount = (float) 0.5;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    /**
     * Shown only from the final step of postExecute when any round of the chain failed; the text
     * is the data_send_error string, and the window is sized to its content.
     */
    private void createDialogSendDataError() {
        final Dialog dialog = createDialogCommon();

        final TextView tv = (TextView) dialog.findViewById(R.id.TextDialogCommon);
        tv.setText(getResources().getString(R.string.data_send_error));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.show();
    }

    /**
     * Replaces the day that the dialog handlers read. The weight OK handler calls it to load
     * today's schedule when no day was set.
     */
    public void setSchedule(Schedule schedule) {
        mSchedule = schedule;
    }
}
