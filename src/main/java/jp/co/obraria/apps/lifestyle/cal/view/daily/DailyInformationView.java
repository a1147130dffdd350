/*
 * A LinearLayout that shows one day's data from a Schedule: the memo, temperature and weight, up
 * to twenty event icons, three photo slots, four condition gauges, a headache yes/no toggle and
 * fortune gauges. Each constructor inflates the layout into this view, looks up the child views
 * into fields and registers click listeners. A caller then passes data in with setSchedule,
 * setCondition and setFortune, and calls refreshDailyInfomationView to redraw from the stored
 * Schedule. Most taps are passed to the DailyInformationFragment together with the current
 * Schedule. The headache buttons write a Headache record through its DAO and post it, and the PMS
 * and fortune buttons build redirect URLs and open HTML fragments through App.activity.
 */
package jp.co.obraria.apps.lifestyle.cal.view.daily;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.App;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.activity.MainActivity;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.HeadacheDao;
import jp.co.obraria.apps.lifestyle.cal.dao.PMSTypeDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Condition;
import jp.co.obraria.apps.lifestyle.cal.entity.Headache;
import jp.co.obraria.apps.lifestyle.cal.entity.PMSType;
import jp.co.obraria.apps.lifestyle.cal.entity.Photo;
import jp.co.obraria.apps.lifestyle.cal.entity.Schedule;
import jp.co.obraria.apps.lifestyle.cal.fragment.DailyInformationFragment;
import jp.co.obraria.apps.lifestyle.cal.fragment.FortuneHtmlFragment;
import jp.co.obraria.apps.lifestyle.cal.fragment.PMSHtmlFragment;
import jp.co.obraria.apps.lifestyle.cal.module.EventIconManager;
import jp.co.obraria.apps.lifestyle.cal.module.FortuneManager;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.module.HealthManager;
import jp.co.obraria.apps.lifestyle.cal.module.SymbolGauge;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceProfileDao;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHeadache;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostHeadache;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.JclRedirectorUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ToastUtils;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

/**
 * The view is the root of its own layout: layout_daily_information_view is inflated into it, so
 * every findViewById call below searches that inflated tree.
 */
public class DailyInformationView extends LinearLayout {

	private LinearLayout _eventIconParent;
	/**
	 * Twenty slots are filled in initialize and split across the two rows held in
	 * _eventIconLinearLayout.
	 */
	private ImageView[] _eventIconList;

    private LinearLayout _eventTextParent;
    private TextView _eventText;
    private TextView _memoText;
    private TextView _tempText;
    private ImageView _tempTextUnit;
    private TextView _weightText;
    private ImageView _weightTextUnit;
    private TextView _conditionText;
    private TextView _feelCommentText;
    private TextView _dangerCommentText;
    private TextView _headacheText;
    private TextView _pmsText;
    private InputMethodManager _inputMethodManager;
    private Context _context;
    /**
     * The day this view shows; only the PMS button reads it, to work out the period cycle number
     * for that date.
     */
    private Calendar _target;
    /**
     * Stays null until setSchedule receives a non-null value; the refresh methods and the click
     * handlers all read it.
     */
    private Schedule _schedule;
    /**
     * Receives the memo, event, temperature, weight, photo and headache-start requests; only the
     * three-argument constructor sets it.
     */
    private DailyInformationFragment mDailyInformationFragment;
    private JclRedirectorUtils redirectorUtils;
    private Bitmap bmp =null;
    private AsyncRefreshPhotoView photoTask;

    private ImageView[] _photoList;
    private LinearLayout _photoParent;
    private LinearLayout _photoTextParent;

    /**
     * Each gauge gets a maximum of 4 on every setCondition call before its value is written.
     */
    private SymbolGauge<?, ?> _conditionLevelGauge;
    private SymbolGauge<?, ?> _feelLevelGauge;
    private SymbolGauge<?, ?> _dangerLevelGauge;
    private SymbolGauge<?, ?> _headacheLevelGauge;

    /**
     * Two rows of event icons; the second row is shown only when there are ten or more events.
     */
    private LinearLayout[] _eventIconLinearLayout;

    /**
     * Targets the current day, as returned by CalendarUtils.getToday.
     */
    public DailyInformationView(Context context) {
        this(context, CalendarUtils.getToday());
    }

    /**
     * initialize runs before _target is assigned; this order works because _target is read only
     * later, inside a click handler.
     */
    public DailyInformationView(Context context, Calendar target) {
        super(context);
        initialize(context);
        _target = target;
    }

    public DailyInformationView(Context context, Calendar target, DailyInformationFragment mDailyInformationFragment) {
        super(context);
        initialize(context);
        _target = target;
        this.mDailyInformationFragment = mDailyInformationFragment;
    }

    /**
     * Only stores the schedule and does not redraw; a null argument is ignored, so the previous
     * schedule stays. Call refreshDailyInfomationView afterwards to update the views.
     */
    public void setSchedule(Schedule schedule) {
        LogUtils.i("[DailyInformationView#setSchedule]");
        if (schedule != null) {
            _schedule = schedule;
        }
    }

    public void setCondition(Condition condition) {
    	
    	LogUtils.i("[DailyInformationView#setCondition]");


        // The maximums are reset on every call, so all four gauges draw their values against a
        // fixed scale of 4.
        _conditionLevelGauge.setMaxValue(4);
        _feelLevelGauge.setMaxValue(4);
        _dangerLevelGauge.setMaxValue(4);
        _headacheLevelGauge.setMaxValue(4);

        // A missing condition, or one whose flag says no comment is needed, zeroes all four gauges
        // and empties their texts, so nothing from the previously shown day remains.
        if (condition == null || !condition.isNeedConditionComentFlg()) {
            _conditionLevelGauge.setValue(0);
            _conditionText.setText("");
            _feelLevelGauge.setValue(0);
            _feelCommentText.setText("");
            _dangerLevelGauge.setValue(0);
            _dangerCommentText.setText("");
            _headacheLevelGauge.setValue(0);
            _headacheText.setText("");
         } else {
             _conditionLevelGauge.setValue(condition.getConditionLevel());
             _conditionText.setText(condition.getConditionComment());
             _feelLevelGauge.setValue(condition.getFeelLevel());
             _feelCommentText.setText(condition.getFeelComment());
             _dangerLevelGauge.setValue(condition.getDangerLevel());
             _dangerCommentText.setText(condition.getDangerComment());
             // The preference is read again on each call, so the start button can set the use
             // status to 1 and then call this method to show the headache values at once.
             PreferencesHeadache headachePref = new PreferencesHeadache(_context);
             // Headache data is shown only when the headache use status is 1; otherwise the gauge
             // is set to 0 and a gray prompt to start using the feature appears instead.
             if(headachePref.getUseStatus() == 1){
             	_headacheLevelGauge.setValue(condition.getHeadaheLevel());
             	_headacheText.setText(condition.getHeadacheComment());
             	_headacheText.setTextColor(getResources().getColor(R.color.DaiylyCalendar_Condition_TEXT_Color));
             }else{
             	_headacheLevelGauge.setValue(0);
             	_headacheText.setText(R.string.headacheAnounceForUse);
             	_headacheText.setTextColor(getResources().getColor(R.color.Gray));
             }
        }
    }

 	
	public void setPMS(){
		PMSTypeDao dao = DaoHelper.getPMSTypeDao(_context);
		PMSType selectPMS = dao.selectPMSTypeRec();
		if(selectPMS == null){
			getResources().getString(R.string.PMSTypeDefault);
		}else{
			int selectType = selectPMS.getPMSNumber();
			if(selectType == 1){
				getResources().getString(R.string.PMSTypeKICHIKICHI);
			}else if(selectType == 2){
				getResources().getString(R.string.PMSTypeGATIGATI);
			}else if(selectType == 3){
				getResources().getString(R.string.PMSTypePUKUPUKU);
			}else if(selectType == 4){
				getResources().getString(R.string.PMSTypeYOWAYOWA);
			}

		}
		
	}

	/**
	 * Builds the fortune first, resets both gauges to 0 and empties the comment, and then writes
	 * the new love level, work level and comment.
	 */
	public void setFortune() {
		LogUtils.i("[DailyInformationView#setFortune]");

		FortuneManager fortuneManager = new FortuneManager(_context);
		fortuneManager.createFortune();
		clearFortuneView(R.id.daily_information_view_fortune_love_level, R.id.daily_information_view_fortune_work_level, R.id.daily_information_view_fortune_comment);
		refreshFortuneView(fortuneManager);
	}

    /**
     * The loop bound of 3 matches the three photo slots made in initialize; bmp is set to null
     * after it is recycled, so a second call does not recycle it again.
     */
    public void clearImage(){
        LogUtils.i("[DailyInformationView#clearImage]");
        for(int i = 0; i < 3; i++) {
            _photoList[i].setImageBitmap(null);
        }
        if(bmp != null && !bmp.isRecycled()){
            bmp.recycle();
            bmp = null;
        }

    }

	/**
	 * Each step reads _schedule, so setSchedule must have run first; the photo step comes last and
	 * starts a background task.
	 */
	public void refreshDailyInfomationView() {
		 LogUtils.i("[DailyInformationView#refreshDailyInfomationView]");
		 refreshMemoView();
		 refreshHealthView();
		 refreshEventView();
		 refreshHeadache();
		 refreshPhotoView();
	}

	/**
	 * Any exception, such as the one thrown when no schedule has been set, is caught and logged,
	 * and the photo rows keep the visibility they had.
	 */
	private void refreshPhotoView() {
		LogUtils.i("[DailyInformationView#refreshPhotoView]");
        try{
            boolean hasPhoto = false;
            // The scan stops at the first photo path that is not empty; for example, with paths
            // {"", "a.jpg", ""} hasPhoto becomes true at i = 1.
            for (int i=0; i<_photoList.length; i++) {
                if (CommonUtils.isNotEmptyStr(_schedule.getPhoto(i))) {
                    hasPhoto = true;
                    break;
                }
            }
            // The task is started whether or not any photo exists, and it receives the schedule
            // and the three image views.
            new AsyncRefreshPhotoView(_context, this._photoList).execute(_schedule);
            // Shows the photo row when at least one path is set; otherwise it shows the text row
            // in its place.
            if (hasPhoto) {
                _photoTextParent.setVisibility(View.GONE);
                _photoParent.setVisibility(View.VISIBLE);
            } else {
                _photoTextParent.setVisibility(View.VISIBLE);
                _photoParent.setVisibility(View.GONE);
            }
        }
        catch(Exception e){
        	LogUtils.e("",e);
        }
	}

    /**
     * index must be 0, 1 or 2, the size of _photoList. Any drawing cache is recycled before the
     * no-image drawable replaces the picture. deletePhoto uses this for the slot it has just
     * cleared.
     */
    public void setNoImageOnPhoto(int index) {
        LogUtils.i("[DailyInformationView#setNoImageOnPhoto]");
        Resources r = this.getContext().getResources();
        if(this._photoList[index]!= null && this._photoList[index].getDrawingCache()!= null){
            _photoList[index].getDrawingCache().recycle();
        }
        _photoList[index].setImageDrawable(r.getDrawable(R.drawable.noimage));
    }

    /**
     * Goes through the same steps as setNoImageOnPhoto but shows the crash-image drawable.
     */
    private void setCrashImageOnPhoto(int index) {
    	
        LogUtils.i("[DailyInformationView#setCrashImageOnPhoto]");

        Resources r = this.getContext().getResources();
        
        if(this._photoList[index]!= null && this._photoList[index].getDrawingCache()!= null){
           
        	_photoList[index].getDrawingCache().recycle();
        
        }
       
        _photoList[index].setImageDrawable(r.getDrawable(R.drawable.crashimage));
   
      
    }


	private void refreshMemoView() {
		LogUtils.i("[DailyInformationView#refreshMemoView]");
		Resources r = getResources();
		// Only an exactly empty memo shows the gray tap-to-input hint; any other value, whitespace
		// included, is shown in the normal text color.
		if("".equals(_schedule.getMemo())){
			_memoText.setText(r.getString(R.string.memoEditMessageInputTap));
			_memoText.setTextColor(r.getColor(R.color.Gray));
		}else{
			_memoText.setText(_schedule.getMemo());
			_memoText.setTextColor(r.getColor(R.color.DaiylyCalendar_TEXT_Color));
		}
	}

	/**
	 * HealthManager supplies each value and its unit image. compareTo is used rather than equals,
	 * so a zero of any scale, such as 0 or 0.00, counts as no entry and shows an empty field.
	 */
	private void refreshHealthView() {
		LogUtils.i("[DailyInformationView#refreshHealthView]");
		BigDecimal temp = HealthManager.getTemp(_context,_schedule);
		String tempText = (temp.compareTo(BigDecimal.ZERO) != 0) ? String.valueOf(temp) : "";
		_tempText.setText( tempText );
		_tempTextUnit.setBackgroundResource(HealthManager.getTempUnit(_context));

		BigDecimal weight = HealthManager.getWeight(_context, _schedule);
		String weightText = (weight.compareTo(BigDecimal.ZERO) != 0) ? String.valueOf(weight) : "";
		_weightText.setText( weightText );
		_weightTextUnit.setBackgroundResource(HealthManager.getWeightUnit(_context));
	}


	 private void refreshHeadache(){
		DaoHelper.getHeadacheDiagnosisDao(_context);
		PreferencesHeadache pref = new PreferencesHeadache(_context);
		
         // A use status of 1 hides the start button and shows the yes/no layout; any other value
         // does the reverse.
         if(pref.getUseStatus() == 1){
        	 findViewById(R.id.headache_start_Button).setVisibility(View.GONE);
        	 findViewById(R.id.headache_start_Layout).setVisibility(View.VISIBLE);
         }else{
        	 findViewById(R.id.headache_start_Button).setVisibility(View.VISIBLE);
        	 findViewById(R.id.headache_start_Layout).setVisibility(View.GONE);
        	 
         }
         // A headache status of 1 lights the yes button; any other value lights the no button,
         // matching what the two click handlers draw.
         if(_schedule.getHeadacheStatus() == 1){
        	 findViewById(R.id.headache_on_Button).setBackgroundResource(R.drawable.btn_y_on);
        	 findViewById(R.id.headache_off_Button).setBackgroundResource(R.drawable.btn_n_off);
         }else{
        	 findViewById(R.id.headache_on_Button).setBackgroundResource(R.drawable.btn_y_off);
        	 findViewById(R.id.headache_off_Button).setBackgroundResource(R.drawable.btn_n_on);
         }
	 }

	private void refreshEventView() {
    	Resources r = getResources();
		LogUtils.i("[DailyInformationView#refreshEventView]");
		List<Integer> events = _schedule.getEvents();
		
		int eventCount = events.size();
		// With no events, the hint text replaces the icon area, and the two row layouts are left
		// as they were.
		if (eventCount == 0) {
			_eventText.setText(r.getString(R.string.eventMessageAddIcon));
		    _eventText.setTextColor(r.getColor(R.color.Gray));
            _eventTextParent.setVisibility(View.VISIBLE);
            _eventIconParent.setVisibility(View.GONE);
		} else{
            _eventTextParent.setVisibility(View.GONE);
            _eventIconParent.setVisibility(View.VISIBLE);
            _eventIconLinearLayout[0].setVisibility(View.VISIBLE);
            // For example, 12 events show both rows because 12 is not below 10; 9 events hide the
            // second row.
            if (eventCount < 10) {
                _eventIconLinearLayout[1].setVisibility(View.GONE);
            } else {
                _eventIconLinearLayout[1].setVisibility(View.VISIBLE);
            }
        }

		// Slots below eventCount get the medium icon for their event, and the rest are emptied.
		// Events past the twentieth are not drawn, because the loop stops at the array length.
		for(int i = 0; i < _eventIconList.length; i++) {
			ImageView icon = _eventIconList[i];
			if(i < eventCount) {
				int res = EventIconManager.getIconResourceId(events.get(i).intValue(), EventIconManager.IconSize.MEDIUM);
				// A resource id of 0 or less means the event has no icon, so the slot is emptied
				// in the same way as an unused slot.
				if (res > 0){
					icon.setImageResource(res);
				}else{
		    		 if(icon.getDrawingCache() != null){
		    			 icon.getDrawingCache().recycle();
		    		 }
		    		 icon.setImageBitmap(null);
		        }
			} else {
				if(icon.getDrawingCache() != null){
					icon.getDrawingCache().recycle();
				}
				icon.setImageBitmap(null);
			}
		}
	}

	 /**
	  * id is a photo slot from 0 to 2. Nothing happens when Photo.remove reports that nothing was
	  * removed.
	  */
	 public void deletePhoto(int id){
         LogUtils.i("[DailyInformationView#deletePhoto]");
		 //1.情報を削除
		 Photo photo = _schedule.getPhotoEntity();
		if(photo.remove(id)){
			
			_schedule.setPhotoEntity(photo);
			//3.DB削除
			DaoHelper.getPhotoDao(getContext()).remove(photo.getDate());
			// The row for the date was removed above, and it is inserted again only if some path
			// is still set, so a date with no photos left has no row.
			if(CommonUtils.isNotEmptyStr(photo.getPhoto(0)) || CommonUtils.isNotEmptyStr(photo.getPhoto(1)) || CommonUtils.isNotEmptyStr(photo.getPhoto(2))){
				DaoHelper.getPhotoDao(getContext()).insert(photo);
			}
			setNoImageOnPhoto(id);
			// The cast requires the context given to the constructor to be an Activity.
			ToastUtils tu = new ToastUtils((Activity)_context);
			
			tu.setToastMessegge(R.string.photoDeletedMessage);
			tu.show(0);

	}
	}

	/**
	 * Takes the view ids as arguments and resets both gauges to 0 and the comment text to empty.
	 */
	private void clearFortuneView(int loveId, int workId, int commentId) {
		LogUtils.i("[DailyInformationView#clearFortuneView]");
		SymbolGauge<?, ?> love = (SymbolGauge<?, ?>) findViewById(loveId);
		love.setValue(0);
		SymbolGauge<?, ?> work = (SymbolGauge<?, ?>) findViewById(workId);
		work.setValue(0);
		TextView comment = (TextView) findViewById(commentId);
		comment.setText("");
	}

	/**
	 * Reads the levels and the comment from a FortuneManager on which createFortune has already
	 * run.
	 */
	private void refreshFortuneView(FortuneManager fortuneManager) {
		LogUtils.i("[DailyInformationView#updateFortuneView]");
		SymbolGauge<?, ?> love = (SymbolGauge<?, ?>) findViewById(R.id.daily_information_view_fortune_love_level);
		love.setValue(fortuneManager.getLoveLevel());
		SymbolGauge<?, ?> work = (SymbolGauge<?, ?>) findViewById(R.id.daily_information_view_fortune_work_level);
		work.setValue(fortuneManager.getWorkLevel());
		TextView comment = (TextView) findViewById(R.id.daily_information_view_fortune_comment);
		comment.setText(fortuneManager.getComment());
	}

	/**
	 * inflateLayout must come first, because none of the child views exist until the layout is
	 * inflated. setupListener comes last, because its handlers use the fields filled in here.
	 */
	private void initialize(Context context) {
		LogUtils.i("[DailyInformationView#initialize]");
        inflateLayout(context);
        _context = context;
        _memoText = (TextView) findViewById(R.id.daily_information_view_memo);
        
        // 行動の大きさが決まっているので、マジックナンバーで配列生成実施
        _eventIconList = new ImageView[20];
        _eventIconList[0] = (ImageView) findViewById(R.id.daily_information_view_event_0 );
        _eventIconList[1] = (ImageView) findViewById(R.id.daily_information_view_event_1 );
        _eventIconList[2] = (ImageView) findViewById(R.id.daily_information_view_event_2 );
        _eventIconList[3] = (ImageView) findViewById(R.id.daily_information_view_event_3 );
        _eventIconList[4] = (ImageView) findViewById(R.id.daily_information_view_event_4 );
        _eventIconList[5] = (ImageView) findViewById(R.id.daily_information_view_event_5 );
        _eventIconList[6] = (ImageView) findViewById(R.id.daily_information_view_event_6 );
        _eventIconList[7] = (ImageView) findViewById(R.id.daily_information_view_event_7 );
        _eventIconList[8] = (ImageView) findViewById(R.id.daily_information_view_event_8 );
        _eventIconList[9] = (ImageView) findViewById(R.id.daily_information_view_event_9 );

        _eventIconList[10] = (ImageView) findViewById(R.id.daily_information_view_event_10 );
        _eventIconList[11] = (ImageView) findViewById(R.id.daily_information_view_event_11 );
        _eventIconList[12] = (ImageView) findViewById(R.id.daily_information_view_event_12 );
        _eventIconList[13] = (ImageView) findViewById(R.id.daily_information_view_event_13 );
        _eventIconList[14] = (ImageView) findViewById(R.id.daily_information_view_event_14 );
        _eventIconList[15] = (ImageView) findViewById(R.id.daily_information_view_event_15 );
        _eventIconList[16] = (ImageView) findViewById(R.id.daily_information_view_event_16 );
        _eventIconList[17] = (ImageView) findViewById(R.id.daily_information_view_event_17 );
        _eventIconList[18] = (ImageView) findViewById(R.id.daily_information_view_event_18 );
        _eventIconList[19] = (ImageView) findViewById(R.id.daily_information_view_event_19 );

        // Row 0 holds the first ten icons and row 1 the rest, which refreshEventView relies on
        // when it shows or hides row 1.
        _eventIconLinearLayout = new LinearLayout[2];
        _eventIconLinearLayout[0] = (LinearLayout) findViewById(R.id.daily_information_view_event_paretnt_0);
        _eventIconLinearLayout[1] = (LinearLayout) findViewById(R.id.daily_information_view_event_paretnt_1);

		_eventTextParent = (LinearLayout) findViewById(R.id.daily_information_view_event_text_paretnt);
		_eventIconParent = (LinearLayout) findViewById(R.id.daily_information_view_event_icon_paretnt);

        _eventText = (TextView) findViewById(R.id.daily_information_view_event_text);
        _tempText = (TextView) findViewById(R.id.daily_information_view_temperature);
        _tempTextUnit = (ImageView) findViewById(R.id.daily_information_view_temperature_unit);
        _weightText = (TextView) findViewById(R.id.daily_information_view_weight);
        _weightTextUnit = (ImageView) findViewById(R.id.daily_information_view_weight_unit);

        _photoList = new ImageView[3];
        _photoList[0] = (ImageView) findViewById(R.id.daily_information_view_Photo_0);
        _photoList[1] = (ImageView) findViewById(R.id.daily_information_view_Photo_1);
        _photoList[2] = (ImageView) findViewById(R.id.daily_information_view_Photo_2);
        _photoTextParent = (LinearLayout) findViewById(R.id.daily_information_view_photo_text_parent);
        _photoParent = (LinearLayout) findViewById(R.id.daily_information_view_photo_parent);

        _conditionLevelGauge = (SymbolGauge<?, ?>) findViewById(R.id.daily_information_view_condition_level);
        _conditionText = (TextView) findViewById(R.id.daily_information_view_condition_comment);
        _feelLevelGauge = (SymbolGauge<?, ?>) findViewById(R.id.daily_information_view_feel_level);
        _feelCommentText = (TextView) findViewById(R.id.daily_information_view_feel_comment);
        _dangerLevelGauge = (SymbolGauge<?, ?>) findViewById(R.id.daily_information_view_danger_level);
        _dangerCommentText = (TextView) findViewById(R.id.daily_information_view_danger_comment);
        _headacheLevelGauge = (SymbolGauge<?, ?>) findViewById(R.id.daily_information_view_headache_level);
        _headacheText = (TextView) findViewById(R.id.daily_information_view_headache_comment);

        redirectorUtils = new JclRedirectorUtils(_context);

        setupListener();
	}

    private void setupListener() {
    	LogUtils.i("[DailyInformationView#setupListener]");
        // The handlers below read _schedule when the tap happens, not when they are registered, so
        // a later setSchedule is picked up.
        findViewById(R.id.daily_information_view_memo_area).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDailyInformationFragment.editMemo(_schedule);

            }

        });

        findViewById(R.id.daily_information_view_event).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDailyInformationFragment.selectEvent(_schedule);

            }

        });

        // Tapping the photo area only switches from the text row to the photo row; choosing a
        // photo is handled by the listener on each image.
        findViewById(R.id.daily_information_view_photo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                _photoTextParent.setVisibility(View.GONE);
                _photoParent.setVisibility(View.VISIBLE);

            }

        });

        findViewById(R.id.daily_information_view_temperature_area).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDailyInformationFragment.editTemp(_schedule);
            }

        });
        findViewById(R.id.daily_information_view_weight_area).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDailyInformationFragment.editWeight(_schedule);

            }

        });
        // A negative identity means the record has not been stored yet, so it is inserted;
        // otherwise it is updated. The record is then posted in the background, which requires the
        // fragment's activity to be a MainActivity.
        findViewById(R.id.headache_on_Button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Headache headache = _schedule.getHeadacheEntity();
                HeadacheDao headacheDao = DaoHelper.getHeadacheDao(_context);
                headache.setStatus(1);

                if(headache.getIdentity() < 0){
                    headacheDao.insert(headache);
                }else{
                    headacheDao.update(headache);
                }

                new AsyncHttpPostHeadache((MainActivity)mDailyInformationFragment.getActivity(), headache).execute();

                findViewById(R.id.headache_on_Button).setBackgroundResource(R.drawable.btn_y_on);
                findViewById(R.id.headache_off_Button).setBackgroundResource(R.drawable.btn_n_off);
            }

        });
        // Mirrors the yes handler with status 0 and draws the no button as lit.
        findViewById(R.id.headache_off_Button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Headache headache = _schedule.getHeadacheEntity();
                HeadacheDao headacheDao = DaoHelper.getHeadacheDao(_context);
                headache.setStatus(0);
                if(headache.getIdentity() < 0){
                    headacheDao.insert(headache);
                }else{
                    headacheDao.update(headache);
                }

                new AsyncHttpPostHeadache((MainActivity)mDailyInformationFragment.getActivity(), headache).execute();

                findViewById(R.id.headache_on_Button).setBackgroundResource(R.drawable.btn_y_off);
                findViewById(R.id.headache_off_Button).setBackgroundResource(R.drawable.btn_n_on);
            }

        });
        ((ImageButton)findViewById(R.id.headache_start_Button)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               PreferencesHeadache headache = new PreferencesHeadache(_context);
            	// A headache type of 9 hands the start over to the fragment. Any other type turns
            	// the feature on, swaps the button for the yes/no layout and reloads that day's
            	// condition so the headache gauge and comment appear.
            	if(headache.getHeadacheType() == 9){
            		mDailyInformationFragment.startHeadache(_schedule);
            	}else{
            		headache.setUseStatus(1);
	               findViewById(R.id.headache_start_Button).setVisibility(View.GONE);
	           		findViewById(R.id.headache_start_Layout).setVisibility(View.VISIBLE);
	           		GirlsCalendar girlsCalendar = GirlsCalendar.getInstance();
                    Condition condition = girlsCalendar.getCondition(_schedule.getDate());
                    setCondition(condition);
            	}

            }

        });

        // All three images share one listener, which finds the tapped slot by comparing view
        // references.
        for (int i=0; i<_photoList.length; i++) {
            _photoList[i].setOnClickListener(photoSelectOnClickListener);
        }
		View pmsBtn = findViewById(R.id.WebView_pms_Button);

        // The PMS button gets a click listener only when the language is Japanese; otherwise
        // tapping it does nothing here.
        if ( CommonUtils.isLanguageJp() ) {
            pmsBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GirlsCalendar girlsCalendar = GirlsCalendar.getInstance();
                    int menstrualCycle = girlsCalendar.getPeriodCycleNumberByDate(_target.getTime());

                    // A cycle number of 0 for the target date opens the period fragment instead of
                    // the PMS page.
                    if ( menstrualCycle == 0 ) {
                        App.activity.startSeiriFragment();
                        return;
                    }

                    PMSTypeDao pmsTypeDao = DaoHelper.getPMSTypeDao(_context);
                    String baseUrl = null;
                    // With no stored PMS type the question page is used; otherwise the condition
                    // page is used with the type number. For example, cycle 3 and type 2 give
                    // URL_FOR_PMS_CONDITION + "&menstrual_cycle=3&pms_type=2".
                    if ( pmsTypeDao.selectPMSTypeRec() == null ) {
                        baseUrl = URLConstant.URL_FOR_PMS_QUESTION + "&menstrual_cycle=" + menstrualCycle;
                    }
                    else {
                        baseUrl = URLConstant.URL_FOR_PMS_CONDITION + "&menstrual_cycle=" + menstrualCycle + "&pms_type=" + pmsTypeDao.selectPMSTypeRec().getPMSNumber();
                    }

                    JclRedirectorUtils jcl = new JclRedirectorUtils(_context);
                    String webURL = jcl.generateRedirectUrl(baseUrl, "2");

                    PMSHtmlFragment fragment = new PMSHtmlFragment();
                    Bundle args = new Bundle();
                    // The final URL goes to the fragment under the key "htmlFile".
                    args.putSerializable("htmlFile", webURL);
                    fragment.setArguments(args);
                    App.activity.nextFragment(fragment, 5);
                }

            });
        }

        View fortuneBtn = findViewById(R.id.WebView_fortune_Button);
        fortuneBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	PreferenceProfileDao dao = new PreferenceProfileDao(_context);
            	// The profile birthday, formatted by CalendarUtils.DateToString, is added to the
            	// fortune result path as its birthdate parameter.
            	String baseURL=URLConstant.SSL_DOMAIN + "/fortune/result/?birthdate=" + CalendarUtils.DateToString(dao.getProfile().getBirthDay());

                JclRedirectorUtils jcl = new JclRedirectorUtils(_context);
                String webURL = jcl.generateRedirectUrl(baseURL, "2");

                FortuneHtmlFragment fragment = new FortuneHtmlFragment();
                Bundle args = new Bundle();
                args.putSerializable("htmlFile", webURL);
                fragment.setArguments(args);
                App.activity.nextFragment(fragment, 5);
            }

        });
    }

    /**
     * Because this view is passed as the root, the inflated children are attached to it, and
     * inflate returns this view itself.
     */
    private View inflateLayout(Context context) {
    	LogUtils.i("[DailyInformationView#inflateLayout]");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialyInformationView = inflater.inflate(R.layout.layout_daily_information_view, this);
        return dialyInformationView;
    }

    /**
     * As an instance field initializer, this runs before the constructor body, so it is already
     * set when initialize calls setupListener.
     */
    View.OnClickListener photoSelectOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // no stays 0 if the tapped view is not in _photoList; tapping the third image gives 2.
            int no = 0;
            for (int i=0; i<_photoList.length; i++) {
                if (_photoList[i]==(ImageView)v) {
                    no = i;
                    break;
                }
            }
            mDailyInformationFragment.selectPhoto(_schedule, no);
        }
    };

}
