/*
 * Shows a paged tutorial in the base activity's content area, with the ad bar and the navigation
 * bar hidden. onCreate inflates the tutorial layout, then findViews binds the flipper, the next
 * button and four page icons, and only then does setViewClickListener wire the button.
 * currentIndex tracks the visible flipper child and is kept in step with showNext and showPrevious
 * by both the next button and the back key. refleshPageIcon redraws the icons from that index, and
 * pressing next on the last page stores the tutorial-shown flag in PreferencesFlags and finishes
 * the activity.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;

/**
 * チュートリアルアクティビティ
 */
public class TutorialActivity extends BaseActivity {

	/**
	 * Index of the flipper child on screen; it starts at 0 and must change only together with
	 * showNext or showPrevious, or the icons will point at the wrong page.
	 */
	public int currentIndex = 0;
	public ViewFlipper flipper;
	public ImageButton btnTutorialNext;

	public ImageView[] pagePosImage;

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * jp.co.obraria.apps.lifestyle.cal.activity.BaseActivity#onCreate(android.os
	 * .Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called ahead of super.onCreate, so the name is already set while the base class runs its
		// own setup.
		setActivityName("TutorialActivity");
		super.onCreate(savedInstanceState);
		// 広告バーを非表示に
		LinearLayout _linearLayout_ad_view = (LinearLayout) findViewById(R.id.LinearLayout_Ad_View);
		_linearLayout_ad_view.setVisibility(View.GONE);
		// ナビ関係を非表示に
		LinearLayout _GlobalNaviView = (LinearLayout) findViewById(R.id.LinearLayout_GlobalNaviView);
		_GlobalNaviView.setVisibility(View.GONE);

		// button以外の領域のレイアウトリソース領域にコンテンツを追加
		LinearLayout parentLayout = (LinearLayout) findViewById(R.id.LinearLayout_Activity_View);
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.layout_tutorial, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		parentLayout.addView(view, params);

		// findViews must run first, because the listener set up next uses btnTutorialNext and
		// flipper.
		findViews();
		setViewClickListener();
	}

	@Override
	public void onResume() {
		super.onResume();

		CommonUtils.sendGoogleAnalytics(this, "チュートリアル");
	}

	/**
	 * 画面部品を読み込む
	 */
	public void findViews() {
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		btnTutorialNext = (ImageButton) findViewById(R.id.btn_tutorial_next);

		// ページアイコン画像
		pagePosImage = new ImageView[4];
		pagePosImage[0] = (ImageView) findViewById(R.id.tutorial_pageposition_icon0);
		pagePosImage[1] = (ImageView) findViewById(R.id.tutorial_pageposition_icon1);
		pagePosImage[2] = (ImageView) findViewById(R.id.tutorial_pageposition_icon2);
		pagePosImage[3] = (ImageView) findViewById(R.id.tutorial_pageposition_icon3);
	}

	/**
	 * ボタンにリスナーを登録
	 */
	public void setViewClickListener() {
		// 次ページへ進める、最終ページなら終了するリスナー
		btnTutorialNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Advances while a later child exists. With four children, a click at index 2
				// moves to 3, and a click at 3 fails 3 < 3 and ends the tutorial instead.
				if (currentIndex < flipper.getChildCount() - 1) {
					flipper.setInAnimation(AnimationUtils.loadAnimation(
							TutorialActivity.this, R.anim.right_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(
							TutorialActivity.this, R.anim.left_out));
					flipper.showNext();
					currentIndex++;
					refleshPageIcon();

				} else {
					// チュートリアルの実行フラグを保存
					PreferencesFlags pf = new PreferencesFlags(
							TutorialActivity.this);
					// Written to the same Flgs key that PreferencesFlags.isShownTutorial reads
					// back.
					pf.setShownTutorial(true);

					finish();
				}
			}
		});
	}

	/**
	 * ページアイコンを更新する
	 */
	public void refleshPageIcon() {
		// Exactly one icon gets the on image, the one whose index equals currentIndex, and every
		// other icon is reset to off.
		for (int i = 0; i < pagePosImage.length; i++) {
			if (i == currentIndex) {
				pagePosImage[i]
						.setBackgroundResource(R.drawable.icon_tutorial_on);
			} else {
				pagePosImage[i]
						.setBackgroundResource(R.drawable.icon_tutorial_off);
			}
		}
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch (keyCode){

		case KeyEvent.KEYCODE_BACK:{
			// 前ページが無い時のみ戻すボタンを無効にする
			if(currentIndex == 0){
				// On the first page there is nothing to go back to, so the flipper is left alone
				// and false reports the key as not handled here.
				return false;
			}

			// The left-in and right-out animations mirror the right-in and left-out pair used when
			// moving forward.
			flipper.setInAnimation(AnimationUtils.loadAnimation(
					TutorialActivity.this, R.anim.left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(
					TutorialActivity.this, R.anim.right_out));
			flipper.showPrevious();
			currentIndex--;
			refleshPageIcon();

			// Back is reported as not handled even after moving a page; super.onKeyDown is not
			// called for any key.
			return false;
		}
		default:
			// Every other key is reported as handled without reaching super.onKeyDown.
			return true;
		}
	}
}
