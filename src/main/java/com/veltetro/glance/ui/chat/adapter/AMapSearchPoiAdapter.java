/*
 * RecyclerView adapter for POI search results. Each row's title is coloured wherever it contains
 * one of the current search keywords. setPoiList replaces the rows, and setKeywords sets which
 * words are highlighted. Rows are only coloured once they are bound again. A tap passes the row's
 * PoiItem to the onItemClick callback, which does nothing until a caller replaces it.
 */
package com.veltetro.glance.ui.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.veltetro.glance.R;
import com.veltetro.glance.base.BaseItemViewHolder;
import com.veltetro.glance.base.FunRecylerAdapter;


import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class AMapSearchPoiAdapter extends FunRecylerAdapter {

  private final ArrayList<PoiItem> poiList = new ArrayList<>();

  /**
   * Words to colour in titles. The list is held as passed in, so later changes made by the caller
   * show up on the next bind.
   */
  private List<String> keywords = new ArrayList<>();

  /**
   * callback when item is clicked
   */
  private Function1<? super PoiItem, Unit> onItemClick = NoOpPoiListener.INSTANCE;

  public AMapSearchPoiAdapter(Context context) {
    super(context);
  }

  @Override
  public int getItemCount() {
    return poiList.size();
  }

  @Override
  public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.list_item_amap_poi, parent, false);
    return new SearchPoiViewHolder(view);
  }

  public final void setPoiList(ArrayList<PoiItem> list) {
    poiList.clear();
    poiList.addAll(list);
    notifyDataSetChanged();
  }


  private final class SearchPoiViewHolder extends BaseItemViewHolder {

    public SearchPoiViewHolder(View contentView) {
      super(contentView);
    }

    @Override
    public void onBind(final int position) {
      final PoiItem poi = poiList.get(position);
      ((TextView) itemView.findViewById(R.id.title)).setText(highlightKeyword(poi.getTitle()));
      ((TextView) itemView.findViewById(R.id.snippet)).setText(poi.getSnippet());
      ((ImageView) itemView.findViewById(R.id.check)).setVisibility(View.GONE);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          getOnItemClick().invoke(poi);
        }
      });
    }
  }

  /**
   * Builds a span for each keyword around its first case-sensitive match only. For example,
   * "Coffee Shop" with the keyword "Shop" finds index 7 and colours characters 7 to 11. A keyword
   * that is not found adds nothing, and overlapping keywords each add their own span.
   */
  public final Spannable highlightKeyword(String text) {
    Spannable spanned = new SpannableString(text);
    for (String keyword : keywords) {
      // ignoreCase is false, so "shop" does not match "Shop".
      int index = StringsKt.indexOf(spanned, keyword, 0, false);
      if (index >= 0) {
        spanned.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4E4E")), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
    return spanned;
  }

  public final void setKeywords(List<String> tokens) {
    keywords = tokens;
  }

  @SuppressWarnings("unchecked")
  public final Function1<PoiItem, Unit> getOnItemClick() {
    // Narrows the stored wildcard type so callers can pass a PoiItem straight to invoke.
    return (Function1<PoiItem, Unit>) onItemClick;
  }

  public final void setOnItemClick(Function1<? super PoiItem, Unit> onItemClick) {
    this.onItemClick = onItemClick;
  }
}
