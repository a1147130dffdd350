package jp.co.obraria.apps.lifestyle.cal.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.ReplacementServer;
import jp.co.obraria.apps.lifestyle.cal.AppTestCase;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.activity.MainActivity;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.entity.EventIcon;
import jp.co.obraria.apps.lifestyle.cal.entity.Period;
import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.module.EventIconManager;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.pages.daily.EventSelectorActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceProfileDao;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHeadache;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHealth;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesSecretCode;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class DailyInformationFragmentTest extends AppTestCase {

    private MainActivity activity;

    /** The gallery app's part: the picked image's file path under MediaStore's DATA column. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private void start() {
        passStartGates();
        activity = startMain();
    }

    /** A day of this month that is not today (only this month's grid shows it). */
    private static Calendar day() {
        Calendar day = CalendarUtils.getToday();
        day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 10 ? 11 : 10);
        return day;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /** The calendar cell of the day (the tappable Day_Background). */
    private View cell(Calendar day) {
        List<View> cells = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), R.id.Day_Background, cells);
        for (View cell : cells) {
            if (String.valueOf(day.getTimeInMillis()).equals(cell.getTag()) && cell.hasOnClickListeners()) {
                return cell;
            }
        }
        throw new AssertionError("no cell for " + day.getTime());
    }

    private void openDay(Calendar day) {
        cell(day).performClick();
        idle();
    }

    private void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** The day page on screen. */
    private View page() {
        List<View> pages = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), R.id.DaylyInfoView, pages);
        for (View page : pages) {
            if (page.getLeft() == ((View) page.getParent()).getScrollX()) {
                return page;
            }
        }
        throw new AssertionError("no day page");
    }

    private String text(int id) {
        return ((TextView) page().findViewById(id)).getText().toString();
    }

    private String dateShown() {
        return ((TextView) activity.findViewById(R.id.layout_daily_information_Date)).getText().toString();
    }

    private Dialog tap(int id) {
        page().findViewById(id).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private void writeMemo(String memo) {
        Dialog dialog = tap(R.id.daily_information_view_memo_area);
        ((EditText) dialog.findViewById(R.id.memo_editor_memo)).setText(memo);
        dialog.findViewById(R.id.memo_editor_ok).performClick();
        idle();
    }

    /** Turns the three pickers of the temperature or weight dialog and presses OK. */
    private void enter(int area, int integer, int decimal1, int decimal2) {
        Dialog dialog = tap(area);
        ((NumberPicker) dialog.findViewById(R.id.numberPickerInt)).setValue(integer);
        ((NumberPicker) dialog.findViewById(R.id.numberPickerPoint1)).setValue(decimal1);
        ((NumberPicker) dialog.findViewById(R.id.numberPickerPoint2)).setValue(decimal2);
        dialog.findViewById(R.id.BtnDialogAppEndOk).performClick();
        idle();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }

    private static int createdFrom(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Lets background tasks and the main looper (delayed posts too) run until done holds. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** A member on the server with secret 1234; the app holds the profile e-mail and its own secret. */
    private void registeredUser(String mail, String appSecret) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER.getBaseUrl() + "/api/appuser/regist_user.json").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("mail_address=" + mail + "&password_code=" + ReplacementServer.passwordCode("1234", mail))
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        PreferenceProfileDao profileDao = new PreferenceProfileDao(context());
        Profile profile = profileDao.getProfile();
        profile.setEmail(mail);
        profileDao.setProfile(profile);
        new PreferencesSecretCode(context()).setSecretCode(appSecret);
        new PreferencesFlags(context()).setRegistedUser(true);
    }

    private static ProgressDialog progress() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                return (ProgressDialog) dialog;
            }
        }
        throw new AssertionError("no progress dialog");
    }

    @Test
    public void aDayOpensFromItsCalendarCellAndTodayFromMyCondition() {
        PreferenceProfileDao profileDao = new PreferenceProfileDao(context());
        Profile profile = profileDao.getProfile();
        profile.setEmail("today@example.com");
        profile.setBirthDay(day().getTime());
        profileDao.setProfile(profile);
        start();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd (EEE)", Locale.US);

        openDay(day());
        assertTrue(CommonUtils.getCurrentFragment() instanceof DailyInformationFragment);
        assertEquals(format.format(day().getTime()), dateShown());

        back();
        activity.findViewById(R.id.Button_MyCondition).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.Button_Today).performClick();
        idle();
        assertEquals(format.format(CalendarUtils.getToday().getTime()), dateShown());
    }

    @Test
    public void aMemoIsWrittenEditedAndRefusedOverTheLimit() {
        start();
        openDay(day());
        writeMemo("朝ごはん");
        assertEquals("朝ごはん", text(R.id.daily_information_view_memo));
        writeMemo("夕ごはん");
        assertEquals("夕ごはん", text(R.id.daily_information_view_memo));
        assertEquals("夕ごはん", DaoHelper.getMemoDao(context()).findByDate(day()).getMemo());

        // 401 full-width characters count 802 of the 800 allowed: the dialog stays, nothing is saved
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 401; i++) {
            tooLong.append('あ');
        }
        Dialog dialog = tap(R.id.daily_information_view_memo_area);
        ((EditText) dialog.findViewById(R.id.memo_editor_memo)).setText(tooLong);
        dialog.findViewById(R.id.memo_editor_ok).performClick();
        idle();
        assertTrue(dialog.isShowing());
        assertEquals(context().getString(R.string.memoEditMaxLimitMessage), toast());
        assertEquals("夕ごはん", DaoHelper.getMemoDao(context()).findByDate(day()).getMemo());
    }

    @Test
    public void aTemperatureAndAWeightReadBackInTheOtherUnit() {
        start();
        openDay(day());
        enter(R.id.daily_information_view_temperature_area, 36, 5, 8);
        enter(R.id.daily_information_view_weight_area, 52, 3, 0);
        assertEquals("36.58", text(R.id.daily_information_view_temperature));
        assertEquals("52.30", text(R.id.daily_information_view_weight));

        PreferencesHealth units = new PreferencesHealth(context());
        units.setTempType(1);   // °F
        units.setWeightType(1); // lb
        back();
        openDay(day());
        assertEquals("97.84", text(R.id.daily_information_view_temperature));
        assertEquals("115.3", text(R.id.daily_information_view_weight));
    }

    @Test
    public void eventsChosenInTheSelectorShowOnTheDayAndTheMonth() {
        start();
        openDay(day());
        page().findViewById(R.id.daily_information_view_event).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        EventSelectorActivity selector = Robolectric.buildActivity(EventSelectorActivity.class, started).setup().get();
        GridView grid = (GridView) selector.findViewById(R.id.event_selector_event_list);
        grid.getChildAt(0).findViewById(R.id.LinearLayout_event_row_check_icon).performClick();
        grid.getChildAt(2).findViewById(R.id.LinearLayout_event_row_check_icon).performClick();
        selector.findViewById(R.id.event_selector_ok).performClick();
        shadowOf(activity).receiveResult(started, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        idle();

        EventIcon first = EventIconManager.getAllEvents().get(0);
        EventIcon third = EventIconManager.getAllEvents().get(2);
        ImageView[] icons = {(ImageView) page().findViewById(R.id.daily_information_view_event_0),
                (ImageView) page().findViewById(R.id.daily_information_view_event_1)};
        assertEquals(first.getMediumIconRId(), createdFrom(icons[0].getDrawable()));
        assertEquals(third.getMediumIconRId(), createdFrom(icons[1].getDrawable()));

        back();
        View cell = cell(day());
        while (!(cell instanceof jp.co.obraria.apps.lifestyle.cal.view.calender.MonthlyCalendarDayView)) {
            cell = (View) cell.getParent();
        }
        assertEquals(first.getSmallIconRId(), createdFrom(cell.findViewById(R.id.ImageView_icon1).getBackground()));
        assertEquals(third.getSmallIconRId(), createdFrom(cell.findViewById(R.id.ImageView_icon2).getBackground()));
    }

    /** Picks the file in the gallery for the first photo slot of the day page on screen. */
    private void pickFromGallery(File file) {
        Gallery.path = file.getAbsolutePath();
        Robolectric.buildContentProvider(Gallery.class).create("media");
        AlertDialog choice = (AlertDialog) tap(R.id.daily_information_view_Photo_0);
        shadowOf(choice).clickOnItem(1); // gallery
        idle();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's picture mode decodes the file for real
    public void aPhotoPickedInTheGalleryShowsOnTheDay() throws Exception {
        passStartGates();
        new PreferencesUUID(context()).setUUID("uuid-photo");
        File file = new File(context().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity = startMain();
        openDay(day());
        pickFromGallery(file);

        assertEquals(file.getAbsolutePath(), DaoHelper.getPhotoDao(context()).findByDate(day()).getPhoto(0));
        waitUntil(() -> ((ImageView) page().findViewById(R.id.daily_information_view_Photo_0)).getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) ((ImageView) page().findViewById(R.id.daily_information_view_Photo_0)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        assertEquals(View.VISIBLE, page().findViewById(R.id.daily_information_view_photo_parent).getVisibility());
        waitUntil(() -> !SERVER.getPhotoSizes().isEmpty());
        assertEquals("2", SERVER.getPhotoSizes().get(0).get("type"));
    }

    @Test
    public void aPhotoPickedAfterPagingAndComingBackGoesToTheDayShown() throws Exception {
        PreferenceProfileDao profileDao = new PreferenceProfileDao(context());
        Profile profile = profileDao.getProfile();
        profile.setBirthDay(day().getTime());
        profileDao.setProfile(profile);
        File file = new File(context().getCacheDir(), "picked.png");
        new FileOutputStream(file).close();
        start();
        openDay(day());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.DailyInformationPageView);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        idle();
        page().findViewById(R.id.WebView_fortune_Button).performClick();
        idle();
        assertTrue(CommonUtils.getCurrentFragment() instanceof FortuneHtmlFragment);
        back();

        pickFromGallery(file);
        Calendar next = day();
        next.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(file.getAbsolutePath(), DaoHelper.getPhotoDao(context()).findByDate(next).getPhoto(0));
        assertNull(DaoHelper.getPhotoDao(context()).findByDate(day()));
    }

    @Test
    public void headacheIsTurnedOnAndOff() throws Exception {
        passStartGates();
        new PreferencesUUID(context()).setUUID("uuid-headache");
        new PreferencesHeadache(context()).setHeadacheType(PreferencesHeadache.TYPE_MIGRAINE); // diagnosed earlier
        activity = startMain();
        openDay(day());
        String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(day().getTime());

        tap(R.id.headache_start_Button);
        assertEquals(View.VISIBLE, page().findViewById(R.id.headache_start_Layout).getVisibility());
        tap(R.id.headache_on_Button);
        assertEquals(1, DaoHelper.getHeadacheDao(context()).findByDate(day()).getStatus());
        waitUntil(() -> "1".equals(SERVER.getHeadaches("uuid-headache").get(date)));

        tap(R.id.headache_off_Button);
        assertEquals(0, DaoHelper.getHeadacheDao(context()).findByDate(day()).getStatus());
        waitUntil(() -> "0".equals(SERVER.getHeadaches("uuid-headache").get(date)));
    }

    @Test
    public void aPmsResultFromThePmsPageChangesTheForecastShown() {
        passStartGates();
        Calendar periodStart = day();
        periodStart.add(Calendar.DAY_OF_MONTH, -24);
        DaoHelper.getPeriodDao(context()).insert(new Period(periodStart.getTime()));
        activity = startMain();
        openDay(day());
        assertEquals("疲れやすく眠くなりやすい時期です", text(R.id.daily_information_view_condition_comment));

        page().findViewById(R.id.WebView_pms_Button).performClick();
        idle();
        assertTrue(CommonUtils.getCurrentFragment() instanceof PMSHtmlFragment);
        WebView web = (WebView) activity.findViewById(R.id.HtmlWebView_WebView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(SERVER.getBaseUrl() + "/"));
        shadowOf(web).getWebViewClient().onPageFinished(web, URLConstant.SSL_DOMAIN + "/webview/pms/result/2/");
        assertEquals(2, DaoHelper.getPMSTypeDao(context()).selectPMSTypeRec().getPMSNumber());

        back();
        back();
        openDay(day());
        assertEquals("肩こりや腰の張りが出やすい時期です", text(R.id.daily_information_view_condition_comment));
    }

    @Test
    public void changedDaysReachTheServerThroughTheBackupChain() throws Exception {
        passStartGates();
        registeredUser("backup@example.com", "1234");
        activity = startMain();
        openDay(day());
        writeMemo("通院");
        ProgressDialog progress = progress();
        waitUntil(() -> !progress.isShowing());

        Map<String, String> sent = SERVER.getDiaryDays("backup@example.com")
                .get(new SimpleDateFormat("yyyyMMdd", Locale.US).format(day().getTime()));
        assertEquals("通院", sent.get("diary_memo"));
        assertNotNull(SERVER.getPeriods("backup@example.com")); // mode 2 came after mode 1
        assertEquals(context().getString(R.string.user_data_send_success), toast());
        assertNull(GirlsCalendar.getInstance().findSendDates());
    }

    @Test
    public void aRefusedBackupShowsTheErrorAndKeepsTheDaysToSend() throws Exception {
        passStartGates();
        registeredUser("refused@example.com", "9999");
        activity = startMain();
        openDay(day());
        writeMemo("通院");
        ProgressDialog progress = progress();
        waitUntil(() -> !progress.isShowing());

        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(context().getString(R.string.data_send_error),
                ((TextView) error.findViewById(R.id.TextDialogCommon)).getText().toString());
        assertTrue(SERVER.getDiaryDays("refused@example.com").isEmpty());
        assertEquals(day().getTimeInMillis(), GirlsCalendar.getInstance().findSendDates()[0]);
    }

    @Test
    public void leavingTheDayWhileItsDataIsSentShowsNoResultThere() throws Exception {
        passStartGates();
        registeredUser("leave@example.com", "1234");
        activity = startMain();
        regist(daysAgo(10));
        openDay(day());
        writeMemo("通院");
        progress().cancel();
        back();
        assertTrue(CommonUtils.getCurrentFragment() instanceof CalenderFragment);

        // the last send of the chain clears the periods' flag just before its result would show
        waitUntil(() -> DaoHelper.getPeriodDao(context()).sendUpdatePeriodData() == null);
        assertNull(ShadowToast.getLatestToast());
    }
}
