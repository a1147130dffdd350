/*
 * Inflates a navigation bar of image buttons and turns each tap into a MainActivity tab switch.
 * Every listener goes through showTab, which switches the tab in place when the view's context is
 * MainActivity and otherwise starts MainActivity with the tab as an extra. The alert methods show
 * or hide a second news button that opens the same tab as the plain one. Both constructors run
 * init, which expects the inflated layout to contain all six button ids.
 */
package jp.co.obraria.apps.lifestyle.cal;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.activity.MainActivity;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

/**
 * グローバルナビゲーションVIEWクラス
 *
 */
public class GlobalNaviView extends LinearLayout {

    /**
     * Kept for showTab, which tests it for MainActivity and uses it to start activities.
     */
    private Context _context;
    /**
     * The index order fixes the wiring in init: 0 is the calendar button, and 4 and 5 are the two
     * news buttons.
     */
    private List<ImageButton> _naviList;
    AttributeSet attrs;

    public GlobalNaviView(Context context) {
        super(context);
        LogUtils.i("[GlobalNaviView#init]コンスト context");
        init(context, null);
    }

    public GlobalNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtils.i("[GlobalNaviView#init]コンスト context/attrs");
        init(context, attrs);
    }

    private LayoutInflater getLayoutInflater(Context context) {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void init(Context context, AttributeSet attrs) {
        LogUtils.i("[GlobalNaviView#init]");

        _context = context;

        // XMLを読み込み、画面作成
        LayoutInflater li = getLayoutInflater(context);
        // Inflated without a parent and added as the sole child, so the findViewById calls below
        // search the inflated tree.
        View layout = li.inflate(R.layout.layout_globalnavi_view, null);
        addView(layout);

        // 各クリックリスナーの登録
        _naviList = new ArrayList<ImageButton>();
        // A missing id yields null here, and the setOnClickListener calls below then throw a
        // NullPointerException.
        _naviList.add((ImageButton) findViewById(R.id.ImageButton_GlobalNaviCal));
        _naviList.add((ImageButton) findViewById(R.id.ImageButton_GlobalNaviSei));
        _naviList.add((ImageButton) findViewById(R.id.ImageButton_GlobalNaviGraph));
        _naviList.add((ImageButton) findViewById(R.id.ImageButton_GlobalNaviConf));
        _naviList.add((ImageButton) findViewById(R.id.ImageButton_GlobalNaviJWeb));
        _naviList.add((ImageButton) findViewById(R.id.ImageButton_GlobalNaviJWeb_Alart_ON));

        _naviList.get(0).setOnClickListener(globalNaviCalClickListener);
        _naviList.get(1).setOnClickListener(globalNaviSeiClickListener);
        _naviList.get(2).setOnClickListener(globalNaviGraphClickListener);
        _naviList.get(3).setOnClickListener(globalNaviConfClickListener);
        _naviList.get(4).setOnClickListener(globalNaviJWebClickListener);
        // The alert button shares the news listener, so either button opens TAB_NEWS.
        _naviList.get(5).setOnClickListener(globalNaviJWebClickListener);
    }

    /**
     * hw is a drawable resource id used as the background; the button fades from transparent to
     * opaque over 3000 ms and then stays visible.
     */
    public void changeIconJwebAlartONFirstTime(int hw) {
        ImageButton btn = (ImageButton) findViewById(R.id.ImageButton_GlobalNaviJWeb_Alart_ON);

        btn.setBackgroundResource(hw);
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(3000);
        btn.startAnimation(animation);
        btn.setVisibility(View.VISIBLE);
    }

    /**
     * Same as the first-time variant, but the button is shown at once, without the fade.
     */
    public void changeIconJwebAlartON(int hw) {
        ImageButton btn = (ImageButton) findViewById(R.id.ImageButton_GlobalNaviJWeb_Alart_ON);

        btn.setBackgroundResource(hw);
        btn.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the alert button's space, so the other buttons do not move;
     * the plain news button is left as it is.
     */
    public void changeIconJwebAlartOFF() {
        ImageButton btnOn = (ImageButton) findViewById(R.id.ImageButton_GlobalNaviJWeb_Alart_ON);

        // ONアイコンを透明にする
        btnOn.setVisibility(View.INVISIBLE);
    }

    /**
     * メイン画面のタブを表示する。他の画面からはメイン画面をそのタブで前面に出す
     */
    private void showTab(int tab) {
        if (_context instanceof MainActivity) {
            ((MainActivity) _context).showTab(tab, null);
        } else {
            Intent intent = new Intent(_context, MainActivity.class);
            intent.putExtra(MainActivity.EXTRA_TAB, tab);
            // CLEAR_TOP with SINGLE_TOP finishes the screens above an existing MainActivity and
            // delivers this intent to it through onNewIntent instead of creating a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            _context.startActivity(intent);
        }
    }

    /**
     * カレンダータブをクリックした場合
     */
    View.OnClickListener globalNaviCalClickListener = new View.OnClickListener() {

        // Listener fields are assigned after super() returns and before the constructor body calls
        // init, so they are non-null when init attaches them.
        @Override
        public void onClick(View v) {
            showTab(MainActivity.TAB_CALENDER);
        }
    };

    View.OnClickListener globalNaviSeiClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showTab(MainActivity.TAB_SEIRI);
        }
    };

    /**
     * グラフタブをクリックした場合
     */
    View.OnClickListener globalNaviGraphClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showTab(MainActivity.TAB_GRAPH);
        }
    };

    /**
     * jWebタブをクリックした場合
     */
    View.OnClickListener globalNaviJWebClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showTab(MainActivity.TAB_NEWS);
        }
    };

    /**
     * confタブをクリックした場合
     */
    View.OnClickListener globalNaviConfClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showTab(MainActivity.TAB_CONFIG);
        }
    };

}
