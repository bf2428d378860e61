/*
 * Backs the country list with a flat list of rows, where each country row is preceded by a header
 * row for its first letter. setCountries rebuilds that list and a map from letter to header
 * position, which getPositionForLetter serves to the activity's letter bar. View type 0 inflates a
 * header holder, any other type a country holder; each holder reads its row from the same list by
 * position. Tapping a country returns it to the calling activity as the result and closes it.
 */
package com.veltetro.glance.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.veltetro.base.adapter.BaseRecyclerAdapter;
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.glance.R;
import com.veltetro.glance.data.CountryCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryCodeAdapter extends BaseRecyclerAdapter {

    /**
     * Holds header items (index 0, name set) and country items (index 1, country set) in display
     * order.
     */
    private List<CountryCodeItem> items = new ArrayList<>();
    LayoutInflater inflater;
    Context context;

    // first-letter label -> adapter position of its header row
    private Map<String, Integer> makes = new HashMap<>();

    public CountryCodeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The item's index is the view type: 0 for a header, 1 for a country row.
        return items.get(position).getIndex();
    }

    public int getPositionForLetter(String key) {
        // The key must be a letter whose header exists; for an absent key the map returns null,
        // and unboxing it throws NullPointerException.
        return makes.get(key);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View itemView = inflater.inflate(R.layout.list_item_countrycode, parent, false);
            return new CountryCodeViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.list_item_base_string, parent, false);
            return new LabelViewHolder(itemView);
        }
    }

    public void setCountries(List<CountryCode> countries) {
        // Null or empty input leaves an empty list, so the screen shows no rows.
        if (countries == null || countries.isEmpty()) {
            makes.clear();
            items.clear();
            notifyDataSetChanged();
            return;
        }
        makes.clear();
        items.clear();
        for (CountryCode country : countries) {
            String head = String.valueOf(country.getEnglishFirst());
            // A header is added the first time a letter is seen: Albania, Algeria, Belgium give
            // header A, Albania, Algeria, header B, Belgium, with positions A to 0 and B to 3.
            // Unsorted input would put later same-letter countries under another letter's header.
            if (makes.get(head) == null) {
                makes.put(head, items.size());
                CountryCodeItem item = new CountryCodeItem();
                item.setIndex(0);
                item.setName(head);
                items.add(item);
            }

            CountryCodeItem countryItem = new CountryCodeItem();
            countryItem.setIndex(1);
            countryItem.setCountryCode(country);
            items.add(countryItem);
        }
        notifyDataSetChanged();
    }

    class LabelViewHolder extends BaseViewHolder {


        @BindView(butterknife.R.id.text)
        TextView text;

        public LabelViewHolder(View v) {
            super(v);
        }

        @Override
        public void bindData(int position) {
            // Holders read straight from items, so positions are only valid after the latest
            // notifyDataSetChanged.
            CountryCodeItem item = items.get(position);
            text.setText(item.getName());
        }
    }

    class CountryCodeViewHolder extends BaseViewHolder implements View.OnClickListener{

        @BindView(R.id.country_name)
        TextView countryName;
        @BindView(R.id.number)
        TextView number;

        CountryCodeItem item;

        public CountryCodeViewHolder(View v) {
            super(v);
        }

        @Override
        public void bindData(int position) {
            item = items.get(position);
            countryName.setText(item.getCountryCode().getName());
            number.setText(context.getString(R.string.format_country_code, item.getCountryCode().getNumber()));
            // The current holder is the click listener, and item is updated on each bind, so a
            // recycled row reports the country it now shows.
            setRootClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without an Activity context there is nothing to return a result to, and the click
            // does nothing.
            if (context instanceof Activity) {
                Activity act = (Activity) context;
                Intent intent = new Intent();
                intent.putExtra("countryCode", item.getCountryCode());
                // The chosen country goes back under the "countryCode" extra with RESULT_OK before
                // the screen closes.
                act.setResult(Activity.RESULT_OK, intent);
                act.finish();
            }
        }
    }

}
