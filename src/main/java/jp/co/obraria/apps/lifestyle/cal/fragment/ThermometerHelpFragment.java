/*
 * Help screen whose two buttons each open a WebViewFragment, one on the device URL and one on the
 * FAQ URL, pushed through App.activity.nextFragment with 5.
 */
package jp.co.obraria.apps.lifestyle.cal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.obraria.apps.lifestyle.cal.App;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

/**
 * 教える・測る編
 * 使い方
 *
 */
public class ThermometerHelpFragment extends BaseFragment{

	/**
	 * Cached so onCreateView reuses the view after the first onViewCreated.
	 */
	private View rootview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootview != null) {
			return rootview;
		}

		return inflater.inflate(R.layout.layout_thermometer_help, container, false);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		this.rootview = view;

		rootview.findViewById(R.id.btn_device).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WebViewFragment webViewFragment = new WebViewFragment();
				Bundle arg = new Bundle();
				// No htmlType is passed, so WebViewFragment adds its ap/lang/t query string when
				// the URL starts with http. The keys must match the ones it reads.
				arg.putSerializable("htmlFile", URLConstant.URL_FOR_DEVICE);
				arg.putSerializable("screenName", "問い合わせページ");
				webViewFragment.setArguments(arg);
				App.activity.nextFragment(webViewFragment, 5);
			}
		});
		rootview.findViewById(R.id.btn_faq).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WebViewFragment webViewFragment = new WebViewFragment();
				Bundle arg = new Bundle();
				arg.putSerializable("htmlFile", URLConstant.URL_FOR_FAQ);
				arg.putSerializable("screenName", "問い合わせページ");
				webViewFragment.setArguments(arg);
				App.activity.nextFragment(webViewFragment, 5);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		CommonUtils.sendGoogleAnalytics(getContext(), "体温計の設定方法と使い方");
	}
}
