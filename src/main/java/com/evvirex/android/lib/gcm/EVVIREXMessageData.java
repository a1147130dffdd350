/*
 * Turns the extras Bundle of a received push message into public fields that callers read
 * directly. Strings are copied as they are, numeric strings are parsed into Integers, and the flag
 * string is compared to "true". Each key is read inside its own try block. A missing or malformed
 * value therefore only logs an error and leaves that one field as it was, and the other keys are
 * still read.
 */
package com.evvirex.android.lib.gcm;

import android.os.Bundle;

import com.evvirex.android.lib.common.EVVIREXLog;

/**
 * Google Cloud Messaging から受け取った通知メッセージを処理するクラス
 * 
 */
public class EVVIREXMessageData {
    /**
     * These values match layoutPattern after its +1 shift: a received "0" becomes LAYOUT1 and "3"
     * becomes LAYOUT4, while any other received number falls outside these constants.
     */
    public static final int LAYOUT1 = 1;
    public static final int LAYOUT2 = 2;
    public static final int LAYOUT3 = 3;
    public static final int LAYOUT4 = 4;

    /** GCMより取得の通知アイコン */
    public String iconUrl = "";

    /** GCMより取得の件名 */
    public String subject = "";

    /** GCMより取得の本文 */
    public String body = "";
    
    /** GCMより取得のリッチ通知で使われるバナー画像 */
    public String bannerUrl = "";
    
    /** GCMより取得のリッチ通知で表示に使うURL */
    public String destinationUrl = "";

    /** GCMより取得のレイアウトパターン。0始まりで届くので+1して保持する */
    public Integer layoutPattern = 0;
    
    /** HANZO通知かどうかのフラグ。文字列で取得 */
    public Boolean evvirexFlag = false;
    
    /** HANZO通知ID */
    public Integer notificationId = 0;
    
    /** GCMより取得の到達通知URL */
    public String reachUrl = "";

    /** GCMより取得の広告パターン */
    public Integer adPattern = 0;

    /**
     * If extras is null, every getString call throws inside its own try, so all fields keep their
     * declared defaults.
     */
    public EVVIREXMessageData(Bundle extras) {
            try {
                // Bundle.getString returns null for an absent key, so a missing entry replaces the
                // "" default with null; the same holds for each string field read below.
                iconUrl = extras.getString("iconUrl");
                EVVIREXLog.d("EVVIREX", "iconUrl:" + iconUrl);
            } catch (Exception e) {
                EVVIREXLog.e("EVVIREX", e.toString());
                EVVIREXLog.printStackTrace(e);
            }

            try {
                subject = extras.getString("subject");
                EVVIREXLog.d("EVVIREX", "subject:" + subject);
            } catch (Exception e) {
                EVVIREXLog.e("EVVIREX", e.toString());
                EVVIREXLog.printStackTrace(e);
            }

            try {
                body = extras.getString("body");
                EVVIREXLog.d("EVVIREX", "body:" + body);
            } catch (Exception e) {
                EVVIREXLog.e("EVVIREX", e.toString());
                EVVIREXLog.printStackTrace(e);
            }
            
            try {
                bannerUrl = extras.getString("bannerUrl");
                EVVIREXLog.d("EVVIREX", "bannerUrl:" + bannerUrl);
            } catch (Exception e) {
                EVVIREXLog.e("EVVIREX", e.toString());
                EVVIREXLog.printStackTrace(e);
            }

            try {
                destinationUrl = extras.getString("destinationUrl");
                EVVIREXLog.d("EVVIREX", "destinationUrl:" + destinationUrl);
            } catch (Exception e) {
                EVVIREXLog.e("EVVIREX", e.toString());
                EVVIREXLog.printStackTrace(e);
            }

            try {
                reachUrl = extras.getString("reachUrl");
                EVVIREXLog.d("EVVIREX", "reachedUrl:" + reachUrl);
            } catch (Exception e) {
                EVVIREXLog.e("EVVIREX", e.toString());
                EVVIREXLog.printStackTrace(e);
            }

            try {
                // Integer.valueOf throws NumberFormatException for null or non-numeric text, which
                // leaves layoutPattern at 0; for example "2" parses to 2 and is stored as 3.
                layoutPattern = Integer.valueOf(extras.getString("layoutPattern")) + 1;
                EVVIREXLog.d("EVVIREX", "layoutPattern:" + this.layoutPattern.toString());
            } catch (Exception e) {
                EVVIREXLog.e("EVVIREX", e.toString());
                EVVIREXLog.printStackTrace(e);
            }

            try {
                // Unlike layoutPattern, adPattern is stored as received with no shift, and a
                // missing or non-numeric value leaves it at 0.
                adPattern = Integer.valueOf(extras.getString("adPattern"));
                EVVIREXLog.d("EVVIREX", "adPattern:" + adPattern);
            } catch (Exception e) {
                EVVIREXLog.e("EVVIREX", e.toString());
                EVVIREXLog.printStackTrace(e);
            }
            
            // HANZO通知かどうかのフラグ。文字列で取得
            try {
                // Calling equals on the literal makes a missing key (null) give false instead of
                // throwing; the match is case-sensitive, so "True" also gives false.
                if (("true").equals(extras.getString("evvirexFlag"))) {
                    evvirexFlag = true;
                } else {
                    evvirexFlag = false;
                }
                
                EVVIREXLog.d("EVVIREX", "evvirexFlag:" + evvirexFlag);
            } catch (Exception e) {
                EVVIREXLog.e("EVVIREX", e.toString());
                EVVIREXLog.printStackTrace(e);
            }
            
            // HANZO通知ID
            try {
                // A missing or non-numeric value leaves notificationId at its default 0.
                notificationId = Integer.valueOf(extras.getString("notificationId"));
                EVVIREXLog.d("EVVIREX", "notificationId:" + notificationId.toString());
            } catch (Exception e) {
                EVVIREXLog.e("EVVIREX", e.toString());
                EVVIREXLog.printStackTrace(e);
            }
    }
}
