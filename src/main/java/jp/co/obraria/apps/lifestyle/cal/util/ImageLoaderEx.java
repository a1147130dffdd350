/*
 * Extends Volley's ImageLoader to bundle static factories that build ImageListener callbacks for
 * different screens. A caller passes one of these listeners to an ImageLoader get request. Volley
 * then calls onResponse, first with a null bitmap while the image is not cached and later with the
 * bitmap, or calls onErrorResponse if the load fails. The listeners differ in how they handle a
 * non-null bitmap: some only choose a scale type from its shape, some rescale it to a reference
 * width or box, and some resize the target view and the layouts around it. Several read resources,
 * dimensions and screen sizes through the static App.activity, so it must be set before any
 * response arrives. Where a listener takes default and error resource ids, a zero id skips that
 * fallback.
 */
package jp.co.obraria.apps.lifestyle.cal.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import jp.co.obraria.apps.lifestyle.cal.App;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.view.ZoomImageView;

public class ImageLoaderEx extends ImageLoader {

    /**
     * Adds no state or behaviour, so caching and request handling are Volley's own.
     */
    public ImageLoaderEx(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

    /**
     * Builds a listener that only picks a scale type from the bitmap's shape and leaves the view's
     * size alone. A null bitmap falls back to defaultImageResId and an error falls back to
     * errorImageResId, each only when nonzero.
     */
    public static ImageListener getImageListener(final ImageView view, final int defaultImageResId, final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    // Square and portrait bitmaps (height >= width) use FIT_CENTER, and only a
                    // strictly wider bitmap uses FIT_END. For example, 400x300 gets FIT_END and
                    // 300x300 gets FIT_CENTER.
                    if(response.getBitmap().getHeight() >= response.getBitmap().getWidth()) {
                        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    } else {
                        view.setScaleType(ImageView.ScaleType.FIT_END);
                    }
                    view.setImageBitmap(response.getBitmap());
                }
                else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }

    /**
     * Sizes the image view, the frame rlImage and the movie overlay llMovie from the bitmap's
     * shape, the current width of llMovie and the height of llCount, which the code treats as the
     * cell height. It reads sizes that are already laid out, so its results make sense only after
     * those views have been measured. The view's LayoutParams are cast to RelativeLayout and
     * rlImage's to LinearLayout, so the parents must be of those types.
     */
    public static ImageListener getCommunityImageListener(final ImageView view,
                                                          final RelativeLayout rlImage,
                                                          final LinearLayout llMovie,
                                                          final LinearLayout llCount,
                                                          final int defaultImageResId,
                                                          final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) { // Error Listener
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) { // Listener
                try {
                    if (response.getBitmap() != null) {                                     // 画像があるとき(nullの時は通らない)

                        // The cast needs the view's parent to be a RelativeLayout; otherwise the
                        // ClassCastException is caught at the end and the bitmap is not set. pp is
                        // edited in place and applied with setLayoutParams near the end.
                        RelativeLayout.LayoutParams pp = (RelativeLayout.LayoutParams)view.getLayoutParams();

                        // 幅は動画レイアウトの幅に合わせる
                        pp.width = llMovie.getWidth();

                        // 動画表示オフセット（y)
                        int MovieTop = 0;

                        CommonUtils.println("imageWidth: " + response.getBitmap().getWidth());
                        CommonUtils.println("imageHeight: " + response.getBitmap().getHeight());
                        CommonUtils.println("llCountHeight: " + llCount.getHeight());
                        CommonUtils.println("llMovieWidth: " + llMovie.getWidth());
                        CommonUtils.println("llMovieHeight: " + llMovie.getHeight());

                        // getDimension returns pixels as a float, which is truncated here.
                        // MovieTop stays 0 when llMovie is hidden, so every later sum pp.height +
                        // MovieTop reduces to the image height alone.
                        if (llMovie.getVisibility() == View.VISIBLE) {  // 動画有り
                            // 動画表示分のオフセットをResourceから読込
                            MovieTop = (int)App.activity.getResources().getDimension(R.dimen.product_movie_height);

                            // Landscape and square bitmaps keep the larger of the cell height and
                            // the bitmap height, and llMovie's top margin is half the gap between
                            // them, less MovieTop. Example: cell 300, bitmap 400x200 and MovieTop
                            // 60 give height max(300, 200) = 300 and margin 150 - 100 - 60 = -10.
                            if(response.getBitmap().getHeight() <= response.getBitmap().getWidth()) {   // 横受け画像変動なし

                                // セルの高さと画像の高さの大きい方を設定
                                pp.height = llCount.getHeight() > response.getBitmap().getHeight() ? llCount.getHeight() : response.getBitmap().getHeight();

                                // 動画オフセット値・・横受けサイズ変動していないはずなので動画テキスト位置を中央に設定
                                RelativeLayout.LayoutParams movieLeft = (RelativeLayout.LayoutParams) llMovie.getLayoutParams();
                                // 左、上、右、下
                                movieLeft.setMargins(0, pp.height / 2 - response.getBitmap().getHeight() / 2 - MovieTop, 0, 0);
                                // Reassigning the params makes llMovie lay out again, so the new
                                // margin is applied.
                                llMovie.setLayoutParams(movieLeft);

                            } else {

                                // 縦受け画像
                                pp.height = pp.width *response.getBitmap().getHeight()/ response.getBitmap().getWidth();

                                // 動画表示分だけ画像を下げる
                                pp.setMargins(0, MovieTop, 0, 0);

                            }

                        } else {
                            // Without a movie, landscape and square bitmaps get the same height
                            // rule: the cell height or the bitmap height, whichever is larger.
                            if(response.getBitmap().getHeight() <= response.getBitmap().getWidth()) {
                                pp.height = llCount.getHeight() > response.getBitmap().getHeight() ? llCount.getHeight() : response.getBitmap().getHeight();
                            } else {
                                // Portrait height follows the bitmap's ratio at the new width,
                                // multiplying before the integer division to keep precision. A
                                // result at least twice the cell height is clamped to the cell
                                // height. Example: width 300, bitmap 200x400 and cell 250 give
                                // 600, which is >= 500, so the height becomes 250.
                                pp.height = pp.width * response.getBitmap().getHeight() / response.getBitmap().getWidth();
                                // 縦図形の場合表示されていないセルがある場合があるのでそれへの保険処理
                                if (pp.height >= (llCount.getHeight() * 2)) {
                                    // セルの高さに抑える
                                    pp.height = llCount.getHeight();
                                }
                            }
                        }


                        // 表示高設定
                        if(response.getBitmap().getHeight() <= response.getBitmap().getWidth()) {
                            // With a landscape or square bitmap, the frame is set to the cell
                            // height only when no movie shows. With a movie the frame keeps its
                            // current height.
                            if(llMovie.getVisibility() != View.VISIBLE) {
                                LinearLayout.LayoutParams imgFrame = (LinearLayout.LayoutParams) rlImage.getLayoutParams();
                                imgFrame.height = llCount.getHeight();
                                rlImage.setLayoutParams(imgFrame);
                            }
                        } else {

                            // 縦受け画像の場合は、イメージフレームの高さを設定しなおし
                            if ((pp.height + MovieTop) > llCount.getHeight()) {
                                // For portrait bitmaps, the frame grows to the image height plus
                                // MovieTop once that sum is greater than the cell height.
                                // Otherwise, when no movie shows, the frame is set to the cell
                                // height. Continuing the example above, 250 + 0 is not above 250,
                                // so the frame becomes 250.
                                LinearLayout.LayoutParams imgFrame = (LinearLayout.LayoutParams) rlImage.getLayoutParams();
                                imgFrame.height = pp.height + MovieTop;
                                rlImage.setLayoutParams(imgFrame);
                            } else {
                                if(llMovie.getVisibility() != View.VISIBLE) {
                                    LinearLayout.LayoutParams imgFrame = (LinearLayout.LayoutParams) rlImage.getLayoutParams();
                                    imgFrame.height = llCount.getHeight();
                                    rlImage.setLayoutParams(imgFrame);
                                }
                            }

                        }

                        // Landscape and square bitmaps use FIT_CENTER. A portrait bitmap ends with
                        // FIT_START only when it overflows the cell and the movie is visible.
                        // Every other case ends with FIT_CENTER, including overflow without a
                        // movie, where FIT_START is replaced straight away.
                        if(response.getBitmap().getHeight() <= response.getBitmap().getWidth()) {
                            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        } else {

                            if ((pp.height + MovieTop) > llCount.getHeight()) {
                                // 画像場合はFIT_STARTモード

                                view.setScaleType(ImageView.ScaleType.FIT_START);

                                if(llMovie.getVisibility() == View.VISIBLE) {
                                    // 縦受け画像の場合にて、反映された位置を再度最新値で設定
                                    pp.height = pp.width *response.getBitmap().getHeight()/ response.getBitmap().getWidth();
                                    pp.setMargins(0, MovieTop, 0, 0);

                                } else {

                                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);

                                } // if(llMovie.getVisibility() == View.VISIBLE) {

                            } else {

                                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            } // if ((pp.height + MovieTop) > llCount.getHeight()) {

                        } // if(response.getBitmap().getHeight() <= response.getBitmap().getWidth()) {

                        // 変更保存
                        view.setLayoutParams(pp);

                        // The unscaled bitmap is set last, so the scale type and the size written
                        // into pp decide how it is drawn.
                        view.setImageBitmap(response.getBitmap());

                    }
                    else if (defaultImageResId != 0) {
                        // A null bitmap, which is what a cache miss reports before loading, leaves
                        // every layout untouched and only shows the default image when one is
                        // given.
                        view.setImageResource(defaultImageResId);
                    }
                } catch (Exception e) {
                    // Any exception, such as a failed LayoutParams cast, is only printed, and the
                    // bitmap is then not set.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * コミュニティトピック画像用
     */
    public static ImageListener getCommunityTopicImageListener(final ImageView view,
                                                        final int defaultImageResId,
                                                        final int errorImageResId,
                                                        final int referenceImageWidth) {
        // Scales the bitmap to referenceImageWidth, keeping its ratio, and center-crops it into
        // the view. Example: reference 300 and a 1000x500 bitmap give height 500 * 300 / 1000 =
        // 150, so a 300x150 copy. Filter false samples nearest pixels without smoothing.
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }


            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    int width = referenceImageWidth;
                    // createScaledBitmap needs both sizes above zero, which holds here while
                    // bitmap height * referenceImageWidth is at least the bitmap width.
                    int height = response.getBitmap().getHeight() * width / response.getBitmap().getWidth();
                    view.setImageBitmap(Bitmap.createScaledBitmap(response.getBitmap(), width, height, false));
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }

    /**
     * 商品画像用
     */
    public static ImageListener getProductImageListener(final ImageView view,
                                                          final RelativeLayout rlImage,
                                                          final LinearLayout llMovie,
                                                          final LinearLayout llCount,
                                                          final int defaultImageResId,
                                                          final int errorImageResId) {
        // Runs the same sizing steps as the layout-aware getCommunityImageListener above, on the
        // same kinds of views and with the same cast requirements.
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) { // Error Listener
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) { // Listener
                try {
                    if (response.getBitmap() != null) {                                     // 画像があるとき(nullの時は通らない)

                        RelativeLayout.LayoutParams pp = (RelativeLayout.LayoutParams)view.getLayoutParams();

                        // 幅は動画レイアウトの幅に合わせる
                        pp.width = llMovie.getWidth();

                        // 動画表示オフセット（y)
                        int MovieTop = 0;

                        CommonUtils.println("imageWidth: " + response.getBitmap().getWidth());
                        CommonUtils.println("imageHeight: " + response.getBitmap().getHeight());
                        CommonUtils.println("llCountHeight: " + llCount.getHeight());
                        CommonUtils.println("llMovieWidth: " + llMovie.getWidth());
                        CommonUtils.println("llMovieHeight: " + llMovie.getHeight());

                        if (llMovie.getVisibility() == View.VISIBLE) {  // 動画有り
                            // 動画表示分のオフセットをResourceから読込
                            MovieTop = (int)App.activity.getResources().getDimension(R.dimen.product_movie_height);

                            // Example with the movie shown: cell 200, bitmap 500x500 and MovieTop
                            // 80. The square counts as landscape, so the height is max(200, 500) =
                            // 500 and llMovie's top margin is 250 - 250 - 80 = -80.
                            if(response.getBitmap().getHeight() <= response.getBitmap().getWidth()) {   // 横受け画像変動なし

                                // セルの高さと画像の高さの大きい方を設定
                                pp.height = llCount.getHeight() > response.getBitmap().getHeight() ? llCount.getHeight() : response.getBitmap().getHeight();

                                // 動画オフセット値・・横受けサイズ変動していないはずなので動画テキスト位置を中央に設定
                                RelativeLayout.LayoutParams movieLeft = (RelativeLayout.LayoutParams) llMovie.getLayoutParams();
                                // 左、上、右、下
                                movieLeft.setMargins(0, pp.height / 2 - response.getBitmap().getHeight() / 2 - MovieTop, 0, 0);
                                llMovie.setLayoutParams(movieLeft);

                            } else {

                                // 縦受け画像
                                pp.height = pp.width *response.getBitmap().getHeight()/ response.getBitmap().getWidth();

                                // 動画表示分だけ画像を下げる
                                pp.setMargins(0, MovieTop, 0, 0);

                            }

                        } else {
                            if(response.getBitmap().getHeight() <= response.getBitmap().getWidth()) {
                                pp.height = llCount.getHeight() > response.getBitmap().getHeight() ? llCount.getHeight() : response.getBitmap().getHeight();
                            } else {
                                // Example without a movie: llMovie width 320, bitmap 300x450 and
                                // cell 400 give 320 * 450 / 300 = 480. That is below 800, so the
                                // height is not clamped.
                                pp.height = pp.width * response.getBitmap().getHeight() / response.getBitmap().getWidth();
                                // 縦図形の場合表示されていないセルがある場合があるのでそれへの保険処理
                                if (pp.height >= (llCount.getHeight() * 2)) {
                                    // セルの高さに抑える
                                    pp.height = llCount.getHeight();
                                }
                            }
                        }


                        // 表示高設定
                        if(response.getBitmap().getHeight() <= response.getBitmap().getWidth()) {
                            if(llMovie.getVisibility() != View.VISIBLE) {
                                LinearLayout.LayoutParams imgFrame = (LinearLayout.LayoutParams) rlImage.getLayoutParams();
                                imgFrame.height = llCount.getHeight();
                                rlImage.setLayoutParams(imgFrame);
                            }
                        } else {

                            // 縦受け画像の場合は、イメージフレームの高さを設定しなおし
                            if ((pp.height + MovieTop) > llCount.getHeight()) {
                                // Example with the movie shown: llMovie width 320, bitmap 300x600,
                                // MovieTop 80 and cell 200 give pp.height 640. Since 640 + 80 =
                                // 720 > 200, the frame becomes 720 tall and the scale type below
                                // ends as FIT_START.
                                LinearLayout.LayoutParams imgFrame = (LinearLayout.LayoutParams) rlImage.getLayoutParams();
                                imgFrame.height = pp.height + MovieTop;
                                rlImage.setLayoutParams(imgFrame);
                            } else {
                                if(llMovie.getVisibility() != View.VISIBLE) {
                                    LinearLayout.LayoutParams imgFrame = (LinearLayout.LayoutParams) rlImage.getLayoutParams();
                                    imgFrame.height = llCount.getHeight();
                                    rlImage.setLayoutParams(imgFrame);
                                }
                            }

                        }

                        if(response.getBitmap().getHeight() <= response.getBitmap().getWidth()) {
                            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        } else {

                            // The same sum pp.height + MovieTop decides both the frame height
                            // above and the scale type here, so the two stay in step.
                            if ((pp.height + MovieTop) > llCount.getHeight()) {
                                // 画像場合はFIT_STARTモード

                                view.setScaleType(ImageView.ScaleType.FIT_START);

                                if(llMovie.getVisibility() == View.VISIBLE) {
                                    // 縦受け画像の場合にて、反映された位置を再度最新値で設定
                                    pp.height = pp.width *response.getBitmap().getHeight()/ response.getBitmap().getWidth();
                                    pp.setMargins(0, MovieTop, 0, 0);

                                } else {

                                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);

                                } // if(llMovie.getVisibility() == View.VISIBLE) {

                            } else {

                                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            } // if ((pp.height + MovieTop) > llCount.getHeight()) {

                        } // if(response.getBitmap().getHeight() <= response.getBitmap().getWidth()) {

                        // 変更保存
                        view.setLayoutParams(pp);

                        view.setImageBitmap(response.getBitmap());

                    }
                    else if (defaultImageResId != 0) {
                        view.setImageResource(defaultImageResId);
                    }
                } catch (Exception e) {
                    // Failures are printed only, leaving the bitmap unset.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * ホーム画面の商品画像用
     */
    public static ImageListener getHomeProductImageListener(final ImageView view,
                                                              final int defaultImageResId,
                                                              final int errorImageResId,
                                                              final int referenceImageWidth) {
        // Shows the bitmap scaled to referenceImageWidth with its ratio kept, always using
        // FIT_CENTER.
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0) {
                    // A nonzero errorImageResId acts only as a switch here. The picture shown is
                    // R.drawable.noimage, decoded and scaled to referenceImageWidth like a loaded
                    // image. Example: reference 240 and a 120x90 drawable give 240x180.
                    Bitmap bmp = BitmapFactory.decodeResource(App.activity.getResources(), R.drawable.noimage);
                    int width = referenceImageWidth;
                    int height = (bmp.getHeight() * width / bmp.getWidth());
                    view.setImageBitmap(Bitmap.createScaledBitmap(bmp, width, height, false));
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // The scale type is set before the null check, so it also applies to the default
                // image.
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (response.getBitmap() != null) {
                    int width = referenceImageWidth;
                    // Example: reference 200 and a 640x480 bitmap give 480 * 200 / 640 = 150, so a
                    // 200x150 copy.
                    int height = (response.getBitmap().getHeight() * width / response.getBitmap().getWidth());
                    view.setImageBitmap(Bitmap.createScaledBitmap(response.getBitmap(), width, height, false));
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }

    /**
     * Fits the bitmap inside the box referenceImageWidth x referenceImageHeight, keeping its
     * ratio. It then sets the view's own LayoutParams to that size so the view matches the image.
     * isLinearLayout says which LayoutParams type the view's parent uses.
     */
    public static ImageListener getSelectionImageListener(final ImageView view,
                                                          final int defaultImageResId,
                                                          final int errorImageResId,
                                                          final int referenceImageWidth,
                                                          final int referenceImageHeight,
                                                          final boolean isLinearLayout) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    try {
                        // 基準サイズに収まる表示サイズを計算
                        int width = referenceImageWidth;
                        int height = referenceImageHeight;
                        Bitmap bitmap = response.getBitmap();
                        CommonUtils.println("[bitmap] " + bitmap.getWidth() + ":" + bitmap.getHeight());
                        // Scales the longer side to its reference size; the second check scales
                        // down again if the other side still overflows. Example: reference 200x200 and
                        // bitmap 800x400 give scale 0.25 and 200x100.
                        if (bitmap.getWidth() > bitmap.getHeight()) {
                            float scale = (float) width / bitmap.getWidth();
                            width = (int) (bitmap.getWidth() * scale);
                            height = (int) (bitmap.getHeight() * scale);
                            // Second pass example: box 200x100 and bitmap 400x300 give 200x150
                            // first. Since 150 > 100, scale 100/150 ≈ 0.667 yields 133x100.
                            if (height > referenceImageHeight) {
                                scale = (float) referenceImageHeight / height;
                                width = (int) (width * scale);
                                height = (int) (height * scale);
                            }
                        } else {
                            // Square and portrait bitmaps fit the height first. Example: box
                            // 200x100 and bitmap 300x400 give scale 0.25 and 75x100. Width 75
                            // fits, so no second pass runs.
                            float scale = (float) height / bitmap.getHeight();
                            width = (int) (bitmap.getWidth() * scale);
                            height = (int) (bitmap.getHeight() * scale);
                            if (width > referenceImageWidth) {
                                scale = (float) referenceImageWidth / width;
                                width = (int) (width * scale);
                                height = (int) (height * scale);
                            }
                        }
                        CommonUtils.println("[wh] " + width + ":" + height);
                        view.setImageBitmap(Bitmap.createScaledBitmap(response.getBitmap(), width, height, false));
                        // The flag must match the parent's real layout type. A mismatch throws
                        // ClassCastException, which the catch prints after the scaled bitmap has
                        // already been set.
                        if (isLinearLayout) {
                            LinearLayout.LayoutParams vp = (LinearLayout.LayoutParams) view.getLayoutParams();
                            vp.width = width;
                            vp.height = height;
                            view.setLayoutParams(vp);
                        } else {
                            RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            vp.width = width;
                            vp.height = height;
                            view.setLayoutParams(vp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }

    /**
     * Shows the bitmap as delivered. Null responses and errors leave the view as it was.
     */
    public static ImageListener getSimpleImageListener(final ImageView view) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                }
            }
        };
    }

    /**
     * Uses the bitmap as the view's background instead of an image, then makes the view visible
     * and fades it in. Errors and null responses change nothing, so a hidden view stays hidden.
     */
    public static ImageListener getBackgroundImageListener(final View view, final boolean fadeIn) {
        return new ImageListener() {

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    ViewUtils.setBackground(view, new BitmapDrawable(App.activity.getResources(), response.getBitmap()));

                    // 取得した画像をフェードインさせる
                    view.setVisibility(View.VISIBLE);
                    // Visibility is set before the animation starts so the fade can be drawn. The
                    // animation runs on each response that carries a bitmap.
                    view.startAnimation(AnimationUtils.loadAnimation(App.activity, R.anim.fade_in));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }
    /**
     * ユーザ画像用
     */
    public static ImageListener getUserImageListener(final ImageView view,
                                                     final int defaultImageResId,
                                                     final int errorImageResId) {
        // Halves oversized bitmaps once, then center-crops the result into the view, drawn in a
        // software layer.
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {

                    Bitmap bm = response.getBitmap();
                    final int BITMAP_HEIGHT_LIMIT = 4096; // これを超える画像は半分に縮小する

                    // Either side above 4096 triggers a single filtered halving. For example,
                    // 5000x3000 becomes 2500x1500, while 10000x2000 becomes 5000x1000, which is
                    // still above the limit.
                    if ((bm.getWidth()>BITMAP_HEIGHT_LIMIT)||(bm.getHeight()>BITMAP_HEIGHT_LIMIT)) {
                        bm =  Bitmap.createScaledBitmap(bm, bm.getWidth()/2, bm.getHeight()/2, true);
                    }
                    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    view.setImageBitmap(bm);
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }

    /**
     * Scales the bitmap so its longer side, or its width when square, becomes three fifths of
     * App.activity's full width or height, keeping its ratio. It then hands the result to the
     * ZoomImageView.
     */
    public static ImageListener getScaleImageListener(final ZoomImageView view, final int defaultImageResId, final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    Bitmap bm = response.getBitmap();
                    int toWidth;
                    int toHeight;

                    if (bm.getWidth() >= bm.getHeight()) {
                        // Integer division comes first, so a full width of 1080 gives 216 * 3 =
                        // 648 and a 2000x1000 bitmap becomes 648x324. Square bitmaps take this
                        // width-based branch.
                        toWidth = (App.activity.getFullWidth() / 5) * 3;
                        toHeight = bm.getHeight() * toWidth / bm.getWidth();
                        bm =  Bitmap.createScaledBitmap(bm, toWidth, toHeight, true);
                    } else {
                        // Portrait example: full height 1920 gives 384 * 3 = 1152, so a 600x900
                        // bitmap is enlarged to 768x1152. Small bitmaps are scaled up, not only
                        // down.
                        toHeight = (App.activity.getFullHeight() / 5) * 3;
                        toWidth = bm.getWidth() * toHeight / bm.getHeight();
                        bm =  Bitmap.createScaledBitmap(bm, toWidth, toHeight, true);
                    }

                    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    view.setImageBitmap(bm, true);
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }

    /**
     * Sizes the view only for landscape and square bitmaps, whose view parent must then be a
     * LinearLayout. Portrait bitmaps keep the view's size and get FIT_CENTER.
     */
    public static ImageListener getCommunityImageListener(final ImageView view, final int defaultImageResId, final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) { // Error Listener
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) { // Listener
                if (response.getBitmap() != null) {
                    int width = 0;
                    int height = 0;
                    if(response.getBitmap().getHeight() > response.getBitmap().getWidth()) {
                        //縦長画像
                        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    } else {
                        // Width is a quarter of App.activity's width after six basic spaces, with
                        // the space dimension truncated to int before multiplying. Example: width
                        // 1080 and space 12 give (1080 - 72) / 4 = 252, and an 800x600 bitmap then
                        // scales to 252x189.
                        width = (App.activity.getWidth() - ((int) App.activity.getResources().getDimension(R.dimen.space_basic_size) * 6)) / 4;
                        height = response.getBitmap().getHeight() * width / response.getBitmap().getWidth();
                        view.setImageBitmap(Bitmap.createScaledBitmap(response.getBitmap(), width, height, false));
                        LinearLayout.LayoutParams layout =  (LinearLayout.LayoutParams)view.getLayoutParams();
                        layout.width = width;
                        // The view height comes from home_list_image_size rather than from the
                        // scaled bitmap. FIT_END then aligns the image to the end of that box.
                        layout.height = (int) App.activity.getResources().getDimension(R.dimen.home_list_image_size);
                        view.setLayoutParams(layout);
                        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        view.setScaleType(ImageView.ScaleType.FIT_END);
                    }
                    // Sets the unscaled bitmap in both branches. In the landscape branch this
                    // replaces the scaled copy set above, so the layout size and scale type decide
                    // how large it is drawn.
                    view.setImageBitmap(response.getBitmap());
                }
                else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }
}
