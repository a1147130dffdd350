/*
 * Inflates the information layout into itself when built from XML and gives its
 * MonthlyInformationView child an empty click listener. The context-only constructor inflates
 * nothing.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.monthly;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.obraria.apps.lifestyle.cal.R;

public class MonthlyCalendarInformationView extends LinearLayout {

	public MonthlyCalendarInformationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MonthlyCalendarInformationView(Context context) {
		// No layout is inflated on this path, so the view starts empty.
		super(context);
	}

	private void init(Context context, AttributeSet attrs) {
		if (context != null) {
			LayoutInflater inflater = getLayoutInflater(context);
			if (inflater != null) {
				this.addView(inflater.inflate(R.layout.layout_information_view, null));
			}

			LinearLayout ll = (LinearLayout) findViewById(R.id.MonthlyInformationView);
			// An empty listener still makes the view clickable, so taps on it are consumed and do
			// nothing.
			ll.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				}
			});
		}
	}

	private LayoutInflater getLayoutInflater(Context context) {
		return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
}
