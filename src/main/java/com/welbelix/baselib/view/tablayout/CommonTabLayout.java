/*
 * Builds, in code, a horizontal bar with one tab view per tab entry and tracks which tab is
 * current. setTabData copies the entries, rebuilds the children through createTab and then calls
 * updateTabSelection. updateTabSelection relies on child i belonging to entry i, with the icon at
 * child index 0 and the title at index 1. A tab's click listener updates currentTab before it
 * notifies the listener, so a listener reading getCurrentTab already sees the new tab.
 */
package com.welbelix.baselib.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welbelix.baselib.R;
import com.welbelix.baselib.view.tablayout.listener.CustomTabEntity;
import com.welbelix.baselib.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * Row of equal-width tabs, each an icon above a title. The current tab shows its selected icon
 * and the main colour; the others their unselected icon and the secondary text colour.
 */
public class CommonTabLayout extends LinearLayout {

    /**
     * Copy of the list last passed to setTabData. It is kept in the same order as the child views
     * so that index i means the same tab in both.
     */
    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    /**
     * Not range-checked by setCurrentTab: a value outside 0 to count-1 leaves every tab drawn
     * unselected.
     */
    private int currentTab = 0;
    private OnTabSelectListener onTabSelectListener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces the tabs. The current tab is kept when it still exists, else it becomes 0.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        // The throw comes before any state changes, so the previous tabs and selection stay as
        // they were.
        if (tabEntitys == null || tabEntitys.isEmpty()) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        tabEntities.clear();
        tabEntities.addAll(tabEntitys);
        // For example, current tab 3 with a new list of 2 tabs resets to 0, while current tab 1 is
        // kept.
        if (currentTab >= tabEntities.size()) {
            currentTab = 0;
        }
        // The old views are dropped because each one's click listener is bound to its own
        // position.
        removeAllViews();
        for (int i = 0; i < tabEntities.size(); i++) {
            // Width 0 with weight 1 splits the bar equally, e.g. four tabs on 1080 px get 270 px
            // each.
            addView(createTab(i), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabSelection();
    }

    private View createTab(final int position) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        int iconSize = dp2px(24);
        ImageView icon = new ImageView(getContext());
        tab.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView title = new TextView(getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setGravity(Gravity.CENTER);
        // Only the title is set here. Icons and colours come from updateTabSelection, which has to
        // run after all tabs are added.
        title.setText(tabEntities.get(position).getTabTitle());
        tab.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping another tab makes it current and repaints before onTabSelect is called;
                // tapping the current tab only calls onTabReselect.
                if (currentTab != position) {
                    setCurrentTab(position);
                    if (onTabSelectListener != null) {
                        onTabSelectListener.onTabSelect(position);
                    }
                } else if (onTabSelectListener != null) {
                    onTabSelectListener.onTabReselect(position);
                }
            }
        });
        return tab;
    }

    private void updateTabSelection() {
        // The colours are resolved from resources on every repaint rather than cached.
        int selectedColor = ContextCompat.getColor(getContext(), R.color.mainColor);
        int unselectedColor = ContextCompat.getColor(getContext(), R.color.secondaryTextColor3);
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            ImageView icon = (ImageView) tab.getChildAt(0);
            TextView title = (TextView) tab.getChildAt(1);
            CustomTabEntity entity = tabEntities.get(i);
            boolean selected = i == currentTab;
            icon.setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            title.setTextColor(selected ? selectedColor : unselectedColor);
            // Also sets the tab's selected state, so state-list drawables on the tab follow the
            // selection.
            tab.setSelected(selected);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Marks the tab as current without telling the listener.
     */
    public void setCurrentTab(int currentTab) {
        // May be called before setTabData: the value survives there only if it is below the new
        // tab count.
        this.currentTab = currentTab;
        updateTabSelection();
    }

    public int getTabCount() {
        return tabEntities.size();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.onTabSelectListener = listener;
    }

    private int dp2px(float dp) {
        // Rounds to the nearest pixel: 24 dp at density 1.5 gives 36 + 0.5, truncated to 36.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
