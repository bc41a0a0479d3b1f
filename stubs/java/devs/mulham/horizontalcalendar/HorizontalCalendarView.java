/*
 * Stand-in for the HorizontalCalendar library's view, which no registry serves here: a
 * horizontally scrolling strip that HorizontalCalendar fills with one item per month. Each item
 * takes 1/n of the view's width, n being the number of items on screen.
 */
package devs.mulham.horizontalcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class HorizontalCalendarView extends HorizontalScrollView {

    final LinearLayout strip;
    private int itemsOnScreen = 5;
    private int pendingScroll = -1;

    public HorizontalCalendarView(Context context) {
        this(context, null);
    }

    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void setItemsOnScreen(int itemsOnScreen) {
        this.itemsOnScreen = Math.max(1, itemsOnScreen);
        requestLayout();
    }

    /** Centres the item at this position once the strip has been laid out. */
    void scrollToItem(int position) {
        pendingScroll = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width > 0) {
            for (int i = 0; i < strip.getChildCount(); i++) {
                strip.getChildAt(i).getLayoutParams().width = width / itemsOnScreen;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingScroll >= 0 && pendingScroll < strip.getChildCount()) {
            View item = strip.getChildAt(pendingScroll);
            if (item.getWidth() > 0) {
                scrollTo(item.getLeft() - (getWidth() - item.getWidth()) / 2, 0);
                pendingScroll = -1;
            }
        }
    }
}
