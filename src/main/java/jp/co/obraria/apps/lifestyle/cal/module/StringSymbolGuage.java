/*
 * A symbol gauge that draws each slot as a TextView, with text for the filled and empty states.
 * Built from code, it shows ● for filled and ○ for empty. Built from XML, it takes both texts from
 * the enableSymbol and disableSymbol attributes.
 */
package jp.co.obraria.apps.lifestyle.cal.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 記号を表示するゲージ
 */
public class StringSymbolGuage extends SymbolGauge<String, TextView>
{
  public StringSymbolGuage(Context context)
  {
    super(context);
    this.setEnableSymbol("●");
    this.setDisableSymbol("○");

  }

  public StringSymbolGuage(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // The superclass constructor has already created the slot views from the max attribute while
    // no symbols were set. Setting the symbols afterwards triggers updateGauge, which fills in
    // their text.
    this.setupView(context, attrs);
  }

  private void setupView(Context context, AttributeSet attrs)
  {
    if (attrs == null)
      return;

    String namespace = "http://schemas.obraria.co.jp/apk/res/android";
    setEnableSymbol(attrs.getAttributeValue(namespace, "enableSymbol"));
    setDisableSymbol(attrs.getAttributeValue(namespace, "disableSymbol"));
  }

  @Override
  protected TextView buildSymbolView(Context context, AttributeSet attrs)
  {
    TextView textView = new TextView(this.getContext(), attrs);
    // A new slot starts as empty. It shows the filled symbol only after updateGauge runs again.
    textView.setText(getDisableSymbol());
    return textView;
  }

  @Override
  protected void changeSymbol(TextView view, boolean enable)
  {
    view.setText(enable ? getEnableSymbol() : getDisableSymbol());
  }
}
