/*
 * Gives app code one static access point for its DAOs, so callers pass a Context instead of
 * building DAOs themselves. Most record DAOs come from one lazily built SqlDaoHelper. Fortune data
 * and PV come from a separate SqlDaoHelperForTmpData. Schedule, period settings, condition and
 * profile DAOs are each created once and kept in static fields, and dispose resets only the main
 * helper.
 */
package jp.co.obraria.apps.lifestyle.cal.dao;

import android.content.Context;

import jp.co.obraria.apps.lifestyle.cal.dao.csv.CsvConditionDao;
import jp.co.obraria.apps.lifestyle.cal.dao.sqlite.SqlDaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.sqlite.SqlDaoHelperForTmpData;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencePeriodConfDao;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceProfileDao;

public class DaoHelper {

    /**
     * Shared by the period, memo, health, event, edit-event, PMS-type, photo and headache getters;
     * built on first use and cleared by dispose.
     */
    private static SqlDaoHelper sqlDaoHelper;
    /**
     * Serves only the fortune data and PV getters; dispose neither closes nor clears it.
     */
    private static SqlDaoHelperForTmpData sqlDaoHelperForPV;
    /**
     * These four are built on the first request and then reused, each keeping the Context passed
     * on that first call.
     */
    private static ScheduleDao scheduleDao;
    private static PeriodConfDao periodConfDao;
    private static ConditionDao conditionDao;
    private static ProfileDao profileDao;

    public static PeriodDao getPeriodDao(Context context) {
        return getSqlDaoHelper(context).getPeriodDao();
    }
    public static void initPeriodDao(Context context) {
        getSqlDaoHelper(context).initPeriodDao();
    }
    public static FortuneDataDao getFortuneDataDao(Context context) {
        return getSqlDaoHelperForPV(context).getFortuneDataDao();
    }
    public static MemoDao getMemoDao(Context context) {
        return getSqlDaoHelper(context).getMemoDao();
    }
    public static HealthDao getHealthDao(Context context) {
        return getSqlDaoHelper(context).getHealthDao();
    }
    public static PVDao getPVDao(Context context) {
        return getSqlDaoHelperForPV(context).getPVDao();
    }
    public static EventDao getEventDao(Context context) {
        return getSqlDaoHelper(context).getEventDao();
    }
    public static EditEventDao getEditEventDao(Context context) {
        return getSqlDaoHelper(context).getEditEventDao();
    }
    public static PMSTypeDao getPMSTypeDao(Context context) {
        return getSqlDaoHelper(context).getPMSTypeDao();
    }
    public static PhotoDao getPhotoDao(Context context) {
        return getSqlDaoHelper(context).getPhotoDao();
    }
    public static HeadacheDao getHeadacheDao(Context context) {
        return getSqlDaoHelper(context).getHeadacheDao();
    }
    public static HeadacheDiagnosisDao getHeadacheDiagnosisDao(Context context) {
        return getSqlDaoHelper(context).getHeadacheDiagnosisDao();
    }
    public static ScheduleDao getScheduleDao(Context context) {
        if (scheduleDao == null) {
            scheduleDao = new ScheduleDaoImpl(context);
        }
        return scheduleDao;
    }
    public static PeriodConfDao getPeriodConfDao(Context context) {
        if (periodConfDao == null) {
            periodConfDao = new PreferencePeriodConfDao(context);
        }
        return periodConfDao;
    }
    public static ConditionDao getConditionDao(Context context) {
        if (conditionDao == null) {
            conditionDao = new CsvConditionDao(context);
        }
        return conditionDao;
    }
    /**
     * Dropping the cached instance makes the next getConditionDao call build a new CsvConditionDao
     * with that caller's Context.
     */
    public static void initConditionDao() {
        conditionDao = null;
    }

    public static ProfileDao getProfileDao(Context context) {
        if (profileDao == null) {
            profileDao = new PreferenceProfileDao(context);
        }
        return profileDao;
    }

    /**
     * After the main helper is closed and nulled, the next getter that needs it opens a new one;
     * cached DAOs and the PV helper are left as they are.
     */
    public static void dispose() {
        if (sqlDaoHelper != null) {
            sqlDaoHelper.close();
            sqlDaoHelper = null;
        }
    }


    /**
     * Once the field is set, the Context argument is ignored until dispose clears it.
     */
    private static SqlDaoHelper getSqlDaoHelper(Context aContext) {
        if (sqlDaoHelper == null) {
            sqlDaoHelper = new SqlDaoHelper(aContext);
        }
        return sqlDaoHelper;
    }
    private static SqlDaoHelperForTmpData getSqlDaoHelperForPV(Context aContext) {
        if (sqlDaoHelperForPV == null) {
            sqlDaoHelperForPV = new SqlDaoHelperForTmpData(aContext);
        }
        return sqlDaoHelperForPV;
    }
}
