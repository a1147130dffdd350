package jp.co.obraria.apps.lifestyle.cal.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.WindowManager;

/**
 * DPIに基づいた処理の共通クラス
 */
public final class DeviceInfoUtils {

	/** スマフォの基本となる解像度 */	
	private static double BASE_WINDOW_WIDTH_DP = 320;

	/** ボタンサイズ for スマフォ */
	private static double COMMON_BTN_DIP_SIZE_SP = 35;
	/** ボタンサイズ for タブレット */
	private static double COMMON_BTN_DIP_SIZE_TAB = 50;

	/** ダイアログのボタンサイズ for スマフォ */
	private static double DIALOG_BTN_DIP_SIZE_SP = 40;
	/** ダイアログのボタンサイズ for タブレット */
	private static double DIALOG_BTN_DIP_SIZE_TAB = 60;

	/**
	 * コンストラクタ
	 */
	private DeviceInfoUtils() {
	}

	/**
	 * 画面幅のサイズ取得（端末の解像度）
	 * ※単位はpx
	 * 
	 * @param context
	 * @return 画面幅
	 */
	public static double getWindowSize(Context context) {
		// Width in raw pixels of the default display, so it follows the current orientation;
		// divide by density to get dp.
		WindowManager windowManager = (WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		final double winSize = display.getWidth();

		return winSize;
	}

	/**
	 * 画面の高さのサイズ取得（端末の解像度）
	 * ※単位はpx
	 * 
	 * @param context
	 * @return 画面の高さ
	 */
	public static double getWindowHeightSize(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		final double winSize = display.getHeight();

		return winSize;
	}

	/**
	 * 画面幅から、倍率を取得
	 * 
	 * @param context
	 * @return 倍率
	 */
	public static double getRatio(Context context) {

		final double winSize = getWindowSize(context);
		// A 1200 px wide screen gives 2.0; narrower than 600 px gives a ratio below 1.
		final double ratio = winSize / 600.0;

		return ratio;
	}

	/**
	 * 画面幅から、倍率を取得 (秘密コード画面用)
	 *
	 * @param context
	 * @return 倍率
	 */
	public static double getRatioForSecretCode(Context context) {

		final double winSize = getWindowSize(context);
		// A 1020 px wide screen gives 2.0 here, against 1.7 from getRatio.
		final double ratio = winSize / 510.0;

		return ratio;
	}

	// 現在の画面のDPスケーリングを取得
	public static float getScaledDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 実際の画面幅から、DP相当かを取得
	 * 
	 * @param context 名前空間
	 * @param size サイズ
	 * @return ratio
	 */
	public static int getDIP(Context context, double size) {
		// Truncates toward zero, so 479 px at density 1.5 gives 319, not 319.33.
		return (int)(size / getScaledDensity(context));
	}
	
	/**
	 * サイズ(SP)からピクセルに変換
	 * 
	 * @param sp サイズ（SP）
	 * @return サイズ（ピクセル）
	 */
	public static double getPixel(Context context, int sp) {
		// Multiplies by density, not by the user font scale, so the result is dp-to-pixel, not a
		// true sp conversion.
		return sp * getScaledDensity(context);
	}

	/**
	 * タブレットかどうか判定
	 * @param context
	 * @return
	 */
	public static boolean isTablet(Context context) {
		double width = Math.min(getWindowSize(context), getWindowHeightSize(context));
		float scale = getScaledDensity(context);
		// Judged on the shorter side in dp, so rotating a device does not change the answer.
		if (width / scale >= 600) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * タブレットかどうか判定（横向き用）
	 * @param context
	 * @return
	 */
	public static boolean isTabletSideway(Context context) {
		double width = getWindowSize(context);
		float scale = getScaledDensity(context);
		// Same test with a 1000 dp threshold, for wide landscape layouts.
		if (width / scale >= 1000) {
			return true;
		} else {
			return false;
		}
	}
	
	//＜カレンダー＞======================
	
	/**
	 * カレンダーのテキストサイズ(日付表示)
	 * @param context
	 * @return テキストサイズ
	 */
	public static float getTextSizeForCalDay(Context context) {
		if (isTablet(context)) {
			return 26;
		} else {
			return 13;
		}
	}

	/**
	 * カレンダーの祝日のテキストサイズ
	 * @param context
	 * @return テキストサイズ
	 */
	public static float getTextSizeForCalHoliday(Context context) {
		if (isTablet(context)) {
			return 18;
		} else {
			return 9;
		}
	}
	
	//＜全体フォントサイズ＞===============
	public static float getTextSizeS(Context context) {
		if (isTablet(context)) {
			return 20;
		} else {
			return 15;
		}
	}
	
	public static float getTextSizeM(Context context) {
		if (isTablet(context)) {
			return 25;
		} else {
			return 15;
		}
	}
	
	public static float getTextSizeL(Context context) {
		if (isTablet(context)) {
			return 30;
		} else {
			return 20;
		}
	}
	
	//＜共通ボタン関連＞===============-
	/**
	 * 共通ボタンのサイズ取得
	 * @param context
	 * @return ボタンのサイズ
	 */
	public static int getCommonButtonSize(Context context) {
		float scale = getScaledDensity(context);
		if (isTablet(context)) {
			// Pixel size from dp; at density 2.0 a tablet button is 100 px and a phone button 70
			// px.
			return (int)(COMMON_BTN_DIP_SIZE_TAB * scale);
		} else {
			return (int)(COMMON_BTN_DIP_SIZE_SP * scale);
		}
	}

	/**
	 * 共通ボタンの比率を取得
	 * @param context
	 * @return ボタンの比率
	 */
	public static double getCommonButtonRatio(Context context) {
		float scale = getScaledDensity(context);
		boolean isTab = isTablet(context);
		if (isTab) {
			// タブレット
			return 1;
		} else {
			// 35 / 50 = 0.7, so phone buttons are scaled relative to the tablet size.
			return COMMON_BTN_DIP_SIZE_SP / COMMON_BTN_DIP_SIZE_TAB;
		}
	}

	/**
	 * ダイアログ用のボタンのサイズ取得
	 * @param context
	 * @return ボタンのサイズ
	 */
	public static double getDialogButtonSize(Context context) {
		float scale = getScaledDensity(context);
		if (isTablet(context)) {
			return (int)(DIALOG_BTN_DIP_SIZE_TAB * scale);
		} else {
			return (int)(DIALOG_BTN_DIP_SIZE_SP * scale);
		}
	}
	
	/**
	 * ダイアログ用の共通ボタンの比率を取得
	 * @param context
	 * @return ボタンの比率
	 */
	public static double getDialogButtonRatio(Context context) {
		float scale = getScaledDensity(context);
		if (isTablet(context)) {
			return 1;
		} else {
			// 40 / 60 ≈ 0.667.
			return DIALOG_BTN_DIP_SIZE_SP / DIALOG_BTN_DIP_SIZE_TAB;
		}
	}

	/**
	 * 画面幅から、倍率を取得
	 *
	 * @param context
	 * @return 倍率
	 */
	public static double getRatioDPSize(Context context) {

		Configuration config = context.getResources().getConfiguration();

		// Stays 0, and so does the ratio, when the orientation is neither landscape nor portrait.
		double windowSize = 0;
		// 幅を取得
		if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横向き時の幅を取得
			windowSize = DeviceInfoUtils.getWindowHeightSize(context) / DeviceInfoUtils.getScaledDensity(context);

		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 縦向き時の幅を取得
			windowSize = DeviceInfoUtils.getWindowSize(context) / DeviceInfoUtils.getScaledDensity(context);
		}
		// (現在の画面サイズ) / (基本サイズ)
		double ratio = windowSize / BASE_WINDOW_WIDTH_DP;

		// A 360 dp portrait width gives 360 / 320 = 1.125.
		return ratio;
	}
}
