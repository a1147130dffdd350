/*
 * A ListView subclass that adds nothing beyond the two standard constructors, so it behaves
 * exactly like a ListView wherever it is declared.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.period;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PeriodRowLvButton extends ListView {

    public PeriodRowLvButton(Context context) {
        super(context);
    }

    public PeriodRowLvButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
