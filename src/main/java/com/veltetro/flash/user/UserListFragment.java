/*
 * Shows a paged list of the current user's followers, followings or friends, picked by the type
 * argument, in a RecyclerView backed by UserListAdapter. initViews reads the arguments, sets up
 * the adapter and its load-more callback, then requests page 1. Each later load-more fetches
 * nextPage until a response says there is no more. The adapter also holds the selection, which the
 * panel reads and overwrites through getSelectedUsers and setSelectedUsers.
 */
package com.veltetro.flash.user;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.veltetro.base.adapter.RecyclerListeners;
import com.veltetro.flash.FlashApplication;
import com.veltetro.flash.R;
import com.veltetro.flash.base.BaseFragment;
import com.veltetro.flash.data.User;
import com.veltetro.flash.data.event.DisplayNameChange;
import com.veltetro.flash.user.adapter.UserListAdapter;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.data.RspRecordsParams;
import com.veltetro.http.ApiObserver;
import com.veltetro.http.rsp.CommonRsp;


import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

public class UserListFragment  extends BaseFragment {
    UserListAdapter adapter;
    /**
     * Starts empty and is handed to the adapter in initViews before the first page arrives.
     */
    List<User> users = new ArrayList<>();
    /**
     * 1 means followers, 0 followings, 2 friends; with any other value loadData requests nothing.
     */
    private int listType;
    /**
     * Next page to request, 1-based; set to -1 once a response reports has_more false.
     */
    private int nextPage = 1;
    @BindView(R.id.user_list)
    RecyclerView list;

    /**
     * Stays -1 when the argument is absent and is passed straight to the adapter.
     */
    private int selectMode = -1;

    /**
     * Fetches 30 users per page on the io scheduler and handles the reply on the main thread; the
     * subscription is registered through addDisposable.
     */
    private void loadData() {
        // nextPage is -1 once every page has been loaded
        if (nextPage == -1){
            return;
        }
        Observable<CommonRsp<RspRecordsParams<User>>> observable = null;
        if (this.listType == 1)
            observable = FlashApplication.getInstance().getUserApi()
            .getFollowers(GlanceApplication.getInstance().getUid(), nextPage, 30);
        else if (this.listType == 0)
            observable = FlashApplication.getInstance().getUserApi()
            .getFollowings(GlanceApplication.getInstance().getUid(), nextPage, 30);
        else if (this.listType == 2) {
            observable = FlashApplication.getInstance().getUserApi().getFriends(GlanceApplication.getInstance().getUid(), nextPage, 30);
        }
        else
            return;

        // Captures the requested page so the reply decides between replace and append by what was
        // asked for: page 1 replaces the adapter's users, and later pages append.
        final int page = nextPage;
        addDisposable(observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new ApiObserver<CommonRsp<RspRecordsParams<User>>>() {
            @Override
            public void onSuccess(CommonRsp<RspRecordsParams<User>> rsp) {
                if (!checkResponseError(rsp)) {
                    if (page == 1) {
                        adapter.setUsers(rsp.getData().records);
                    } else {
                        adapter.addUsers(rsp.getData().records);
                    }
                    if (rsp.getData().has_more) {
                        // Derived from the page the server echoes: a reply for page 2 with
                        // has_more set makes nextPage 3.
                        nextPage = rsp.getData().page + 1;
                    } else {
                        nextPage = -1;
                        // Removing the load-more listener stops the adapter asking for more once
                        // the last page is in.
                        adapter.setOnLoadMoreListener(null);
                    }
                }
            }
            @Override
            public void onFinish() {
                // Clears the adapter's loading state, then shows the empty view, with icon and
                // text chosen from listType, when the adapter holds no users, or hides it
                // otherwise.
                super.onFinish();
                adapter.onLoadFinished();
                if (adapter.isEmpty()) {
                    showEmptyViewWithAction((ViewGroup) findView(R.id.fragment_container), listType == 3 ?
                            R.drawable.ic_list_empty_default : R.drawable.ic_empty_no_follower, getEmptyText(), "", null);
                } else {
                    hideEmptyView();
                }
            }
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DisplayNameChange event) {
        if (adapter != null) {
            adapter.onDisplayNameChange(event);
        }
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            listType = bundle.getInt("type");
            bundle.getLong("feed_id");
            selectMode = bundle.getInt("select_mode", -1);
        }

        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UserListAdapter(getActivity(), list);
        // No starting selection is passed; setSelectedUsers supplies one later.
        adapter.setSelectMode(selectMode, null);
        // The adapter calls loadData when more rows are needed, fetching nextPage.
        adapter.setOnLoadMoreListener(this::loadData);
        adapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener<User>() {
            @Override
            public void onItemClick(int position, User user) {
                adapter.isSelectMode();
            }
        });

        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The last row gets 65 dp of bottom space and every other row 5 dp; with 10 items,
                // position 9 gets 65 dp.
                if (parent.getChildAdapterPosition(view) == adapter.getItemCount()-1) {
                    outRect.bottom = dpToPx(65.0F);
                } else {
                    outRect.bottom = dpToPx(5.0F);
                }
            }
        });

        list.setAdapter(adapter);
        // The users list is handed over before loadData, so the adapter starts with a list while
        // page 1 is requested.
        adapter.setUsers(users);
        loadData();
    }
    /**
     * Picks the empty message from listType and falls back to no_data for any other type.
     */
    String getEmptyText() {
        if (listType == 1) {
            return getString(R.string.empty_followers_mine);
        }
        if (listType == 0) {
            return getString(R.string.empty_follows_mine);
        }
        if (listType == 2) {
            return getString(R.string.empty_friends);
        }
        return getString(R.string.no_data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_list;
    }

    /**
     * Delegates to the adapter, so calling before initViews throws NullPointerException.
     */
    public ArrayList<User> getSelectedUsers() {
        return adapter.getSelectedUsers();
    }

    /**
     * Ignored while the fragment is not added, so a selection passed then is lost.
     */
    public void setSelectedUsers(ArrayList<User> users) {
        if (isAdded()) {
            adapter.setSelectedUsers(users);
        }
    }
}
