/*
 * Shows one day's record as a LinearLayout: memo, temperature and weight, event icons, headache
 * state, up to three photos, condition gauges and a fortune section. It inflates its layout into
 * itself and caches the child views in fields. Callers hand in a Schedule with setSchedule and a
 * Condition with setCondition, then call refreshDailyInfomationView, whose steps all read the
 * shared _schedule, so a schedule must be set first. Taps are passed to the hosting
 * DailyInformationActivity, found by casting the context. The headache buttons save the Headache
 * entity and post it in the background, and the PMS and fortune buttons open web pages built from
 * redirect URLs.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.daily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.HeadacheDao;
import jp.co.obraria.apps.lifestyle.cal.dao.PMSTypeDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Condition;
import jp.co.obraria.apps.lifestyle.cal.entity.Headache;
import jp.co.obraria.apps.lifestyle.cal.entity.PMSType;
import jp.co.obraria.apps.lifestyle.cal.entity.Photo;
import jp.co.obraria.apps.lifestyle.cal.entity.Schedule;
import jp.co.obraria.apps.lifestyle.cal.module.EventIconManager;
import jp.co.obraria.apps.lifestyle.cal.module.FortuneManager;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.module.HealthManager;
import jp.co.obraria.apps.lifestyle.cal.module.SymbolGauge;
import jp.co.obraria.apps.lifestyle.cal.pages.period.PeriodActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.web.FortuneHtmlActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.web.PMSHtmlActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceProfileDao;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHeadache;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostHeadache;
import jp.co.obraria.apps.util.CalendarUtils;
import jp.co.obraria.apps.util.CommonUtils;
import jp.co.obraria.apps.util.JclRedirectorUtils;
import jp.co.obraria.apps.util.LogUtils;
import jp.co.obraria.apps.util.ToastUtils;

public class DailyInformationView extends LinearLayout {
	private Context _context;
	private TextView _memoText;
	private Schedule _schedule;
	/**
	 * Sized 20 in initialize, where slot i is bound to the layout view event_i, so at most the
	 * first 20 events of a schedule can be drawn.
	 */
	private ImageView[] _eventIconList;
	/**
	 * Two icon rows: refreshEventView always shows the first and shows the second only when the
	 * schedule has ten or more events.
	 */
	private LinearLayout[] _eventIconLinearLayout;
	private TextView _eventText;
	private LinearLayout _eventTextParent;
	private LinearLayout _eventIconParent;
	private TextView _tempText;
	private ImageView _tempTextUnit;
	private TextView _weightText;
	private ImageView _weightTextUnit;
	private LinearLayout _photoTextParent;
	private LinearLayout _photoParent;
	private ImageView[] _photoList; // 写真の数だけ
	private Bitmap bmp = null;
	private SymbolGauge<?, ?> _conditionLevelGauge;
	private TextView _conditionText;
	private SymbolGauge<?, ?> _feelLevelGauge;
	private TextView _feelCommentText;
	private SymbolGauge<?, ?> _dangerLevelGauge;
	private TextView _dangerCommentText;
	private SymbolGauge<?, ?> _headacheLevelGauge;
	private TextView _headacheText;
	private InputMethodManager _inputMethodManager;
	private AsyncRefreshPhotoView photoTask;
	private TextView _pmsText;


	/**
	 * Finds which photo view was tapped by comparing references against _photoList, so the index
	 * passed on is 0, 1 or 2, and it falls back to 0 if the view is not in the array.
	 */
	View.OnClickListener photoSelectOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int index = 0;
			for (int i = 0; i < _photoList.length; i++) {
				if (_photoList[i] == ((ImageView)v)) {
					index = i;
				}
			}
			// Reads _schedule when the tap happens, so it uses whatever schedule was set most
			// recently.
			getActivity().selectPhoto(_schedule,index);
		}
	};

	/**
	 * Passes the schedule current at tap time to the activity's createPhoto.
	 */
	View.OnClickListener cameraCreateOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getActivity().createPhoto(_schedule);
		}
	};

	private Calendar _target;
	private JclRedirectorUtils redirectorUtils;

	public DailyInformationView(Context context) {
		// Uses today as the target date, as given by CalendarUtils.getToday.
		this(context, CalendarUtils.getToday());
	}

	public DailyInformationView(Context context, Calendar target) {
		super(context);

		// The listeners registered during initialize read _target only when clicked, so assigning
		// it after initialize still works.
		initialize(context);
		_target = target;
	}

	/**
	 * 表示する日付をセットする
	 * @param target
	 */
	public void setTarget(Calendar target) {
		// Only stores the date; the PMS button reads it on click, and nothing here redraws the
		// view.
		_target = target;
	}

	/**
	 * スケジュールをセットする
	 * @param schedule
	 */
	public void setSchedule(Schedule schedule) {
		LogUtils.infoLog("[DailyInformationView#setSchedule]");
		// A null argument is ignored and the earlier schedule stays; until a non-null schedule
		// arrives, _schedule is null and the refresh steps that dereference it fail.
		if (schedule != null) {
			_schedule = schedule;
		}
	}

	public void setCondition(Condition condition){
		LogUtils.infoLog("[DailyInformationView#setCondition]");

		// Every gauge is capped at 4 on each call, before any value is written.
		this._conditionLevelGauge.setMaxValue(4);
		this._feelLevelGauge.setMaxValue(4);
		this._dangerLevelGauge.setMaxValue(4);
		this._headacheLevelGauge.setMaxValue(4);

		// With no condition, or when the condition says no comment is needed, all four gauges go
		// to 0 and their texts are emptied.
		if(condition == null || condition.isNeedConditionComentFlg() == false){
			this._conditionLevelGauge.setValue(0);
			this._conditionText.setText("");

			this._feelLevelGauge.setValue(0);
			this._feelCommentText.setText("");

			this._dangerLevelGauge.setValue(0);
			this._dangerCommentText.setText("");

			this._headacheLevelGauge.setValue(0);
			this._headacheText.setText("");
		} else {//設定されていれば更新する
			this._conditionLevelGauge.setValue(condition.getConditionLevel());
			this._conditionText.setText(condition.getConditionComment());

			this._feelLevelGauge.setValue(condition.getFeelLevel());
			this._feelCommentText.setText(condition.getFeelComment());

			this._dangerLevelGauge.setValue(condition.getDangerLevel());
			this._dangerCommentText.setText(condition.getDangerComment());

			// The headache row is filled only when the headache use status is 1; otherwise its
			// gauge stays at 0 and a gray prompt asks the user to start using the feature.
			PreferencesHeadache preferencesHeadache = new PreferencesHeadache(_context);
			if(preferencesHeadache.getUseStatus() == 1) {
				this._headacheLevelGauge.setValue(condition.getHeadaheLevel());
				this._headacheText.setText(condition.getHeadacheComment());

				this._headacheText.setTextColor(getResources().getColor(R.color.DaiylyCalendar_Condition_TEXT_Color));
			} else {
				this._headacheLevelGauge.setValue(0);
				this._headacheText.setText(R.string.headacheAnounceForUse);

				this._headacheText.setTextColor(getResources().getColor(R.color.Gray));
			}
		}
	}

	public void setPMS() {
		PMSTypeDao pd = DaoHelper.getPMSTypeDao(_context);
		PMSType pt = pd.selectPMSTypeRec();

		if (pt == null) {
			String pmsComment = getResources().getString(R.string.PMSTypeDefault);
		} else {
			int symptomType = pt.getPMSNumber();
			String pmsClear = "";

			switch (symptomType) {
			case 1:
				pmsClear = getResources().getString(R.string.PMSTypeKICHIKICHI);
				break;
			case 2:
				pmsClear = getResources().getString(R.string.PMSTypeGATIGATI);
				break;
			case 3:
				pmsClear = getResources().getString(R.string.PMSTypePUKUPUKU);
				break;
			case 4:
				pmsClear = getResources().getString(R.string.PMSTypeYOWAYOWA);
				break;
			}
		}
	}

	public void setFortune() {
		LogUtils.infoLog("[DailyInformationView#setFortune]");

		FortuneManager fortuneManager = new FortuneManager(_context);
		// createFortune must run before the getters are read in refreshFortuneView.
		fortuneManager.createFortune();

		// Clears the love and work gauges and the comment first, then fills them from the manager.
		clearFortuneView(
				R.id.daily_information_view_fortune_love_level,
				R.id.daily_information_view_fortune_work_level,
				R.id.daily_information_view_fortune_comment);
		refreshFortuneView(fortuneManager);
	}

	public void clearImage() {
		LogUtils.infoLog("[DailyInformationView#clearImage]");

		// A fixed count of 3, matching the three photo views set up in initialize.
		for (int i = 0; i < 3; i++) {
			_photoList[i].setImageBitmap(null);
		}

		// Recycles only a bitmap that is held and not already recycled, then drops the reference
		// so it cannot be recycled twice.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}
	}

	/**
	 * Viewの更新
	 */
	public void refreshDailyInfomationView() {
		LogUtils.infoLog("[DailyInformationView#refreshDailyInfomationView]");
		// Each step reads _schedule, so this must follow setSchedule with a non-null schedule.
		refreshMemoView();
		refreshHealthView();
		refreshEventView();
		refreshHeadache();
		refreshPhotoView();
	}

	private void refreshPhotoView() {
		LogUtils.infoLog("[DailyInformationView#refreshPhotoView]");

		boolean photoUseFlg = false;

		try{
			// Stops at the first non-empty photo path; a single stored photo is enough to show the
			// photo row.
			for (int i = 0; i < _photoList.length; i++) {
				final String photopath = this._schedule.getPhoto(i);

				//　写真のパスがある場合
				if(CommonUtils.isNotEmptyStr(photopath) == true){
					photoUseFlg = true;
					break;
				}
			}

			// The background task loads the images for every slot, while the choice of which row
			// is visible is made here right away, without waiting for it.
			new AsyncRefreshPhotoView(_context,_photoList).execute(_schedule);

			// Example: paths "", "a.jpg", "" set the flag on the second slot, so the photo row is
			// shown and the prompt text hidden; three empty paths show the prompt.
			if (photoUseFlg) {
				_photoTextParent.setVisibility(View.GONE);
				_photoParent.setVisibility(View.VISIBLE);
			} else {
				_photoTextParent.setVisibility(View.VISIBLE);
				_photoParent.setVisibility(View.GONE);
			}
		}
		catch(Exception e){
			LogUtils.errorLog("", e);
		}
	}

	/**
	 * Recycles the slot's drawing-cache bitmap, if any, before swapping in the no-image drawable;
	 * deletePhoto calls this for the slot it just removed.
	 */
	public void setNoImageOnPhoto(int index){
		LogUtils.infoLog("[DailyInformationView#setNoImageOnPhoto]");
		Resources res = getContext().getResources();
		if (_photoList[index] != null) {
			if (_photoList[index].getDrawingCache() != null) {
				_photoList[index].getDrawingCache().recycle();
			}
		}
		_photoList[index].setImageDrawable(res.getDrawable(R.drawable.noimage));
	}

	/**
	 * Same steps as setNoImageOnPhoto, but shows the crash-image drawable.
	 */
	private void setCrashImageOnPhoto(int index){
		LogUtils.infoLog("[DailyInformationView#setCrashImageOnPhoto]");
		Resources res = getContext().getResources();
		if (_photoList[index] != null) {
			if (_photoList[index].getDrawingCache() != null) {
				_photoList[index].getDrawingCache().recycle();
			}
		}
		_photoList[index].setImageDrawable(res.getDrawable(R.drawable.crashimage));
	}

	private void refreshMemoView() {
		LogUtils.infoLog("[DailyInformationView#refreshMemoView]");
		Resources res = getResources();
		// Only an exactly empty memo gets the gray tap-to-input prompt; any other memo text is
		// shown in the normal text color.
		if ("".equals(_schedule.getMemo())) {
			_memoText.setText(
					res.getString(R.string.memoEditMessageInputTap));
			_memoText.setTextColor(res.getColor(R.color.Gray));
		} else {
			_memoText.setText(_schedule.getMemo());
			_memoText.setTextColor(res.getColor(R.color.DaiylyCalendar_TEXT_Color));
		}
	}

	private void refreshHealthView() {
		LogUtils.infoLog("[DailyInformationView#refreshHealthView]");
		String temp = "";
		// A value of zero shows as blank rather than "0"; compareTo ignores scale, so 0.00 is
		// blank too, while 36.50 is shown as "36.50".
		BigDecimal tmpTemp = HealthManager.getTemp(_context, _schedule);
		if (tmpTemp.compareTo(BigDecimal.ZERO) != 0) {
			temp = String.valueOf(tmpTemp);
		}
		_tempText.setText(temp);
		// The unit image comes from HealthManager for the current context and is set as the
		// background, whatever the value.
		_tempTextUnit.setBackgroundResource(HealthManager.getTempUnit(_context));

		String weight = "";
		BigDecimal tmpWeight = HealthManager.getWeight(_context, _schedule);
		if (tmpWeight.compareTo(BigDecimal.ZERO) != 0) {
			weight = String.valueOf(tmpWeight);
		}
		_weightText.setText(weight);
		_weightTextUnit.setBackgroundResource(HealthManager.getWeightUnit(_context));
	}

	private void refreshHeadache() {
		DaoHelper.getHeadacheDiagnosisDao(_context);

		PreferencesHeadache preferencesHeadache = new PreferencesHeadache(_context);
		// Use status 1 hides the start button and shows the yes/no layout; any other status does
		// the reverse.
		if(preferencesHeadache.getUseStatus() == 1) {
			findViewById(R.id.headache_start_Button).setVisibility(View.GONE);
			findViewById(R.id.headache_start_Layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.headache_start_Button).setVisibility(View.VISIBLE);
			findViewById(R.id.headache_start_Layout).setVisibility(View.GONE);
		}
		// Headache status 1 lights the yes button and dims no; any other value lights no.
		if(_schedule.getHeadacheStatus() == 1) {
			findViewById(R.id.headache_on_Button).setBackgroundResource(R.drawable.btn_y_on);
			findViewById(R.id.headache_off_Button).setBackgroundResource(R.drawable.btn_n_off);
		} else {
			findViewById(R.id.headache_on_Button).setBackgroundResource(R.drawable.btn_y_off);
			findViewById(R.id.headache_off_Button).setBackgroundResource(R.drawable.btn_n_on);
		}
	}

	private void refreshEventView() {
		Resources res = this.getResources();
		LogUtils.infoLog("[DailyInformationView#refreshEventView]");
		// Model
		List<Integer> eventList = _schedule.getEvents();
		// getEvents must return a non-null list; it is read for both its size and each icon.
		int eventListSize = eventList.size();

		// View
		// イベントの有無の切り替え
		if (eventListSize == 0) {
			_eventText.setText(res.getString(R.string.eventMessageAddIcon));
			_eventText.setTextColor(res.getColor(R.color.Gray));
			_eventTextParent.setVisibility(View.VISIBLE);
			_eventIconParent.setVisibility(View.GONE);
		} else {
			_eventTextParent.setVisibility(View.GONE);
			_eventIconParent.setVisibility(View.VISIBLE);

			_eventIconLinearLayout[0].setVisibility(View.VISIBLE);

			// Example: 9 events hide the second row; 10 or more show it.
			if(eventListSize < 10){
				_eventIconLinearLayout[1].setVisibility(View.GONE);
			} else {
				_eventIconLinearLayout[1].setVisibility(View.VISIBLE);
			}
		}

		// Walks all 20 slots: slots past the event count are cleared, so icons left from an
		// earlier, longer schedule do not remain.
		for (int i = 0; i < this._eventIconList.length; i++) {
			ImageView eventIcon = this._eventIconList[i];
			if (i < eventListSize) {
				int resourceId = EventIconManager.getIconResourceId(eventList.get(i), EventIconManager.IconSize.MEDIUM);
				// A resource id of 0 or less means the event has no icon, and the slot is cleared
				// as if empty.
				if (resourceId > 0) {
					eventIcon.setImageResource(resourceId);
				} else {
					if (eventIcon.getDrawingCache() != null) {
						eventIcon.getDrawingCache().recycle();
					}
					eventIcon.setImageBitmap(null);
				}
			} else {
				if (eventIcon.getDrawingCache() != null) {
					eventIcon.getDrawingCache().recycle();
				}
				eventIcon.setImageBitmap(null);
			}
		}

	}

	/**
	 * Does nothing when Photo.remove reports failure; on success the schedule, the database and
	 * the slot image are all updated, and a toast is shown.
	 */
	public void deletePhoto(int index) {
		LogUtils.infoLog("[DailyInformationView#deletePhoto]");
		Photo photo = this._schedule.getPhotoEntity();
		if (photo.remove(index)) {
			this._schedule.setPhotoEntity(photo);
			// Removes the whole record for the date first, then adds it back only if a photo
			// remains, so a date with no photos left keeps no row.
			DaoHelper.getPhotoDao(getContext()).remove(photo.getDate());
			
			//　写真が1枚でも残っている場合だけ登録し直す
			if(CommonUtils.isNotEmptyStr(photo.getPhoto(0)) || CommonUtils.isNotEmptyStr(photo.getPhoto(1)) || CommonUtils.isNotEmptyStr(photo.getPhoto(2))){
				DaoHelper.getPhotoDao(getContext()).insert(photo);
			}
			setNoImageOnPhoto(index);
			
			//　Toast Open
			ToastUtils tu = new ToastUtils((Activity) this._context);
			tu.setToastMessegge(R.string.photoDeletedMessage);
			tu.show(0);
		}
	}

	/**
	 * Takes the view ids as arguments; setFortune passes the same three ids that
	 * refreshFortuneView looks up.
	 */
	private void clearFortuneView(int loveId, int workId, int commentId) {
		LogUtils.infoLog("[DailyInformationView#clearFortuneView]");
		SymbolGauge<?, ?> loveGauge = (SymbolGauge<?, ?>) this.findViewById(loveId);
		loveGauge.setValue(0);
		SymbolGauge<?, ?> workGauge = (SymbolGauge<?, ?>) this.findViewById(workId);
		workGauge.setValue(0);
		TextView comment = (TextView) this.findViewById(commentId);
		comment.setText("");
	}

	private void refreshFortuneView(FortuneManager fortuneManager) {
		LogUtils.infoLog("[DailyInformationView#updateFortuneView]");
		SymbolGauge<?, ?> loveGauge = (SymbolGauge<?, ?>) this.findViewById(R.id.daily_information_view_fortune_love_level);
		loveGauge.setValue(fortuneManager.getLoveLevel());
		SymbolGauge<?, ?> workGauge = (SymbolGauge<?, ?>) this.findViewById(R.id.daily_information_view_fortune_work_level);
		workGauge.setValue(fortuneManager.getWorkLevel());
		TextView comment = (TextView) this.findViewById(R.id.daily_information_view_fortune_comment);
		comment.setText(fortuneManager.getComment());
	}

	/**
	 * Casts the context, so it throws ClassCastException unless the view was built with a
	 * DailyInformationActivity.
	 */
	private DailyInformationActivity getActivity() {
		LogUtils.infoLog("[DailyInformationView#DailyInformationActivity]");
		return ((DailyInformationActivity) getContext());
	}

	private void initialize(Context context) {
		LogUtils.infoLog("[DailyInformationView#initialize]");
		// Must run before any findViewById below, because the child views exist only once the
		// layout has been inflated into this view.
		inflateLayout(context);

		this._context = context;
		_memoText
		= (TextView) findViewById(R.id.daily_information_view_memo);
		// Binds each slot to the matching event_N view in order, so the slot index is the event's
		// position in the schedule's list.
		_eventIconList = new ImageView[20];
		_eventIconList[0]
				= (ImageView) findViewById(R.id.daily_information_view_event_0);
		_eventIconList[1]
				= (ImageView) findViewById(R.id.daily_information_view_event_1);
		_eventIconList[2]
				= (ImageView) findViewById(R.id.daily_information_view_event_2);
		_eventIconList[3]
				= (ImageView) findViewById(R.id.daily_information_view_event_3);
		_eventIconList[4]
				= (ImageView) findViewById(R.id.daily_information_view_event_4);
		_eventIconList[5]
				= (ImageView) findViewById(R.id.daily_information_view_event_5);
		_eventIconList[6]
				= (ImageView) findViewById(R.id.daily_information_view_event_6);
		_eventIconList[7]
				= (ImageView) findViewById(R.id.daily_information_view_event_7);
		_eventIconList[8]
				= (ImageView) findViewById(R.id.daily_information_view_event_8);
		_eventIconList[9]
				= (ImageView) findViewById(R.id.daily_information_view_event_9);
		_eventIconList[10]
				= (ImageView) findViewById(R.id.daily_information_view_event_10);
		_eventIconList[11]
				= (ImageView) findViewById(R.id.daily_information_view_event_11);
		_eventIconList[12]
				= (ImageView) findViewById(R.id.daily_information_view_event_12);
		_eventIconList[13]
				= (ImageView) findViewById(R.id.daily_information_view_event_13);
		_eventIconList[14]
				= (ImageView) findViewById(R.id.daily_information_view_event_14);
		_eventIconList[15]
		   			= (ImageView) findViewById(R.id.daily_information_view_event_15);
		_eventIconList[16]
		   			= (ImageView) findViewById(R.id.daily_information_view_event_16);
		_eventIconList[17]
		   			= (ImageView) findViewById(R.id.daily_information_view_event_17);
		_eventIconList[18]
		   			= (ImageView) findViewById(R.id.daily_information_view_event_18);
		_eventIconList[19]
		   			= (ImageView) findViewById(R.id.daily_information_view_event_19);

		_eventIconLinearLayout = new LinearLayout[2];
		_eventIconLinearLayout[0]
		        = (LinearLayout) findViewById(R.id.daily_information_view_event_paretnt_0);
		_eventIconLinearLayout[1]
			    = (LinearLayout) findViewById(R.id.daily_information_view_event_paretnt_1);

		_eventTextParent
		= (LinearLayout) findViewById(R.id.daily_information_view_event_text_paretnt);
		_eventIconParent
		= (LinearLayout) findViewById(R.id.daily_information_view_event_icon_paretnt);
		_eventText =
		(TextView) findViewById(R.id.daily_information_view_event_text);

		_tempText
		= (TextView) findViewById(R.id.daily_information_view_temperature);
		_tempTextUnit
		= (ImageView) findViewById(R.id.daily_information_view_temperature_unit);
		_weightText
		= (TextView) findViewById(R.id.daily_information_view_weight);
		_weightTextUnit
		= (ImageView) findViewById(R.id.daily_information_view_weight_unit);

		_photoList = new ImageView[3];
		this._photoList[0]
				= (ImageView) findViewById(R.id.daily_information_view_Photo_0);
		this._photoList[1]
				= (ImageView) findViewById(R.id.daily_information_view_Photo_1);
		this._photoList[2]
				= (ImageView) findViewById(R.id.daily_information_view_Photo_2);

		_photoTextParent
		= (LinearLayout) findViewById(R.id.daily_information_view_photo_text_parent);

		_photoParent
		= (LinearLayout) findViewById(R.id.daily_information_view_photo_parent);

		_conditionLevelGauge
		= (SymbolGauge<?, ?>) findViewById(R.id.daily_information_view_condition_level);
		_conditionText
		= (TextView) findViewById(R.id.daily_information_view_condition_comment);
		_feelLevelGauge
		= (SymbolGauge<?, ?>) findViewById(R.id.daily_information_view_feel_level);
		_feelCommentText
		= (TextView) findViewById(R.id.daily_information_view_feel_comment);
		_dangerLevelGauge
		= (SymbolGauge<?, ?>) findViewById(R.id.daily_information_view_danger_level);
		_dangerCommentText
		= (TextView) findViewById(R.id.daily_information_view_danger_comment);
		_headacheLevelGauge
		= (SymbolGauge<?, ?>) findViewById(R.id.daily_information_view_headache_level);
		_headacheText
		= (TextView) findViewById(R.id.daily_information_view_headache_comment);

		 redirectorUtils= new JclRedirectorUtils(this._context);

		// Runs last because the photo listener loop and the buttons need the views found above.
		setupListener();
	}

	private void setupListener() {
		LogUtils.infoLog("[DailyInformationView#setupListener]");

		View memoArea
				= findViewById(R.id.daily_information_view_memo_area);
		memoArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().editMemo(_schedule);
			}
		});
		View eventV
				= findViewById(R.id.daily_information_view_event);
		eventV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().selectEvent(_schedule);
			}
		});
		View photoV
				= findViewById(R.id.daily_information_view_photo);
		// Tapping the photo section only reveals the photo row, even when no photo exists, so the
		// user can reach the empty slots.
		photoV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_photoTextParent.setVisibility(View.GONE);
				_photoParent.setVisibility(View.VISIBLE);
			}
		});
		View tempArea = findViewById(R.id.daily_information_view_temperature_area);
		tempArea.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getActivity().editTemp(_schedule);
			}
		});
		View weightArea
				= findViewById(R.id.daily_information_view_weight_area);
		weightArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().editWeight(_schedule);
			}
		});

		// Marks the headache as present, saves it, posts it in the background, and updates only
		// the two button images rather than redrawing the whole view.
		findViewById(R.id.headache_on_Button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Headache headache = _schedule.getHeadacheEntity();
				HeadacheDao headacheDao = DaoHelper.getHeadacheDao(_context);

				headache.setStatus(1);

				// A negative identity means the entity has no stored row yet, so it is inserted;
				// otherwise the existing row is updated.
				if (headache.getIdentity() < 0l) {
					headacheDao.insert(headache);
				} else {
					headacheDao.update(headache);
				}
				AsyncHttpPostHeadache asyncPostPeriod = new AsyncHttpPostHeadache(
						(DailyInformationActivity) _context, headache);
				asyncPostPeriod.execute();

				findViewById(R.id.headache_on_Button).setBackgroundResource(R.drawable.btn_y_on);
				findViewById(R.id.headache_off_Button).setBackgroundResource(R.drawable.btn_n_off);
			}
		});

		// Same as the yes button, but with status 0 and the opposite button images.
		findViewById(R.id.headache_off_Button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Headache headache = _schedule.getHeadacheEntity();
				HeadacheDao headacheDao = DaoHelper.getHeadacheDao(_context);

				headache.setStatus(0);

				if (headache.getIdentity() < 0l) {
					headacheDao.insert(headache);
				} else {
					headacheDao.update(headache);
				}
				AsyncHttpPostHeadache asyncPostPeriod = new AsyncHttpPostHeadache(
						(DailyInformationActivity) _context, headache);
				asyncPostPeriod.execute();

				findViewById(R.id.headache_on_Button).setBackgroundResource(R.drawable.btn_y_off);
				findViewById(R.id.headache_off_Button).setBackgroundResource(R.drawable.btn_n_on);
			}
		});


		ImageButton headacheStarBtn = (ImageButton) findViewById(R.id.headache_start_Button);
		headacheStarBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PreferencesHeadache preferencesHeadache = new PreferencesHeadache(_context);
				// Headache type 9 hands control to the activity's startHeadache; any other type
				// turns the feature on in preferences, shows the yes/no layout and redraws the
				// condition for the schedule's date.
				if(preferencesHeadache.getHeadacheType() == 9) {
					getActivity().startHeadache(_schedule);
				} else {
					preferencesHeadache.setUseStatus(1);
					findViewById(R.id.headache_start_Button).setVisibility(View.GONE);
					findViewById(R.id.headache_start_Layout).setVisibility(View.VISIBLE);

					setCondition(GirlsCalendar.getCondition(_schedule.getDate()));
				}
			}
		});

		for (int i = 0; i < 3; i++) {
			this._photoList[i].setOnClickListener(photoSelectOnClickListener);
		}

		/* PMS WebView */
		View pmsWebV = findViewById(R.id.WebView_pms_Button);
		// The PMS button gets a listener only when the language is Japanese; otherwise taps on it
		// do nothing.
		if(CommonUtils.isLanguageJp() == true){
			pmsWebV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// GirlsCalendar is initialized before it is asked for the cycle number of the
					// target date.
					GirlsCalendar.initialize(_context);
					int periodCycle = GirlsCalendar.getPeriodCycleNumberByDate(_target.getTime());
					// Cycle 0 opens the period screen with the PeriodUnInput flag set to true
					// instead of the PMS page.
					if(periodCycle == 0){
						Intent intent = new Intent(_context, PeriodActivity.class);
						// Sets the component explicitly by package and class name, naming the same
						// PeriodActivity class.
						intent.setClassName("jp.co.obraria.apps.lifestyle.cal", "jp.co.obraria.apps.lifestyle.cal.pages.period.PeriodActivity");
						intent.putExtra("PeriodUnInput", true);
						_context.startActivity(intent);
					}
					else{
						PMSTypeDao pd = DaoHelper.getPMSTypeDao(_context);
						// 診断未実施の場合
						String pmsURL = "";
						// With no stored PMS type, the URL carries only the cycle number; with
						// one, it also carries the type number, which is read with a second DAO
						// call.
						if(pd.selectPMSTypeRec() == null){
							pmsURL = "https://lifestyle-app.example/redirect/app?rid=23&menstrual_cycle="+periodCycle;
						} else {
							int pmsNumber = pd.selectPMSTypeRec().getPMSNumber();
							pmsURL = "https://lifestyle-app.example/redirect/app?rid=22&menstrual_cycle=" + periodCycle + "&pms_type=" + pmsNumber;
						}
						// The URL is passed through generateRedirectUrl before it goes to the web
						// activity in the htmlFile extra.
						pmsURL = new JclRedirectorUtils(_context).generateRedirectUrl(pmsURL, "2");

						Intent intent = new Intent(_context, PMSHtmlActivity.class);
						intent.putExtra("htmlFile", pmsURL);
						_context.startActivity(intent);
					}
				}
			});
		}

		/* Fortune WebView */
		View fortuneWebV = findViewById(R.id.WebView_fortune_Button);
		fortuneWebV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//　プロフィールの誕生日で占いのURLを作る
				PreferenceProfileDao ppd = new PreferenceProfileDao(_context);
				// Builds the fortune URL from the profile birthday, turned into text by
				// CalendarUtils.DateToString and added as the birthdate query value.
				Date birthday = ppd.getProfile().getBirthDay();
				String birthdayString = CalendarUtils.DateToString(birthday);
				
				String fortuneURL = "https://lifestyle-app.example/fortune/result/?birthdate=" + birthdayString;
				fortuneURL = new JclRedirectorUtils(_context).generateRedirectUrl(fortuneURL, "2");

				Intent intent = new Intent(_context, FortuneHtmlActivity.class);
				intent.putExtra("htmlFile", fortuneURL);
				_context.startActivity(intent);
			}
		});
	}

	private View inflateLayout(Context context) {
		LogUtils.infoLog("[DailyInformationView#inflateLayout]");
		LayoutInflater inflater
		= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with this view as the root, so the layout's views become its children and
		// findViewById on this view can find them; initialize ignores the returned view.
		return inflater.inflate(R.layout.layout_daily_information_view, this);
	}
}
