/*
 * Row-of-symbols gauge whose symbols are images. Each symbol is an ImageView showing one of two
 * drawable resources, one for the enabled state and one for the disabled state. The two resources
 * come from layout attributes or fall back to the app icon. The base gauge builds the views
 * through buildSymbolView and switches them with changeSymbol.
 */
package jp.co.obraria.apps.lifestyle.cal.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.co.obraria.apps.lifestyle.cal.R;

public class ImageSymbolGauge extends SymbolGauge<Integer, ImageView> {

    public ImageSymbolGauge(Context context) {
        super(context);
        setupView(context, null);
    }

    public ImageSymbolGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context, attrs);
    }

    private void setupView(Context context, AttributeSet attrs) {
        // Without attributes, as in code-created gauges, both states use the icon, so the two
        // states look the same.
        if(attrs == null) {
            setEnableSymbol( R.drawable.icon );
            setDisableSymbol( R.drawable.icon );
        }else {
            // Each attribute is read as a resource reference in the gauge's own namespace, and the
            // icon is used when an attribute is missing.
            setEnableSymbol( attrs.getAttributeResourceValue( "http://schemas.obraria.co.jp/apk/res/android", "enableSymbol", R.drawable.icon ) );
            setDisableSymbol( attrs.getAttributeResourceValue( "http://schemas.obraria.co.jp/apk/res/android", "disableSymbol", R.drawable.icon ) );
        }
    }

    @Override
    protected ImageView buildSymbolView(Context context, AttributeSet attrs) {
        ImageView result = new ImageView( context, attrs );
        // New views start out showing the disabled symbol as their background.
        if(getDisableSymbol() != null) {
            result.setBackgroundResource( getDisableSymbol() );
        }
        return result;
    }

    @Override
    protected void changeSymbol(ImageView symbol, boolean enable) {
        if(enable) {
            // When no symbol is set, the image bitmap is cleared. When one is set, it is applied
            // as the background and not as the image.
            if(getEnableSymbol() == null ) {
                symbol.setImageBitmap( null );
            }else {
                symbol.setBackgroundResource( getEnableSymbol() );
            }
        }else {
            if(getDisableSymbol() == null ) {
                symbol.setImageBitmap( null );
            }else {
                symbol.setBackgroundResource( getDisableSymbol() );
            }
        }
    }
}
