/*
 * Shows the help video in a CommonPanel using a GSYVideoPlayer. When the panel's view is created,
 * the player loads GlanceUrls.helpVideoUrl, hides its title, fullscreen and back controls,
 * restyles its seek bar and bottom bar, starts playing and registers an activity lifecycle
 * listener. When the panel is dismissed, the player is released and that listener is removed. The
 * player and listener are locals captured by the callbacks, so each showHelpVideo call tracks its
 * own.
 */
package com.veltetro.glance.ui

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import app.util.CommonUtils
import com.veltetro.base.util.DensityUtils
import com.veltetro.base.util.Logger
import com.veltetro.glance.R
import com.veltetro.glance.base.AppBaseActivity
import com.veltetro.glance.base.CommonPanel
import com.veltetro.glance.base.GlanceUrls
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * Holds the host activity, which supplies resources and the lifecycle callbacks for the panel.
 */
class HelpVideoPanel(context: AppBaseActivity) {

    val activity = context

    fun showHelpVideo() {

        // Both stay null until onCreateView runs, so a dismiss before that skips the release and
        // the listener removal.
        var helpPlayer: StandardGSYVideoPlayer? = null
        var lifecycleListener: AppBaseActivity.LifecycleListener? = null
        val mPanel = CommonPanel(activity)
        mPanel.setContentLayout(R.layout.panel_help_video_new, object : CommonPanel.PanelCallback {
            override fun onBackPressed(panel: CommonPanel): Boolean {
                return false
            }

            override fun onDismiss() {
                // Releases the player first, then removes the listener, so later pause and resume
                // events no longer reach the released player.
                helpPlayer?.release()
                lifecycleListener?.let { activity.removeLifecycleListener(it) }

            }

            override fun onCreateView(panelView: View, panel: CommonPanel) {
                panelView.findViewById<LinearLayout>(R.id.panel_help_video_skip).setOnClickListener({
                    panel.dismiss()
                })

                // The true argument is GSY's cacheWithPlay flag, which caches the video while it
                // plays.
                panelView.findViewById<StandardGSYVideoPlayer>(R.id.help_video).setUp(GlanceUrls.helpVideoUrl, true, "")
                helpPlayer = panelView.findViewById<StandardGSYVideoPlayer>(R.id.help_video)

                val playBtn = panelView.findViewById<StandardGSYVideoPlayer>(R.id.help_video).startButton
                // Colors the container that holds the start button.
                val pare = (playBtn.getParent() as ViewGroup)
                pare.setBackgroundResource(R.color.c_F7F6FB)

                //去掉标题
                panelView.findViewById<StandardGSYVideoPlayer>(R.id.help_video).getTitleTextView().setVisibility(View.GONE)
                //去除返回和全屏按钮
                panelView.findViewById<StandardGSYVideoPlayer>(R.id.help_video).getFullscreenButton().setVisibility(View.GONE)
                panelView.findViewById<StandardGSYVideoPlayer>(R.id.help_video).getBackButton().setVisibility(View.GONE)
                // 设置缩略图层背景
                panelView.findViewById<StandardGSYVideoPlayer>(R.id.help_video).getThumbImageViewLayout().setBackgroundResource(R.color.c_F7F6FB)
                // 设置seek条滑动包光滑样式
                (panelView.findViewById<StandardGSYVideoPlayer>(R.id.help_video).findViewById(R.id.progress) as SeekBar).setThumb(activity.getResources().getDrawable(R.drawable.video_player_bottom_seek_thumb))
                (panelView.findViewById<StandardGSYVideoPlayer>(R.id.help_video).findViewById(R.id.progress) as SeekBar).setProgressDrawable(activity.getResources().getDrawable(R.drawable.video_player_bottom_seek_progress_help_video))

                (panelView.findViewById<StandardGSYVideoPlayer>(R.id.help_video).findViewById(R.id.layout_bottom) as View).setBackgroundResource(R.drawable.bg_video_btm)
                // Sets the bottom control bar to 80dp, converted to pixels for this activity.
                CommonUtils.setHeight((panelView.findViewById<StandardGSYVideoPlayer>(R.id.help_video).findViewById(R.id.layout_bottom) as View), DensityUtils.dp2px(activity,80f))

                // Playback starts as soon as the panel view is created, with no tap needed.
                panelView.findViewById<StandardGSYVideoPlayer>(R.id.help_video).startPlayLogic()

                // Keeps the video in step with the activity: it pauses when the activity pauses
                // and resumes when it resumes, until the panel is dismissed. The player is looked
                // up again through panelView on each call.
                activity.addLifecycleListener(object : AppBaseActivity.LifecycleListener {
                    override fun onResume() {
                        panelView.findViewById<StandardGSYVideoPlayer>(R.id.help_video).onVideoResume()
                    }

                    override fun onPause() {
                        panelView.findViewById<StandardGSYVideoPlayer>(R.id.help_video).onVideoPause()
                    }

                    override fun onCreate() {

                    }
                }.also { lifecycleListener = it })
            }

            override fun onShow(panel: CommonPanel) {
                // Only logs; the panel needs nothing prepared before it shows.
                Logger.log("beforeShowing")
            }
        })
        mPanel.show()
    }
}
