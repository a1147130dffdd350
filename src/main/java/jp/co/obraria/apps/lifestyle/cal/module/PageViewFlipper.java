/*
 * Horizontal pager that keeps three adapter views in a view flipper: previous, current and next.
 * The flipper always displays the middle one at index 1. setAdapter builds all three views. Each
 * flipPrevious or flipNext removes the far view, asks the adapter for the new edge view and slides
 * in the neighbour. canFlick limits flicks by time and by the min/max positions, and callers are
 * expected to check it before flipping.
 */
package jp.co.obraria.apps.lifestyle.cal.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class PageViewFlipper extends LinearLayout {

    /**
     * Its children are ordered previous, current, next at indexes 0, 1 and 2.
     */
    protected CustomViewFlipper _viewFlipper;

    /**
     * Adapter position of the middle view. It starts at 0 and may go negative down to
     * _minPosition.
     */
    private int _currentPosition;

    private PageViewAdapter _adapter;

    private Animation _inAnimationR2L = AnimationHelper.inFromRightAnimation();

    private Animation _outAnimationR2L = AnimationHelper.outToLeftAnimation();

    private Animation _inAnimationL2R = AnimationHelper.inFromLeftAnimation();

    private Animation _outAnimationL2R = AnimationHelper.outToRightAnimation();

    /**
     * Set only when canFlick returns true, so that the 450 ms gap is measured from the last
     * allowed flick.
     */
    private long _lastFlickTime;

    private int _maxPosition;

    private int _minPosition;

    /**
     * Offset from the current position to each side view, so the side pages sit at current − 1 and
     * current + 1.
     */
    private int _countOfViewBySide = 1;

    /**
     * The child that is removed on each flip and offered to the adapter as the view to reuse for
     * the new edge page.
     */
    protected View v = null;

    public PageViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialize(context, attrs);
    }

    public PageViewFlipper(Context context) {
        super(context);
        this.initialize(context, null);
    }

    public boolean hasAdapter() {
        return _adapter == null;
    }

    /**
     * A null adapter is rejected. Setting an adapter rebuilds all three pages at once, around the
     * current position.
     */
    public void setAdapter(PageViewAdapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("`adapter' must not be null.");
        }

        _adapter = adapter;
        buildChildViews();
    }

    /**
     * Calling this has a side effect: a true result records the time, so a second call within 450
     * ms returns false. Example: current 0, max 2, min −2, size 1 gives target 1, which is in
     * range, so the call returns true.
     */
    public boolean canFlick(int size) {
        // 前回のフリックから450ms経過し、移動先が範囲内のときのみフリック可能
        if (450 < (System.currentTimeMillis() - _lastFlickTime)
                && (_maxPosition >= _currentPosition + size)
                && (_minPosition <= _currentPosition + size)) {
            _lastFlickTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 画面の最大インデックスを設定します。
     *
     * @param maxPosition
     */
    public void setMaxIndex(int maxPosition) {
        _maxPosition = maxPosition;
    }

    /**
     * 画面の最小インデックスを設定します。
     *
     * @param minPosition
     */
    public void setMinIndex(int minPosition) {
        _minPosition = minPosition;
    }

    /** 画面を一つ前に戻します。  */
    public void flipPrevious() {
        // The position is decremented first, so the new previous page is at current − 1. It is
        // inserted at index 0, which moves the old previous page to index 1, where it is then
        // displayed.
        _currentPosition--;

        _viewFlipper.removeView(v);
        _viewFlipper.addView(
                getChildView(_currentPosition - _countOfViewBySide, v), 0);

        _viewFlipper.setInAnimation(_inAnimationL2R);
        _viewFlipper.setOutAnimation(_outAnimationL2R);
        // The left-to-right animations were set just before this line, so the page coming from the
        // left slides in.
        _viewFlipper.setDisplayedChild(1);
    }

    /** 画面を一つ次に進めます。 */
    public void flipNext() {
        // The new next page is appended at the end, after v is removed, which leaves the old next
        // page at index 1 to be displayed.
        _currentPosition++;

        _viewFlipper.removeView(v);
        _viewFlipper.addView(
                getChildView(_currentPosition + _countOfViewBySide, v));

        _viewFlipper.setInAnimation(_inAnimationR2L);
        _viewFlipper.setOutAnimation(_outAnimationR2L);
        _viewFlipper.setDisplayedChild(1);
    }

    public View getCurrentChildView() {
        return _viewFlipper.getCurrentView();
    }

    /**
     * Animations are cleared first so that the rebuild switches pages without sliding. Passing
     * null as the reusable view makes the adapter create fresh views.
     */
    protected void buildChildViews() {
        // アニメーションを null に設定
        _viewFlipper.setInAnimation(null);
        _viewFlipper.setOutAnimation(null);

        // 子Viewをすべて削除
        _viewFlipper.removeAllViews();

        // 子Viewをセット
        _viewFlipper.addView(
                getChildView(_currentPosition - _countOfViewBySide, null));
        _viewFlipper.addView(
                getChildView(_currentPosition, null));
        _viewFlipper.addView(
                getChildView(_currentPosition + _countOfViewBySide, null));

        // 中心Viewを表示
        _viewFlipper.setDisplayedChild(1);
    }

    /**
     * The adapter rebinds the existing children in place for the current, previous and next
     * positions, and no views are added or removed.
     */
    protected void refreshChildViews() {
        refreshChildView(_currentPosition, 1);
        refreshChildView(_currentPosition - _countOfViewBySide, 0);
        refreshChildView(_currentPosition + _countOfViewBySide, 2);
    }

    private View refreshChildView(int position, int index) {
        View currentView = null;
        // An index outside the current children gets a null view, so the adapter creates a new
        // view. That view is returned but is not added to the flipper.
        if (index >= 0 && index < _viewFlipper.getChildCount()) {
            // 既存のViewを更新
            currentView = _viewFlipper.getChildAt(index);

        } else {
            // nullを渡すことでAdapterに新しいViewを生成させる
            currentView = null;
        }

        return getChildView(position, currentView);
    }

    private View getChildView(int position, View currentView) {
        // The adapter must be set before this is called, because it is dereferenced without a null
        // check.
        return _adapter.getView(position, currentView, _viewFlipper);
    }

    /**
     * The inner flipper receives the same layout attributes as this layout, and it is the only
     * direct child.
     */
    private void initialize(Context context, AttributeSet attrs) {
        _currentPosition = 0;

        // ViewFlipper の初期化
        _viewFlipper = new CustomViewFlipper(context, attrs);

        addView(_viewFlipper);
    }
}
