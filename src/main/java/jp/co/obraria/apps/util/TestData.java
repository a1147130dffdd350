/*
 * Seeds the local database with generated sample records for health readings, events, periods and
 * photos. Every per-day record is dated by getTestDate, counting back from today. The health,
 * event and photo generators each loop over a day count and either insert a new record or update
 * the one already stored for that day. Before inserting a new health row, the health generator
 * prunes the oldest row once the table passes a size cap. The period generator drops one history
 * entry once 24 exist before it inserts.
 */
package jp.co.obraria.apps.util;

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
import jp.co.obraria.apps.lifestyle.cal.entity.Event;
import jp.co.obraria.apps.lifestyle.cal.entity.Health;
import jp.co.obraria.apps.lifestyle.cal.entity.Period;
import jp.co.obraria.apps.lifestyle.cal.entity.Photo;
import jp.co.obraria.apps.lifestyle.cal.module.HealthManager;

public class TestData {

    /**
     * Private, so the class is used only through its static methods.
     */
    private TestData(){}

    /**
     * Writes tarmDate days of data, from today (i = 0) back to tarmDate - 1 days ago; zero or a
     * negative count writes nothing. The context must be an Activity whenever an insert triggers
     * pruning, because removeOldHealth casts it to show its toast.
     */
    public static void createHealthTestData(Context context, int tarmDate){
        LogUtils.infoLog("TestData#createHealthTestData");
        for(int i = 0; i < tarmDate; i++){
            String taionTestDataC = getTaionTestData();
            String taijuuTestDataKG = getTaijuuTestData();
            Calendar testDate = getTestDate(i);

            // The Fahrenheit and pound values are derived by HealthManager from the generated
            // Celsius and kilogram values, so all four stored fields describe the same reading.
            BigDecimal _bdTempC = new BigDecimal(taionTestDataC);
            BigDecimal _bdTempF = HealthManager.changeC2F(_bdTempC);
            BigDecimal _bdWeightKG = new BigDecimal(taijuuTestDataKG);
            BigDecimal _bdWeightLB = HealthManager.changeKG2LB(_bdWeightKG);

            // The existing row for the day is looked up first, so a second run over the same days
            // updates rows instead of adding duplicates.
            Health judgeHealth = DaoHelper.getHealthDao(context).findByDate(testDate);
            Health health = new Health(testDate);

            health.setTempC(_bdTempC);
            health.setTempF(_bdTempF);
            health.setWeightKG(_bdWeightKG);
            health.setWeightLB(_bdWeightLB);
            if(judgeHealth == null){
                if((_bdTempC != null && _bdTempC != BigDecimal.ZERO)
                        || (_bdWeightKG != null && _bdWeightKG != BigDecimal.ZERO)){
                    // 体温、体重が入力されている場合のみ保存する
                    removeOldHealth(context);
                    // Pruning runs before the insert: at 3651 rows one is removed, leaving 3650,
                    // and the insert brings the count back to 3651, so inserts through this path
                    // never push it higher.
                    DaoHelper.getHealthDao(context).insert(health);
                }
            }else{
                // The generated temperature and weight are never null, so for a day that already
                // has a row this condition holds and the row is overwritten with the new readings.
                if((_bdTempC != null && _bdTempC != BigDecimal.ZERO)
                        || (_bdWeightKG != null && _bdWeightKG != BigDecimal.ZERO)){
                    // 体温、体重が入力されている場合のみ保存する
                    DaoHelper.getHealthDao(context).update(health);
                }else{
                    // 体温、体重が両方空の場合、データを削除する。
                    DaoHelper.getHealthDao(context).remove(health.getDate());
                }
            }
        }

    }

    /**
     * Removes at most one row per call, the one findOld returns, and only when the count exceeds
     * 3650; the Activity cast sits inside that branch, so a non-Activity context fails here only
     * when pruning actually happens.
     */
    private static void removeOldHealth(Context context){
        LogUtils.infoLog("TestData#removeOldHealth");

        HealthDao healthDao = DaoHelper.getHealthDao(context);

        // データ件数が上限件数を超えた場合に、古いデータを削除する(10年+1日分保存する)
        if(3650 < healthDao.count()){
            Health old = healthDao.findOld();
            healthDao.remove(old.getDate());
                ToastUtils tu = new ToastUtils((Activity) context);
                tu.setToastMessegge(R.string.healthRemoveOldMessage);
                tu.show(Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns a temperature string between 35 and 36: a random fraction in [0, 1) is turned into a
     * BigDecimal through its String form and rounded half-up to two places, then added to 35; e.g.
     * 0.4567 becomes 0.46, giving about 35.46.
     */
    private static String getTaionTestData(){
        LogUtils.infoLog("TestData#getTaionTestData");
        double num = 35;
        double flt = Math.random();
        BigDecimal bd = new BigDecimal(String.valueOf(flt));
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        num = num + bd.doubleValue();
        return String.valueOf(num);
    }

    /**
     * Same scheme as getTaionTestData with base 50, so weights fall between 50 and 51 kg; e.g.
     * 0.123 rounds to 0.12, giving about 50.12.
     */
    private static String getTaijuuTestData(){
        LogUtils.infoLog("TestData#getTaijuuTestData");
        double num = 50;
        double flt = Math.random();
        BigDecimal bd = new BigDecimal(String.valueOf(flt));
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        num = num + bd.doubleValue();
        return String.valueOf(num);
    }

    /**
     * Subtracts i days from CalendarUtils.getToday(): i = 0 gives today and i = 3 three days
     * earlier; Calendar.add on DATE carries into month and year, so large i crosses month
     * boundaries.
     */
    public static Calendar getTestDate(int i){
        LogUtils.infoLog("TestData#getTestDate");
        Calendar testDate = CalendarUtils.getToday();
        testDate.add(Calendar.DATE, -i);
        return testDate;
    }

    /**
     * For each of num days, builds an int array from getEventDataString and stores it as that
     * day's Event, updating the existing one when findByDate returns a match.
     */
    public static void createEventTestData(Context context, int num){
        LogUtils.infoLog("TestData#createEventTestData");
        for(int i = 0; i < num; i++){
            Calendar testDate = getTestDate(i);
            // getEventDataString never returns an empty string and emits only two-digit numbers
            // joined by commas, so every element parses as an int from 10 to 39.
            String[] strAry = getEventDataString().split(",");
            int[] testData = new int[strAry.length];
            for (int j = 0; j < strAry.length; j++) {
                testData[j] = Integer.parseInt(strAry[j]);
            }
            Event event = new Event(testDate);
            event.setEvent(testData);
            Event eventDao = DaoHelper.getEventDao(context).findByDate(testDate);
            if(eventDao == null){
                DaoHelper.getEventDao(context).insert(event);
            }else{
                DaoHelper.getEventDao(context).update(event);
            }

        }
    }
    //int[] を使う場合
    public static int getIntEventNumber(int min, int max){
        LogUtils.infoLog("TestData#getStringEventNumber");
        // Uniform integer in [min, max] inclusive: for min 10 and max 39, Math.random() * 30
        // floors to 0..29, and adding 10 gives 10..39; the range is only meaningful when max >=
        // min.
        int Number = (int)Math.floor(Math.random() * (max - min + 1)) + min;
        return Number;
    }

    //String と Collection を使う場合
    public static String getEventDataString() {
        // Draws between 1 and 30 numbers in 10..39 and keeps only the first occurrence of each, so
        // the list holds 1 to 30 distinct values in draw order; the first draw is always kept, so
        // the list is never empty.
        ArrayList<String> list = new ArrayList<String>();
        int eventCounter = getIntEventNumber(1, 30);
        for (int i = 0; i < eventCounter; i++) {
            int resistNumber = getIntEventNumber(10, 39);
            if (!list.contains(String.valueOf(resistNumber))) {
                list.add(String.valueOf(resistNumber));
            }
        }
        // Joins the values with commas and no trailing comma, e.g. 12, 35 and 20 become
        // "12,35,20", the form createEventTestData splits.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i));
            if (i != list.size() - 1) {
                // 区切り文字である","以外で追加される文字があるかもしれないので、そこで制御する。
                builder.append(",");
            }
        }
        String result = builder.toString();
        return result;
    }

    /**
     * Inserts one Period whose date comes from a Calendar adjusted by dataCount, first making room
     * when the history already holds 24 entries.
     */
    public static void createPeriodTestData(int dataCount, Context context){
        LogUtils.infoLog("[ProfileActivity#registPeriod]");

        // 現在の日付をラップ型で取得
        Calendar cal = Calendar.getInstance();
        // set replaces the month rather than shifting it, and a lenient Calendar normalizes a
        // negative value: dataCount 0 gives January of this year and dataCount 1 gives December of
        // the previous year.
        cal.set(Calendar.MONTH, -dataCount);
        int _year = cal.get(Calendar.YEAR);
        int _monthOfYear = cal.get(Calendar.MONTH);
        int _dayOfMonth = cal.get(Calendar.DATE);
        // java.util.Date takes the year minus 1900 and a zero-based month, which matches what
        // Calendar.get returns.
        Period period = new Period(new Date(_year - 1900, _monthOfYear, _dayOfMonth));

        PeriodDao periodDao = DaoHelper.getPeriodDao(context);

        // 生理データが上限値に達していないか確認し、上限値に達している場合、
        // 登録するデータが既存データの変更かどうかを確認する
        if(!canAddPeriodSize(context)){

            // Takes truncateTime's result and then sets it to the new period's year, month and
            // day, so findByDate checks whether a period already exists on that date.
            Calendar removeCal = CalendarUtils.truncateTime(Calendar.getInstance(), false);
            removeCal.set(_year, _monthOfYear, _dayOfMonth);
            if(periodDao.findByDate(removeCal) == null){
                // 新規登録の場合、最も古いデータを削除する

                List<Period> periodList = periodDao.findHistory();
                // canAddPeriodSize saw at least 24 entries, so the last index exists; that final
                // entry of findHistory is the one removed.
                Period removePeriod = periodList.get(periodList.size() - 1);
                periodDao.remove(removePeriod.getIdentity());

            }
        }
        // Runs in every case; when the limit is reached and a period already exists on the same
        // date, nothing is removed first.
        periodDao.insert(period);

    }

    /**
     * True while findHistory holds fewer than 24 entries; at 24 or more the caller must make room
     * before inserting.
     */
    private static boolean canAddPeriodSize(Context context){
        LogUtils.infoLog("[ProfileActivity#canAddPeriodSize]");
        boolean canAdd = true;

        PeriodDao periodDao = DaoHelper.getPeriodDao(context);
        if(24 <= periodDao.findHistory().size()){
            // データが保存可能数カウントに達していた場合、追加はできない
            canAdd = false;
        }
        return canAdd;
    }

    /**
     * For each of tarmDate days, stores the same two fixed media content URIs in photo slots 0 and
     * 1, updating the day's existing Photo instead of adding a second one.
     */
    public static void createPhotoTestData(Context context, int tarmDate){
        LogUtils.infoLog("TestData#createHealthTestData");
        for(int i = 0; i < tarmDate; i++){

            Calendar testDate = getTestDate(i);

            //下記は sdcard に入っているイメージファイル
            String contentPath1 = "content://media/external/images/media/66";
            String contentPath2 = "content://media/external/images/media/8";

            Photo photo = new Photo(testDate);
            photo.setPhoto(0, contentPath1);
            photo.setPhoto(1, contentPath2);

            Photo judgePhoto = DaoHelper.getPhotoDao(context).findByDate(testDate);

            if(judgePhoto == null){
                DaoHelper.getPhotoDao(context).insert(photo);
            }else{
                DaoHelper.getPhotoDao(context).update(photo);
            }
        }
    }

}
