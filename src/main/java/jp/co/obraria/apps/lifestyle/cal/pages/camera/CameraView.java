/*
 * Shows a camera preview, takes one JPEG on the first touch, saves it under the public DCIM
 * directory, has the media scanner index it, and then returns the path inside a Schedule as the
 * activity result. surfaceCreated opens the camera and picks matching picture and preview sizes,
 * and surfaceChanged starts the preview. ACTION_DOWN starts autofocus, and the focus callback
 * names the file and takes the picture. The JPEG callback reports the size, writes the file and
 * connects the scanner, and onScanCompleted records the path and finishes. mPhotoFile and
 * mFileNameWithPath carry the file name across these asynchronous callbacks. The Context must be
 * an Activity, since it is cast to one throughout.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.FileOutputStream;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.PhotoDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Photo;
import jp.co.obraria.apps.lifestyle.cal.entity.Schedule;
import jp.co.obraria.apps.lifestyle.cal.task.async.AsyncHttpPostPhotoSize;
import jp.co.obraria.apps.lifestyle.cal.util.DeviceInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.FileUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ToastUtils;

/**
 * Camera機能
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * The Schedule is read from the launching intent under this key, and the updated Schedule is
     * returned under the same key.
     */
    private static final String INTENT_KEY_SCHEDULE = "jp.co.obraria.apps.lifestyle.cal.DailyInformationActivity#schedule";

    /**
     * Null until surfaceCreated opens it, and again after release; the touch and surface handlers
     * check for null before using it.
     */
    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    private MediaScannerConnection mMediaScannerConnection;
    private Context mContext;
    /**
     * A base name with no directory or extension. insertGallary and onScanCompleted both rebuild
     * the same DCIM path from it, so it must not change between capture and scan.
     */
    private String mPhotoFile;

    // カメラのオートフォーカスのリスナー
    private Camera.AutoFocusCallback mAutoFocusListener = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean arg0, Camera arg1) {
            // The focus result is ignored, so the picture is taken whether or not focus succeeded.
            // The name is chosen before takePicture so the JPEG callback can use it.
            mPhotoFile = FileUtils.getPhotoFileName();
            mCamera.takePicture(shutterCallback, null, mPictureListenerJpeg);
        }
    };

    // カメラのシャッターを押したときのコールバック
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
        }
    };

    // 写真のJPEGデータを生成したときのコールバック
    private Camera.PictureCallback mPictureListenerJpeg = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            LogUtils.i("[CameraView#onPictureTaken]");
            ToastUtils toast = new ToastUtils((Activity)mContext);
            // Null data is ignored: no toast, no file and no finish.
            if (data != null) {
                try {
                    //Photosize チェック
                    int  kbSize = (data.length /1000);

                    // Runs asynchronously and starts before the file is written, so the size is
                    // sent even if saving then fails.
                    new AsyncHttpPostPhotoSize(kbSize, 1, mContext).execute();

                    insertGallary(data);
                    toast.setToastMessegge(R.string.cameraTakePicktureMessage);
                }catch(Exception e) {
                    // Any failure in reporting or saving shows the error and finishes without
                    // setting a result.
                    toast.setToastMessegge(R.string.cameraNotMakePathMessage2);
                    toast.show(Toast.LENGTH_LONG);
                    ((Activity)mContext).finish();
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * connect() in insertGallary leads to onMediaScannerConnected, which scans the written file.
     * onScanCompleted then disconnects, rebuilds the same path from mPhotoFile, and sets the
     * result before finishing, so the result is in place when the activity ends.
     */
    MediaScannerConnection.MediaScannerConnectionClient mScannerConnectionClient = new MediaScannerConnection.MediaScannerConnectionClient() {
        @Override
        public void onScanCompleted(String arg0, Uri arg1) {
            LogUtils.i("[CameraView#onScanCompleted]");
            mMediaScannerConnection.disconnect();
            setIntentPicture(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM) + "/" + mPhotoFile + ".jpg");
            ((Activity)mContext).finish();
        }

        @Override
        public void onMediaScannerConnected() {
            LogUtils.i("[CameraView#onMediaScannerConnected]");
            mMediaScannerConnection.scanFile(mFileNameWithPath, "image/jpeg");
        }
    };

    /**
     * Starts empty and is set in insertGallary before connect(), so the scan always receives the
     * full path.
     */
    private String mFileNameWithPath;

    /**
     * Lets only the first touch event be handled; it is reset only in surfaceDestroyed, which also
     * finishes the activity.
     */
    private boolean mTouchFlg = false;


    public CameraView(Context context) {
        super(context);
        mFileNameWithPath = "";
        mContext = context;
        mSurfaceHolder = getHolder();
        if (mSurfaceHolder != null) {
            mSurfaceHolder.addCallback(this);
            // PUSH_BUFFERS was needed for camera previews on early Android versions and is ignored
            // on later ones.
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.i("[CameraView#surfaceCreated]");
        try {
            // Camera.open() opens the first back-facing camera and returns null if there is none;
            // in that case the rest is skipped and no preview starts.
            mCamera = Camera.open();
            if (mCamera != null) {
                if (mContext != null) {
                    final ToastUtils toast = new ToastUtils((Activity)mContext);
                    toast.setToastMessegge(R.string.cameraTakePictureMessage);
                    toast.show(Toast.LENGTH_LONG);
                }
                Camera.Parameters parameters = mCamera.getParameters();
                if (parameters != null) {
                    parameters.setPictureFormat(ImageFormat.JPEG);
                    boolean mCanCropFlg = false;
                    // Window-based fallbacks, kept only when no supported size matches a ratio
                    // below.
                    int mPictureW = (int)DeviceInfoUtils.getWindowSize(mContext);
                    int mPictureH = (int)DeviceInfoUtils.getWindowHeightSize(mContext);
                    int mPreviewW = (int)DeviceInfoUtils.getWindowSize(mContext);
                    int mPreviewH = (int)DeviceInfoUtils.getWindowHeightSize(mContext);


                    // Takes the first supported picture size whose width/height exactly equals
                    // 16.0/9.0. 1920x1080 and 1280x720 match, because both reduce to 16/9 and so
                    // give the same double; 1366x768 gives about 1.7786 and is skipped.
                    for (int i=0; i<parameters.getSupportedPictureSizes().size(); i++) {
                        if (16.0/9.0 ==
                                (double)parameters.getSupportedPictureSizes().get(i).width /
                                parameters.getSupportedPictureSizes().get(i).height) {
                            mPictureW = parameters.getSupportedPictureSizes().get(i).width;
                            mPictureH = parameters.getSupportedPictureSizes().get(i).height;

                            mCanCropFlg = true;
                            break;
                        }
                    }


                    // Preview sizes are searched for 16:9 only when a 16:9 picture size was found,
                    // so preview and picture share a ratio. If no preview size matches, the
                    // preview keeps the window fallback.
                    for (int i = 0; i < parameters.getSupportedPreviewSizes().size(); i++) {
                        if (mCanCropFlg && 16.0/9.0 ==
                                (double)parameters.getSupportedPreviewSizes().get(i).width /
                                parameters.getSupportedPreviewSizes().get(i).height) {
                            mPreviewW = parameters.getSupportedPreviewSizes().get(i).width;
                            mPreviewH = parameters.getSupportedPreviewSizes().get(i).height;
                            break;
                        }
                    }

                    // Same first-match search for exactly 4:3, for example 640x480. If neither
                    // ratio is found, the window sizes remain.
                    if (!mCanCropFlg) {


                        for (int i=0; i<parameters.getSupportedPictureSizes().size(); i++) {
                            if (4.0/3.0 ==
                                    (double)parameters.getSupportedPictureSizes().get(i).width /
                                    parameters.getSupportedPictureSizes().get(i).height) {
                                // 最初に見つかったものを採用する
                                mPictureW = parameters.getSupportedPictureSizes().get(i).width;
                                mPictureH = parameters.getSupportedPictureSizes().get(i).height;
                                break;
                            }
                        }

                        for (int i = 0; i < parameters.getSupportedPreviewSizes().size(); i++) {
                            if (4.0/3.0 ==
                                    (double)parameters.getSupportedPreviewSizes().get(i).width /
                                    parameters.getSupportedPreviewSizes().get(i).height) {
                                // 最初に見つかったものを採用する
                                mPreviewW = parameters.getSupportedPreviewSizes().get(i).width;
                                mPreviewH = parameters.getSupportedPreviewSizes().get(i).height;
                                break;
                            }
                        }
                    }

                    // CameraActivity added this view with addView, which assigns default layout
                    // params, so this is not null here.
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();

                    // Width and height are swapped here. With a 1080x1920 window, 16:9 gives 1080
                    // by 607 and 4:3 gives 1080 by 810; the two values are swapped again when
                    // applied below.
                    int layoutPreviewW = (int)DeviceInfoUtils.getWindowHeightSize(mContext);
                    int layoutPreviewH = (int)DeviceInfoUtils.getWindowSize(mContext);

                    // The layout ratio follows mCanCropFlg alone, so when no 4:3 size was found
                    // either, the 4:3 layout is still used.
                    if (mCanCropFlg) {
                        layoutPreviewW = (int)(layoutPreviewH / (16.0/9.0));
                    }else {
                        layoutPreviewW = (int)(0.75 * layoutPreviewH);
                    }

                    layoutParams.height = layoutPreviewW;
                    layoutParams.width = layoutPreviewH;

                    setLayoutParams(layoutParams);

                    // 標準状態
                    parameters.setPreviewSize(mPreviewW, mPreviewH);
                    // setParameters throws on an unsupported size; the catch below then releases
                    // the camera and ends the screen.
                    parameters.setPictureSize(mPictureW, mPictureH);
                    mCamera.setParameters(parameters);

                }
                // Binding the preview is done last, so any failure above skips it and ends the
                // screen.
                mCamera.setPreviewDisplay(holder);
            }
        }catch(Exception e) {
            // Releasing frees the camera, and clearing the field keeps surfaceChanged and
            // onTouchEvent from using a released object.
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            if (mContext != null) {
                final ToastUtils toast = new ToastUtils((Activity)mContext);
                toast.setToastMessegge(R.string.cameraNotMakePathMessage2);
                toast.show(Toast.LENGTH_LONG);
                ((Activity)mContext).finish();
            }
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.i("[CameraView#surfaceChanged]");
        if (mCamera != null) {
            // The preview starts here rather than in surfaceCreated, after setPreviewDisplay has
            // bound the holder; if creation failed, mCamera is null and nothing starts.
            mCamera.startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.i("[CameraView#surfaceDestroyed]");
        if (mCamera != null) {
            // The preview callback is cleared and the preview stopped before release; the field is
            // cleared even when no camera was open.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
        }
        mCamera = null;

        // Losing the surface, for example when the screen goes to the background, ends the
        // activity, so the camera is never reopened on return.
        if (mContext != null) {
            mTouchFlg = false;
            ((Activity)mContext).finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchFlg) {
            LogUtils.i("[CameraView#onTouchEvent]");
            // タッチしたときにオートフォーカスさせる
            if (event != null && mCamera != null) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        // autoFocus throws a RuntimeException when the preview is not running;
                        // that failure shows an error and finishes the activity.
                        mCamera.autoFocus(mAutoFocusListener);
                    } catch (Exception e) {
                        final ToastUtils toast = new ToastUtils((Activity)mContext);
                        toast.setToastMessegge(R.string.cameraNotMakePathMessage2);
                        toast.show(Toast.LENGTH_LONG);
                        ((Activity)mContext).finish();
                        e.printStackTrace();
                    }
                }
            }
            mTouchFlg = true;
            return true;
        }else {
            return true;
        }

    }

    /**
     * Writes the JPEG bytes to DCIM/<mPhotoFile>.jpg and starts an asynchronous scanner
     * connection; any I/O error propagates to onPictureTaken.
     */
    private void insertGallary(byte[] bytes) throws Exception{
        try {
            LogUtils.i("[CameraView#insertGallary]");

            mFileNameWithPath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM) + "/" + mPhotoFile + ".jpg";

            FileOutputStream outputStream = new FileOutputStream(mFileNameWithPath);
            outputStream.write(bytes);
            outputStream.close();

            // Binds with the application context rather than the activity; the work continues in
            // mScannerConnectionClient.
            mMediaScannerConnection = new MediaScannerConnection(
                    mContext.getApplicationContext(), mScannerConnectionClient);
            mMediaScannerConnection.connect();

        }catch(Exception e) {
            throw e;
        }
    }

    /**
     * Sets a result only when the launching intent carries a Schedule that has a Photo entity.
     * Otherwise the activity finishes without setResult, and the activity that started it receives
     * RESULT_CANCELED.
     */
    private void setIntentPicture(String filePath) {
        LogUtils.i("[CameraView#setIntentPicture]");
        Activity activity = (Activity)mContext;
        Intent intent = null;
        Bundle bundle = null;

        if (activity != null) {
            intent = activity.getIntent();
        }

        if (intent != null) {
            bundle = intent.getExtras();
        }

        if (bundle != null) {

            if (bundle.containsKey(INTENT_KEY_SCHEDULE)) {

                Schedule schedule = (Schedule)bundle.get(INTENT_KEY_SCHEDULE);
                if (schedule != null) {
                    Photo photoEntity = schedule.getPhotoEntity();
                    if (photoEntity != null && filePath != null) {
                        boolean hasFlg = false;
                        // Compares only slots 0 to 2. A path already present is not stored again,
                        // but the Schedule is still returned.
                        for (int i=0; i<3; i++) {
                            if (filePath.equals(photoEntity.getPhoto(i))) {
                                hasFlg = true;
                            }
                        }

                        // Replaces the stored row by removing it by date and inserting the updated
                        // entity. If photoDao is null, only the returned Schedule holds the new
                        // path.
                        if (!hasFlg) {
                            photoEntity.addPhoto(filePath);
                            schedule.setPhotoEntity(photoEntity);
                            PhotoDao photoDao = DaoHelper.getPhotoDao(activity);
                            if (photoDao != null) {
                                photoDao.remove(photoEntity.getDate());
                                photoDao.insert(photoEntity);
                            }
                        }

                        // The result reuses the launching intent and its extras, with the Schedule
                        // replaced under the same key.
                        intent.putExtra(INTENT_KEY_SCHEDULE, schedule);
                        activity.setResult(Activity.RESULT_OK, intent);
                    }
                }
            }
        }
    }
}
