/*
 * Builds a shareable card for a user profile, an activity or a matchmaker profile, picked by the
 * "type" intent extra, and fills only the matching section. Users and matchmaker details arrive as
 * the "bean" parcelable, but activity data is handed over through a static field that
 * Companion.launch sets before starting the activity. Each bind method ends by calling
 * loadMiniCode, which fetches a code image from the user API, saves it to a file and shows it, or
 * falls back to a default drawable. Tapping the share button hides the tool bar and shows the
 * fingerprint section, then captures the scroll view to a bitmap on a background thread. Back on
 * the UI thread it restores the layout and hands the bitmap to the inherited shareManager. Every
 * view lookup goes through findViewCached, which keeps a per-instance map from id to view.
 */
package com.veltetro.glance.ui.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.AppStorage;
import com.veltetro.base.util.ImageSaver;
import com.veltetro.base.util.Logger;
import com.veltetro.glance.CommonUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.view.IconTextBtn;
import com.veltetro.glance.data.ActivityData;
import com.veltetro.glance.data.IntroItem;
import com.veltetro.glance.data.MatchMakerDetail;
import com.veltetro.glance.data.User;
import com.veltetro.glance.ui.activ.adapter.SignedUserHeadListAdapter;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;
import com.veltetro.platform.model.ThirdShareInfo;

import app.common.util.ThreadUtils;


import io.reactivex.functions.Action;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.alibaba.fastjson.JSON;

public final class ShareProfileActivity extends AppBaseActivity {
    /**
     * Carries the ActivityData for type 1 from the launching code into onCreate. Nothing here
     * clears it, so it keeps the last activity shared until the setter is called again. When it is
     * null, type 1 binds nothing.
     */
    private static ActivityData sharedActivityData;
    /**
     * Single instance that plays the role of static helpers (launch and the data setter) for
     * callers.
     */
    public static final Companion Companion = new Companion();
    /**
     * Created lazily on the first findViewCached call; maps Integer view ids to the views found
     * for them.
     */
    private HashMap viewCache;

    // Looks up views by id once and keeps them for later calls.
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        // Only a non-null hit returns early. An id that findViewById cannot resolve is stored as
        // null, so later calls look it up again instead of reusing that miss.
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share_profile);
        initShareManager();
        showDarkStatusBar();
        // A missing extra defaults to 0 and takes the user branch. Any value other than 0, 1 or 2
        // binds no section, but the cancel and share listeners below are still set.
        int intExtra = getIntent().getIntExtra("type", 0);
        if (intExtra == 0) {
            Parcelable parcelableExtra = getIntent().getParcelableExtra("bean");
            bindUserProfile((User) parcelableExtra);
        } else if (intExtra == 1) {
            // Reads the static field instead of the intent, so Companion.launch or
            // setSharedActivityData must run before this activity starts.
            ActivityData activityData = sharedActivityData;
            if (activityData != null) {
                bindActivityProfile(activityData);
            }
        } else if (intExtra == 2) {
            Parcelable parcelableExtra2 = getIntent().getParcelableExtra("bean");
            bindMatchMakerProfile((MatchMakerDetail) parcelableExtra2);
        }
        ((ImageView) findViewCached(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ShareProfileActivity.this.finish();
            }
        });
        ((TextView) findViewCached(R.id.share_circle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // In setVisibility, 8 is GONE and 0 is VISIBLE. The tool bar is removed and the
                // fingerprint section shown so the capture is taken in that state.
                ShareProfileActivity.this.showLoading();
                LinearLayout linearLayout = (LinearLayout) ShareProfileActivity.this.findViewCached(R.id.tool_lay);
                linearLayout.setVisibility(8);
                ConstraintLayout constraintLayout = (ConstraintLayout) ShareProfileActivity.this.findViewCached(R.id.finger_print_lay);
                constraintLayout.setVisibility(0);
                ((ConstraintLayout) ShareProfileActivity.this.findViewCached(R.id.finger_print_lay)).post(new Runnable() {
                    @Override
                    public final void run() {
                        ThreadUtils.runInBackground(new Action() {
                            @Override
                            public final void run() {
                                // Render the share card into a bitmap off the main thread, then share it.
                                final Bitmap bitmap = CommonUtils.captureView((NestedScrollView) ShareProfileActivity.this.findViewCached(R.id.share_bitmap));
                                // Dismissing the loading indicator, switching visibility back and
                                // starting the share all touch views, so they run on the UI thread
                                // after the background capture finishes.
                                ShareProfileActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        ShareProfileActivity.this.dismissLoading();
                                        LinearLayout linearLayout = (LinearLayout) ShareProfileActivity.this.findViewCached(R.id.tool_lay);
                                        linearLayout.setVisibility(0);
                                        ConstraintLayout constraintLayout = (ConstraintLayout) ShareProfileActivity.this.findViewCached(R.id.finger_print_lay);
                                        constraintLayout.setVisibility(8);
                                        ThirdShareInfo thirdShareInfo = new ThirdShareInfo();
                                        thirdShareInfo.setMediaType(1);
                                        // The bitmap captured on the background thread is the only
                                        // image put on the share info.
                                        thirdShareInfo.setThumbnail(bitmap);
                                        thirdShareInfo.setPlatform(1);
                                        ShareProfileActivity.this.shareManager.share(thirdShareInfo);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Shows only the user section and hides the matchmaker and activity sections. It then loads
     * the avatar at 311dp square, fills the name, constellation, industry and place, and requests
     * the code image for the profile page.
     */
    public final void bindUserProfile(User user) {
        ConstraintLayout constraintLayout = (ConstraintLayout) findViewCached(R.id.share_profile_lay);
        constraintLayout.setVisibility(0);
        ConstraintLayout constraintLayout2 = (ConstraintLayout) findViewCached(R.id.share_mc_profile);
        constraintLayout2.setVisibility(8);
        ConstraintLayout constraintLayout3 = (ConstraintLayout) findViewCached(R.id.share_activity);
        constraintLayout3.setVisibility(8);
        PictureService.displayImageSized(user.getAvatar_url(), (FCImageView) findViewCached(R.id.share_profile_lay_user_head), dpToPx(311.0f), dpToPx(311.0f));
        TextView textView = (TextView) findViewCached(R.id.share_profile_lay_user_name);
        textView.setText(user.getNick_name());
        // Any user for whom isMale is false gets the female icon and background.
        if (user.isMale()) {
            ((IconTextBtn) findViewCached(R.id.share_profile_lay_user_sex_age)).setIconRes(R.drawable.ic_user_profile_male_male);
            ((IconTextBtn) findViewCached(R.id.share_profile_lay_user_sex_age)).setBackgroundResource(R.drawable.bg_user_profile_head_male);
        } else {
            ((IconTextBtn) findViewCached(R.id.share_profile_lay_user_sex_age)).setIconRes(R.drawable.ic_user_profile_male_female);
            ((IconTextBtn) findViewCached(R.id.share_profile_lay_user_sex_age)).setBackgroundResource(R.drawable.bg_user_profile_head_female);
        }
        TextView textView2 = (TextView) findViewCached(R.id.share_profile_lay_user_consellation);
        textView2.setText(user.getConstellation());
        TextView textView3 = (TextView) findViewCached(R.id.share_profile_lay_user_industry);
        textView3.setText(user.getIndustry());
        TextView textView4 = (TextView) findViewCached(R.id.share_profile_lay_user_where);
        textView4.setText(user.inWhere());
        // The code scene is the user id in key=value form: uid 42 gives "uid=42".
        String str = "uid=" + user.getUid();
        FCImageView fCImageView = (FCImageView) findViewCached(R.id.share_profile_lay_user_minni_code);
        loadMiniCode(str, "pages/profile/profile", fCImageView);
    }

    /**
     * Shows only the activity section. It fills the cover (311dp square), the matchmaker avatar
     * (36dp), the date, time, title and location, the signed-up count and up to six signed-up user
     * heads. It then requests the code image for the activity detail page.
     */
    public final void bindActivityProfile(ActivityData activityData) {
        ConstraintLayout constraintLayout = (ConstraintLayout) findViewCached(R.id.share_profile_lay);
        constraintLayout.setVisibility(8);
        ConstraintLayout constraintLayout2 = (ConstraintLayout) findViewCached(R.id.share_mc_profile);
        constraintLayout2.setVisibility(8);
        ConstraintLayout constraintLayout3 = (ConstraintLayout) findViewCached(R.id.share_activity);
        constraintLayout3.setVisibility(0);
        PictureService.displayImageSized(activityData.getImg_path(), (FCImageView) findViewCached(R.id.share_activity_cover), dpToPx(311.0f), dpToPx(311.0f));
        User matchmaker = activityData.getMatchmaker();
        // A null matchmaker passes a null URL to the picture service instead of skipping the call.
        PictureService.displayImageSized(matchmaker != null ? matchmaker.getAvatar_url() : null, (FCImageView) findViewCached(R.id.share_activity_profile_head), dpToPx(36.0f), dpToPx(36.0f));
        TextView textView = (TextView) findViewCached(R.id.share_activity_date);
        // The start time is used as epoch milliseconds in the device time zone. For a start at
        // 14:05 on 7 March, the date field shows "03/07" and the English time field shows "PM
        // 02:05".
        textView.setText(new SimpleDateFormat("MM/dd", Locale.CHINA).format(Long.valueOf(activityData.getAcStartTime())));
        TextView textView2 = (TextView) findViewCached(R.id.share_activity_time);
        textView2.setText(new SimpleDateFormat("a hh:mm", Locale.ENGLISH).format(Long.valueOf(activityData.getAcStartTime())));
        TextView textView3 = (TextView) findViewCached(R.id.share_activity_title);
        textView3.setText(activityData.getTitle());
        // The location view is hidden when the area name is null or empty, so no blank line is
        // left in the card.
        if (!TextUtils.isEmpty(activityData.getArea_name())) {
            TextView textView4 = (TextView) findViewCached(R.id.share_activity_location);
            textView4.setVisibility(0);
            TextView textView5 = (TextView) findViewCached(R.id.share_activity_location);
            textView5.setText(activityData.getArea_name());
        } else {
            TextView textView6 = (TextView) findViewCached(R.id.share_activity_location);
            textView6.setVisibility(8);
        }
        // A count of zero or less shows the no-fan image instead of the head list and count text.
        // Only a positive count is formatted into apply_count2.
        if (activityData.getUser_count() <= 0) {
            RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.share_activity_fan_list);
            recyclerView.setVisibility(8);
            TextView textView7 = (TextView) findViewCached(R.id.share_activity_fan_count);
            textView7.setVisibility(8);
            ImageView imageView = (ImageView) findViewCached(R.id.share_activity_no_fan);
            imageView.setVisibility(0);
        } else {
            RecyclerView recyclerView2 = (RecyclerView) findViewCached(R.id.share_activity_fan_list);
            recyclerView2.setVisibility(0);
            TextView textView8 = (TextView) findViewCached(R.id.share_activity_fan_count);
            textView8.setVisibility(0);
            TextView textView9 = (TextView) findViewCached(R.id.share_activity_fan_count);
            textView9.setText(getString(R.string.apply_count2, new Object[]{Long.valueOf(activityData.getUser_count())}));
            ImageView imageView2 = (ImageView) findViewCached(R.id.share_activity_no_fan);
            imageView2.setVisibility(8);
        }
        SignedUserHeadListAdapter signedUserHeadListAdapter = new SignedUserHeadListAdapter(this);
        RecyclerView recyclerView3 = (RecyclerView) findViewCached(R.id.share_activity_fan_list);
        // In the LinearLayoutManager, 0 means horizontal and false means not reversed, so the
        // heads run left to right in one row.
        recyclerView3.setLayoutManager(new LinearLayoutManager(this, 0, false));
        ((RecyclerView) findViewCached(R.id.share_activity_fan_list)).addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                super.getItemOffsets(rect, view, recyclerView, state);
                // Negative spacing makes the avatars overlap.
                rect.right = ShareProfileActivity.this.dpToPx(-4.0f);
            }
        });
        RecyclerView recyclerView4 = (RecyclerView) findViewCached(R.id.share_activity_fan_list);
        recyclerView4.setAdapter(signedUserHeadListAdapter);
        // Keeps at most the first six users. The counter starts at 1 and an item is added only
        // while it is 6 or less: ten users yield the first six, and the loop still walks the
        // remaining four without adding them. A null list leaves the adapter with an empty list.
        ArrayList arrayList = new ArrayList();
        Iterable<User> users = activityData.getUsers();
        if (users != null) {
            int count = 1;
            for (User user : users) {
                if (count <= 6) {
                    arrayList.add(user);
                }
                count++;
            }
        }
        signedUserHeadListAdapter.setUsers(arrayList);
        // The code scene is the activity id: id 7 gives "id=7".
        String str = "id=" + activityData.getId();
        FCImageView fCImageView = (FCImageView) findViewCached(R.id.share_activity_minni_code);
        loadMiniCode(str, "pages/activityDetail/activityDetail", fCImageView);
    }

    /**
     * Shows only the matchmaker section and fills it from matchMakerDetail.getUser(), which every
     * line here uses without a null check. The avatar is 80dp. The fan count text is the follower
     * count followed by a fixed suffix, and a fan-head list and intro description follow.
     */
    public final void bindMatchMakerProfile(MatchMakerDetail matchMakerDetail) {
        ConstraintLayout constraintLayout = (ConstraintLayout) findViewCached(R.id.share_profile_lay);
        constraintLayout.setVisibility(8);
        ConstraintLayout constraintLayout2 = (ConstraintLayout) findViewCached(R.id.share_mc_profile);
        constraintLayout2.setVisibility(0);
        ConstraintLayout constraintLayout3 = (ConstraintLayout) findViewCached(R.id.share_activity);
        constraintLayout3.setVisibility(8);
        PictureService.displayImageSized(matchMakerDetail.getUser().getAvatar_url(), (FCImageView) findViewCached(R.id.share_mc_profile_head), dpToPx(80.0f), dpToPx(80.0f));
        TextView textView = (TextView) findViewCached(R.id.share_mc_profile_name);
        textView.setText(matchMakerDetail.getUser().getNick_name());
        TextView textView2 = (TextView) findViewCached(R.id.share_mc_profile_fan_count);
        textView2.setText(matchMakerDetail.getUser().getFollower_count() + "粉丝");
        TextView textView3 = (TextView) findViewCached(R.id.share_mc_profile_where);
        textView3.setText(matchMakerDetail.getUser().fromWhere());
        String str = "uid=" + matchMakerDetail.getUser().getUid();
        FCImageView fCImageView = (FCImageView) findViewCached(R.id.share_mc_profil_mc_minni_code);
        loadMiniCode(str, "pages/mcDetail/mcDetail", fCImageView);
        // A fans count of zero or less swaps the list and count for the no-fan image. The count
        // text is still set below in both cases, but it is hidden when the count is zero or less.
        if (matchMakerDetail.getFans_count() <= 0) {
            RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.share_mc_profil_mc_fan_list);
            recyclerView.setVisibility(8);
            TextView textView4 = (TextView) findViewCached(R.id.share_mc_profil_mc_fan_count);
            textView4.setVisibility(8);
            ImageView imageView = (ImageView) findViewCached(R.id.share_mc_profil_no_fan);
            imageView.setVisibility(0);
        } else {
            RecyclerView recyclerView2 = (RecyclerView) findViewCached(R.id.share_mc_profil_mc_fan_list);
            recyclerView2.setVisibility(0);
            TextView textView5 = (TextView) findViewCached(R.id.share_mc_profil_mc_fan_count);
            textView5.setVisibility(0);
            ImageView imageView2 = (ImageView) findViewCached(R.id.share_mc_profil_no_fan);
            imageView2.setVisibility(8);
        }
        TextView textView6 = (TextView) findViewCached(R.id.share_mc_profil_mc_fan_count);
        textView6.setText(matchMakerDetail.getFans_count() + "人参加了她的活动");
        SignedUserHeadListAdapter signedUserHeadListAdapter = new SignedUserHeadListAdapter(this);
        RecyclerView recyclerView3 = (RecyclerView) findViewCached(R.id.share_mc_profil_mc_fan_list);
        recyclerView3.setLayoutManager(new LinearLayoutManager(this, 0, false));
        ((RecyclerView) findViewCached(R.id.share_mc_profil_mc_fan_list)).addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                super.getItemOffsets(rect, view, recyclerView, state);
                rect.right = ShareProfileActivity.this.dpToPx(-4.0f);
            }
        });
        RecyclerView recyclerView4 = (RecyclerView) findViewCached(R.id.share_mc_profil_mc_fan_list);
        recyclerView4.setAdapter(signedUserHeadListAdapter);
        ArrayList arrayList = new ArrayList();
        // Each avatar URL is wrapped in an otherwise empty User so the same head adapter as the
        // activity card can show it. As there, only the first six are kept and a null list gives
        // an empty row.
        Iterable<String> fans_avatar_urls = matchMakerDetail.getFans_avatar_urls();
        if (fans_avatar_urls != null) {
            int count = 1;
            for (String avatarUrl : fans_avatar_urls) {
                if (count <= 6) {
                    User user = new User();
                    user.setAvatar_url(avatarUrl);
                    arrayList.add(user);
                }
                count++;
            }
        }
        signedUserHeadListAdapter.setUsers(arrayList);
        // The intro content is parsed as a JSON array of IntroItem. Every item of type 1 writes
        // its content into the same description view, so the last one wins. A parse error is
        // logged and leaves the description as it was. Empty content skips parsing.
        CharSequence introContent = matchMakerDetail.getUser().getIntroContent();
        if (introContent.length() > 0) {
            try {
                Iterable<IntroItem> parseArray = JSON.parseArray(matchMakerDetail.getUser().getIntroContent(), IntroItem.class);
                if (parseArray != null) {
                    for (IntroItem item : parseArray) {
                        if (item.getType() == 1) {
                            TextView textView7 = (TextView) findViewCached(R.id.share_mc_profil_mc_desc);
                            textView7.setText(item.getContent());
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Starts an asynchronous request for a code image for the given scene and page path. The
     * loading indicator is shown in onStart and dismissed in onEnd. A reply with code 0 and a
     * "wxacode" entry is decoded from Base64, saved as a PNG and shown from the file. Any other
     * code, or a failure, shows the default code drawable. Each call fetches independently, and
     * each bind method makes one call.
     */
    public final void loadMiniCode(String scene, String path, final ImageView imageView) {
        ResponseObserver<CommonRsp<Map<String, String>>> observer = new ResponseObserver<CommonRsp<Map<String, String>>>() {
            @Override
            protected void onStart() {
                super.onStart();
                ShareProfileActivity.this.showLoading();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                ShareProfileActivity.this.dismissLoading();
            }

            @Override
            public void onSuccess(CommonRsp<Map<String, String>> commonRsp) {
                if (commonRsp.getCode() == 0) {
                    String str = commonRsp.getData().get("wxacode");
                    // A reply with code 0 but no "wxacode" entry displays nothing, because the
                    // return below also skips the default drawable.
                    if (str != null) {
                        // The code image arrives Base64-encoded; save it to a file before showing it.
                        byte[] decode = Base64.decode(str, 0);
                        Bitmap decodeByteArray = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        // The file name carries the current millisecond time, giving names like
                        // "app_mini_<millis>.png", so repeated shares write new files instead of
                        // overwriting one.
                        File file = new File(AppStorage.getStorageDir(BaseApplication.getAppContext()), "/app_mini_" + System.currentTimeMillis() + ".png");
                        ImageSaver.saveBitmap(decodeByteArray, file.getAbsolutePath(), new ImageSaver.OnSaveListener() {
                            @Override
                            public final void onSaved(String savedPath, String result) {
                                // The image view is set only after ImageSaver reports the save,
                                // and it uses the saved path, not the decoded bitmap.
                                PictureService.displayFile(savedPath, imageView);
                            }
                        });
                    }
                    return;
                }
                PictureService.displayResId(R.drawable.share_default_qrcode, imageView);
            }

            @Override
            public void onFailure(String msg) {
                PictureService.displayResId(R.drawable.share_default_qrcode, imageView);
            }
        };
        // Requests width 280 with an empty last argument. The network call runs on the IO
        // scheduler and the callbacks run on the main thread, so the observer can touch views
        // directly.
        GlanceApplication.getInstance().getUserApi().getWxACode(scene, path, 280, "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer);
        // Registers the observer with the activity's disposable tracking, so the subscription is
        // handled along with the activity's other disposables.
        addDisposable(observer);
    }

    /**
     * Entry point for callers. The private constructor leaves the static Companion field as the
     * only instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public final void setActivityData(ActivityData activityData) {
            ShareProfileActivity.setSharedActivityData(activityData);
        }

        /**
         * Marks the intent as type 1 and stores the data in the static field before starting,
         * because the ActivityData is not put into the intent itself.
         */
        public final void launch(Context context, ActivityData activityData) {
            Intent intent = new Intent(context, ShareProfileActivity.class);
            intent.putExtra("type", 1);
            setActivityData(activityData);
            context.startActivity(intent);
        }
    }

    /**
     * Replaces the shared activity data. The next type 1 launch binds whatever was set here last.
     */
    public static final void setSharedActivityData(ActivityData activityData) {
        sharedActivityData = activityData;
    }
}
