/*
 * Backs a full-screen pager previewing a list of pictures and videos. Picture pages are
 * BigImageViews loading a remote URL or a local file, with click and long-click passed to the
 * optional listeners; video pages hold a player that starts by itself when its page is current. A
 * page listener attached in the constructor releases playing videos when the user changes page.
 * The pager creates and removes pages through instantiateItem and destroyItem, and the page view
 * itself serves as the page key.
 */
package me.nereo.multi_image_selector.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.veltetro.base.util.DensityUtils;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.fresco.FrescoImageLoader;
import com.veltetro.video.GeneralVideoPlayer;
import com.github.piasy.biv.view.BigImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.R;
import me.nereo.multi_image_selector.bean.MISImageBean;
import me.nereo.multi_image_selector.view.MISScrollViewPager;

public class PreviewPagerAdapter extends PagerAdapter {

    private List<MISImageBean> images = new ArrayList<>();

    private MISScrollViewPager pager;

    private OnImageClickListener clickListener;

    private OnImageLongClickListener longClickListener;

    private Context context;

    private LayoutInflater inflater;

    public PreviewPagerAdapter(Context context, List<MISImageBean> images, MISScrollViewPager pager) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.pager = pager;
        FrescoImageLoader.getInstance(context);
        // The beans are copied into the adapter's own list, so later changes to the caller's list
        // are not seen, and a null list gives zero pages.
        if (images != null) {
            this.images.addAll(images);
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // On a page change every video is released unless the current player's
                // currentScreen is 2; any error is printed and swallowed so paging keeps working.
                try {
                    JZVideoPlayer videoPlayer = JZVideoPlayerManager.getCurrentJzvd();
                    if (videoPlayer != null && videoPlayer.currentScreen != 2) {
                        JZVideoPlayer.releaseAllVideos();
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnImageLongClickListener(OnImageLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        final MISImageBean bean = images.get(position);
        if (bean.isVideo) {
            FrameLayout fl = (FrameLayout) inflater.inflate(R.layout.preview_media_item, null, false);
            final GeneralVideoPlayer videoPlayer = (GeneralVideoPlayer) fl.findViewById(R.id.video_player);
            videoPlayer.setUp(bean.path, 0);
            // With no thumbnail path, the video path itself is used for the thumbnail.
            if (TextUtils.isEmpty(bean.thumbnailPath)) {
                PictureService.displayFile(bean.path, videoPlayer.thumbImageView());
            } else {
                PictureService.displayFile(bean.thumbnailPath, videoPlayer.thumbImageView());
            }

            container.addView(fl, -1, -1);
            // 只有当前可见的视频才自动播放
            if (position == pager.getCurrentItem()) {
                // Posted so the start runs after the page view is added, and only for the page
                // that is current when created; neighbouring pages built ahead stay paused.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(bean.thumbnailPath)) { // 只有获取了缩略图才自动播放
                            videoPlayer.startVideo();
                        }
                    }
                });
            }
            return fl;
        } else {
            final BigImageView imageView = new BigImageView(context);
            imageView.setImageViewFactory(new com.github.piasy.biv.view.ImageViewFactory());
            imageView.setProgressIndicator(new com.github.piasy.biv.indicator.progresspie.ProgressPieIndicator());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Listeners are read when the tap happens, so they can be set after pages
                    // already exist.
                    if (clickListener != null) {
                        clickListener.onImageClick(position);
                    }
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (longClickListener != null) {
                        longClickListener.onImageLongClick(position, imageView);
                    }
                    // Returns true even without a listener, so a long press is consumed and not
                    // also handled as a click.
                    return true;
                }
            });

            if (!TextUtils.isEmpty(bean.path) && (bean.path.toLowerCase().startsWith("http://") || bean.path.toLowerCase().startsWith("https://"))) {
                String url = PictureService.resizeUrl(bean.path, DensityUtils.dpToPx(context, 110f), DensityUtils.dpToPx(context, 110f));
                // When the URL resized to 110 dp square differs from sourceUrl, it is shown as the
                // thumbnail while the full path loads; otherwise only the path is loaded.
                if (!url.equals(bean.sourceUrl)) {
                    imageView.showImage(Uri.parse(url), Uri.parse(bean.path));
                } else {
                    imageView.showImage(Uri.parse(bean.path));
                }
            } else {
                imageView.showImage(Uri.fromFile(new File(bean.path)));
            }

            container.addView(imageView, -1, -1);
            return imageView;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        // Works because instantiateItem returns the page view itself as the key object.
        container.removeView((View) obj);
    }

    public interface OnImageClickListener {
        public void onImageClick(int position);
    }

    public interface OnImageLongClickListener {
        void onImageLongClick(int position, BigImageView iv);
    }
}
