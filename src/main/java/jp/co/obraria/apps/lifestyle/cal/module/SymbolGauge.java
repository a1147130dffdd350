/*
 * A horizontal gauge of slot views that shows a value out of a maximum, with the first value slots
 * in the "enable" state and the rest "disable". Subclasses choose the view type and symbol type
 * through buildSymbolView and changeSymbol. setMaxValue adds or removes slot views in an inner
 * LinearLayout, and setValue and the symbol setters redraw through updateGauge. When built from
 * XML, the max and value attributes are applied in that order during construction.
 */
package jp.co.obraria.apps.lifestyle.cal.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.co.obraria.apps.lifestyle.cal.R;

/**
 * 記号による背景を持つゲージ.
 */
abstract public class SymbolGauge<S, V extends View> extends LinearLayout {

    //記号配置用カスタム属性
    private static final String namespace_symbolgauge = "http://schemas.obraria.co.jp/apk/res/android";

    private Context _context;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * The default maximum is 5, but no slot views exist until setMaxValue runs. Without XML
     * attributes the list stays empty until a caller sets the maximum.
     */
    private int _maxValue = 5;
    private int _value = 0;
    private S _enableSymbol;
    private S _disableSymbol;

    private LinearLayout _symbolGroup;
    /**
     * Holds the slot views in display order. Its size, not _maxValue, is what setMaxValue compares
     * against.
     */
    private ArrayList<V> _symbolList;

    private AttributeSet _attrs;
    private LinearLayout.LayoutParams _layoutParams;

    public SymbolGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public SymbolGauge(Context context) {
        super(context);
        initialize(context, null);
    }

    /**
     * 初期化処理
     */
    private void initialize(Context context, AttributeSet attrs) {
        this._attrs = attrs;
        _context = context;
        buildView(attrs);
        setup(attrs);
    }

    /**
     * シンボルゲージに対するviewの生成
     */
    private void buildView(AttributeSet attrs) {
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                16f);
        setLayoutParams(params);

        // The maximum here is only the initial capacity of the list. The slots themselves are
        // created later in setMaxValue.
        _symbolList = new ArrayList<V>(_maxValue);
        _symbolGroup = new LinearLayout(_context);
        addView(_symbolGroup);
    }

    /**
     * ビューを再構築する
     * @param maxValue
     */
    public void reBuildViewByMaxVal(int maxValue) {

        removeView(_symbolGroup);

        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                16f);
        setLayoutParams(params);

        // After a rebuild, both the list and the group are empty while _maxValue keeps its old
        // value. Call setMaxValue afterwards to create slots; the argument here only sizes the
        // list.
        _symbolList = new ArrayList<V>(maxValue);
        _symbolGroup = new LinearLayout(_context);
        addView(_symbolGroup);
    }

    private void setup(AttributeSet attrs) {
        if (attrs == null)
            return;

        // max is applied before value, so the value attribute can enable slots that already exist.
        // If value resolves to 0 while the field is already 0, setValue returns without redrawing.
        this.setMaxValue(attrs.getAttributeIntValue(namespace_symbolgauge, "max", this._maxValue));
        this.setValue(attrs.getAttributeIntValue(namespace_symbolgauge, "value", 0));
    }

    public S getEnableSymbol() {
        return _enableSymbol;
    }

    public void setEnableSymbol(S enableSymbol) {
        this._enableSymbol = enableSymbol;
        updateGauge();
    }

    public S getDisableSymbol() {
        return _disableSymbol;
    }

    public void setDisableSymbol(S disableSymbol) {
        this._disableSymbol = disableSymbol;
        updateGauge();
    }

    public int getMaxValue() {
        return this._maxValue;
    }

    public void setMaxValue(int maxValue) {

        // Growing adds views up to maxValue; shrinking detaches views from the group and
        // drops them from _symbolList.
        if (_symbolList.size() < maxValue) {
            int cnt = _symbolList.size();
            while (cnt < maxValue) {
                V view = buildSymbolView(getContext(), _attrs);
                _symbolList.add(view);
                setViewSize();
                _symbolGroup.addView(view, _layoutParams);
                cnt++;
            }
        } else if (maxValue < _symbolList.size()) {
            int cnt = _symbolList.size();
            while (maxValue < cnt) {
                View view_del = _symbolList.remove(cnt - 1);
                _symbolGroup.removeView(view_del);
                cnt--;
            }
        } else {
            return;
        }

        // Newly built slots keep the state buildSymbolView gave them, because growing does not
        // call updateGauge.
        this._maxValue = maxValue;

        // Shrinking below the current value lowers the value as well. For example, value 4 with a
        // new maximum of 2 becomes 2.
        if (maxValue < getValue()) {
            this.setValue(maxValue);
        }
    }

    public int getValue() {
        return this._value;
    }

    /**
     * The value is not clamped on entry. Anything at or above the slot count fills every slot, and
     * 0 or a negative value fills none.
     */
    public void setValue(int value) {
        if (this._value == value) {
            return;
        }

        this._value = value;
        //再描画
        updateGauge();
    }

    private void updateGauge() {
        // 記号ビューがまだ生成されていない分は更新しない
        for (int i = 0; i < this._maxValue && i < this._symbolList.size(); i++) {
            // A slot at index i is filled when i < _value. For example, value 3 with 5 slots fills
            // indices 0 to 2 and leaves 3 and 4 empty.
            changeSymbol(this._symbolList.get(i), i < this._value);
        }
    }

    protected abstract V buildSymbolView(Context context, AttributeSet attrs);

    protected abstract void changeSymbol(V view, boolean enable);

    private void setViewSize() {
        // The dimensions are re-read for each slot. All later slots share the new LayoutParams,
        // which put a right margin after each slot.
        viewWidth = (int) _context.getResources().getDimension(R.dimen.symbol_gauge_w_size);
        viewHeight = (int) _context.getResources().getDimension(R.dimen.symbol_gauge_h_size);
        int margin = (int) _context.getResources().getDimension(R.dimen.symbol_gauge_margin);
        _layoutParams = new LinearLayout.LayoutParams(
                viewWidth,
                viewHeight);
        _layoutParams.setMargins(0, 0, margin, 0);

    }
}
