/*
 * Lists question options, with each row showing the option's value styled as selected or normal.
 * setOptions replaces the list, and OptionHolder.bindData reads an option by position and styles
 * the row from isSelected. A click passes the adapter position to setSelectedPosition, rebinds
 * every row and forwards the option to the item click listener. getSelectedOptions collects the
 * options currently marked selected.
 */
package com.veltetro.glance.ui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetro.base.adapter.BaseRecyclerAdapter;
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.glance.R;
import com.veltetro.glance.data.QuestionOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class QuestionOptionAdapter extends BaseRecyclerAdapter {
    /**
     * Created once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;
    private ArrayList<QuestionOptions> options = new ArrayList<>();

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        super.onBindViewHolder(holder, position);
        holder.bindData(position);
    }


    @Override
    public int getItemCount() {
        return this.options.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = this.inflater;
        View view = layoutInflater.inflate(R.layout.list_item_system_question_option, parent, false);
        return new OptionHolder(view);
    }


    /**
     * Copies the given elements. A null or empty list leaves zero options, and
     * notifyDataSetChanged runs in every case so that stale rows are rebound.
     */
    public final void setOptions(List<QuestionOptions> list) {

        this.options.clear();
        if (list != null) {
            if (!list.isEmpty()) {
                this.options.addAll(list);
            }
        }

        this.notifyDataSetChanged();
    }


    /**
     * Walks the options in list order, so the result keeps that order. It is empty when nothing is
     * selected and is a new list on each call, so changing it does not touch the adapter's
     * options.
     */
    public final ArrayList<QuestionOptions> getSelectedOptions() {
        ArrayList<QuestionOptions> selectedOptions = new ArrayList<QuestionOptions>();

        Iterator<QuestionOptions> itr = this.options.iterator();

        while (itr.hasNext()) {
            QuestionOptions element = itr.next();
            if (element.isSelected()) {
                selectedOptions.add(element);
            }
        }
        return selectedOptions;
    }

    public QuestionOptionAdapter(Context context) {
        super();

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        this.inflater = layoutInflater;
    }

    public final class OptionHolder extends BaseViewHolder implements View.OnClickListener {
        /**
         * Captured at bind time and passed to the listener, whereas the selection uses
         * getAdapterPosition at click time.
         */
        private int position;
        public QuestionOptions option;


        @Override
        public void bindData(int position) {

            this.position = position;
            this.option = QuestionOptionAdapter.this.options.get(position);

            TextView textView = (TextView)this.itemView.findViewById(R.id.list_item_system_question_option_text);

            QuestionOptions current = this.option;

            textView.setText(current.getValue());


            current = this.option;
            // Both branches set the flag image, the text color and the typeface (bold when
            // selected, normal otherwise), so a recycled row never keeps the previous option's
            // styling.
            if (current.isSelected()) {
                TextView selectedText = (TextView)this.itemView.findViewById(R.id.list_item_system_question_option_text);

                selectedText.setTypeface(null, 1);
                ImageView selectFlag = (ImageView)this.itemView.findViewById(R.id.list_item_system_question_option_select_flag);

                selectFlag.setImageResource(R.drawable.ic_question_guide_option_selected);
                TextView coloredText = (TextView)this.itemView.findViewById(R.id.list_item_system_question_option_text);

                coloredText.setTextColor(QuestionOptionAdapter.this.getColorValue(R.color.c_8266F4));
            } else {
                ImageView selectFlag = (ImageView)this.itemView.findViewById(R.id.list_item_system_question_option_select_flag);

                selectFlag.setImageResource(R.drawable.ic_question_guide_option_normal);
                TextView coloredText = (TextView)this.itemView.findViewById(R.id.list_item_system_question_option_text);

                coloredText.setTextColor(QuestionOptionAdapter.this.getColorValue(R.color.b1));

                TextView normalText = (TextView)this.itemView.findViewById(R.id.list_item_system_question_option_text);

                normalText.setTypeface(null, 0);
            }
        }

        @Override
        public void onClick(View view) {

            // The full notifyDataSetChanged after setSelectedPosition rebinds every row, so each
            // row restyles from its option's isSelected.
            QuestionOptionAdapter.this.setSelectedPosition(this.getAdapterPosition());
            QuestionOptionAdapter.this.notifyDataSetChanged();
            ItemClickListener listener = this.listener;
            // With no listener set, a click only updates the selection.
            if (listener != null) {
                int optionPosition = this.position;
                QuestionOptions selected = this.option;

                listener.onItemClick2(optionPosition, selected);

            }
        }

        public OptionHolder(View contentView) {
            super(contentView);

            // Makes a tap anywhere on the row's root view reach onClick.
            this.setRootClickListener((View.OnClickListener)this);
        }
    }
}
