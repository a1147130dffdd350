/*
 * Receives the library's registration and update callbacks, keeps the device token and user ID in
 * preferences, and starts an AsyncHttpPostEvvirex task that posts the stored UUID together with
 * those values. The constructor builds both preference wrappers from the given context, and both
 * callbacks use them. The two callbacks launch the post task in the same way.
 */
package jp.co.obraria.apps.lifestyle.cal.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.evvirex.android.lib.common.EVVIREXEventInterface;

import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesEvvirex;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.task.async.AsyncHttpPostEvvirex;

/**
 * Class EVVIREXEvent
 */
public class EVVIREXEvent implements EVVIREXEventInterface {

	/** コンテキスト */
	private Context _context = null;

	/** HANZOのプリファレンス */
	private PreferencesEvvirex _preEVVIREX = null;
	/** UUIDのプリファレンス */
	private PreferencesUUID _preUUID = null;

	/**
	 * コンストラクタ
	 * @param context
	 */
	public EVVIREXEvent(Context context) {

		_context = context;
		_preEVVIREX = new PreferencesEvvirex(_context);
		_preUUID = new PreferencesUUID(_context);
	}

	/**
	 * ユーザ新規登録成功時に呼ばれます。
	 * @param userId ユーザID
	 * @param dt デバイストークン
	 *
	 */
	@Override
	public void onSuccessUserRegistration(String userId, String dt) {
		// プリファレンスに保存
		_preEVVIREX.setDeviceToken(dt);
		// The device token stored above is the one onSuccessUserUpdate later reads back with
		// getDeviceToken for its own post.
		_preEVVIREX.setUUID(userId);

		// 保存してあるUUIDを取得
		AsyncHttpPostEvvirex apm = new AsyncHttpPostEvvirex(_preUUID.getUUID(),
				userId, dt, _context);

		try {
			// From API 11 the task runs on the shared thread pool instead of the default serial
			// executor; older levels only have plain execute().
			if(Build.VERSION.SDK_INT >= 11) {
				apm.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				apm.execute();
			}
		} catch(Exception error) {
			// 非同期の処理は例外処理をちゃんとするべき
			error.printStackTrace();
		}

	}

	/**
	 * ユーザ更新成功時に呼ばれます。
	 * @param result
	 */
	@Override
	public void onSuccessUserUpdate(String result) {

		// 保存してあるUUIDを取得
		AsyncHttpPostEvvirex apm = new AsyncHttpPostEvvirex(_preUUID.getUUID(),
				result, _preEVVIREX.getDeviceToken(), _context);

		// Here the update result string fills the user ID slot of the post task, and the device
		// token comes from the value saved at registration.
		try {
			if(Build.VERSION.SDK_INT >= 11) {
				apm.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				apm.execute();
			}
		} catch(Exception error) {
			// 非同期の処理は例外処理をちゃんとするべき
			error.printStackTrace();
		}

	}

}
