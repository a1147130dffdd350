/*
 * A clickable text span drawn in the paint's link color without an underline. Tapping it does
 * nothing; it only carries a comment ID and a user ID as public fields for code that locates the
 * span.
 */
package jp.co.obraria.apps.lifestyle.cal.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 下線なしクラス
 * 
 * ブロック・コメント抽出文字列の装飾を行う
 */
public class NonUnderlinedClickableSpan extends ClickableSpan {
	
	public String mCommentId;
	public String mUserId;
	
	public NonUnderlinedClickableSpan(String mCommentId, String mUserId) {
		this.mCommentId = mCommentId;
		this.mUserId = mUserId;
	}

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false); //设置是否有下划线，默认是true 有下划线
    }

    @Override
    public void onClick(View widget) {
    	// クリック時の処理（無し）
    }
}
