/*
 * Shows a paged list of users matching a search key that arrives in the "search_key" intent extra,
 * which Companion.start puts there. onCreate wires the RecyclerView and adapter, sends the
 * adapter's load-more callback to loadUsers and loads the first page itself. loadUsers asks the
 * user API for the current page; the first page replaces the list and sets the title, and later
 * pages append to it. The page field is the state shared between these calls: each successful
 * response moves it to the next page, or to -1 when the server reports nothing more.
 */
package com.veltetro.glance.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.adapter.LoadMoreAdapter;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseFitSystemBtmPaddingAc;
import com.veltetro.glance.data.RspRecordsParams;
import com.veltetro.glance.data.UserAndChannelParams;
import com.veltetro.glance.search.adapter.UserSearchAdapter;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;

import java.util.HashMap;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class SearchUserListActivity extends AppBaseFitSystemBtmPaddingAc {

    public static final Companion companion = new Companion();
    /**
     * Next page to request, starting at 1; loadUsers stops requesting once a response sets it to
     * -1.
     */
    private int page = 1;
    private String searchKey = "";
    /**
     * Created on first use by _$_findCachedViewById and maps a view id to its View.
     */
    private HashMap viewCache;

    public UserSearchAdapter adapter;

    public final UserSearchAdapter getAdapter() {
        return this.adapter;
    }

    public final String getSearchKey() {
        return this.searchKey;
    }

    public final void setPage(int i2) {
        this.page = i2;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ac_search_user_list);
        String stringExtra = getIntent().getStringExtra("search_key");
        // Becomes null if the extra is absent; the title logic treats null and an empty key alike.
        this.searchKey = stringExtra;
        StatusBarUtils.fitTitleBar(this, (ConstraintLayout) _$_findCachedViewById(R.id.title_bar));
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.channel_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new UserSearchAdapter(this, (RecyclerView) _$_findCachedViewById(R.id.channel_list));
        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(R.id.channel_list);
        recyclerView2.setAdapter(this.adapter);
        ((ImageView) _$_findCachedViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SearchUserListActivity.this.onBackPressed();
            }
        });
        // Each load-more request from the adapter calls loadUsers, which reads whatever page the
        // last successful response left.
        this.adapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public final void onLoadMore() {
                SearchUserListActivity.this.loadUsers();
            }
        });
        loadUsers();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private final void loadUsers() {
        // a page of -1 means there is nothing more to load
        if (this.page == -1) {
            this.adapter.resetLoading();
            return;
        }
        // Captured so the callbacks act on the page this request was for, even if the page field
        // changes before the response arrives.
        final int currentPage = this.page;
        ResponseObserver<CommonRsp<RspRecordsParams<UserAndChannelParams>>> observer = new ResponseObserver<CommonRsp<RspRecordsParams<UserAndChannelParams>>>() {
            @Override
            public void onSuccess(CommonRsp<RspRecordsParams<UserAndChannelParams>> resp) {
                // On a non-zero code nothing is updated and the page stays the same, so the next
                // load-more asks for the same page again.
                if (resp.getCode() == 0) {
                    if (currentPage == 1) {
                        TextView pageTitle = (TextView) SearchUserListActivity.this._$_findCachedViewById(R.id.page_title);
                        String key = SearchUserListActivity.this.getSearchKey();
                        String title;
                        // An empty or missing key shows the rec_user string; otherwise the title
                        // is formatted with the total from the response.
                        if (key == null || key.length() == 0) {
                            title = SearchUserListActivity.this.getString(R.string.rec_user);
                        } else {
                            title = SearchUserListActivity.this.getString(R.string.relation_user_xxx,
                                    String.valueOf(resp.getData().getTotal()));
                        }
                        pageTitle.setText(title);
                        SearchUserListActivity.this.getAdapter().setUsers(resp.getData().records);
                    } else {
                        SearchUserListActivity.this.getAdapter().addUsers(resp.getData().records);
                    }
                    // For example, a response for page 2 with has_more true sets page to 3; with
                    // has_more false it sets -1.
                    SearchUserListActivity.this.setPage(resp.getData().has_more ? resp.getData().page + 1 : -1);
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // The first page is requested directly from onCreate rather than through the
                // adapter's load-more callback, so only later pages reset the adapter's loading
                // state here.
                if (currentPage != 1) {
                    SearchUserListActivity.this.getAdapter().resetLoading();
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        };
        // The request runs on the io scheduler and its results are delivered on the main thread,
        // so the observer callbacks can touch views.
        GlanceApplication.getInstance().getUserApi().searchUsers(this.searchKey, this.page, 30, 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * The first lookup for an id calls findViewById and stores the result; later lookups for that
     * id return the stored view.
     */
    public View _$_findCachedViewById(int i2) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i2));
        if (view == null) {
            view = findViewById(i2);
            this.viewCache.put(Integer.valueOf(i2), view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Puts the key under "search_key", the same extra onCreate reads back.
         */
        public final void start(Context context, String searchKey) {
            Intent intent = new Intent(context, SearchUserListActivity.class);
            intent.putExtra("search_key", searchKey);
            context.startActivity(intent);
        }
    }
}
