/*
 * Static helpers shared across the app's screens for date-to-int conversion in yyyyMMdd form,
 * reversible string encryption, text-length and space checks on form input, locale tests, view and
 * fragment lookups, HTTP POST with JSON parsing, and analytics hits. The getStartIntent methods
 * build explicit Intents for named screens and write a screen code into the given UserSession, but
 * only while its start value is still 0, so the first screen opened wins. No state is held here
 * except the HEXES table; results come from the arguments, the default Locale, App's static fields
 * and the preference wrappers.
 */
package jp.co.obraria.apps.lifestyle.cal.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.co.obraria.apps.lifestyle.cal.App;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.module.UserSession;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodEndAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodTodayAlarm;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * Nibble-to-character table for getHex: index 0 to 15 maps to the lowercase hex digit.
     */
    static final String HEXES = "0123456789abcdef";
    /**
     * 現在の時刻を日付型（yyyyMMdd）で取得する
     *
     * @return 日付（yyyyMMdd）
     */
    public static int getYmd() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        // The date is formatted in the default time zone and parsed as a number, so 5 March 2024
        // becomes 20240305.
        return Integer.parseInt(formatter.format(new Date()));
    }

    /**
     * 共通利用文字列の暗号化
     *
     * @param str 暗号化文字列
     * @return 暗号化結果
     */
    public static String encrypt(String str) {
        String result = "";
        try {

            // The key bytes come from String.getBytes with the platform charset; decrypt builds
            // the same key, so the two only pair up if both use that charset.
            SecretKeySpec sksSpec = new SecretKeySpec("YOUR_BLOWFISH_KEY".getBytes(), "Blowfish");
            Cipher cp = Cipher.getInstance("Blowfish");
            cp.init(Cipher.ENCRYPT_MODE, sksSpec);
            byte[] enc = cp.doFinal(str.getBytes());
            // URL-safe Base64 without line breaks keeps the result on one line and usable in URLs;
            // decrypt must decode with these same flags.
            result = Base64.encodeToString(enc, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            // On any failure the empty result is returned, so callers cannot tell failure from
            // empty input.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 共通利用文字列の復号化
     *
     * @param str 文字列
     * @return 複合化結果
     */
    public static String decrypt(String str) {
        String result = "";
        try {
            // Reverses encrypt step by step: Base64 decode, then decipher with the same key; bad
            // Base64 or padding falls into the catch and returns the empty result.
            byte[] bytes = Base64.decode(str, Base64.URL_SAFE | Base64.NO_WRAP);
            SecretKeySpec sksSpec = new SecretKeySpec("YOUR_BLOWFISH_KEY".getBytes(), "Blowfish");
            Cipher cp = Cipher.getInstance("Blowfish");
            cp.init(Cipher.DECRYPT_MODE, sksSpec);
            byte[] dec = cp.doFinal(bytes);
            result = new String(dec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * フラグ値（"1"）を判定してbooleanを返却する。
     *
     * @param flag flag値（String）
     * @return boolean値
     */
    public static boolean convertFlagBoolean(String flag) {
        // Only the exact string "1" is true; null, "0" or any other text is false.
        return ("1".equals(flag));
    }

    /**
     * booleanをフラグ値用のString（"1"/"0"）に変換する。
     *
     * @param flag boolean値
     * @return Stringに変換したboolean値
     */
    public static String convertFlagString(boolean flag) {
        return flag ? "1" : "0";
    }

    public static boolean isDebug() {
        return false;
    }

    /**
     * Log 出力
     *
     * @param o 出力内容
     */
    public static void println(final Object o) {
        if (App.isDebug) {
            System.out.println(o);
        }
    }

    public static void sendTracker(String tracker) {
        Class<R.string> id = R.string.class;
        try {
            Field f = id.getField(tracker);
        } catch (Exception e) {
        }
    }

    public static Fragment getCurrentFragment() {
        // Returns whatever fragment currently sits in the ll_main container of App.activity, so
        // App.activity must be set before this is called.
        return App.activity.getSupportFragmentManager().findFragmentById(R.id.ll_main);
    }

    public static boolean isEqualToCurrentFragment(Fragment frg) {
        return getCurrentFragment() == frg;
    }

    public static boolean isFragmentAddedToActivity(Fragment frg) {
        // A fragment counts as attached only when it has an activity and reports isAdded.
        return (frg.getActivity() != null && frg.isAdded());
    }

    public static int dpToPx(Context c, int dp) {
        float density = c.getResources().getDisplayMetrics().density;
        // The product is truncated, not rounded: 10dp at density 1.5 gives 15, 3dp at 1.5 gives
        // 4.5 and so 4.
        return (int) ((float) dp * density);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();

        // getIdentifier returns 0 when the framework has no such dimension, which the check below
        // turns into a height of 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static int getStatusBarHeight(Context c) {
        Context context = c;
        int result = 0;
        int resourceId = context.getResources().
                getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // Falls back to 0 when the package lookup fails.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    public static int getDateInt(Date d) {
        String date;
        // A null date becomes 0, so getAge and other callers get 0 instead of a parse error.
        date = (d != null) ? new SimpleDateFormat("yyyyMMdd").format(d).toString() : "0";
        return Integer.parseInt(date);
    }

    public static int getAge(Date from, Date to) {
        if (from != null && to != null) {
            int f = getDateInt(from);
            int t = getDateInt(to);
            // Whole years come from the yyyyMMdd integer difference: from 20000315 to 20240314 is
            // 239999, divided by 10000 gives 23; one day later gives 240000 and so 24.
            return (int) (t - f) / 10000;

        }
        return 0;
    }

    public static String inputStreemToString(InputStream is)
            throws IOException {
        // Lines are read as UTF-8 and each one, including the last, gets a trailing newline; the
        // reader is not closed here, so the caller still owns the stream.
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuffer result = new StringBuffer();
        String line;
        while (null != (line = br.readLine())) {
            result.append(line);
            result.append("\n");
        }
        return result.toString();
    }

    /**
     * cleanup a view after use.
     *
     * @param v A view to be cleaned up.
     */
    public static final void cleanupView(View v) {
        // Null children are skipped, which lets the recursion below pass any child without
        // checking.
        if (v == null) {
            return;
        }
        if (v instanceof ImageButton) {
            ImageButton imgBut = ((ImageButton) v);
            imgBut.setImageDrawable(null);
        } else if (v instanceof ImageView) {
            ImageView imageView = ((ImageView) v);
            imageView.setImageDrawable(null);
        } else if (v instanceof SeekBar) {
            SeekBar seekbar = ((SeekBar) v);
            seekbar.setProgressDrawable(null);
            seekbar.setThumb(null);
        }

        // Every view loses its background, whatever its type, before its children are visited.
        v.setBackgroundDrawable(null);
        if (v instanceof ViewGroup) {
            ViewGroup vg = ((ViewGroup) v);
            // Children are cleared depth-first, so one call on a layout root clears the whole
            // tree.
            int size = vg.getChildCount();
            for (int i = 0; i < size; i++) {
                cleanupView(vg.getChildAt(i));
            }
        }
    }

    public static boolean checkPeriodDate(Context context) {
        PreferencesPeriodAlarm peridoPreferences = new PreferencesPeriodAlarm(context);
        // Each of these three checks builds a fresh preference wrapper and returns its stored
        // pop-up flag.
        return peridoPreferences.getPopUpFlg();
    }

    public static boolean checkPeriodTodayDate(Context context) {
        PreferencesPeriodTodayAlarm peridoTodayPreferences = new PreferencesPeriodTodayAlarm(context);
        return peridoTodayPreferences.getPopUpFlg();
    }

    public static boolean checkPeriodEndDate(Context context) {
        PreferencesPeriodEndAlarm peridoEndPreferences = new PreferencesPeriodEndAlarm(context);
        return peridoEndPreferences.getPopUpFlg();
    }

    public static Intent getStartIntentMonthlyActivity(UserSession session) {
        Intent intent = new Intent();
        // The class is named as a string rather than a class literal, so a renamed or moved
        // activity is only found at launch time.
        intent.setClassName("jp.co.obraria.apps.lifestyle.cal",
                "jp.co.obraria.apps.lifestyle.cal.pages.monthly.MonthlyCalendarActivity");

        // Code 1 is stored only if no screen has claimed the start yet; the other builders use 8,
        // 3, 6, 7, 2 and 4 in the same way.
        if (session != null && session.getStartActivity() == 0) {
            session.setStartActivity(1);
        }
        return intent;
    }

    public static Intent getStartIntentLogPushActivity(UserSession session, String url) {
        Intent intent = new Intent();
        intent.setClassName("jp.co.obraria.apps.lifestyle.cal",
                "jp.co.obraria.apps.lifestyle.cal.LogPushWebActivity");
        // The target screen reads the page to show from the showUrl extra.
        intent.putExtra("showUrl", url);
        if (session != null && session.getStartActivity() == 0) {
            session.setStartActivity(8);
        }
        return intent;

    }

    public static Intent getStartIntentPeriodAlarmActivity(UserSession session) {
        Intent intent = new Intent();
        intent.setClassName("jp.co.obraria.apps.lifestyle.cal",
                "jp.co.obraria.apps.lifestyle.cal.pages.period.PeriodAlarmActivity");
        // The type string tells the alarm screens apart; the two builders below use periodToday
        // and periodEnd.
        intent.setType("period");
        if (session != null && session.getStartActivity() == 0) {
            session.setStartActivity(3);
        }
        return intent;
    }

    public static Intent getStartIntentPeriodTodayAlarmActivity(UserSession session) {
        Intent intent = new Intent();
        intent.setClassName("jp.co.obraria.apps.lifestyle.cal",
                "jp.co.obraria.apps.lifestyle.cal.pages.period.PeriodTodayAlarmActivity");
        intent.setType("periodToday");
        if (session != null && session.getStartActivity() == 0) {
            session.setStartActivity(6);
        }
        return intent;
    }

    public static Intent getStartIntentPeriodEndAlarmActivity(UserSession session) {
        Intent intent = new Intent();
        intent.setClassName("jp.co.obraria.apps.lifestyle.cal",
                "jp.co.obraria.apps.lifestyle.cal.pages.period.PeriodEndAlarmActivity");
        intent.setType("periodEnd");
        if (session != null && session.getStartActivity() == 0) {
            session.setStartActivity(7);
        }
        return intent;
    }

    public static Intent getStartIntentInfomartionHtmlActivity(UserSession session) {
        Intent int_info = new Intent();
        int_info.putExtra("htmlFile", URLConstant.URL_FOR_INFORMATION_WEB);
        int_info.putExtra("htmlType", "infomation");
        int_info.setClassName("jp.co.obraria.apps.lifestyle.cal",
                "jp.co.obraria.apps.lifestyle.cal.pages.web.InfomationHtmlActivity");
        int_info.setType("information");
        if (session != null && session.getStartActivity() == 0) {
            session.setStartActivity(2);
        }
        // This runs after the start code may have been set to 2 above, so it only fires when an
        // earlier screen had already stored 1, 3 or 4.
        if (session != null && !session.getKeepFlag()) {
            if (session.getStartActivity() == 1
                    || session.getStartActivity() == 3
                    || session.getStartActivity() == 4) {
                // キープフラグがなく、月間カレンダー・生理アラーム・プロフィール画面から起動した場合は重複起動とする。
                session.setDuplicationFlag(true);
            }
        }
        return int_info;
    }

    public static Intent getStartIntentProfileActivity(UserSession session) {
        Intent intent = new Intent();
        intent.setClassName("jp.co.obraria.apps.lifestyle.cal",
                "jp.co.obraria.apps.lifestyle.cal.pages.config.ProfileActivity");
        intent.setType("Profile");
        if (session != null && session.getStartActivity() == 0) {
            session.setStartActivity(4);
        }
        return intent;
    }

    public static boolean isLocaleJp() {
        if (Locale.getDefault().getLanguage().equals("ja")) {
            return true;
        }
        return false;
    }

    public static boolean isLocaleEn() {
        if (Locale.getDefault().getLanguage().equals("en")) {
            return true;
        }
        return false;
    }

    public static boolean isLocaleZhTw() {
        // Unlike the two checks above, this compares the whole locale string, so both language and
        // country must match exactly.
        if (Locale.getDefault().toString().equals("zh_TW")) {
            return true;
        }
        return false;
    }

    public static boolean isLocaleZhCn() {
        if (Locale.getDefault().toString().equals("zh_CN")) {
            return true;
        }
        return false;
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isLanguageJp() {
        String language = getLanguage();

        // True for every language except English and the two Chinese locales zh_TW and zh_CN:
        // French gives true, and so does zh_HK, because only those two Chinese locales are
        // excluded.
        if (!language.equals("en") && (!language.equals("zh") || (!getLocale().equals("zh_TW") && !getLocale().equals("zh_CN")))) {
            return true;
        }
        return false;
    }

    /**
     * 文字列のバイト数が上限以内か判定する（3バイト文字は2バイトとして数える）
     *
     * @param str 文字列
     * @param size バイト数上限
     * @param zero trueなら空文字列も許可する
     * @return 上限以内ならtrue
     */

    public static boolean isOkTextLength(String str, int size, boolean zero) {
        boolean bln = false;
        int b_count = 0;
        int c_count = (str == null) ? 0 : str.length();
        // The loop steps by code point, so a surrogate pair is measured as one character rather
        // than two halves.
        for (int i = 0; i < c_count; i = str.offsetByCodePoints(i, 1)) {
            String c = str.substring(i, str.offsetByCodePoints(i, 1));
            try {
                int byteSize = c.getBytes("UTF-8").length;
                if (byteSize == 3) {
                    // UTF-8 three-byte characters, such as kana and most kanji, count as 2, while
                    // four-byte characters such as emoji still count 4: "aあ" totals 1 + 2 = 3.
                    byteSize = 2;
                }
                b_count = b_count + byteSize;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // With zero set, empty or null text passes; without it, the byte count must also be above
        // 0.
        if (zero) {
            if (b_count <= size) {
                bln = true;
            }
        } else {
            if (b_count != 0 && b_count <= size) {
                bln = true;
            }
        }
        return bln;
    }

    /**
     * 入力文字列チェック
     *
     * @param pass 入力文字列
     * @return チェッ結果
     */
    public static boolean isOkEnterSpace(String pass) {
        boolean bln = true;
        int c1 = pass.indexOf(" ");
        // The second search is for the full-width ideographic space U+3000.
        int c2 = pass.indexOf("　");
        if (c1 < 0 && c2 < 0) {
            bln = true;
        } else {
            bln = false;
        }
        return bln;
    }

    /**
     * 入力文字列チェック
     * 半角スペースや全角スペースばかりはダメ
     *
     * @param input 入力文字列
     * @return チェッ結果
     */
    public static boolean isOkEnterAllSpace(String input) {

        boolean bln = true;
        // Strips leading and trailing runs of control characters, ASCII space and U+3000.
        String noSpace = input.replaceAll("^[\\x00-\\x20\\u3000]+|[\\x00-\\x20\\u3000]+$", "");

        // Nothing was stripped, so the input has text at both ends and passes; otherwise it fails
        // only when stripping left nothing, that is when it was all spaces or control characters.
        if (noSpace.equals(input) == true) {
            bln = true;
        } else {
            int len = noSpace.length();

            if (len == 0) {
                bln = false;
            } else {
                bln = true;
            }
        }
        return bln;
    }

    /**
     * 文字列がShift_JISで20バイト以内かつスペースを含まないか判定する
     *
     * @param str 文字列
     * @return チェッ結果
     */

    public static boolean isOkTextLengthOld(String str) {
        boolean bln = true;
        try {
            int count = 0;
            byte[] bt = null;
            // The limit is 20 Shift_JIS bytes, where a full-width character takes 2, so ten kanji
            // fit but eleven do not.
            bt = str.getBytes("Shift_JIS");
            count = bt.length;
            int c1 = str.indexOf(" ");
            int c2 = str.indexOf("　");
            if (count > 20 || c1 >= 0 || c2 >= 0) {
                bln = false;
            }
        } catch (UnsupportedEncodingException e) {
            // If the charset were missing, the result would stay true and the text would pass.
            e.printStackTrace();
        }
        return bln;
    }

    /**
     * Cookie取得
     */
    public static String[] parseCookie(String cookie) {
        String[] cookievalue = null;
        if (cookie != null) {
            String[] cooks = cookie.split(";");
            for (String aCook : cooks) {
                // Each cookie is split on every "=", so "sid=abc" becomes ["sid", "abc"].
                String[] cookiesplit = aCook.trim().split("=");
                // Only the first cookie's split is kept; later cookies are walked but ignored, and
                // null input returns null.
                if (cookievalue == null) cookievalue = cookiesplit;
            }
        }
        return cookievalue;
    }

    /**
     * @param fileName 文件名
     * @Description 读取.assets中的文件
     */
    public static String getAssetsFile(Context context, String fileName) {

        AssetManager am = context.getResources().getAssets();
        StringBuilder builder = new StringBuilder();

        BufferedReader bufferedReader = null;
        try {
            InputStream is = am.open(fileName);
            // This reader uses the platform default charset, not the explicit UTF-8 of
            // inputStreemToString.
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line + "\n");
            }
        } catch (IOException e) {
            // 読み込めた分だけを返す
        } finally {
            try {
                // The reader is closed in finally so the asset stream is released even when
                // reading stops early.
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
            }
        }
        return builder.toString();
    }


    public static String getHex(byte[] raw) {
        if (raw == null) {
            return null;
        }
        final StringBuilder hex = new StringBuilder(2 * raw.length);
        for (final byte b : raw) {
            // The high nibble then the low nibble index HEXES, so byte 0xAF gives "af" and the
            // output is always twice the input length.
            hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
        }
        return hex.toString();
    }

    /**
     * 文字列空判定
     */
    public static boolean isNotEmptyStr(final String json) {
        boolean result = false;
        if (json != null && json.length() > 0) {
            result = true;
        }
        return result;
    }

    /**
     * 文字列空判定
     */
    public static boolean isEmptyStr(final String json) {
        boolean result = false;
        if (json == null || json.length() == 0) {
            result = true;
        }
        return result;
    }

    public static HttpResponse HttpRequestByPost(String url,
                                                 List<NameValuePair> params) {
        // A new client is made per call; a null return means the form could not be encoded or the
        // request failed at the I/O level.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = httpClient.execute(httpPost);
            return response;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject GetJsonByHttpResponse(HttpResponse httpResponse)
            throws JSONException {
        String jsonStr = "";
        // Only status 200 is parsed; any other status, or a failure reading the body, gives null,
        // while malformed JSON throws JSONException to the caller.
        if (200 == httpResponse.getStatusLine().getStatusCode()) {
            try {
                ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                httpResponse.getEntity().writeTo(ostream);
                // ByteArrayOutputStream.toString decodes with the platform default charset.
                jsonStr = ostream.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            JSONObject jsonObject = new JSONObject(jsonStr);
            return jsonObject;
        }

        return null;
    }

    /**
     * コメント:文字数チェック
     *
     * @return 文字数がlengthMin以上lengthMax以下ならtrue
     */
    public static boolean validateLengthCheck(int lengthMax, int lengthMin,
                                              String todo) {

        // Note the argument order: the maximum comes before the minimum, and length counts UTF-16
        // units, not bytes.
        return (todo.length() >= lengthMin && todo.length() <= lengthMax);
    }

    /**
     * バリデートチェック
     *
     * @param emailAddress
     * @return メールアドレスの形式が正しければtrue
     * @throws Exception
     */
    public static boolean validateEmailAddress(String emailAddress)
            throws Exception {

        // The local part must start with a letter or digit and may then hold letters, digits,
        // underscore, dot, plus and hyphen.
        String validChars = "[a-zA-Z0-9][a-zA-Z0-9_.+\\-]*";
        String atom = validChars + '@';
        String domain = "([a-zA-Z0-9][a-zA-Z0-9_\\-]+\\.)+[a-zA-Z]{2,6}";
        return emailAddress.matches(atom + domain);
    }


    /**
     * ネットワーク接続状態をチェック
     *
     * @param context
     * @return ネットワーク接続状態
     */
    public static boolean isConnected(Context context) {

        ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network at all counts as disconnected.
        if (connec.getActiveNetworkInfo() != null) {
            return connec.getActiveNetworkInfo().isConnected();
        } else {
            return false;
        }
    }

    public static void sendGoogleAnalytics(Context context, String screenName) {
        Tracker tracker = GoogleAnalytics.getInstance(context).newTracker("YOUR_TRACKING_ID_1");
        Tracker tracker2 = GoogleAnalytics.getInstance(context).newTracker("YOUR_TRACKING_ID_2");
        // "&t" sets the hit type to appview and "&cd" carries the screen name; the same map is
        // sent to both trackers, so each screen view is recorded twice.
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("&t", "appview");
        parmas.put("&cd", screenName);
        tracker.send(parmas);
        tracker2.send(parmas);
    }

    /**
     * アップデートフラグのいずれかが立っているかを判定する
     * @return いずれかのフラグが立っていればtrue
     */
    public static boolean isFirstBoot(Context context) {
        PreferencesFlags prefrerencesFlags = new PreferencesFlags(context);
        return (prefrerencesFlags.getUpdate176Flag() || prefrerencesFlags.getUpdate250Flag() || prefrerencesFlags.getUpdate300Flag());
    }

    /**
     * 文字列のMD5ハッシュを16進文字列で返す
     */
    public static String encodePassmd5(String str) {
        byte[] plain = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The digest input uses String.getBytes with the platform charset.
            md.update(str.getBytes());
            plain = md.digest();
        } catch (Exception e) {
            LogUtils.e("encodePassmd5", e);
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < plain.length; i++) {
            // Bytes below 0x10 get a leading zero, so 0x0a becomes "0a" and the result is always
            // 32 hex characters.
            if ((plain[i] & 0xff) < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(plain[i] & 0xFF));
        }

        return sb.toString();
    }

    public static Calendar convertCalendar(String dataTime) {
        Calendar calendar = Calendar.getInstance();
        // Expects at least eight leading digits in yyyyMMdd form; "20240305" gives year 2024,
        // month 3 and day 5.
        int year = Integer.parseInt(dataTime.substring(0,4));
        int month = Integer.parseInt(dataTime.substring(4,6));
        int date = Integer.parseInt(dataTime.substring(6,8));
        calendar.set(Calendar.YEAR, year);
        // Calendar months start at 0, so March is stored as 2; the time of day is left at the
        // moment the Calendar was created.
        calendar.set(Calendar.MONTH , month - 1);
        calendar.set(Calendar.DATE, date);
        return calendar;
    }

}
