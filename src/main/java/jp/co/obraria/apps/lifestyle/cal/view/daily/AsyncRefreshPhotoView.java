/*
 * Decodes one photo per ImageView slot for a Schedule on a background thread, then shows the
 * results on the UI thread. doInBackground reads each slot's path from the Schedule and picks a
 * ContentResolver stream or a file decode by the path's prefix. It shrinks each photo with
 * calculateInSampleSize against the daily_photo_size dimension and builds a list aligned with the
 * ImageView array. onPostExecute puts each bitmap into its view, or the no-image drawable for null
 * slots; if any decode ran out of memory, it shows only a toast instead. The context must be an
 * Activity, since the toast path casts it.
 */
package jp.co.obraria.apps.lifestyle.cal.view.daily;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.constant.Constant;
import jp.co.obraria.apps.lifestyle.cal.entity.Photo;
import jp.co.obraria.apps.lifestyle.cal.entity.Schedule;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ToastUtils;

/**
 * 画像表示を非同期化する.
 *
 */
public class AsyncRefreshPhotoView extends AsyncTask<Schedule, Void, List<Bitmap>> {

	/**
	 * Bitmaps are appended for slots whose path is non-empty and whose decode didn't throw; other
	 * slots are padded with null so list index i always matches photo slot i.
	 */
	private List<Bitmap> bmp = new ArrayList<Bitmap>();
	/**
	 * Target views; the array's length fixes how many photo slots are read and how long the result
	 * list is.
	 */
	private ImageView[] _photoList;
	private Context _context;
	/**
	 * Set in doInBackground when any slot runs out of memory; onPostExecute then leaves every view
	 * untouched and only shows the failure toast.
	 */
	private boolean ERR_OUT_OF_MEMORY = false;

	public AsyncRefreshPhotoView(Context context, ImageView[] photoList) {
		this._context = context;
		this._photoList = photoList;
	}

	@Override
	protected void onPreExecute() {
		LogUtils.i("[AsyncRefreshPhotoView#onPreExecute]");
		super.onPreExecute();

		// Requests a collection before the large bitmap allocations start; onPreExecute runs on
		// the UI thread.
		System.gc(); // GC
	}

	@Override
	protected void onCancelled(List<Bitmap> list) {
		LogUtils.i("[AsyncRefreshPhotoView#onCancelled]");
		super.onCancelled(list);
	}

	@Override
	protected List<Bitmap> doInBackground(Schedule... scheduleArray) {
		LogUtils.i("[AsyncRefreshPhotoView#doInBackground]");

		// Only the first Schedule passed to execute is read; this access sits outside the try, so
		// calling execute with no argument throws here.
		Schedule schedule = scheduleArray[0];

		// Reassigned for each slot before use, so a value from an earlier slot never reaches a
		// decode.
		int INSAMPLESIZE = 1;

		for(int i=0; i < this._photoList.length; i++) {
			// Example: slot 0 has an empty path and slot 1 has a photo, so the list is [null]
			// before slot 1 appends at index 1.
			while(this.bmp.size() < i) {
				this.bmp.add(null);
			}
			BitmapFactory.Options bitmapOptions = null;
			try {
				String uriStr = schedule.getPhoto(i);
				if(CommonUtils.isNotEmptyStr(uriStr)) {
					if(uriStr.startsWith("content://")) {
						Uri uri = Uri.parse(uriStr);
						InputStream is = null;
						is = this._context.getContentResolver().openInputStream(uri);
						bitmapOptions = new BitmapFactory.Options();
						// A bounds-only pass fills outWidth and outHeight without allocating
						// pixels, and calculateInSampleSize needs both.
						bitmapOptions.inJustDecodeBounds = true;
						BitmapFactory.decodeStream(is, null, bitmapOptions);
						if(is != null) {
							is.close();
						}
						// The same dimension is passed as width and height, so the target is a
						// square.
						INSAMPLESIZE = calculateInSampleSize(bitmapOptions,
								this._context.getResources().getDimensionPixelSize(R.dimen.daily_photo_size),
								this._context.getResources().getDimensionPixelSize(R.dimen.daily_photo_size));
						bitmapOptions.inSampleSize = INSAMPLESIZE;
						bitmapOptions.inJustDecodeBounds = false;
						// サイズ取得でストリームを読み切っているので開き直す
						is = this._context.getContentResolver().openInputStream(uri);
						// decodeStream returns null for data it cannot decode; that null is still
						// appended, and the slot later gets the no-image drawable.
						this.bmp.add(BitmapFactory.decodeStream(is, null, bitmapOptions));
						if(is != null) {
							is.close();
						}
					} else if(uriStr.startsWith(Constant.SD_CARD_PATH)) {
						File file = new File(uriStr);
						bitmapOptions = new BitmapFactory.Options();
						bitmapOptions.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapOptions);
						INSAMPLESIZE = calculateInSampleSize(bitmapOptions,
								this._context.getResources().getDimensionPixelSize(R.dimen.daily_photo_size),
								this._context.getResources().getDimensionPixelSize(R.dimen.daily_photo_size));
						bitmapOptions.inSampleSize = INSAMPLESIZE;
						bitmapOptions.inJustDecodeBounds = false;

						this.bmp.add(BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapOptions));
					} else {
						File file = new File(uriStr);
						bitmapOptions = new BitmapFactory.Options();
						bitmapOptions.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapOptions);
						INSAMPLESIZE = calculateInSampleSize(bitmapOptions,
								this._context.getResources().getDimensionPixelSize(R.dimen.daily_photo_size),
								this._context.getResources().getDimensionPixelSize(R.dimen.daily_photo_size));
						bitmapOptions.inSampleSize = INSAMPLESIZE;
						bitmapOptions.inJustDecodeBounds = false;

						this.bmp.add(BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapOptions));
					}
				}
			} catch(OutOfMemoryError e) {
				// Blanks slot i's path in the Schedule's Photo entity and writes the entity back;
				// the flag switches onPostExecute to the toast.
				ERR_OUT_OF_MEMORY = true;
				e.printStackTrace();
				Photo photo = schedule.getPhotoEntity();
				photo.setPhoto(i, "");
				schedule.setPhotoEntity(photo);
			} catch (Exception e) {
				// Any other failure, such as a missing file or a stream error, is only logged; the
				// slot adds nothing and is filled with null by padding.
				LogUtils.e("AsyncRefreshPhotoView#doInBackground", e);
			}
		}
		// Trailing slots that added nothing are padded, so the list is exactly as long as the view
		// array.
		while(this.bmp.size() < this._photoList.length) {
			this.bmp.add(null);
		}
		return this.bmp;
	}

	@Override
	protected void onPostExecute(List<Bitmap> list) {
		LogUtils.i("[AsyncRefreshPhotoView#onPostExecute]");
		super.onPostExecute(list);

		if(ERR_OUT_OF_MEMORY) {
			ToastUtils toastUtils = new ToastUtils((Activity)this._context);
			toastUtils.setToastMessegge(R.string.imageFailedMessage);
			toastUtils.show(Toast.LENGTH_SHORT);
		} else {
			// UIを更新
			for(int i=0; i < this._photoList.length; i++) {
				if(i < list.size()) {
					// 写真が取得できなかった場合
					if(list.get(i) == null) {
						// A null entry may come from an empty path, a failed read or a failed
						// decode.
						setNoImageOnPhoto(i);
					} else {
						this._photoList[i].setImageBitmap(list.get(i));
					}
				}
			}
		}
	}

	/**
	 * 任意のサイズに応じたオプションを取得する
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Returns 1 unless a side exceeds its target; otherwise it returns the rounded ratio of
		// the shorter side to its target. Example with target 200: 3000x2000 gives
		// round(2000/200)=10, 1000x1500 gives round(1000/200)=5, 250x240 gives round(1.2)=1, and
		// 150x100 stays 1.
		LogUtils.i("[AsyncRefreshPhotoView#calculateInSampleSize]");
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {
	        if (width > height) {
	            inSampleSize = Math.round((float)height / (float)reqHeight);
	        } else {
	            inSampleSize = Math.round((float)width / (float)reqWidth);
	        }
	    }
	    return inSampleSize;
	}

	/**
	 * Same steps as setNoImageOnPhoto, but with the crash drawable: it recycles the view's drawing
	 * cache if there is one, then replaces the image.
	 */
	private void setCrashImageOnPhoto(int position) {
		LogUtils.i("[AsyncRefreshPhotoView#setCrashImageOnPhoto]");

		Resources _res = this._context.getResources();
		if(this._photoList[position] != null &&
				this._photoList[position].getDrawingCache() != null) {
			this._photoList[position].getDrawingCache().recycle(); // キャッシュを解放
		}
		this._photoList[position].setImageDrawable(_res.getDrawable(R.drawable.crashimage));
	}

	/**
	 * Recycles the view's drawing cache, if present, before swapping in the no-image drawable.
	 */
	private void setNoImageOnPhoto(int position) {
		LogUtils.i("[AsyncRefreshPhotoView#setNoImageOnPhoto]");

		Resources _res = this._context.getResources();
		if(this._photoList[position] != null &&
				this._photoList[position].getDrawingCache() != null) {
			this._photoList[position].getDrawingCache().recycle(); // キャッシュを解放
		}
		this._photoList[position].setImageDrawable(_res.getDrawable(R.drawable.noimage));
	}
}
