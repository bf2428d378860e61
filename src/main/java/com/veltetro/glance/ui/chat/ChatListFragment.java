/*
 * Shows the chat list screen: locally stored chat boxes, plus one entry built from the saved
 * mutual-notify summary, together with a banner for disabled notifications and a socket status
 * bar. loadChatBoxes reads the chat boxes from the greenDAO store on an io thread, builds each
 * preview text with buildLatestMessage, zips the result with the mutual-notify entry and hands the
 * list to the adapter on the main thread. EventBus events and network observers, including
 * MutualNotifyObserver and SysNotifyObserver posting SnapUnReadCountChange, all end up calling
 * loadChatBoxes again. Deleting goes through a swipe menu, then DeleteDialogCallback, then
 * deleteChatBox. The loading flag and the view cache are the shared state.
 */
package com.veltetro.glance.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.FormatUtils;

import cn.jpush.android.api.JPushInterface;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.base.dlg.FcCommonDlg;
import com.veltetro.base.util.JsonUtils;
import com.veltetro.base.util.Logger;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.PageRouter;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.base.GlanceBaseFragment;
import com.veltetro.glance.chatstore.DatabaseManager;
import com.veltetro.glance.data.ChatBox;
import com.veltetro.glance.data.ChatJsonMessage;
import com.veltetro.glance.data.Snap;
import com.veltetro.glance.data.SysNotifyLatestInfo;
import com.veltetro.glance.data.event.AppUserInfoRefreshed;
import com.veltetro.glance.data.event.SnapUnReadCountChange;
import com.veltetro.glance.data.event.SysnotifyImSync;
import com.veltetro.glance.data.event.UserMutualMsgUnReadCountChange;
import com.veltetro.glance.greendao.ChatBoxDao;
import com.veltetro.glance.greendao.DaoSession;
import com.veltetro.glance.mutual.UserMutualMessagesActivity;
import com.veltetro.glance.socket.model.ChatBoxSyncDone;
import com.veltetro.glance.socket.model.SnapClearSyncDone;
import com.veltetro.glance.socket.model.SnapSyncDone;
import com.veltetro.glance.socket.rsp.SocketCommonObserver;
import com.veltetro.glance.socket.rsp.SocketRsp;
import com.veltetro.glance.socket.api.ChatboxSnapRequests;
import com.veltetro.glance.socket.api.ConnectionStatusHolder;
import com.veltetro.glance.socket.api.SocketManager;
import com.veltetro.glance.ui.chat.adapter.DialogueAdapter;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.proto.glance.GlanceObject;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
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

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Also receives row clicks from DialogueAdapter through onItemClick2, because it is registered as
 * the adapter's item click listener.
 */
public final class ChatListFragment extends GlanceBaseFragment implements BaseViewHolder.ItemClickListener<ChatBox> {
  /**
   * Created in onActivityCreated. The load observers and swipe handlers read it, so they rely on
   * that call having run first.
   */
  private DialogueAdapter dialogueAdapter;
  /**
   * Set by loadChatBoxes and cleared only in its observer's onError and onComplete. While it is
   * true, further reload requests are dropped, not queued.
   */
  private boolean loading;
  /**
   * Maps a view id to the view found under the fragment's root. Created lazily by findViewCached
   * and emptied in onDestroyView.
   */
  private HashMap<Integer, View> viewCache;

  /**
   * Runs from onResume, so the banner is checked again each time the user comes back, for example
   * after changing notification settings.
   */
  private final void setupNoticeBanner() {
    ((ImageView) this.findViewCached(R.id.dialogue_notice_closed)).setOnClickListener((new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        RelativeLayout notice_layout = (RelativeLayout) ChatListFragment.this.findViewCached(R.id.dialogue_notice_layout);
        Intrinsics.checkExpressionValueIsNotNull(notice_layout, "dialogue_notice_layout");
        notice_layout.setVisibility(8);
        // Records when the user closed the banner, so AppPrefs.shouldShowNoticeTips can keep it
        // hidden afterwards.
        AppPrefs.updateNoticeTipsTime();
      }
    }));
    // A fragment detached from its host has no context, and this path then throws a
    // NullPointerException.
    Context context = this.getContext();
    if (context == null) {
      Intrinsics.throwNpe();
      throw null;
    } else {
      NotificationManagerCompat mgr = NotificationManagerCompat.from(context);
      Intrinsics.checkExpressionValueIsNotNull(mgr, "NotificationManagerCompat.from(context!!)");
      boolean isEnabled = mgr.areNotificationsEnabled();
      boolean shouldShow = AppPrefs.shouldShowNoticeTips();
      // Visibility 0 is VISIBLE and 8 is GONE. The banner shows only when system notifications are
      // off and the saved preference still allows the tip.
      if (!isEnabled && shouldShow) {
        RelativeLayout shownLayout = (RelativeLayout) this.findViewCached(R.id.dialogue_notice_layout);
        Intrinsics.checkExpressionValueIsNotNull(shownLayout, "dialogue_notice_layout");
        shownLayout.setVisibility(0);
      } else {
        RelativeLayout hiddenLayout = (RelativeLayout) this.findViewCached(R.id.dialogue_notice_layout);
        Intrinsics.checkExpressionValueIsNotNull(hiddenLayout, "dialogue_notice_layout");
        hiddenLayout.setVisibility(8);
      }

      ((RelativeLayout) this.findViewCached(R.id.dialogue_notice_layout)).setOnClickListener((new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          FormatUtils.helper.openNotificationSettings(ChatListFragment.this.getActivity());
        }
      }));
    }
  }

  /**
   * Turns a notify summary into a list entry that has no database row: the title becomes
   * additional_info, and the time and unread count are copied. loadChatBoxes calls it with type 8,
   * which onItemClick2 routes to the mutual messages screen.
   */
  private final ChatBox createChatBox(SysNotifyLatestInfo info, int type) {
    ChatBox chatBox = new ChatBox();
    chatBox.setType(type);
    chatBox.setAdditional_info(info.getTitle());
    chatBox.setUpdate_time(info.getUpdate_time());
    chatBox.setUnread_count(info.getUnread_count());
    return chatBox;
  }

  /**
   * Deletes one box on the server. The same box id is sent to two socket requests: removal and
   * read-status update.
   */
  final void deleteChatBox(ChatBox chatBox) {
    ArrayList<Long> chatboxIds = new ArrayList<>();
    chatboxIds.add(Long.valueOf(chatBox.getId()));
    // zip emits only after both requests have answered, and SocketRspZipper keeps just the removal
    // response. A failed read-status call therefore surfaces only as a stream error, not through
    // onSuccess.
    Observable observable = Observable.zip(ChatboxSnapRequests.removeChatboxes(chatboxIds), ChatboxSnapRequests.updateReadStatus(chatBox.getId()), SocketRspZipper.INSTANCE)
       .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    SocketCommonObserver observer = new SocketCommonObserver<SocketRsp>() {

      @Override
      public void onSuccess(SocketRsp resp) {
        Intrinsics.checkParameterIsNotNull(resp, "resp");
        // Only the removal response is inspected here, and showCommonRspFailMsg is called on it.
        // The list itself is not reloaded in this method.
        resp.showCommonRspFailMsg();
      }

      @Override
      public void onEnd() {
        super.onEnd();
        ChatListFragment.this.dismissLoading();
      }

      @Override
      protected void onStart() {
        super.onStart();
        // The loading indicator spans the whole zipped call, from subscription until onEnd.
        ChatListFragment.this.showLoading();
      }
    };
    observable.subscribeWith(observer);
    this.addDisposable((Disposable) observer);
  }

  /**
   * Builds the preview text for one box from its last snap, and stores it on the box as well as
   * returning it. A label is chosen by snap type; type 6 parses JSON content. Then four steps run
   * in order: a sender prefix, mute wrapping, send-status wrapping and a draft prefix. Example: an
   * image snap (type 2) sent by another user to a muted box with 3 unread becomes the
   * mute_unread_count2 string, filled with the unread string and "Name: [图片消息]".
   */
  private final String buildLatestMessage(ChatBox box, Snap model) {
    String msg;
    switch (model.getType()) {
      case 0:
        msg = "[视频消息]";
        break;
      case 1:
      case 4:
        msg = model.getText_content();
        Intrinsics.checkExpressionValueIsNotNull(msg, "model.text_content");
        break;
      case 2:
      case 8:
        msg = "[图片消息]";
        break;
      case 3:
        msg = "[Party消息]";
        break;
      case 5:
        msg = "[语音消息]";
        break;
      case 6:
        // Type 6 content is a JSON ChatJsonMessage. Its category picks the label, and for channel
        // messages the inner type (0 or 1) picks between the title and the description.
        ChatJsonMessage message = JsonUtils.fromJson(model.getJson_content(), ChatJsonMessage.class);
        if (message.category == ChatJsonMessage.CATEGORY_MATCH_SUCCESS) {
          msg = "[匹配消息]";
        } else if (message.category == ChatJsonMessage.CATEGORY_USER_CARD) {
          msg = "[个人名片]" + message.name;
        } else if (message.category == ChatJsonMessage.CATEGORY_CHANNEL) {
          Intrinsics.checkExpressionValueIsNotNull(message, "message");
          if (message.getType() == 0) {
            msg = "[频道]" + message.getTitle();
          } else if (message.getType() == 1) {
            // These previews contain HTML font markup, as do the draft prefix below, so whatever
            // shows latestMsg must be able to take markup.
            msg = "<font color='#FF4D4D'>[公告]</font>" + message.getDesc();
          } else {
            msg = "[不支持的消息类型]";
          }
        } else if (message.category == ChatJsonMessage.CATEGORY_SYSTEM) {
          msg = "[系统通知]";
        } else {
          msg = "[不支持的消息类型]";
        }
        break;
      case 9:
        msg = "[表情消息]";
        break;
      case 10:
        msg = "[地理位置]";
        break;
      // Unknown snap types give an empty string. loadChatBoxes turns an empty result into a single
      // space.
      default:
        msg = "";
        break;
    }

    GlanceApplication application = GlanceApplication.getInstance();
    Intrinsics.checkExpressionValueIsNotNull(application, "GlanceApplication.app()");
    // Snaps sent by the signed-in user get no prefix. Anyone else's snap is prefixed with the
    // owner's name and a colon.
    if (model.getOwnerId() != application.getUid()) {
      msg = model.getOwner_name() + ": " + msg;
    }

    // A muted box with unread messages folds the count into the text itself. Without unread
    // messages, a muted box shows the plain text.
    if (box.getMuted()) {
      if (box.getUnread_count() > 0) {
        box.setLatestMsg(BaseApplication.getInstance().getString(R.string.mute_unread_count2, box.getUnreadStr(), msg));
      } else {
        box.setLatestMsg(msg);
      }
    } else {
      box.setLatestMsg(msg);
    }

    // Copies the box's update time into lastUpdateTime whenever a preview is built.
    box.lastUpdateTime = box.getUpdate_time();
    // Send status 2 wraps the text with getErrorContent and status 1 with getSenddingContent. Any
    // other status leaves it unchanged. This runs after the mute wrapping, so the status wraps the
    // mute text too.
    if (model.getSnap_send_status() == 2) {
      box.setLatestMsg(box.getErrorContent(box.getLatestMsg()));
    } else if (model.getSnap_send_status() == 1) {
      box.setLatestMsg(box.getSenddingContent(box.getLatestMsg()));
    }

    // A draft flag of exactly 1 adds the red draft label last, so it ends up outermost, before any
    // status or mute text.
    if (model.getIs_draft() != null) {
      Long isDraft = model.getIs_draft();
      if (isDraft != null && isDraft.longValue() == 1L) {
        box.setLatestMsg("<font color='#FF4E4E'>[草稿]</font>" + box.getLatestMsg());
      }
    }

    return box.getLatestMsg();
  }

  /**
   * Fires two independent requests, for notify categories 1 and 3. Each observer saves its summary
   * and then posts SnapUnReadCountChange, which makes this fragment call loadChatBoxes. If the
   * first reload is still running, the second one is dropped by the loading guard.
   */
  private final void loadSysNotifyInfo() {
    Observable<CommonRsp<SysNotifyLatestInfo>> observable = GlanceApplication.getApp().getUserApi().getLatestSysNotify(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    MutualNotifyObserver mutualObserver = new MutualNotifyObserver();
    observable.subscribeWith(mutualObserver);
    this.addDisposable((Disposable) mutualObserver);
    observable = GlanceApplication.getApp().getUserApi().getLatestSysNotify(3).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    SysNotifyObserver sysObserver = new SysNotifyObserver();
    observable.subscribeWith(sysObserver);
    this.addDisposable((Disposable) sysObserver);
  }

  /**
   * The single entry point for rebuilding the list. Callers include initView, every sync event
   * handler and the load-more listener.
   */
  private final void loadChatBoxes() {
    if (!this.loading) {
      this.loading = true;
      // The returned time is discarded.
      System.currentTimeMillis();
      Observable loadChatBoxesObservable = Observable.create(new ObservableOnSubscribe() {
        @Override
        public final void subscribe(ObservableEmitter emitter) {
          Intrinsics.checkParameterIsNotNull(emitter, "emitter");
          DatabaseManager dbManager = DatabaseManager.getInstance();
          Intrinsics.checkExpressionValueIsNotNull(dbManager, "GreendaoDBManager.getInstance()");
          DaoSession daoSession = dbManager.getDaoSession();
          Intrinsics.checkExpressionValueIsNotNull(daoSession, "GreendaoDBManager.getInstance().daoSession");
          QueryBuilder<ChatBox> queryBuilder = daoSession.getChatBoxDao().queryBuilder();
          Property weight = ChatBoxDao.Properties.Weight;
          Property type = ChatBoxDao.Properties.Type;
          // Only type 0 and type 1 boxes whose weight is not -1 are listed: stuck ones (weight above
          // zero) first, then the newest.
          queryBuilder.where(weight.notEq(-1), queryBuilder.or(type.eq(0), type.eq(1)));
          queryBuilder.orderDesc(weight, ChatBoxDao.Properties.Update_time);
          List<ChatBox> query = queryBuilder.build().list();
          Intrinsics.checkExpressionValueIsNotNull(query, "query");

          for (ChatBox it : query) {
            // Only boxes that have a last snap get lastSnap and a preview. Boxes without one keep
            // whatever latestMsg they already had.
            Snap lastSnap = it.loadLastSnapData();
            if (lastSnap != null) {
              it.lastSnap = lastSnap;
              Intrinsics.checkExpressionValueIsNotNull(it, "it");
              String latestMessage = ChatListFragment.this.buildLatestMessage(it, lastSnap);
              // An empty preview becomes a single space, so every box with a last snap ends up
              // with non-empty latestMsg text.
              if (TextUtils.isEmpty(latestMessage)) {
                it.setLatestMsg(" ");
              } else {
                it.setLatestMsg(latestMessage);
              }
            }
          }

          // Emits the whole query result once and then completes. zip needs exactly one item from
          // each source.
          emitter.onNext(query);
          emitter.onComplete();
        }
      });
      Intrinsics.checkExpressionValueIsNotNull(loadChatBoxesObservable, "Observable.create { emit…er.onComplete()\n        }");
      // Reads the mutual-notify summary that loadMutualNotify saved. When there is none, the list
      // is empty and no type 8 entry is added.
      Observable sysNotify = Observable.create(new ObservableOnSubscribe() {
        @Override
        public final void subscribe(ObservableEmitter it) {
          Intrinsics.checkParameterIsNotNull(it, "it");
          ArrayList<ChatBox> list = new ArrayList<>();
          SysNotifyLatestInfo info = AppPrefs.getMutualNotify();
          if (info != null) {
            list.add(ChatListFragment.this.createChatBox(info, 8));
          }

          it.onNext(list);
          it.onComplete();
        }
      });
      Intrinsics.checkExpressionValueIsNotNull(sysNotify, "Observable.create { it -…it.onComplete()\n        }");
      // Both database-side sources run on the io scheduler set below. The merger decides how the
      // two lists are combined into the list given to the adapter.
      Observable aggregate = Observable.zip(loadChatBoxesObservable, sysNotify, ChatBoxListMerger.SYS_NOTIFY_FIRST);
      Intrinsics.checkExpressionValueIsNotNull(aggregate, "Observable.zip(loadChatB…     }\n                })");
      Observable observable = aggregate.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
      DisposableObserver<List<? extends ChatBox>> observer = new DisposableObserver<List<? extends ChatBox>>() {

        @Override
        protected void onStart() {
          super.onStart();
          // Calls setLastLoadTime with the subscription time.
          ChatListFragment.this.setLastLoadTime(System.currentTimeMillis());
        }

        @Override
        public void onNext(List<? extends ChatBox> query) {
          Intrinsics.checkParameterIsNotNull(query, "query");
          // Replaces the adapter's contents with the merged list. This runs on the main thread
          // because of observeOn above.
          dialogueAdapter.setData(query);
        }

        @Override
        public void onError(Throwable throwable) {
          Intrinsics.checkParameterIsNotNull(throwable, "throwable");
          // Clearing the flag here matters: otherwise one failed load would block every later
          // reload. The empty view and finishRefresh are not touched on this path.
          ChatListFragment.this.setLoading(false);
          Logger.error("PrivateChatListActivity", "loadData", throwable);
        }

        @Override
        public void onComplete() {
          // Only the completion path ends the refresh animation and switches between the empty
          // view and the list, based on what the adapter now holds.
          ChatListFragment.this.setLoading(false);
          ((SmartRefreshLayout) ChatListFragment.this.findViewCached(R.id.refreshLayout)).finishRefresh();
          if (dialogueAdapter.isEmpty()) {
            ChatListFragment.this.showEmptyView((FrameLayout) ChatListFragment.this.findViewCached(R.id.dialogue_empty_view), R.drawable.ic_empty_message, ChatListFragment.this.getString(R.string.no_chatbox_msg));
          } else {
            ChatListFragment.this.hideEmptyView();
          }
        }
      };
      observable.subscribeWith(observer);
      this.addDisposable(observer);
    }
  }

  /**
   * Fetches the latest activity summary as a string map and saves it as the mutual-notify info
   * that loadChatBoxes turns into the type 8 entry.
   */
  private final void loadMutualNotify() {
    Observable<CommonRsp<Map<String, String>>> observable = GlanceApplication.getApp().getUserApi().getLatestActivities().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    ResponseObserver<CommonRsp<Map<String, String>>> observer = new ResponseObserver<CommonRsp<Map<String, String>>>() {
      @Override
      public void onEnd() {
        super.onEnd();
      }

      @Override
      public void onSuccess(CommonRsp<Map<String, String>> params) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        if (!this.handleError(params)) {
          SysNotifyLatestInfo info = new SysNotifyLatestInfo();
          info.setTitle(params.getData().get("content"));
          String unreadCount = params.getData().get("unread_count");
          // A missing unread_count counts as 0 and a missing publish_time as 0. Present values go
          // through parseInt and parseLong.
          info.setUnread_count(unreadCount == null ? 0 : Integer.parseInt(unreadCount));
          String publishTime = params.getData().get("publish_time");
          info.setUpdate_time(publishTime == null ? 0L : Long.parseLong(publishTime));
          // The info is saved before any reload is triggered, because the reload reads it back
          // from AppPrefs. A changed unread count posts UserMutualMsgUnReadCountChange, which
          // makes this fragment reload. A changed time alone reloads directly. If neither changed,
          // the info is only saved again.
          if (info.getUnread_count() != AppPrefs.getMutualNotify().getUnread_count()) {
            AppPrefs.saveMutualNotify(info);
            GlanceApplication.getEventBus().post(new UserMutualMsgUnReadCountChange());
          } else if (info.getUpdate_time() != AppPrefs.getMutualNotify().getUpdate_time()) {
            AppPrefs.saveMutualNotify(info);
            ChatListFragment.this.loadChatBoxes();
          } else {
            AppPrefs.saveMutualNotify(info);
          }

        }
      }
    };
    observable.subscribeWith(observer);
    this.addDisposable((Disposable) observer);
  }

  /**
   * Reads the socket state directly, so the status bar is correct on resume even when no
   * ConnectionStatusHolder event arrived while the screen was paused. Connected hides the bar,
   * connecting shows one text, and any other state shows the not-connected text.
   */
  private final void updateConnectionStatus() {
    SocketManager socketManager = GlanceApplication.getChatService();
    Intrinsics.checkExpressionValueIsNotNull(socketManager, "GlanceApplication.getTcpConnectionManager()");
    if (socketManager.isConnected()) {
      TextView statusView = (TextView) this.findViewCached(R.id.connection_status);
      Intrinsics.checkExpressionValueIsNotNull(statusView, "connection_status");
      statusView.setVisibility(8);
    } else {
      socketManager = GlanceApplication.getChatService();
      Intrinsics.checkExpressionValueIsNotNull(socketManager, "GlanceApplication.getTcpConnectionManager()");
      if (socketManager.isConnecting()) {
        TextView statusView = (TextView) this.findViewCached(R.id.connection_status);
        Intrinsics.checkExpressionValueIsNotNull(statusView, "connection_status");
        statusView.setVisibility(0);
        ((TextView) this.findViewCached(R.id.connection_status)).setText(R.string.service_connection);
      } else {
        TextView statusView = (TextView) this.findViewCached(R.id.connection_status);
        Intrinsics.checkExpressionValueIsNotNull(statusView, "connection_status");
        statusView.setVisibility(0);
        ((TextView) this.findViewCached(R.id.connection_status)).setText(R.string.service_not_connect);
      }
    }
  }

  /**
   * Opens a confirmation dialog. DeleteDialogCallback wires its buttons, and only the ok button
   * goes on to deleteChatBox.
   */
  public final void showDeleteDialog(ChatBox chatBox) {
    Intrinsics.checkParameterIsNotNull(chatBox, "chatBox");
    FcCommonDlg dialog = new FcCommonDlg(this.getActivity());
    dialog.setContentViewWithCallback(R.layout.dlg_simple_common, new DeleteDialogCallback(this, chatBox));
    dialog.show();
  }

  /**
   * Routes a tapped row by box type. Types 0 and 1 open the chat, 5 opens system notifications and
   * 8 opens mutual messages. Every other type does nothing.
   */
  @Override
  public void onItemClick2(int position, ChatBox chatbox) {
    Intrinsics.checkParameterIsNotNull(chatbox, "chatbox");
    switch (chatbox.getType()) {
      case 0:
      case 1:
        FragmentActivity activity = this.getActivity();
        // The chat is opened only from a live AppBaseActivity host. A finishing or different host
        // ignores the tap.
        if (activity != null && activity instanceof AppBaseActivity) {
          AppBaseActivity baseActivity = (AppBaseActivity) activity;
          if (!baseActivity.isFinishing()) {
            PageRouter.openChatFromActivity(baseActivity, chatbox.getId());
          }
        }
        break;
      case 2:
      case 3:
      case 4:
      case 6:
      case 7:
      default:
        break;
      case 5:
        Intent intent = new Intent(this.getContext(), SystemNotificationActivity.class);
        this.startActivity(intent);
        break;
      case 8:
        UserMutualMessagesActivity.Launcher launcher = UserMutualMessagesActivity.LAUNCHER;
        AppBaseActivity appBaseActivity = this.getBaseActivity();
        Intrinsics.checkExpressionValueIsNotNull(appBaseActivity, "appBaseActivity");
        launcher.start(appBaseActivity);
    }

  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_dialogue;
  }

  /**
   * The first list load comes straight from the database and the saved summary, and the network
   * refresh of the mutual notify follows it.
   */
  @Override
  protected void initView() {
    this.loadChatBoxes();
    this.loadMutualNotify();
  }

  /**
   * Each sync event below runs on the main thread and ends in loadChatBoxes. Several events close
   * together collapse into one load while the loading flag is set.
   */
  @Subscribe(
     threadMode = ThreadMode.MAIN
  )
  public final void onEventMainThread(ChatBoxSyncDone chatBoxSyncDone) {
    Intrinsics.checkParameterIsNotNull(chatBoxSyncDone, "chatBoxSyncDone");
    Logger.info("chatBoxSyncDone:" + new Gson().toJson(chatBoxSyncDone));
    this.loadSysNotifyInfo();
    this.loadChatBoxes();
  }

  @Subscribe(
     threadMode = ThreadMode.MAIN
  )
  public final void onEventMainThread(SnapSyncDone snapSyncDone) {
    Intrinsics.checkParameterIsNotNull(snapSyncDone, "snapSyncDone");
    Logger.info("SnapSyncDone：" + new Gson().toJson(snapSyncDone));
    this.loadChatBoxes();
  }

  @Subscribe(
     threadMode = ThreadMode.MAIN
  )
  public final void onEventMainThread(SnapUnReadCountChange snapUnReadCountChange) {
    Intrinsics.checkParameterIsNotNull(snapUnReadCountChange, "snapUnReadCountChange");
    Logger.info("SnapUnReadCountChange:" + new Gson().toJson(snapUnReadCountChange));
    this.loadChatBoxes();
  }

  /**
   * Passes the notify type to handleSysNotifyType, which has an empty body here, so this event
   * changes nothing on screen.
   */
  @Subscribe(
     threadMode = ThreadMode.MAIN
  )
  public final void onEventMainThread(GlanceObject.SysNotify sysNotify) {
    Intrinsics.checkParameterIsNotNull(sysNotify, "sysNotify");
    Logger.info("NovaObject.SysNotify:" + new Gson().toJson(sysNotify));
    this.handleSysNotifyType(sysNotify.getType());
  }

  @Subscribe(
     threadMode = ThreadMode.MAIN
  )
  public final void onEventMainThread(GlanceObject.ActivityNotify sysNotify) {
    Intrinsics.checkParameterIsNotNull(sysNotify, "sysNotify");
    this.loadChatBoxes();
  }

  @Subscribe(
     threadMode = ThreadMode.MAIN
  )
  public final void onEventMainThread(SysnotifyImSync sysNotify) {
    Intrinsics.checkParameterIsNotNull(sysNotify, "sysNotify");
    this.handleSysNotifyType(sysNotify.getType());
  }

  @Subscribe(
     threadMode = ThreadMode.MAIN
  )
  public final void onEventMainThread(UserMutualMsgUnReadCountChange sysNotify) {
    Intrinsics.checkParameterIsNotNull(sysNotify, "sysNotify");
    Logger.info("UserMutualMsgUnReadCountChange");
    this.loadChatBoxes();
  }

  @Subscribe(
     threadMode = ThreadMode.MAIN
  )
  public final void onEventMainThread(SnapClearSyncDone sncy) {
    Intrinsics.checkParameterIsNotNull(sncy, "sncy");
    Logger.info("SnapClearSyncDone");
    this.loadChatBoxes();
  }

  @Subscribe(
     threadMode = ThreadMode.MAIN
  )
  public final void onEventMainThread(AppUserInfoRefreshed chatBoxSyncDone) {
    Intrinsics.checkParameterIsNotNull(chatBoxSyncDone, "chatBoxSyncDone");
    this.loadChatBoxes();
  }

  /**
   * Called by the loadChatBoxes observer to release the reload guard.
   */
  public final void setLoading(boolean loading) {
    this.loading = loading;
  }

  public final void setLastLoadTime(long time) {
  }

  private final void handleSysNotifyType(int type) {
  }

  /**
   * The cached views belong to the hierarchy being destroyed. Clearing the cache makes
   * findViewCached look them up again in a recreated view.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.clearViewCache();
  }

  /**
   * Order on resume: the banner check, the two notify requests (whose observers later trigger a
   * list reload), then the connection bar.
   */
  @Override
  public void onResume() {
    super.onResume();
    this.setupNoticeBanner();
    this.loadSysNotifyInfo();
    this.updateConnectionStatus();
    // Local push notifications are cleared only while the fragment reports itself active.
    if (this.isActive()) {
      JPushInterface.clearLocalNotifications(this.getActivity());
    }

  }

  /**
   * Wires all view listeners and creates the adapter. Everything that reads dialogueAdapter relies
   * on this method having run.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    ((FrameLayout) this.findViewCached(R.id.dialogue_toolbar_left)).setOnClickListener((new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        FragmentActivity activity = ChatListFragment.this.getActivity();
        if (activity == null) {
          Intrinsics.throwNpe();
          throw null;
        } else {
          PageRouter.openMyProfile(activity);
        }
      }
    }));
    ((TextView) this.findViewCached(R.id.connection_status)).setOnClickListener(ReconnectClickListener.INSTANCE);
    ((SmartRefreshLayout) this.findViewCached(R.id.refreshLayout)).setEnableRefresh(false);
    ((SmartRefreshLayout) this.findViewCached(R.id.refreshLayout)).setEnableLoadMore(false);
    // Pull-to-refresh and load-more are both switched off just above, so the load-more listener
    // set below does not fire while they stay disabled.
    SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) this.findViewCached(R.id.dialogue_list_recycler);
    Intrinsics.checkExpressionValueIsNotNull(recyclerView, "dialogue_list_recycler");
    Context context = this.getContext();
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    FragmentActivity activity = this.getActivity();
    if (activity == null) {
      Intrinsics.throwNpe();
      throw null;
    } else {
      Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
      // The fragment registers itself as item click listener, so row taps come back to
      // onItemClick2.
      this.dialogueAdapter = new DialogueAdapter(activity);
      this.dialogueAdapter.setItemClickListener(this);
      ((SwipeMenuRecyclerView) this.findViewCached(R.id.dialogue_list_recycler)).setSwipeMenuCreator(new SwipeMenuCreator() {
        @Override
        public final void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
          // The view type is the box's type, so the mutual-notify entry (type 8) gets no delete
          // menu. Every other item gets a full-height delete item 100dp wide.
          if (viewType != 8) {
            SwipeMenuItem deleteItem = (new SwipeMenuItem(ChatListFragment.this.getContext())).setBackground(R.color.FF5757).setWidth(ChatListFragment.this.dpToPx(100.0F)).setHeight(-1).setText(ChatListFragment.this.getString(R.string.delete)).setTextColor(ChatListFragment.this.getColorCompat(R.color.white));
            rightMenu.addMenuItem(deleteItem);
          }
        }
      });
      ((SwipeMenuRecyclerView) this.findViewCached(R.id.dialogue_list_recycler))
         .setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
        @Override
        public final void onItemClick(SwipeMenuBridge it) {
          // The menu is closed before the dialog opens. The item is read by the bridge's adapter
          // position, so that position must still match the adapter's current data.
          it.closeMenu();
          DialogueAdapter adapter = dialogueAdapter;
          Intrinsics.checkExpressionValueIsNotNull(it, "it");
          ChatBox chatBox = adapter.getItem(it.getAdapterPosition());
          ChatListFragment.this.showDeleteDialog(chatBox);
        }
      });
      recyclerView = (SwipeMenuRecyclerView) this.findViewCached(R.id.dialogue_list_recycler);
      Intrinsics.checkExpressionValueIsNotNull(recyclerView, "dialogue_list_recycler");
      DialogueAdapter adapter = this.dialogueAdapter;
      // Throws, as uninitialized property access, if the adapter was never assigned. It is
      // assigned just above, so this branch is not taken here.
      if (adapter == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dialogueAdapter");
        throw null;
      } else {
        recyclerView.setAdapter(adapter);
        ((SmartRefreshLayout) this.findViewCached(R.id.refreshLayout)).setOnLoadMoreListener(new OnLoadMoreListener() {
          @Override
          public final void onLoadMore(RefreshLayout it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            ChatListFragment.this.loadChatBoxes();
          }
        });
        ((ImageView) this.findViewCached(R.id.back)).setOnClickListener((new View.OnClickListener() {
          @Override
          public final void onClick(View it) {
            Activity hostActivity = ChatListFragment.this.getActivity();
            if (hostActivity != null) {
              hostActivity.finish();
            }

          }
        }));
      }
    }
  }

  /**
   * Event form of updateConnectionStatus. Connect-failed and disconnected share the not-connected
   * text, and any other state or a null event leaves the bar unchanged.
   */
  @Subscribe(
     threadMode = ThreadMode.MAIN
  )
  public final void onEventMainThread(ConnectionStatusHolder status) {
    if (status != null) {
      if (status.getState() == ConnectionStatusHolder.ConnectionState.CONNECTED) {
        TextView statusView = (TextView) this.findViewCached(R.id.connection_status);
        Intrinsics.checkExpressionValueIsNotNull(statusView, "connection_status");
        statusView.setVisibility(8);
      } else if (status.getState() == ConnectionStatusHolder.ConnectionState.CONNECTING) {
        TextView statusView = (TextView) this.findViewCached(R.id.connection_status);
        Intrinsics.checkExpressionValueIsNotNull(statusView, "connection_status");
        statusView.setVisibility(0);
        ((TextView) this.findViewCached(R.id.connection_status)).setText(R.string.service_connection);
      } else if (status.getState() == ConnectionStatusHolder.ConnectionState.CONNECT_FAILED) {
        TextView statusView = (TextView) this.findViewCached(R.id.connection_status);
        Intrinsics.checkExpressionValueIsNotNull(statusView, "connection_status");
        statusView.setVisibility(0);
        ((TextView) this.findViewCached(R.id.connection_status)).setText(R.string.service_not_connect);
      } else if (status.getState() == ConnectionStatusHolder.ConnectionState.DISCONNECTED) {
        TextView statusView = (TextView) this.findViewCached(R.id.connection_status);
        Intrinsics.checkExpressionValueIsNotNull(statusView, "connection_status");
        statusView.setVisibility(0);
        ((TextView) this.findViewCached(R.id.connection_status)).setText(R.string.service_not_connect);
      }
    }

  }

  public void clearViewCache() {
    if (this.viewCache != null) {
      this.viewCache.clear();
    }

  }

  /**
   * Returns the view for an id under the fragment's root, or null when the fragment has no view
   * yet. Lookups are cached per id in viewCache.
   */
  public View findViewCached(int id) {
    if (viewCache == null) {
      viewCache = new HashMap<>();
    }

    View view = viewCache.get(Integer.valueOf(id));
    // A cached null counts as a miss, so ids that were not found are searched again on each call.
    if (view == null) {
      View root = this.getView();
      if (root == null) {
        return null;
      }

      view = root.findViewById(id);
      viewCache.put(Integer.valueOf(id), view);
    }

    return view;
  }
}
