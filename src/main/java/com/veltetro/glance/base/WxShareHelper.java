package com.veltetro.glance.base;

import android.app.Application;
import android.graphics.BitmapFactory;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.Logger;
import com.veltetro.glance.R;
import com.veltetro.platform.model.ThirdShareInfo;
import com.veltetro.platform.model.ThirdShareProcessor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Holds the activity used to build the share panel and to create a share processor when
 * showSharePanelWithDefaults asks for one.
 */
public final class WxShareHelper {
    private AppBaseActivity activity;

    public WxShareHelper(AppBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Build mini-program path for a given page type and target id.
     *
     * @param pageType route type: 2 profile, 3 mc detail, 4 activity detail, any other value the index page
     * @param targetId uid or activity id (unused for the index page)
     */
    public final String buildMiniProgramPath(int pageType, long targetId) {
        // Only 2, 3 and 4 use targetId. For example, (2, 42) gives
        // "/pages/profile/profile?uid=42". Any other value, including the 0 set by
        // showSharePanelWithDefaults, gives the index path and drops targetId.
        switch (pageType) {
            case 2:
                return "/pages/profile/profile?uid=" + targetId;
            case 3:
                return "/pages/mcDetail/mcDetail?uid=" + targetId;
            case 4:
                return "/pages/activityDetail/activityDetail?id=" + targetId;
            default:
                return "/pages/index/index";
        }
    }

    /**
     * Share to WeChat mini-program for the given page.
     *
     * @param thirdShareProcessor  the 3rd-party share processor
     * @param pageType             route type for the mini-program path
     * @param targetId             uid or activity id
     */
    public final void shareMiniProgram(ThirdShareProcessor thirdShareProcessor, int pageType, long targetId) {
        // Builds a mini-program share from app strings and the routed path, then hands it to the
        // given processor.
        ThirdShareInfo info = new ThirdShareInfo();
        Application context = BaseApplication.getInstance();
        info.setTargetUrl(GlanceUrls.getApiBaseUrl());
        info.setTitle(context.getString(R.string.share_wx_mini_session));
        info.setDescription(context.getString(R.string.app_name));
        info.setPlatform(7);
        info.miniProgramPath = buildMiniProgramPath(pageType, targetId);

        Logger.debug("share", "wxMiniPat=" + info.miniProgramPath);
        info.setThumbnail(BitmapFactory.decodeResource(context.getResources(), thumbnailResId()));
        // The processor is called on the caller's thread, after the panel is already dismissed
        // when reached from FriendShareClickListener.
        thirdShareProcessor.share(info);
    }

    /**
     * Thumbnail resource ID for WeChat sharing; no resource is set.
     */
    public final int thumbnailResId() {
        return 0;
    }

    /**
     * Show a share panel with a mini-program option and a timeline option.
     *
     * @param title               panel title text
     * @param thirdShareProcessor the 3rd-party share processor
     * @param pageType            route type for mini-program path
     * @param targetId            uid or activity id
     * @param share2TimeLine      callback for the timeline option; invoked after panel dismisses
     */
    public final void showSharePanel(String title, ThirdShareProcessor thirdShareProcessor,
                                     int pageType, long targetId,
                                     Function0<Unit> share2TimeLine) {
        // The listener keeps every argument, so the two click handlers read them only when tapped.
        CommonPanel panel = new CommonPanel(activity, null);
        panel.setContentLayout(R.layout.pannel_share_wx,
                new WxSharePanelListener(this, title, thirdShareProcessor,
                        pageType, targetId, share2TimeLine));
        panel.show();
    }

    /**
     * Bits of mask replace arguments with defaults. Bit 2 makes a new processor for helper's
     * activity, 4 forces pageType 0 (index path), 8 forces targetId 0, and 16 swaps in NoOpAction.
     * For example, mask 6 gives a new processor and the index path. defaultMarker is not read.
     */
    public static void showSharePanelWithDefaults(WxShareHelper helper,
                                                   String title, ThirdShareProcessor thirdShareProcessor,
                                                   int pageType, long targetId,
                                                   Function0<Unit> share2TimeLine,
                                                   int mask, Object defaultMarker) {
        helper.showSharePanel(title, (mask & 2) != 0 ? new ThirdShareProcessor(helper.activity) : thirdShareProcessor, (mask & 4) != 0 ? 0 : pageType, (mask & 8) != 0 ? 0L : targetId, (mask & 16) != 0 ? NoOpAction.INSTANCE : share2TimeLine);
    }

    /**
     * Read by WxSharePanelListener for dp2px.
     */
    public final AppBaseActivity getActivity() {
        return activity;
    }
}
