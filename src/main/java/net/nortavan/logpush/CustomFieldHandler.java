package net.nortavan.logpush;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * カスタムフィールドを追加するためのコールバック
 */
public interface CustomFieldHandler {
    /**
     * カスタムフィールドを処理します。
     */
    void handleCustomField(@NonNull JSONObject device);
}
