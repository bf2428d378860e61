/*
 * Shows the user's mutual activity messages in a paged list backed by UserMutualAdapter. cursorId
 * drives paging: 0 requests the first page, a positive value is sent as the last loaded id, and a
 * negative value means there are no more pages. The initial load from onCreate and every load-more
 * callback go through loadMessages, which requests 30 items on an I/O thread and handles the reply
 * on the main thread. The first page replaces the list, clears the stored unread count and posts
 * an unread-count change event; later pages are appended.
 */
package com.veltetro.glance.mutual;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.adapter.LoadMoreAdapter;
import com.veltetro.flash.R;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.PageRouter;
import com.veltetro.glance.base.AppBaseFitSystemBtmPaddingAc;
import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.base.view.CommonEmptyView;
import com.veltetro.glance.data.event.UserMutualMsgUnReadCountChange;
import com.veltetro.glance.data.rsp.RspUserMutualMsgsParams;
import com.veltetro.glance.mutual.message.UserMutualAdapter;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;



import java.util.HashMap;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserMutualMessagesActivity extends AppBaseFitSystemBtmPaddingAc {
    /**
     * Shared launcher; the marker constructor only delegates to the private one.
     */
    public static final UserMutualMessagesActivity.Launcher LAUNCHER = new UserMutualMessagesActivity.Launcher(null);

    public static final class Launcher {
        /**
         * A null context throws NullPointerException before the intent is built; starting goes
         * through PageRouter.startSafely.
         */
        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, UserMutualMessagesActivity.class);
            PageRouter.startSafely(context, intent);
        }
        private Launcher(){
        }
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }
    }
    /**
     * Paging cursor, starting at 0; only setCursorId changes it, from the response callback.
     */
    private long cursorId;
    /**
     * Lazily created id-to-View map used by findViewCached.
     */
    private HashMap viewCache;
    public UserMutualAdapter mutualMessageAdapter;

    /**
     * A negative cursor means the last page came back empty: no request is made and only
     * resetLoading is called on the adapter.
     */
    private final void loadMessages() {
        if (this.cursorId < 0L) {
            LoadMoreAdapter adapter = this.mutualMessageAdapter;
            if (this.mutualMessageAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mutualMessageAdapter");
            }
            adapter.resetLoading();
        } else {
            // Example: cursor 0 loads the first 30 items; if the last has id 812 the next
            // load-more sends 812, and an empty page after that sets the cursor to -1.
            Observable<CommonRsp<RspUserMutualMsgsParams>> observable = GlanceApplication.getInstance().getUserApi().getMutualActivities(this.cursorId, 30).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            ResponseObserver<CommonRsp<RspUserMutualMsgsParams>> observe = new ResponseObserver<CommonRsp<RspUserMutualMsgsParams>>() {
                public void onSuccess(CommonRsp<RspUserMutualMsgsParams> rsp) {
                    Intrinsics.checkNotNullParameter(rsp, "resp");
                    // A non-zero code leaves the list and cursor as they were, so the next
                    // load-more repeats the same request.
                    if (rsp.getCode() == 0) {
                        if (cursorId == 0) {
                            mutualMessageAdapter.setMessages(rsp.getData().activities);
                            // Loading the first page counts as reading everything: the stored
                            // unread count goes to 0 and an unread-count change event is posted.
                            AppPrefs.setMutualNotifyUnreadCount(0);
                            GlanceApplication.getEventBus().post(new UserMutualMsgUnReadCountChange());
                        } else {
                            mutualMessageAdapter.addMessages(rsp.getData().activities);
                        }

                        // the id of the last loaded message is the cursor for the next page, -1 when nothing is left
                        boolean empty = rsp.getData().activities == null || rsp.getData().activities.isEmpty();
                        setCursorId(empty ? -1 : (rsp.getData().activities.get(rsp.getData().activities.size() - 1)).getId());
                    }
                }

                // Shows the common empty view in empty_container when the adapter holds nothing,
                // otherwise removes it, then resets the adapter's loading state.
                public void onEnd() {
                    super.onEnd();
                    if (mutualMessageAdapter.isEmpty()) {
                        accessShowEmptyView(UserMutualMessagesActivity.this, R.id.empty_container, com.veltetro.glance.R.drawable.ic_empty_common, getString(com.veltetro.glance.R.string.no_data));
                    } else {
                        accessDetachEmptyView(UserMutualMessagesActivity.this);
                    }
                    mutualMessageAdapter.resetLoading();
                }

                protected void onStart() {
                    super.onStart();
                }

                // Only the null check runs; the failure message is not shown.
                public void onFailure(String msg) {
                    Intrinsics.checkNotNullParameter(msg, "msg");
                }
            };
            observable.subscribeWith(observe);
            // The observer is handed to the activity's addDisposable so the subscription is kept
            // with its other disposables.
            this.addDisposable((Disposable) observe);
        }
    }

    public final long getCursorId() {
        return this.cursorId;
    }

    /**
     * Throws UninitializedPropertyAccessException if called before onCreate creates the adapter.
     */
    public final UserMutualAdapter getMutualMessageAdapter() {
        UserMutualAdapter adapter = this.mutualMessageAdapter;
        if (this.mutualMessageAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mutualMessageAdapter");
        }

        return adapter;
    }

    public final void setCursorId(long cursorId) {
        this.cursorId = cursorId;
    }

    /**
     * Sets up the list (linear layout, adapter, decoration, load-more hook into loadMessages) and
     * the back button, then loads the first page with cursor 0.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.veltetro.glance.R.layout.ac_user_mutual_messages);
        StatusBarUtils.setupTitleBar(this, (ConstraintLayout)this.findViewCached(com.veltetro.glance.R.id.title_lay));
        RecyclerView channelGrid = (RecyclerView)this.findViewCached(com.veltetro.glance.R.id.channel_grid);
        Intrinsics.checkNotNullExpressionValue(channelGrid, "channel_grid");
        channelGrid.setLayoutManager(new LinearLayoutManager((Context)this));
        this.mutualMessageAdapter = new UserMutualAdapter((Context)this, (RecyclerView)this.findViewCached(com.veltetro.glance.R.id.channel_grid));
        channelGrid = (RecyclerView)this.findViewCached(com.veltetro.glance.R.id.channel_grid);
        Intrinsics.checkNotNullExpressionValue(channelGrid, "channel_grid");
        UserMutualAdapter adapter = this.mutualMessageAdapter;
        if (this.mutualMessageAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mutualMessageAdapter");
        }
        channelGrid.setAdapter(adapter);
        ((RecyclerView)this.findViewCached(com.veltetro.glance.R.id.channel_grid)).addItemDecoration(new ChannelItemDecoration());
        adapter = this.mutualMessageAdapter;
        if (this.mutualMessageAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mutualMessageAdapter");
        }

        adapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            public final void onLoadMore() {
                loadMessages();
            }
        });
        ((ImageView)this.findViewCached(com.veltetro.glance.R.id.back)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                onBackPressed();
            }
        });
        this.loadMessages();
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Looks each id up once and caches it; an id with no view stores null, so it is looked up
     * again on the next call.
     */
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * Static bridges to loadMessages and the inherited empty-view helpers; the response observer
     * uses the two empty-view ones.
     */
    public static final void accessLoadMessages(UserMutualMessagesActivity activity) {
        activity.loadMessages();
    }

    public static final void accessDetachEmptyView(UserMutualMessagesActivity activity) {
        activity.detachEmptyView();
    }

    public static final CommonEmptyView accessShowEmptyView(UserMutualMessagesActivity activity, int containerId, int drawableRes, CharSequence hintText) {
        return activity.showEmptyView(containerId, drawableRes, hintText);
    }


}
