/*
 * Shows a toast with a custom layout. Each setToastMessegge overload inflates layout_toast and
 * fills its message text, and show then displays that view centered with the given duration. A
 * message must be set before show, and each set call replaces the view built by the previous one.
 */
package jp.co.obraria.apps.lifestyle.cal.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.obraria.apps.lifestyle.cal.R;

public class ToastUtils {

	private Activity _activity;
	private View _vToast;
	
	/**
	 * コンストラクタ
	 * @param inActivity
	 */
	public ToastUtils(Activity inActivity){
		this._activity = inActivity;
	}
	/**
	 * メッセージ登録（リソース）
	 * @param inTitle
	 */
	public void setToastMessegge(int inTitle){
		_vToast = _activity.getLayoutInflater().inflate(R.layout.layout_toast, null);
		((TextView) _vToast.findViewById(R.id.toast_message)).setText(inTitle);
	}
	/**
	 * メッセージ登録（文字列）
	 * @param inTitle
	 */
	public void setToastMessegge(String inTitle){
		_vToast = _activity.getLayoutInflater().inflate(R.layout.layout_toast, null);
		((TextView) _vToast.findViewById(R.id.toast_message)).setText(inTitle);
	}
	/**
	 * メッセージ表示
	 * @param inDuration
	 */
	public void show(int inDuration){
		Toast mToast = new Toast(_activity);
		mToast.setDuration(inDuration);
		mToast.setView(_vToast);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
	
}
