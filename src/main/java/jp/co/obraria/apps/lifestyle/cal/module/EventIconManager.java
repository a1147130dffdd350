/*
 * Static cache of event icons, built by initialize and cleared by dispose. load assembles 35
 * comma-separated lines and turns each into an EventIcon with three drawable ids looked up by
 * name. The icons are published as an unmodifiable map keyed by event id and as a list in load
 * order. Lookups before initialize or after dispose hit a null map and throw NullPointerException.
 */
package jp.co.obraria.apps.lifestyle.cal.module;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.constant.Constant;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.entity.EditEvent;
import jp.co.obraria.apps.lifestyle.cal.entity.EventIcon;

public class EventIconManager {

	public enum IconSize {
		SMALL, MEDIUM, LARGE
	}

	private static Map<Integer, EventIcon> _iconMap;
	private static List<EventIcon> _iconList;

	public static void initialize(Context context) {
		load(context.getApplicationContext());
	}

	public static void dispose() {
		_iconMap = null;
		_iconList = null;
	}

	/**
	 * Returns 0 when no icon has this id; a drawable name that matched no resource also yields 0,
	 * as getIdentifier does.
	 */
	public static int getIconResourceId(int eventId, IconSize size) {
		final EventIcon icon = _iconMap.get(eventId);
		if (icon == null) {
			return 0;
		}

		switch (size) {
		case SMALL:
			return icon.getSmallIconRId();
		case MEDIUM:
			return icon.getMediumIconRId();
		case LARGE:
			return icon.getLargeIconRId();
		default:
			return 0;
		}
	}

	public static List<EventIcon> getAllEvents() {
		return _iconList;
	}

	private static void load(Context context) {
		// Empty collections are set before parsing, so any exception in the try leaves the cache
		// empty rather than null or partly filled.
		_iconMap = Collections.emptyMap();
		_iconList = Collections.emptyList();

		try {
			final Map<Integer, EventIcon> map = new HashMap<Integer, EventIcon>();
			String[] exEventListStr = new String[35];
			for (int i = 0; i < 35; i++) {
				if (i < 30) {
					// 固定の種類はリソース配列から取得
					exEventListStr[i] = context.getResources().getStringArray(R.array.eventList)[i];
				}
				// ユーザ編集分はDBから取得
				else {
					// Slots 30 to 34 come from user edits: i = 30 looks up event number 25 and
					// builds a line starting with id 35, using the stored text when present.
					EditEvent tmpEditEvent = DaoHelper.getEditEventDao(context).findByEventNumber(i - 5);
					if (tmpEditEvent == null) {
						exEventListStr[i] = String.valueOf(i + 5) + "," + Constant.OTHER_ICON_INFO_LIST[i - 30];
					} else {
						String qvStr = tmpEditEvent.getEditEvent();
						if (qvStr == null) {
							exEventListStr[i] = String.valueOf(i + 5) + "," + Constant.OTHER_ICON_INFO_LIST[i - 30];
						} else {
							exEventListStr[i] = String.valueOf(i + 5) + "," + qvStr
									+ Constant.OTHER_ICON_INFO_LIST[i - 30];
						}
					}
				}
			}

			final List<EventIcon> list = new ArrayList<EventIcon>();
			for (final String line : exEventListStr) {
				// A line with fewer than five columns, or a non-integer first column, gives null
				// and is left out; a repeated id keeps the later icon in the map but both in the
				// list.
				final String[] cols = parse(line);
				final EventIcon icon = createEventIcon(context, cols);
				if (icon != null) {
					map.put(icon.getEventId(), icon);
					list.add(icon);
				}
			}
			_iconMap = Collections.unmodifiableMap(map);
			_iconList = Collections.unmodifiableList(list);
		} catch (Exception ignore) {
		}
	}

	private static String[] parse(final String line) {
		final String[] cols = line.split(",");
		for (int i = 0; i < cols.length; i++) {
			cols[i] = cols[i].trim();
		}
		return cols;
	}

	private static EventIcon createEventIcon(Context context, final String[] cols) {
		try {
			return new EventIcon(Integer.valueOf(cols[0]), cols[1], getResourceIdByName(context, cols[2]),
					getResourceIdByName(context, cols[3]), getResourceIdByName(context, cols[4]));
		} catch (Exception e) {
			return null;
		}
	}

	private static int getResourceIdByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	private EventIconManager() {
	}
}
