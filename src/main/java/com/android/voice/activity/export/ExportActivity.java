/*
 * Hosts a two-tab pager whose pages are LocalFragment and OtherFragment, titled by the two entries
 * of tabTitles. initView builds the fragment list and hands it, together with the titles, to
 * TabFragmentAdapter. It then links the pager to the SlidingIconTabLayout and forwards scroll
 * progress to the tab layout's indicator. The back icon simply finishes the activity.
 */
package com.android.voice.activity.export;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.voice.R;
import com.android.voice.fragment.export.local.LocalFragment;
import com.android.voice.fragment.export.other.OtherFragment;
import com.android.voice.utils.SlidingIconTabLayout;
import com.example.mylibrary.base.BaseActivity;
import com.example.mylibrary.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ExportActivity extends BaseActivity {

    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * The order must match the order in which fragments are added in initView, because the adapter
     * pairs title i with fragment i and takes its page count from this array.
     */
    private String[] tabTitles = {
        "本地文件","微信/QQ"
    };
    private SlidingIconTabLayout tabLayout;
    private ViewPager viewPager;
    @Override
    public int getLayoutId() {
        return R.layout.activity_export;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tabLayout = $(R.id.tab_layout);
        viewPager = $(R.id.viewpager);
        $(R.id.iv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        fragments.add(new LocalFragment());
        fragments.add(new OtherFragment());
        viewPager.setAdapter(new TabFragmentAdapter(fragments,tabTitles,getSupportFragmentManager(),this));
        tabLayout.setupWithViewPager(viewPager);
        // Passes the pager's position and fractional offset to redrawIndicator on every scroll
        // step. For example, halfway from tab 0 to tab 1 it is called with (0, 0.5f). Selection
        // and scroll-state changes need no handling.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabLayout.redrawIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    /**
     * Serves pages straight from the shared fragment list. Because getCount uses the titles array,
     * a title with no matching fragment would make getItem throw IndexOutOfBoundsException.
     */
    class TabFragmentAdapter extends FragmentPagerAdapter{
        private String[] strings;
        private Context context;
        private List<BaseFragment> fragments;
        public TabFragmentAdapter(List<BaseFragment> fragments,String[]strings, FragmentManager fm, Context context) {
            super(fm);
            this.strings = strings;
            this.context = context;
            this.fragments = fragments;
        }

        @Override
        public BaseFragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return strings.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return strings[position];
        }

        /**
         * Skipping the FragmentPagerAdapter teardown means a page scrolled off screen keeps its
         * fragment and view, so switching back does not rebuild it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不调用父类方法，页面不被销毁
        }

    }
}
