/*
 * Binds a list of Period entries to the rows of a ListView, one row per entry, and reuses each
 * inflated row through a ViewHolder kept in the row's tag. For each position, getView fills in a
 * localized ordinal title, the start and end dates as yyyy/MM/dd, and the cycle length in days. It
 * also tags the date views and buttons with the row position. The start and end buttons in every
 * row pass their clicks to the parent ListView as item clicks, so the parent must be a ListView
 * and the handling lives in that list's item click listener.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.period;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.entity.Period;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

/**
 * 生理予定グループアダプタ
 *
 */
public class PeriodListAdapter extends ArrayAdapter<Period> {

	/**
	 * This is the same list reference given to the superclass, and rows read it through getItem,
	 * so the adapter and this field share one backing list.
	 */
	private ArrayList<Period> _periodArray;
	private Context _periodActiity;

	private int _textViewResourceId;
	private LayoutInflater _layoutInflater;

	/**
	 * These are scratch references, set only while a new row is inflated and then copied into its
	 * ViewHolder. They are not updated for recycled rows, so binding always reads through the
	 * holder.
	 */
	private TextView _listNo;
	private TextView _dateText;
	private TextView _dateTextEnd;
	private TextView _cycle;
	private Button _btnPeriodStart;
	private Button _btnPeriodEnd;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param textViewResourceId
	 * @param periodArray
	 */
	public PeriodListAdapter(Context context, int textViewResourceId,
			ArrayList<Period> periodArray) {
		super(context, textViewResourceId, periodArray);

		this._periodArray = periodArray;
		this._textViewResourceId = textViewResourceId;
		this._layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this._periodActiity = context;
	}

	/**
	 * ViewHolderパターンによる高速化
	 */
	static class ViewHolder {
		TextView mListNo;
		TextView mDateText;
		TextView mDateTextEnd;
		TextView mCycle;
		int mID;
		Button mBtnPeriodStart;
		Button mBtnPeriodEnd;
	}

	/**
	 * 予定グループのアイテムを取得するためのヘルパーメソッド
	 */
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		LogUtils.i("PeriodListAdapter#getView");

		View view = convertView;
		ViewHolder holder = null;
		final Resources resources = this._periodActiity.getResources();

		// A null convertView means there is no row to recycle. A new row is inflated with no
		// parent, and its child views are looked up once and kept in a new ViewHolder.
		if (view == null) {
			view = this._layoutInflater.inflate(
					this._textViewResourceId, null);

			this._listNo = (TextView) view
					.findViewById(R.id.TextView_period_No);

			this._dateText = (TextView) view.findViewById(
					R.id.TextView_period_Day);
			this._btnPeriodStart = (Button) view.findViewById(
					R.id.enterPeriodStart);

			this._dateTextEnd = (TextView) view.findViewById(
					R.id.TextView_period_Day_End);
			this._btnPeriodEnd = (Button) view.findViewById(R.id.enterPeriodEnd);

			this._cycle = (TextView) view.findViewById(
					R.id.TextView_period_Cycle);

			holder = new ViewHolder();
			holder.mListNo = this._listNo;
			holder.mDateText = this._dateText;
			holder.mCycle = this._cycle;
			holder.mDateTextEnd = this._dateTextEnd;
			holder.mBtnPeriodStart = this._btnPeriodStart;
			holder.mBtnPeriodEnd = this._btnPeriodEnd;

			// Button clicks are forwarded to the ListView as item clicks so the list's item click
			// listener receives them with the button as the view. The position is looked up from
			// the clicked button's row at click time, so a recycled row reports its current
			// position.
			holder.mBtnPeriodStart.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((ListView)parent).performItemClick(v, ((ListView)parent).getPositionForView(v), 0L);
				}
			});

			holder.mBtnPeriodEnd.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((ListView)parent).performItemClick(v, ((ListView)parent).getPositionForView(v), 0L);
				}
			});

			// The holder is stored in the tag so that the else branch can recover it when this row
			// comes back as convertView, which avoids the findViewById lookups.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Period period = getItem(position);
		if (period != null) {
			// This is the one-based row number used for the title. Position 0 keeps the plain
			// first-period title with no number in front.
			int number = position + 1;
			//タイトル
			if (holder.mListNo != null) {
				String ordinalAboutNum = this._periodActiity.getResources().getString(
						R.string.periodFirstTitle);
				String periodNo = "";
				// Later rows are titled by locale. English gives the number plus a suffix, e.g.
				// position 1 → 2 → "2nd". Traditional and Simplified Chinese wrap the number in
				// the not-first prefix and suffix strings. Any other locale puts the number in
				// periodNo, in front of the not-first title.
				if (number != 1) {
					if (CommonUtils.isLocaleEn()) {
						String numAfterString = this.getNumAfterString(number);
						ordinalAboutNum = String.valueOf(number) + numAfterString;
					} else if (CommonUtils.isLocaleZhTw()) {
						ordinalAboutNum = this._periodActiity.getResources().getString(
								R.string.periodNotFirstTitle)
								+ String.valueOf(number)
								+ this._periodActiity.getResources().getString(
								R.string.periodNotFirstTitleForZh);
					} else if (CommonUtils.isLocaleZhCn()) {
						ordinalAboutNum = this._periodActiity.getResources().getString(
								R.string.periodNotFirstTitle)
								+ String.valueOf(number)
								+ this._periodActiity.getResources().getString(
								R.string.periodNotFirstTitleForZh);
					} else {
                        periodNo = String.valueOf(number);
                        ordinalAboutNum = this._periodActiity.getResources().getString(
                                R.string.periodNotFirstTitle);
                    }
				}
				holder.mListNo.setText(periodNo + ordinalAboutNum);
			}

			if (holder.mDateText != null) {
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy/MM/dd");
				String dateString = sDateFormat.format(period.getDate());
				holder.mDateText.setText(dateString);
				// Tags are set again on every bind, so the views of a recycled row carry the
				// position they now show rather than the one they were inflated for.
				holder.mDateText.setTag(position);
				holder.mBtnPeriodStart.setTag(position);
			}
			// With no end date, the end field shows a placeholder string, but the end field and
			// end button are still tagged with the position, just as in the dated branch.
			if(period.getDateEnd()==null){
				holder.mDateTextEnd.setText(R.string.periodEndDateEmpty);
				holder.mDateTextEnd.setTag(position);
				holder.mBtnPeriodEnd.setTag(position);
			}else{
				SimpleDateFormat sDateFormatEnd = new SimpleDateFormat(
						"yyyy/MM/dd");
				String dateStringEnd = sDateFormatEnd.format(period
						.getDateEnd());
				holder.mDateTextEnd.setText(dateStringEnd);
				holder.mDateTextEnd.setTag(position);
				holder.mBtnPeriodEnd.setTag(position);
			}
			if (holder.mCycle != null) {
				String cycle = "("
						+ String.valueOf(period.getDaysFromPreviousPeriod())
						+ ")";
				// Cycle values from 1 to 14, or above 45, show a not-applicable message, and 0
				// shows nothing. Every other value shows the day count in parentheses, e.g. 28 →
				// "(28)".
				if((period.getDaysFromPreviousPeriod() > 0 && period.getDaysFromPreviousPeriod() < 15) || period.getDaysFromPreviousPeriod() > 45) {
					cycle = resources.getString(R.string.periodUnTargetMessage);
				} else if(period.getDaysFromPreviousPeriod() == 0) {
					cycle = "";
				}
				
				holder.mCycle.setText(cycle);
			}
		}
		return view;
	}

	/**
	 * 英語の場合、数字の後に付ける文字列をかえす。
	 * @param num      Number of periods
	 * @return 数字の後に付ける文字列
	 */
	private String getNumAfterString(int num) {

		String numAfterString = "";

		// Returns "nd" for 2, "rd" for 3 and "th" for every other value, e.g. 4 → "th". The caller
		// never passes 1, because row 1 takes the first-period title instead.
		if (num == 2) {
			numAfterString = "nd";
		} else if (num == 3) {
			numAfterString = "rd";
		} else {
			numAfterString = "th";
		}

		return numAfterString;
	}
}
