/*
 * Shows a paged list of a live room's members in a RecyclerView. initViews reads the type, room id
 * and style that newInstance stored, builds the adapter and asks for the first page. The adapter's
 * load-more callback calls loadUsers again for later pages. Each reply either replaces or extends
 * the adapter's list, depending on the page requested, and the shared nextPage field moves forward
 * until the server reports no more data. When the adapter ends up empty, a type-specific empty
 * view takes the list's place.
 */
package com.veltetro.flash.live;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.veltetro.base.adapter.RecyclerListeners;
import com.veltetro.flash.FlashApplication;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.flash.PageRouter;
import com.veltetro.flash.R;
import com.veltetro.flash.base.BaseFragment;
import com.veltetro.flash.data.RoomMember;
import com.veltetro.flash.data.event.DisplayNameChange;
import com.veltetro.flash.live.adapter.LiveRoomUserAdapter;
import com.veltetro.glance.data.RspRecordsParams;
import com.veltetro.http.ApiObserver;
import com.veltetro.http.rsp.CommonRsp;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

public class LiveUserFragment extends BaseFragment {

	@BindView(R.id.user_list)
	RecyclerView list;

	LiveRoomUserAdapter adapter;
	/**
	 * Only handed to the adapter as its starting list; loaded pages go from each reply straight to
	 * the adapter, not into this field.
	 */
	List<RoomMember> members = new ArrayList<>();
	// -1 表示没有更多数据
	private int nextPage = 1;
	/**
	 * roomType picks the request in loadUsers and the empty-view image, title and tips; style is
	 * only passed on to the adapter.
	 */
	private int roomType,style;
	private long roomId = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_user_list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Runs on the main thread; it is ignored until initViews has built the adapter.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DisplayNameChange event) {
		if (null != adapter) {
			adapter.applyDisplayNameChange(event);
		}
	}

	@Override
	protected void initViews() {
		Bundle arg = getArguments();
		if (arg != null) {
			roomType = arg.getInt("type");
			roomId = arg.getLong("roomId");
			style = arg.getInt("style",0);
		}

		list.setLayoutManager(new LinearLayoutManager(getActivity()));
		adapter = new LiveRoomUserAdapter(getActivity(), list,style);
		adapter.setOnLoadMoreListener(() -> loadUsers());
		adapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener<RoomMember>() {
			@Override
			public void onItemClick(int position, RoomMember itemData) {
				adapter.isSelectMode();
			}
		});
		// Adds 17dp above every item, the first one included.
		list.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				outRect.top = dpToPx(17.0F);
			}
		});
		list.setAdapter(adapter);
		adapter.setMembers(members);
		// The first load; nextPage is still 1 here, so the reply replaces the adapter's list.
		loadUsers();
	}

	/**
	 * Requests the page held in nextPage, 30 members at a time. Types 1 and 2 each have their own
	 * query, and types 0 and 3 share the query with 0 as its first argument. Any other type sends
	 * nothing and leaves the list as it is.
	 */
	private void loadUsers() {
		if (nextPage == -1) {
			return;
		}
		Observable<CommonRsp<RspRecordsParams<RoomMember>>> observable = null;
		if (roomType == 1) {
			observable = FlashApplication.getInstance().getUserApi().getRoomMembers(1, roomId, nextPage, 30);
		} else if (roomType == 2) {
			observable = FlashApplication.getInstance().getUserApi().getRoomMembersByType(2,2, roomId, nextPage, 30);
		} else if (roomType == 0 || roomType == 3) {
			observable = FlashApplication.getInstance().getUserApi().getRoomMembers(0, roomId, nextPage, 30);
		} else {
			return;
		}

		// Captured so the callback knows which page it asked for even if nextPage changes before
		// the reply: page 1 replaces the adapter's list, and later pages append to it.
		int cur = nextPage;

		Disposable disposable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ApiObserver<CommonRsp<RspRecordsParams<RoomMember>>>() {
			@Override
			public void onFinish() {
				super.onFinish();
				adapter.onLoadFinished();
				// Judged on the adapter's contents after the reply, not on this page alone; type 3
				// also gets a share button for the current room, if there is one.
				if (adapter.isEmpty()) {
					RelativeLayout emptyLayout = showEmptyViewWithAction((ViewGroup) findView(R.id.fragment_container), getEmptyImageRes(), getEmptyText(), "", null);
					TextView descView = emptyLayout.findViewById(R.id.empty_tips_desc);
					descView.setText(getEmptyTips());
					descView.setVisibility(View.VISIBLE);

					if (roomType == 3) {
						ImageView empty_btn = emptyLayout.findViewById(R.id.action_btn_image);
						empty_btn.setImageResource(R.drawable.ic_empty_actoin_share);
						empty_btn.setVisibility(View.VISIBLE);
						empty_btn.setOnClickListener(v -> {
							if (LiveRoomFragment.Companion.getCurrentRoom() != null) {
								PageRouter.shareRoom(getActivity(), LiveRoomFragment.Companion.getCurrentRoom());
							}
						});
					}


				} else {
					hideEmptyView();
				}
			}

			@Override
			public void onSuccess(CommonRsp<RspRecordsParams<RoomMember>> commonRsp) {
				if (!checkResponseError(commonRsp)) {
					List<RoomMember> members = commonRsp.getData().records;

					// For type 3, the page drops the current user and every member of the current
					// room's chat list. List.remove matches through RoomMember's equals and
					// removes at most one match per call.
					if (roomType == 3) {
						RoomMember tmp = new RoomMember();
						tmp.setUcode(String.valueOf(GlanceApplication.getInstance().getUser2().getUcode()));
						tmp.setUid(GlanceApplication.getInstance().getUid());
						members.remove(tmp);

						if (LiveRoomFragment.Companion.getCurrentRoom() != null) {
							List<RoomMember> chatList = LiveRoomFragment.Companion.getCurrentRoom().getChat_list();
							if (chatList != null) {
								for (int i = 0; i < chatList.size(); i++) {
									RoomMember member = chatList.get(i);
									members.remove(member);
								}
							}
						}
					}

					if (cur == 1) {
						adapter.setMembers(members);
					} else {
						adapter.addMembers(members);
					}
					// Example: a reply with page 2 and has_more set makes nextPage 3. Without
					// has_more, nextPage becomes -1 and the load-more listener is cleared, so the
					// adapter stops asking.
					if (commonRsp.getData().has_more) {
						nextPage = commonRsp.getData().page + 1;
					} else {
						nextPage = -1;
						adapter.setOnLoadMoreListener(null);
					}
				}
			}
		});
		addDisposable(disposable);
	}

	/**
	 * Types 1 and 3 share the no-person image; all other types use the common one.
	 */
	int getEmptyImageRes() {
		if (roomType == 1) {
			return R.drawable.ic_empty_no_person;
		} else if (roomType == 3) {
			return R.drawable.ic_empty_no_person;
		}
		return R.drawable.ic_empty_common;
	}

	/**
	 * Types other than 1 and 3 fall back to the no_data string resource.
	 */
	String getEmptyText() {
		if (roomType == 1) {
			return "暂无贡献榜用户";
		} else if (roomType == 3) {
			return "没有在线用户";
		}
		return getString(R.string.no_data);
	}

	/**
	 * Other types get an empty string, which is still set and made visible under the title.
	 */
	String getEmptyTips(){
		if (roomType == 1) {
			return "还未在直播中收到礼物";
		}else if (roomType == 3) {
			return "分享给直播好友";
		}
		return "";
	}

	/**
	 * Stores the values under the keys that initViews reads back; style falls back to 0 there only
	 * when the key is absent.
	 */
	public static LiveUserFragment newInstance(int type, long roomID, int style) {
		LiveUserFragment fragment = new LiveUserFragment();

		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putLong("roomId", roomID);

		args.putInt("style", style);

		fragment.setArguments(args);
		return fragment;
	}

}
