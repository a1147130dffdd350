/*
 * Declares storage for PV records keyed by date: read by date, insert, remove, an existence check,
 * and listing all records or all except one date. A separate update method exists for each named
 * counter, and each takes a whole PV.
 */
package jp.co.obraria.apps.lifestyle.cal.dao;

import java.util.Calendar;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.entity.PV;

public interface PVDao {
    public PV selectPVRec(Calendar date);
    public PV selectPVRecOther (Calendar date);
    public PV insert(PV pv);
    public void updateGraphPV(PV pv);
    public void updateHealthPV(PV pv);
    public void updateDailyCalPV(PV pv);
    public void updateMonthlyCalPV(PV pv);
    public void updateAppStartPV(PV pv);
    public void updateHealthWeightActCnt(PV pv);
    public void updateHealthTemperatureActCnt(PV pv);
    public void updateGraphWeightActCnt(PV pv);
    public void updateGraphTemperatureActCnt(PV pv);
    public List<PV> selectPVRecList ();
    public void remove(Calendar date);
    public boolean isExists(Calendar date);
    public List<PV> selectPVRecListExceptToday(Calendar date);
}
