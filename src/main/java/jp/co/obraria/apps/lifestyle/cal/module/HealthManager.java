/*
 * Static helpers for daily body temperature and weight. They pick the value, unit image, unit
 * label and input limits that match the unit setting, convert between Celsius and Fahrenheit and
 * between kg and lb, and check typed input. They also write a schedule's health entity to the
 * database. Both update methods fill all four unit columns from one entered value, record the last
 * entered value in preferences, and then insert, update or delete the row depending on whether it
 * exists and whether both values are zero. Before an insert, removeOldHealth keeps the table at or
 * below its size limit.
 */
package jp.co.obraria.apps.lifestyle.cal.module;

import android.app.Activity;
import android.content.Context;

import java.math.BigDecimal;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.constant.Constant;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.HealthDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Health;
import jp.co.obraria.apps.lifestyle.cal.entity.Schedule;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHealth;
import jp.co.obraria.apps.lifestyle.cal.util.CheckUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ToastUtils;

/**
 * 機能：体調を管理するクラス
 */
public final class HealthManager {

    /**
     * Only the static members are used, so the class is never instantiated.
     */
    private HealthManager() {
    }

    // 更新タイプ=体温
    public static final int UPDATE_TYPE_TEMP = 1;

    // 更新タイプ=体重
    public static final int UPDATE_TYPE_WEIGHT = 2;

    /**
     * 機能：体温データを取得する（設定画面で設定した単位に従って体温データを取得する）<br>
     * <br>
     * 備考：
     *
     * @param context コンテキスト
     * @param schedule スケジュールEntity
     * @return 体温データ
     */
    public static BigDecimal getTemp(Context context, Schedule schedule) {
        // 処理後返却値
        BigDecimal temp = BigDecimal.ZERO;

        // nullチェック
        if (schedule != null) {
            // 設定値を取得
            PreferencesHealth prefHealth = new PreferencesHealth(context);
            // データを設定値に合わせて取得する
            BigDecimal tempC = schedule.getTempC();
            // A temperature type of 1 selects the Fahrenheit column and any other value selects
            // Celsius. A null schedule skips this and returns ZERO, which the rest of the class
            // reads as "not entered".
            if (prefHealth.getTempType() == 1) {
                temp = schedule.getTempF();
            } else {
                temp = tempC;
            }
        }

        return temp;
    }

    /**
    * 機能：体重データを取得する（設定画面で設定した単位に従って体重データを取得する）<br>
    */
    public static BigDecimal getWeight(Context context, Schedule schedule) {
        // 処理後返却値
        BigDecimal weight = BigDecimal.ZERO;

        // nullチェック
        if (schedule != null) {
            // 設定値を取得
            PreferencesHealth prefHealth = new PreferencesHealth(context);
            // データを設定値に合わせて取得する
            BigDecimal weightKg = schedule.getWeightKG();
            // A weight type of 1 returns the pound column and any other value returns kilograms. A
            // null schedule gives ZERO.
            if (prefHealth.getWeightType() == 1) {
                weight = schedule.getWeightLB();
            } else {
                weight = weightKg;
            }
        }

        return weight;
    }

    /**
     * 機能：最後に入力した体温データを取得する（設定画面で設定した単位に従って体温データを取得する）<br>
     * <br>
     * 備考：
     *
     * @param context コンテキスト
     * @return 直近の体温データ
     */
    public static BigDecimal getLastInputTemp(Context context) {
        // 処理後返却値
        BigDecimal temp = BigDecimal.ZERO;

        // 設定値を取得
        PreferencesHealth prefHealth = new PreferencesHealth(context);
        // データを設定値に合わせて取得する
        BigDecimal tempC = new BigDecimal(prefHealth.getLastInputTempC());
        // Both stored strings go through the BigDecimal constructor, and the Celsius one is parsed
        // even when Fahrenheit is selected. A stored value that is not a decimal number therefore
        // throws NumberFormatException whatever the setting.
        if (prefHealth.getTempType() == 1) {
            temp = new BigDecimal(prefHealth.getLastInputTempF());
        } else {
            temp = tempC;
        }

        return temp;
    }

    /**
     * 機能：最後に入力した体重データを取得する（設定画面で設定した単位に従って体重データを取得する）<br>
     * <br>
     * 備考：
     *
     * @param context コンテキスト
     * @return 直近の体重データ
     */
    public static BigDecimal getLastInputWeight(Context context) {
        // 処理後返却値
        BigDecimal weight = BigDecimal.ZERO;

        // 設定値を取得
        PreferencesHealth prefHealth = new PreferencesHealth(context);

        // データを設定値に合わせて取得する
        BigDecimal weightKg = new BigDecimal(prefHealth.getLastInputWeightKG());
        // The kg string is always parsed first, and the lb string only when the weight type is 1.
        if (prefHealth.getWeightType() == 1) {
            weight = new BigDecimal(prefHealth.getLastInputWeightLB());
        } else {
            weight = weightKg;
        }

        return weight;
    }

    /**
     * 機能：摂氏⇒華氏への変換処理（小数点第三位で四捨五入される）<br>
     */
    public static BigDecimal changeC2F(BigDecimal celcius) {
        // 華氏＝(9 / 5) * 摂氏 + 32
        // 小数点第三位で四捨五入される
        BigDecimal temp = new BigDecimal("9").divide(new BigDecimal("5"), 8, BigDecimal.ROUND_HALF_UP);
        // 9/5 is fixed at 8 decimals (1.80000000) before multiplying. For 36.5 °C: 36.5 × 1.8 =
        // 65.7, plus 32 gives 97.7, returned with scale 2 as 97.70.
        temp = temp.multiply(celcius);
        temp = temp.add(new BigDecimal("32"));
        BigDecimal change = temp.setScale(2, BigDecimal.ROUND_HALF_UP);

        return change;
    }

    /**
     * 機能：華氏⇒摂氏への変換処理（小数点第三位で四捨五入されます）<br>
     */
    public static BigDecimal changeF2C(BigDecimal farenheit) {
        // 摂氏＝(華氏 - 32) * (5 / 9)
        // 小数点第三位で四捨五入される
        BigDecimal temp = farenheit.subtract(new BigDecimal("32"));
        // 5/9 is rounded to 0.55555556 before multiplying, which leaves a small error that the
        // final two-decimal rounding removes. For 98.6 °F: (98.6 − 32) × 0.55555556 =
        // 37.000000296, returned as 37.00.
        temp = temp.multiply(new BigDecimal("5").divide(new BigDecimal("9"), 8, BigDecimal.ROUND_HALF_UP));
        BigDecimal change = temp.setScale(2, BigDecimal.ROUND_HALF_UP);

        return change;
    }

    /**
     * 機能：Kg⇒Lbへの変換処理（小数点第二位で四捨五入される）<br>
     */
    public static BigDecimal changeKG2LB(BigDecimal kg) {
        // Lb＝Kg / 0.45359237
        // 小数点第二位で四捨五入
        BigDecimal lb = kg.divide(new BigDecimal("0.45359237"), 1, BigDecimal.ROUND_HALF_UP);

        // The division rounds half up straight to one decimal. For 60 kg: 60 / 0.45359237 =
        // 132.277…, returned as 132.3.
        return lb;
    }

    /**
     * 機能：Lb⇒Kgへの変換処理（小数点第二位で四捨五入される）<br>
     */
    public static BigDecimal changeLB2KG(BigDecimal lb) {
        // Kg＝Lb * 0.45359237
        // 小数点第二位で四捨五入されます
        BigDecimal kg = lb.multiply(new BigDecimal("0.45359237"));
        // The product is cut to one decimal, rounding half up. For 132.3 lb: 132.3 × 0.45359237 =
        // 60.0103…, returned as 60.0, so a kg to lb to kg round trip gets back the original value
        // in this case.
        kg = kg.setScale(1, BigDecimal.ROUND_HALF_UP);

        return kg;
    }

    /**
     * 機能：体温単位の画像リソースを取得する<br>
     * <br>
     * 備考：
     *
     * @param context コンテキスト
     * @return 体温単位の画像リソースID(華氏または摂氏)
     */
    public static int getTempUnit(Context context) {
        // 設定値を取得
        PreferencesHealth prefHealth = new PreferencesHealth(context);
        // Image resource ID for the temperature unit. Type 1 gives the Fahrenheit image and any
        // other value the Celsius one.
        int unit;

        if (prefHealth.getTempType() == 1) {
            unit = R.drawable.fahrenheit;

        } else {
            unit = R.drawable.celsius;
        }

        return unit;
    }

    /**
     * 機能：体重単位の画像リソースを取得する<br>
     * <br>
     * 備考：
     *
     * @param context コンテキスト
     * @return 体重単位の画像リソースID(KgまたはLb)
     */
    public static int getWeightUnit(Context context) {
        // 設定値を取得
        PreferencesHealth prefHealth = new PreferencesHealth(context);
        int unit;

        if (prefHealth.getWeightType() == 1) {
            unit = R.drawable.lb;

        } else {
            unit = R.drawable.kg;
        }

        return unit;
    }

    /**
     * 機能：体温単位の文字列を取得する<br>
     * <br>
     * 備考：
     *
     * @param context コンテキスト
     * @return 体温単位の文字列(華氏または摂氏)
     */
    public static String getTempUnitString(Context context) {
        // 設定値を取得
        PreferencesHealth prefHealth = new PreferencesHealth(context);
        // The Celsius label is loaded first as the default and is replaced only when the type is
        // 1.
        String unitString = context.getResources().getString(R.string.healthTypeTempUnitC);

        if (prefHealth.getTempType() == 1) {
            unitString = context.getResources().getString(R.string.healthTypeTempUnitF);
        }

        return unitString;
    }

    /**
     * 機能：体重単位の文字列を取得する<br>
     * <br>
     * 備考：
     *
     * @param context コンテキスト
     * @return 体重単位の文字列(KgまたはLb)
     */
    public static String getWeightUnitString(Context context) {
        // 設定値を取得
        PreferencesHealth prefHealth = new PreferencesHealth(context);
        String unitString = context.getResources().getString(R.string.healthTypeWeightUnitKg);

        if (prefHealth.getWeightType() == 1) {
            unitString = context.getResources().getString(R.string.healthTypeWeightUnitLb);
        }

        return unitString;
    }

    /**
     * 機能：入力できる最大の体温値を得る<br>
     * <br>
     * 備考：
     *
     * @return 入力できる最大の値
     */
    public static BigDecimal getMaxNumTemp(Context context) {
        // 処理後返却値
        BigDecimal maxTemp = Constant.MAX_NUM_TEMP_C;

        // 設定値を取得
        PreferencesHealth prefHealth = new PreferencesHealth(context);

        // Limits are BigDecimal constants, so a caller compares them with compareTo and not with
        // equals, because equals also compares scale.
        if (prefHealth.getTempType() == 1) {
            maxTemp = Constant.MAX_NUM_TEMP_F;

        }

        return maxTemp;
    }

    /**
     * 機能：入力できる最小の体温値を得る<br>
     * <br>
     * 備考：
     *
     * @return 入力できる最小の値
     */
    public static BigDecimal getMinNumTemp(Context context) {
        // 処理後返却値
        BigDecimal minTemp = Constant.MIN_NUM_TEMP_C;

        // 設定値を取得
        PreferencesHealth prefHealth = new PreferencesHealth(context);

        if (prefHealth.getTempType() == 1) {
            minTemp = Constant.MIN_NUM_TEMP_F;

        }

        return minTemp;
    }

    /**
     * 機能：入力できる最大の体温値を得る(体温の単位設定は摂氏として算出される)<br>
     * <br>
     * 備考：
     *
     * @return 入力できる最大の値
     */
    public static BigDecimal getMaxNumTempTypeC(Context context) {
        // 処理後返却値
        BigDecimal maxTemp = Constant.MAX_NUM_TEMP_C;
        // The context is not read; the result is always the Celsius upper limit, whatever the unit
        // setting.
        return maxTemp;
    }

    /**
     * 機能：入力できる最小の体温値を得る(体温の単位設定は摂氏として算出される)<br>
     * <br>
     * 備考：
     *
     * @return 入力できる最小の値
     */
    public static BigDecimal getMinNumTempTypeC(Context context) {
        // 処理後返却値
        BigDecimal minTemp = Constant.MIN_NUM_TEMP_C;

        // Like the maximum above, this ignores the setting and returns the Celsius lower limit.
        return minTemp;
    }

    /**
     * 機能：入力できる最大の体重値を得る<br>
     * <br>
     * 備考：
     *
     * @return 入力できる最大の値
     */
    public static BigDecimal getMaxNumWeight(Context context) {
        // 処理後返却値
        BigDecimal maxWeight = Constant.MAX_NUM_WEIGHT_KG;

        // 設定値を取得
        PreferencesHealth prefHealth = new PreferencesHealth(context);

        // Type 1 switches to the pound upper limit, and any other value keeps the kilogram limit.
        if (prefHealth.getWeightType() == 1) {
            maxWeight = Constant.MAX_NUM_WEIGHT_LB;

        }

        return maxWeight;
    }

    /**
     * 機能：入力できる最小の体重値を得る<br>
     * <br>
     * 備考：
     *
     * @return 入力できる最小の値
     */
    public static BigDecimal getMinNumWeight(Context context) {
        // 処理後返却値
        BigDecimal minWeight = Constant.MIN_NUM_WEIGHT_KG;

        // 設定値を取得
        PreferencesHealth prefHealth = new PreferencesHealth(context);

        if (prefHealth.getWeightType() == 1) {
            minWeight = Constant.MIN_NUM_WEIGHT_LB;

        }

        return minWeight;
    }

    /**
     * 機能：体調情報を更新する<br>
     * <br>
     * 備考：
     *
     * @param context コンテキスト
     * @param schedule スケジュール
     * @param newTempWeight 新規体温・体重値
     * @param updateType 更新タイプ(体温 or 体重)
     */
    public static void updateHealth(Context context, Schedule schedule, String newTempWeight, int updateType) {
        // 新しい体温・体重値
        BigDecimal newTemp = BigDecimal.ZERO;
        BigDecimal newWeight = BigDecimal.ZERO;

        // Any updateType other than UPDATE_TYPE_WEIGHT is treated as a temperature update.
        // newTempWeight must be a decimal string in the unit the user has selected; an empty
        // string makes the BigDecimal constructor throw.
        if (updateType == UPDATE_TYPE_WEIGHT) {
            // 新しい体重値を設定
            newTemp = getTemp(context, schedule);
            newWeight = new BigDecimal(newTempWeight);

        } else {
            // 新しい体温値を設定
            newTemp = new BigDecimal(newTempWeight);
            newWeight = getWeight(context, schedule);
        }

        // 健康情報Entityを取得
        Health healthEntity = schedule.getHealthEntity();

        // 設定画面の設定値を取得
        PreferencesHealth prefHealth = new PreferencesHealth(context);

        // All four columns start at zero, so entering 0 clears both units of that measure in the
        // entity.
        BigDecimal newTempC = BigDecimal.ZERO;
        BigDecimal newTempF = BigDecimal.ZERO;
        BigDecimal newWeightKg = BigDecimal.ZERO;
        BigDecimal newWeightLb = BigDecimal.ZERO;

        // Zero means "no value". It skips conversion, the activity count and the last-input
        // record. A non-zero entry is stored as typed and converted into the other unit, for
        // example 97.7 °F is stored with 36.50 °C.
        if (newTemp.compareTo(BigDecimal.ZERO) != 0) {
            // 体温を新しい体温値に変更して設定する
            // 単位の変換
            if (prefHealth.getTempType() == 1) {
                newTempF = newTemp;
                newTempC = HealthManager.changeF2C(newTemp);
            } else {
                newTempC = newTemp;
                newTempF = HealthManager.changeC2F(newTemp);
            }

            // 体温の値を0以外に設定したときに体温を登録した扱いとする
            CountPV.addCountPVForHealthAct(Constant.HEALTH_ACT_TYPE.TEMPERATURE, context.getApplicationContext());

            // 最終更新の記録
            prefHealth.setLastInputTempC(String.valueOf(newTempC));
            prefHealth.setLastInputTempF(String.valueOf(newTempF));
        }

        // Same rule for weight. Entering 60 with kg selected stores 60 kg and 132.3 lb.
        if (newWeight.compareTo(BigDecimal.ZERO) != 0) {
            // 体重を新しい体重値に変更して設定する
            if (prefHealth.getWeightType() == 1) {
                newWeightLb = newWeight;
                newWeightKg = HealthManager.changeLB2KG(newWeight);
            } else {
                newWeightKg = newWeight;
                newWeightLb = HealthManager.changeKG2LB(newWeight);
            }

            // 体重の値を0以外に設定したときに体重を登録した扱いとする
            CountPV.addCountPVForHealthAct(Constant.HEALTH_ACT_TYPE.WEIGHT, context.getApplicationContext());

            // 最終更新の記録
            prefHealth.setLastInputWeightKG(String.valueOf(newWeightKg));
            prefHealth.setLastInputWeightLB(String.valueOf(newWeightLb));
        }

        // All four columns are overwritten on every call, so a value not recomputed above becomes
        // zero in the entity.
        healthEntity.setTempC(newTempC);
        healthEntity.setTempF(newTempF);
        healthEntity.setWeightKG(newWeightKg);
        healthEntity.setWeightLB(newWeightLb);

        // 更新処理
        if (healthEntity.getIdentity() < 0) {
            // データが存在しないとき
            if (newTemp.compareTo(BigDecimal.ZERO) != 0 || newWeight.compareTo(BigDecimal.ZERO) != 0) {
                // どちらかもしくは両方が０では無いときのみinsertする
                removeOldHealth(context);
                // A negative identity means the row is not in the database yet. It is inserted
                // only when at least one value is non-zero, and old rows are pruned first so the
                // table stays within its limit.
                HealthDao dao = HealthManager.getHealthDao(context);
                dao.insert(healthEntity);

            }

        } else {
            // データが存在するとき
            if (newTemp.compareTo(BigDecimal.ZERO) == 0 && newWeight.compareTo(BigDecimal.ZERO) == 0) {
                // 両方とも０の時は削除する
                HealthDao dao = HealthManager.getHealthDao(context);
                // An existing row whose temperature and weight are both zero is deleted by its
                // date instead of being saved as empty.
                dao.remove(healthEntity.getDate());

            } else {
                // どちらかもしくは両方が０では無いときはupdateする
                HealthDao dao = HealthManager.getHealthDao(context);
                // At least one value is non-zero, so the existing row is updated in place.
                dao.update(healthEntity);
            }
        }

    }


    /**
     * 機能：体調情報を更新する<br>
     * <br>
     * 備考：単位の設定値に関わらず、体温は摂氏、体重はKgとして扱います。
     *
     * @param context コンテキスト
     * @param schedule スケジュール
     * @param newTempWeight 新規体温・体重値
     * @param updateType 更新タイプ(体温 or 体重)
     */
    public static void updateHealthNoPrefCheck(Context context, Schedule schedule, String newTempWeight, int updateType) {
        // 新しい体温・体重値
        BigDecimal newTemp = BigDecimal.ZERO;
        // Works like updateHealth, except that the entered value and the other measure are always
        // taken as Celsius and kilograms. Preferences are still used to record the last entered
        // values in both units.
        BigDecimal newWeight = BigDecimal.ZERO;

        if (updateType == UPDATE_TYPE_WEIGHT) {
            // 新しい体重値を設定
            newTemp = schedule.getTempC();
            newWeight = new BigDecimal(newTempWeight);

        } else {
            // 新しい体温値を設定
            newTemp = new BigDecimal(newTempWeight);
            // Reads the raw kilogram column directly, skipping getWeight's unit selection.
            newWeight = schedule.getWeightKG();
        }

        // 健康情報Entityを取得
        Health healthEntity = schedule.getHealthEntity();

        // 設定画面の設定値を取得
        PreferencesHealth prefHealth = new PreferencesHealth(context);

        BigDecimal newTempC = BigDecimal.ZERO;
        BigDecimal newTempF = BigDecimal.ZERO;
        BigDecimal newWeightKg = BigDecimal.ZERO;
        BigDecimal newWeightLb = BigDecimal.ZERO;

        if (newTemp.compareTo(BigDecimal.ZERO) != 0) {
            // 体温を新しい体温値に変更して設定する
            // 摂氏から華氏への変換
            newTempF = HealthManager.changeC2F(newTemp);
            newTempC = newTemp;

            // 体温の値を0以外に設定したときに体温を登録した扱いとする
            CountPV.addCountPVForHealthAct(Constant.HEALTH_ACT_TYPE.TEMPERATURE, context.getApplicationContext());

            // 最終更新の記録
            prefHealth.setLastInputTempC(String.valueOf(newTempC));
            prefHealth.setLastInputTempF(String.valueOf(newTempF));
        }

        if (newWeight.compareTo(BigDecimal.ZERO) != 0) {
            // 体重を新しい体重値に変更して設定する
            newWeightLb = HealthManager.changeKG2LB(newWeight);
            newWeightKg = newWeight;

            // 体重の値を0以外に設定したときに体重を登録した扱いとする
            CountPV.addCountPVForHealthAct(Constant.HEALTH_ACT_TYPE.WEIGHT, context.getApplicationContext());

            // 最終更新の記録
            prefHealth.setLastInputWeightKG(String.valueOf(newWeightKg));
            prefHealth.setLastInputWeightLB(String.valueOf(newWeightLb));
        }

        healthEntity.setTempC(newTempC);
        healthEntity.setTempF(newTempF);
        healthEntity.setWeightKG(newWeightKg);
        healthEntity.setWeightLB(newWeightLb);

        // 更新処理
        if (healthEntity.getIdentity() < 0) {
            // データが存在しないとき
            if (newTemp.compareTo(BigDecimal.ZERO) != 0 || newWeight.compareTo(BigDecimal.ZERO) != 0) {
                // どちらかもしくは両方が０では無いときのみinsertする
                removeOldHealth(context);
                HealthDao dao = HealthManager.getHealthDao(context);
                dao.insert(healthEntity);

            }

        } else {
            // データが存在するとき
            if (newTemp.compareTo(BigDecimal.ZERO) == 0 && newWeight.compareTo(BigDecimal.ZERO) == 0) {
                // 両方とも０の時は削除する
                HealthDao dao = HealthManager.getHealthDao(context);
                dao.remove(healthEntity.getDate());

            } else {
                // どちらかもしくは両方が０では無いときはupdateする
                HealthDao dao = HealthManager.getHealthDao(context);
                dao.update(healthEntity);
            }
        }

    }

    /**
     * 機能：体温として入力した値が問題ないかチェックする<br>
     * <br>
     * 備考：
     *
     * @param newTemp 新しい体温値
     * @return 問題ないなかtrue, 問題があるならfalse
     */
    public static boolean isOkInputTemp(Context context, String newTemp) {
        // 入力値
        BigDecimal temp = null;
        // An empty string counts as zero and is accepted. A string that CheckUtils cannot parse as
        // a double is rejected before the BigDecimal constructor can throw.
        if (CommonUtils.isNotEmptyStr(newTemp)) {
            if (CheckUtils.isAbleToParseDouble(newTemp)) {
                temp = new BigDecimal(newTemp);
            } else {
                return false;
            }
        } else {
            temp = new BigDecimal("0");
        }

        // 小数点以下の桁数の取得
        int scale = temp.scale();
        // More than two decimals is rejected: "36.55" passes and "36.555" (scale 3) fails.
        if (scale > 2) {
            return false;
        }

        // Zero is accepted before the range check because it means clearing the value. Other
        // values must lie within the limits for the selected unit, with both ends inclusive.
        if (temp.compareTo(BigDecimal.ZERO) == 0) {
            return true;

        } else if (temp.compareTo(HealthManager.getMinNumTemp(context)) < 0
                || temp.compareTo(HealthManager.getMaxNumTemp(context)) > 0) {
            return false;
        }

        return true;
    }

    /**
     * 機能：体温として入力した値が問題ないかチェックする<br>
     * <br>
     * 備考：単位の変換設定はしない
     *
     * @param newTemp 新しい体温値
     * @return 問題ないなかtrue, 問題があるならfalse
     */
    public static boolean isOkInputTempTypeC(Context context, String newTemp) {
        // 入力値
        BigDecimal temp = null;
        // Same steps as isOkInputTemp, but the range is always the Celsius one. This matches
        // updateHealthNoPrefCheck, which stores the input as Celsius.
        if (CommonUtils.isNotEmptyStr(newTemp)) {
            if (CheckUtils.isAbleToParseDouble(newTemp)) {
                temp = new BigDecimal(newTemp);
            } else {
                return false;
            }
        } else {
            temp = new BigDecimal("0");
        }

        // 小数点以下の桁数の取得
        int scale = temp.scale();
        if (scale > 2) {
            return false;
        }

        if (temp.compareTo(BigDecimal.ZERO) == 0) {
            return true;

        } else if (temp.compareTo(HealthManager.getMinNumTempTypeC(context)) < 0
                || temp.compareTo(HealthManager.getMaxNumTempTypeC(context)) > 0) {
            return false;
        }

        return true;
    }

    /**
     * 機能：体重として入力した値が問題ないかチェックする<br>
     * <br>
     * 備考：
     *
     * @param newWeight 新しい体重値
     * @return 問題ないなかtrue, 問題があるならfalse
     */
    public static boolean isOkInputWeight(Context context, String newWeight) {
        // 入力値
        BigDecimal weight = null;
        // Same rules for weight: empty means zero, at most two decimals, and non-zero values must
        // lie within the inclusive kg or lb limits of the current setting.
        if (CommonUtils.isNotEmptyStr(newWeight)) {
            if (CheckUtils.isAbleToParseDouble(newWeight)) {
                weight = new BigDecimal(newWeight);
            } else {
                return false;
            }
        } else {
            weight = new BigDecimal("0");
        }

        // 小数点以下の桁数の取得
        int scale = weight.scale();
        if (scale > 2) {
            return false;
        }

        if (weight.compareTo(BigDecimal.ZERO) == 0) {
            return true;

        } else if (weight.compareTo(HealthManager.getMinNumWeight(context)) < 0
                || weight.compareTo(HealthManager.getMaxNumWeight(context)) > 0) {
            return false;
        }

        return true;
    }

    /**
     * 機能：体調情報の件数が上限を越えていたら最古のデータを1件DBから削除する<br>
     * <br>
     * 備考：
     *
     */
    private static void removeOldHealth(Context context) {
        // Called before each insert, so the table can grow only to one row above 3650 and then
        // loses its oldest row on the next insert.
        HealthDao dao = DaoHelper.getHealthDao(context);

        // データ件数が上限(3650件)を越えているとき
        if (dao.count() > 3650) {
            // 最古のデータを削除
            dao.remove(dao.findOld().getDate());

            // The context is cast to Activity to show the toast, so a caller whose insert reaches
            // this point must pass an Activity context; any other Context throws
            // ClassCastException.
            ToastUtils toast = new ToastUtils((Activity) context);
            toast.setToastMessegge(R.string.healthRemoveOldMessage);
            toast.show(0);
        }
    }

    /**
     * 機能：DAOインスタンスをを取得します<br>
     * <br>
     * 備考：
     *
     * @param context コンテキスト
     */
    private static HealthDao getHealthDao(Context context) {
        // DAOのインスタンス化
        return DaoHelper.getHealthDao(context.getApplicationContext());
    }
}
