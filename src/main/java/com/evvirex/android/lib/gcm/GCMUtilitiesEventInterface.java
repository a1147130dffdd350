package com.evvirex.android.lib.gcm;

import org.json.JSONObject;

/**
 *
 * GCMの操作結果に応じて各種イベントを実行するリスナーインターフェース
 *
 *
 */
public interface GCMUtilitiesEventInterface {

    /**
     * HANZOサーバのユーザ登録に成功した際に実行されるメソッド
     *
     * @param resultJSONObject サーバからの返却JSONオブジェクト
     */
    void onSuccessUserRegistration(final JSONObject resultJSONObject);
}
