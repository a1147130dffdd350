/*
 * Static helpers shared across the calendar app. They cover yyyyMMdd dates and ages, text
 * validation by byte or character length, locale checks, Intent builders for the app's screens,
 * asset and stream reading, form-encoded HTTP POST with JSON parsing, hex and MD5 encoding, and
 * analytics hits. The Intent builders share state only through the UserSession passed in, which
 * records the first screen requested. The popup-flag and first-boot checks build a new preference
 * wrapper on each call. Failures are mostly logged and turned into null, zero, an empty string or
 * a default result.
 */
package jp.co.obraria.apps.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.HitTypes;
import com.google.analytics.tracking.android.Tracker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.BreakIterator;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.obraria.apps.lifestyle.cal.module.UserSession;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodEndAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodTodayAlarm;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * アプリ共通のユーティリティ処理を提供
 */
final public class CommonUtils {
    /**
     * Lowercase hex digits used by getHex; position n holds the digit for nibble value n.
     */
    final static String HEXES = "0123456789abcdef";
    
    /**
     * Formats the date as yyyyMMdd in the default time zone and parses it as an int, so 15 March
     * 2024 becomes 20240315. A null date gives 0.
     */
    public static int getDateInt(Date date){
		int ret = 0;
		if(date != null){
			SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd"); 

			String strDate = sf.format(date);
			ret = Integer.parseInt(strDate); 
		}
		return ret;
	}
    
	public static int getAge(Date birtyDay, Date toDay){
		int ret = 0;
		if(birtyDay != null && toDay != null){
			int birthday = getDateInt(birtyDay); 
			int today = getDateInt(toDay); 

			// Subtracting the two yyyyMMdd integers and dividing by 10000 gives completed years,
			// because the month-day part only lowers the total while the birthday is still to
			// come. For example, 20240614 - 19900615 = 339999 gives 33, while 20240615 gives
			// 340000 and 34. If either date is null the result stays 0.
			ret = (today-birthday)/10000;
		}
		return ret;
	}
    
    /*
     * 	InputStreemデータを文字列へ変換する
     */
    public static String inputStreemToString(InputStream in) throws IOException{
		// バッファーを介してテキスト読み取る
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuffer buf = new StringBuffer();
		// A newline is appended after every line, including the last, so CRLF endings become LF
		// and non-empty input always ends with a newline. The stream is not closed here, so the
		// caller still owns it.
		while (true) {
            String str = reader.readLine();
            if(str == null)	break;
    		buf.append(str);
    		buf.append("\n");
		}
		return buf.toString();

    }
    
    /**
     * 画面に紐付いたリソースをcleanup
     * 
     * @param view 対象のView
     */
    public static final void cleanupView(View view) {
        // Recursion stops at a null child as well as at a null root.
        if (view == null) {
            return;
        }
        // Image, progress and thumb drawables are set to null so the view stops referencing them.
        // The background is cleared for every view type just below.
        if (view instanceof ImageButton) {
            ((ImageButton)view).setImageDrawable(null);
        } else if (view instanceof ImageView) {
            ((ImageView)view).setImageDrawable(null);
        } else if (view instanceof SeekBar) {
            ((SeekBar)view).setProgressDrawable(null);
            ((SeekBar)view).setThumb(null);
        }
        
        view.setBackgroundDrawable(null);

        // Walks depth first: each child and its descendants get the same cleanup after their
        // parent.
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int size = vg.getChildCount();
            for (int i = 0; i < size; i++) {
                cleanupView(vg.getChildAt(i));
            }
        }
    }
    
    /**
     * 
     * SharedPreferencesからPeriodAlarmアクティビティ表示フラグを取得
     * @return
     */
    public static boolean checkPeriodDate(Context context){
    	// Returns true only when the PeriodAlarm preference's popup flag is set. A new wrapper is
    	// built on each call, so the flag is read fresh every time.
    	boolean ret = false;
    	PreferencesPeriodAlarm ppa = new PreferencesPeriodAlarm(context);
    	if(ppa.getPopUpFlg()){
    		ret = true;
    	}
    	return ret;
    }

    /**
     * 
     * SharedPreferencesからPeriodTodayAlarmアクティビティ表示フラグを取得
     * @return
     */
    public static boolean checkPeriodTodayDate(Context context){
    	// Same check as checkPeriodDate, but against the PeriodTodayAlarm preferences.
    	boolean ret = false;
    	PreferencesPeriodTodayAlarm ppa = new PreferencesPeriodTodayAlarm(context);
    	if(ppa.getPopUpFlg()){
    		ret = true;
    	}
    	return ret;
    }

    /**
     * 
     * SharedPreferencesからPeriodEndAlarmアクティビティ表示フラグを取得
     * @return
     */
    public static boolean checkPeriodEndDate(Context context){
    	// Same check as checkPeriodDate, but against the PeriodEndAlarm preferences.
    	boolean ret = false;
    	PreferencesPeriodEndAlarm ppa = new PreferencesPeriodEndAlarm(context);
    	if(ppa.getPopUpFlg()){
    		ret = true;
    	}
    	return ret;
    }
    

    
    /**
     * Builds an explicit Intent for the monthly calendar screen. The session's start activity
     * becomes 1 only while it is still 0, so the first builder called wins and later calls leave
     * the value alone. A null session is ignored.
     */
    public static Intent getStartIntentMonthlyActivity(UserSession u){
        Intent i = new Intent();
        i.setClassName("jp.co.obraria.apps.lifestyle.cal", 
                "jp.co.obraria.apps.lifestyle.cal.pages.monthly.MonthlyCalendarActivity");
        if(u!=null&&u.getStartActivity()==0) u.setStartActivity(1);
        return i;
    }
    
    public static Intent getStartIntentPeriodAlarmActivity(UserSession u){
        Intent i = new Intent();
        i.setClassName("jp.co.obraria.apps.lifestyle.cal", 
                "jp.co.obraria.apps.lifestyle.cal.pages.period.PeriodAlarmActivity");
        // Each alarm builder sets its own type word and its own start code: 3 here, 6 for today
        // and 7 for end.
        i.setType("period");
        if(u!=null&&u.getStartActivity()==0) u.setStartActivity(3);
        return i;
    }
    
    public static Intent getStartIntentPeriodTodayAlarmActivity(UserSession u){
        Intent i = new Intent();
        i.setClassName("jp.co.obraria.apps.lifestyle.cal",
                "jp.co.obraria.apps.lifestyle.cal.pages.period.PeriodTodayAlarmActivity");
        i.setType("periodToday");
        if(u!=null&&u.getStartActivity()==0) u.setStartActivity(6);
        return i;
    }
    
    public static Intent getStartIntentPeriodEndAlarmActivity(UserSession u){
        Intent i = new Intent();
        i.setClassName("jp.co.obraria.apps.lifestyle.cal",
                "jp.co.obraria.apps.lifestyle.cal.pages.period.PeriodEndAlarmActivity");
        i.setType("periodEnd");
        if(u!=null&&u.getStartActivity()==0) u.setStartActivity(7);
        return i;
    }
    
    public static Intent getStartIntentInfomartionHtmlActivity(UserSession u){
        Intent i = new Intent();
        // These extras tell the HTML screen which page to load and what kind of page it is.
        i.putExtra("htmlFile", "http://api.calendar-app.example/infomation/infomation.php");       
        i.putExtra("htmlType", "infomation");
        i.setClassName("jp.co.obraria.apps.lifestyle.cal", 
                "jp.co.obraria.apps.lifestyle.cal.pages.web.InfomationHtmlActivity");
        i.setType("information");
        if(u!=null&&u.getStartActivity()==0) u.setStartActivity(2);
        // This runs after the start code may just have been set to 2. So it marks duplication only
        // when the session already held 1, 3 or 4 from an earlier builder and the keep flag is
        // off.
        if(u!=null&&!u.getKeepFlag()){
            if(u.getStartActivity()==1||u.getStartActivity()==3||u.getStartActivity()==4){
                u.setDuplicationFlag(true);
            }
        }
        return i;
    }
    
    public static Intent getStartIntentProfileActivity(UserSession u){
        Intent i = new Intent();
        i.setClassName("jp.co.obraria.apps.lifestyle.cal", 
                "jp.co.obraria.apps.lifestyle.cal.pages.config.ProfileActivity");
        i.setType("Profile");
        // Code 4 is one of the three codes the information builder checks for duplication.
        if(u!=null&&u.getStartActivity()==0) u.setStartActivity(4);
        return i;
    }
    
    public static boolean isLocaleJp(){
    	boolean ret = false;
    	// Compares only the language part, so both ja_JP and plain ja match.
    	if(Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage())){
    		ret = true;
    	}
    	return ret;
    }
    
    public static boolean isLocaleEn(){
    	boolean ret = false;
    	if(Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())){
    		ret = true;
    	}
    	return ret;
    }
    
    public static boolean isLocaleZhTw(){
        boolean ret = false;
        // Compares the full locale string, so zh_TW matches but plain zh or zh_HK does not.
        if(Locale.getDefault().toString().equals(Locale.TRADITIONAL_CHINESE.toString())){
            ret = true;
        }
        return ret;
    }
    public static boolean isLocaleZhCn(){
        boolean ret = false;
        if(Locale.getDefault().toString().equals(Locale.SIMPLIFIED_CHINESE.toString())){
            ret = true;
        }
        return ret;
    }
    
    public static String getLocale(){
        // Returns the full default locale string, such as en_US. isLanguageJp compares it against
        // zh_TW and zh_CN.
        String locale = Locale.getDefault().toString();
        return locale;
    }
    
    public static String getLanguage() {
        Locale locale = Locale.getDefault(); 
        String localeText = locale.getLanguage();
        return localeText;
    }
    
    /**
     * システム言語が英語・中国語(台湾/大陸)以外かチェック
     * 英語・中国語(台湾/大陸)以外ならtrueを返す。
     * 
     * @return boolean
     */
    public static boolean isLanguageJp() {
        // Starts as true and becomes false only for English or the two exact Chinese locales. Any
        // other language, for example fr or zh_HK, is treated as Japanese.
        boolean ret = true;
        String locale = getLanguage();
        
        //英語圏の確認
        if (locale.equals("en")){
            ret = false;
        } else if (locale.equals("zh")){ //中国語圏の確認
            if (getLocale().equals("zh_TW")) { //中国台湾語圏の確認
                ret = false;
            } else if (getLocale().equals("zh_CN")) { //中国語大陸圏の確認
                ret = false;
            } else {
                ret = true;
            }
        } else {//それ以外
            ret = true;
        }

        return ret;
    }
    
    /**
     * [戻り値] 入力長さが指定バイト数以下ならtrueを返す。
     * @param str : 判定対象の文字列
     * @param maxByte : 最大バイト数
     * @param isOkEnterBrank : スペース(半角・全角）を許可するか
     * @return
     */
    public static boolean isOkTextLength(String str, int maxByte, boolean isOkEnterBrank) {
    	boolean ret = true;
    	String strText = str;
    	//文字列の長さを取得。
    	int intStrLength = isNotEmptyStr(strText) ? strText.length() : 0;
    	int intStrByteAll = 0;
    	// Steps by code point so a surrogate pair is measured as one character. Each character
    	// adds its UTF-8 length, except that 3-byte characters count as 2. For "aあ" plus one
    	// 4-byte character, the total is 1 + 2 + 4 = 7.
    	for(int i = 0; i < intStrLength; i = strText.offsetByCodePoints(i, 1)) {
    		String s = strText.substring(i, strText.offsetByCodePoints(i, 1));
    		int intStrByte = 0;
			try {
				//現文字のバイト数を取得
				intStrByte = s.getBytes("UTF-8").length;
				if (intStrByte == 3) {
					//1文字のバイト数が「3」の場合は「2」とする
					intStrByte = 2;
				}
				//文字列全体のバイト数をカウント
				intStrByteAll = intStrByteAll + intStrByte;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    	}
        // The flag never checks for spaces. It only decides whether a zero total (null or empty
        // text) also fails; with true, only totals above maxByte fail.
        if (isOkEnterBrank == true) {//スペース(半角・全角）を許可する場合
            if (intStrByteAll > maxByte) {
                ret = false;
            }            
        } else {//スペース(半角・全角）を許可しない場合
            if ((intStrByteAll == 0) || (intStrByteAll > maxByte)) {
                ret = false;
            }
        }
        return ret;
    }    

    /**
     * 文字数取得
     * string1文字を1文字としカウントする
     * サロゲートペアの場合（電話絵文字と想定）は1文字としてカウントする
     * 
     * @param String 対象文字列
     * @return 文字数
     */
     private static int getStringLength(String str) {
     	// Counts user-perceived characters with a character BreakIterator, so a surrogate pair or
     	// a base character with combining marks counts once. Null or empty input gives 0, and an
     	// exception returns the count reached so far.
     	int c = 0;
     	try{
     		if (isNotEmptyStr(str) == true) {
     			BreakIterator bi = BreakIterator.getCharacterInstance();
     			if(bi != null) {
     				bi.setText(str);
     			}
     			while (bi.next() != BreakIterator.DONE) {
     				c++;
     			}
     		}
     	} catch (Exception e) {
            e.printStackTrace();
        }
     	return c;
     }

     /**
     * 
     * 入力値の半角スペース、全角スペースをチェック
     * 
     * @param input: 入力値
     * @return Boolean 判定結果(スペース以外ならば true)
     */
    public static boolean isOkEnterSpace(String str) {
    	boolean ret = true;
    	// Returns false if a half-width or full-width space appears anywhere in the text, not only
    	// at the ends.
    	int harfWidthSpace = str.indexOf(" ");
    	int fullWidthSpace = str.indexOf("　");

        if (harfWidthSpace >= 0 || fullWidthSpace >= 0) { //半角・全角スペースが見つかったか？
            ret = false;
        } 
    	return ret;
    }
    
    /**
     * 入力値の半角スペース、全角スペースをチェック
     * 
     * @param input: 入力値
     * @return Boolean 判定結果(スペースオンリーならば false、スペース以外の文字列がある場合は true)
     */
    public static boolean isOkEnterAllSpace(String str) {
        boolean ret = false;


        // trim removes only characters up to U+0020, so full-width spaces are kept and text made
        // only of them still returns true. Text that is unchanged by trim, including the empty
        // string, returns true. Otherwise the result is true only if something remains after
        // trimming.
        String strTrim = str.trim(); //文字列文字先頭・末尾のスペースを削除
        
        //削除前後の文字列を比較
        if (strTrim.equals(str)) {
            ret = true;
        } else {
        	//スペース以外の文字列があるかチェック
        	if (str.trim().length() != 0){
	        	ret = true;
        	}
        }
       return ret;
    }

    /**
     * [戻り値] 入力長さが20byteリミットからハミ出してないかをチェック
     * @param Var の入力チェック
     * @param Var のバイト数が取得できなかった場合も true;
     * @return
     */
    public static boolean isOkTextLengthOld(String Var) {
        boolean result = true;
        try {
            // Measures length in Shift_JIS, where most Japanese characters take 2 bytes, so about
            // 10 full-width or 20 half-width characters fit. Any space fails whatever the length.
            // If the encoding is unavailable, the result stays true.
            int byterule = 20;
            int iVarLength = Var.getBytes("Shift_JIS").length;
            int iInfoSpace = Var.indexOf(" ");//半角スペースチェック
            int iInfoSpaceAll = Var.indexOf("　");//全角スペースチェック

            if (iVarLength > byterule || iInfoSpace >= 0 || iInfoSpaceAll >= 0) {
                result = false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }    
    
    
    /**
     *  Cookieデータを解析して、connct.sid=hogehogeを返却する。
     * @param strCookie Cookieデータ
     * @return データを差し替えた
     */
    public static String[] parseCookie(String strCookie) {
    	if (strCookie == null) return null;
    	String[] response = null;
    	// Only the first ;-separated segment is used, because response is already set after the
    	// first pass. For "sid=abc; path=/" the result is ["sid", "abc"]. A value that itself
    	// contains = is split further.
    	String[] cookies = strCookie.split(";");
    	for (String namAndVal : cookies) {
    		if (response == null) response = namAndVal.trim().split("=");
    	}
    	return response;
    } 
    
    /**
     * assetsにあるファイルを読み込む
     * @param fileName
     * @return
     */
    public static String getAssetsFile(Context context, String fileName) {
        // Reads with the platform default charset. Any IOException, including a missing file, is
        // swallowed and the method returns what was read so far, which is an empty string if the
        // open fails.
        AssetManager as = context.getResources().getAssets();
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            InputStream is = as.open(fileName);
            br = new BufferedReader(new InputStreamReader(is));
            
            String str;
            while ((str = br.readLine()) != null) {
                sb.append(str + "\n");
                str = null;
            }
        } catch (IOException e) {
        } finally {
            try {
                if(br != null) {
                    br.close();
                }
            } catch (IOException e) {
            }
        }
        return sb.toString();

    }
    
    /**
     * byte配列を16進数に変換する
     * 
     * @param byte配列
     * @return 16進数の文字列
     */
    public static String getHex(byte[] raw) {
        if (raw == null) {
            return null;
        }
        // Writes two characters per byte, high nibble first: 0xFF gives "ff" and 0x0A gives "0a".
        // Masking before the shift stops negative bytes from sign-extending. Null input returns
        // null.
        final StringBuilder hex = new StringBuilder(2 * raw.length);
        for (final byte b : raw) {
            hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
        }
        return hex.toString();
    }
	
	/**
     * nullか空文字ではない場合にtrueを返す。
     * @param val
     * @return
     */
    public static boolean isNotEmptyStr(String val){
    	boolean ret = false;
    	// Text made only of whitespace counts as non-empty.
    	if(val != null && val.length() > 0){
    		ret = true;
    	}
    	return ret;
    }
    
    /**
     * nullか空文字の場合にtrueを返す。
     * @param val
     * @return
     */
    public static boolean isEmptyStr(String val){
    	// Exact inverse of isNotEmptyStr.
    	boolean ret = false;
    	if(val == null){
    		ret = true;
    	}else if(val.length() == 0){
    		ret = true;
    	}
    	return ret;
    }
    
    /**
     * 引数に渡されたデータでHTTPリクエストを送信し、レスポンスを取得する。
     * @param strUrl
     * @param nameValuePair
     * @return result
     */
    public static HttpResponse HttpRequestByPost(String strUrl, List<NameValuePair> nameValuePair){
    	// Runs synchronously on the calling thread and creates a new client on each call. Returns
    	// null when encoding or the request throws. Any status code, including error codes, comes
    	// back as a response.
    	HttpResponse result = null;
    	HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(strUrl);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "utf-8"));
			result = httpClient.execute(httpPost);		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    
    /**
     * HTTPレスポンスから取得できたJsonデータをJSONObjectで取得する。
     * @param result
     * @return JSONObject
     * @throws JSONException 
     */
    public static JSONObject GetJsonByHttpResponse(HttpResponse result) throws JSONException  {
    	JSONObject resultObject = null;
    	// The response must not be null. Only status 200 is parsed; any other status, or a failure
    	// reading the body, returns null. Malformed JSON throws JSONException to the caller.
    	int status = result.getStatusLine().getStatusCode();
		if ( HttpStatus.SC_OK == status ){ 
			String response = "";
			try{
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				result.getEntity().writeTo(stream);
				// The body is decoded with the platform default charset.
				response = stream.toString();
			}catch(Exception e){
				e.printStackTrace();
				return resultObject;
			}
    		resultObject = new JSONObject(response); 
    	}
    	return resultObject;
    }
	
    /**
     * 文字数のチェックを行う。
     * 制限範囲内の文字数ならばtrueを返す。
     * @param int Max最大文字数
	 * @param int Min最少文字数 
	 * @param String Var 計測する文字列
	 * @return boolean result 
     */
    public static boolean validateLengthCheck(final int Max,final int Min,String Var)
    {
		boolean result = true;

		// Both bounds are inclusive and are counted in UTF-16 units, so a surrogate pair counts as
		// 2.
		if(Var.length()<Min || Var.length()>Max){ //最少・最大文字数チェック
		
			result = false;
		}
		return result;
    }
    
    /**
	 * メールアドレスの入力チェック
	 *
	 * @param Var
	 *            の入力チェック
	 * @return
	 */
	public static boolean validateEmailAddress(String Var) throws Exception {

		boolean result = true;

		// matches() requires the whole string to fit the pattern. The local part must start with a
		// letter or digit. Each domain label before the last needs at least two characters, and
		// the last label must be 2 to 6 letters, so a domain like mail.co.jp passes.
		String MATCH_MAIL = "([a-zA-Z0-9][a-zA-Z0-9_.+\\-]*)@(([a-zA-Z0-9][a-zA-Z0-9_\\-]+\\.)+[a-zA-Z]{2,6})";

		if (!Var.matches(MATCH_MAIL)) {
			result = false;
		}

		return result;
	}
    
    /**
     * ネットワークに接続されているかどうかを取得する。
     * @param Context context
     * @return boolean isNetwork 
     */
    public static boolean isConnected(Context context){
    	// Returns false when there is no active network; otherwise it reports whether that network
    	// is connected right now.
    	ConnectivityManager cm = (ConnectivityManager)context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
    	NetworkInfo ni =	cm.getActiveNetworkInfo();
    	if (ni != null) {
    		return cm.getActiveNetworkInfo().isConnected();
    	} else {
    		return false;
    	}
     }
    
    /**
     * GoogleAnalyticsにトラッキング情報を送信する。
     * @param context
     * @param TrackAction
     */
    public static void sendGoogleAnalytics(Context context, String TrackAction){
    	Tracker main_tracker = GoogleAnalytics.getInstance(context).getTracker("UA-XXXXXXXX-1");
    	Tracker alt_tracker = GoogleAnalytics.getInstance(context).getTracker("altTracker","UA-XXXXXXXX-2");
    	// The same app-view hit, with TrackAction as the screen name, is sent to both trackers.
    	Map<String,String> map = new HashMap<String,String>();
    	map.put(Fields.HIT_TYPE, HitTypes.APPVIEW);
    	map.put(Fields.SCREEN_NAME, TrackAction);
    	main_tracker.send(map);
    	alt_tracker.send(map);
    }
    
    /**
     * はじめてのブート？
     */
    public static boolean isFirstBoot(Context context) {
        PreferencesFlags pFlags = new PreferencesFlags(context);
        boolean ret = false;
        // Returns true when any one of the three update flags in PreferencesFlags is set.
        if (pFlags.getUpdate176Flag() || pFlags.getUpdate250Flag() 
        		|| pFlags.getUpdate300Flag()) {
            ret = true;
        }
        return ret;
    }
    
    /**
     * password md5変換
     */
	public static String encodePassmd5(String password){
        byte [] pass_digest = null;
        try{
            // Hashes the password's default-charset bytes and writes the 16-byte digest as 32
            // lowercase hex characters. A byte below 0x10 gets a leading 0, so 0x05 becomes "05".
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(password.getBytes());
            pass_digest = md5.digest();
        }catch(Exception e){
                LogUtils.errorLog("encodePassmd5", e);
        }

        StringBuilder hexStrBuilder = new StringBuilder();
        for (int i = 0; i < pass_digest.length; i++) {
        if((pass_digest[i] & 0xff) < 0x10){
                hexStrBuilder.append("0");
        }
        hexStrBuilder.append(Integer.toHexString(pass_digest[i] & 0xff));
        }
        return hexStrBuilder.toString();
    }
	
	public static Calendar convertCalendar(String dateTimeString){
		// Starts from the current moment and replaces only year, month and day, so the time-of-day
		// fields keep the current time. The input must begin with 8 digits in yyyyMMdd form. For
		// "20240315", MONTH is set to 2 because Calendar months start at 0.
		Calendar cal = Calendar.getInstance();
		int year = Integer.parseInt(dateTimeString.substring(0,4));
		int month = Integer.parseInt(dateTimeString.substring(4,6))-1;
		int day = Integer.parseInt(dateTimeString.substring(6,8));
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);
		return cal;
	}

}
