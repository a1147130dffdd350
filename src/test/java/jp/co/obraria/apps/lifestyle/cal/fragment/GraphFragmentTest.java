package jp.co.obraria.apps.lifestyle.cal.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.ReplacementServer;
import jp.co.obraria.apps.lifestyle.cal.AppTestCase;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.activity.MainActivity;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.http.UserProfileAccess;
import jp.co.obraria.apps.lifestyle.cal.pages.graph.GraphLayoutView;
import jp.co.obraria.apps.lifestyle.cal.pages.graph.GraphView;
import jp.co.obraria.apps.lifestyle.cal.pages.graph.GraphYLabelView;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesSecretCode;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesThermometer;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;

public class GraphFragmentTest extends AppTestCase {

    private static final int[] WEEK_ROWS = {R.id.input_week_layout1, R.id.input_week_layout2, R.id.input_week_layout3,
            R.id.input_week_layout4, R.id.input_week_layout5, R.id.input_week_layout6, R.id.input_week_layout7};

    /** Turns the three pickers of the open value dialog and presses OK. */
    private static void enter(int integer, int tenth, int hundredth) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPickerInt)).setValue(integer);
        ((NumberPicker) dialog.findViewById(R.id.numberPickerPoint1)).setValue(tenth);
        ((NumberPicker) dialog.findViewById(R.id.numberPickerPoint2)).setValue(hundredth);
        dialog.findViewById(R.id.BtnDialogAppEndOk).performClick();
        idle();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }

    private static void back(MainActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Draws the graph's labels and plot as the display would and returns what was drawn. */
    private static ShadowCanvas draw(MainActivity activity) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888));
        View chart = activity.findViewById(R.id.chart);
        find(chart, GraphYLabelView.class).draw(canvas);
        find(chart, GraphView.class).draw(canvas);
        return shadowOf(canvas);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aWeekOfTemperaturesIsDrawnOnItsDaysWithItsScale() {
        passStartGates();
        MainActivity activity = startMain();
        activity.findViewById(R.id.ImageButton_GlobalNaviGraph).performClick();
        idle();
        activity.findViewById(R.id.input_week_temp_layout).performClick();
        idle();
        for (int i = 0; i < 7; i++) {
            activity.findViewById(WEEK_ROWS[i]).performClick();
            idle();
            enter(36, 2 + i, 5);
        }
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy/MM/dd");
        assertEquals(ymd.format(daysAgo(6).getTime()), text(activity, R.id.input_week_layout7_title));
        assertEquals("36.85", text(activity, R.id.input_week_text7));
        assertEquals("36.25", text(activity, R.id.input_week_text1));

        // HealthManager's upper limit for °C is 50.0: 50.99 is refused and the day keeps its value.
        activity.findViewById(WEEK_ROWS[0]).performClick();
        idle();
        enter(50, 9, 9);
        assertEquals(context().getString(R.string.healthValidationErrMessage), toast());
        assertEquals("36.25", text(activity, R.id.input_week_text1));

        back(activity);
        assertTrue(CommonUtils.getCurrentFragment() instanceof GraphFragment);
        assertEquals("36.25℃", text(activity, R.id.graph_navi_data));
        ShadowCanvas screen = draw(activity);
        List<String> yLabels = new ArrayList<String>();
        List<ShadowCanvas.TextHistoryEvent> dayLabels = new ArrayList<ShadowCanvas.TextHistoryEvent>();
        for (int i = 0; i < screen.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent event = screen.getDrawnTextEvent(i);
            if (event.text.matches("\\d+\\.\\d+")) {
                yLabels.add(event.text);
            } else if (event.text.matches("\\d+")) {
                dayLabels.add(event);
            }
        }
        assertEquals("[36.25, 36.3, 36.35, 36.4, 36.45, 36.5, 36.55, 36.6, 36.65, 36.7, 36.75, 36.8]", yLabels.toString());
        // Each point stands in the column of its day: the column whose day label starts left of it
        // (one-digit days are drawn 8 px into their column, others 4 px).
        assertEquals(7, screen.getCirclePaintHistoryCount());
        for (int i = 0; i < 7; i++) {
            float x = screen.getDrawnCircle(i).centerX;
            String column = null;
            float columnX = -1;
            for (ShadowCanvas.TextHistoryEvent label : dayLabels) {
                float start = label.x - (label.text.length() == 1 ? 8 : 4);
                if (start <= x && start > columnX) {
                    columnX = start;
                    column = label.text;
                }
            }
            assertEquals(String.valueOf(daysAgo(6 - i).get(Calendar.DAY_OF_MONTH)), column);
        }
    }

    /** A member on the server whose profile, secret and registration the app holds. */
    private void member(String mail) {
        Profile profile = DaoHelper.getProfileDao(context()).getProfile();
        profile.setEmail(mail);
        DaoHelper.getProfileDao(context()).setProfile(profile);
        new PreferencesSecretCode(context()).setSecretCode("5678");
        new PreferencesFlags(context()).setRegistedUser(true);
        UserProfileAccess member = new UserProfileAccess(false);
        member.setmMail(mail);
        member.setmPass(ReplacementServer.passwordCode("5678", mail));
        member.execute("POST");
    }

    /** The Graph tab switched to weight, today's weight entered. */
    private static void enterTodaysWeight(MainActivity activity) {
        activity.findViewById(R.id.ImageButton_GlobalNaviGraph).performClick();
        idle();
        activity.findViewById(R.id.btn_graph_switch).performClick();
        idle();
        assertEquals(activity.getString(R.string.graphTitleWeightGraph), text(activity, R.id.textGraphTitle));
        activity.findViewById(R.id.input_today_weight_layout).performClick();
        idle();
        enter(52, 3, 0);
    }

    @Test
    public void theWeightGraphTakesTodaysWeightWithinTheLimitsAndSendsIt() {
        passStartGates();
        String mail = "graph@example.com";
        member(mail);
        MainActivity activity = startMain();
        enterTodaysWeight(activity);
        assertEquals("52.30kg", text(activity, R.id.graph_navi_data));
        assertEquals(1, draw(activity).getCirclePaintHistoryCount());
        String today = new SimpleDateFormat("yyyyMMdd").format(daysAgo(0).getTime());
        long end = System.currentTimeMillis() + 10000;
        while (!SERVER.getDiaryDays(mail).containsKey(today) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("52.30", SERVER.getDiaryDays(mail).get(today).get("diary_weight_k"));

        // HealthManager's upper limit for kg is 453.5: 453.99 is refused and today keeps 52.30.
        activity.findViewById(R.id.input_today_weight_layout).performClick();
        idle();
        enter(453, 9, 9);
        assertEquals(context().getString(R.string.healthValidationErrMessage), toast());
        assertEquals("52.30kg", text(activity, R.id.graph_navi_data));
    }

    @Test
    public void leavingTheGraphWhileItsDataIsSentShowsNoResultThere() throws Exception {
        passStartGates();
        member("leave@example.com");
        MainActivity activity = startMain();
        regist(daysAgo(10));
        enterTodaysWeight(activity);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.cancel(); // the progress of the send
        }
        activity.findViewById(R.id.ImageButton_GlobalNaviCal).performClick();
        idle();
        assertTrue(CommonUtils.getCurrentFragment() instanceof CalenderFragment);

        // the last send of the chain carries the period; its reply comes back to the graph
        waitFor(() -> !SERVER.getPeriods("leave@example.com").isEmpty());
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void theCaptureAsksForStorageThenWritesTheGraphAsAnImage() throws Exception {
        passStartGates();
        MainActivity activity = startMain();
        activity.findViewById(R.id.ImageButton_GlobalNaviGraph).performClick();
        idle();
        draw(activity);
        ImageButton camera = find(find(activity.findViewById(R.id.chart), GraphLayoutView.class), ImageButton.class);
        camera.performClick();
        idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The user grants it and taps again; the device's media store takes the new image.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final List<ContentValues> media = new ArrayList<ContentValues>();
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { media.add(v); return ContentUris.withAppendedId(u, 1); }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        camera.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(context().getString(R.string.graphCaptureMessage), toast());
        assertEquals(1, media.size());
        assertEquals("image/jpeg", media.get(0).getAsString("mime_type"));
        File image = new File(media.get(0).getAsString("_data"));
        byte[] head = Arrays.copyOf(Files.readAllBytes(image.toPath()), 2);
        assertEquals("[-1, -40]", Arrays.toString(head)); // JPEG
    }

    @Test
    public void theThermometerScreenOpensWithASavedDeviceAndStopsCleanly() {
        passStartGates();
        new PreferencesThermometer(context()).setThermometerID(1234L);
        MainActivity activity = startMain();
        activity.findViewById(R.id.ImageButton_GlobalNaviGraph).performClick();
        idle();
        activity.findViewById(R.id.input_thermometer_temp_layout).performClick();
        idle();
        assertTrue(CommonUtils.getCurrentFragment() instanceof InputThermometerDataFragment);
        assertNull(ShadowDialog.getLatestDialog());

        activity.findViewById(R.id.input_thermometer_how_to_use).performClick();
        idle();
        assertTrue(CommonUtils.getCurrentFragment() instanceof ThermometerHelpFragment);
        back(activity);
        assertTrue(CommonUtils.getCurrentFragment() instanceof InputThermometerDataFragment);
        back(activity);
        assertTrue(CommonUtils.getCurrentFragment() instanceof GraphFragment);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
