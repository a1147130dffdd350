/*
 * Supplies the pages of a day-by-day ViewPager, where each page is a DailyInformationView for one
 * date with four embedded WebViews. The page count and each position's date come from day offsets
 * to two fixed bounds, computed in the constructor relative to the target Calendar.
 * instantiateItem builds a page and lets setWebView configure each WebView and load it with a
 * slot-specific URL plus cycle parameters. It then hides locale-specific parts and fills in
 * schedule and condition data. destroyItem tears the WebViews down before removing the page.
 */
package jp.co.obraria.apps.lifestyle.cal.view.daily;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.PMSTypeDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Schedule;
import jp.co.obraria.apps.lifestyle.cal.fragment.DailyInformationFragment;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.pages.browser.BrowserActivity;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.JclRedirectorUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class DailyInformationAdapter extends PagerAdapter{
	
	private Context mContext;
	private DailyInformationFragment mDailyInformationFragment;
	private Calendar target;
	private LayoutInflater _inflater = null;
	/**
	 * Becomes true after the first page is built; from then on, positions below 3 get a blank
	 * placeholder.
	 */
	private boolean isInit = false;
	/**
	 * Day offsets from target to the upper and lower bounds; the constructor replaces these
	 * defaults.
	 */
	private int maxDay = 100;
	private int minDay = -100;
	
	public DailyInformationAdapter(Context context, Calendar calendar, DailyInformationFragment DailyInformationFragment) {
		this.mContext = context;
		this.target = calendar;
		this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Calendar maxday = Calendar.getInstance();
        // Calendar months are zero-based, so 11 is the last month of the year and 0 the first.
        maxday.set(2049, 11, 31);
        Calendar minday = Calendar.getInstance();
        minday.set(1970, 0, 1);
        // Position p shows the target date plus (p + minDay) days, and getCount is the span
        // between these two offsets.
        maxDay = CalendarUtils.subtract(target, maxday);
        minDay = CalendarUtils.subtract(target, minday);
        mDailyInformationFragment = DailyInformationFragment;
	}
	
	@Override
	public int getCount() {
		return maxDay - minDay;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		// The placeholder is returned without being added to the container, and destroyItem finds
		// no WebViews in it.
		if(isInit && position < 3) {
			return new View(mContext);
		}
		this.isInit = true;
		
		View pager;
		// Cloned so that adding days doesn't move the shared target Calendar. Example: with minDay
		// -100, position 100 is the target day itself.
		Calendar calendar = (Calendar) target.clone();
		calendar.add(Calendar.DATE, position + minDay);
		DailyInformationView mDailyInformationView = new DailyInformationView(mContext, calendar, mDailyInformationFragment);
        mDailyInformationView.setId(R.id.DaylyInfoView);
        
        // Init WebView
        android.webkit.WebView mWebView1 = new android.webkit.WebView(mContext);
        // Each WebView gets a fixed id so destroyItem can find it again inside the page.
        mWebView1.setId(R.id.DaylyInfoWebView1);
        
        int testNumber = 1;
        // The slot number picks both the URL to load and which links the WebView may follow by
        // itself.
        setWebView(mWebView1, testNumber);
        LinearLayout Layout_WebView_Popularity = (LinearLayout) mDailyInformationView.findViewById(R.id.Layout_WebView_Popularity);
        Layout_WebView_Popularity.addView(mWebView1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        // Init WebView
        android.webkit.WebView mWebView2 = new android.webkit.WebView(mContext);
        mWebView2.setId(R.id.DaylyInfoWebView2);
        
        int testNumber2 = 2;
        setWebView(mWebView2, testNumber2);
        LinearLayout Layout_WebView_Topics = (LinearLayout) mDailyInformationView.findViewById(R.id.Layout_WebView_Topics);
        Layout_WebView_Topics.addView(mWebView2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        // Init WebView
        android.webkit.WebView mWebView3 = new android.webkit.WebView(mContext);
        mWebView3.setId(R.id.DaylyInfoWebView3);
        
        int testNumber3 = 3;
        setWebView(mWebView3, testNumber3);
        LinearLayout Layout_WebView_Advice = (LinearLayout) mDailyInformationView.findViewById(R.id.Layout_WebView_Advice);
        Layout_WebView_Advice.addView(mWebView3, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        // Init WebView
        android.webkit.WebView mWebView4 = new android.webkit.WebView(mContext);
        mWebView4.setId(R.id.DaylyInfoWebView4);
        
        int testNumber4 = 4;
        setWebView(mWebView4, testNumber4);
        LinearLayout Layout_WebView_Column = (LinearLayout) mDailyInformationView.findViewById(R.id.Layout_WebView_Column);
        Layout_WebView_Column.addView(mWebView4, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        // Runs after the WebViews are attached, so the containers it hides keep their WebViews
        // loaded but not shown.
        displayContentsForLocale(mDailyInformationView);
        updateDisplay(mDailyInformationView, calendar);
		pager = mDailyInformationView;
		// The page is added here and returned as the key object that isViewFromObject matches.
		container.addView(pager);
		return pager;
	}
	
	private void setWebView(android.webkit.WebView webview, int position) {
        
        String url = "";
        // A value outside 1-4 leaves url empty.
        if(position == 1) {
        	url = URLConstant.URL_FOR_DAILY_WEB_POPULARITY;
        } else if(position == 2) {
        	url = URLConstant.URL_FOR_DAILY_WEB_TOPICS;
        } else if(position == 3) {
        	url = URLConstant.URL_FOR_DAILY_WEB_ADVICE;
        } else if(position == 4) {
        	url = URLConstant.URL_FOR_DAILY_WEB_COLUMN;
        }
        
        webview.setBackgroundColor(Color.TRANSPARENT);//背景色を透過に
        // Software Rendering
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings mSettings = webview.getSettings();
        
        mSettings.setLoadsImagesAutomatically(true);
        mSettings.setJavaScriptEnabled(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        mSettings.setSupportMultipleWindows(false);
        mSettings.setBuiltInZoomControls(true);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setUseWideViewPort(true);
        mSettings.setSupportZoom(true);
        
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links under this slot's own base URL, in its redirect or non-redirect form,
                // return false and load inside the WebView; every other link is taken over.
                if (!((position == 1 && url.startsWith(URLConstant.URL_FOR_DAILY_WEB_POPULARITY)) ||
                	  (position == 1 && url.startsWith(URLConstant.URL_FOR_DAILY_WEB_POPULARITY_NON_REDIRECT)) ||
                	  (position == 2 && url.startsWith(URLConstant.URL_FOR_DAILY_WEB_TOPICS)) ||
                	  (position == 2 && url.startsWith(URLConstant.URL_FOR_DAILY_WEB_TOPICS_NON_REDIRECT)) ||
                	  (position == 3 && url.startsWith(URLConstant.URL_FOR_DAILY_WEB_ADVICE)) ||
                	  (position == 3 && url.startsWith(URLConstant.URL_FOR_DAILY_WEB_ADVICE_NON_REDIRECT)) ||
                	  (position == 4 && url.startsWith(URLConstant.URL_FOR_DAILY_WEB_COLUMN)) ||
                	  (position == 4 && url.startsWith(URLConstant.URL_FOR_DAILY_WEB_COLUMN_NON_REDIRECT)) )) {
                	// Links on the app's own domain, plain or SSL, open in BrowserActivity with
                	// the URL as the urlString extra.
                	if(url.startsWith(URLConstant.DOMAIN) ||
                			   url.startsWith(URLConstant.SSL_DOMAIN)) {
                		Intent intent = new Intent(mContext, BrowserActivity.class);
        				intent.putExtra("urlString", url);
        				mContext.startActivity(intent);
                		return true;
                	} else {
                	    // インテントのアクションとして、android.intent.action.VIEWを設定し、データとして、表示したいコンテンツのURLを設定します。
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // FLAG_ACTIVITY_NEW_TASKフラグを設定し、新しいタスクでURIを開くようにします。
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            mContext.startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Returns true even when no app could handle the link, so the WebView
                        // never loads it itself.
                        return true;
                	}
                }
                return false;
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
               // A load error hides the whole WebView instead of showing an error page.
               view.setVisibility(View.GONE);
            }
            
            @Override
            public void onPageFinished(WebView view, String url){
            	view.setBackgroundColor(100);
            }
            
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error aborts the load, so the page is never shown over a failing
                // certificate.
                handler.cancel();// 拒否
            }
        });
        
        PMSTypeDao dao = DaoHelper.getPMSTypeDao(mContext);
		// Stays 0 when there is no DAO or no stored record; when a record exists, it is queried
		// twice.
		int pmsType = 0;
		if(dao != null && dao.selectPMSTypeRec() != null) {
			pmsType = dao.selectPMSTypeRec().getPMSNumber();
		}
        // The cycle number is taken for today, not for this page's date, so every page sends the
        // same value. Example: cycle 3 and pmsType 0 give &menstrual_cycle=3&pms_type=0.
        String gloss = "&menstrual_cycle=" + GirlsCalendar.getInstance()
                .getPeriodCycleNumberByDate(CalendarUtils.getToday().getTime()) + "&pms_type=" + pmsType;
		JclRedirectorUtils redirector = new JclRedirectorUtils(mContext);
        String rurl = redirector.generateRedirectUrl(url, "NOTHING");
        // The parameters are appended after the redirect URL is generated, not passed through the
        // redirector.
        webview.loadUrl(rurl + gloss);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		
		// Every WebView of the page is looked up here so that it is stopped and destroyed with its page.
		WebView mWebView1 = (WebView) ((View) view).findViewById(R.id.DaylyInfoWebView1);
		WebView mWebView2 = (WebView) ((View) view).findViewById(R.id.DaylyInfoWebView2);
		WebView mWebView3 = (WebView) ((View) view).findViewById(R.id.DaylyInfoWebView3);
		WebView mWebView4 = (WebView) ((View) view).findViewById(R.id.DaylyInfoWebView4);
		// WebView Memory Reclaim
		/**
		 * リソースをクリアする
		 */
        if (mWebView1 != null) {
        	// JavaScript is turned off and the client detached before destroy, so nothing from
        	// this page runs or calls back into the adapter during teardown.
        	mWebView1.getSettings().setJavaScriptEnabled(false);
        	mWebView1.stopLoading(); // ページのロードをストップする
        	// onPause acts only on this WebView, so other pages keep running.
        	mWebView1.onPause();
        	mWebView1.setWebViewClient(null);
        	mDailyInformationFragment.unregisterForContextMenu(mWebView1);
			// The WebView is removed from its parent before destroy, because destroy is meant for
			// a WebView that is no longer attached.
			ViewGroup viewGroup = (ViewGroup) mWebView1.getParent();
			if(viewGroup != null) {
				viewGroup.removeView(mWebView1); // WebViewが張り付いているViewGroupからWebViewを削除する
			}
			mWebView1.destroy();
		}
        
        if (mWebView2 != null) {
        	mWebView2.getSettings().setJavaScriptEnabled(false);
        	// Same teardown as the first WebView, without the onPause call; the next two follow
        	// the same pattern.
        	mWebView2.stopLoading();
        	mWebView2.setWebViewClient(null);
        	mDailyInformationFragment.unregisterForContextMenu(mWebView2);
			ViewGroup viewGroup = (ViewGroup) mWebView2.getParent();
			if(viewGroup != null) {
				viewGroup.removeView(mWebView2);
			}
			mWebView2.destroy();
		}
        
        if (mWebView3 != null) {
        	mWebView3.getSettings().setJavaScriptEnabled(false);
        	mWebView3.stopLoading();
        	mWebView3.setWebViewClient(null);
        	mDailyInformationFragment.unregisterForContextMenu(mWebView3);
			ViewGroup viewGroup = (ViewGroup) mWebView3.getParent();
			if(viewGroup != null) {
				viewGroup.removeView(mWebView3);
			}
			mWebView3.destroy();
		}
        
        if (mWebView4 != null) {
        	mWebView4.getSettings().setJavaScriptEnabled(false);
        	mWebView4.stopLoading();
        	mWebView4.setWebViewClient(null);
        	mDailyInformationFragment.unregisterForContextMenu(mWebView4);
			ViewGroup viewGroup = (ViewGroup) mWebView4.getParent();
			if(viewGroup != null) {
				viewGroup.removeView(mWebView4);
			}
			mWebView4.destroy();
		}
		((ViewPager)container).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// View does not override equals, so a page matches only the exact object that
		// instantiateItem returned.
		return view.equals(obj);
	}
	
    private void displayContentsForLocale(DailyInformationView mDailyInformationView) {
		LogUtils.i("[MonthlyCalendarActivity]#displayContentsForLocale");
		// In Japanese everything stays visible. Otherwise the headache areas, the fortune button
		// and three of the four WebView containers are hidden, leaving the topics WebView as the
		// only one shown.
		if(CommonUtils.isLanguageJp()) {
			// 日本語
		} else {
			// 日本語以外
			View headacheForecast = mDailyInformationView.findViewById(R.id.HeadacheForecastArea);
			headacheForecast.setVisibility(View.GONE);
			// 勝ち運向上
			View winningLuckUp = mDailyInformationView.findViewById(R.id.WebView_fortune_Button);
			winningLuckUp.setVisibility(View.GONE);
			mDailyInformationView.findViewById(R.id.Layout_WebView_Popularity).setVisibility(View.GONE);
			// 頭痛
			mDailyInformationView.findViewById(R.id.HeadacheArea).setVisibility(View.GONE);
			mDailyInformationView.findViewById(R.id.Layout_WebView_Advice).setVisibility(View.GONE);
			mDailyInformationView.findViewById(R.id.Layout_WebView_Column).setVisibility(View.GONE);
		}
	}
    
	/**
	 * Lets callers push a new Schedule into an existing page; the schedule is set first, then the
	 * page is redrawn.
	 */
	public void refreshInformationView(DailyInformationView view, Schedule schedule) {
		LogUtils.i("[DailyInformationActivity#updateSchedule]");
		view.setSchedule(schedule);
		view.refreshDailyInfomationView();
	}
	
	private void updateDisplay(DailyInformationView mDailyInformationView, Calendar mCalendar) {
		// Calendar.compareTo compares the full instant, so the fortune appears only when this
		// page's date and time fields exactly equal getToday().
		if(mCalendar.compareTo(CalendarUtils.getToday()) == 0) {
			mDailyInformationView.setFortune();
		}
		mDailyInformationView.setSchedule(GirlsCalendar.getInstance().getSchedule(mCalendar));
		mDailyInformationView.refreshDailyInfomationView();
		mDailyInformationView.setCondition(GirlsCalendar.getInstance().getCondition(mCalendar));
		mDailyInformationView.setPMS();
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page instead of
		// keeping existing ones.
		return POSITION_NONE;
	}
	
	public void destroy(){

	}
}
