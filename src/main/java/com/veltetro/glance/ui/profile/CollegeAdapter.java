/*
 * RecyclerView adapter that lists colleges by name with a single selection. Tapping a row stores
 * its adapter position and redraws the whole list, so only that row shows its check mark.
 * setColleges replaces the list and addColleges appends to it; both trigger a full refresh.
 * getSelectedCollege turns the stored position back into a college, or null when it is out of
 * range.
 */
package com.veltetro.glance.ui.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetro.base.adapter.BaseRecyclerAdapter;
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.glance.R;
import com.veltetro.glance.data.College;

import java.util.ArrayList;
import java.util.List;

public final class CollegeAdapter extends BaseRecyclerAdapter {
    private final ArrayList<College> colleges;
    private final Context context;
    /**
     * Index of the chosen college in colleges, -1 meaning none; setColleges does not reset it, so
     * after a replacement it points at whichever college now sits at that index.
     */
    private int selectedPosition;

    public CollegeAdapter(Context context) {
        super();
        this.context = context;
        this.colleges = new ArrayList<>();
        this.selectedPosition = -1;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return this.colleges.size();
    }

    public final void addColleges(List<? extends College> list) {
        this.colleges.addAll(list);
        this.notifyDataSetChanged();
    }

    public final College getSelectedCollege() {
        // Range check guards both -1 and a stale index; for example, position 3 with only 2
        // colleges returns null.
        return this.selectedPosition >= 0 && this.selectedPosition < this.colleges.size()
                ? this.colleges.get(this.selectedPosition) : null;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.list_item_college, parent, false);
        return new CollegeViewHolder(itemView);
    }

    /**
     * Clears first, then reuses addColleges so one notifyDataSetChanged covers the replacement.
     */
    public final void setColleges(List<? extends College> list) {
        this.colleges.clear();
        this.addColleges(list);
    }

    public final class CollegeViewHolder extends BaseViewHolder {

        public CollegeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final int position) {
            TextView nameView = (TextView) this.itemView.findViewById(R.id.college_name);
            nameView.setText(CollegeAdapter.this.colleges.get(position).name);
            if (position == CollegeAdapter.this.selectedPosition) {
                ImageView checkView = (ImageView) this.itemView.findViewById(R.id.college_check);
                // 0 is View.VISIBLE and 4 is View.INVISIBLE; an invisible check keeps its space,
                // so names stay aligned on every row.
                checkView.setVisibility(0);
            } else {
                ImageView checkView = (ImageView) this.itemView.findViewById(R.id.college_check);
                checkView.setVisibility(4);
            }

            this.itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    CollegeViewHolder holder = CollegeViewHolder.this;
                    // getAdapterPosition is read at tap time rather than the bound position, so it
                    // reflects the holder's current place in the list.
                    CollegeAdapter.this.selectedPosition = holder.getAdapterPosition();
                    // A full refresh is needed so the previously checked row rebinds and hides its
                    // mark.
                    CollegeAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }
}
