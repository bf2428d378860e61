/*
 * Shows one list made from the stored chat boxes and activity boxes, and lets the user open or
 * delete its rows. loadChatBoxes reads both tables on an io thread, merges them into one list
 * sorted by update time and hands that list to the adapter on the main thread. It runs on every
 * resume and on each sync or unread-count event. Swiping a row reveals a delete item that sends a
 * remove request and a read-status update together, with a loading indicator shown while they run.
 */
package com.veltetro.glance.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.adapter.BaseViewHolder.ItemClickListener;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.R;
import com.veltetro.glance.socket.api.ChatboxSnapRequests;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.chatstore.DatabaseManager;
import com.veltetro.glance.data.ActivityBox;
import com.veltetro.glance.data.ChatBox;
import com.veltetro.glance.data.event.SnapUnReadCountChange;
import com.veltetro.glance.socket.model.ChatBoxSyncDone;
import com.veltetro.glance.socket.model.SnapSyncDone;
import com.veltetro.glance.socket.rsp.SocketCommonObserver;
import com.veltetro.glance.socket.rsp.SocketRsp;
import com.veltetro.glance.ui.chat.adapter.PrivateChatListAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class PrivateChatListActivity extends AppBaseActivity implements ItemClickListener<ChatBox> {

    private HashMap _$_findViewCache;
    private PrivateChatListAdapter adapter;

    /**
     * Wraps an activity box as a ChatBox of type 4 so it can share the adapter with the type-0
     * boxes that ChatBoxLoader reads; the space id becomes the owner and the latest info goes into
     * additional_info.
     */
    private final ChatBox toChatBox(ActivityBox activityBox) {
        ChatBox ret = new ChatBox();
        ret.setType(4);
        ret.setId(activityBox.getId());
        ret.setOwner(activityBox.getSpaceId());
        ret.setName(activityBox.getSpaceName());
        ret.setCover_url(activityBox.getCoverUrl());
        ret.setUnread_count(activityBox.getUnreadCount());
        ret.setUpdate_time(activityBox.getUpdateTime());
        ret.setAdditional_info(activityBox.getLatestInfo());
        return ret;
    }

    /**
     * Sends the delete for the box at an adapter position, read from the adapter before the
     * request starts, so pos must match the adapter's current data. zip emits only once both
     * requests have answered, and an error in either one ends both.
     */
    private final void deleteChatBox(int pos) {
        ChatBox box = adapter.getChatBox(pos);
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(box.getId());

        SocketCommonObserver<SocketRsp> observer = new SocketCommonObserver<SocketRsp>() {
            @Override
            public void onSuccess(SocketRsp rsp) {
                // The success toast appears only when showCommonRspFailMsg returns false.
                if (!rsp.showCommonRspFailMsg()) {
                    ToastUtils.show(R.string.operate_sucess);
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                dismissLoading();
            }

            @Override
            protected void onStart() {
                super.onStart();
                showLoading();
            }
        };
        // Both requests run together; only the first response is reported.
        Observable.zip(
                ChatboxSnapRequests.removeChatboxes(ids),
                ChatboxSnapRequests.updateReadStatus(box.getId()),
                SocketRspCombiner.INSTANCE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable((Disposable) observer);
    }

    /**
     * Pull-to-refresh and load-more are turned off, so the list changes only through
     * loadChatBoxes.
     */
    private final void initViews() {
        ((ImageView) _$_findCachedViewById(R.id.toolbar_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.refreshLayout)).setEnableRefresh(false);
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.refreshLayout)).setEnableLoadMore(false);
        ((SwipeMenuRecyclerView) _$_findCachedViewById(R.id.private_chat_list_recycler))
                .setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before setAdapter below and before any load, since the load
        // observer writes into it.
        adapter = new PrivateChatListAdapter(this);
        adapter.setItemClickListener(this);

        ((SwipeMenuRecyclerView) _$_findCachedViewById(R.id.private_chat_list_recycler)).setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public final void onCreateMenu(final SwipeMenu swipeLeftMenu, final SwipeMenu swipeRightMenu, int viewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(PrivateChatListActivity.this);
                // One red delete item on the right, 66 dp wide; -1 equals
                // ViewGroup.LayoutParams.MATCH_PARENT, so the item fills the row height.
                deleteItem.setBackground(R.color.FF5757)
                        .setWidth(dpToPx(66.0f))
                        .setHeight(-1)
                        .setText(PrivateChatListActivity.this.getString(R.string.delete))
                        .setTextColor(PrivateChatListActivity.this.getColorCompat(R.color.white));
                swipeRightMenu.addMenuItem(deleteItem);
            }
        });

        ((SwipeMenuRecyclerView) _$_findCachedViewById(R.id.private_chat_list_recycler)).setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public final void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();
                PrivateChatListActivity.this.deleteChatBox(menuBridge.getAdapterPosition());
            }
        });

        ((SwipeMenuRecyclerView) _$_findCachedViewById(R.id.private_chat_list_recycler)).setAdapter(adapter);
    }

    /**
     * Each call subscribes a new observer, so loads started from onResume and from events can
     * overlap, and whichever finishes last sets the list.
     */
    private final void loadChatBoxes() {
        Observable<List<ChatBox>> localChatBoxes = Observable.create(ChatBoxLoader.INSTANCE);

        // Loads every activity box without filtering and converts each one with toChatBox,
        // emitting one list and completing.
        Observable<List<ChatBox>> activityBoxes = Observable.create(new ObservableOnSubscribe<List<ChatBox>>() {
            @Override
            public final void subscribe(ObservableEmitter<List<ChatBox>> it) {
                List<ActivityBox> boxes = DatabaseManager.getInstance().getDaoSession().getActivityBoxDao().loadAll();
                List<ChatBox> chatBoxes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(boxes, 10));
                Iterator<ActivityBox> iterator = boxes.iterator();
                while (iterator.hasNext()) {
                    chatBoxes.add(toChatBox(iterator.next()));
                }
                it.onNext(chatBoxes);
                it.onComplete();
            }
        });

        DisposableObserver<List<? extends ChatBox>> observer = new DisposableObserver<List<? extends ChatBox>>() {
            @Override
            public void onNext(List<? extends ChatBox> query) {
                // ChatBoxListMerger.INSTANCE concatenates both lists and sorts them with
                // UpdateTimeComparator, so update time, not ChatBoxLoader's weight order, decides
                // the order shown.
                adapter.setChatBoxes(query);
            }

            @Override
            public void onError(Throwable throwable) {
                // Only a log entry is written; the adapter keeps its previous list, and because
                // onComplete does not follow an error, the empty view is left as it was.
                Logger.e("PrivateChatListActivity", "loadData", throwable);
            }

            @Override
            public void onComplete() {
                if (adapter.isEmpty()) {
                    PrivateChatListActivity.this.showEmptyViewIn((FrameLayout) _$_findCachedViewById(R.id.private_chat_empty_view), R.drawable.ic_empty_message, getString(R.string.no_chatbox_msg));
                } else {
                    PrivateChatListActivity.this.hideEmptyView();
                }
            }
        };
        // subscribeOn(io) keeps both database reads off the main thread, and observeOn delivers
        // the result on the main thread, where the adapter and views may be touched.
        Observable.zip(localChatBoxes, activityBoxes, ChatBoxListMerger.INSTANCE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }

    @Override
    public void onItemClick2(int pos, ChatBox chatbox) {
        // Every row, including those built from activity boxes, opens PrivateChatActivity with the
        // box id.
        Intent intent = new Intent(this, PrivateChatActivity.class);
        intent.putExtra("get_chatbox_key", chatbox.getId());
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any view lookup, because findViewById returns null until
        // the layout is inflated.
        setContentView(R.layout.activity_private_chat_list);
        StatusBarUtils.adjustRootView(this, (ConstraintLayout) _$_findCachedViewById(R.id.root));
        initViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(ChatBoxSyncDone event) {
        Logger.d("chatBoxSyncDone:" + new Gson().toJson(event));
        loadChatBoxes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLightStatusBar();
        StatusBarUtils.apply(this);
        // Reloads on each resume, so the list is re-read from the database whenever the activity
        // comes back to the foreground.
        loadChatBoxes();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(SnapSyncDone event) {
        Logger.d("SnapSyncDone：" + new Gson().toJson(event));
        loadChatBoxes();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(SnapUnReadCountChange event) {
        Logger.d("SnapUnReadCountChange:" + new Gson().toJson(event));
        loadChatBoxes();
    }

    /**
     * Looks each id up once and caches the view; a null result is stored too, but it counts as a
     * miss on the next call, so the view is searched for again.
     */
    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(i, view);
        }
        return view;
    }
}
