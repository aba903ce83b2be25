// Stands in for me.weyye.library.colortrackview.ColorTrackTabLayout (not served): a design
// TabLayout whose tabs get the left/right padding set here; the colour-tracking tab text of the
// original is left out. Its tab strip stays child 0, as in TabLayout.
package me.weyye.library.colortrackview;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ColorTrackTabLayout extends TabLayout {

    private int mTabPaddingLeft;
    private int mTabPaddingRight;
    private boolean mTabPaddingSet;

    public ColorTrackTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabPaddingLeftAndRight(int left, int right) {
        mTabPaddingLeft = left;
        mTabPaddingRight = right;
        mTabPaddingSet = true;
        ViewGroup strip = (ViewGroup) getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            applyTabPadding(strip.getChildAt(i));
        }
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        if (mTabPaddingSet) {
            applyTabPadding(((ViewGroup) getChildAt(0)).getChildAt(position));
        }
    }

    private void applyTabPadding(View tabView) {
        ViewCompat.setPaddingRelative(tabView, mTabPaddingLeft, tabView.getPaddingTop(),
                mTabPaddingRight, tabView.getPaddingBottom());
    }

    /** Selects the tab at position (and, once set up with a ViewPager, its page). */
    public void setCurrentItem(int position) {
        Tab tab = getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }
}
