/*
 * Fills a grid from a list of Video. Each cell gets a thumbnail loaded by the shared ImageLoader
 * from the video's id, plus the video's title. Rows are recycled through convertView, and setData
 * replaces the list and redraws.
 */
package com.obralia.gulf.league.view.videogallery;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obralia.gulf.league.R;
import com.obralia.gulf.league.common.ConstantNetwork;
import com.obralia.gulf.league.object.gallery.Video;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Video grid: each cell shows the video's thumbnail and title. Taps go to the grid's own item
 * listener.
 */
public class VideoGridViewAdapter extends BaseAdapter {
	Context context;
	int layoutResourceId;
	/**
	 * Starts empty, so the grid is blank until setData is called.
	 */
	List<Video> data = new ArrayList<Video>();
	ImageLoader mImgLoader;

	public VideoGridViewAdapter(Context context, int layoutResourceId, String title) {
		super();
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		mImgLoader = ImageLoader.getInstance();
		// The singleton loader is initialized before any cell asks it for an image.
		mImgLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	public void setData(List<Video> lst) {
		data = lst;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int id) {
		return data.get(id);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			// The context is cast to Activity for its inflater; the layout must hold
			// grid_item_image and grid_item_text.
			cell = ((Activity) context).getLayoutInflater().inflate(layoutResourceId, parent, false);
		}
		ImageView image = (ImageView) cell.findViewById(R.id.grid_item_image);
		// The thumbnail address is WS_URL_VIDEO_THUMB with the video id put in, the same id the
		// player is given.
		mImgLoader.displayImage(String.format(ConstantNetwork.WS_URL_VIDEO_THUMB, data.get(position).getId()), image);
		((TextView) cell.findViewById(R.id.grid_item_text)).setText(data.get(position).getTitle());
		return cell;
	}
}
