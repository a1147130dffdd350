/*
 * Click listener whose implementations also take arbitrary values through setValue alongside
 * onClick.
 */
package jp.co.obraria.apps.lifestyle.cal.listener;

import android.view.View;

public interface ExtendOnClickListener extends View.OnClickListener {

	@Override
	public abstract void onClick(View v);

	public abstract void setValue(Object... params);

}
