/*
 * Fills this LinearLayout with layout_information_view and attaches a click listener that does
 * nothing to its MonthlyInformationView child, so taps end at that panel. Only the two-argument
 * constructor does this.
 */
package jp.co.obraria.apps.lifestyle.cal.view.calender;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.obraria.apps.lifestyle.cal.R;

/**
 * 月間カレンダーの情報を表す部品
 * 
 */
public class MonthlyCalendarInformationView extends LinearLayout {

    /**
     * コンストラクタ
     */
    public MonthlyCalendarInformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * コンストラクタ
     */
    public MonthlyCalendarInformationView(Context context) {
        // This constructor inflates nothing, so the view stays empty.
        super(context);
    }

    private void init(Context context, AttributeSet attrs) {

        // With a null context nothing is inflated or attached.
        if (context != null) {

            LayoutInflater inflater = getLayoutInflater(context);

            if (inflater != null) {
                // Inflated with no parent and then added, so the layout's own root params are not
                // applied.
                View view = inflater.inflate(R.layout.layout_information_view, null);

                addView(view);
            }
            
            // 空のリスナーでこのViewへのタッチを消費する
            LinearLayout infoView = (LinearLayout) findViewById(R.id.MonthlyInformationView);
            infoView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {}
            });

        }
    }

    private LayoutInflater getLayoutInflater(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return inflater;

    }
}
