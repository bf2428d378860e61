/*
 * Shows the user's blocked users from the server, 30 per page. Users can be unblocked one at a
 * time by swiping a row, or several at once in a manage mode. loadPage fetches the page held in
 * page, replacing the list for page 1 and appending for later pages; load-more from the refresh
 * layout calls it again, while pull-to-refresh is off. Unblocking goes through unblock, which on
 * success resets page to 1, leaves manage mode and reloads from the first page. The swipe menu,
 * the right button and the cancel control all read or switch manageMode.
 */
package com.veltetro.glance.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltetro.flash.R;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.data.RspRecordsParams;
import com.veltetro.glance.data.User;
import com.veltetro.glance.ui.setting.adapter.BlockedUserAdapter;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.http.rsp.RawDataRsp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BlcokingListActivity extends AppBaseActivity
{
    @BindView(R.id.right_btn)
    TextView        rightBtn;
    @BindView(R.id.toolbar)
    Toolbar         toolbar;
    @BindView(com.veltetro.glance.R.id.toolbar_div_line)
    View            toolbarDivLine;
    @BindView(com.veltetro.glance.R.id.blocking_list)
    SwipeMenuRecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(com.veltetro.glance.R.id.cancle)
    TextView cancle;
    @BindView(butterknife.R.id.title)
    TextView        title;
    @BindView(R.id.back)
    ImageView back;
    /**
     * Created in initRecyclerView; loadPage and the handlers use it, so initRecyclerView must run
     * before them.
     */
    BlockedUserAdapter adapter;
    /**
     * True while the user is selecting rows for bulk removal; createSwipeMenu adds no menu in this
     * mode.
     */
    boolean manageMode = false;

    /**
     * Next page to request, starting at 1; -1 means the server reported no more pages.
     */
    private int page = 1;

    /**
     * count and obj are ignored; only the right button's label and enabled state are refreshed.
     */
    private void onAdapterDataChanged(int count, Object obj)
    {
        updateRightButton();
    }

    /***
     * /////////////////////////////////////////////////////////////////////////////////////////////
     *  //Recycler View上滑处理
     */
    private SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) ->
            createSwipeMenu(leftMenu, rightMenu, viewType);

    private SwipeMenuItemClickListener swipeMenuItemClickListener = menuBridge ->
            onSwipeMenuItemClicked(menuBridge);

    private void createSwipeMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType)
    {
        // In manage mode rows get no swipe menu, so swiping and selecting do not both act on a
        // row.
        if (manageMode)
            return;
        // A single right-side item, 66 dp wide, labelled with the remove text.
        int width = dpToPx(66);
        SwipeMenuItem accepItem = new SwipeMenuItem(this)
                .setBackground(com.veltetro.glance.R.color.FF5757)
                .setTextColor(getColorCompat(com.veltetro.glance.R.color.white))
                .setText(getString(com.veltetro.glance.R.string.remove_out))
                .setWidth(width)
                .setHeight(-1);

        rightMenu.addMenuItem(accepItem);
    }

    private void onSwipeMenuItemClicked(SwipeMenuBridge menuBridge)
    {
        // Closed first so the row does not stay slid open while the request runs.
        menuBridge.closeMenu();

        int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
        int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的Position。
        // The returned value is unused; only direction and adapter position matter here.
        menuBridge.getPosition(); // 菜单栏的Position。

        // -1: right-side menu
        if (direction == -1)
        {
            // createSwipeMenu adds items only to the right menu, so this is the only branch that
            // can act.
            removeUser(adapterPosition);
        }
    }

    private void onRefresh(RefreshLayout layout)
    {
        // The layout argument is unused; every load-more goes through loadPage.
        loadPage();
    }

    private void loadPage()
    {
        // Captured because onSuccess changes page. The snapshot decides later whether to replace
        // or append and which refresh-layout state to finish.
        final int currentPage = this.page;

        // -1 marks that no more pages are available
        if (currentPage == -1)
            return;

        // Requests the current page with a size of 30; at this point page equals currentPage.
        Observable<CommonRsp<RspRecordsParams<User>>> observable =
                GlanceApplication.getApp().getUserApi().getBlackList(page, 30);

        // The request runs on the IO scheduler and the result arrives on the main thread, where
        // the views are changed.
        observable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        ResponseObserver<CommonRsp<RspRecordsParams<User>>> observer = new ResponseObserver<CommonRsp<RspRecordsParams<User>>>()
        {
            @Override
            public void onSuccess(CommonRsp<RspRecordsParams<User>> rsp)
            {
                // When handleError returns true the list and page are left as they were.
                if (handleError(rsp))
                    return;
                if (currentPage == 1)
                    adapter.setUsers(rsp.getData().records);
                else
                    adapter.addUsers(rsp.getData().records,true);

                // The next page number comes from the server's own page field, e.g. a response for
                // page 2 with has_more set leaves page at 3.
                if (rsp.getData().has_more)
                    page = rsp.getData().page + 1;
                else
                {
                    page = -1;
                    // Load-more is turned off so the footer stops triggering requests.
                    refreshLayout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onEnd()
            {
                super.onEnd();
                // Ends whichever indicator this request used: the refresh for page 1, the
                // load-more footer otherwise.
                if (currentPage == 1)
                    refreshLayout.finishRefresh();
                else
                    refreshLayout.finishLoadMore();
                // An empty list hides the manage button, since there is nothing to select, and
                // shows the empty placeholder; otherwise the title shows the row count.
                if (adapter.isEmpty())
                {
                    rightBtn.setVisibility(View.GONE);
                    showEmptyView(R.id.empty_container,
                            com.veltetro.glance.R.drawable.ic_empty_no_follower, getString(com.veltetro.glance.R.string.black_list_empty));
                    title.setText(com.veltetro.glance.R.string.black_list);
                }
                else
                {
                    rightBtn.setVisibility(View.VISIBLE);
                    hideEmptyView();
                    title.setText(getString(com.veltetro.glance.R.string.black_list2, adapter.getItemCount()));
                }
            }
        };
        observable.subscribe(observer);
        // Registered through addDisposable; the cast relies on ResponseObserver also being a
        // Disposable.
        addDisposable((Disposable) observer);
    }

    private void removeUser(int pos)
    {
        // pos is the adapter position from the swipe menu and indexes the adapter's user list
        // directly.
        User user = adapter.getUsers().get(pos);
        showLoading();
        // The uid is sent as a string, the same form removeUsers builds for several users.
        unblock(user.getUid() + "");
    }

    private void updateRightButton()
    {
        if (manageMode)
        {
            // With 3 rows selected the label is the remove2 text with 3 and the button is enabled;
            // with none selected it shows the plain remove text and is disabled.
            rightBtn.setText(adapter.getSelectedCount() > 0 ? getString(com.veltetro.glance.R.string.remove2, adapter.getSelectedCount()) :
                                    getString(com.veltetro.glance.R.string.remove));
            rightBtn.setEnabled(adapter.getSelectedCount() > 0);
        }
        else
            rightBtn.setEnabled(true);
    }

    void removeUsers(List<Long> users)
    {
        showLoading();
        // A comma follows each id, so ids 12 and 40 give "12,40," with a trailing comma.
        StringBuilder tmp = new StringBuilder();
        for (Long userId : users)
        {
            tmp.append(userId).append(",");
        }
        unblock(tmp.toString());
    }

    /**
     * Takes the users off the server's list, then leaves manage mode and loads the list again.
     */
    private void unblock(String uids)
    {
        ResponseObserver<RawDataRsp> observer = new ResponseObserver<RawDataRsp>()
        {
            @Override
            public void onSuccess(RawDataRsp rsp)
            {
                // On an error response page is not reset and manage mode stays on.
                if (handleError(rsp))
                    return;
                // Back to page 1 so loadPage replaces the whole list instead of appending to it.
                page = 1;
                // Reuses the cancel handler to restore the normal toolbar and list state.
                if (manageMode)
                    onCancleClicked();
                loadPage();
            }

            @Override
            public void onEnd()
            {
                super.onEnd();
                // Hides the loading indicator that removeUser or removeUsers showed.
                dismissLoading();
            }
        };
        GlanceApplication.getApp().getUserApi().removeBlackList(uids)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        addDisposable((Disposable) observer);
    }


    void initRecyclerView()
    {
        adapter = new BlockedUserAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        mRecyclerView.setAdapter(adapter);
        // The adapter reports data changes so the right button tracks the selection.
        adapter.setListener((i, obj) -> onAdapterDataChanged(i, obj));
    }

    @OnClick(R.id.right_btn)
    public void onRightBtnClicked()
    {
        // In manage mode the button removes the selected users, and does nothing when none are
        // selected.
        if (manageMode)
        {
            if (adapter.getSelectedCount() > 0)
                removeUsers(adapter.getSelectedUserIds());
        }
        else
        {
            manageMode = true;
            // Setting the same adapter again makes the RecyclerView rebuild its rows after
            // manageMode is set, so new rows get no swipe menu.
            mRecyclerView.setAdapter(adapter);
            cancle.setVisibility(View.VISIBLE);
            back.setVisibility(View.GONE);
            rightBtn.setText(com.veltetro.glance.R.string.remove);
            // Disabled until a row is selected; updateRightButton enables it.
            rightBtn.setEnabled(false);
            rightBtn.setBackgroundResource(com.veltetro.glance.R.drawable.common_btn);
            rightBtn.setTextColor(getColorCompat(com.veltetro.glance.R.color.common_btn_text));
            rightBtn.setTextSize(12);
            rightBtn.setPadding(dpToPx(14), 0, dpToPx(14), 0);
            adapter.setSelectMode(true);
            // Paging is paused while selecting; onCancleClicked turns it back on only if more
            // pages remain.
            refreshLayout.setEnableLoadMore(false);
            title.setText(com.veltetro.glance.R.string.manage_black_list);
        }
    }

    @OnClick(com.veltetro.glance.R.id.cancle)
    public void onCancleClicked()
    {
        manageMode = false;

        cancle.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);
        rightBtn.setText(com.veltetro.glance.R.string.manage);
        rightBtn.setBackgroundResource(0);
        rightBtn.setTextColor(getColorCompat(com.veltetro.glance.R.color.app_primary_color));
        rightBtn.setEnabled(true);
        rightBtn.setTextSize(16);
        rightBtn.setPadding(0, 0, 0, 0);

        // Rows are rebuilt with manageMode false, so swipe menus are created again.
        mRecyclerView.setAdapter(adapter);
        adapter.setSelectMode(false);
        // Load-more comes back only while the server still has pages, i.e. page is not -1.
        refreshLayout.setEnableLoadMore(page != -1);

        if (adapter.isEmpty())
            title.setText(com.veltetro.glance.R.string.black_list);
        else
            title.setText(getString(com.veltetro.glance.R.string.black_list2, adapter.getItemCount()));
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.veltetro.glance.R.layout.ac_block_list);

        initRecyclerView();
        // Pull-to-refresh stays off; the layout is used only for load-more at the bottom.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this::onRefresh);
        // First request, for page 1; the adapter must already exist, so initRecyclerView runs
        // above it.
        loadPage();

        enableSwipeBack();

    }

    @OnClick(R.id.back)
    public void onViewClicked()
    {
        finish();
    }
}
