/*
 * Shows a swipeable pager with one page per day of the user's calendar, plus the dialogs that edit
 * a day's memo, body temperature, weight and photos and save them through the DAO and
 * HealthManager helpers. Entry methods such as editMemo, editTemp, editWeight and selectPhoto get
 * a page's Schedule, store it in mSchedule (and the photo slot in mIndex) and then open a dialog
 * or chooser, so later button clicks and onActivityResult act on whichever Schedule was stored
 * last. After a save the pager adapter is told its data changed, and memo, temperature, event and
 * most weight saves start an upload of user data. The upload is a chain: sendUserData starts a
 * background task in mode 1 or 2, the task calls back postExecute, and postExecute either posts
 * the next send 500 ms later or, after a mode-2 result, closes the progress dialog and reports the
 * outcome. sendMode, sendDate, sendError and mProgressDialog are the state that links one step of
 * the chain to the next.
 */
package jp.co.obraria.apps.lifestyle.cal.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.constant.Constant;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.EventDao;
import jp.co.obraria.apps.lifestyle.cal.dao.HealthDao;
import jp.co.obraria.apps.lifestyle.cal.dao.MemoDao;
import jp.co.obraria.apps.lifestyle.cal.dao.PMSTypeDao;
import jp.co.obraria.apps.lifestyle.cal.dao.PeriodDao;
import jp.co.obraria.apps.lifestyle.cal.dao.PhotoDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Memo;
import jp.co.obraria.apps.lifestyle.cal.entity.Photo;
import jp.co.obraria.apps.lifestyle.cal.entity.Schedule;
import jp.co.obraria.apps.lifestyle.cal.module.EventIconManager;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.module.HealthManager;
import jp.co.obraria.apps.lifestyle.cal.pages.browser.BrowserActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.camera.CameraActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.daily.EventSelectorActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.dialog.HeadacheDiagnosisActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceProfileDao;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHealth;
import jp.co.obraria.apps.lifestyle.cal.task.async.AsyncHttpPostPhotoSize;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostUserData;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.DeviceInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.FileUtils;
import jp.co.obraria.apps.lifestyle.cal.util.JclRedirectorUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ToastUtils;
import jp.co.obraria.apps.lifestyle.cal.validation.MemoValidation;
import jp.co.obraria.apps.lifestyle.cal.view.daily.DailyInformationAdapter;
import jp.co.obraria.apps.lifestyle.cal.view.daily.DailyInformationView;
import jp.co.obraria.apps.lifestyle.cal.view.daily.DailyInformationViewPager;

import org.json.JSONObject;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class DailyInformationFragment extends BaseFragment implements AsyncHttpPostUserData.AsyncTaskCallback {

    /**
     * Intent extra key naming the dialog to reopen; cancelTask acts on the values "memo", "event"
     * and "photo".
     */
    private final String INTENT_KEY_DIALOG = "jp.co.obraria.apps.lifestyle.cal.DailyInformationActivity#dialog";
    /**
     * Intent extra key that carries a Schedule to the started activities and back in their
     * results.
     */
    private final String INTENT_KEY_SCHEDULE = "jp.co.obraria.apps.lifestyle.cal.DailyInformationActivity#schedule";

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; this class itself
     * starts only the event, photo and camera requests, while the memo and health codes are only
     * matched on return.
     */
    private final int REQUEST_MEMO_EDIT = 1;
    private final int REQUEST_EVENT_SELECT = 2;
    private final int REQUEST_PHOTO_SELECT = 3;
    private final int REQUEST_CAMERA_TAKE = 4;
    private final int REQUEST_HEALTH_EDIT = 5;

    private final int DIALOG_CAMERA_PREVIEW = 1;
    private final int DIALOG_MEMO = 2;
    private final int DIALOG_EVENT = 3;
    private final int DIALOG_TEMP = 4;
    private final int DIALOG_WEIGHT = 5;
    private final int DIALOG_SEND_DATA_SUCCESS = 6;
    private final int DIALOG_SEND_DATA_ERROR = 7;

    /**
     * Digit positions passed as digitPosition: 1 is the first digit after the decimal point, 2 the
     * second.
     */
    private final int DECIMALS_POSITON_1 = 1;
    private final int DECIMALS_POSITON_2 = 2;

    /**
     * Pager that shows one DailyInformationView per day; page numbers map to dates through minDay.
     */
    private DailyInformationViewPager mDailyInformationViewPager;
    /**
     * Anchor date taken from the fragment arguments, or today; page numbering and the initial page
     * are worked out from it.
     */
    private Calendar mCalendarOfTodayDate;
    /**
     * Date of the page on screen; updateDisplay sets it on each page change and photoUpdate files
     * gallery photos under it.
     */
    private Calendar mCalendarOfCurrentDate;

    /**
     * Schedule the open dialog works on; null until one of the entry methods or setSchedule stores
     * one.
     */
    private Schedule mSchedule = null;

    /**
     * Editor of the open memo dialog; the show listener and the OK handler read it.
     */
    private EditText mMemoText = null;
    /**
     * Pickers of the open temperature or weight dialog: the whole part and two decimal digits.
     * Each dialog build replaces them, so the OK handler reads the pickers of the newest dialog.
     */
    private NumberPicker mIntegersNP;
    private NumberPicker mDecimalsNP1;
    private NumberPicker mDecimalsNP2;
    /**
     * Photo slot chosen in selectPhoto; previewPhoto and the delete choice use it.
     */
    private int mIndex;
    /**
     * Scaled bitmap shown in the preview dialog; it is recycled and cleared when the preview's OK
     * button is pressed.
     */
    private Bitmap mBitmapOfCreateScaled = null;
    private PreferencesFlags mPreferenceFlags = null;
    private PreferenceProfileDao mPreferenceProfileDao = null;
    private ImageView mImageView = null;
    /**
     * Day offset used for page numbering: page p shows mCalendarOfTodayDate plus p + minDay days.
     * For example with minDay = -20000 the start page is 20000 and page 20001 shows the next day.
     */
    private int minDay;
    /**
     * Progress dialog shared by all sends of one upload chain; created by the first send and
     * closed only after a mode-2 result.
     */
    public ProgressDialog mProgressDialog;
    /**
     * Set when any send in the current chain fails; it forces the next send into mode 2 and picks
     * the final message, and is reset after a mode-2 result.
     */
    private boolean sendError = false;
    private MemoDao memoDao;
    private HealthDao healthDao;
    private EventDao eventDao;
    private PeriodDao periodDao;
    /**
     * Dates whose records were sent by the last mode-1 send; postExecute clears their flags once
     * the server reports success.
     */
    private long[] sendDate;
    /**
     * Mode of the send in flight (1 all data, 2 period only); postExecute reads it to choose what
     * to update and whether to continue.
     */
    private int sendMode;
    /**
     * Handler and task used to post the next send of the chain 500 ms after a result.
     */
    private Handler mHandler = new Handler();
    private Runnable _sendUserData;
    /**
     * View kept across view re-creation so onCreateView can hand back the same hierarchy.
     */
    private View rootview;
    /**
     * Adapter kept in a field; while it is non-null, onViewCreated skips the pager setup.
     */
    private DailyInformationAdapter pagerAdapter;

    /**
     * Inflates the daily layout the first time; on later calls it returns the view kept in
     * rootview, so the pager and its state are reused.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootview != null){
            return rootview;
        }

        return inflater.inflate(R.layout.layout_daily_information,container,false);
    }

    /**
     * Builds the preference helpers and DAOs, then sets up the pager once: adapter, page listener
     * and a starting page that shows the selected date.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Kept for onCreateView, updateDisplay and setupView, which look up views from it.
        rootview = view;
        mPreferenceProfileDao = new PreferenceProfileDao(getContext());
        mPreferenceFlags = new PreferencesFlags(getContext());

        // The selected date has its time part truncated, or it is today if the arguments cannot be
        // read.
        mCalendarOfTodayDate = getSelectedDate();

        // イベントアイコン初期化
        EventIconManager.initialize(getContext());

        // DAOs held in fields so that postExecute can clear the sent flags after a successful
        // upload.
        eventDao = DaoHelper.getEventDao(getContext());
        memoDao = DaoHelper.getMemoDao(getContext());
        healthDao = DaoHelper.getHealthDao(getContext());
        periodDao = DaoHelper.getPeriodDao(getContext());

        mDailyInformationViewPager = (DailyInformationViewPager) view.findViewById(R.id.DailyInformationPageView);
        // On a recreated view the pager adapter is kept, and the listener, initial page and current
        // date are not set up a second time: the current date stays the day the pager shows.
        if(pagerAdapter == null){
            // A copy, so that updateDisplay can replace the current date without changing the
            // anchor date.
            mCalendarOfCurrentDate = (Calendar) mCalendarOfTodayDate.clone();
            pagerAdapter= new DailyInformationAdapter(getContext(),mCalendarOfTodayDate,this);

            mDailyInformationViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Each page change recomputes the date label and mCalendarOfCurrentDate from
                    // the new page number.
                    updateDisplay();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            mDailyInformationViewPager.setAdapter(pagerAdapter);
            // Calendar.getInstance keeps the current time of day; set(1970, 0, 1) changes only the
            // date fields, giving the base that CalendarUtils.subtract measures from.
            Calendar cal = Calendar.getInstance();
            cal.set(1970, 0, 1);
            minDay = CalendarUtils.subtract(mCalendarOfTodayDate, cal); // 負数の可能性あり
            // Opens the pager on page -minDay, which updateDisplay maps back to
            // mCalendarOfTodayDate itself.
            mDailyInformationViewPager.setCurrentItem(-minDay);
            // Keeps one page on each side of the visible page alive.
            mDailyInformationViewPager.setOffscreenPageLimit(1);
        }
    }

    /**
     * No work beyond the base class.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * メモ編集ダイアログを指定位置に表示する。
     *
     * @param schedule
     *            対象のSchedule
     */
    public void editMemo(Schedule schedule) {
        LogUtils.i("[DailyInformationActivity#editMemo]");
        // Must be stored before the dialog is built: createMemoDialog and updateMemo read
        // mSchedule, not a parameter.
        this.mSchedule = schedule;
        createMemoDialog();
    }

    /**
     * メモ編集ダイアログを表示する。
     */
    protected void createMemoDialog() {

        // Memo editor dialog: the OK button checks the text length, saves, refreshes the pager and
        // starts an upload; cancel only closes it.
        final Dialog dialog = new Dialog(getContext(), R.style.Theme_JCLDialog);

        dialog.setContentView(R.layout.layout_dialog_edit_memo);
        dialog.setOwnerActivity(getActivity());

        // メモ編集ダイアログの表示位置を計算する
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog is anchored to the top and moved down by 40 dp on tablets or 20 dp on phones,
        // a count converted by DeviceInfoUtils.getPixel into the y offset.
        params.gravity = Gravity.TOP;
        int dp;
        if (DeviceInfoUtils.isTablet(getContext())) {
            // タブレットの場合
            dp = 40;
        } else {
            // スマートフォンの場合
            dp = 20;
        }
        int sysBarHeight = (int)DeviceInfoUtils.getPixel(getContext(), dp);
        params.y = sysBarHeight;

        // ウィンドウマネージャにレイアウトを適用
        dialog.getWindow().setAttributes(params);

        // Asks for the soft keyboard once the dialog is visible; mMemoText is assigned below,
        // before show(), so the listener sees the editor.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mMemoText, 0);
            }
        });

        mMemoText = (EditText) dialog.findViewById(R.id.memo_editor_memo);
        // mSchedule.getMemo() must not be null here, since its length is taken next to put the
        // cursor after the last character.
        mMemoText.setText(mSchedule.getMemo());

        // カーソルを末尾に移動する
        int length = mSchedule.getMemo().length();
        mMemoText.setSelection(length);

        // 絵文字を有効にする
        Bundle bundle = mMemoText.getInputExtras(true);
        // getInputExtras(true) creates the bundle if it is missing; the "allowEmoji" flag is put
        // there for the input method to read.
        if (bundle != null) {
            bundle.putBoolean("allowEmoji", true);
        }

        // メモを更新・保存するとき
        ImageButton positive = (ImageButton) dialog.findViewById(R.id.memo_editor_ok);
        positive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                String memoStr = mMemoText.getText().toString();
                // On a failed length check a toast has already been shown and the dialog stays
                // open with the text kept.
                if (!isOkMemo(memoStr)) {
                    return;
                }

                CommonUtils.sendGoogleAnalytics(getContext(), "メモ入力");

                // Save first, then close, then refresh, so the pager redraws after the database
                // write.
                updateMemo(memoStr);

                dialog.dismiss();
                refreshInformationView(mSchedule);
            }
        });

        // メモ編集をキャンセルするとき
        ImageButton negative = (ImageButton) dialog.findViewById(R.id.memo_editor_cancel);
        negative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 表示中のDailyInformationViewを更新する。
     *
     * @param schedule
     *            更新対象のSchedule
     */
    public void refreshInformationView(Schedule schedule) {
        // The schedule argument is not used; the pager adapter is notified as a whole.
        LogUtils.i("[DailyInformationActivity#updateSchedule]");
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * メモ編集ダイアログでメモが更新・保存（更新/編集）されたとき、DBにも反映する。
     *
     * @param memo
     *            更新・保存（更新/編集）後のメモ文字列
     */
    private void updateMemo(String memo) {
        // The Schedule's own Memo entity is changed in place and written back at the end.
        Memo entity = mSchedule.getMemoEntity();

        // Full-width spaces count as blank: they are changed to ASCII spaces before trim, so a
        // memo of only full-width spaces gives an empty tempString. Only the emptiness test uses
        // tempString; a non-blank memo is stored as typed.
        final String TWO_BYTE_SPACE = "　";
        final String ONE_BYTE_SPACE = " ";
        String tempString = memo.replaceAll(TWO_BYTE_SPACE, ONE_BYTE_SPACE).trim();

        // A negative identity means the memo is not in the database yet. A non-blank new memo
        // first goes through removeOldMemo and then is inserted; a blank new one writes nothing.
        if (entity.getIdentity() < 0) {
            // 新規追加の場合

            if (tempString.length() > 0) {
                // 保存OKな場合（空文字でない場合）

                // 登録数のチェック
                removeOldMemo();

                entity.setMemo(memo);
                getMemoDao().insert(entity);
            } else {
                // 退避
                entity.setMemo(tempString);
            }
        } else {
            // 更新の場合

            if(tempString.length() > 0) {
                // 空文字でない場合、更新扱い

                entity.setMemo(memo);
                // An existing memo that is still non-blank is updated; one that became blank is
                // removed by its date instead of being stored empty.
                getMemoDao().update(entity);

            } else {
                // 削除扱い

                entity.setMemo(tempString);
                getMemoDao().remove(entity.getDate());
            }
        }
        // The changed entity is put back on the Schedule, and then an all-data upload (mode 1)
        // starts even when nothing was written.
        mSchedule.setMemoEntity(entity);

        // ユーザデータ送信
        sendUserData(1);
    }

    /**
     * メモ数が一定数を超えていたら、古いのから削除する。
     */
    private void removeOldMemo() {
        // Caps the memo table: when count is above 3650, only the single oldest memo is removed
        // and a short toast says so.
        MemoDao memoDao = DaoHelper.getMemoDao(getContext());
        int memoMaxCount = 3650;
        // One removal per call: with 3651 memos one goes, and the insert that follows brings the
        // count back to 3651, so the table stays at most one over the cap.
        if (memoDao.count() > memoMaxCount) {
            Memo oldMemo = memoDao.findOld();
            memoDao.remove(oldMemo.getDate());
            ToastUtils toast = new ToastUtils(getActivity());
            toast.setToastMessegge(R.string.memoRemoveOldMessage);
            toast.show(Toast.LENGTH_SHORT);
        }
    }

    private MemoDao getMemoDao() {
        return DaoHelper.getMemoDao(getContext());
    }

    /**
     * メモが有効かどうかをチェックする。 <br />
     * チェック項目 <br />
     * ・文字数が保存できる範囲
     *
     * @param memo
     *            チェック対象のメモ
     * @return true:チェックOK, false:NG
     */
    private boolean isOkMemo(String memo) {
        boolean result = true;
        // Validation runs on a new Memo with the same date, so a rejected text never reaches the
        // Schedule's entity.
        Memo entity = new Memo(mSchedule.getMemoEntity().getDate());
        entity.setMemo(memo);
        MemoValidation validation = new MemoValidation(entity);
        ToastUtils toast = new ToastUtils(getActivity());

        // チェック対象の文字数が保存OKな範囲かどうかをチェック
        if (!validation.isOkMemo()) {
            // Long toast with the length limit message; the caller then keeps the dialog open.
            toast.setToastMessegge(R.string.memoEditMaxLimitMessage);
            toast.show(Toast.LENGTH_LONG);
            result = false;
        }

        return result;
    }

    public void editTemp(Schedule schedule) {
        LogUtils.i("[DailyInformationActivity#editTemp]");
        // Stored before the dialog is built, because createTempDialog and its buttons read
        // mSchedule.
        this.mSchedule = schedule;
        createTempDialog();
    }

    protected void createTempDialog() {

        // Temperature dialog: a whole-number picker bounded by HealthManager's limits plus two 0–9
        // pickers for the decimal digits, with OK, cancel and, when a value exists, clear.
        final Dialog dialog = new Dialog(getContext(), R.style.Theme_JCLDialog);

        dialog.setContentView(R.layout.layout_dialog_edit_temp);
        dialog.setOwnerActivity(getActivity());

        // Health preferences supply the temperature unit used for the default start value.
        final PreferencesHealth pf = new PreferencesHealth(getContext());

        // The limits are BigDecimal values cut to int by intValue, which drops any fraction.
        mIntegersNP = (NumberPicker) dialog.findViewById(R.id.numberPickerInt);
        mIntegersNP
                .setMaxValue(HealthManager.getMaxNumTemp(getContext()).intValue());
        mIntegersNP
                .setMinValue(HealthManager.getMinNumTemp(getContext()).intValue());
        mIntegersNP
                .setBackgroundColor(getResources().getColor(R.color.Pink));
        // Blocking descendant focus keeps the picker's text field from taking keyboard input, so
        // values change only by scrolling.
        mIntegersNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // キーボード入力禁止

        mDecimalsNP1 = (NumberPicker) dialog
                .findViewById(R.id.numberPickerPoint1);
        mDecimalsNP1.setMaxValue(9);
        mDecimalsNP1.setMinValue(0);
        mDecimalsNP1.setBackgroundColor(getResources()
                .getColor(R.color.Pink));
        mDecimalsNP1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // キーボード入力禁止

        mDecimalsNP2 = (NumberPicker) dialog
                .findViewById(R.id.numberPickerPoint2);
        mDecimalsNP2.setMaxValue(9);
        mDecimalsNP2.setMinValue(0);
        mDecimalsNP2.setBackgroundColor(getResources()
                .getColor(R.color.Pink));
        mDecimalsNP2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // キーボード入力禁止

        // Unit label text comes from HealthManager according to the current setting.
        TextView unit = (TextView) dialog.findViewById(R.id.numberPickerUnit);
        unit.setText(HealthManager.getTempUnitString(getContext()));

        // 初期データセット
        if ((HealthManager.getTemp(getContext(), mSchedule)
                .compareTo(HealthManager.getMaxNumTemp(getContext())) == 1
                || HealthManager.getTemp(getContext(), mSchedule)
                .compareTo(HealthManager.getMinNumTemp(getContext())) == -1)
                && HealthManager.getTemp(getContext(), mSchedule).compareTo(
                BigDecimal.ZERO) != 0) {
            // 範囲外データの場合、初期値をNumberpickerにsetする
            int data = getTempInbtegerInitNPValue(pf.getTempType());
            // Reached when the stored temperature is non-zero but above the maximum or below the
            // minimum (BigDecimal.compareTo returns 1 or -1); the pickers then show the default
            // whole part with .00 rather than an out-of-range value. Zero means "no value" and
            // goes the other way.
            mIntegersNP.setValue(data);
            mDecimalsNP1.setValue(0);
            mDecimalsNP2.setValue(0);
        } else {
            // 入力値をNumberpickerにsetする
            mIntegersNP.setValue(getTempIntegersNPValue(pf));
            // Otherwise each picker gets its digit from the stored value, else the last input,
            // else the default.
            mDecimalsNP1.setValue(getTempDecimalsNPValue(pf, DECIMALS_POSITON_1));
            mDecimalsNP2.setValue(getTempDecimalsNPValue(pf, DECIMALS_POSITON_2));
        }

        // OKボタン
        ImageButton okButton = (ImageButton) dialog.findViewById(R.id.BtnDialogAppEndOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Joins the pickers into a decimal string, for example 36, 5 and 2 give "36.52",
                // which is validated and passed to updateHealth with kind 1 (temperature).
                StringBuilder tempBuilder = new StringBuilder();
                tempBuilder.append(String.valueOf(mIntegersNP.getValue()));
                tempBuilder.append(".");
                tempBuilder.append(String.valueOf(mDecimalsNP1.getValue()));
                tempBuilder.append(String.valueOf(mDecimalsNP2.getValue()));

                // Invalid input only shows a toast; in both cases the dialog closes and the pager
                // is refreshed afterwards.
                if (HealthManager.isOkInputTemp(getContext(), tempBuilder.toString())) {
                    HealthManager.updateHealth(getContext(), mSchedule, tempBuilder.toString(), 1);

                    CommonUtils.sendGoogleAnalytics(getContext(), "体温入力");

                    // ユーザデータ送信
                    sendUserData(1);
                } else {
                    ToastUtils toast = new ToastUtils(getActivity());
                    toast.setToastMessegge(R.string.healthValidationErrMessage);
                    toast.show(Toast.LENGTH_LONG);
                }

                dialog.dismiss();
                refreshInformationView(mSchedule);
            }
        });

        // キャンセルボタン
        ImageButton cancelButton = (ImageButton) dialog.findViewById(R.id.BtnDialogAppEndCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // クリアボタン
        ImageButton clearButton = (ImageButton) dialog.findViewById(R.id.BtnHeadacheClear);
        // The clear button is shown only when a non-zero temperature is stored; otherwise it is
        // hidden.
        if (HealthManager.getTemp(getContext(), mSchedule).compareTo(
                BigDecimal.ZERO) != 0) {
            // 「体温」に数値がある場合、クリアボタンは表示させる
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // カレンダーにセット
                    HealthManager.updateHealth(getContext(), mSchedule, "0", 1);

                    // Clearing stores "0", the value the rest of this code treats as empty, then
                    // refreshes and starts a mode-1 upload.
                    dialog.dismiss();
                    refreshInformationView(mSchedule);

                    // ユーザデータ送信
                    sendUserData(1);
                }
            });
        } else {
            // 「体温」に数値がない場合、クリアボタンは非表示
            clearButton.setVisibility(View.GONE);
        }

        // Dialog appears with pickers already filled.
        dialog.show();
    }

    /**
     * 体温Numberpickerの初期値（整数部）を取得する。<br>
     * HealthPreferenceに体温単位が1（Fahrenheit）の時、36（℃）を℉に変換<br>
     * それ以外の時、36
     *
     * @param tempType
     *            体温単位Preference
     * @return 初期値（整数部）
     */
    private int getTempInbtegerInitNPValue(int tempType) {

        // Default whole-number start for the temperature picker: 36 for any unit setting but 1,
        // and for setting 1 the value of changeC2F(36) cut to int, for example 96 if it returns
        // 96.8.
        int inbtegerInitNPValue;

        switch (tempType) {
            case 1:
                inbtegerInitNPValue = HealthManager.changeC2F(new BigDecimal(36)).intValue();
                break;
            default:
                inbtegerInitNPValue = 36;
                break;
        }

        return inbtegerInitNPValue;
    }

    /**
     * 体温Numberpickerの値（整数部）を取得する。 <br>
     * カレンダーに体温の数値がある場合、その数値を設定 <br>
     * カレンダーに体温がない場合、最後に入力された値が存在していればその値を <br>
     * 設定、それもない場合、初期デフォルト値を設定
     *
     * @param pf
     *            体温設定
     * @return 値
     */
    private int getTempIntegersNPValue(PreferencesHealth pf) {
        // Starts from the unit default and overrides it with the day's stored value or, failing
        // that, the last input; zero means absent for both.
        int intValue = getTempInbtegerInitNPValue(pf.getTempType());

        BigDecimal tempDecimal = HealthManager.getTemp(getContext(), mSchedule);
        // intValue drops the fraction, so 36.85 gives 36.
        if (tempDecimal.compareTo(BigDecimal.ZERO) != 0) {
            // DBに体温があれば、その値を返す
            intValue = tempDecimal.intValue();
        } else {
            // 最後に入力された体温
            BigDecimal avetempDecimal = HealthManager.getLastInputTemp(getContext());
            if (avetempDecimal.compareTo(BigDecimal.ZERO) != 0) {
                intValue = avetempDecimal.intValue();
            }
        }

        return intValue;
    }

    /**
     * 体温Numberpickerの値（小数部）を取得する。 <br>
     * カレンダーに体温の数値がある場合 → その数値を設定 <br>
     * カレンダーに体温がない場合、最後に入力された値を → ない場合、初期デフォルト値を設定
     *
     * @param pf
     *            PreferenceData
     * @param digitPosition
     *            位置
     * @return 値
     */
    private int getTempDecimalsNPValue(PreferencesHealth pf, int digitPosition) {

        // Reads one decimal digit from the text of the stored value, or of the last input when
        // nothing is stored.
        int decimalsValue = 0;

        BigDecimal tempDecimal = HealthManager.getTemp(getContext(), mSchedule);
        try {
            // 可能性として数字の変換ができない場合があるので例外を行う
            if (tempDecimal.compareTo(BigDecimal.ZERO) != 0) {
                // DBに体温があれば、そのまま値を返す
                // 小数部のみ取得
                decimalsValue = Integer.parseInt(String.valueOf(tempDecimal).split("\\.", 0)[1]
                        .substring(digitPosition - 1, digitPosition));
            } else {
                // With no stored value and no last input the digit stays 0.
                BigDecimal avetempDecimal = HealthManager.getLastInputTemp(getContext());
                if (avetempDecimal.compareTo(BigDecimal.ZERO) != 0) {
                    // 最後に入力された体温が存在する場合
                    // 小数部のみ取得
                    decimalsValue = Integer.parseInt(String.valueOf(avetempDecimal).split("\\.", 0)[1]
                            .substring(digitPosition - 1, digitPosition));
                }
            }
        } catch (Exception e) {
            // 初期デフォルト値
            decimalsValue = 0;
        }

        return decimalsValue;
    }

    /**
     * 体重ダイアログを指定位置に表示する。
     *
     * @param schedule
     *            対象のSchedule
     */
    public void editWeight(Schedule schedule) {
        LogUtils.i("[DailyInformationActivity#editWeight]");
        // Stored before the dialog is built, because createWeightDialog and its buttons read
        // mSchedule.
        this.mSchedule = schedule;
        createWeightDialog();
    }

    /**
     * 体重ダイアログを表示する。
     */
    protected void createWeightDialog() {

        // Weight dialog built the same way as the temperature one, with weight limits, weight unit
        // and a default of 50 kg or its pound value.
        final Dialog dialog = new Dialog(getContext(), R.style.Theme_JCLDialog);

        dialog.setContentView(R.layout.layout_dialog_edit_weight);
        dialog.setOwnerActivity(getActivity());

        final PreferencesHealth pf = new PreferencesHealth(getContext());

        // Limits are BigDecimal values cut to int by intValue.
        mIntegersNP = (NumberPicker) dialog.findViewById(R.id.numberPickerInt);
        mIntegersNP
                .setMaxValue(HealthManager.getMaxNumWeight(getContext()).intValue());
        mIntegersNP
                .setMinValue(HealthManager.getMinNumWeight(getContext()).intValue());
        mIntegersNP
                .setBackgroundColor(getResources().getColor(R.color.Pink));
        mIntegersNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // キーボード入力禁止

        mDecimalsNP1 = (NumberPicker) dialog
                .findViewById(R.id.numberPickerPoint1);
        mDecimalsNP1.setMaxValue(9);
        mDecimalsNP1.setMinValue(0);
        mDecimalsNP1.setBackgroundColor(getResources()
                .getColor(R.color.Pink));
        mDecimalsNP1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // キーボード入力禁止

        mDecimalsNP2 = (NumberPicker) dialog
                .findViewById(R.id.numberPickerPoint2);
        mDecimalsNP2.setMaxValue(9);
        mDecimalsNP2.setMinValue(0);
        mDecimalsNP2.setBackgroundColor(getResources()
                .getColor(R.color.Pink));
        mDecimalsNP2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // キーボード入力禁止

        // 初期データセット
        // 数値が最大値より大きいか最小値より小さく、かつ 0 ではない場合
        if ((HealthManager.getWeight(getContext(), mSchedule).compareTo(
                HealthManager.getMaxNumWeight(getContext())) == 1
                || HealthManager.getWeight(getContext(), mSchedule).compareTo(
                HealthManager.getMinNumWeight(getContext())) == -1)
                && HealthManager.getWeight(getContext(), mSchedule).compareTo(
                BigDecimal.ZERO) != 0) {
            // 範囲外データの場合、初期値をNumberpickerにsetする
            int data = getWeightInbtegerInitNPValue(pf.getWeightType());
            // Non-zero stored weights outside the limits start the pickers at the default whole
            // part with .00.
            mIntegersNP.setValue(data);
            mDecimalsNP1.setValue(0);
            mDecimalsNP2.setValue(0);
        } else {
            // 入力値をNumberpickerにsetする
            mIntegersNP.setValue(getWeightIntegersNPValue(pf));
            // Otherwise digits come from the stored weight, else the last input, else 0.
            mDecimalsNP1.setValue(getWeightDecimalsNPValue(pf, DECIMALS_POSITON_1));
            mDecimalsNP2.setValue(getWeightDecimalsNPValue(pf, DECIMALS_POSITON_2));
        }

        // 体重単位をセットする
        TextView unit = (TextView) dialog.findViewById(R.id.numberPickerUnit);
        // Unit label text comes from HealthManager according to the weight setting.
        unit.setText(HealthManager.getWeightUnitString(getContext()));

        // OKボタン
        ImageButton okButton = (ImageButton) dialog.findViewById(R.id.BtnDialogAppEndOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 体重取得
                StringBuilder weightBuilder = new StringBuilder();
                // Joins the pickers into a string such as "52.30" for validation and saving with
                // kind 2 (weight).
                weightBuilder.append(String.valueOf(mIntegersNP.getValue()));
                weightBuilder.append(".");
                weightBuilder.append(String.valueOf(mDecimalsNP1.getValue()));
                weightBuilder.append(String.valueOf(mDecimalsNP2.getValue()));

                // Without a Schedule nothing is saved: the Schedule that GirlsCalendar returns for
                // mCalendarOfTodayDate is stored in mSchedule instead, and the dialog still
                // closes.
                if (mSchedule != null) {
                    if (HealthManager.isOkInputWeight(getContext(), weightBuilder.toString())) {

                        // Valid weight is saved and followed by a mode-1 upload; invalid input
                        // only shows a toast.
                        HealthManager.updateHealth(getContext(), mSchedule, weightBuilder.toString(), 2);

                        CommonUtils.sendGoogleAnalytics(getContext(), "体重入力");

                        // ユーザデータ送信
                        sendUserData(1);
                    } else {
                        ToastUtils toast = new ToastUtils(getActivity());
                        toast.setToastMessegge(R.string.healthValidationErrMessage);
                        toast.show(Toast.LENGTH_LONG);
                    }
                } else {
                    setSchedule(GirlsCalendar.getInstance().getSchedule(
                            mCalendarOfTodayDate));
                }

                // Dialog closes and the pager refreshes on every path through OK.
                dialog.dismiss();
                refreshInformationView(mSchedule);
            }
        });

        // キャンセルボタン
        ImageButton cancelButton = (ImageButton) dialog.findViewById(R.id.BtnDialogAppEndCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // クリアボタン
        ImageButton clearButton = (ImageButton) dialog.findViewById(R.id.BtnHeadacheClear);
        // Clear button appears only when a non-zero weight is stored.
        if (HealthManager.getWeight(getContext(), mSchedule).compareTo(
                BigDecimal.ZERO) != 0) {
            // 体重を持っている場合、クリアボタンは表示させる
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // カレンダーにセット
                    HealthManager.updateHealth(getContext(), mSchedule, "0", 2);

                    // Weight clear stores "0" and refreshes but, unlike the temperature clear,
                    // starts no upload.
                    dialog.dismiss();
                    refreshInformationView(mSchedule);
                }
            });
        } else {
            // 体重を持っていない場合、クリアボタンは非表示
            clearButton.setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * 体重Numberpickerの初期値（整数部）を取得する。<br>
     * HealthPreferenceに体重単位が1（lb）の時、50（kg）をlbに変換<br>
     * それ以外の時、50
     *
     * @param weightType
     *            体重単位Preference
     * @return 初期値（整数部）
     */
    private int getWeightInbtegerInitNPValue(int weightType) {

        // Default whole-number start for the weight picker: 50 for any unit setting but 1, and for
        // setting 1 changeKG2LB(50) cut to int.
        int inbtegerInitNPValue;

        switch (weightType) {
            case 1:
                inbtegerInitNPValue = HealthManager.changeKG2LB(new BigDecimal(50))
                        .intValue();
                break;
            default:
                inbtegerInitNPValue = 50;
                break;
        }

        return inbtegerInitNPValue;
    }

    /**
     * 体重Numberpickerの値（整数部）を取得する。 <br>
     * カレンダーに体重の数値がある場合、その数値を設定 <br>
     * カレンダーに体重がない場合、最後に入力された値が存在していればその値を <br>
     * 設定、それもない場合、初期デフォルト値を設定
     *
     * @param pf
     *            体重設定
     * @return 値
     */
    private int getWeightIntegersNPValue(PreferencesHealth pf) {
        // Same priority as for temperature: stored weight, then last input, then the unit default.
        int intValue = getWeightInbtegerInitNPValue(pf.getWeightType());

        BigDecimal weightDecimal = HealthManager.getWeight(getContext(), mSchedule);
        if (weightDecimal.compareTo(BigDecimal.ZERO) != 0) {
            // DBに体重があれば、その値を返す
            intValue = weightDecimal.intValue();
        } else {
            // 最後に入力された体重
            BigDecimal avetWeightDecimal = HealthManager.getLastInputWeight(getContext());
            if (avetWeightDecimal.compareTo(BigDecimal.ZERO) != 0) {
                intValue = avetWeightDecimal.intValue();
            }
        }

        return intValue;
    }

    /**
     * 体重Numberpickerの値（小数部）を取得する。 <br>
     * カレンダーに体重の数値がある場合 → その数値を設定 <br>
     * カレンダーに体重がない場合、最後に入力された値を → ない場合、初期デフォルト値を設定
     *
     * @param pf
     *            PreferenceData
     * @param digitPosition
     *            位置
     * @return 値
     */
    private int getWeightDecimalsNPValue(PreferencesHealth pf, int digitPosition) {

        int decimalsValue = 0;

        // Reads one digit after the decimal point from the text of the stored or last weight; a
        // missing digit or fraction part throws and gives 0.
        BigDecimal weightDecimal = HealthManager.getWeight(getContext(), mSchedule);
        try {
            // 可能性として数字の変換ができない場合があるので例外を行う
            if (weightDecimal.compareTo(BigDecimal.ZERO) != 0) {
                // DBに体重があれば、そのまま値を返す
                // 小数部のみ取得
                decimalsValue = Integer.parseInt(String.valueOf(weightDecimal).split("\\.", 0)[1]
                        .substring(digitPosition - 1, digitPosition));
            } else {
                BigDecimal avetWeightDecimal = HealthManager.getLastInputWeight(getContext());
                if (avetWeightDecimal.compareTo(BigDecimal.ZERO) != 0) {
                    // 最後に入力された体重が存在する場合
                    // 小数部のみ取得
                    decimalsValue = Integer.parseInt(String.valueOf(avetWeightDecimal).split("\\.", 0)[1]
                            .substring(digitPosition - 1, digitPosition));
                }
            }
        } catch (Exception e) {
            // 初期デフォルト値
            decimalsValue = 0;
        }

        return decimalsValue;
    }

    /**
     * 予定を選択する。
     *
     * @param schedule
     *            対象のSchedule
     */
    public void selectEvent(Schedule schedule) {
        // Does not change mSchedule; the selector gets the Schedule in the intent and the
        // REQUEST_EVENT_SELECT branch reads it back from the result.
        LogUtils.i("[DailyInformationActivity#selectEvent]");
        Intent intent = new Intent(getContext(), EventSelectorActivity.class);
        intent.putExtra(INTENT_KEY_SCHEDULE, schedule);
        startActivityForResult(intent, REQUEST_EVENT_SELECT);
    }

    /**
     * 写真を選択する。
     *
     * @param schedule
     *            対象のSchedule
     */
    public void selectPhoto(Schedule schedule, int index) {
        LogUtils.i("[DailyInformationActivity#selectPhoto]");
        // Both values are stored for previewPhoto and deletePhoto, which read the fields rather
        // than parameters.
        this.mSchedule = schedule;
        this.mIndex = index;
        // すでに画像が存在しているなら選択を促す
        if (CommonUtils.isEmptyStr(mSchedule.getPhotoEntity().getPhoto(
                mIndex))) {
            // Empty slot: go straight to the take-or-pick menu.
            createPhoto(mSchedule);
        } else {
            final AlertDialog.Builder alertDlg = new AlertDialog.Builder(
                    getContext());
            // Filled slot: a menu from the cameraControl array where item 0 previews the photo and
            // item 1 deletes it; other items do nothing.
            alertDlg.setItems(getResources().getStringArray(
                    R.array.cameraControl), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            dialog.dismiss();
                            // The preview dialog is not opened while the activity is finishing.
                            if (!getActivity().isFinishing()) {
                                previewPhoto();
                            }
                            break;
                        case 1:
                            deletePhoto(mIndex);
                            break;
                    }
                }
            });
            alertDlg.create().show();
        }
    }

    /**
     * DailyInformationViewに表示された指定日のScheduleの写真DBより削除し、エントリも写真更新のため削除する。
     */
    public void deletePhoto(final int index) {
        // Removes the photo in the given slot of mSchedule and rewrites the day's photo record.
        LogUtils.i("[DailyInformationView#deletePhoto]");
        Photo entity = mSchedule.getPhotoEntity();
        // Nothing is written and no toast appears when remove reports false; the pager is
        // refreshed either way.
        if (entity.remove(index)) {
            mSchedule.setPhotoEntity(entity);
            // The stored record is replaced rather than updated: it is deleted by date and
            // inserted again only if at least one of the three slots still has a path, so a day
            // with no photos left has no row.
            DaoHelper.getPhotoDao(getContext()).remove(entity.getDate());
            // 写真を持っていれば登録
            String path0 = entity.getPhoto(0);
            String path1 = entity.getPhoto(1);
            String path2 = entity.getPhoto(2);
            if (CommonUtils.isNotEmptyStr(path0)
                    || CommonUtils.isNotEmptyStr(path1)
                    || CommonUtils.isNotEmptyStr(path2)) {
                DaoHelper.getPhotoDao(getContext()).insert(entity);
            }
            // 通知
            ToastUtils toast = new ToastUtils(getActivity());
            toast.setToastMessegge(R.string.photoDeletedMessage);
            toast.show(Toast.LENGTH_SHORT);
        }
        refreshInformationView(mSchedule);
    }

    /**
     * ユーザーに何をするのかを選択させる。
     *
     * @param schedule
     *            対象のSchedule
     */
    public void createPhoto(final Schedule schedule) {
        // Take-or-pick menu: item 0 opens CameraActivity with the Schedule, item 1 opens a gallery
        // chooser.
        LogUtils.i("[DailyInformationActivity#createPhoto]");
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String[] items = getResources().getStringArray(
                R.array.cameraUploadItems);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Read from the schedule argument, not mSchedule, to check the three-photo limit.
                Photo entity = schedule.getPhotoEntity();
                switch (which) {
                    case 0:
                        // At three or more photos no activity is started; an alert tells the user
                        // to delete one first.
                        if (3 <= entity.size()) {
                            showDeletePhotoDialog();
                        } else {
                            Intent i = new Intent(getActivity(),
                                    CameraActivity.class);
                            i.putExtra(INTENT_KEY_SCHEDULE, schedule);
                            startActivityForResult(i, REQUEST_CAMERA_TAKE);
                        }
                        break;
                    case 1:
                        if (3 <= entity.size()) {
                            showDeletePhotoDialog();
                        } else {
                            // ACTION_PICK on external images, wrapped in a chooser; its result
                            // goes to photoUpdate, which files the photo under the date of the
                            // visible page.
                            Intent intentCamera = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intentCamera.setType("image/*");
                            startActivityForResult(
                                    Intent.createChooser(
                                            intentCamera,
                                            getResources()
                                                    .getString(
                                                            R.string.cameraApliChoiceDialogTitle)),
                                    REQUEST_PHOTO_SELECT);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * 写真を画面の幅と高さにフィットさせ、ダイアログで表示させる。
     */
    protected void previewPhoto() {
        // Shows the photo in slot mIndex of mSchedule scaled to fit the screen.
        LogUtils.i("[DailyInformationActivity#previewPhoto]");
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_preview_dialog);

        mImageView = (ImageView) dialog.findViewById(R.id.preview_imageview);

        Button okButton = (Button) dialog.findViewById(R.id.preview_ok_button);
        // Closing the preview also frees the scaled bitmap; the checks keep it from being recycled
        // twice.
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // 解放
                mImageView.setImageBitmap(null);
                if (mBitmapOfCreateScaled != null
                        && !mBitmapOfCreateScaled.isRecycled()) {
                    mBitmapOfCreateScaled.recycle();
                    mBitmapOfCreateScaled = null;
                }
            }
        });

        // Content URIs are turned into file paths by FileUtils.getPath; paths under
        // Constant.SD_CARD_PATH and any other paths are decoded as they are.
        String path = mSchedule.getPhoto(mIndex);
        // An empty path skips decoding and shows the dialog with no image.
        if (!"".equals(path)) {
            try {
                if (path.startsWith("content://")) {
                    Uri uri = Uri.parse(path);
                    path = FileUtils.getPath(getContext(), uri);

                } else if (path.startsWith(Constant.SD_CARD_PATH)) {
                    // SDカードのパスはそのまま使う
                }

                BitmapFactory.Options opt = new BitmapFactory.Options();

                // First decode reads only the image size, so no pixel memory is used before the
                // sample size is known.
                opt.inJustDecodeBounds = true; // 先ずはbounds情報だけを取得
                opt.inDither = true;

                BitmapFactory.decodeFile(path, opt);
                Display display = getActivity().getWindowManager()
                        .getDefaultDisplay();
                int windowWidth = display.getWidth();
                int windowHeight = display.getHeight();
                // Sample factor is the larger of the width and height ratios to the screen plus
                // one, always at least 1. For a 4000x3000 image on a 1080x1920 screen: 4000/1080 +
                // 1 = 4 and 3000/1920 + 1 = 2, so 4 is used.
                int width = opt.outWidth / windowWidth + 1;
                int height = opt.outHeight / windowHeight + 1;

                // 基準倍率を設定
                int reqScaledSize = Math.max(width, height);
                // 基準倍率をセット
                opt.inJustDecodeBounds = false; // もう一度画像をデコード
                // BitmapFactory rounds inSampleSize down to a power of two; a factor of 4 decodes
                // the example image at about 1000x750.
                opt.inSampleSize = reqScaledSize;

                Bitmap bitmap = BitmapFactory.decodeFile(path, opt);

                // If the file cannot be decoded the method returns before dialog.show(), so no
                // preview appears.
                if (bitmap == null) {
                    return;
                }

                int bw = bitmap.getWidth();
                int bh = bitmap.getHeight();
                // Fits the decoded image to the screen keeping its aspect: for 1000x750 on
                // 1080x1920 the ratio is min(2.56, 1.08) = 1.08, giving 1080x810.
                float ratio = Math.min((float) windowHeight / (float) bh,
                        (float) windowWidth / (float) bw);
                mBitmapOfCreateScaled = Bitmap.createScaledBitmap(bitmap,
                        (int) (bw * ratio), (int) (bh * ratio), true);
                // The intermediate bitmap is freed at once; only the scaled one stays referenced.
                bitmap.recycle();

                mImageView.setImageBitmap(mBitmapOfCreateScaled);

            } catch (OutOfMemoryError e) {
                // Out of memory shows a toast and the dialog still opens without an image.
                ToastUtils toast = new ToastUtils(getActivity());
                toast.setToastMessegge(R.string.imageFailedMessage);
                toast.show(Toast.LENGTH_SHORT);
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        dialog.show();
    }

    /**
     * 写真枚数が3枚以上の場合に削除を促すアラートを表示する。
     */
    protected void showDeletePhotoDialog() {
        // Plain alert whose OK button only closes it.
        LogUtils.i("[DailyInformationActivity#showDeletePhotoDialog]");
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String message = getResources().getString(
                R.string.pictureLimitErrorMessage);
        builder.setMessage(message);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 何もする必要なし
            }
        });

        // 表示
        builder.create().show();
    }

    /**
     * サーバーへのユーザ情報送信完了後の処理
     */
    @Override
    public void postExecute(String result) {

        // Captured before the "none" branch can change sendMode, so a mode-1 send that gets "none"
        // still continues with a mode-2 send instead of finishing.
        boolean isSendMode2 = false;
        if (sendMode == 2) {
            isSendMode2 = true;
        }

        // An empty result counts as an unreachable server and sets sendError.
        if (!CommonUtils.isEmptyStr(result)) {
            try {
                // 「none」が返ってきた場合は日付の取得を行わない
                if (!"none".equalsIgnoreCase(result)) {
                    // The server reply is JSON whose "result" is 0 on success; any other number, a
                    // parse failure or a missing key sets sendError.
                    JSONObject json = new JSONObject(result);
                    String rt = String.valueOf(json.getInt("result"));
                    if (rt.equalsIgnoreCase("0")) {
                        // On success the server's process_date is stored as the last save date.
                        mPreferenceProfileDao.setLastSaveDate(json.getString("process_date"));
                        if (sendMode == 1) {
                            // データ送信に成功した場合、送信済フラグをOFFにする
                            memoDao.updateFlagOffFromdate(sendDate);
                            // After a mode-1 success the sent flags of the memo, health and event
                            // records for sendDate are cleared; after a mode-2 success the period
                            // flag is changed with 0.
                            healthDao.updateFlagOffFromdate(sendDate);
                            eventDao.updateFlagOffFromdate(sendDate);
                        } else {
                            // データ送信に成功した場合、周期のフラグを変更する
                            periodDao.updateFlagChange(0);
                        }
                    } else {
                        // 何かしらのサーバーエラーの場合
                        sendError = true;
                    }
                } else {
                    // "none" skips JSON parsing and switches the chain to mode 2 for the next
                    // send.
                    sendMode = 2;
                }
            } catch (Exception e) {
                sendError = true;
            }
        } else {
            // 何かしらのアクセス不能エラーなどが発生した場合
            sendError = true;
        }

        // モード2の送信が終わった場合
        if (true == isSendMode2) {
            // The progress dialog is closed only while the fragment is attached and the dialog is
            // showing.
            if (getActivity() != null && mProgressDialog != null && mProgressDialog.isShowing()) {
                // 現在画面表示中の場合
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // 送信後のメッセージの表示
            // Only while the screen is still attached to its activity.
            if (getActivity() != null) {
                // The final message reflects the whole chain: an error dialog if any send failed,
                // a short success toast otherwise.
                if (sendError) {
                    createDialogSendDataError();
                } else {
                    ToastUtils toast = new ToastUtils(getActivity());
                    toast.setToastMessegge(R.string.user_data_send_success);
                    toast.show(Toast.LENGTH_SHORT);
                }
            }

            // Reset so the next chain starts with no error.
            sendError = false;

        } else {
            // 次の送信を予約する
            _sendUserData = new Runnable() {
                @Override
                public void run() {
                    // Mode-1 results keep the chain going: the same mode is sent again after 500
                    // ms until the server answers "none" or an error sets sendError, and either
                    // one leads to a single mode-2 send that ends the chain.
                    if (sendError) {
                        sendMode = 2;
                    }
                    sendUserData(sendMode);
                    mHandler.removeCallbacks(_sendUserData);
                }
            };
            // Posted on the main-thread handler, so the next send starts on the UI thread after a
            // 500 ms pause.
            mHandler.postDelayed(_sendUserData, 500);
        }

    }

    /**
     * 頭痛診断ボタン押下時の処理
     *
     * @param schedule
     *            スケジュール
     */
    public void startHeadache(Schedule schedule) {
        // The schedule argument is not passed on; the diagnosis activity starts with no extras.
        LogUtils.i("[DailyInformationActivity#startHeadache]");
        Intent intent = new Intent(getActivity(), HeadacheDiagnosisActivity.class);
        startActivity(intent);
    }

    /**
     * Handles results of the started activities; on success it refreshes the pager and may reopen
     * a dialog named in the result, and on other results it may reopen the named dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i("[DailyInformationActivity#onActivityResult]");

        if (Activity.RESULT_OK == resultCode) {
            // Gallery picks carry no Schedule extra, so mSchedule is kept for them; every other
            // request must return a Schedule in data, or nothing happens.
            Schedule schedule = mSchedule;
            if (requestCode != REQUEST_PHOTO_SELECT) {
                // Gets schedule.
                schedule = (Schedule) data.getExtras().get(INTENT_KEY_SCHEDULE);
                if (schedule == null) {
                    return;
                }
            }

            switch (requestCode) {
                case REQUEST_MEMO_EDIT:
                    // Edits memo.
                    getModifiedSchedule(data);
                    // The memo result is read again by getModifiedSchedule, but the Schedule taken
                    // above is the one used.
                    refreshInformationView(schedule);
                    // A dialog name in the result reopens that dialog for the same Schedule
                    // through cancelTask.
                    String dialog1 = data.getStringExtra(INTENT_KEY_DIALOG);
                    if (dialog1 != null) {
                        cancelTask(dialog1, schedule);
                    }
                    break;

                case REQUEST_EVENT_SELECT:
                    // Edits event.
                    refreshInformationView(schedule);
                    // Event changes also start a mode-1 upload after the refresh.
                    String dialog2 = data.getStringExtra(INTENT_KEY_DIALOG);
                    if (dialog2 != null) {
                        cancelTask(dialog2, schedule);
                    }

                    // ユーザデータ送信
                    sendUserData(1);
                    break;

                // Saves the picked gallery image and refreshes inside photoUpdate.
                case REQUEST_PHOTO_SELECT:
                    // Gets photo.
                    photoUpdate(data);
                    break;

                // The camera activity saves the photo itself; here the pager is only refreshed.
                case REQUEST_CAMERA_TAKE:
                    // Gets photo.
                    refreshInformationView(schedule);
                    break;

                case REQUEST_HEALTH_EDIT:
                    // Gets health data.
                    refreshInformationView(schedule);
                    String dialog3 = data.getStringExtra(INTENT_KEY_DIALOG);
                    if (null != dialog3) {
                        cancelTask(dialog3, schedule);
                    }
                    break;
            }
        } else if (data != null
                && data.hasExtra(INTENT_KEY_DIALOG)
                && data.hasExtra(INTENT_KEY_SCHEDULE)) {
            // キャンセル等の場合
            String dialog = data.getStringExtra(INTENT_KEY_DIALOG);
            // Cancelled results that still name a dialog and carry a Schedule reopen that dialog.
            Schedule schedule = (Schedule) data.getExtras().get(INTENT_KEY_SCHEDULE);
            cancelTask(dialog, schedule);
        }
    }

    /**
     * Returns the Schedule extra of a result intent; data must have extras.
     */
    private Schedule getModifiedSchedule(Intent data) {
        return (Schedule) data.getExtras().get(INTENT_KEY_SCHEDULE);
    }

    private void setupView() {
        LogUtils.i("[DailyInformationActivity#setupView]");
        // タブ選択設定
        ImageButton imagebutton_caltab = (ImageButton) rootview.findViewById(R.id.ImageButton_GlobalNaviCal);
        // Marks the calendar tab of the global navigation as active by swapping its background.
        imagebutton_caltab.setBackgroundResource(R.drawable.global_navi_icon_cal_act);
    }

    public void destroyWebView(DailyInformationView dayView, int webViewId) {
        LogUtils.i("[DailyInformationActivity#destroyWebView]");
        WebView webView = (WebView) dayView.findViewById(webViewId);
        // Only stops loading; the WebView stays attached to the page.
        webView.stopLoading();
    }

    /**
     * ダイアログキャンセル時の処理
     *
     * @param dialog
     *            ダイアログ識別子
     * @param schedule
     *            スケジュール識別
     */
    private void cancelTask(String dialog, Schedule schedule) {
        // Reopens a dialog by name: "memo" opens the memo editor, "event" the event selector,
        // "photo" the take-or-pick menu; other names are ignored. Only the memo path also sets
        // mSchedule.
        LogUtils.i("[DailyInformationActivity#cancelTask]");
        if (dialog.equals("memo")) {
            editMemo(schedule);
        } else if (dialog.equals("event")) {
            selectEvent(schedule);
        } else if (dialog.equals("photo")) {
            createPhoto(schedule);
        }
    }

    /**
     * 選択された写真をDBに更新する。
     */
    private void photoUpdate(Intent data) {
        LogUtils.i("[DailyInformationActivity#photoUpdate]");
        String getImagePath = "";
        try {
            // A missing URI throws and ends in the catch below with the same failure toast as an
            // unresolved path.
            Uri uri = data.getData();
            String uriRes = uri.toString();
            getImagePath = FileUtils.getPath(getContext(), Uri.parse(uriRes));

            if (getImagePath == null) {
                // パスが取得できない場合
                ToastUtils toast = new ToastUtils(getActivity());
                toast.setToastMessegge(R.string.imageFailedMessage2);
                toast.show(Toast.LENGTH_SHORT);
            } else {
                File file = new File(getImagePath);
                // The cast binds before the division, so the size is the int byte count divided by
                // 1000 rounded down: 2,345,678 bytes gives 2345. That number is posted by
                // AsyncHttpPostPhotoSize in the background.
                int size = (int) file.length() / 1000;

                // 選択された写真サイズ情報をAsyncHttpPostPhotoSizeタスクに引き渡す（選択した写真のサイズ情報送信処理）
                (new AsyncHttpPostPhotoSize(size, 2, getContext()))
                        .execute();

                // 選択ＤＯＮＥ
                Schedule schedule = DaoHelper.getScheduleDao(getContext()).findByDate(mCalendarOfCurrentDate);
                // The photo is filed under mCalendarOfCurrentDate, the date of the visible page,
                // not under mSchedule's date.
                PhotoDao dao = DaoHelper.getPhotoDao(getContext());
                Photo photo = dao.findByDate(mCalendarOfCurrentDate);

                // Days without a photo record get a new one for that date.
                if (photo == null) {
                    photo = new Photo(mCalendarOfCurrentDate);
                }
                photo.addPhoto(getImagePath);
                schedule.setPhotoEntity(photo);
                // Delete-then-insert replaces the day's stored record with the updated slots.
                dao.remove(photo.getDate());
                dao.insert(photo);

                // 更新
                refreshInformationView(schedule);
            }
        } catch (Exception e) {
            // Any failure here, such as a missing Schedule for the date, is logged and reported
            // with the image failure toast.
            LogUtils.e(e.getMessage(), e);

            ToastUtils toast = new ToastUtils(getActivity());
            toast.setToastMessegge(R.string.imageFailedMessage2);
            toast.show(Toast.LENGTH_SHORT);
        }
    }

    /**
     * Computes the date of the visible page and shows it.
     */
    private void updateDisplay() {
        LogUtils.i("[DailyInformationActivity#updateDisplay]");
        /* 日付表示 */
        TextView day = (TextView) rootview.findViewById(R.id.layout_daily_information_Date);
        // Locale.US gives English weekday names: year/month/day followed by the short weekday in
        // parentheses.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd (EEE)", Locale.US);
        // Page p shows the anchor date plus p + minDay days; on the start page -minDay that sum is
        // 0.
        Calendar cal = (Calendar) mCalendarOfTodayDate.clone();
        cal.add(Calendar.DAY_OF_MONTH,
                mDailyInformationViewPager.getCurrentItem() + minDay);
        day.setText(sdf.format(cal.getTime()));
        // Stored for photoUpdate and any other code that needs the visible day.
        mCalendarOfCurrentDate = cal;
    }

    /**
     * Loads one of four web tabs into webView, position 1 to 4 picking the URL; any other position
     * leaves the link empty.
     */
    private void setWebView(WebView webView, final int position) {

        String link = "";
        if (position == 1) {
            link = URLConstant.URL_FOR_DAILY_WEB_POPULARITY;
        } else if (position == 2) {
            link = URLConstant.URL_FOR_DAILY_WEB_TOPICS;
        } else if (position == 3) {
            link = URLConstant.URL_FOR_DAILY_WEB_ADVICE;
        } else if (position == 4) {
            link = URLConstant.URL_FOR_DAILY_WEB_COLUMN;
        }

        // 背景色を透過設定
        webView.setBackgroundColor(0);

        // javascriptを許可
        webView.getSettings().setJavaScriptEnabled(true);

        // Links of the tab's own page, in its normal or non-redirect form, load in place; links
        // outside DOMAIN and SSL_DOMAIN go to an external viewer; other in-domain links open in
        // BrowserActivity.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                // 次ページへの遷移を許可
                String compareString = "";
                String anotherString = "";

                if (position == 1) {
                    compareString = URLConstant.URL_FOR_DAILY_WEB_POPULARITY;
                    anotherString = URLConstant.URL_FOR_DAILY_WEB_POPULARITY_NON_REDIRECT;
                } else if (position == 2) {
                    compareString = URLConstant.URL_FOR_DAILY_WEB_TOPICS;
                    anotherString = URLConstant.URL_FOR_DAILY_WEB_TOPICS_NON_REDIRECT;
                } else if (position == 3) {
                    compareString = URLConstant.URL_FOR_DAILY_WEB_ADVICE;
                    anotherString = URLConstant.URL_FOR_DAILY_WEB_ADVICE_NON_REDIRECT;
                } else if (position == 4) {
                    compareString = URLConstant.URL_FOR_DAILY_WEB_COLUMN;
                    anotherString = URLConstant.URL_FOR_DAILY_WEB_COLUMN_NON_REDIRECT;
                }

                // The empty-string check matters: every URL starts with "", so without it an
                // unknown position would let every link load in place.
                if (!"".equals(compareString)
                        && (url.startsWith(compareString) || url.startsWith(anotherString))) {
                    return false;
                }

                // 指定ドメイン以外の場合
                if (!url.startsWith(URLConstant.DOMAIN) &&
                        !url.startsWith(URLConstant.SSL_DOMAIN)) {
                    // NEW_TASK starts the external viewer in its own task; when no app can open
                    // the URL the error is only logged.
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent1);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;

                } else {
                    Intent intent1 = new Intent(getActivity(), BrowserActivity.class);
                    intent1.putExtra("urlString", url);
                    startActivity(intent1);
                    return true;
                }
            }

            // On a load error the WebView is hidden instead of showing an error page.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // 通信エラーの場合
                view.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.setBackgroundColor(100);
            }
        });

        PMSTypeDao dao = DaoHelper.getPMSTypeDao(getContext());

        // PMS type 0 is sent when there is no DAO or no stored record.
        int pmsTypeNo = dao != null && dao.selectPMSTypeRec() != null
                ? dao.selectPMSTypeRec().getPMSNumber() : 0;

        // 生理周期、pms_typeをパラメータに追加
        StringBuilder prm = new StringBuilder();
        // The cycle number of today and the PMS type are appended as
        // "&menstrual_cycle=...&pms_type=..." after the redirect URL is built.
        prm.append("&menstrual_cycle=");
        prm.append(GirlsCalendar.getInstance()
                .getPeriodCycleNumberByDate(CalendarUtils.getToday().getTime()));
        prm.append("&pms_type=");
        prm.append(pmsTypeNo);

        // リダイレクタ作成
        JclRedirectorUtils jru = new JclRedirectorUtils(getContext());
        String loadUrl = jru.generateRedirectUrl(link, "NOTHING");
        // 生理周期、pms_typeをパラメータに追加
        loadUrl += prm.toString();
        webView.loadUrl(loadUrl);
    }

    private void webviewReload(WebView webView, int webviewResId) {
        // The page view is looked up by the pager's current item used as a child index.
        int current = mDailyInformationViewPager.getCurrentItem();
        DailyInformationView view = (DailyInformationView) mDailyInformationViewPager
                .getChildAt(current);

        // 現在のwebviewを親から外す
        LinearLayout linearLayout = (LinearLayout) webView.getParent();
        // The WebView is detached from its current LinearLayout parent, reloaded and attached
        // again to the layout with webviewResId in that page, sized to wrap its content.
        if (linearLayout != null) {
            linearLayout.removeView(webView);
        }

        webView.reload();
        LinearLayout linearLayoutParent = (LinearLayout) view.findViewById(webviewResId);

        // 親にリロードした後のwebviewを追加
        android.view.ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParent.addView(webView, params);
    }

    /**
     * 選択された日付を返す。
     *
     * @return 選択された日付
     */
    private Calendar getSelectedDate() {
        // The "DATE" argument holds epoch milliseconds as a String; it is parsed, converted and
        // its time part truncated.
        LogUtils.i("[DailyInformationActivity#getSelectedDate]");
        Calendar calendar;

        try {
            String millisString = (String) getArguments().getSerializable("DATE");
            long millis = Long.parseLong(millisString);

            calendar = CalendarUtils.toCalendar(millis);
            // 時間切捨て
            CalendarUtils.truncateTime(calendar);
            return calendar;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Missing arguments, a missing key or non-numeric text all end here with today's date.
        return CalendarUtils.getToday();
    }

    /**
     * ユーザーデータをサーバーへ送信する。
     *
     * @param mode 1：全データ送信 2：周期のみ送信
     */
    private void sendUserData(int mode) {
        // Runs only for registered users; for anyone else no task starts and postExecute is never
        // called.
        if (mPreferenceFlags.isRegistedUser()) {

            // One progress dialog per chain: later sends of the same chain reuse it while it is
            // non-null.
            if(mProgressDialog == null){
                mProgressDialog = new ProgressDialog(getContext());
                mProgressDialog.setMessage(getContext().getResources().getText(R.string.progressMsg));
                mProgressDialog.show();
            }

            // Each send needs a fresh task; the fragment is passed as the callback that receives
            // postExecute.
            AsyncHttpPostUserData task = new AsyncHttpPostUserData(getActivity(), this, getContext(), mProgressDialog);

            // Set before the task starts, because postExecute decides its steps by the mode of the
            // send that just ended.
            sendMode = mode;
            if (sendMode == 1) {
                GirlsCalendar girlsCalendar = GirlsCalendar.getInstance();
                // Mode 1 sends only the dates GirlsCalendar returns, and they are kept so that
                // their flags can be cleared on success.
                sendDate = girlsCalendar.findSendDates();
                task.setSendDate(sendDate);
            }
            task.setSendMode(mode);
            // From Honeycomb on, the task runs on the thread pool instead of the default serial
            // executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    /**
     * サーバーへのユーザデータ送信に失敗した場合、エラーメッセージを表示する。
     */
    private void createDialogSendDataError() {
        // Error dialog with the common confirm layout and the data send error text; no buttons are
        // wired here.
        final Dialog dialog = new Dialog(getContext(), R.style.Animation_JCLDialog);
        dialog.setOwnerActivity(getActivity());
        dialog.setContentView(R.layout.layout_dialog_common_confirm);
        TextView text = (TextView) dialog.findViewById(R.id.TextDialogCommon);
        String surveyMessegge = getResources().getString(R.string.data_send_error);
        text.setText(surveyMessegge);
        dialog.show();
    }

    /**
     * Replaces the Schedule the dialogs act on.
     */
    public void setSchedule(Schedule schedule) {
        this.mSchedule = schedule;
    }

    /**
     * Callbacks required by AsyncHttpPostUserData.AsyncTaskCallback; nothing is needed before a
     * send or on its cancellation.
     */
    @Override
    public void preExecute() {

    }

    @Override
    public void cancel() {

    }
}
