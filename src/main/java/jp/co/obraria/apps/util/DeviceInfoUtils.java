/*
 * Reads the default display's pixel size and density and turns them into scale factors, tablet
 * checks, text sizes and button sizes for layouts. Dividing pixels by density gives dp. isTablet,
 * built on that, chooses between tablet and phone constants in the size getters.
 */
package jp.co.obraria.apps.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

/**
 * デバイス情報を提供する。
 *
 */
final public class DeviceInfoUtils {
    // プライベートコンストラクタ
    private DeviceInfoUtils() {}
    
    /*
     * 画面横幅サイズを取得する。
     * @return
     */
    public static double getWindowSize(Context context) {
        // 画面横幅サイズ取得
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Pixel width in the current rotation, so width and height swap when the device turns.
        double windowWidth = wm.getDefaultDisplay().getWidth();
        
        return windowWidth;
    }
    
    /*
     * 画面縦幅サイズを取得する。
     * @return
     */
    public static double getWindowHeightSize(Context context) {
        // 画面縦幅サイズ取得
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        double windowHeight = wm.getDefaultDisplay().getHeight();
        
        return windowHeight;
    }

    
    public static double getRatio(Context context) {
    	// A 1080-pixel-wide screen gives 1080 / 600 = 1.8; getRatioForSecretCode divides by 510 in
    	// the same way.
    	double windowWidth = getWindowSize(context);
        // 拡大縮小率
        double ratio = windowWidth / 600;
        
        return ratio;
    }
    public static double getRatioForSecretCode(Context context) {
    	double windowWidth = getWindowSize(context);
        // 拡大縮小率
        double ratio = windowWidth / 510;
        
        return ratio;
    }
    public static float getScaledDensity(Context context) {
    	// Returns DisplayMetrics.density rather than the font-scaled density, so the user's
    	// text-size setting does not affect it.
    	float scaledDensity = context.getResources().getDisplayMetrics().density;
        return scaledDensity;
    }
    public static int getDIP(Context context, double pixel){
    	// Truncates toward zero: 100 px at density 3 gives 33 dp.
    	return (int)(pixel / getScaledDensity(context));
    }
    public static double getPixel(Context context, int dip){
    	return (double)(dip * getScaledDensity(context));
    }
    public static boolean isTablet(Context context){
    	// Uses the shorter side in dp, so the result does not change with rotation. For example,
    	// 1200 x 1920 px at density 2 is 600 dp wide and counts as a tablet.
    	return (Math.min(getWindowSize(context), getWindowHeightSize(context))/getScaledDensity(context)) >= 600;
    }
    public static boolean isTabletSideway(Context context){
    	// Uses only the current width, so the result depends on rotation.
    	return (getWindowSize(context)/getScaledDensity(context)) >= 1000;
    }
    public static float getTextSizeForCalDay(Context context){
    	// Returns a fixed number for each device class; the caller decides which unit it is
    	// applied in.
    	return isTablet(context) ? 26 : 13;
    }
    public static float getTextSizeForCalHoliday(Context context){
    	return isTablet(context) ? 18 : 9;
    }
    public static float getTextSizeS(Context context){
    	return isTablet(context) ? 20 : 15;
    }
    public static float getTextSizeM(Context context){
    	return isTablet(context) ? 25 : 15;
    }
    public static float getTextSizeL(Context context){
    	return isTablet(context) ? 30 : 20;
    }
    /**
     * 共通ボタンサイズ取得
     */
    private static double COMMON_BTN_DIP_SIZE_TAB = 50; // dip
    private static double COMMON_BTN_DIP_SIZE_SP = 35; // dip
    public static int getCommonButtonSize(Context context){
    	float scaledDensity = getScaledDensity(context);
    	// Converts 50 or 35 dp to pixels and truncates, so a phone at density 3 gets 105.
    	return (int) (isTablet(context) ? COMMON_BTN_DIP_SIZE_TAB*scaledDensity : COMMON_BTN_DIP_SIZE_SP*scaledDensity);
    }
    /**
     * 共通ボタン画像縮小率
     */
    public static double getCommonButtonRatio(Context context){
        double scaledDensity = getScaledDensity(context);
        // Tablets get 1; phones get 35 / 50 = 0.7.
        return isTablet(context) ? 1 : COMMON_BTN_DIP_SIZE_SP/COMMON_BTN_DIP_SIZE_TAB;
    }
    /**
     * ダイアログボタンサイズ取得
     */
    private static double DIALOG_BTN_DIP_SIZE_TAB = 60; // dip
    private static double DIALOG_BTN_DIP_SIZE_SP = 40; // dip
    public static double getDialogButtonSize(Context context){
    	float scaledDensity = getScaledDensity(context);
    	// The int cast truncates before the value widens back to double, so the result is always a
    	// whole number of pixels.
    	return (int) (isTablet(context) ? DIALOG_BTN_DIP_SIZE_TAB*scaledDensity : DIALOG_BTN_DIP_SIZE_SP*scaledDensity);
    }
    /**
     * ダイアログボタン画像縮小率
     */
    public static double getDialogButtonRatio(Context context){
    	double scaledDensity = getScaledDensity(context);
    	// Tablets get 1; phones get 40 / 60, about 0.667.
    	return isTablet(context) ? 1 : DIALOG_BTN_DIP_SIZE_SP/DIALOG_BTN_DIP_SIZE_TAB;
    }
    private static double BASE_WINDOW_WIDTH_DP = 320;
    /*
     * ベースの画面サイズ比を取得する。
     * BASE_WINDOW_WIDTH_DP
     * @return
     */
    public static double getRatioDPSize(Context context) {
    	// In landscape the height is the shorter side, so both branches measure the portrait width
    	// in dp; 360 dp gives 360 / 320 = 1.125. An undefined orientation leaves the result at 0.
    	Configuration config = context.getResources().getConfiguration();
    	double windowWidthDP = 0;
    	if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
    		windowWidthDP = getWindowHeightSize(context)/getScaledDensity(context);
    	}else if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
    		windowWidthDP = getWindowSize(context)/getScaledDensity(context);
    	}
    	return windowWidthDP / BASE_WINDOW_WIDTH_DP;
        
    }
}
