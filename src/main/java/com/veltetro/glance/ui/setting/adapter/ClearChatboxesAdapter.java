/*
 * A RecyclerView adapter that lists chat boxes with a checkbox each, for picking which ones to
 * clear. checkedPositions holds sorted indexes into chatboxes. toggleItem, selectAll and
 * clearSelection keep those indexes and the selectAll flag in step, and report through three
 * function listeners: the checked count after each change, and entering or leaving the
 * all-selected state. getCheckedIds reads the ids at the current positions, and deleteChecked then
 * removes those boxes and clears the selection. Calling them in that order yields the ids of
 * exactly what was removed.
 */
package com.veltetro.glance.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.BaseItemViewHolder;
import com.veltetro.glance.base.FunRecylerAdapter;
import com.veltetro.glance.chatstore.DatabaseManager;
import com.veltetro.glance.data.ChatBox;
import com.veltetro.glance.data.LetterUser;
import com.veltetro.glance.data.User;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCHeadImageView;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

public final class ClearChatboxesAdapter extends FunRecylerAdapter {
      /**
       * Set by selectAll, or once toggling checks every row. While it is set, deleteChecked
       * empties the whole list without looking at positions.
       */
      private boolean selectAll;
      private ArrayList<ChatBox> chatboxes = new ArrayList<>();
      /**
       * Kept without duplicates and sorted ascending after each toggleItem and selectAll.
       */
      private ArrayList<Integer> checkedPositions = new ArrayList<>();
      private Function0<Unit> allListener;
      private Function0<Unit> unAllListener;
      /**
       * Receives the number of checked rows after each selection change.
       */
      private Function1<? super Integer, Unit> countListener;

      /**
       * This and the next three static pass-throughs give ChatBoxViewHolder the 50dp size in
       * pixels, the list, the checked positions and the context.
       */
      public static final int toPx(ClearChatboxesAdapter adapter, float dp) {
            return adapter.dpToPx(dp);
      }

      public static final ArrayList getChatboxes(ClearChatboxesAdapter adapter) {
            return adapter.chatboxes;
      }

      public static final ArrayList getCheckedPositions(ClearChatboxesAdapter adapter) {
            return adapter.checkedPositions;
      }

      public static final Context getContext(ClearChatboxesAdapter adapter) {
            return adapter.context;
      }

      @Override
      public int getItemCount() {
            return this.chatboxes.size();
      }

      /**
       * Also fires the count listener with 0 and the unselected listener through clearSelection.
       * That method's notifyDataSetChanged is what redraws the shortened list.
       */
      public final void deleteChecked() {
            if (this.selectAll) {
                  this.chatboxes.clear();
                  this.clearSelection();
            } else {
                  // Boxes are collected first and removed by value afterwards, because removing by
                  // index one at a time would shift the later indexes. removeAll drops every
                  // element equal to a collected box.
                  ArrayList<ChatBox> selectedChatbox = new ArrayList<>();
                  int size = this.checkedPositions.size();

                  for (int i = 0; i < size; ++i) {
                        ChatBox chatbox = this.chatboxes.get(this.checkedPositions.get(i));
                        selectedChatbox.add(chatbox);
                  }

                  this.chatboxes.removeAll(selectedChatbox);
                  this.clearSelection();
            }

      }

      public final List<Long> getCheckedIds() {
            // With nothing checked, a shared empty Kotlin list is returned instead of a new
            // ArrayList.
            if (this.checkedPositions.size() == 0) {
                  return CollectionsKt.emptyList();
            }
            ArrayList<Long> ids = new ArrayList<>();
            int size = this.checkedPositions.size();

            for (int i = 0; i < size; ++i) {
                  // Ids come out in ascending position order, because checkedPositions is kept
                  // sorted.
                  ChatBox chatbox = this.chatboxes.get(this.checkedPositions.get(i));
                  ids.add(Long.valueOf(chatbox.getId()));
            }

            return ids;
      }

      /**
       * Compares counts only, which works because positions hold no duplicates. An empty list with
       * nothing checked also counts as all checked.
       */
      public final boolean isAllChecked() {
            return this.chatboxes.size() == this.checkedPositions.size();
      }

      @Override
      public BaseItemViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
            View v = this.inflater.inflate(R.layout.adapter_clear_chatbox, group, false);
            return new ChatBoxViewHolder(v);
      }

      /**
       * Resets the list, the selection and the flag without calling any listener, so the owner's
       * count and all-selected display are not told. query must not be null.
       */
      public final void setChatboxes(List<? extends ChatBox> query) {
            this.chatboxes.clear();
            this.checkedPositions.clear();
            this.selectAll = false;
            if (!query.isEmpty()) {
                  this.chatboxes.addAll(query);
            }

            this.notifyDataSetChanged();
      }

      /**
       * Fires both listeners and sets the flag even when the list is empty or every row was
       * already checked.
       */
      public final void selectAll() {
            int size = this.chatboxes.size();

            for (int i = 0; i < size; ++i) {
                  if (!this.checkedPositions.contains(i)) {
                        this.checkedPositions.add(i);
                  }
            }

            // Sorting is needed because existing entries stay first. With [1] checked and 3 rows,
            // the loop gives [1, 0, 2], which sorts to [0, 1, 2], and the count listener then gets
            // 3.
            CollectionsKt.sort(this.checkedPositions);
            this.notifyDataSetChanged();
            this.selectAll = true;
            this.countListener.invoke(this.checkedPositions.size());
            this.allListener.invoke();
      }

      public final void setAllListener(Function0<Unit> allListener) {
            this.allListener = allListener;
      }

      public final void setCountListener(Function1<? super Integer, Unit> countEvent) {
            this.countListener = countEvent;
      }

      /**
       * Flips one position and keeps the flag in step. Unchecking any row while all are selected
       * leaves the all-selected state, and checking the last missing row enters it. The state
       * listener fires before the count listener.
       */
      public final void toggleItem(Integer p) {
            if (CollectionsKt.contains(this.checkedPositions, p)) {
                  if (p != null) {
                        // Passing the Integer object removes that value, not the element at index
                        // p.
                        this.checkedPositions.remove(p);
                  }

                  if (this.selectAll) {
                        this.selectAll = false;
                        this.unAllListener.invoke();
                  }
            } else {
                  if (p != null) {
                        this.checkedPositions.add(p);
                  }

                  // Example: with 3 rows and [0, 2] checked, toggling 1 makes the size 3, which
                  // equals 3, so the flag turns true and allListener fires.
                  if (!this.selectAll && this.isAllChecked()) {
                        this.selectAll = true;
                        this.allListener.invoke();
                  }
            }

            CollectionsKt.sort(this.checkedPositions);
            // Only the toggled row is redrawn, since a toggle changes no other row's checkbox.
            this.notifyItemChanged(p);
            this.countListener.invoke(this.checkedPositions.size());
      }

      public final void setUnAllListener(Function0<Unit> unAllListener) {
            this.unAllListener = unAllListener;
      }

      /**
       * Always reports a count of 0 and fires the unselected listener, even when nothing was
       * checked.
       */
      public final void clearSelection() {
            this.checkedPositions.clear();
            this.notifyDataSetChanged();
            this.selectAll = false;
            this.countListener.invoke(this.checkedPositions.size());
            this.unAllListener.invoke();
      }

      /**
       * The no-op defaults let the selection methods call their listeners before any setter runs.
       */
      public ClearChatboxesAdapter(Context context) {
            super(context);
            this.allListener = AllSelectedNoOp.INSTANCE;
            this.unAllListener = AllUnselectedNoOp.INSTANCE;
            this.countListener = CountChangedNoOp.INSTANCE;
      }

      public final class ChatBoxViewHolder extends BaseItemViewHolder {
            /**
             * The holder's item view. Every bind looks up its children again with findViewById.
             */
            private final View contentView = itemView;

            public ChatBoxViewHolder(View view) {
                  super(view);
            }

            @Override
            public void onBind(int position) {
                  // Avatar, icons and name are reset first (8 is View.GONE) because holders are
                  // reused. Types 1 to 3 and any other unhandled type set nothing, so without the
                  // reset they would show the previous row's data.
                  ChatBox box = (ChatBox) ClearChatboxesAdapter.getChatboxes(ClearChatboxesAdapter.this).get(position);
                  ((ImageView) this.contentView.findViewById(R.id.clear_head)).setImageDrawable(null);
                  ((ImageView) this.contentView.findViewById(R.id.clear_letter)).setVisibility(8);
                  ((TextView) this.contentView.findViewById(R.id.clear_intimacy_score)).setVisibility(8);
                  ((TextView) this.contentView.findViewById(R.id.clear_name)).setText("");
                  // Type 0 shows a user's avatar and name, type 4 shows a letter user with
                  // intimacy percent and gender icon, and other types keep the reset fields. Case
                  // 0 runs on into the break shared by cases 1 to 3 and default.
                  switch(box.getType()) {
                  case 0:
                        GlanceApplication app = GlanceApplication.getApp();
                        // getSingleUser is given the current app uid. A null result leaves the
                        // reset fields.
                        User user = box.getSingleUser(app.getUid());
                        if (user != null) {
                              String url = user.getAvatar_url();
                              PictureService.displayImageSized(url, (FCHeadImageView) this.contentView.findViewById(R.id.clear_head), ClearChatboxesAdapter.toPx(ClearChatboxesAdapter.this, 50.0F), ClearChatboxesAdapter.toPx(ClearChatboxesAdapter.this, 50.0F));
                              ImageView letterIcon = (ImageView) this.contentView.findViewById(R.id.clear_letter);
                              letterIcon.setVisibility(8);
                              TextView intimacyScore = (TextView) this.contentView.findViewById(R.id.clear_intimacy_score);
                              intimacyScore.setVisibility(8);
                              TextView nameView = (TextView) this.contentView.findViewById(R.id.clear_name);
                              nameView.setText(user.getDisplayNameOrNickName());
                        }
                  case 1:
                  case 2:
                  case 3:
                  default:
                        break;
                  case 4:
                        // Uses the letter user attached to the box if present, and otherwise loads
                        // it from DatabaseManager by the box id.
                        LetterUser letterUer = box.letterUser;
                        if (letterUer == null) {
                              letterUer = DatabaseManager.getInstance().getLetterUser(box.getId());
                        }

                        if (letterUer != null) {
                              // The avatar URL is first turned into a 50dp thumbnail URL and then
                              // displayed at that same size.
                              String thumbnailUrl = PictureService.thumbnailUrl(letterUer.getAvatar_url(), ClearChatboxesAdapter.toPx(ClearChatboxesAdapter.this, 50.0F), ClearChatboxesAdapter.toPx(ClearChatboxesAdapter.this, 50.0F));
                              PictureService.displayImageSized(thumbnailUrl, (FCHeadImageView) this.contentView.findViewById(R.id.clear_head), ClearChatboxesAdapter.toPx(ClearChatboxesAdapter.this, 50.0F), ClearChatboxesAdapter.toPx(ClearChatboxesAdapter.this, 50.0F));
                              TextView intimacyScore = (TextView) this.contentView.findViewById(R.id.clear_intimacy_score);
                              intimacyScore.setVisibility(0);
                              TextView intimacyText = (TextView) this.contentView.findViewById(R.id.clear_intimacy_score);
                              intimacyText.setText(ClearChatboxesAdapter.getContext(ClearChatboxesAdapter.this).getString(R.string.percent_count, Integer.valueOf(box.getIntimacy_score())));
                              ImageView letterIcon = (ImageView) this.contentView.findViewById(R.id.clear_letter);
                              letterIcon.setVisibility(0);
                              // Gender 1 gets the male letter icon, and every other value gets the
                              // female one.
                              if (letterUer.getGender() == 1) {
                                    ((ImageView) this.contentView.findViewById(R.id.clear_letter)).setImageResource(R.drawable.letter_msg_male_icon);
                              } else {
                                    ((ImageView) this.contentView.findViewById(R.id.clear_letter)).setImageResource(R.drawable.letter_msg_female_icon);
                              }

                              TextView nameView = (TextView) this.contentView.findViewById(R.id.clear_name);
                              nameView.setText(letterUer.getNick_name());
                        }
                  }

                  TextView sizeView = (TextView) this.contentView.findViewById(R.id.clear_size);
                  // The message count from setLoadSnapsCount is shown for every type, including
                  // rows whose other fields were left blank.
                  sizeView.setText(ClearChatboxesAdapter.getContext(ClearChatboxesAdapter.this).getString(R.string.msg_count, Long.valueOf(box.setLoadSnapsCount())));
                  CheckBox checkBox = (CheckBox) this.contentView.findViewById(R.id.clear_check);
                  // The checkbox mirrors checkedPositions on each bind. toggleItem's
                  // notifyItemChanged causes the rebind that updates it.
                  checkBox.setChecked(ClearChatboxesAdapter.getCheckedPositions(ClearChatboxesAdapter.this).contains(position));
                  this.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                              // Toggles the position captured when this row was bound.
                              ClearChatboxesAdapter.this.toggleItem(position);
                        }
                  });
            }
      }
}
