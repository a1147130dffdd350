package jp.co.obraria.apps.lifestyle.cal.pages.web;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * HTML表示ビュー.
 */
public class HtmlTextView extends TextView {
    /**
     * HTML文字列.
     */
    private String _html;

    /**
     * コンストラクタ.
     * @param context コンテキスト
     */
    public HtmlTextView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param attrs 属性値
     */
    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param attrs 属性値
     * @param defStyle スタイル
     */
    public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * リンクタップを可能にし、特定属性を反映.
     * @param context　コンテキスト
     * @param attrs　属性値
     */
    private void init(Context context, AttributeSet attrs) {
        // LinkMovementMethod makes links in the text tappable.
        setMovementMethod(LinkMovementMethod.getInstance());
        if (attrs != null) {
            reflectAttributes(attrs);
        }
    }

    /**
     * 特定属性を反映.
     * @param attrs 属性値
     */
    private void reflectAttributes(AttributeSet attrs) {
        // The "html" attribute is read from this custom namespace, not the android one.
        final String namespace = "http://schemas.obraria.co.jp/apk/res/android";
        setHtml(getResourceAsString(attrs, namespace, "html"));
    }

    /**
     * 属性値を文字列として取得.
     * @param attrs　属性値
     * @param namespace　名前空間
     * @param attribute　属性名
     * @return　String
     */
    private String getResourceAsString(AttributeSet attrs, String namespace, String attribute) {
        int resourceId = 0;
        if (attrs != null) {
            resourceId = attrs.getAttributeResourceValue(namespace, attribute, 0);
        }

        String attributeValue;
        // A resource id of 0 means the attribute held a literal, which is returned as is and may
        // be null if absent.
        if (resourceId == 0) {
            attributeValue = attrs.getAttributeValue(namespace, attribute);
        } else {
            // A resource id that cannot be found yields an empty string instead of throwing.
            attributeValue = "";
            try {
                attributeValue = getResources().getString(resourceId);
            } catch (Resources.NotFoundException e) {
                // Do Nothing
            }
        }
        return attributeValue;
    }

    /**
     * HTML文字列設定.
     * @param html　HTML文字列
     */
    public void setHtml(String html) {
        // _html never holds null, and setText receives its parsed HTML form.
        this._html = ((html == null) ? "" : html);
        setText(Html.fromHtml(this._html));
    }

    /**
     * HTML文字列取得.
     * @return HTML文字列
     */
    public String getHtml() {
        return this._html;
    }
}
