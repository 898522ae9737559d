/*
 * Builds a fragment pager from parallel arrays and attaches it to a SmartTabLayout whose tabs use
 * a custom layout showing each title. The length of titles sets the page count. fragmentItems, and
 * arguments when it is not null, must have at least that many entries at matching indexes. The
 * custom tab provider is installed before setViewPager, which is the call that makes the tab
 * layout build its tabs.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaza.wawaji.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class TabsHelper {
    public static void setupTabs(Context context,
                                 FragmentManager fragmentManager,
                                 SmartTabLayout smartTabLayout,
                                 ViewPager viewPager,
                                 final String[] titles,
                                 Class<? extends Fragment>[] fragmentItems,
                                 Bundle[] arguments) {
        FragmentPagerItems pages = new FragmentPagerItems(context);
        for (int i = 0; i < titles.length; i++) {
            // A null arguments array creates pages without a Bundle. Otherwise arguments[i] goes
            // to the fragment at the same index.
            if (arguments == null) {
                FragmentPagerItem page = FragmentPagerItem.of(titles[i], fragmentItems[i]);
                pages.add(page);
            } else {
                FragmentPagerItem page = FragmentPagerItem.of(titles[i], fragmentItems[i], arguments[i]);
                pages.add(page);
            }
        }
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                fragmentManager, pages);
        smartTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                LayoutInflater inflater = LayoutInflater.from(container.getContext());
                View customView = inflater.inflate(R.layout.tab_layout_item, container, false);
                TextView title = (TextView) customView.findViewById(R.id.text);
                // Tab text comes from the captured titles array by position, not from the
                // adapter's page titles.
                title.setText(titles[position]);
                return customView;
            }
        });
        // The adapter must be on the pager before setViewPager, so the tab layout can read the
        // page count and create one tab per page.
        viewPager.setAdapter(adapter);
        smartTabLayout.setViewPager(viewPager);
    }
}
