/*
 * A recycler adapter for intro items that can be images, videos or other content, with an item
 * width computed for each display mode. The constructor chooses the margin subtracted from the
 * screen width, and each holder passes that width to IntroItem.bindView so the item lays itself
 * out. In editable mode the last row shows an edit link that opens the intro edit screen. Tapping
 * a row selects it and notifies the listener; for image or video items it also opens a media
 * viewer over every image and video item in list order, starting at the tapped one.
 */
package com.veltetro.glance.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltetro.base.adapter.BaseRecyclerAdapter;
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.glance.CommonUtils;
import com.veltetro.glance.R;
import com.veltetro.glance.data.IntroItem;
import com.veltetro.glance.ui.profile.MatchMakerIntroEditAc;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.MISImageBean;
import me.nereo.multi_image_selector.utils.ScreenUtils;

public final class IntroAdapter extends BaseRecyclerAdapter {
    /**
     * The adapter owns this list, and setItems refills it.
     */
    private ArrayList<IntroItem> items = new ArrayList<>();
    /**
     * Mode codes; only MEDIUM and COMPACT change itemWidth, and any other value keeps the 60dp
     * margin from the field initializer.
     */
    private static final int MODE_FULL = 1;
    private static final int MODE_MEDIUM = 2;
    private static final int MODE_COMPACT = 3;
    /**
     * A static object that gives callers outside this class the private mode codes.
     */
    public static final IntroAdapterCompanion companion = new IntroAdapterCompanion(null);
    private Context context;
    private LayoutInflater inflater;
    /**
     * When true, the last row shows the edit link.
     */
    private boolean editable;
    // Item width derived from the screen width; the mode passed to the constructor picks the margin
    private int itemWidth = ScreenUtils.getScreenWidth() - dpToPx(60.0f);

    public static final class IntroAdapterCompanion {
        private IntroAdapterCompanion() {
        }

        public /* synthetic */ IntroAdapterCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final int getModeFull() {
            return IntroAdapter.MODE_FULL;
        }

        public final int getModeCompact() {
            return IntroAdapter.MODE_COMPACT;
        }

        public final int getModeMedium() {
            return IntroAdapter.MODE_MEDIUM;
        }
    }

    public final class IntroHolder extends BaseViewHolder implements View.OnClickListener {
        /**
         * The position from bind time, passed to the listener on click.
         */
        private int position;
        public IntroItem item;

        public IntroHolder(View view) {
            super(view);
            setRootClickListener(this);
        }

        @Override
        public void bindData(int i) {
            position = i;
            Object obj = items.get(i);
            Intrinsics.checkExpressionValueIsNotNull(obj, "userDatas[position]");
            item = (IntroItem) obj;
            IntroItem introItem = this.item;
            if (introItem != null) {
                View itemView2 = this.itemView;
                Intrinsics.checkExpressionValueIsNotNull(itemView2, "itemView");
                // The item lays out its own view at the adapter's width; for example, if the
                // screen is 1080px and dpToPx(60) is 180, the default mode gives 900px.
                introItem.bindView(itemView2, itemWidth);
                // The edit link shows only when editable is true and this is the last row; every
                // other row hides it explicitly, because recycled holders could still carry
                // VISIBLE from an earlier bind.
                if (!editable || i != getItemCount() - 1) {
                    View itemView3 = this.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView3, "itemView");
                    TextView textView = (TextView) itemView3.findViewById(R.id.edit_intro);
                    Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.edit_intro");
                    textView.setVisibility(View.GONE);
                    return;
                }
                View itemView4 = this.itemView;
                Intrinsics.checkExpressionValueIsNotNull(itemView4, "itemView");
                TextView textView2 = (TextView) itemView4.findViewById(R.id.edit_intro);
                Intrinsics.checkExpressionValueIsNotNull(textView2, "itemView.edit_intro");
                textView2.setVisibility(View.VISIBLE);
                View itemView5 = this.itemView;
                Intrinsics.checkExpressionValueIsNotNull(itemView5, "itemView");
                ((TextView) itemView5.findViewById(R.id.edit_intro)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Opens the intro edit screen from the adapter's context without passing
                        // any other data.
                        MatchMakerIntroEditAc.Companion.startActivity$default(MatchMakerIntroEditAc.Companion, IntroAdapter.this.context, null, 0L, 6, null);
                    }
                });
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("user");
            throw null;
        }

        @Override
        public void onClick(View view) {
            // Records the selection at the current adapter position and redraws all rows before
            // notifying the listener.
            setSelectedPosition(getAdapterPosition());
            notifyDataSetChanged();
            ItemClickListener itemClickListener = this.listener;
            if (itemClickListener != null) {
                int i = position;
                IntroItem introItem = this.item;
                if (introItem != null) {
                    itemClickListener.onItemClick2(i, introItem);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("user");
                    throw null;
                }
            }
            // After the listener call, image and video items are also previewed; items of any
            // other type stop here.
            IntroItem introItem2 = this.item;
            if (introItem2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("user");
                throw null;
            } else if (introItem2.isTypeImage()) {
                IntroAdapter introAdapter = IntroAdapter.this;
                IntroItem introItem3 = this.item;
                if (introItem3 != null) {
                    String img_url = introItem3.getImageContent().getImg_url();
                    Intrinsics.checkExpressionValueIsNotNull(img_url, "user.getImageContent().img_url");
                    introAdapter.previewImage(img_url);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("user");
                throw null;
            } else {
                IntroItem introItem4 = this.item;
                if (introItem4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("user");
                    throw null;
                } else if (introItem4.isTypeVideo()) {
                    IntroAdapter introAdapter2 = IntroAdapter.this;
                    IntroItem introItem5 = this.item;
                    if (introItem5 != null) {
                        String video_url = introItem5.getVideoContent().getVideo_url();
                        Intrinsics.checkExpressionValueIsNotNull(video_url, "user.getVideoContent().video_url");
                        // Videos also go through previewImage, which looks up any path in the
                        // combined media list.
                        introAdapter2.previewImage(video_url);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("user");
                    throw null;
                }
            }
        }
    }

    // Default-arguments constructor: bits of mask pick the default mode and editable flag
    public IntroAdapter(Context context, int mode, boolean editable, int mask, DefaultConstructorMarker marker) {
        // The bit with value 2 replaces mode with MODE_FULL, and the bit with value 4 forces
        // editable to false; for example, mask 6 gives a read-only list with a 60dp margin
        // whatever was passed.
        this(context, (mask & 2) != 0 ? MODE_FULL : mode, (mask & 4) != 0 ? false : editable);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        Intrinsics.checkParameterIsNotNull(baseViewHolder, "holder");
        super.onBindViewHolder(baseViewHolder, i);
        baseViewHolder.bindData(i);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Builds the media list from image and video items only, flagging videos with true, and opens
     * the viewer at the index of path; that index depends on MISImageBean equality matching a bean
     * built from the path alone, and indexOf gives -1 if nothing matches.
     */
    public final void previewImage(String path) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        ArrayList arrayList = new ArrayList();
        for (IntroItem introItem : items) {
            if (introItem.isTypeImage()) {
                arrayList.add(new MISImageBean(introItem.getImageContent().getImg_url(), false));
            } else if (introItem.isTypeVideo()) {
                arrayList.add(new MISImageBean(introItem.getVideoContent().getVideo_url(), true));
            }
        }
        CommonUtils.openMediaList(this.context, arrayList, arrayList.indexOf(new MISImageBean(path)));
    }

    /**
     * The item width in pixels after the mode's margin is subtracted.
     */
    public final int getItemWidth() {
        return this.itemWidth;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        View inflate = this.inflater.inflate(R.layout.intro_list_item, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "mInflater.inflate(R.layo…list_item, parent, false)");
        return new IntroHolder(inflate);
    }

    /**
     * Copies the given items; null or empty input clears the list, and a refresh follows either
     * way.
     */
    public final void setItems(List<IntroItem> list) {
        this.items.clear();
        if (list != null && (!list.isEmpty())) {
            this.items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Read-only list in the given mode, the form the detail screens create it in.
     */
    public IntroAdapter(Context context, int mode) {
        this(context, mode, false);
    }

    /**
     * Mode of a channel's intro list.
     */
    public static int channelType() {
        return MODE_FULL;
    }

    /**
     * The field initializer has already set the width with a 60dp margin; this constructor
     * overrides it only for MEDIUM and COMPACT.
     */
    public IntroAdapter(Context context, int mode, boolean editable) {
        this.context = context;
        LayoutInflater layoutInflaterFrom = LayoutInflater.from(context);
        Intrinsics.checkExpressionValueIsNotNull(layoutInflaterFrom, "LayoutInflater.from(context)");
        this.inflater = layoutInflaterFrom;
        this.editable = editable;
        // MEDIUM uses a 64dp margin, so its items are slightly narrower than in the default mode.
        if (mode == MODE_MEDIUM) {
            this.itemWidth = ScreenUtils.getScreenWidth() - dpToPx(64.0f);
        } else if (mode == MODE_COMPACT) {
            // COMPACT subtracts only 32dp, which gives the widest items of the three margins.
            this.itemWidth = ScreenUtils.getScreenWidth() - dpToPx(32.0f);
        }
    }
}
