/*
 * Shows photo thumbnails through the shared ImageLoader, one cell per Photo in data. Each cell's
 * click starts PhotoViewerActivity with the album title, the raw JSON that setJsonPhoto stored and
 * the tapped photo's id. That JSON must be set before cells are tapped, or the viewer gets null.
 */
package com.obralia.gulf.league.view.photogallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obralia.gulf.league.R;
import com.obralia.gulf.league.common.ConstantNetwork;
import com.obralia.gulf.league.object.gallery.Photo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo grid: one thumbnail per photo. Tapping a cell opens PhotoViewerActivity on that photo, with
 * the grid's title and the photos' JSON given through setJsonPhoto.
 */
public class GridViewAdapter extends BaseAdapter {
	Context context;
	int layoutResourceId;
	String title;
	String jsonPhoto;
	/**
	 * Starts empty, so the grid shows no cells until setData is called.
	 */
	List<Photo> data = new ArrayList<Photo>();
	ImageLoader mImgLoader;

	public GridViewAdapter(Context context, int layoutResourceId, String title) {
		super();
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.title = title;
		// ImageLoader is a process-wide singleton, and it is initialized here before any
		// displayImage call.
		mImgLoader = ImageLoader.getInstance();
		mImgLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	public void setData(List<Photo> lst) {
		data = lst;
		notifyDataSetChanged();
	}

	/**
	 * The photos.php answer the grid was filled from; PhotoViewerActivity parses it again.
	 */
	public void setJsonPhoto(String json) {
		jsonPhoto = json;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			// The context must be an Activity, because it provides the inflater; the layout must
			// contain grid_item_image.
			cell = ((Activity) context).getLayoutInflater().inflate(layoutResourceId, parent, false);
		}
		ImageView image = (ImageView) cell.findViewById(R.id.grid_item_image);
		// The thumbnail URL is WS_URL_PHOTO_THUMB with the photo's id put in by String.format.
		mImgLoader.displayImage(String.format(ConstantNetwork.WS_URL_PHOTO_THUMB, data.get(position).getId()), image);
		// The listener is set again on every bind, because a recycled cell would otherwise open
		// the photo it showed before.
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, PhotoViewerActivity.class);
				i.putExtra("alTitle", title);
				i.putExtra("imageJson", jsonPhoto);
				// The viewer gets the whole JSON plus this id, so it can find the tapped photo
				// among the rest.
				i.putExtra("imgID", data.get(position).getId());
				context.startActivity(i);
			}
		});
		return cell;
	}
}
