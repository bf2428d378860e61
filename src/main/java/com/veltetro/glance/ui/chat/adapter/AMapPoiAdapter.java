/*
 * RecyclerView adapter that lists AMap points of interest and lets the user pick exactly one.
 * replaceItems swaps in a new result list and preselects the first entry. Tapping a row moves the
 * selection, and getSelectedItem reads it back. Each row shows the POI's title and snippet, and
 * the check mark shows only on the selected row.
 */
package com.veltetro.glance.ui.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.veltetro.glance.R;
import com.veltetro.glance.base.BaseItemViewHolder;
import com.veltetro.glance.base.FunRecylerAdapter;

import java.util.ArrayList;

public final class AMapPoiAdapter extends FunRecylerAdapter {

  /**
   * Index into poiList of the chosen row, or -1 when the list is empty and nothing can be chosen.
   */
  private int selectedIndex = -1;
  private final ArrayList<PoiItem> poiList = new ArrayList<>();
  public AMapPoiAdapter(Context context) {
    super(context);
  }

  @Override
  public int getItemCount() {
    return poiList.size();
  }

  public final PoiItem getSelectedItem() {
    // Returns null rather than indexing when nothing is selected.
    return selectedIndex < 0 ? null : poiList.get(selectedIndex);
  }

  @Override
  public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.list_item_amap_poi, parent, false);
    return new PoiViewHolder(view);
  }

  public final void replaceItems(ArrayList<PoiItem> list) {
    // A non-empty list always starts with row 0 selected. An empty list resets to -1, so
    // getSelectedItem cannot read a stale index past the end.
    selectedIndex = list.isEmpty() ? -1 : 0;
    poiList.clear();
    poiList.addAll(list);
    notifyDataSetChanged();
  }

  private final class PoiViewHolder extends BaseItemViewHolder {

    public PoiViewHolder(View contentView) {
      super(contentView);
    }

    @Override
    public void onBind(final int position) {
      final PoiItem poi = poiList.get(position);
      ((TextView) itemView.findViewById(R.id.title)).setText(poi.getTitle());
      ((TextView) itemView.findViewById(R.id.snippet)).setText(poi.getSnippet());
      // The check mark must be set both ways, because recycled row views keep whatever visibility
      // they last had.
      if (position == selectedIndex) {
        ((ImageView) itemView.findViewById(R.id.check)).setVisibility(View.VISIBLE);
      } else {
        ((ImageView) itemView.findViewById(R.id.check)).setVisibility(View.GONE);
      }

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // position is captured when the row is bound. A full notifyDataSetChanged rebinds every
          // row, which hides the old check mark and shows the new one.
          selectedIndex = position;
          notifyDataSetChanged();
        }
      });
    }
  }
}
