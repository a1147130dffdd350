package jp.co.obraria.apps.lifestyle.cal.pages.daily;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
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
import jp.co.obraria.apps.lifestyle.cal.entity.Photo;
import jp.co.obraria.apps.lifestyle.cal.entity.Schedule;
import jp.co.obraria.apps.util.CommonUtils;
import jp.co.obraria.apps.util.LogUtils;
import jp.co.obraria.apps.util.ToastUtils;

public class AsyncRefreshPhotoView extends AsyncTask<Schedule, Void, List<Bitmap>> implements DialogInterface.OnCancelListener {

	private Context _context;
	private ImageView[] _photoList;
	private ProgressDialog dialog;
	private List<Bitmap> bmp = new ArrayList<Bitmap>();
	/**
	 * Set on the background thread when an OutOfMemoryError is caught, and read in onPostExecute
	 * to replace all image updates with a toast.
	 */
	private boolean ERR_OUT_OF_MEMORY = false;

	public AsyncRefreshPhotoView(Context context, ImageView[] photoList) {
		this._context = context;
		this._photoList = photoList;
	}

	@Override
	protected void onPreExecute() {
		LogUtils.infoLog("[AsyncRefreshPhotoView#onPreExecute]");
		try {
			super.onPreExecute();
			this.dialog = new ProgressDialog(_context);
			this.dialog.setTitle("しばらくお待ちください");
			this.dialog.setMessage("画像読み込み中...");
			this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.dialog.setCancelable(true);
			this.dialog.setOnCancelListener(this);
			this.dialog.setMax(200);
			this.dialog.setProgress(0);
			// The context must be an Activity. The dialog is not shown for a finishing one, and
			// any exception here, a failed cast included, is only logged.
			if (!((Activity) _context).isFinishing()) {
				this.dialog.show();
			}
			// Requests a garbage collection before the bitmaps are decoded.
			System.gc();
		} catch (Exception e) {
			LogUtils.errorLog("AsyncRefreshPhotoView#onPreExecute", e);
		}
	}

	@Override
	protected void onCancelled(List<Bitmap> result) {
		LogUtils.infoLog("[AsyncRefreshPhotoView#onCancelled]");
		super.onCancelled(result);
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		LogUtils.infoLog("[AsyncRefreshPhotoView#onCancel]");
		cancel(true);
	}

	@Override
	protected List<Bitmap> doInBackground(Schedule... schedule) {
		LogUtils.infoLog("[AsyncRefreshPhotoView#doInBackground]");
		// Only the first Schedule argument is read.
		Schedule s = schedule[0];
		for (int i = 0; i < _photoList.length; i++) {
			try {
				// Empty paths add a null entry to bmp, so the slot gets the placeholder in
				// onPostExecute and bmp indices stay aligned with _photoList indices.
				String photopath = s.getPhoto(i);
				if (CommonUtils.isNotEmptyStr(photopath)) {
					if (photopath.startsWith("content://")) {
						ContentResolver cr = _context.getContentResolver();
						Uri uri = Uri.parse(photopath);
						InputStream is = cr.openInputStream(uri);
						BitmapFactory.Options opt = new BitmapFactory.Options();
						// This first pass only fills outWidth and outHeight, which
						// calculateInSampleSize turns into a scale factor for the real decode.
						opt.inJustDecodeBounds = true;
						BitmapFactory.decodeStream(is, null, opt);
						opt.inSampleSize = calculateInSampleSize(opt,
								_context.getResources().getDimensionPixelSize(R.dimen.daily_photo_size),
								_context.getResources().getDimensionPixelSize(R.dimen.daily_photo_size));
						opt.inJustDecodeBounds = false;
						// サイズ取得で読み進めたストリームは再利用できないため開き直す
						if (is != null) {
							is.close();
						}
						is = cr.openInputStream(uri);
						bmp.add(BitmapFactory.decodeStream(is, null, opt));
						if (is != null) {
							is.close();
						}
					} else {
						File imgfile = new File(photopath);
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(imgfile.getAbsolutePath(), opt);
						opt.inSampleSize = calculateInSampleSize(opt,
								_context.getResources().getDimensionPixelSize(R.dimen.daily_photo_size),
								_context.getResources().getDimensionPixelSize(R.dimen.daily_photo_size));
						opt.inJustDecodeBounds = false;
						bmp.add(BitmapFactory.decodeFile(imgfile.getAbsolutePath(), opt));
					}
				} else {
					// The placeholder is set on the UI thread in onPostExecute.
					bmp.add(null);
				}
			} catch (OutOfMemoryError e) {
				// On OutOfMemoryError no bitmap is added for this slot. Its path is blanked in the
				// schedule's Photo entity, the flag is raised, and the loop goes on to the next
				// slot.
				ERR_OUT_OF_MEMORY = true;
				e.printStackTrace();
				Photo photo = s.getPhotoEntity();
				photo.setPhoto(i,"");
				s.setPhotoEntity(photo);
			} catch (Exception e) {
				// Other failures are only logged and add no entry for this slot.
				LogUtils.errorLog("AsyncRefreshPhotoView#doInBackground", e);
			}
		}
		return bmp;
	}

	@Override
	protected void onPostExecute(List<Bitmap> bmp) {
		LogUtils.infoLog("[AsyncRefreshPhotoView#onPostExecute]");
		super.onPostExecute(bmp);
		if (ERR_OUT_OF_MEMORY) {
			ToastUtils tu = new ToastUtils((Activity)_context);
			tu.setToastMessegge(R.string.imageFailedMessage);
			tu.show(Toast.LENGTH_SHORT);
		} else {
			for (int i = 0; i < _photoList.length; i++) {
				// Slots past the end of bmp are left unchanged.
				if (i < bmp.size()) {
					if (bmp.get(i) == null) {
						setNoImageOnPhoto(i);
					} else {
						_photoList[i].setImageBitmap(bmp.get(i));
					}
				}
			}
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Picks a decode scale from the smaller side of the image, rounded to the nearest integer, and
	 * stays 1 when neither side exceeds the request. Example: a 1200x800 image with a 200x200
	 * request has width > height, so the scale is round(800/200) = 4; a 600x900 image gives
	 * round(600/200) = 3.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		LogUtils.infoLog("[AsyncRefreshPhotoView#calculateInSampleSize]");
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height
						/ (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width
						/ (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	 @SuppressWarnings("unused")
	private void setCrashImageOnPhoto(int index) {
		 LogUtils.infoLog("[AsyncRefreshPhotoView#setCrashImageOnPhoto]");
		@SuppressWarnings("deprecation")
		Resources res = _context.getResources();
		if (_photoList[index] != null
				&& _photoList[index].getDrawingCache() != null) {
			_photoList[index].getDrawingCache().recycle();
		}
		_photoList[index].setImageDrawable(res
				.getDrawable(R.drawable.crashimage));
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void setNoImageOnPhoto(int index) {
		LogUtils.infoLog("[AsyncRefreshPhotoView#setNoImageOnPhoto]");
		@SuppressWarnings("deprecation")
		Resources res = _context.getResources();
		if (_photoList[index] != null
				&& _photoList[index].getDrawingCache() != null) {
			// The view's drawing-cache bitmap is recycled before the placeholder replaces it.
			_photoList[index].getDrawingCache().recycle();
		}
		_photoList[index]
				.setImageDrawable(res.getDrawable(R.drawable.noimage));
		// Also dismisses the spinner, which onPostExecute dismisses again if it is still showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
