package com.evvirex.android.lib.gcm;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * AndroidでGCMでPushされたメッセージを受信するBroadCastRecieverクラス
 * 
 * GCMBroadcastReceiverクラスをextendsして、GCMのメッセージを受信した際に、通知する
 * 
 * 
 */
public final class EVVIREXBroadcastReceiver extends GCMBroadcastReceiver {

}
