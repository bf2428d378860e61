/*
 * List adapter for picking a folder. Position 0 is an extra "all images" row and every later
 * position is one ImageFolder, so getCount adds one and getItem subtracts one. Row 0 shows the
 * total image count of all folders and the first folder's cover. selectedIndex decides which row
 * gets the highlight background, and rows are recycled through a holder stored in the view tag.
 */
package me.nereo.multi_image_selector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetro.pictureservice.PictureService;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.R;
import me.nereo.multi_image_selector.bean.ImageFolder;

public class FolderAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Uses adapter positions, so 0 means the all-images row.
	 */
	int selectedIndex = 0;
	private List<ImageFolder> folders = new ArrayList<>();

	public FolderAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context.getResources().getDimensionPixelOffset(
				R.dimen.folder_cover_size);
	}

	/**
	 * Sums the image counts of every folder, so folders of 3 and 5 images give 8.
	 */
	private int countTotalImages(){
		int count = 0;
		if(folders != null && folders.size()>0){
			for (ImageFolder folder:folders){
				count = count + folder.images.size();
			}
		}
		return count;
	}

	/**
	 * 第0项是“所有图片”，没有对应的文件夹，返回null
	 */
	@Override
	public ImageFolder getItem(int position) {
		if (position == 0)
			return null;
		return folders.get(position - 1);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * A non-empty list is kept by reference rather than copied. Null or empty input empties the
	 * list currently held, in place, and both cases redraw.
	 */
	public void setFolders(List<ImageFolder> folderList) {
		if(folderList!=null && folderList.size()>0)
			folders = folderList;
		else
			 folders.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns early on an unchanged index to skip a redundant redraw.
	 */
	public void setSelectedIndex(int i){
		if(selectedIndex == i)
			return ;
		selectedIndex = i;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The extra 1 is the all-images row, so with no folders the count is still 1.
		return folders.size() + 1;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		FolderViewHolder holder = null;
		// The holder is made once per inflated view; its constructor stores it in the tag that
		// recycled views read back.
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_folder, viewGroup, false);
			holder = new FolderViewHolder(view);
		} else {
			holder = (FolderViewHolder) view.getTag();
		}
		if (holder != null) {
			if(i == 0)
			{
				holder.nameView.setText("所有图片");
				holder.countView.setText(""+this.countTotalImages());
				// Row 0 gets a cover only when at least one folder exists.
				if(folders.size()>0)
					PictureService.displayFile(folders.get(0).cover.path, holder.coverView);
			}else{
				holder.bind(getItem(i));
			}
			// Only the background colour differs between selected and unselected rows; the
			// indicator stays invisible in both.
			if(selectedIndex == i)
			{
				holder.indicatorView.setVisibility(View.INVISIBLE);
				holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.ECF9F9));
			}
			else
			{
				holder.indicatorView.setVisibility(View.INVISIBLE);
				holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
			}

		}
		return view;
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	class FolderViewHolder {
		View itemView;
		ImageView coverView;
		TextView nameView;
		TextView countView;
		ImageView indicatorView;

		FolderViewHolder(View view) {
			itemView = view;
			coverView = (ImageView) view.findViewById(R.id.cover);
			nameView = (TextView) view.findViewById(R.id.name);
			countView = (TextView) view.findViewById(R.id.size);
			indicatorView = (ImageView) view.findViewById(R.id.indicator);
			view.setTag(this);
		}

		/**
		 * Shows the folder's name, its image count and its cover image.
		 */
		void bind(ImageFolder folder) {
			nameView.setText(folder.name);
			countView.setText(""+folder.images.size());
			PictureService.displayFile(folder.cover.path, coverView);
		}
	}

}
