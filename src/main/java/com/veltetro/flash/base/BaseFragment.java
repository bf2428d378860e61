package com.veltetro.flash.base;

import com.veltetro.glance.base.GlanceBaseFragment;

import butterknife.ButterKnife;

/**
 * Base of the flash fragments: the @BindView fields are bound before initViews runs.
 */
public abstract class BaseFragment extends GlanceBaseFragment {

    protected abstract void initViews();

    @Override
    protected void initView() {
        ButterKnife.bind(this, rootView);
        initViews();
    }
}
