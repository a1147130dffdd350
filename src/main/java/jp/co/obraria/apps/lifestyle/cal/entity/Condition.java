/*
 * Holds one numbered condition record made of four level/comment pairs (condition, feel, danger,
 * headache) plus a flag, all settable after construction. The number is fixed by the constructor
 * and drives the two predicates, which compare it with 0 and 13. clone gives an independent copy
 * because every field is a primitive or an immutable String.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

public class Condition implements Cloneable {

    private String mConditionComment;

    private String mFeelComment;

    private String mDangerComment;

    private String mHeadacheComment;

    private int mConditionNo;

    private int mConditionLevel;

    private int mFeelLevel;

    private int mDangerLevel;

    /**
     * Written by setHeadacheLevel and read by getHeadaheLevel; the two accessor names are spelled
     * differently.
     */
    private int mHeadaheLevel;

    private boolean mNeedConditionComentFlg;

    /**
     * Object.clone copies each field, and a shallow copy is enough here, so changing the clone's
     * levels or comments leaves the original unchanged.
     */
    @Override
    public Condition clone() throws CloneNotSupportedException {
        return (Condition)super.clone();
    }

	/**
	 * Only the number is set here; levels start at 0, comments at null and the flag at false, and
	 * no setter can change the number later.
	 */
	public Condition(int conditionNo) {
		this.mConditionNo = conditionNo;
	}

    public int getConditionNo() {
        return mConditionNo;
    }

    /**
     * True only when the number is 0; any other value, including a negative one, gives false.
     */
    public boolean isPeriodStartDate() {
        if (mConditionNo == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for number 13, so no record can satisfy both this and isPeriodStartDate.
     */
    public boolean isOvulationDay() {
        if (mConditionNo == 13) {
            return true;
        } else {
            return false;
        }
    }

    public void setConditionComment(final String memo) {
        this.mConditionComment = memo;
    }

    public String getConditionComment() {
        return mConditionComment;
    }

    public void setConditionLevel(final int level) {
        this.mConditionLevel = level;
    }

    public int getConditionLevel() {
        return mConditionLevel;
    }

    public void setFeelLevel(final int level) {
        this.mFeelLevel = level;
    }

    public int getFeelLevel() {
        return mFeelLevel;
    }

    public void setFeelComment(final String memo) {
        this.mFeelComment = memo;
    }

    public String getFeelComment() {
        return mFeelComment;
    }

    public void setDangerLevel(final int level) {
        this.mDangerLevel = level;
    }

    public int getDangerLevel() {
        return mDangerLevel;
    }

    public void setDangerComment(final String memo) {
        this.mDangerComment = memo;
    }

    public String getDangerComment() {
        return mDangerComment;
    }

    public void setHeadacheComment(final String headacheComment) {
        this.mHeadacheComment = headacheComment;
    }

    public String getHeadacheComment() {
        return mHeadacheComment;
    }

    public void setHeadacheLevel(final int headaheLevel) {
        this.mHeadaheLevel = headaheLevel;
    }

    public int getHeadaheLevel() {
        return mHeadaheLevel;
    }

    public boolean isNeedConditionComentFlg() {
        return mNeedConditionComentFlg;
    }

    public void setNeedConditionComentFlg(final boolean mNeedConditionComentFlg) {
        this.mNeedConditionComentFlg = mNeedConditionComentFlg;
    }

    /**
     * Prints the number and the condition, feel and danger pairs as level:comment, for example
     * condition=2:null when no comment was set; the headache pair and the flag are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb
            .append("[")
            .append("index=")
            .append(mConditionNo)
            .append(", ")
            .append("condition=")
            .append(mConditionLevel)
            .append(":")
            .append(mConditionComment)
            .append(", ")
            .append("feel=")
            .append(mFeelLevel)
            .append(":")
            .append(mFeelComment)
            .append(", ")
            .append("danger=")
            .append(mDangerLevel)
            .append(":")
            .append(mDangerComment)
            .append("]")
            ;

        return String.valueOf(sb);
    }
}
