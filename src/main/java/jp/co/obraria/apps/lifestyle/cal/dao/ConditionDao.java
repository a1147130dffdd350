/*
 * Declares three Condition lookups: one by type and id, a list by type, period id and cycle day,
 * and one from a base list.
 */
package jp.co.obraria.apps.lifestyle.cal.dao;

import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.entity.Condition;

public interface ConditionDao {
    public Condition findCondition(int conditionType, int conditionId);
    public List<Condition> findConditionList(int conditionType, int periodId, int cycleDay);
    public Condition getConditionInfoFromBaseConditionList(int conditionId);
}
