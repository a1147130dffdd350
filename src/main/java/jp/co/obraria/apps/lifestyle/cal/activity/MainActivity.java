/*
 * Hosts the main screen as a FrameLayout container that holds one tab root fragment at a time,
 * with further screens pushed onto the back stack above it. On a fresh start it counts a page
 * view, routes the notification that launched the app, shows the requested tab, runs the startup
 * gate and starts the startup network tasks. The gate launches one check screen at a time, and
 * onActivityResult calls it again so that each finished screen moves on to the next check. BACK
 * pops pushed screens before it asks to leave the app, and the photo-update counters set from
 * outside are read by onCreateDialog.
 */
package jp.co.obraria.apps.lifestyle.cal.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.App;
import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.constant.Constant;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.PVDao;
import jp.co.obraria.apps.lifestyle.cal.entity.PV;
import jp.co.obraria.apps.lifestyle.cal.fragment.CalenderFragment;
import jp.co.obraria.apps.lifestyle.cal.fragment.ConfigFragment;
import jp.co.obraria.apps.lifestyle.cal.fragment.GraphFragment;
import jp.co.obraria.apps.lifestyle.cal.fragment.NewsFragment;
import jp.co.obraria.apps.lifestyle.cal.fragment.SeiriFragment;
import jp.co.obraria.apps.lifestyle.cal.http.HolidayAccess;
import jp.co.obraria.apps.lifestyle.cal.module.CountPV;
import jp.co.obraria.apps.lifestyle.cal.module.UserSession;
import jp.co.obraria.apps.lifestyle.cal.pages.dialog.GcalGuideActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.dialog.GcalPrivacyActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.secretcode.SecretCodeActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.tutorial.TutorialActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesSecretCode;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesVersion;
import jp.co.obraria.apps.lifestyle.cal.task.async.AsyncHttpPostPV;
import jp.co.obraria.apps.lifestyle.cal.task.async.AsyncHttpPostVersionUpdate;
import jp.co.obraria.apps.lifestyle.cal.task.async.AsyncTaskRefreshPhotoDB;
import jp.co.obraria.apps.lifestyle.cal.util.AppInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.DeviceInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.EVVIREXEvent;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

import com.evvirex.android.lib.gcm.GCMUtilities;

import net.nortavan.logpush.LPEnvironment;
import net.nortavan.logpush.LogPushManager;
import net.nortavan.logpush.LogPushParams;

/**
 * アプリの起動画面。グローバルナビのタブ(カレンダー、生理、グラフ、設定、お知らせ)のフラグメントを表示する
 */
public class MainActivity extends BaseActivity {

    /** グローバルナビのタブ(GlobalNaviView のボタン順) */
    public static final String EXTRA_TAB = "tab";
    /**
     * Tab indexes accepted by showTab and carried in EXTRA_TAB; showTab's default branch sends any
     * other value to the calendar tab.
     */
    public static final int TAB_CALENDER = 0;
    public static final int TAB_SEIRI = 1;
    public static final int TAB_GRAPH = 2;
    public static final int TAB_CONFIG = 3;
    public static final int TAB_NEWS = 4;

    /** 写真パス更新結果ダイアログ */
    private static final int DIALOG_PHOTO_UPDATE_RESULT = 2;

    /** タブ切り替え中(タブのルートが表示されると解除される) */
    public boolean isChangingFragment;

    /** この起動でキーナンバーのロックを解除した */
    private boolean _unlocked;

    /**
     * Counts and cancel flag for the photo path update result. onCreateDialog formats them as end,
     * success and failed, so they must be set before DIALOG_PHOTO_UPDATE_RESULT is created.
     */
    private int _endCnt;
    private int _failedCnt;
    private int _successCnt;
    private boolean _photoUpdateCancelFlg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both values are set before super.onCreate runs, so they are already in place while the
        // base class is being created.
        setActivityName("MainActivity");
        App.activity = this;
        super.onCreate(savedInstanceState);

        // The container that showTab and nextFragment replace into. The findViewById below needs
        // super.onCreate to have set a content view that contains LinearLayout_Activity_View;
        // otherwise it returns null.
        FrameLayout main = new FrameLayout(this);
        // A fixed id lets the fragment manager find this container again when the activity is
        // recreated and restores its fragments.
        main.setId(R.id.ll_main);
        ((LinearLayout) findViewById(R.id.LinearLayout_Activity_View)).addView(main,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Only a fresh start runs these steps. On recreation the saved fragments come back, and
        // the page count, gate and startup tasks are not repeated.
        if (savedInstanceState == null) {
            CountPV.addCountPV("StartActivity", getApplicationContext());
            // Must come before showTab, because for a news notification it writes
            // EXTRA_TAB=TAB_NEWS into the intent that the next line reads.
            openNotifiedScreen(getIntent());
            showTab(getIntent().getIntExtra(EXTRA_TAB, TAB_CALENDER), null);
            startGate();
            runStartUpTasks();
        }
        // Runs on every creation, including recreation, because it sits outside the fresh-start
        // branch.
        startPush();
    }

    /**
     * 通知から起動された場合、その画面を開く(生理アラームはポップアップ、お知らせはNEWSタブ)
     */
    private void openNotifiedScreen(Intent intent) {
        // The intent's type field carries the notification kind. An intent without a type gives
        // null, which matches no branch and opens nothing.
        String type = intent.getType();
        if ("period".equals(type)) {
            startActivity(CommonUtils.getStartIntentPeriodAlarmActivity(UserSession.getInstance()));
        } else if ("periodToday".equals(type)) {
            startActivity(CommonUtils.getStartIntentPeriodTodayAlarmActivity(UserSession.getInstance()));
        } else if ("periodEnd".equals(type)) {
            startActivity(CommonUtils.getStartIntentPeriodEndAlarmActivity(UserSession.getInstance()));
        } else if ("information".equals(type) && intent.getBooleanExtra("newsNotifyFlg", false)) {
            // Only records the tab in the intent. onCreate reads it right after this call, and
            // onNewIntent acts on it through its hasExtra check.
            intent.putExtra(EXTRA_TAB, TAB_NEWS);
        }
    }

    /**
     * プッシュ通知(EVVIREX、LogPush)を初期化する。LogPushは起動したインテントの通知も受け取る
     */
    private void startPush() {
        GCMUtilities.getInstance().init(getApplicationContext(), Constant.GCM_SENDER_ID, Constant.EVVIREX_APP_ID,
                null, new EVVIREXEvent(getApplicationContext()));
        // The log-push manager is given this activity, unlike the GCM helper above. onNewIntent
        // later passes each new intent to the same manager through getLogPush.
        LogPushManager.initialize(LogPushParams.builder()
                .activity(this)
                .applicationId(Constant.LOGPUSH_APPLICATION_ID)
                .secretKey(Constant.LOGPUSH_SECRET_KEY)
                .senderId(Constant.GCM_SENDER_ID)
                .environment(LPEnvironment.Production)
                .baseUrl(URLConstant.LOGPUSH_BASE_URL)
                .build());
    }

    /**
     * 起動時の確認画面を順に表示する(初回ガイド、プライバシーポリシーの再同意、チュートリアル、キーナンバー、写真パスの更新)。
     * 画面から戻ると次の確認に進む
     */
    private void startGate() {
        // Each branch launches at most one screen, so one call handles only the first unmet check.
        // onActivityResult calls back in to reach the next check.
        PreferencesFlags flags = new PreferencesFlags(this);
        // Order matters: guide, privacy consent, tutorial, key-number unlock, then photo refresh.
        // A later check is reached only after every earlier one passes.
        if (CommonUtils.isFirstBoot(this)) {
            startActivityForResult(new Intent(this, GcalGuideActivity.class), Constant.REQUEST_FIRSTBOOT_GUIDE);
        } else if (!new PreferencesVersion(this).get370PrivacyPolicy()) {
            startActivityForResult(new Intent(this, GcalPrivacyActivity.class), Constant.REQUEST_GCAL_PRIVACY);
        } else if (!flags.isShownTutorial()) {
            startActivityForResult(new Intent(this, TutorialActivity.class), Constant.REQUEST_TUTORIAL);
        } else if (!_unlocked && new PreferencesSecretCode(this).isKeyNumberLock()) {
            // _unlocked keeps this screen from opening again after an unlock succeeded in this
            // launch, since startGate is re-entered when the screen returns.
            Intent intent = new Intent(this, SecretCodeActivity.class);
            intent.putExtra("mode", "UnLock");
            startActivityForResult(intent, Constant.REQUEST_SECRETCODE);
        } else if (!flags.getUpdatePhotoDB()) {
            // Last step of the gate: it starts a background task and nothing waits for it, so no
            // result comes back here.
            new AsyncTaskRefreshPhotoDB(this).execute();
        }
    }

    /**
     * 起動時の通信を行う(祝日データの取得、前日までのPVの送信、バージョンが変わった時のバージョン情報の送信)
     */
    private void runStartUpTasks() {
        final Context context = getApplicationContext();

        // 祝日データを取得してファイルに保存する(HolidayCheck が読む)。
        // 表示中のカレンダーが書きかけのファイルを読まないよう、別名で保存してから置き換える
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Writing under a temporary name means the real holiday file changes only when a
                // finished download is renamed over it.
                String download = Constant.HOLIDAY_DATA_FILE + ".download";
                // The && short-circuits, so the rename runs only when getHolidayData reports
                // success. The task returns false if either step fails.
                return new HolidayAccess(URLConstant.API_GET_HOLIDAY, context, download).getHolidayData("GET")
                        && context.getFileStreamPath(download).renameTo(context.getFileStreamPath(Constant.HOLIDAY_DATA_FILE));
            }
        }.execute();

        // 今日以外のPVを1日ずつ送信する(送信できた日のレコードは削除される)
        PreferencesUUID uuid = new PreferencesUUID(context);
        PVDao pvDao = DaoHelper.getPVDao(context);
        // getToday supplies today's midnight as the day to leave out.
        List<PV> pvList = pvDao.selectPVRecListExceptToday(CalendarUtils.getToday());
        // A null list skips the loop. Each record gets its own task, so N past days start N
        // separate posts.
        for (int i = 0; pvList != null && i < pvList.size(); i++) {
            new AsyncHttpPostPV(pvList.get(i), uuid.getDownLoadID(), pvDao, context).execute();
        }

        // 前回送信したバージョンと異なる場合はバージョン情報を送信する
        PreferencesVersion preferencesVersion = new PreferencesVersion(context);
        // AppInfoUtils returns an empty string when package info cannot be read; that differs from
        // any stored non-empty version and triggers a send.
        String nowVersion = AppInfoUtils.getVersionName(context);
        if (!nowVersion.equals(preferencesVersion.getNowVersion())) {
            AsyncHttpPostVersionUpdate versionUpdate = new AsyncHttpPostVersionUpdate(context);
            versionUpdate.setmUuid(uuid.getUUID());
            // Platform id sent with the update: "2" for a tablet, "1" otherwise.
            versionUpdate.setmAppid(DeviceInfoUtils.isTablet(context) ? "2" : "1");
            // The previous version is the stored value, read here before the task runs.
            versionUpdate.setmPreVersion(preferencesVersion.getNowVersion());
            versionUpdate.setmNowVersion(nowVersion);
            versionUpdate.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // These three screens are mandatory. Any result other than Constant.RESULT_OK finishes
            // the activity, and the gate stops.
            case Constant.REQUEST_FIRSTBOOT_GUIDE:
            case Constant.REQUEST_GCAL_PRIVACY:
            case Constant.REQUEST_SECRETCODE:
                // 登録・同意・解除されなければアプリを終了する
                if (resultCode != Constant.RESULT_OK) {
                    finish();
                    return;
                }
                // The |= keeps _unlocked true once it is set; guide and privacy results leave it
                // unchanged.
                _unlocked |= requestCode == Constant.REQUEST_SECRETCODE;
                startGate();
                break;
            // The tutorial's result code is not checked; the gate always moves on.
            case Constant.REQUEST_TUTORIAL:
                startGate();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that
        // launched the activity.
        setIntent(intent);
        // Must run before the hasExtra check, because a news notification gains EXTRA_TAB here.
        openNotifiedScreen(intent);
        LogPushManager.getLogPush().onNewIntent(intent);
        // Without EXTRA_TAB, the current screen stays as it is.
        if (intent.hasExtra(EXTRA_TAB)) {
            showTab(intent.getIntExtra(EXTRA_TAB, TAB_CALENDER), null);
        }
    }

    /**
     * タブのルートを表示する(戻る履歴は消す)
     */
    public void showTab(int tab, Bundle arguments) {
        // A call made while a tab change is pending is dropped, not queued, so rapid taps open
        // only the first tab.
        if (isChangingFragment) {
            return;
        }
        isChangingFragment = true;
        Fragment fragment;
        switch (tab) {
            case TAB_SEIRI:
                fragment = new SeiriFragment();
                break;
            case TAB_GRAPH:
                fragment = new GraphFragment();
                break;
            case TAB_CONFIG:
                fragment = new ConfigFragment();
                break;
            case TAB_NEWS:
                fragment = new NewsFragment();
                break;
            // Any unknown index, as well as TAB_CALENDER, opens the calendar.
            default:
                fragment = new CalenderFragment();
                break;
        }
        // Null arguments are allowed; every caller except startSeiriFragment passes null.
        fragment.setArguments(arguments);
        FragmentManager manager = getSupportFragmentManager();
        // Pops every back stack entry at once before the replace, so the new root has no history
        // and BACK from it reaches the exit check in onKeyDown.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // commit is asynchronous: the fragment appears after the main thread runs the transaction.
        manager.beginTransaction().replace(R.id.ll_main, fragment).commit();
    }

    /**
     * 画面を進める(戻るで前の画面に戻る)
     */
    public void nextFragment(Fragment fragment, int transition) {
        // Unlike showTab, this keeps the back stack, adds an entry and has no isChangingFragment
        // guard, so popping brings back the replaced fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ll_main, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void backFragment() {
        // Pops the top entry asynchronously; with an empty stack it does nothing.
        getSupportFragmentManager().popBackStack();
    }

    public void startConfigFragment() {
        showTab(TAB_CONFIG, null);
    }

    /**
     * 生理タブ(生理日が未入力のため、PMSのアナウンスを表示する)
     */
    public void startSeiriFragment() {
        Bundle arguments = new Bundle();
        // The flag travels in the fragment arguments under the key PeriodUnInput. If a tab change
        // is still pending, showTab drops the whole call.
        arguments.putSerializable("PeriodUnInput", true);
        showTab(TAB_SEIRI, arguments);
    }

    public void finishJCL() {
        // Skips the exit dialog when the activity is already finishing, for example after a gate
        // screen was refused.
        if (!isFinishing()) {
            showDialog(DIALOG_FINISH_APPLI);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only BACK is handled here; other keys keep their default behaviour.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // A news fragment gets the first chance to handle BACK, even when entries sit on the back
        // stack.
        Fragment current = CommonUtils.getCurrentFragment();
        if (current instanceof NewsFragment) {
            ((NewsFragment) current).onBack();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            backFragment();
        } else {
            finishJCL();
        }
        // True consumes BACK in every branch, so BACK alone never finishes the activity; leaving
        // goes through the exit dialog.
        return true;
    }

    /** 画面の幅(px) */
    public int getWidth() {
        // getMetrics gives the area available to the app, which leaves out system decoration such
        // as a navigation bar; getFullWidth uses the real metrics instead.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /** ステータスバー・ナビゲーションバーを含む画面全体の幅(px) */
    public int getFullWidth() {
        return getRealMetrics().widthPixels;
    }

    /** ステータスバー・ナビゲーションバーを含む画面全体の高さ(px) */
    public int getFullHeight() {
        return getRealMetrics().heightPixels;
    }

    private DisplayMetrics getRealMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics fills in the whole physical display size, system bars included.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_PHOTO_UPDATE_RESULT) {
            // Removes whichever managed dialog was last tracked in __nowid before this one takes
            // its place.
            removeDialog(__nowid);
            __nowid = id;
            // Managed dialogs are created once per id, so the counters are read at this moment.
            // They are formatted as end, success and failed, in that order, with the cancel text
            // when the update was cancelled.
            _dialog = new AlertDialog.Builder(this)
                    .setMessage(getString(_photoUpdateCancelFlg ? R.string.photo_db_update_cancel : R.string.photo_db_update_result,
                            _endCnt, _successCnt, _failedCnt))
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
            return _dialog;
        }
        // Other ids, such as DIALOG_FINISH_APPLI, are built by the base class.
        return super.onCreateDialog(id);
    }

    /**
     * Setter for a result-dialog counter; a value set after the dialog has been created does not
     * change its text.
     */
    public void set_endCnt(int endCnt) {
        _endCnt = endCnt;
    }

    public void set_failedCnt(int failedCnt) {
        _failedCnt = failedCnt;
    }

    public void set_successCnt(int successCnt) {
        _successCnt = successCnt;
    }

    public void set_photoUpdateCancelFlg(boolean photoUpdateCancelFlg) {
        _photoUpdateCancelFlg = photoUpdateCancelFlg;
    }
}
