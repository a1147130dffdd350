package jp.co.obraria.apps.lifestyle.cal.task.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.Calendar;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.activity.MainActivity;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.PhotoDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Photo;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.util.FileUtils;

public class AsyncTaskRefreshPhotoDB extends
		AsyncTask<Void, Void, String> {

	// 処理数カウント用
	private int _endCnt = 0;

	// 写真パス更新成功カウント
	private int _successCnt = 0;

	// 写真パス更新失敗カウント
	private int _failedCnt = 0;

	/**
	 * Cast to MainActivity in several places, so any other Activity type fails at those casts.
	 */
	private Activity _activity;

	/**
	 * Created in onPreExecute, which runs before doInBackground, so it exists when
	 * updateDBPhotoData uses it.
	 */
	public ProgressDialog _progressDialog;

	public AsyncTaskRefreshPhotoDB(Activity activity) {
		_activity = activity;
	}

	@Override
	protected void onPreExecute() {
		_progressDialog = new ProgressDialog(_activity);
		_progressDialog.setMessage(_activity.getResources().getText(
				R.string.photo_db_update_massage));
		_progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		_progressDialog.setCancelable(false);
		_progressDialog.show();
	}

	@Override
	protected String doInBackground(Void... arg0) {
		try {
			updateDBPhotoData(_progressDialog, _activity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The result is unused; onPostExecute reads only the counters.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {

		// The counts are passed to MainActivity before showDialog(2), which presents the result
		// dialog.
		if (_activity != null) {

			if ((_progressDialog != null) && (_progressDialog.isShowing())) {
				_progressDialog.dismiss();
			}

			((MainActivity) _activity)
					.set_endCnt(_endCnt);
			((MainActivity) _activity)
					.set_failedCnt(_failedCnt);
			((MainActivity) _activity)
					.set_successCnt(_successCnt);

			// The result dialog is skipped for a finishing activity, but the flag below is still
			// set.
			if (_activity.isFinishing() == false) {
				// 更新結果ダイアログを表示
				((MainActivity) _activity)
						.showDialog(2);
			}

			// Set even if doInBackground threw, so the refresh is recorded as done either way.
			PreferencesFlags preferencesFlag = new PreferencesFlags(_activity);
			preferencesFlag.setUpdatePhotoDB(true);
		}
	}

	public void onCancel(DialogInterface dialog) {
		// cancel(true) makes isCancelled() true, which the loop checks once per photo, and
		// AsyncTask then calls onCancelled instead of onPostExecute.
		cancel(true);
	}

	@Override
	protected void onCancelled() {
		// ﾌﾟﾛｸﾞﾚｽﾀﾞｲｱﾛｸﾞを破棄
		if ((_progressDialog != null) && (_progressDialog.isShowing())) {
			// Without this the non-cancelable dialog would stay on screen after a cancel.
			_progressDialog.dismiss();
		}
	}

	// -----------------------------------------------------------------------------
	// ローカル写真のﾃﾞｰﾀ更新
	// -----------------------------------------------------------------------------
	private void updateDBPhotoData(ProgressDialog progressDialog, Context context) {

		PhotoDao photoDao = DaoHelper.getPhotoDao(context);
		// The list is read before the transaction begins.
		List<Photo> photoList = photoDao.findAll();

		// begin is paired with endTransaction in the finally block below; commit is only reached
		// after every row is updated.
		photoDao.begin();
		// The maximum equals the number of content URIs. Example: one photo with two content URIs
		// and one with none gives max 2.
		progressDialog.setMax(countPhoto(photoList));
		try {
			for (int i = 0; i < photoList.size(); i++) {

				// キャンセルされた場合処理を中断
				if (isCancelled()) {
					((MainActivity) _activity)
							.set_photoUpdateCancelFlg(true);
					photoDao.endTransaction();
					return;
				}

				Photo photo = photoList.get(i);
				Calendar date = photo.getDate();

				// Photoデータの更新
				Photo cursor = new Photo(date);

				String photoStr0 = photo.getPhoto(0);
				// Entries without this prefix are written back unchanged and are not counted.
				if (photoStr0.startsWith("content://")) {
					try {
						photoStr0 = FileUtils.getPath(context,
								Uri.parse(photoStr0));
						// Counted as success whenever getPath does not throw; on a throw the
						// original URI string is kept for this slot.
						_successCnt++;
					} catch (Exception e) {
						_failedCnt++;
					} finally {
						// In finally so progress advances on success and failure alike.
						progressDialog.setProgress(_endCnt++);
					}
				}

				String photoStr1 = photo.getPhoto(1);
				if (photoStr1.startsWith("content://")) {
					try {
						photoStr1 = FileUtils.getPath(context,
								Uri.parse(photoStr1));
						_successCnt++;
					} catch (Exception e) {
						_failedCnt++;
					} finally {
						progressDialog.setProgress(_endCnt++);
					}
				}

				cursor.setPhoto(0, photoStr0);
				cursor.setPhoto(1, photoStr1);
				photoDao.update(cursor);
			}
			// Reached only if the loop finishes; any exception in the loop skips commit and is
			// swallowed below.
			photoDao.commit();
		} catch (Exception e) {
		} finally {
			photoDao.endTransaction();
		}
	}

	/**
	 * Uses the same prefix test as the update loop, so the dialog's maximum matches the number of
	 * progress steps.
	 */
	private int countPhoto(List<Photo> photoList) {
		int count = 0;
		for (int i = 0; i < photoList.size(); i++) {

			Photo photo = photoList.get(i);

			if (photo.getPhoto(0).startsWith("content://")) {
				count++;
			}
			if (photo.getPhoto(1).startsWith("content://")) {
				count++;
			}
		}
		return count;
	}

}
