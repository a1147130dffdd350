/*
 * Accepts a period start date only when it is not after today, not equal to the fixed reference
 * day set below, and not earlier than ten years before the current moment.
 */
package jp.co.obraria.apps.lifestyle.cal.validation;

import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.entity.Period;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;

/**
 * This class is used to validation methods using with period.
 * 
 *
 */
public class PeriodValidation {
  private Period _period;

  public PeriodValidation(Period period) {
    this._period = period;
  }

  /**
   * Period date setting
   * 
   * @return OK:true, NG:false 
   */
  public boolean isOkPeriod() {
    Boolean okFlg = true;
    Calendar today = Calendar.getInstance();
    Calendar minPeriodDay = Calendar.getInstance();
    Calendar yearDefaultDay = Calendar.getInstance();
    
    // 基準日（1990/1/1）をセット
    yearDefaultDay.set(Calendar.YEAR,1990);
    yearDefaultDay.set(Calendar.MONTH,0);
    yearDefaultDay.set(Calendar.DATE,1);    
    Calendar yearDefaultDayTrun = CalendarUtils.truncateTime(yearDefaultDay, false);
    
    minPeriodDay.setTime(_period.getDate());
    Calendar minPeriodDayTrun = CalendarUtils.truncateTime(minPeriodDay, false);

    Calendar todayTrun = CalendarUtils.truncateTime(today, false);
    // Future dates and the reference day itself fail; both sides of each comparison go through the
    // same truncation first.
    if (todayTrun.before(minPeriodDayTrun) || yearDefaultDayTrun.compareTo(minPeriodDayTrun) == 0) {
      okFlg = false;
    }
    
    Calendar refDayPeriod = Calendar.getInstance();
    // Only the year moves back ten; month, day and time stay those of the current moment, so this
    // bound is not truncated like the others.
    refDayPeriod.set(Calendar.YEAR, todayTrun.get(Calendar.YEAR) - 10);
    
    if (minPeriodDayTrun.before(refDayPeriod)) {
      okFlg = false;
    }
    return okFlg;
  }  
}
