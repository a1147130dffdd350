/*
 * Grid adapter that pairs each EventIcon with its own checked flag. Each row shows the icon, its
 * name and a checkbox. A checkbox change writes straight back into the item it is tagged with.
 * Call setCheckedEventIds before the grid is shown to set the first state, and read
 * getCheckedEventIds to collect the result. A long press on a row from position 30 onward passes
 * that row's name view and position to the hosting EventSelectorActivity and opens its edit
 * dialog.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.daily;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.entity.EventIcon;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;

/**
 * 出来事選択用グリッドアダプタ
 * 
 */
public class EventListAdapter extends BaseAdapter {
	// ---------------------------------------------------------------------------------------
	// アプリ変数
	// ---------------------------------------------------------------------------------------
	// OK Cancelボタンのdialog
	private static final int DIALOG_EDIT_TEXT = 2;

	// コンテキスト
	private Context _context;

	/**
	 * One wrapper per event, in the order they were passed in, so a grid position is also the list
	 * index.
	 */
	private List<CheckedEventIcon> eventIconList;
	private LayoutInflater inflater;

	/**
	 * コンストラクター
	 * 
	 * @param events
	 */
	public EventListAdapter(Context context, List<EventIcon> events) {
		_context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		eventIconList = new ArrayList<CheckedEventIcon>(events.size());
		for (EventIcon ei : events) {
			eventIconList.add(new CheckedEventIcon(ei));
		}
	}

	/**
	 * 出来事のチェックを設定する
	 * 
	 * @param eventIds
	 */
	public void setCheckedEventIds(List<Integer> eventIds) {
		for (CheckedEventIcon ei : eventIconList) {
			// List.contains compares Integer values with equals, so boxed ids match by value. Any
			// event whose id is not in eventIds is unchecked, which clears earlier state.
			if (eventIds.contains(Integer.valueOf(ei.eventIcon.getEventId()))) {
				ei.checked = true;
			} else {
				ei.checked = false;
			}
		}
	}

	/**
	 * 選択された出来事を返す
	 * 
	 * @return 選択された出来事
	 */
	public List<Integer> getCheckedEventIds() {
		// Ids come back in adapter order, not in the order they were checked.
		ArrayList<Integer> eventIds = new ArrayList<Integer>();
		for (CheckedEventIcon ich : eventIconList) {
			if (ich.checked) {
				eventIds.add(Integer.valueOf(ich.eventIcon.getEventId()));
			}
		}
		return eventIds;
	}

	@Override
	public int getCount() {
		return eventIconList.size();
	}

	@Override
	public Object getItem(int position) {
		return eventIconList.get(position);
	}

	@Override
	public long getItemId(int position) {
		CheckedEventIcon ich = eventIconList.get(position);
		if (ich == null) {
			return -1;
		}
		return ich.eventIcon.getEventId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedEventIcon eventIcon = eventIconList.get(position);

		// Row views are recycled, so the holder is built only when a new view is inflated and is
		// kept in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_event_grid_row, null);
			EventViewHolder holder = new EventViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.event_row_icon);
			holder.name = (TextView) convertView.findViewById(R.id.event_row_name);
			holder.touchView = (View)convertView.findViewById(R.id.LinearLayout_event_row_check_icon);
			holder.check = (CheckBox) convertView.findViewById(R.id.event_row_check);
			convertView.setTag(holder);
		}

		EventViewHolder holder = (EventViewHolder) convertView.getTag();

		// The listener finds its item through the checkbox tag, not through a captured variable. A
		// recycled view therefore always updates the item it is bound to now.
		holder.checkedChangeHandler = new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				((CheckedEventIcon) buttonView.getTag()).checked = isChecked;
			}
		};

		// The tag has to point at the current item before the listener is attached again below.
		holder.check.setTag(eventIcon);
		holder.check.setOnLongClickListener(new LongClickHandler(_context, holder.name, position));
		holder.touchView.setOnClickListener(new ClickHandler(holder.check));

		// Detaching first means that setting the saved state while binding does not fire the
		// change callback.
		holder.check.setOnCheckedChangeListener(null);
		holder.check.setChecked(eventIcon.checked);

		if (holder.checkedChangeHandler != null) {
			holder.check.setOnCheckedChangeListener(holder.checkedChangeHandler);
		}

		holder.icon.setBackgroundResource(eventIcon.eventIcon.getLargeIconRId());

		String eventName = eventIcon.eventIcon.getDisplayName();
		// From position 30, an empty name gets a numbered "other" hint: position 30 shows 1,
		// position 31 shows 2.
		if (position > 29 && CommonUtils.isEmptyStr(eventName)) {
			holder.name.setHint(_context.getString(R.string.eventTitleOther) + String.valueOf(position - 29));
		}

		holder.name.setText(eventName);

		return convertView;
	}

	/** リスナーホルダービュー */
	private static class EventViewHolder {
		View touchView;
		ImageView icon;
		TextView name;
		CheckBox check;
		CompoundButton.OnCheckedChangeListener checkedChangeHandler;
	}

	/** デフォルトアイコンID、アイコン表示名、チェック状態を持つクラス */
	private static class CheckedEventIcon {
		EventIcon eventIcon;
		boolean checked = false;

		CheckedEventIcon(EventIcon ic) {
			eventIcon = ic;
		}
	}

	/**
	 * Lets a tap anywhere in the wider row area act as a checkbox click, which toggles it and
	 * fires its change listener.
	 */
	private static class ClickHandler implements View.OnClickListener{
		private CheckBox checkBox;
		
		private ClickHandler(CheckBox checkBox){
			this.checkBox = checkBox;
		}

		public void onClick(View v) {
			checkBox.performClick();
		}
		
	}
	
	@SuppressWarnings("deprecation")
	private static class LongClickHandler implements View.OnLongClickListener {
		private TextView textView;
		private int position;
		private Context context;

		private LongClickHandler(Context context, TextView textView, int position) {
			this.position = position;
			this.textView = textView;
			this.context = context;
		}

		public boolean onLongClick(View v) {
			// Only positions 30 and above can be renamed. The context must be an
			// EventSelectorActivity, since it is cast without a check. The row view and position
			// are stored there before showDialog, because that dialog reads them.
			if (position >= 30) {
				((EventSelectorActivity)context).setTextView(textView);
				((EventSelectorActivity)context).setPosition(position);
				((Activity)context).showDialog(DIALOG_EDIT_TEXT);
			}
			// Returning false leaves the long press unconsumed.
			return false;
		}
	}
}
