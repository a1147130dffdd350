/*
 * Fills the local databases with generated records for development: health readings, event codes,
 * period start dates and photo URIs. Each days-based create method walks indexes 0 to days-1 and
 * turns each index into a date through getTestDate. It then inserts a record for that date, or
 * updates the existing one, through the DAOs from DaoHelper. Health and period creation also drop
 * old rows once the stored count reaches a limit.
 */
package jp.co.obraria.apps.lifestyle.cal.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.HealthDao;
import jp.co.obraria.apps.lifestyle.cal.dao.PeriodDao;
import jp.co.obraria.apps.lifestyle.cal.dao.PhotoDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Event;
import jp.co.obraria.apps.lifestyle.cal.entity.Health;
import jp.co.obraria.apps.lifestyle.cal.entity.Period;
import jp.co.obraria.apps.lifestyle.cal.entity.Photo;
import jp.co.obraria.apps.lifestyle.cal.module.HealthManager;

/**
 * テストデータ
 */
public class TestData {

    /**
     * インスタンス化しない
     */
    private TestData() {
    }

    /**
     * テストデータ健康管理入力インサート処理
     */
    public static void createHealthTestData(Context context, int days) {
        LogUtils.i("TestData#createHealthTestData");

        Health health;
        Calendar insertDate;

        String stringTemperature;
        String stringWeight;
        BigDecimal decimalTemperature;
        BigDecimal decimalWeight;
        BigDecimal decimalWeightLB;
        BigDecimal decimalTemperatureF;

        // Index 0 is today and each later index one day earlier, so a days value of 0 or less
        // writes nothing.
        for( int i = 0 ; i < days ; i++ ){
            stringTemperature = getTaionTestData();
            stringWeight = getTaijuuTestData();

            insertDate = getTestDate(i);

            // 体温・体重の変換
            decimalTemperature = new BigDecimal(stringTemperature);
            // Fahrenheit and pound values are derived through HealthManager, so each record holds
            // both unit systems.
            decimalTemperatureF = HealthManager.changeC2F(decimalTemperature);
            decimalWeight = new BigDecimal(stringWeight);
            decimalWeightLB = HealthManager.changeKG2LB(decimalWeight);

            HealthDao healthdao = DaoHelper.getHealthDao(context);
            // 存在チェック
            health = healthdao.findByDate(insertDate);

            Health entity = new Health(insertDate);

            entity.setTempC(decimalTemperature); // ベース
            entity.setTempF(decimalTemperatureF);
            entity.setWeightKG(decimalWeight); // ベース
            entity.setWeightLB(decimalWeightLB);

            // An existing record for the date is overwritten with the new reading. Otherwise the
            // oldest record may be dropped first to make room.
            if(health == null){
                // 存在しないとき
                // 未入力の場合以外
                if((decimalTemperature != null && decimalTemperature!=BigDecimal.ZERO) || (decimalWeight != null && decimalWeight!=BigDecimal.ZERO)){
                    // 過去のデータを削除するか確認
                    removeOldHealth(context);
                    healthdao.insert(entity);
                }
            }else{
                // いずれか入力がある場合
                if((decimalTemperature != null && decimalTemperature!=BigDecimal.ZERO) || (decimalWeight != null && decimalWeight!=BigDecimal.ZERO)){
                    healthdao.update(entity);
                }else{
                    healthdao.remove(entity.getDate());
                }
            }
        }
    }

    private static void removeOldHealth(Context context) {
        LogUtils.i("TestData#removeOldHealth");

        // Once more than 3650 records exist, each call removes one oldest record before the
        // insert, so the count holds steady.
        HealthDao dao = DaoHelper.getHealthDao(context);

        // 現在のレコード数が上限に達しているか
        if (dao.count() > 3650) {
            // 取得して削除
            Health old = dao.findOld();
            dao.remove(old.getDate());
            // The context is cast to Activity here, so this path requires an Activity.
            ToastUtils toastUtil = new ToastUtils((Activity) context);
            toastUtil.setToastMessegge(R.string.healthRemoveOldMessage);
            toastUtil.show(Toast.LENGTH_SHORT);
        }
    }

    private static String getTaionTestData() {
        LogUtils.i("TestData#getTaionTestData");
        double testTaion = 0;
        double d = Math.random();
        BigDecimal bi = new BigDecimal(String.valueOf(d));
        // Math.random() lies in [0, 1). Rounding to two places and adding 35 gives 35.00 to 36.00;
        // for example, 0.4567 becomes 0.46 and then 35.46.
        testTaion = bi.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + 35;
        return String.valueOf(testTaion);
    }

    private static String getTaijuuTestData() {
        LogUtils.i("TestData#getTaijuuTestData");
        double testTaijuu = 0;
        double d = Math.random();
        BigDecimal bi = new BigDecimal(String.valueOf(d));
        // Same scheme offset by 50, giving 50.00 to 51.00.
        testTaijuu = bi.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + 50;
        return String.valueOf(testTaijuu);
    }

    public static Calendar getTestDate(int index) {
        LogUtils.i("TestData#getTestDate");
        // CalendarUtils.getToday supplies the base date, which is moved back by index days; index
        // 3 is three days before today.
        Calendar calendar = CalendarUtils.getToday();
        calendar.add(Calendar.DATE, -index);
        return calendar;
    }


    /**
     * テストデータイベント管理入力インサート処理
     */
    public static void createEventTestData(Context context, int days) {
        LogUtils.i("TestData#createEventTestData");

        for(int i = 0 ; i < days ; i++ ){

            String stringEvent;
            String[] eventSplit;
            Calendar insertDate;
            insertDate = getTestDate(i);

            stringEvent = getEventDataString();
            // getEventDataString always returns at least one code, so every split piece parses as
            // an integer.
            eventSplit = stringEvent.split(",");
            int[] event = new int[eventSplit.length];
            for (int j = 0; j < eventSplit.length; j++) {
                event[j] = Integer.parseInt(eventSplit[j]);
            }

            // インサートするレコードの作成
            Event entity = new Event(insertDate);
            // イベント情報の格納
            entity.setEvent(event);

            // A lookup for that date decides between insert and update.
            Event event2 = DaoHelper.getEventDao(context).findByDate(insertDate);
            if(event2 == null){
                DaoHelper.getEventDao(context).insert(entity);
            }else{
                DaoHelper.getEventDao(context).update(entity);
            }
        }
    }

    public static int getIntEventNumber(int min, int max) {
        LogUtils.i("TestData#getStringEventNumber");
        // Uniform integer from min to max inclusive. For (1, 30), the floor of a value in [0, 30)
        // gives 0 to 29, and adding 1 gives 1 to 30.
        return (int)Math.floor(Math.random() * (max - min + 1)) + min;
    }

    public static String getEventDataString() {
        List<String> eventListTmp = new ArrayList<String>();

        // データの作成
        int maxEventSize = getIntEventNumber(1, 30);
        int mapConvertString = 0;
        for(int i = 0 ; i < maxEventSize ; i++) {
            // Draws 1 to 30 codes between 10 and 39 and keeps only the first occurrence of each.
            // The result holds 1 to 30 distinct codes in draw order; draws 12, 30, 12 give
            // "12,30".
            mapConvertString = getIntEventNumber(10, 39);
            if(!eventListTmp.contains(String.valueOf(mapConvertString))) {
                eventListTmp.add(String.valueOf(mapConvertString));
            }
        }
        StringBuilder eventStringBuilder = new StringBuilder();
        for(int i = 0; i < eventListTmp.size(); i++){
            eventStringBuilder.append(eventListTmp.get(i));
            // The comma goes between items only, never after the last.
            if((i) != eventListTmp.size()-1){
                eventStringBuilder.append(",");
            }
        }
        return eventStringBuilder.toString();
    }

    /**
     * 生理開始日の登録
     */
    public static void createPeriodTestData(int index, Context context){
        LogUtils.i("[ProfileActivity#registPeriod]");

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, -index);

        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH);
        int d = cal.get(Calendar.DAY_OF_MONTH);

        // The deprecated Date constructor takes the year minus 1900 and a zero-based month, which
        // matches Calendar's MONTH field.
        Period newEntity = new Period(new Date(y - 1900, m, d));

        PeriodDao pDao = DaoHelper.getPeriodDao(context);

        // リミットの確認
        if (!canAddPeriodSize(context)) {
            // すでにあるか確認
            Calendar pCal = CalendarUtils.truncateTime(Calendar.getInstance(), false);
            pCal.set(y, m, d);
            // At 480 or more stored periods, the last entry of findHistory is removed unless a
            // period already exists on that day. The insert below runs either way.
            if (pDao.findByDate(pCal) == null) {
                // 一番古い日付のデータを削除
                List<Period> periodList = pDao.findHistory();
                Period oldEntity = periodList.get(periodList.size() - 1);
                pDao.remove(oldEntity.getIdentity());
            }
        }
        // 1回目の登録か新しい日付のとき
        pDao.insert(newEntity);
    }

    private static boolean canAddPeriodSize(Context context) {
        LogUtils.i("[ProfileActivity#canAddPeriodSize]");
        PeriodDao dao = DaoHelper.getPeriodDao(context);
        List<Period> pList = dao.findHistory();
        // True while fewer than 480 periods are stored.
        return 480 > pList.size();
    }

    /**
     * テストデータPicture管理入力インサート処理
     */
    public static void createPhotoTestData(Context context, int days) {
        LogUtils.i("TestData#createHealthTestData");

        Photo photo;
        Calendar insertDate;

        for( int i = 0 ; i < days ; i++ ){

            insertDate = getTestDate(i);

            PhotoDao photodao = DaoHelper.getPhotoDao(context);

            Photo entity = new Photo(insertDate);

            // Every date gets the same two media-store content URIs, in slots 0 and 1.
            entity.setPhoto(0, "content://media/external/images/media/66"); // ベース
            entity.setPhoto(1, "content://media/external/images/media/8");

            photo = photodao.findByDate(insertDate);

            if(photo == null){
                photodao.insert(entity);
            }else{
                photodao.update(entity);
            }
        }
    }
}
