/*
 * Holds app-wide navigation state in one shared instance: which screen code to start on, a keep
 * flag and an alarm duplication flag. Callers store and read these through getInstance. The int
 * constants are the codes used for the start screen and the state values.
 */
package jp.co.obraria.apps.lifestyle.cal.module;

// シングルトン
public class UserSession {

    /**
     * InitialState, CheckState and KeepState form one group of state values, 0 to 2. The screen
     * codes below form a separate group used with setStartActivity.
     */
    public static final int InitialState = 0;
    public static final int CheckState = 1;
    public static final int KeepState = 2;
    public static final int InformationHtmlActivity = 2;
    public static final int PeriodAlarmActivity = 3;
    public static final int ProfileActivity = 4;
    public static final int GcalGuideActivity = 5;
    public static final int PeriodTodayAlarmActivity = 6;
    public static final int PeriodEndAlarmActivity = 7;
    public static final int LogPushWebActivity = 8;
    /**
     * カレンダーへ遷移
     */
    public static final int MonthlyCalendarActivity = 1;

    /**
     * The instance is created when the class loads, so getInstance normally returns it without
     * creating another.
     */
    private static UserSession instance = new UserSession();

    /**
     * A start screen of 0 matches InitialState, so 0 means no start screen has been chosen.
     */
    private int _startActivity = 0;
    private boolean _keepflag = false;
    private boolean _alarmDuplication = false;

    private UserSession() {

    }

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public int getStartActivity() {
        return _startActivity;
    }

    public void setStartActivity(int mStartActivity) {
        _startActivity = mStartActivity;
    }

    public void setKeepFlag(boolean mKeepflag) {
        _keepflag = mKeepflag;
    }

    public boolean getKeepFlag() {
        return _keepflag;
    }

    public void setDuplicationFlag(boolean mDuplicationFlag) {
        _alarmDuplication = mDuplicationFlag;
    }

    public boolean getDuplicationFlag() {
        return _alarmDuplication;
    }

}
