package com.drabetro.cloud;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.xjmty.ksdqrmtzx.R;

/** Opens a tab of the launcher's tab bar, or an entry of its Mine tab, by its title. */
public final class HomeTabs {

    private HomeTabs() {
    }

    /** Taps the tab with this title and returns its place (the tab's fragment is tagged "tab" + place). */
    public static int open(HomeAppTabActivity home, int title) {
        LinearLayout bar = home.findViewById(R.id.home_tab_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((TextView) bar.getChildAt(i)).getText().toString().equals(home.getString(title))) {
                // performClick runs the click listener before returning.
                bar.getChildAt(i).performClick();
                return i;
            }
        }
        throw new AssertionError("no tab " + home.getString(title));
    }

    /** Opens the Mine tab and taps its entry with this title. */
    public static void openEntry(HomeAppTabActivity home, int title) {
        // Opens Mine first so its entries are in the view tree.
        open(home, R.string.tab_mine);
        LinearLayout entries = home.findViewById(R.id.mine_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (((TextView) entries.getChildAt(i)).getText().toString().equals(home.getString(title))) {
                entries.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no entry " + home.getString(title));
    }
}
