package jp.co.obraria.apps.lifestyle.cal.fragment;

import android.support.v4.app.Fragment;

/**
 * メイン画面に表示するフラグメントの基底クラス
 */
public class BaseFragment extends Fragment {
}
