/*
 * Runs a paged user search in a RecyclerView wrapped by a SmartRefreshLayout, 20 results per
 * request. It uses the plain search, or the typed search when a searchType argument is given.
 * initViews reads the keyword, select mode, preselected users and type packed by newInstance, sets
 * up the adapter, and starts a search if a keyword was given. search() restarts from page 1 and
 * bumps searchGeneration so replies to older queries are dropped. In select mode a row tap posts
 * SelectedUserCountChange with from 1; otherwise it opens that user's profile.
 */
package com.veltetro.flash.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.veltetro.base.adapter.RecyclerListeners;
import com.veltetro.flash.FlashApplication;
import com.veltetro.flash.R;
import com.veltetro.flash.base.BaseFragment;
import com.veltetro.flash.data.User;
import com.veltetro.flash.data.event.SelectedUserCountChange;
import com.veltetro.flash.user.adapter.UserListAdapter;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.PageRouter;
import com.veltetro.glance.data.RspRecordsParams;
import com.veltetro.http.ApiObserver;
import com.veltetro.http.rsp.CommonRsp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;


import java.util.ArrayList;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import io.reactivex.Observable;

public class UserSearchFragment extends BaseFragment {


    @BindView(R.id.list)
    RecyclerView mRecyclerView;

    @BindView(R.id.smart_refresh_layout)
    SmartRefreshLayout smartRefreshLayout;

    UserListAdapter adapter;

    private LinearLayoutManager layoutManager;

    /**
     * Next page to request, 1-based; set to -1 once a reply reports has_more false.
     */
    private int page = 1;
    /**
     * The keyword currently shown; search() ignores a repeat of it.
     */
    private String searchKey = "";
    private int selectMode = -1;
    /**
     * -1 selects searchUser; any other value is sent to searchUserByType.
     */
    private int searchType = -1;
    /**
     * Incremented by each new search; a reply whose captured value no longer matches is discarded.
     */
    private int searchGeneration = 0;

    private void loadData() {
        // page is -1 once every page has been loaded
        if (page == -1) {
            // finishLoadMore is still called here, so the load-more indicator stops when nothing
            // is left to fetch.
            smartRefreshLayout.finishLoadMore();
            return;
        }
        // Both are captured when the request is made. A reply to a request made at generation 4 is
        // ignored if a new keyword has moved the count to 5. For an accepted reply, page 1
        // replaces the list and later pages append.
        final int generation = searchGeneration;
        final int requestPage = page;
        Observable<CommonRsp<RspRecordsParams<User>>> observable = null;
        if (searchType == -1)
            observable = FlashApplication.getInstance().getUserApi().searchUser(searchKey, page, 20);
        else
            observable = FlashApplication.getInstance().getUserApi().searchUserByType(searchType, searchKey, page, 20);
        addDisposable(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<CommonRsp<RspRecordsParams<User>>>() {
                    @Override
                    public void onSuccess(CommonRsp<RspRecordsParams<User>> rsp) {
                        if (generation != searchGeneration) {
                            return;
                        }
                        if (!checkResponseError(rsp)) {
                            // The keyword is given to the adapter with each accepted page.
                            adapter.setKeyword(searchKey);
                            RspRecordsParams data = rsp.getData();
                            if (requestPage == 1) {
                                adapter.setUsers(data.records);
                            } else {
                                adapter.addUsers(data.records);
                            }
                            if (data.has_more) {
                                // A reply for page 3 with has_more set makes the next request page
                                // 4.
                                page = data.page + 1;
                            } else {
                                page = -1;
                            }
                        }
                    }

                    @Override
                    public void showToast(String msg) {
                        super.showToast(msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Has no generation check: it stops the load-more indicator and shows the
                        // empty view with search_empty_common whenever the adapter holds no users.
                        smartRefreshLayout.finishLoadMore();
                        if (adapter.isEmpty()) {
                            showEmptyViewWithAction((ViewGroup) findView(R.id.fragment_container),
                                    R.drawable.ic_list_empty_default, "", "", null)
                                    .getEmptyTips().setText(getString(R.string.search_empty_common));
                        } else {
                            hideEmptyView();
                        }
                    }
                }));
    }

    private void initSearchView() {
        page = 1;
        ArrayList<User> users = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // select_mode is read with a default of 0 here, while searchType defaults to -1.
            selectMode = bundle.getInt("select_mode");
            searchKey = bundle.getString("searchKey");
            // Users picked elsewhere, handed to the adapter as its starting selection.
            users = bundle.getParcelableArrayList("selected_user_list");
            searchType = bundle.getInt("searchType", -1);
        }

        adapter = new UserListAdapter(getContext(), mRecyclerView);
        adapter.setSelectMode(selectMode, users);
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener<User>() {
            @Override
            public void onItemClick(int position, User data) {
                if (adapter.isSelectMode()){
                    // The event carries only its origin, 1; the panel then reads the selection
                    // itself through getSelectedUsers.
                    SelectedUserCountChange selectCount = new SelectedUserCountChange(1);
                    GlanceApplication.getEventBus().post(selectCount);
                } else {
                    PageRouter.openUserProfileById(getActivity(), data.getUid());
                }
            }
        });

        // Only load-more is used; pull-to-refresh is turned off.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> loadData());
        if (!TextUtils.isEmpty(searchKey)) {
            // search() skips a keyword equal to the current one, so clear it first
            String keyword = searchKey;
            searchKey = "";
            search(keyword);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        initSearchView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_search;
    }

    /**
     * Clears the keyword, results and type, so the next search() with any non-empty keyword goes
     * ahead and uses the plain searchUser call.
     */
    public void reset() {
        searchKey = "";
        adapter.setKeyword("");
        adapter.setUsers(null);
        searchType = -1;
    }

    /**
     * Delegates to the adapter, so calling before initViews throws NullPointerException.
     */
    public ArrayList<User> getSelectedUsers() {
        return adapter.getSelectedUsers();
    }

    public void search(String keyword) {
        // Empty keywords and a repeat of the current keyword do nothing, so submitting the same
        // text again does not refetch page 1.
        if (TextUtils.isEmpty(keyword) || keyword.equals(searchKey)) {
            return;
        }
        searchKey = keyword;
        page = 1;
        searchGeneration++;
        loadData();
    }

    /**
     * Packs the arguments that initSearchView reads back; an empty searchKey means no search
     * starts when the view is created.
     */
    public static UserSearchFragment newInstance(String searchKey, int selectMode, ArrayList<User> users, int searchType) {
        UserSearchFragment fragment = new UserSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchKey", searchKey);
        bundle.putInt("select_mode", selectMode);
        bundle.putParcelableArrayList("selected_user_list", users);
        bundle.putInt("searchType", searchType);
        fragment.setArguments(bundle);
        return fragment;
    }
}
