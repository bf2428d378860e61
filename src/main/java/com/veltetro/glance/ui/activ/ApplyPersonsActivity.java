/*
 * Shows the people who applied to one activity as a ViewPager of fragments from ActivPagerAdapter,
 * with a MagicIndicator tab strip above it. Companion.start puts the activity id and user count
 * into the intent. onCreate inflates the layout, and initViews then reads those extras, sets the
 * toolbar title and builds the pager before the tab navigator. Tab taps move the pager through a
 * listener on the navigator adapter, and ViewPagerHelper.bind feeds pager scrolling back to the
 * indicator. Views are looked up through findViewCached, which memoizes findViewById by id.
 */
package com.veltetro.glance.ui.activ;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.util.Logger;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.ui.activ.adapter.ActivNavigatorAdapter;
import com.veltetro.glance.ui.activ.adapter.ActivPagerAdapter;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public final class ApplyPersonsActivity extends AppBaseActivity {

    /**
     * Read from the intent in initViews with a default of 0 and passed to ActivPagerAdapter, so it
     * must be set before initViewPager runs.
     */
    private long activityId;
    /**
     * Count shown in the toolbar title; it is 0 when the extra is absent.
     */
    private long userCount;
    public static final Companion Companion = new Companion();

    private final void initViews() {

        // The key must be identical to the one Companion.start writes; any difference silently
        // yields the default 0.
        activityId = getIntent().getLongExtra("acitiviyId", 0);
        userCount = getIntent().getLongExtra("userCount", 0);
        ((ImageView) findViewCached(R.id.toolbar_back)).setOnClickListener(new View.OnClickListener() {

            public final void onClick(View view) {
                ApplyPersonsActivity.this.onBackPressed();
            }
        });
        TextView textView = (TextView) findViewCached(R.id.toolbar_title);
        // The count is boxed into the format arguments of the string resource, so a userCount of
        // 12 fills its placeholder with 12.
        textView.setText(getString(R.string.activ_applied, new Object[]{Long.valueOf(userCount)}));
        // The pager gets its adapter first because initNavigator binds the indicator to this pager
        // at its end.
        initViewPager();
        initNavigator();
    }

    private final void initNavigator() {
        ActivNavigatorAdapter navigatorAdapter = new ActivNavigatorAdapter(this);
        ActivNavigatorAdapter activNavigatorAdapter = navigatorAdapter;
        // One-argument function object for the tab listener: the boxed invoke unboxes the tab
        // index and delegates to the int overload, which switches the pager to that page, and
        // super(1) declares the arity.
        class PageSelectListener extends Lambda<Unit> implements Function1<Integer, Unit> {

            @Override
            public Unit invoke(Integer i) {
                invoke(i.intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(int i) {
                ((ViewPager) ApplyPersonsActivity.this.findViewCached(R.id.view_pager)).setCurrentItem(i);
            }

            PageSelectListener() {
                super(1);
            }
        }
        activNavigatorAdapter.setOnTabSelected(new PageSelectListener());
        CommonNavigator commonNavigator = new CommonNavigator(this);
        CommonNavigator navigator = commonNavigator;
        navigator.setScrollPivotX(0.25f);
        navigator.setAdjustMode(true);
        navigator.setAdapter(navigatorAdapter);
        MagicIndicator magicIndicator = (MagicIndicator) findViewCached(R.id.indicator);
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // 2 is LinearLayout.SHOW_DIVIDER_MIDDLE, so the divider drawable appears only between
        // tabs, not before the first or after the last; the padding of 45 is in pixels.
        titleContainer.setShowDividers(2);
        titleContainer.setDividerPadding(45);
        titleContainer.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.indictor_div_line));
        // Links pager scroll and selection events to the indicator; together with the tab listener
        // this keeps tabs and pages in step in both directions.
        ViewPagerHelper.bind((MagicIndicator) findViewCached(R.id.indicator), (ViewPager) findViewCached(R.id.view_pager));
    }

    private final void initViewPager() {
        ViewPager viewPager = (ViewPager) findViewCached(R.id.view_pager);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        viewPager.setAdapter(new ActivPagerAdapter(supportFragmentManager, activityId));
        ViewPager viewPager2 = (ViewPager) findViewCached(R.id.view_pager);
        // Starts on the first tab.
        viewPager2.setCurrentItem(0);
        ViewPager viewPager3 = (ViewPager) findViewCached(R.id.view_pager);
        // Keeps fragments up to two pages away from the current one alive, so switching among
        // nearby tabs does not recreate them.
        viewPager3.setOffscreenPageLimit(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("ApplyPersonsActivity onCreate");
        // The layout must be set before any findViewCached call, or findViewById finds nothing.
        setContentView(R.layout.activity_activ_apply_persons);
        ApplyPersonsActivity applyPersonsActivity = this;
        StatusBarUtils.fitTitleBar(applyPersonsActivity, (Toolbar) findViewCached(R.id.toolbar));
        initViews();
    }

    public static final class Companion {
        private Companion() {

        }

        /**
         * Writes both extras under the keys that initViews reads back.
         */
        public final void start(Context context, long activityId, long userCount) {
            Intent intent = new Intent(context, ApplyPersonsActivity.class);
            intent.putExtra("acitiviyId", activityId);
            intent.putExtra("userCount", userCount);
            context.startActivity(intent);
        }
    }

    private HashMap viewCache;

    /**
     * Memoizes findViewById per id in a lazily created map. A null result is stored too, but
     * because get then returns null the lookup is simply retried on the next call.
     */
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
