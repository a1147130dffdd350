/*
 * Picks one ad network for an activity's ad area and shows its banner there. execute draws a
 * network number through getAdID and records whether it is AdMob (1) or i-mobile (2). It then
 * hands the number to setADView, which builds or starts that network's view in the layout's ad
 * container. The AdMob banner reloads itself through a shared Handler and Runnable; the host can
 * pause that cycle with stopAdmobHandler and resume it with restartAdmobHandler. destroyImobile
 * releases i-mobile only when it was the network chosen.
 */
package jp.co.obraria.apps.lifestyle.cal.util;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amoad.AMoAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.entity.AdRateContents;
import jp.co.obraria.apps.lifestyle.cal.entity.ImportAdRateData;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceAdmanager;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.ne.telrabex.ad.ISAtadView;

import net.arnx.jsonic.JSON;
import net.nend.android.NendAdView;

/**
 * 広告マネージャクラス
 */
public class JclAdManger {

    // rootアクティビティ
    private Activity _root;

    // admobの広告が選択されているかどうかのフラグ
    private boolean admobSelectFlg = false;
    // 広告用View
    private AdView adView;
    // 広告IntervalHandler
    private Handler admobHandler = new Handler();
    // 広告用Runnable
    private Runnable admobRunnable;

    // i-mobileの広告が選択されているかどうかのフラグ
    private boolean imobileSelectFlg = false;

    // 広告表示レイアウト
    private LinearLayout _adRoot;

    /**
     * コンストラクタ
     * @param activity
     */
    public JclAdManger(Activity activity){
        LogUtils.i("[JclAdManger#JclAdManger]");
        _root = activity;
        // The activity must already have its content view set, because the ad container is looked
        // up here once and later cases add their views to it.
        _adRoot = (LinearLayout)_root.findViewById(R.id.adLinearInfoView);
    }

    /**
     * 実行関数
     */
    public void execute(){
        LogUtils.i("[JclAdManger#execute]");
        // Both flags are rewritten on every call, so after a second execute they describe only the
        // latest choice.
        int adID = getAdID();
        // admobが選択されていればフラグをオンにする
        if(adID == 1){
            admobSelectFlg = true;
        }else{
            admobSelectFlg = false;
        }
        if(adID == 2){
            imobileSelectFlg = true;
        }else{
            imobileSelectFlg = false;
        }

        setADView(adID);
    }

    /**
     * 選択される広告IDをを返す
     * @return adId
     */
    private int getAdID(){

        // 地域ごとのデフォルト広告ID（日本はi-mobile、それ以外はAdMob）
        int defaultAdId;

        // In Japanese locales the default is i-mobile (2), elsewhere AdMob (1). This default is
        // also where any failure below falls back.
        if (CommonUtils.isLocaleJp()){
            defaultAdId = 2;
        } else {
            defaultAdId = 1;
        }

        // 未接続の場合はAdMob
        int adId = 1;

        // 広告ID選択例外
        try{
            // インターネット接続されている場合のみ
            if(CommonUtils.isConnected(_root)){
                // 該当する広告がなければデフォルトを使用
                adId = defaultAdId;

                // 広告比率
                ImportAdRateData importAdRateData = null;

                // 広告比率のJsonString取得
                String adRate = new PreferenceAdmanager(_root).getAdmanagerRate();
                // The stored rate string is decoded as JSON into a result code and a list of
                // entries, each holding an ad ID and a percentage rate as strings. A malformed
                // string or a non-numeric field throws, and the catch below turns that into the
                // default.
                importAdRateData = JSON.decode(adRate, ImportAdRateData.class);
                // 取得が成功しているかどうか
                if(Integer.valueOf(importAdRateData.getResult()) == 0){
                    // 累積比率の下限
                    int average = 0;
                    // 広告比率リスト取得
                    ArrayList<AdRateContents> adRateList = importAdRateData.getContents();
                    // 値をランダムで算出（0～99）
                    Random random = new Random();
                    // Weighted draw: each entry owns the range just above the running total, up to
                    // that total plus its own rate. With rates 30 and 70, draws 1–30 pick the
                    // first entry and 31–99 the second. A draw of 0, or one beyond the sum of all
                    // rates, matches nothing and leaves adId at the default.
                    int newRandom = random.nextInt(100);
                    // 比率を累積して該当する広告を探す
                    for(int i = 0; i < adRateList.size(); i++){
                        // 広告比率
                        int adIdTmp = Integer.parseInt(adRateList.get(i).getRate());

                        // 累積比率
                        int newAverage = adIdTmp + average;
                        // その広告の値がランダムに選定されれば使用する
                        if(newRandom > average && newRandom <= newAverage){
                            adId = Integer.parseInt(adRateList.get(i).getAdId());
                            break;
                        }
                        // 比較用に保存
                        average = newAverage;
                    }
                }

                // 7より大きい値はデフォルトを使用
                if ( 7 < adId ){
                    adId = defaultAdId;
                }
                // 4はデフォルトを使用
                if ( adId == 4 ){
                    adId = defaultAdId;
                }
                // 日本以外はデフォルトを使用
                if(!CommonUtils.isLocaleJp()){
                    // This check runs last, so an online device outside Japan always ends with the
                    // default, AdMob, whatever the rate table chose; only Japanese locales keep
                    // the drawn ID.
                    adId = defaultAdId;
                }
            }
        }catch(Exception e){
            // Any exception from the connectivity check, the preference read, the decode or the
            // parsing lands here. It yields the regional default rather than the offline value of
            // 1.
            adId = defaultAdId;
        }

        return adId;
    }

    /**
     * 広告IDにより、設定をセットする
     */
    private void setADView(int adId){
        try{
            // Each case adds or starts its own view. An exception from any ad SDK call is caught
            // at the end and ignored, leaving the container as it is.
            switch (adId) {
                // admob
                case 1:
                    LogUtils.i("[JclAdManger#execute] Selected AdNetwork = AdMob");
                    adView = new AdView(_root);
                    adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
                    adView.setAdSize(AdSize.BANNER);
                    // 広告読み込み
                    final AdRequest adRequest = new AdRequest.Builder().build();
                    // admob 13秒毎読み込み処理
                    admobRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The single AdRequest built above is reused for every reload.
                            adView.loadAd(adRequest);
                            // Removing any queued copy before reposting keeps at most one reload
                            // pending, so the banner reloads every 13 seconds until the runnable
                            // is removed.
                            admobHandler.removeCallbacks(admobRunnable);
                            admobHandler.postDelayed(admobRunnable, 13000);
                        }
                    };
                    // The first load runs 100 ms after the view is added; from then on the
                    // runnable reschedules itself.
                    _adRoot.addView(adView);
                    // Admob読み込み
                    admobHandler.postDelayed(admobRunnable,100);
                    break;
                // i-mobile
                case 2:
                    LogUtils.i("[JclAdManger#execute] Selected AdNetwork = i-mobile");
                    // The same spot ID string is used to register, start and show, so all three
                    // calls must change together.
                    ImobileSdkAd.registerSpotInline(_root, "YOUR_IMOBILE_PUBLISHER_ID", "YOUR_IMOBILE_MEDIA_ID", "YOUR_IMOBILE_SPOT_ID");
                    ImobileSdkAd.start("YOUR_IMOBILE_SPOT_ID");
                    // This is the same container as _adRoot, looked up again by its ID.
                    ViewGroup viewGroup = (ViewGroup) _root.findViewById(R.id.adLinearInfoView);
                    ImobileSdkAd.showAd(_root, "YOUR_IMOBILE_SPOT_ID", viewGroup);
                    break;
                // AMoAd
                case 3:
                    LogUtils.i("[JclAdManger#execute] Selected AdNetwork = AMoAd");
                    AMoAdView adMoview = new AMoAdView(_root);
                    adMoview.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParamsAMo = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    adMoview.setLayoutParams(layoutParamsAMo);
                    // The AMoAd view is attached to the container before its ID is set and a fresh
                    // ad is requested.
                    _adRoot.addView(adMoview);
                    adMoview.setSid("YOUR_AMOAD_SID");
                    adMoview.requestFreshAd();
                    break;
                // nend
                case 6:
                    LogUtils.i("[JclAdManger#execute] Selected AdNetwork = nend");
                    NendAdView nendAdView = new NendAdView(_root, 31442, "YOUR_NEND_API_KEY");
                    nendAdView.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParamsNend = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    nendAdView.setLayoutParams(layoutParamsNend);
                    nendAdView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    _adRoot.addView(nendAdView);
                    break;
                // AccessTrade
                case 7:
                    LogUtils.i("[JclAdManger#execute] Selected AdNetwork = AccessTrade");
                    // AccessTrade starts a view already declared in the activity layout under a
                    // separate ID, rather than adding a new view to the container.
                    ISAtadView atadView = (ISAtadView) _root.findViewById(R.id.adLinearInfoAtadView);
                    atadView.start();
                    break;
                default:
                    break;
            }
        }catch(Exception e){
        }
    }

    /**
     * AdmobのHandlerをストップする
     */
    public void stopAdmobHandler(){
        // Pauses the reload cycle by removing the pending reload. Call this before
        // restartAdmobHandler: that method replaces the field, after which a runnable still queued
        // from before can no longer be removed through it.
        admobHandler.removeCallbacks(admobRunnable);
    }

    /**
     * AdmobのHandlerを再起動する
     */
    public void restartAdmobHandler(){
        // The new runnable builds a fresh AdRequest for each reload. It reads adView, so it only
        // works after execute has chosen AdMob, which the host can check with isAdmobSelectFlg.
        admobRunnable = new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                admobHandler.removeCallbacks(admobRunnable);
                admobHandler.postDelayed(admobRunnable, 13000);
            }
        };
        admobHandler.postDelayed(admobRunnable,100);
    }

    /**
     * AdMobが選択されているか
     * @return admobSelectFlg
     */
    public boolean isAdmobSelectFlg() {
        return admobSelectFlg;
    }

    /**
     * i-mobileを破棄する
     */
    public void destroyImobile(){
        // The i-mobile SDK is torn down only when execute picked i-mobile; for any other network
        // this does nothing.
        if(imobileSelectFlg){
            ImobileSdkAd.activityDestory();
        }
    }
}
