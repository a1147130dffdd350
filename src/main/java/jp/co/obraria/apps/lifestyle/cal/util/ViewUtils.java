/*
 * Helpers for fitting text into a TextView, measuring text, rounded backgrounds, toasts and
 * dialogs. Truncation needs a laid-out TextView, because line counts and positions come from
 * getLayout. When a pass cannot finish yet, ellipsizeEx and ellipsize register a global-layout
 * listener that repeats the work after the next layout and detaches through
 * removeGlobalOnLayoutListener. Backgrounds, toasts and dialogs all read the static App.activity,
 * and one shared Toast means each new message replaces the one still showing.
 */
package jp.co.obraria.apps.lifestyle.cal.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.regex.Pattern;

import jp.co.obraria.apps.lifestyle.cal.App;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.listener.CommonListener;
import jp.co.obraria.apps.lifestyle.cal.listener.CustomOnGlobalLayoutListener;

import org.apache.commons.lang.StringUtils;

public class ViewUtils {

    /**
     * Cuts textView to at most lines lines ending in replacer, tinted with keywordColor when
     * given, and hands the result to commonListener. If the text currently fits, including before
     * the first layout when getLineCount is 0, it appends suffix instead and checks again after
     * layout. Exceptions are printed and swallowed.
     */
    public static void ellipsizeEx(final TextView textView, final int lines, final String replacer, final String suffix, final String keywordColor, final CommonListener commonListener) {
        try {
            final String originalText = textView.getText().toString();
            if (textView.getLineCount() > lines) {
                final Layout layout = textView.getLayout();
                int end = layout.getLineEnd(lines - 1);
                end -= 1;
                CharSequence text = textView.getText();
                // 判定は行末位置そのもので行う
                final boolean isTooShortToReplace = isTooShortToReplace(text, end + 1, replacer);
                end = isTooShortToReplace ? end - 1 : end;
                // Worked case: end 39 with an ASCII character there gives 38. If the last line is
                // wider than two thirds of the view, with a one-character replacer and a
                // five-character suffix, 8 more are removed, leaving 30.
                end -= getExtraSize(textView, suffix, replacer, lines - 1);
                // Clamped at 0 so subSequence never receives a negative end.
                final int removeLastIndex = end < 0 ? 0 : end;
                SpannableString sp =
                        new SpannableString(text.subSequence(0, removeLastIndex) +
                                replacer);
                // The span covers only the trailing replacer. An unparsable color throws before
                // setText, so the view keeps its old text.
                if (StringUtils.isNotEmpty(keywordColor)) {
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor(keywordColor)),
                            sp.length() - replacer.length(),
                            sp.length(),
                            0
                    );
                }
                textView.setText(sp);
                if (commonListener != null) {
                    commonListener.callback(sp);
                }
            } else {
                final ViewTreeObserver viewTreeObserver = textView.getViewTreeObserver();
                textView.setText(originalText + suffix);
                final CustomOnGlobalLayoutListener layoutListener = new CustomOnGlobalLayoutListener() {
                    // On the first layout pass, end starts at lineEnd - 1 and no ASCII check is
                    // made; on later passes end starts at lineEnd and the check applies.
                    private boolean mIsPassedOnce = false;
                    private String tag = null;

                    @Override
                    public void setKey(String key) {
                        this.tag = key;
                    }

                    @Override
                    public void onGlobalLayout() {
                        try {
                            if (textView.getLineCount() > lines) {
                                final int lineEnd = textView.getLayout().getLineEnd((lines - 1));
                                int end = mIsPassedOnce ? lineEnd : lineEnd - 1;
                                CharSequence text = textView.getText();
                                final boolean isTooShortToReplace = mIsPassedOnce && isTooShortToReplace(text, lineEnd, replacer);
                                end = isTooShortToReplace ? end - 1 : end;
                                end -= getExtraSize(textView, suffix, replacer, lines - 1);
                                final int removeLastIndex = end < 0 ? 0 : end;
                                SpannableString sp = new SpannableString(text.subSequence(0, removeLastIndex) +
                                        replacer);
                                if (StringUtils.isNotEmpty(keywordColor)) {
                                    sp.setSpan(new ForegroundColorSpan(Color.parseColor(keywordColor)),
                                            sp.length() - replacer.length(),
                                            sp.length(),
                                            0
                                    );
                                }
                                // A null captured tag always matches. Otherwise the text and
                                // callback are applied only while the view's current tag still
                                // equals the tag captured at registration.
                                if (tag == null || tag.equals(textView.getTag())) {
                                    textView.setText(sp);
                                    if (commonListener != null) {
                                        commonListener.callback(sp);
                                    }
                                }
                                // The listener detaches after its first truncation, so normally
                                // one pass rewrites the text.
                                if (!mIsPassedOnce) {
                                    removeGlobalOnLayoutListener(textView.getViewTreeObserver(), this);
                                }
                                mIsPassedOnce = true;
                            } else {
                                // The suffixed text, already set before registration, fits; it is
                                // only reported, and the listener detaches.
                                SpannableString sp = new SpannableString(originalText + suffix);
                                if (commonListener != null) {
                                    commonListener.callback(sp);
                                }
                                removeGlobalOnLayoutListener(textView.getViewTreeObserver(), this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // The tag must be a String or null. Any other type throws here, after the suffix
                // was set and before the listener is added.
                layoutListener.setKey((String) textView.getTag());
                viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the character at index - 1, so index must lie between 1 and the text length.
     */
    private static boolean isTooShortToReplace(CharSequence text, int index, String replacer) {
        String positionChar = String.valueOf(text.charAt(index - 1));
        if (replacer.equals(positionChar)) {
            return true;
        }
        return isAnASCII(positionChar);
    }

    /**
     * Returns 0 when the target line is at most two thirds of the view width; otherwise returns 2
     * plus the lengths of replacer and suffix. Example: a width of 300 gives a limit of 200, so a
     * 180 px line gives 0, while a 250 px line with a one-character replacer and no suffix gives
     * 3.
     */
    private static int getExtraSize(final TextView textView, final String suffix, final String replacer, final int targetLine) {
        if (textView.getWidth() / 3 * 2 >= textView.getLayout().getLineWidth(targetLine)) {
            return 0;
        }
        int labelLength = 2 + replacer.length();
        labelLength += (StringUtils.isEmpty(suffix)) ? 0 : suffix.length();
        return labelLength;
    }

    /**
     * Matches exactly one ASCII character, so a longer or empty string never counts as ASCII.
     */
    private static boolean isAnASCII(final String value) {
        Pattern p = Pattern.compile("^[\\p{ASCII}]$");
        return p.matcher(value).find();
    }

    /**
     * Runs setMultilineEllipsize now, which does nothing before layout, and once more after the
     * next layout pass. The listener detaches first, so it runs only once.
     */
    public static void ellipsize(final TextView textView, final int maxLines) {
        setMultilineEllipsize(textView, maxLines, TextUtils.TruncateAt.END);
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                ViewUtils.removeGlobalOnLayoutListener(textView.getViewTreeObserver(), this);
                ViewUtils.setMultilineEllipsize(textView, maxLines, TextUtils.TruncateAt.END);
            }
        });
    }

    /**
     * Truncates by total width: the widths of the first maxLines lines are summed, and
     * TextUtils.ellipsize fits the whole text into that sum. For example, lines of 200 and 180 px
     * give a 380 px budget. Text that already fits, or a view with no layout yet (line count 0),
     * is left unchanged.
     */
    public static void setMultilineEllipsize(final TextView textView, final int maxLines, final TextUtils.TruncateAt ellipsis) {

        if (maxLines >= textView.getLineCount()) {
            return;
        }

        float maxWidth = 0;
        for (int i = 0; i < maxLines; ++i) {
            final float aMaxWidth = textView.getLayout().getLineMax(i); // Breaks at right.
            maxWidth += aMaxWidth;
        }
        textView.setText(TextUtils.ellipsize(
                textView.getText(),
                textView.getPaint(),
                maxWidth,
                ellipsis));
    }

    /**
     * Acts only if line lineMax - 1 is already ellipsized by the layout. It keeps the text up to
     * where that ellipsis began, then trims characters until the text plus "..." and labelText is
     * no wider than the kept text alone.
     */
    public static void setLabelAfterEllipsis(final TextView textView, final String labelText,
                                             final int lineMax) {
        try {
            // これ以上テキストの折り畳みがなければ処理しない
            if (textView.getLayout().getEllipsisCount(lineMax - 1) == 0) {
                return;
            }

            // テキストの折り畳みがあるので折り畳み後のテキストの幅を取得する
            final int lineStart = textView.getLayout().getLineStart(0);
            // getEllipsisStart is relative to its line, so the line's start offset is added to
            // index the whole text.
            final int lineEnd = textView.getLayout().getLineStart(lineMax - 1)
                    + textView.getLayout().getEllipsisStart(lineMax - 1);
            String text = textView.getText().toString().substring(lineStart, lineEnd);
            final int textWidth = getTextWidth(text, textView.getTextSize());

            // 折り畳みが入ったテキストに更に折り畳みラベルを追加する
            final String label = "..." + labelText;
            int labelWidth = getTextWidth(text + label, textView.getTextSize());
            // Example: kept text of 500 px grows to 560 px with the label, so characters (and
            // trailing spaces, via trim) are removed until the total is at most 500. If the text
            // runs out first, substring throws and the view is left unchanged.
            while (labelWidth > textWidth) {
                text = text.substring(0, text.length() - 1).trim();
                labelWidth = getTextWidth(text + label, textView.getTextSize());
            }

            textView.setText(text + label);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * テキストのテキストの表示幅を取得する
     *
     * @param text
     * @param textSize
     * @return
     */
    public static int getTextWidth(String text, float textSize) {
        // Measures the bounding box of the drawn glyphs using a plain Paint that carries only the
        // text size.
        final Rect r = new Rect();
        final Paint p = new Paint();
        p.setTextSize(textSize);
        p.getTextBounds(text, 0, text.length(), r);
        return (int) Math.ceil(r.width());
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static void removeGlobalOnLayoutListener(final ViewTreeObserver observer, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (observer == null) {
            return;
        }
        // removeOnGlobalLayoutListener exists only from JELLY_BEAN (API 16), so older devices use
        // the deprecated name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // JELLY_BEAN以前のAPI利用箇所
            observer.removeGlobalOnLayoutListener(listener);
        } else {
            // JELLY_BEAN移行のAPI利用箇所
            observer.removeOnGlobalLayoutListener(listener);
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static void setBackground(final View view, final Drawable d) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // JELLY_BEAN以前のAPI利用箇所
            view.setBackgroundDrawable(d);
        } else {
            // JELLY_BEAN移行のAPI利用箇所
            view.setBackground(d);
        }
    }

    /**
     * Fills a rounded rectangle with bgColor, adds a 1 px border in the same color, and sets white
     * text, taking the corner radius from R.dimen.corner_size. bgColor must be a string
     * Color.parseColor accepts.
     */
    public static void setCategoryDrawable(final TextView textView, final String bgColor, final String tColor) {

        // カテゴリー選択部分のCorner サイズ取得
        final int cornerSize = (int) App.activity.getResources()
                .getDimension(R.dimen.corner_size);

        // categoryTextViewの背景を作成　カテゴリー選択部分の四角い背景
        final GradientDrawable category_drawable = new GradientDrawable();

        // 線の色をセット
        category_drawable.setStroke(1, Color.parseColor(bgColor));

        // 角丸サイズをセット
        category_drawable.setCornerRadius(cornerSize);
        // 背景の色を決定
        category_drawable.setColor(Color.parseColor(bgColor));
        // 背景を配置する
        ViewUtils.setBackground(textView, category_drawable);

        // 背景文字色を決定、メインのリスト部分のリンク文字色も決める。
        textView.setTextColor(Color.parseColor("#ffffff"));
    }


    /**
     * The same rounded fill as setCategoryDrawable, but with no border and no change to the text
     * color.
     */
    public static void setMediaDrawable(final TextView textView, final String bgColor) {

        // メディアの背景のCornerサイズを取得
        final int cornerSize = (int) App.activity.getResources()
                .getDimension(R.dimen.corner_size);
        // 背景を作成

        final GradientDrawable media_drawable = new GradientDrawable();

        // サイズやColorをセット媒体の背景画像を角丸でセット
        media_drawable.setCornerRadius(cornerSize);
        media_drawable.setColor(Color.parseColor(bgColor));
        // 背景を配置する
        ViewUtils.setBackground(textView, media_drawable);

    }
    public static void showToast(final String message) {
        showToast(message, false);
    }

    private static Toast toast = null;

    /**
     * Null or empty messages are ignored, and isShort false gives LENGTH_LONG. Cancelling the
     * previous toast stops messages from queuing behind each other.
     */
    public static void showToast(final String message, boolean isShort) {
        if (StringUtils.isEmpty(message)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(App.activity.getApplicationContext(), message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Joins the messages with line breaks into one toast; an empty list yields an empty string,
     * which showToast ignores.
     */
    public static void showToastError(final List<String> message) {
        StringBuilder sb = new StringBuilder();
        for (String s : message) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(s);
        }
        showToast(sb.toString());
    }

    public static void showSimpleDialog(final String errorMessage, final CommonListener commonListener) {
        showSimpleDialog(null, errorMessage, "閉じる", commonListener);
    }

    /**
     * The button passes an empty string to commonListener. With no title, requestWindowFeature
     * runs after create and before show, removing the title area.
     */
    public static void showSimpleDialog(final String title, final String errorMessage, final String buttonText, final CommonListener commonListener) {
        AlertDialog.Builder ad = new AlertDialog.Builder(App.activity);
        ad.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (commonListener != null) {
                    commonListener.callback("");
                }
            }
        });
        final AlertDialog alertDialog = ad.create();
        if (StringUtils.isEmpty(title)) {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            alertDialog.setTitle(title);
        }
        alertDialog.setMessage(errorMessage);
        alertDialog.show();
    }

    public static void showConfirmDialog(final String errorMessage, final CommonListener okListener, final CommonListener cancelListener) {
        showConfirmDialog(null, errorMessage, okListener, cancelListener);
    }

    /**
     * OK calls okListener and キャンセル calls cancelListener, each with an empty string; a null
     * listener just lets its button close the dialog.
     */
    public static void showConfirmDialog(final String title, final String errorMessage, final CommonListener okListener, final CommonListener cancelListener) {
        AlertDialog.Builder ad = new AlertDialog.Builder(App.activity);
        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (okListener != null) {
                    okListener.callback("");
                }
            }
        });
        ad.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cancelListener != null) {
                    cancelListener.callback("");
                }
            }
        });
        final AlertDialog alertDialog = ad.create();
        if (StringUtils.isEmpty(title)) {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            alertDialog.setTitle(title);
        }
        alertDialog.setMessage(errorMessage);
        alertDialog.show();
    }
}
