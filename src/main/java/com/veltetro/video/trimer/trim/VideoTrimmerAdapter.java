/*
 * Supplies a RecyclerView with one ImageView cell per thumbnail bitmap, in the order addBitmap
 * receives them. Each addition notifies a full data-set change so the strip redraws. Each new
 * cell's width is set in code from TrimVideoUtils.VIDEO_FRAMES_WIDTH rather than taken from the
 * layout.
 */
package com.veltetro.video.trimer.trim;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.video.trimer.R;

import java.util.ArrayList;
import java.util.List;

public class VideoTrimmerAdapter extends RecyclerView.Adapter {
	private List<Bitmap> bitmaps = new ArrayList<>();
	private LayoutInflater inflater;

	public VideoTrimmerAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void addBitmap(Bitmap bitmap) {
		bitmaps.add(bitmap);
		// Rebinds every item, not just the appended one, so cost grows with the number of frames
		// added.
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return bitmaps.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only ever creates ThumbViewHolder.
		ThumbViewHolder thumbViewHolder = (ThumbViewHolder) holder;
		thumbViewHolder.thumbView.setImageBitmap(bitmaps.get(position));
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ThumbViewHolder(inflater.inflate(R.layout.video_thumb_item_layout, parent, false));
	}

	private final class ThumbViewHolder extends RecyclerView.ViewHolder {
		ImageView thumbView;

		ThumbViewHolder(View itemView) {
			super(itemView);
			thumbView = (ImageView) itemView.findViewById(R.id.thumb);
			// The cast requires the thumb to sit directly in a LinearLayout in the item layout.
			// Integer division drops any remainder: a width of 1005 gives 100 pixels per thumb.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) thumbView.getLayoutParams();
			// the frame strip shows ten thumbnails
			layoutParams.width = TrimVideoUtils.VIDEO_FRAMES_WIDTH / 10;
			thumbView.setLayoutParams(layoutParams);
		}
	}
}
