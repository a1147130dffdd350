/*
 * A touch-driven image view that draws its drawable through a matrix it owns: one finger drags,
 * two fingers zoom if they move soon after touching or rotate if held still until a timeout, and a
 * double tap or a motionless single-finger hold resets the view. onTouchEvent drives a small state
 * machine, and each change made through setState snapshots the displayed matrix. Zoom and rotate
 * steps rebuild from that snapshot, so they do not compound. Timed transitions are Runnables
 * posted on the view, cleared on init, release and detach. mImageMatrix is copied into
 * mMatrixCache lazily through the mImageMatrixChanged flag, and that cache is what instance state
 * saves and restores.
 */
package jp.co.obraria.apps.lifestyle.cal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * ドラッグ、拡大縮小、回転が可能なImageView。
 */
public class ZoomImageView extends ImageView {
	private static final String TAG = "ZoomImageView";
	private static final boolean DEBUG = false;

	// Touchイベントの処理、状態遷移を試みる時間間隔
	private static final int CHECK_TIMEOUT = ViewConfiguration.getTapTimeout()
			+ ViewConfiguration.getLongPressTimeout();

	// 左右ドラッグ時の「画面端」判定のためのオフセット
	private static final int MOVE_LIMIT = 50;
	// 2点タッチ時の２点間の最小の距離。
	private static final float MIN_DISTANCE = 15.0f;

	/**
	 * {@link #startCheck(MotionEvent)}などの状態遷移制御のための定数。
	 */
	private static final int STATE_NON = 0; // 未タッチ
	/**
	 * Besides these values, mState can also be -1, set in onLayout and init so that the next
	 * setState(STATE_NON) counts as a change and takes a fresh snapshot.
	 */
	private static final int STATE_WAITING = 1; // ドラッグ待ち
	private static final int STATE_DRAGING = 2; // ドラッグ中
	private static final int STATE_CHECKING = 3; // マルチタッチ判定中
	private static final int STATE_ZOOMING = 4; // 拡大縮小中
	private static final int STATE_ROTATING = 5; // 回転中

	/**
	 * スケーリング限界値(デフォルト)
	 */
	private static final float DEFAULT_MAX_SCALE = 8.0f;
	/**
	 * Holds only until the first non-restored init, which replaces mMinScale with the scale of the
	 * CENTER_INSIDE fit.
	 */
	private static final float DEFAULT_MIN_SCALE = 0.1f;
	/**
	 * デフォルトのスケーリング倍率（＝等倍）
	 */
	private static final float DEFAULT_SCALE = 1.0f;

	// 移動とみなさない距離の2乗
	private static final float MIN_DISTANCE_SQUARE = MIN_DISTANCE * MIN_DISTANCE;
	/**
	 * Converts the radians returned by Math.acos to degrees, about 57.3 degrees per radian.
	 */
	private static final float TO_DEGREE = (float) (180.0f / Math.PI);
	/**
	 * Tolerance used in three places: deciding whether an angle is a whole number of turns,
	 * offsetting the right and bottom clamps in processDrag, and the side tests in checkIntersect.
	 */
	private static final float EPS = 0.1f;

	/**
	 * Milliseconds the inverted colors stay on screen before WaitReverseReset puts the saved
	 * filter back.
	 */
	private static final int REVERSING_TIMEOUT = 100;

	/**
	 * Working matrix: drag, zoom and rotate edit it and then push it to the ImageView with
	 * super.setImageMatrix.
	 */
	protected final Matrix mImageMatrix = new Matrix();
	/**
	 * Holds the nine values of mImageMatrix, refreshed only by updateMatrixCache when
	 * mImageMatrixChanged is set. Any edit to mImageMatrix must set that flag, or reads from the
	 * cache return old values.
	 */
	protected final float[] mMatrixCache = new float[9];
	protected boolean mImageMatrixChanged;
	/**
	 * Snapshot taken on each state change; processZoom and processRotate restore from it on every
	 * move, so a factor or angle measured against the gesture's start points is applied once.
	 */
	private final Matrix mSavedImageMatrix = new Matrix();
	/**
	 * Drawing rect inset by MOVE_LIMIT on every side; for example, a 1080x1920 view gives
	 * (50,50)-(1030,1870).
	 */
	private final RectF mLimitRect = new RectF();
	/**
	 * The four edges of mLimitRect, built lazily by processDrag. Init nulls slot 0 so the edges
	 * are rebuilt after the rect changes.
	 */
	private final LineSegment[] mLimitSegments = new LineSegment[4];
	/**
	 * Drawable bounds in the drawable's own coordinates, which the matrix maps into view
	 * coordinates; empty when there is no drawable.
	 */
	private final RectF mImageRect = new RectF();
	/**
	 * Scratch array for the four image corners as x,y pairs in the order left-top, right-top,
	 * right-bottom, left-bottom, reused by processDrag on every move.
	 */
	private final float[] mTrans = new float[8];

	private float mMaxScale = DEFAULT_MAX_SCALE;
	private float mMinScale = DEFAULT_MIN_SCALE;

	// 各種リスナ
	private OnStartRotationListener mOnStartRotationListener;
	// スケーリングやドラッグの機構
	private GestureDetector mGestureDetector; // Gestureイベントの振り分け
	private int mState; // 状態
	/**
	 * Pointer ids rather than indices, so lookups with findPointerIndex still work when other
	 * pointers come and go; mSecondaryId is -1 during a single touch.
	 */
	private int mPrimaryId; // 主ポインタのID
	private int mSecondaryId; // 副ポインタのID

	// 主ポインタ(Primary)と副ポインタ(Secondary)の位置
	private float mPrimaryX;
	private float mPrimaryY;
	private float mSecondX;
	private float mSecondY;

	// 2点タッチ開始時の2点間の距離
	private float mTouchDistance;
	/**
	 * Midpoint of the two touches at startCheck, fixed for the rest of the zoom or rotation.
	 */
	private float mPivotX; // 回転軸
	private float mPivotY; // 回転軸
	/**
	 * Angle between the two-finger line at startCheck and its latest position, applied on top of
	 * the snapshot; getRotation returns it and it is saved with instance state.
	 */
	private float mCurrentDegrees; // 回転角

	// 復元したか否か
	private boolean mIsRestored;
	// 回転中か否か
	private boolean mIsRotating;

	/**
	 * Created on first use and reused afterwards; clearCallbacks removes whichever of them exist.
	 */
	private Runnable mWaitImageReset;
	private Runnable mStartCheckRotate;
	private Runnable mWaitReverseReset;

	private ColorFilter mColorReverseFilter;
	/**
	 * Filter to restore after the inversion signal; updated by setColorFilter and, on API 16 and
	 * later, read back from getColorFilter just before inverting.
	 */
	private ColorFilter mSavedColorFilter;

	// 色反転用のカラーマトリクス
	private static final float REVERSE[] = { //
	-1, 0, 0, 0, 255, //
			0, -1, 0, 0, 255, //
			0, 0, -1, 0, 255, //
			0, 0, 0, 1, 0, //
	};

	// ptInPolyで使い回す作業用ベクトル
	private static final Vector sPtInPoly_v1 = new Vector();
	/**
	 * Static, so shared by every instance; ptInPoly overwrites both on each call and relies on
	 * running on one thread at a time.
	 */
	private static final Vector sPtInPoly_v2 = new Vector();

	/**
	 * 回転開始リスナ設定。
	 *
	 * @param listener
	 *            リスナ
	 */
	public void setOnStartRotationListener(final OnStartRotationListener listener) {
		mOnStartRotationListener = listener;
	}

	public OnStartRotationListener getOnStartRotationListener() {
		return mOnStartRotationListener;
	}

	/**
	 * コンストラクタです。
	 *
	 * @param context
	 *            コンテキスト
	 */
	public ZoomImageView(final Context context) {
		super(context);
	}

	/**
	 * コンストラクタです。
	 *
	 * @param context
	 *            コンテキスト
	 * @param attrs
	 *            アトリビュートセット
	 */
	public ZoomImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * コンストラクタです。
	 *
	 * @param context
	 *            コンテキスト
	 * @param attrs
	 *            アトリビュートセット
	 * @param defStyle
	 *            デフォルトスタイル
	 */
	public ZoomImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pending Runnables are removed before detaching so none of them later resets the image or
		// changes the filter on a detached view.
		clearCallbacks();
		super.onDetachedFromWindow();
	}

	/**
	 * ビューステートを復元する。
	 *
	 * @param state
	 *            パーセルド状態
	 * @see android.view.View#onRestoreInstanceState(android.os.Parcelable)
	 */
	@Override
	protected void onRestoreInstanceState(final Parcelable state) {
		// Only this class's own SavedState carries the matrix; any other state passes straight to
		// ImageView.
		if (state instanceof SavedState) {
			final SavedState ss = (SavedState) state;
			super.onRestoreInstanceState(ss.getSuperState());
			// Makes the next init keep the restored matrix, minimum scale and angle instead of
			// recentring the image.
			mIsRestored = true;
			// After setValues the cache and the matrix hold the same values, so
			// mImageMatrixChanged does not need to be set.
			System.arraycopy(ss.mMatrixCache, 0, mMatrixCache, 0, ss.mMatrixCache.length);
			mImageMatrix.setValues(mMatrixCache);
			mState = ss.mState;
			mMinScale = ss.mMinScale;
			mCurrentDegrees = ss.mCurrentDegrees;
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	/**
	 * ビューステートを保存する。
	 *
	 * @return パーセルド状態
	 * @see android.view.View#onSaveInstanceState()
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		final SavedState ss = new SavedState(superState);
		// Refreshes the cache so the saved values match the latest matrix.
		updateMatrixCache();
		ss.mState = mState;
		ss.mMinScale = mMinScale;
		ss.mCurrentDegrees = mCurrentDegrees;
		ss.mMatrixCache = mMatrixCache;
		return ss;
	}

	@Override
	protected void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 画面回転したら無条件にリセット
		mIsRestored = false;
	}

	/**
	 * 本クラスでは「Matrix」に固定される。設定しても無視される。
	 *
	 * @see Matrix
	 * @param scaleType
	 *            スケールタイプ(固定)
	 */
	@Override
	public void setScaleType(final ScaleType scaleType) {
		// The argument is discarded; init calls super.setScaleType directly when it needs
		// CENTER_INSIDE for a moment.
		super.setScaleType(ScaleType.MATRIX);
		Log.w(TAG, "setScaleType: ignore this parameter on ZoomImageView, fixed to ScaleType.MATRIX.");
	}

	/**
	 * マトリクスの状態を反映する。その際、ダミーとして渡されるマトリクスは無視する。
	 *
	 * @param matrix
	 *            マトリクス(ダミー・無視)
	 */
	@Override
	public void setImageMatrix(final Matrix matrix) {
		// Whatever matrix is passed in, this view's own mImageMatrix is applied instead, so the
		// displayed transform changes only through gestures, reset or setMatrixValue.
		super.setImageMatrix(mImageMatrix); // ここで無視
		Log.w(TAG, "setScaleType: ignore this parameter on ZoomImageView.");
	}

	@Override
	public void setColorFilter(final ColorFilter colorFilter) {
		// Remembers the caller's filter so resetColorFilter can restore it after the rotation
		// signal.
		super.setColorFilter(mSavedColorFilter = colorFilter);
	}

	/**
	 * レイアウト時に呼ばれる。 サイズと画像があれば{@code ZoomImageView}を初期化する。
	 *
	 * @param changed
	 *            変更フラグ
	 * @param left
	 *            左上X座標
	 * @param top
	 *            左上Y座標
	 * @param right
	 *            右下X座標
	 * @param bottom
	 *            右下Y座標
	 * @see android.widget.ImageView#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs on every layout pass that has a size and a drawable, so a relayout recentres the
		// image unless a restored state is pending.
		if (getWidth() != 0 && getHeight() != 0 && hasImage()) {
			// -1 matches no STATE_ constant, so setState inside init always counts as a change and
			// takes a snapshot.
			mState = -1;
			init();
		}
	}

	/**
	 * 各種ジェスチャの処理を行う。
	 *
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent e) {
		// The detector sees every event, even without an image, so the double-tap reset can
		// recognise the whole tap sequence.
		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(e);
		}
		// Without a drawable the view behaves like a plain ImageView.
		if (!hasImage()) {
			return super.onTouchEvent(e);
		}
		switch (e.getActionMasked()) {
		// ACTION_DOWN is always consumed so that the rest of the gesture is delivered here.
		case MotionEvent.ACTION_DOWN:
			startWaiting(e);
			return true;
		// Lifting one of two fingers ends the zoom or rotation; the remaining finger does nothing
		// until a new ACTION_DOWN, because MOVE in STATE_NON is ignored.
		case MotionEvent.ACTION_POINTER_UP:
			setState(STATE_NON);
			break;
		case MotionEvent.ACTION_UP:
		// On release or cancel, both timers are removed and the caller's filter is restored at
		// once, even if the inversion is still showing.
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mWaitImageReset);
			removeCallbacks(mStartCheckRotate);
			resetColorFilter();
			setState(STATE_NON);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// WAITING falls through to DRAGING: the pending reset is cancelled first, then a
			// second finger starts the two-finger check in either state.
			switch (mState) {
			case STATE_WAITING:
				removeCallbacks(mWaitImageReset);
			case STATE_DRAGING:
				if (e.getPointerCount() > 1) {
					startCheck(e);
					return true;
				}
				break;
			default:
				break;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			switch (mState) {
			case STATE_WAITING: // ドラッグ待ち状態
				// The first move of 15 px or more cancels the reset and starts the drag. That
				// distance is applied on the next move, because mPrimaryX still holds the down
				// position.
				if (checkTouchMoved(e)) {
					removeCallbacks(mWaitImageReset);
					setState(STATE_DRAGING);
					return true;
				}
				break;
			case STATE_DRAGING:
				if (processDrag(e)) {
					return true;
				}
				break;
			case STATE_CHECKING:
				// A finger that moves before CHECK_TIMEOUT selects zoom; if neither moves in time,
				// StartCheckRotate selects rotation.
				if (checkTouchMoved(e)) {
					startZoom(e);
					return true;
				}
				break;
			case STATE_ZOOMING:
				if (processZoom(e)) {
					return true;
				}
				break;
			case STATE_ROTATING:
				if (processRotate(e)) {
					return true;
				}
				break;
			default:
				break;
			}
			break;
		}
		// Events not consumed above get ImageView's default handling.
		return super.onTouchEvent(e);
	}

	/**
	 * 最大スケーリング値を設定する。
	 *
	 * @param max
	 *            最大スケーリング値
	 */
	public void setMaxScale(final float max) {
		// Rejects non-positive values and values below the current minimum. An accepted change
		// clamps the current scale, for example to 4.0 when the scale is 6.0 and the new maximum
		// is 4.0.
		if (mMinScale > max || max <= 0.0f) {
			return;
		}
		if (mMaxScale != max) {
			mMaxScale = max;
			// Matrix.setScale replaces the whole matrix, so clamping also drops any translation
			// and rotation.
			checkScale();
		}
	}

	/**
	 * 最小スケーリング値を設定する。
	 *
	 * @param min
	 *            最小スケーリング値
	 */
	public void setMinScale(final float min) {
		if (mMaxScale < min || min <= 0.0f) {
			return;
		}
		if (mMinScale != min) {
			mMinScale = min;
			checkScale();
		}
	}

	/**
	 * 画像を持っているか否かを返す。
	 *
	 * @return 画像があれば{@code true}
	 */
	public boolean hasImage() {
		return getDrawable() != null;
	}

	/**
	 * 画像を中心に表示し、スケーリングもリセットする。
	 */
	public void reset() {
		// Reruns init; unless a restored state is still pending, this recentres through
		// CENTER_INSIDE and resets the minimum scale and the angle.
		init();
	}

	/**
	 * 現在の拡大率を返す。
	 *
	 * @return 拡大率
	 */
	public float getScale() {
		return getMatrixScale();
	}

	/**
	 * 現在の平行移動量を返す。
	 *
	 * @param point
	 *            格納先
	 * @return 格納先
	 */
	public PointF getTranslate(final PointF point) {
		// Refreshes the cache before reading it; a null point is returned as null with nothing
		// written.
		updateMatrixCache();
		if (point != null) {
			point.set(mMatrixCache[Matrix.MTRANS_X], mMatrixCache[Matrix.MTRANS_Y]);
		}
		return point;
	}

	@Override
	public float getRotation() {
		// Returns the gesture angle, not View's own rotation property.
		return mCurrentDegrees;
	}

	/**
	 * 現在の表示状態の画像を返す。
	 *
	 * @return 画像
	 */
	public Bitmap getCurrentImage() {
		// Renders the drawable through the displayed matrix into a bitmap the size of the view, so
		// anything outside the view is cut off.
		final Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		canvas.setMatrix(super.getImageMatrix());
		super.getDrawable().draw(canvas);
		return bitmap;
	}

	/**
	 * 現在の表示状態の画像を指定範囲で切り出して返す。
	 *
	 * @param rect
	 *            切り出す範囲。{@code null}または空なら全体
	 * @return 画像
	 */
	public Bitmap getCurrentImage(final Rect rect) {
		final Bitmap currentImage = getCurrentImage();
		final Bitmap bitmap;
		if (rect != null && !rect.isEmpty()) {
			// Bitmap.createBitmap throws IllegalArgumentException when the rect extends past the
			// view-sized bitmap; the full bitmap is recycled once the crop exists.
			bitmap = Bitmap.createBitmap(currentImage, rect.left, rect.top, rect.width(), rect.height(), null, false);
			currentImage.recycle();
		} else {
			bitmap = currentImage;
		}
		return bitmap;
	}

	/**
	 * <p>
	 * "{@code ZoomImageView}"の初期化及びリセット処理をする。 最小の倍率、回転角度をリセットする
	 */
	private final void init() {
		// Timers are cleared first so a pending reset or rotation start cannot fire on the state
		// being rebuilt.
		clearCallbacks();
		if (!mIsRestored) {
			// 初期化
			super.setScaleType(ScaleType.CENTER_INSIDE);
			// 自身のビューサイズを呼び出してここでセットする(縦横の領域判断用）
			setFrame(getLeft(), getTop(), getRight(), getBottom());
			// setFrame with CENTER_INSIDE has just computed the fit, and setState copies it into
			// mImageMatrix as the starting matrix.
			mState = -1;
			setState(STATE_NON);
			// A 2000 px wide image in a 1000 px view gives a minimum of 0.5. CENTER_INSIDE does
			// not enlarge, so a smaller image gives 1.0.
			mMinScale = getMatrixScale(); // 初期化時に呼び出し→これが最小の倍率となる!!
			mCurrentDegrees = 0;

			// A new detector on each non-restored init; only the double tap is acted on, and it
			// calls reset.
			mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener());
			mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
				@Override
				public boolean onSingleTapConfirmed(final MotionEvent e) {
					return false;
				}

				@Override
				public boolean onDoubleTap(final MotionEvent e) {
					reset();
					return true;
				}

				@Override
				public boolean onDoubleTapEvent(final MotionEvent e) {
					return false;
				}
			});
		}

		mIsRestored = false; // clear.
		// True when the angle is not within EPS of a whole number of turns: 360.05 gives
		// (int)(1.0001)*360 = 360, a difference of 0.05, so false; 90 gives 90, so true.
		mIsRotating = Math.abs((int) (mCurrentDegrees / 360) * 360 - mCurrentDegrees) > EPS;
		// 画像
		final Drawable drawable = this.getDrawable();
		if (drawable != null) {
			// 画像の領域を設定する。
			mImageRect.set(drawable.getBounds());
		} else {
			mImageRect.setEmpty();
		}
		// 左右ドラッグ検知
		final Rect rect = new Rect();
		getDrawingRect(rect); // 自身の画面サイズを取得
		mLimitRect.set(rect);
		// Shrinks the limit rect by MOVE_LIMIT on all sides, so an image dragged toward an edge
		// stops while 50 px of it overlaps the view.
		mLimitRect.inset(MOVE_LIMIT, MOVE_LIMIT);
		// Nulling the first slot makes processDrag rebuild the four edges from the new rect.
		mLimitSegments[0] = null;

		// Switches back to MATRIX so that drawing follows mImageMatrix from now on.
		super.setScaleType(ScaleType.MATRIX);
		super.setImageMatrix(mImageMatrix);
	}

	// 登録済みのコールバックをすべて取り除く
	private final void clearCallbacks() {
		if (mWaitImageReset != null) {
			removeCallbacks(mWaitImageReset);
		}
		if (mStartCheckRotate != null) {
			removeCallbacks(mStartCheckRotate);
		}
		if (mWaitReverseReset != null) {
			removeCallbacks(mWaitReverseReset);
		}
	}

	/**
	 * 拡大率が限界値を超えていれば限界値に合わせる。
	 */
	private final void checkScale() {
		float currentScale = getMatrixScale();
		if (currentScale < mMinScale) {
			mImageMatrix.setScale(mMinScale, mMinScale);
			mImageMatrixChanged = true;
			invalidate();
		} else if (currentScale > mMaxScale) {
			mImageMatrix.setScale(mMaxScale, mMaxScale);
			mImageMatrixChanged = true;
			invalidate();
		}
	}

	/**
	 * "{@code Matrix}"を保存し、状態遷移させる。各スケーリングの開始時などに行う。
	 *
	 * @param newState
	 *            状態
	 */
	private final void setState(final int newState) {
		// Calls with the current state do nothing; a real change copies ImageView's displayed
		// matrix into both the snapshot and the working matrix.
		if (mState != newState) {
			mState = newState;
			// 現在の表示マトリクスを保存し、作業用マトリクスに反映する
			mSavedImageMatrix.set(getImageMatrix());
			if (!mImageMatrix.equals(mSavedImageMatrix)) {
				mImageMatrix.set(mSavedImageMatrix);
				mImageMatrixChanged = true;
			}
		}
	}

	/**
	 * 待機を開始する。一定時間待って何も操作が無ければリセットする。
	 *
	 * @param e
	 *            イベント
	 */
	private final void startWaiting(final MotionEvent e) {
		// 主ポインタを初期化
		mPrimaryId = 0;
		// 副ポインタは関係ない
		mSecondaryId = -1;
		// 2点のタッチを取る場合は、別途セットしなおされる
		mPrimaryX = mSecondX = e.getX();
		mPrimaryY = mSecondY = e.getY();
		// A single instance is reused; it fires after CHECK_TIMEOUT unless a move, a second finger
		// or a release removes it first.
		if (mWaitImageReset == null) {
			mWaitImageReset = new WaitImageReset();
		}
		// 一定時間待って、一定時間を超えたら、resetするコールバックをセット
		postDelayed(mWaitImageReset, CHECK_TIMEOUT);
		setState(STATE_WAITING);
	}

	/**
	 * ドラッグを処理する。 移動後の画像が移動限界領域にかかる場合のみ移動させる。
	 *
	 * @param e
	 *            イベント
	 * @return 消費した場合は{@code true}
	 */
	private final boolean processDrag(final MotionEvent e) {
		// The reference point advances before the limit checks, so a move that is rejected is not
		// retried on the next event.
		float dx = e.getX() - mPrimaryX;
		float dy = e.getY() - mPrimaryY;
		mPrimaryX = e.getX();
		mPrimaryY = e.getY();
		// 画像の４頂点を座標変換させる
		mTrans[0] = mTrans[6] = mImageRect.left; // 左辺
		mTrans[1] = mTrans[3] = mImageRect.top; // 上辺
		mTrans[5] = mTrans[7] = mImageRect.bottom; // 下辺
		mTrans[2] = mTrans[4] = mImageRect.right; // 右辺
		// Maps the corners from drawable coordinates to view coordinates so they can be compared
		// with mLimitRect.
		mImageMatrix.mapPoints(mTrans);
		// 4頂点をドラッグ量だけ平行移動
		for (int i = 0; i < 8; i += 2) {
			mTrans[i] += dx;
			mTrans[i + 1] += dy;
		}
		boolean dragged = false;
		// １点でも接地したか否か、当たり判定
		if (mLimitRect.contains(mTrans[0], mTrans[1]) // 左 上
				|| mLimitRect.contains(mTrans[2], mTrans[3]) // 右 上
				|| mLimitRect.contains(mTrans[4], mTrans[5]) // 右 下
				|| mLimitRect.contains(mTrans[6], mTrans[7]) // 左 下
				|| ptInPoly(mLimitRect.left, mLimitRect.top, mTrans) // 左 上
				|| ptInPoly(mLimitRect.right, mLimitRect.top, mTrans) // 右 上
				|| ptInPoly(mLimitRect.right, mLimitRect.bottom, mTrans) // 右 下
				|| ptInPoly(mLimitRect.left, mLimitRect.bottom, mTrans) // 左 下
		) {
			// The move is accepted if a moved corner lies in the limit rect or a limit corner lies
			// inside the moved image.
			dragged = true;
		}
		if (!dragged) {
			// Edge crossings cover overlaps with no corner inside the other shape, such as a thin
			// strip lying across the limit rect.
			if (mLimitSegments[0] == null) {
				// 移動限界領域の4辺の線分を用意する
				mLimitSegments[0] = new LineSegment(mLimitRect.left, mLimitRect.top, mLimitRect.right, mLimitRect.top);
				mLimitSegments[1] = new LineSegment(mLimitRect.right, mLimitRect.top, mLimitRect.right,
						mLimitRect.bottom);
				mLimitSegments[2] = new LineSegment(mLimitRect.right, mLimitRect.bottom, mLimitRect.left,
						mLimitRect.bottom);
				mLimitSegments[3] = new LineSegment(mLimitRect.left, mLimitRect.bottom, mLimitRect.left, mLimitRect.top);
			}
			// One segment is reused for all four image edges, and the checks stop at the first
			// crossing.
			final LineSegment seg = new LineSegment(mTrans[0], mTrans[1], mTrans[2], mTrans[3]);
			dragged = checkIntersect(seg, mLimitSegments);
			if (!dragged) {
				seg.set(mTrans[2], mTrans[3], mTrans[4], mTrans[5]);
				dragged = checkIntersect(seg, mLimitSegments);
				if (!dragged) {
					seg.set(mTrans[4], mTrans[5], mTrans[6], mTrans[7]);
					dragged = checkIntersect(seg, mLimitSegments);
					if (!dragged) {
						seg.set(mTrans[6], mTrans[7], mTrans[0], mTrans[1]);
						dragged = checkIntersect(seg, mLimitSegments);
					}
				}
			}
		}
		if (dragged) {
			// Applied only while the image is unrotated, because the min and max of the four
			// corners give the image's exact extent only for an axis-aligned quad.
			if (!mIsRotating) {
				// 画面からはみ出した判定
				final float left = Math.min(Math.min(mTrans[0], mTrans[2]), Math.min(mTrans[4], mTrans[6]));
				final float right = Math.max(Math.max(mTrans[0], mTrans[2]), Math.max(mTrans[4], mTrans[6]));
				final float top = Math.min(Math.min(mTrans[1], mTrans[3]), Math.min(mTrans[5], mTrans[7]));
				final float bottom = Math.max(Math.max(mTrans[1], mTrans[3]), Math.max(mTrans[5], mTrans[7]));
				if (right < mLimitRect.left) {// 左
					dx = mLimitRect.left - right;
				} else if (left + EPS > mLimitRect.right) { // 右
					dx = mLimitRect.right - left - EPS;
				}
				if (bottom < mLimitRect.top) { // 上
					dy = mLimitRect.top - bottom;
				} else if (top + EPS > mLimitRect.bottom) { // 下
					dy = mLimitRect.bottom - top - EPS;
				}
			}
			// 画像を移動させる
			if (dx != 0 || dy != 0) {
				if (mImageMatrix.postTranslate(dx, dy)) {
					mImageMatrixChanged = true;
					super.setImageMatrix(mImageMatrix);
				}
			}
		} // end if dragged
		// False leaves the image in place and lets the move fall through to ImageView.
		return dragged;
	}

	/**
	 * ２点の位置を固定する。2点タッチされた場合に、「STATE_CHECKING」に遷移させる。
	 *
	 * @param e
	 *            イベント
	 */
	private final void startCheck(final MotionEvent e) {
		// 検出イベントが 2点の場合
		if (e.getPointerCount() > 1) {
			// Takes pointer indices 0 and 1 whichever finger went down last, and stores their ids
			// for later lookups.
			mPrimaryId = e.getPointerId(0);
			mPrimaryX = e.getX(0);
			mPrimaryY = e.getY(0);

			mSecondaryId = e.getPointerId(1);
			mSecondX = e.getX(1);
			mSecondY = e.getY(1);

			// ２点間の距離を計算
			final float hypot = (float) Math.hypot(mSecondX - mPrimaryX, mSecondY - mPrimaryY);
			// Touches closer than MIN_DISTANCE leave the state and timers unchanged, so neither
			// zoom nor rotation starts from them.
			if (hypot < MIN_DISTANCE) { // 近すぎるとき ..リターン
				return;
			}

			// ２点間の距離
			mTouchDistance = hypot;

			// For touches at (100,200) and (300,400) the pivot is (200,300).
			mPivotX = (mPrimaryX + mSecondX) / 2.0f; // 回転軸
			mPivotY = (mPrimaryY + mSecondY) / 2.0f; // 回転軸

			if (mStartCheckRotate == null) {
				mStartCheckRotate = new StartCheckRotate();
			}
			// If neither finger moves within CHECK_TIMEOUT, StartCheckRotate switches to rotation.
			postDelayed(mStartCheckRotate, CHECK_TIMEOUT);
			setState(STATE_CHECKING);
		}
	}

	/**
	 * 拡大縮小を開始する。
	 *
	 * @param e
	 *            イベント
	 */
	private final void startZoom(final MotionEvent e) {
		// Cancels the rotation timer, and setState takes the snapshot that each zoom step rebuilds
		// from.
		removeCallbacks(mStartCheckRotate);
		setState(STATE_ZOOMING);
	}

	/**
	 * 拡大縮小処理を行う。
	 *
	 * @param e
	 *            イベント
	 * @return 処理されれば{@code true}
	 */
	private final boolean processZoom(final MotionEvent e) {
		// Restoring first means the factor is relative to the start: a start distance of 200 px
		// and a current distance of 300 px scale the snapshot by 1.5.
		restoreMatrix();
		final float currentScale = getMatrixScale();
		final float scale = calcScale(e);
		final float predictedScale = currentScale * scale;
		// An out-of-range step is not pushed to the view, so the image stays at the last accepted
		// scale.
		if (predictedScale < mMinScale) {
			return false;
		}
		if (predictedScale > mMaxScale) {
			return false;
		}
		if (mImageMatrix.postScale(scale, scale, mPivotX, mPivotY)) {
			mImageMatrixChanged = true;
			super.setImageMatrix(mImageMatrix);
		}
		return true;
	}

	/**
	 * スケーリング処理。
	 *
	 * @param e
	 *            イベント
	 * @return スケーリング値
	 */
	private final float calcScale(final MotionEvent e) {
		// 現在の2点間の距離 ／ タッチ開始時の2点間の距離
		return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1)) / mTouchDistance;
	}

	/**
	 * {@link #startCheck(MotionEvent)}で用意された2接点が移動したかをチェックする。
	 *
	 * @param e
	 *            イベント
	 * @return 指定距離以上移動していれば{@code true}
	 */
	private final boolean checkTouchMoved(final MotionEvent e) {
		// findPointerIndex returns -1 for an id that is not present, which is always the case for
		// mSecondaryId during a single touch.
		final int pi0 = e.findPointerIndex(mPrimaryId);
		final int pi1 = e.findPointerIndex(mSecondaryId);
		// Reports movement once either tracked finger has moved 15 px or more; for example, a move
		// of (9,12) gives 225, which is not below MIN_DISTANCE_SQUARE. A missing primary pointer
		// also counts as moved.
		if (pi0 >= 0) {
			final float dx0 = e.getX(pi0) - mPrimaryX;
			final float dy0 = e.getY(pi0) - mPrimaryY;
			if ((dx0 * dx0 + dy0 * dy0) < MIN_DISTANCE_SQUARE) {
				// ２点目が無ければ未だ
				if (pi1 < 0) {
					return false;
				}
				final float dx1 = e.getX(pi1) - mSecondX;
				final float dy1 = e.getY(pi1) - mSecondY;
				if ((dx1 * dx1 + dy1 * dy1) < MIN_DISTANCE_SQUARE) {
					return false;
				}
				// 指定以上の移動を検出
			}
		}
		return true; // 指定以上
	}

	/**
	 * 回転処理を行う。
	 *
	 * @param e
	 *            イベント
	 * @return 処理されれば{@code true}
	 */
	private final boolean processRotate(final MotionEvent e) {
		// Rotation follows only after a finger has moved at least MIN_DISTANCE from its start
		// position.
		if (checkTouchMoved(e)) {
			restoreMatrix();
			mCurrentDegrees = calcAngle(e);
			// An angle that is a whole number of turns applies nothing and returns false, so the
			// display keeps its last rotation.
			mIsRotating = Math.abs((int) (mCurrentDegrees / 360) * 360 - mCurrentDegrees) > EPS;
			if (mIsRotating) {
				if (mImageMatrix.postRotate(mCurrentDegrees, mPivotX, mPivotY)) {
					mImageMatrixChanged = true;
					super.setImageMatrix(mImageMatrix);
					return true;
				}
			}
		}
		return false;
	}

	// リスナが処理しなければ、回転開始の合図として一時的に色を反転する
	@SuppressLint("NewApi")
	private final void callOnStartRotationListener() {
		// An exception thrown by the listener is treated as not handled, which falls back to the
		// color inversion.
		boolean handled = false;
		if (mOnStartRotationListener != null) {
			try {
				handled = mOnStartRotationListener.onStartRotation(this);
			} catch (final Exception e) {
				handled = false;
			}
		}
		if (!handled) {
			// getColorFilter exists from API 16; below that, the filter last passed to
			// setColorFilter is kept.
			if (Build.VERSION.SDK_INT >= 16) {
				mSavedColorFilter = getColorFilter();
			}
			if (mColorReverseFilter == null) {
				// Each RGB channel becomes 255 minus its value, and alpha is unchanged.
				mColorReverseFilter = new ColorMatrixColorFilter(new ColorMatrix(REVERSE));
			}
			super.setColorFilter(mColorReverseFilter);
			if (mWaitReverseReset == null) {
				mWaitReverseReset = new WaitReverseReset();
			}
			// Shows the inversion for REVERSING_TIMEOUT ms; a release restores the filter sooner.
			postDelayed(mWaitReverseReset, REVERSING_TIMEOUT);
		}
	}

	/**
	 * タッチ開始時の2点を結ぶベクトルと、現在の2点を結ぶベクトルのなす角を返す。
	 *
	 * @param e
	 *            イベント
	 * @return 角度[deg]
	 */
	private final float calcAngle(final MotionEvent e) {
		float degrees;
		final int pi0 = e.findPointerIndex(mPrimaryId);
		final int pi1 = e.findPointerIndex(mSecondaryId);
		// If either tracked pointer is missing, the angle is 0.
		if (pi0 >= 0 && pi1 >= 0) {
			// タッチ開始時の2接点
			final float x0 = mSecondX - mPrimaryX;
			final float y0 = mSecondY - mPrimaryY;
			// 現在の2接点
			final float x = e.getX(pi1) - e.getX(pi0);
			final float y = e.getY(pi1) - e.getY(pi0);
			// 内積から角度の大きさ、外積から回転の向きを求める
			degrees = TO_DEGREE
					* (float) Math.acos(
							dotProduct(x0, y0, x, y) / Math.sqrt((x0 * x0 + y0 * y0) * (x * x + y * y)))
					* Math.signum(crossProduct(x0, y0, x, y)); // 角度算出
		} else {
			degrees = 0;
		}
		return degrees;
	}

	/**
	 * 現在のマトリクスの拡大率を返す。
	 */
	private final float getMatrixScale() {
		// CAUTION: Never access directly the mMatrixCache.
		updateMatrixCache();
		// A non-positive value falls back to DEFAULT_SCALE.
		final float cur = Math.min(mMatrixCache[Matrix.MSCALE_X], mMatrixCache[Matrix.MSCALE_X]);
		float scale;
		if (cur <= 0.0f) {
			scale = DEFAULT_SCALE;
		} else {
			scale = cur;
		}
		return scale;
	}

	/**
	 * Refreshes the cache first so the other eight values are current, then rewrites the whole
	 * matrix; the view is not updated here.
	 */
	protected void setMatrixValue(final int index, final float value) {
		updateMatrixCache();
		mMatrixCache[index] = value;
		mImageMatrix.setValues(mMatrixCache);
	}

	protected void restoreMatrix() {
		// Sets the flag so the next cache read picks up the snapshot; the view is not updated
		// until a caller pushes the matrix.
		mImageMatrix.set(mSavedImageMatrix);
		mImageMatrixChanged = true;
	}

	protected boolean updateMatrixCache() {
		// Lazy copy; the return value tells whether the cache was refreshed.
		if (mImageMatrixChanged) {
			mImageMatrix.getValues(mMatrixCache);
			mImageMatrixChanged = false;
			return true;
		}
		return false;
	}

	/**
	 * 画像を画面サイズに拡大・縮小して表示する
	 *
	 * @param bitmap
	 *            画像
	 * @param scaling
	 *            画面サイズに合わせるか否か
	 */
	public void setImageBitmap(final Bitmap bitmap, final boolean scaling) {
		if (!scaling) {
			super.setImageBitmap(bitmap);
			return;
		}
		final Matrix matrix = new Matrix();
		// Fits the display size, not the view, keeping the aspect ratio: on a 1080x1920 display a
		// 2160x2160 bitmap gets 0.5 (the smaller of 0.5 and 0.889) and becomes 1080x1080.
		final DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		final float x = metrics.widthPixels;
		final float y = metrics.heightPixels;
		float scaleX;
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		scaleX = x / width;
		float scaleY;
		scaleY = y / height;
		if (scaleX > scaleY) {
			matrix.postScale(scaleY, scaleY);
		} else {
			matrix.postScale(scaleX, scaleX);
		}
		super.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true));
	}

	// 2次元ベクトルの外積
	private static final float crossProduct(final float x0, final float y0, final float x1, final float y1) {
		// The z component of the 2D cross product; in y-down view coordinates a positive value
		// means (x1,y1) is clockwise from (x0,y0).
		return x0 * y1 - y0 * x1;
	}

	private static final float crossProduct(final Vector v0, final Vector v1) {
		return v0.x * v1.y - v0.y * v1.x;
	}

	// 2次元ベクトルの内積
	private static final float dotProduct(final float x0, final float y0, final float x1, final float y1) {
		return x0 * x1 + y0 * y1;
	}

	// 点(x, y)が頂点列ptsで表される凸多角形の内側にあるか判定する
	private static final boolean ptInPoly(final float x, final float y, final float[] pts) {
		boolean inside = false;
		final int num = (pts.length & 0x7FFFFFFF);
		// Fewer than three points (six floats) do not form a polygon.
		if (num < 6) {
			return false;
		}
		// The point is inside if it is not on the positive side of any edge. For the square
		// (0,0),(10,0),(10,10),(0,10) and the point (5,5), the first edge gives 5*0-5*10 = -50.
		// Points on an edge give 0 and count as inside.
		for (int i = 0; i < num; i += 2) {
			final Vector v1 = sPtInPoly_v1.set(x, y).dec(pts[i], pts[i + 1]);
			if (i + 2 < num) {
				sPtInPoly_v2.set(pts[i + 2], pts[i + 3]);
			} else {
				sPtInPoly_v2.set(pts[0], pts[1]);
			}
			final Vector v2 = sPtInPoly_v2.dec(pts[i], pts[i + 1]);
			final float cp = crossProduct(v1, v2);
			if (cp > 0) {
				inside = false;
				break;
			} else {
				inside = true;
			}
		}
		return inside;
	}

	// 線分seg0がsegsのいずれかと交差するか判定する
	private static final boolean checkIntersect(final LineSegment seg0, final LineSegment[] segs) {
		// Standard straddle test: two segments cross when each one's endpoints lie on opposite
		// sides of the other. Products below EPS also pass, so touching ends count as crossing.
		final int num = (segs != null ? segs.length : 0);
		final Vector v1 = seg0.p1.sub(seg0.p2);
		boolean on = false;
		for (int i = 0; i < num; i++) {
			final Vector v2 = segs[i].p1.sub(seg0.p1);
			final Vector v3 = segs[i].p2.sub(seg0.p1);
			on = (crossProduct(v1, v2) * crossProduct(v1, v3) < EPS);
			if (on) {
				final Vector v4 = segs[i].p2.sub(segs[i].p1);
				final Vector v5 = seg0.p1.sub(segs[i].p1);
				final Vector v6 = seg0.p2.sub(segs[i].p1);
				on = (crossProduct(v4, v5) * crossProduct(v4, v6) < EPS);
				if (on) {
					break;
				}
				// Clears the first-side result so a failed second test is not returned as a
				// crossing.
				on = false;
			}
		}
		return on;
	}

	/*
	 * 2頂点を結ぶ線分。
	 */
	private static final class LineSegment {

		/**
		 * Final references, but the points change through set, which lets processDrag reuse one
		 * segment.
		 */
		public final Vector p1;
		public final Vector p2;

		public LineSegment(final float x1, final float y1, final float x2, final float y2) {
			p1 = new Vector(x1, y1);
			p2 = new Vector(x2, y2);
		}

		public LineSegment set(final float x1, final float y1, final float x2, final float y2) {
			p1.set(x1, y1);
			p2.set(x2, y2);
			return this;
		}
	}

	/**
	 * 2次元ベクトル。
	 */
	private static final class Vector {

		public float x;
		public float y;

		public Vector() {
		}

		public Vector(final float x, final float y) {
			set(x, y);
		}

		public Vector set(final float x, final float y) {
			this.x = x;
			this.y = y;
			return this;
		}

		/**
		 * sub allocates a new vector, whereas dec subtracts in place and returns this.
		 */
		public Vector sub(final Vector v) {
			return new Vector(x - v.x, y - v.y);
		}

		public Vector dec(final float x, final float y) {
			this.x -= x;
			this.y -= y;
			return this;
		}
	}

	/**
	 * {@link #startWaiting(MotionEvent)}で待ち受けを開始し、一定時間後にリセットする。
	 */
	private final class WaitImageReset implements Runnable {

		@Override
		public void run() {
			// Fires only after a motionless single-finger hold, because a move, a second finger or
			// a release removes it first.
			reset();
		}
	}

	/**
	 * マルチタッチ判定中のまま一定時間経過した場合に 回転状態にする.
	 */
	private final class StartCheckRotate implements Runnable {

		@Override
		public void run() {
			// The guard ignores the timer once a zoom has started or the fingers have lifted.
			if (mState == STATE_CHECKING) {
				setState(STATE_ROTATING);
				// setState takes the rotation snapshot before the listener or the inversion runs.
				callOnStartRotationListener();
			}
		}
	}

	/**
	 * 回転開始後に反転状態を戻すRunnable。
	 */
	private final class WaitReverseReset implements Runnable {

		@Override
		public void run() {
			resetColorFilter();
		}
	}

	private final void resetColorFilter() {
		// Restores the caller's filter, which may be null.
		super.setColorFilter(mSavedColorFilter);
	}

	/**
	 * {@code ZoomImageView}が回転を始める際に呼び出されるコールバック。
	 */
	public interface OnStartRotationListener {
		/**
		 * <p>この{@code ZoomImageView}が回転を始めるときに呼び出す。
		 * また、このメソッドが{@code false}を返すと{@link ColorMatrixColorFilter}で一時的に色の反転を行う
		 * @param caller
		 *            呼び出し元
		 * @return 処理済みの場合は{@code true}、未処理の場合は{@code false}
		 */
		public boolean onStartRotation(ZoomImageView caller);
	}

	/**
	 * 状態の復元・復帰のために必要な、状態保存クラス。
	 */
	public static final class SavedState extends BaseSavedState {
		// MatrixはParcelable実装でないため
		// float配列でMatrixの値を保存する。
		private float[] mMatrixCache = new float[9];
		private int mState;
		private float mMinScale;
		private float mCurrentDegrees;

		/**
		 * Standard Parcelable factory used to rebuild the state when the view hierarchy is
		 * restored.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

			@Override
			public SavedState createFromParcel(final Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(final int size) {
				return new SavedState[size];
			}

		};

		public SavedState(final Parcel in) {
			super(in);
			readFromParcel(in);
		}

		public SavedState(final Parcelable superState) {
			super(superState);
		}

		/**
		 * The read order must match writeToParcel: state, minimum scale, degrees, then the nine
		 * matrix values; readFloatArray needs an array of the written length.
		 */
		private void readFromParcel(final Parcel in) {
			mState = in.readInt();
			mMinScale = in.readFloat();
			mCurrentDegrees = in.readFloat();
			in.readFloatArray(mMatrixCache);
		}

		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(mState);
			out.writeFloat(mMinScale);
			out.writeFloat(mCurrentDegrees);
			out.writeFloatArray(mMatrixCache);
		}
	}
}
