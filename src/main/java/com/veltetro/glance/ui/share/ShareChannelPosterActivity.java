/*
 * Builds a shareable poster image for a voice channel and lets the user share or save it.
 * Launcher.start packs the channel as JSON, a showLive flag and a share URL into the intent.
 * onCreate reads them back and calls buildPoster, which fills an inflated poster layout that is
 * never attached to the window. buildPoster also starts three asynchronous loads: the cover image,
 * the owner avatar and a QR code of the share URL. Each completion sets its ready flag and calls
 * schedulePosterRender, which snapshots the layout into posterBitmap once all three are set, or
 * unconditionally when a 5-second fallback fires. The share and save listeners read posterBitmap
 * and do nothing while it is still null.
 */
package com.veltetro.glance.ui.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.ui.BaseActivity;
import com.veltetro.base.util.ImageSaver;
import com.veltetro.base.util.JsonUtils;
import com.veltetro.base.util.PermissionUtils;
import com.veltetro.base.util.ViewBitmapUtils;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseFitSystemBtmPaddingAc;
import com.veltetro.glance.base.CircleBitmapDrawable;
import com.veltetro.glance.data.VoiceChannel;
import com.veltetro.glance.data.event.FloatWindowShow;
import com.veltetro.glance.media.MediaFiles;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.platform.model.ThirdShareInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.util.ColorUtils;
import app.util.CommonUtils;
import app.common.util.ThreadUtils;

import io.reactivex.functions.Action;

import com.github.sumimakito.awesomeqr.AwesomeQrRenderer;
import com.github.sumimakito.awesomeqr.RenderResult;
import com.github.sumimakito.awesomeqr.option.RenderOption;
import com.github.sumimakito.awesomeqr.option.color.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

/**
 * Holds poster state that is shared between the load callbacks and the click handlers.
 * shareManager, which the share tasks use, is not declared here and comes from the base class;
 * onCreate sets it up through initShareManager before any listener is attached.
 */
public final class ShareChannelPosterActivity extends AppBaseFitSystemBtmPaddingAc {

    /**
     * The single starter used to open this screen with the extras that onCreate expects.
     */
    public static final Launcher LAUNCHER = new Launcher(null);

    /**
     * Created lazily by findViewCached and maps a view id to the view found for it.
     */
    private HashMap viewCache;
    /**
     * The content encoded into the QR code; onCreate replaces it with the "shareUrl" extra.
     */
    private String shareUrl = "";
    /**
     * Stays null until the delayed runnable in schedulePosterRender takes a snapshot; each click
     * listener treats null as "poster not ready" and ignores the tap.
     */
    private Bitmap posterBitmap;
    private boolean showLive;
    /**
     * The three flags are set from the load callbacks, and a non-forced render needs all three;
     * volatile makes a write from one thread visible to the reader on another.
     */
    private volatile boolean qrReady;
    private volatile boolean coverReady;
    private volatile boolean ownerAvatarReady;

    /**
     * Parsed from the intent JSON in onCreate; buildPoster dereferences it, its image and its
     * user, so it must be set before buildPoster runs.
     */
    public VoiceChannel channel;

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The channel travels as a JSON string. The keys "channel", "showLive" and "shareUrl" must
         * match the ones onCreate reads, and z becomes showLive, which picks the live layout.
         */
        public final void start(Context context, VoiceChannel voiceChannel, String shareUrl, boolean z) {
            Intent intent = new Intent(context, ShareChannelPosterActivity.class);
            intent.putExtra("channel", JsonUtils.bean2Json(voiceChannel));
            intent.putExtra("showLive", z);
            intent.putExtra("shareUrl", shareUrl);
            context.startActivity(intent);
        }
    }

    /**
     * z forces a render; otherwise nothing happens until all three ready flags are true. The work
     * is posted with a 200 ms delay on share_poster_img's handler, so it runs on the main thread.
     * A render can happen more than once, for example once after the last load finishes and again
     * when the forced call comes. Each render replaces posterBitmap.
     */
    public final void schedulePosterRender(final View view, boolean z) {
        // wait until cover, owner avatar and QR code are ready unless forced
        if (z || (this.qrReady && this.coverReady && this.ownerAvatarReady)) {
            ((ImageView) findViewCached(R.id.share_poster_img)).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // The poster view has no window, so the snapshot takes its size from the 375 x
                    // 667 dp passed here.
                    setPosterBitmap(ViewBitmapUtils.createBitmap(dpToPx(375.0f), dpToPx(667.0f), view));
                    ImageView posterImage = (ImageView) findViewCached(R.id.share_poster_img);
                    // Keeps the preview at the poster's 375:667 ratio. For example, a preview
                    // height of 1334 px gives a width of 1334 * 375 / 667 = 750 px.
                    CommonUtils.setWidth(posterImage, (int) (posterImage.getHeight() * 375 / 667.0f));
                    CommonUtils.clipToRoundRect(posterImage, dpToPx(16.0f));
                    posterImage.setImageBitmap(getPosterBitmap());
                }
            }, 200);
        }
    }

    /**
     * showLive switches between two groups of views. The live group shows the room title, the name
     * and the R.string.xxx_subscribed count. The other group shows the name and the
     * R.string.xxx_subscribe count. Visibility 0 is View.VISIBLE and 8 is View.GONE.
     */
    public final void buildPoster() {
        final View posterView = LayoutInflater.from(this).inflate(R.layout.view_share_channel_poster, null);
        if (this.showLive) {
            TextView textView = (TextView) posterView.findViewById(R.id.channel_live_title);
            textView.setVisibility(0);
            ImageView imageView = (ImageView) posterView.findViewById(R.id.channel_live_icon);
            imageView.setVisibility(0);
            TextView textView2 = (TextView) posterView.findViewById(R.id.channel_live_name);
            textView2.setVisibility(0);
            TextView textView3 = (TextView) posterView.findViewById(R.id.channel_live_subscribe_count);
            textView3.setVisibility(0);
            TextView textView4 = (TextView) posterView.findViewById(R.id.channel_name);
            textView4.setVisibility(8);
            TextView textView5 = (TextView) posterView.findViewById(R.id.channel_subscribe_count);
            textView5.setVisibility(8);
            TextView textView6 = (TextView) posterView.findViewById(R.id.channel_live_title);
            textView6.setText(this.channel.getRoom_title());
            TextView textView7 = (TextView) posterView.findViewById(R.id.channel_live_name);
            textView7.setText(this.channel.getName());
            TextView textView8 = (TextView) posterView.findViewById(R.id.channel_live_subscribe_count);
            Object[] objArr = new Object[1];
            objArr[0] = String.valueOf(this.channel.getSubscribe_count());
            textView8.setText(getString(R.string.xxx_subscribed, objArr));
        } else {
            TextView textView9 = (TextView) posterView.findViewById(R.id.channel_live_title);
            textView9.setVisibility(8);
            ImageView imageView2 = (ImageView) posterView.findViewById(R.id.channel_live_icon);
            imageView2.setVisibility(8);
            TextView textView10 = (TextView) posterView.findViewById(R.id.channel_live_name);
            textView10.setVisibility(8);
            TextView textView11 = (TextView) posterView.findViewById(R.id.channel_live_subscribe_count);
            textView11.setVisibility(8);
            TextView textView12 = (TextView) posterView.findViewById(R.id.channel_name);
            textView12.setVisibility(0);
            TextView textView13 = (TextView) posterView.findViewById(R.id.channel_subscribe_count);
            textView13.setVisibility(0);
            TextView textView14 = (TextView) posterView.findViewById(R.id.channel_name);
            textView14.setText(this.channel.getName());
            TextView textView15 = (TextView) posterView.findViewById(R.id.channel_subscribe_count);
            Object[] objArr2 = new Object[1];
            objArr2[0] = String.valueOf(this.channel.getSubscribe_count());
            textView15.setText(getString(R.string.xxx_subscribe, objArr2));
        }
        // Requests the cover resized to 200 dp square. The callback draws it through
        // CircleBitmapDrawable with 16 dp and marks the cover as ready.
        RequestBuilder<Bitmap> coverRequest = Glide.with(this).asBitmap();
        coverRequest.load(PictureService.resizeUrl(this.channel.getImage().getImg_url(), dpToPx(200.0f), dpToPx(200.0f))).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                ((ImageView) posterView.findViewById(R.id.channel_cover))
                        .setImageDrawable(new CircleBitmapDrawable(resource, dpToPx(16.0f)));
                // The flag is set before the render check so that this completion counts toward
                // the all-ready test.
                setCoverReady(true);
                schedulePosterRender(posterView, false);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        TextView textView16 = (TextView) posterView.findViewById(R.id.channel_intro);
        CommonUtils.setTextOrHide(textView16, this.channel.getChannelDesc());
        // Requests the avatar at 40 dp. The same bitmap goes, wrapped at 20 dp, into
        // channel_owner_head and, unwrapped, into channel_owner_head_bg.
        RequestBuilder<Bitmap> avatarRequest = Glide.with(this).asBitmap();
        avatarRequest.load(PictureService.resizeUrl(this.channel.getUser().getAvatar_url(), dpToPx(40.0f), dpToPx(40.0f))).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                ((ImageView) posterView.findViewById(R.id.channel_owner_head))
                        .setImageDrawable(new CircleBitmapDrawable(resource, dpToPx(20.0f)));
                ((ImageView) posterView.findViewById(R.id.channel_owner_head_bg)).setImageBitmap(resource);
                setOwnerAvatarReady(true);
                schedulePosterRender(posterView, false);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        TextView textView17 = (TextView) posterView.findViewById(R.id.channel_owner_name);
        textView17.setText(this.channel.getUser().getNick_name());
        TextView textView18 = (TextView) posterView.findViewById(R.id.channel_owner_desc);
        // Joins constellation and gender with no separator, then adds a space and the location.
        StringBuilder sb = new StringBuilder();
        sb.append(this.channel.getUser().getConstellation());
        sb.append(this.channel.getUser().getGenderStu());
        sb.append(' ');
        sb.append(this.channel.getUser().inWhere());
        textView18.setText(sb.toString());
        // The background comes from getCoverColorValue. The mask then fades the channel color from
        // alpha 0 at the top to alpha 1 at the bottom. Any exception thrown while converting the
        // color is caught below.
        posterView.setBackgroundColor(this.channel.getCoverColorValue());
        try {
            View gradientMask = posterView.findViewById(R.id.gradient_mask);
            GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
            String rgbaToArgb = ColorUtils.rgbaToArgb(this.channel.getColor());
            gradientMask.setBackground(CommonUtils.createGradientDrawable(orientation, new int[]{ColorUtils.withAlpha(0.0f, rgbaToArgb), ColorUtils.withAlpha(1.0f, ColorUtils.rgbaToArgb(this.channel.getColor()))}, 0));
        } catch (Throwable unused) {
            // the mask is left without a gradient
        }
        // The QR code encodes shareUrl at 80 dp with a 4 dp border, a pattern scale of 0.7 and
        // rounded patterns.
        RenderOption qrOption = new RenderOption();
        qrOption.setContent(this.shareUrl);
        qrOption.setSize(dpToPx(80.0f));
        qrOption.setBorderWidth(dpToPx(4.0f));
        qrOption.setPatternScale(0.7f);
        qrOption.setRoundedPatterns(true);
        int qrColor = (int) 4284900966L;
        qrOption.setColor(new Color(false, qrColor, 0xFFFFFFFF, qrColor));
        // Any error is passed to ExceptionPrinter. If the result has no bitmap, qrReady stays
        // false, so only the 5-second forced render can produce the poster.
        AwesomeQrRenderer.renderAsync(qrOption, new Function1<RenderResult, Unit>() {
            @Override
            public Unit invoke(RenderResult result) {
                if (result.getBitmap() != null) {
                    ImageView qrImage = (ImageView) posterView.findViewById(R.id.channel_qrcode_img);
                    Bitmap bitmap = result.getBitmap();
                    qrImage.setImageDrawable(new CircleBitmapDrawable(bitmap, dpToPx(4.0f)));
                    setQrReady(true);
                    schedulePosterRender(posterView, false);
                } else {
                    result.getType();
                    RenderResult.OutputType outputType = RenderResult.OutputType.GIF;
                }
                return Unit.INSTANCE;
            }
        }, ExceptionPrinter.INSTANCE);
        // render anyway if not everything has loaded in time
        ((ImageView) findViewCached(R.id.share_poster_img)).postDelayed(new Runnable() {
            @Override
            public final void run() {
                schedulePosterRender(posterView, true);
            }
        }, 5000);
    }

    /**
     * The first lookup of an id calls findViewById and stores the result; later calls return the
     * stored view. A stored null reads as a miss, so that id is looked up again on the next call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View foundView = findViewById(id);
        this.viewCache.put(id, foundView);
        return foundView;
    }

    /**
     * The content view must be set before any findViewCached call. The extras must be parsed
     * before buildPoster, which reads channel, showLive and shareUrl. The listeners are attached
     * last, and taps that come before posterBitmap exists are ignored.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share_channel_poster);
        initShareManager();
        StatusBarUtils.fitToolbar(this, (ConstraintLayout) findViewCached(R.id.create_circle_toolbar));
        ((ImageView) findViewCached(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });
        Object parsedChannel = JsonUtils.json2Bean(getIntent().getStringExtra("channel"), VoiceChannel.class);
        this.channel = (VoiceChannel) parsedChannel;
        this.showLive = getIntent().getBooleanExtra("showLive", false);
        String stringExtra = getIntent().getStringExtra("shareUrl");
        this.shareUrl = stringExtra;
        buildPoster();
        ((LinearLayout) findViewCached(R.id.share_tools_qq)).setOnClickListener(new QqShareClickListener(this));
        ((LinearLayout) findViewCached(R.id.share_tools_wx_friends)).setOnClickListener(new WxFriendsShareClickListener(this));
        ((LinearLayout) findViewCached(R.id.share_tools_wx_time_line)).setOnClickListener(new WxTimelineShareClickListener(this));
        ((LinearLayout) findViewCached(R.id.share_tools_to_save)).setOnClickListener(new SaveClickListener(this));
    }

    /**
     * With storage permission it saves the poster at once. Without it, it requests permission with
     * request code 1 and saves from the callback.
     */
    static final class SaveClickListener implements View.OnClickListener {
        final ShareChannelPosterActivity activity;

        SaveClickListener(ShareChannelPosterActivity shareChannelPosterActivity) {
            this.activity = shareChannelPosterActivity;
        }

        @Override
        public final void onClick(View view) {
            Bitmap posterBitmap = this.activity.getPosterBitmap();
            if (posterBitmap != null) {
                if (PermissionUtils.hasStoragePermission(this.activity)) {
                    ImageSaver.saveImage(this.activity, posterBitmap, null, null);
                } else {
                    // The callback keeps the bitmap captured at tap time, so a later re-render
                    // does not change what gets saved.
                    PermissionUtils.requestStoragePermission(this.activity, 1, new SavePermissionCallback(posterBitmap, this));
                }
            }
        }

        /**
         * Ignores the permission and result arrays and checks the storage permission again before
         * saving.
         */
        static final class SavePermissionCallback implements BaseActivity.PermissionCallback {
            final Bitmap bitmap;
            final SaveClickListener listener;

            SavePermissionCallback(Bitmap bitmap2, SaveClickListener saveClickListener) {
                this.bitmap = bitmap2;
                this.listener = saveClickListener;
            }

            @Override
            public final void onPermissionResult(String[] strArr, int[] iArr) {
                if (PermissionUtils.hasStoragePermission(this.listener.activity)) {
                    ImageSaver.saveImage(this.listener.activity, this.bitmap, null, null);
                }
            }
        }
    }

    /**
     * Passes the current poster to a task run through ThreadUtils.runAsync, which keeps the file
     * write out of the click handler.
     */
    static final class QqShareClickListener implements View.OnClickListener {
        final ShareChannelPosterActivity activity;

        QqShareClickListener(ShareChannelPosterActivity shareChannelPosterActivity) {
            this.activity = shareChannelPosterActivity;
        }

        @Override
        public final void onClick(View view) {
            Bitmap posterBitmap = this.activity.getPosterBitmap();
            if (posterBitmap != null) {
                ThreadUtils.runAsync(new QqShareTask(posterBitmap, this));
            }
        }

        /**
         * The three share tasks differ only in the platform code they set: 2 here, 0 and 1 in the
         * two below.
         */
        static final class QqShareTask implements Action {
            final Bitmap bitmap;
            final QqShareClickListener listener;

            QqShareTask(Bitmap bitmap2, QqShareClickListener qqShareClickListener) {
                this.bitmap = bitmap2;
                this.listener = qqShareClickListener;
            }

            @Override
            public final void run() {
                ThirdShareInfo thirdShareInfo = new ThirdShareInfo();
                // The bitmap is written through MediaFiles.saveBitmapToCache under the name
                // "share_poster_channel", and the value it returns is used as the image URL of the
                // share.
                thirdShareInfo.setImageUrl(MediaFiles.saveBitmapToCache(this.bitmap, "share_poster_channel"));
                thirdShareInfo.setMediaType(1);
                thirdShareInfo.setPlatform(2);
                this.listener.activity.shareManager.share(thirdShareInfo);
            }
        }
    }

    /**
     * Same flow as QqShareClickListener, but the task below sets platform code 0.
     */
    static final class WxFriendsShareClickListener implements View.OnClickListener {
        final ShareChannelPosterActivity activity;

        WxFriendsShareClickListener(ShareChannelPosterActivity shareChannelPosterActivity) {
            this.activity = shareChannelPosterActivity;
        }

        @Override
        public final void onClick(View view) {
            Bitmap posterBitmap = this.activity.getPosterBitmap();
            if (posterBitmap != null) {
                ThreadUtils.runAsync(new WxFriendsShareTask(posterBitmap, this));
            }
        }

        static final class WxFriendsShareTask implements Action {
            final Bitmap bitmap;
            final WxFriendsShareClickListener listener;

            WxFriendsShareTask(Bitmap bitmap2, WxFriendsShareClickListener wxFriendsShareClickListener) {
                this.bitmap = bitmap2;
                this.listener = wxFriendsShareClickListener;
            }

            @Override
            public final void run() {
                // Builds the share info from the cached poster with media type 1 and platform 0,
                // then passes it to the activity's shareManager.
                ThirdShareInfo thirdShareInfo = new ThirdShareInfo();
                thirdShareInfo.setImageUrl(MediaFiles.saveBitmapToCache(this.bitmap, "share_poster_channel"));
                thirdShareInfo.setMediaType(1);
                thirdShareInfo.setPlatform(0);
                this.listener.activity.shareManager.share(thirdShareInfo);
            }
        }
    }

    /**
     * Same flow as QqShareClickListener, but the task below sets platform code 1.
     */
    static final class WxTimelineShareClickListener implements View.OnClickListener {
        final ShareChannelPosterActivity activity;

        WxTimelineShareClickListener(ShareChannelPosterActivity shareChannelPosterActivity) {
            this.activity = shareChannelPosterActivity;
        }

        @Override
        public final void onClick(View view) {
            Bitmap posterBitmap = this.activity.getPosterBitmap();
            if (posterBitmap != null) {
                ThreadUtils.runAsync(new WxTimelineShareTask(posterBitmap, this));
            }
        }

        static final class WxTimelineShareTask implements Action {
            final Bitmap bitmap;
            final WxTimelineShareClickListener listener;

            WxTimelineShareTask(Bitmap bitmap2, WxTimelineShareClickListener wxTimelineShareClickListener) {
                this.bitmap = bitmap2;
                this.listener = wxTimelineShareClickListener;
            }

            @Override
            public final void run() {
                // Builds the share info from the cached poster with media type 1 and platform 1,
                // then passes it to the activity's shareManager.
                ThirdShareInfo thirdShareInfo = new ThirdShareInfo();
                thirdShareInfo.setImageUrl(MediaFiles.saveBitmapToCache(this.bitmap, "share_poster_channel"));
                thirdShareInfo.setMediaType(1);
                thirdShareInfo.setPlatform(1);
                this.listener.activity.shareManager.share(thirdShareInfo);
            }
        }
    }

    /**
     * Read by all four click listeners; null means the render has not run yet.
     */
    public final Bitmap getPosterBitmap() {
        return this.posterBitmap;
    }

    /**
     * Overrides the base handler with an empty body, so FloatWindowShow events have no effect on
     * this screen.
     */
    @Override
    public void onEventMainThread(FloatWindowShow floatWindowShow) {
    }

    /**
     * Called from the cover callback in buildPoster before schedulePosterRender checks the flags.
     */
    public final void setCoverReady(boolean z) {
        this.coverReady = z;
    }

    /**
     * Called from the avatar callback in buildPoster before schedulePosterRender checks the flags.
     */
    public final void setOwnerAvatarReady(boolean z) {
        this.ownerAvatarReady = z;
    }

    /**
     * Written only by the delayed runnable in schedulePosterRender, on the main thread.
     */
    public final void setPosterBitmap(Bitmap bitmap) {
        this.posterBitmap = bitmap;
    }

    /**
     * Called from the QR render callback, and only when that callback gets a bitmap.
     */
    public final void setQrReady(boolean z) {
        this.qrReady = z;
    }

    /**
     * One shared instance serves as the error callback of AwesomeQrRenderer.renderAsync. The arity
     * of 1 passed to Lambda matches its single-argument invoke, which prints the stack trace and
     * returns Unit.
     */
    static final class ExceptionPrinter extends Lambda<Unit> implements Function1<Exception, Unit> {
        public static final ExceptionPrinter INSTANCE = new ExceptionPrinter();

        ExceptionPrinter() {
            super(1);
        }

        @Override
        public final Unit invoke(Exception exception) {
            exception.printStackTrace();
            return Unit.INSTANCE;
        }
    }
}
