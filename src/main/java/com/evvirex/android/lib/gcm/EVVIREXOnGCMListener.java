package com.evvirex.android.lib.gcm;

/**
 * インターフェース：GCMを受け取ると処理される
 */
public interface EVVIREXOnGCMListener {

    /**
     * ビューを表示する。
     * */
    public void showView();

}
