/*
 * Full-screen, swipeable view of an album's photos. initLayout reads the album title, a photo id
 * "imgID" and a photo list as JSON under "imageJson" from the intent extras. It parses the list
 * into Photo entries, turns each id into an image URL, gives the URLs to SamplePagerAdapter and
 * moves the pager to the page of the matching id. Each page is an ImageView wrapped by
 * PhotoViewAttacher for zooming. Remote images load through the shared ImageLoader singleton, and
 * UpdateOnLoad refits the attacher once the bitmap is in the view.
 */
package com.obralia.gulf.league.view.photogallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obralia.gulf.league.R;
import com.obralia.gulf.league.libs.gui.HackyViewPager;
import com.obralia.gulf.league.object.gallery.Photo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import uk.co.senab.photoview.PhotoViewAttacher;

@SuppressLint("ValidFragment")
public class PhotoViewerActivity extends Activity {

    private DisplayImageOptions options;
    /**
     * The ImageLoader singleton; SamplePagerAdapter holds the same instance.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.switch_image);
        initLayout();
        super.onCreate(savedInstanceState);
    }

    public void initLayout() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // Configured here with defaults, then reset and configured again when SamplePagerAdapter
        // is constructed a few lines below.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        Bundle b = getIntent().getExtras();
        TextView tv = (TextView) findViewById(R.id.tv_img);
        tv.setText(b.getString("alTitle"));
        HackyViewPager pager = (HackyViewPager) findViewById(R.id.gallery);
        SamplePagerAdapter imgAdapter = new SamplePagerAdapter(this);
        pager.setAdapter(imgAdapter);

        // The photo list is parsed with the same Photo.parseIdList that the grid's task uses.
        String jsonPt = b.getString("imageJson");

        try {
            List<Photo> listPt = Photo.parseIdList(jsonPt);
            // URLs are built in list order, so page i shows listPt.get(i).
            imgAdapter.setData((ArrayList) parseImageUrl(listPt));
            // Picks the page whose id matches "imgID": for ids "12", "15", "19" and imgID "15",
            // the pager opens on page 1. With no match it stays on page 0, and with duplicates the
            // last match wins.
            for (int i = 0; i < listPt.size(); i++) {
                if (listPt.get(i).getId().equals(b.get("imgID"))) {
                    pager.setCurrentItem(i);
                }
            }
        } catch (JSONException e) {
            // A parse failure leaves the adapter with no pages.
            e.printStackTrace();
        }

    }

    private List<String> parseImageUrl(List<Photo> ptList) {
        List<String> urlList = new ArrayList<String>();
        for (Photo pt : ptList) {
            // One URL per photo id; for example, id "42" becomes .../photos_42.jpg.
            String ptURI = String.format("http://media.example/xuploads/photos_%s.jpg", pt.getId());
            urlList.add(ptURI);
        }

        return urlList;

    }

    /**
     * Fits the photo again once the image loader has put it in the view.
     */
    static class UpdateOnLoad extends SimpleImageLoadingListener {
        private final PhotoViewAttacher attacher;

        UpdateOnLoad(PhotoViewAttacher attacher) {
            this.attacher = attacher;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            attacher.update();
        }
    }

    /**
     * Builds each page as a plain view for its position, and that view itself serves as the page's
     * key object.
     */
    static class SamplePagerAdapter extends PagerAdapter {
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        private ArrayList<String> mImages = new ArrayList<String>();
        private LayoutInflater mInflater;
        Context mContext;
        private DisplayImageOptions options;
        int mGalleryItemBackground;

        public SamplePagerAdapter(Context c) {
            mInflater = LayoutInflater.from(c);
            mContext = c;
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .build();
            // destroy() clears the singleton's current configuration, so the following init with
            // this context takes effect.
            imageLoader.destroy();
            imageLoader.init(ImageLoaderConfiguration.createDefault(c));
        }

        public void setData(ArrayList<String> uriList) {
            // Replaces the list reference and notifies the pager so that it rebuilds its pages.
            this.mImages = uriList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mImages.size();
        }

        /**
         * Not a PagerAdapter callback; like getItemId below, it returns the position itself.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object instantiateItem(View root, int position) {
            View holderView;
            ImageView imgMain;

            holderView = LayoutInflater.from(mContext).inflate(
                    R.layout.image_item, null);

            imgMain = (ImageView) holderView.findViewById(R.id.imageMain);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay()
                    .getMetrics(displaymetrics);
            PhotoViewAttacher attacher = new PhotoViewAttacher(imgMain);
            // Remote images go through the image loader, anything else is treated as a local URI
            if (mImages.get(position).contains("http")) {
                imageLoader.displayImage(mImages.get(position), imgMain,
                        options, new UpdateOnLoad(attacher));
            } else {
                imgMain.setImageURI(Uri.parse(mImages.get(position)));
            }
            // Recomputes the attacher's matrix for whatever drawable the ImageView holds at this
            // point; a remote image is fitted again by UpdateOnLoad once it has arrived.
            attacher.update();

            ((ViewPager) root).addView(holderView, 0);

            return holderView;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            View holderView;
            ImageView imgMain;

            holderView = LayoutInflater.from(mContext).inflate(
                    R.layout.image_item, null);

            imgMain = (ImageView) holderView.findViewById(R.id.imageMain);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay()
                    .getMetrics(displaymetrics);
            PhotoViewAttacher attacher = new PhotoViewAttacher(imgMain);
            // Any string containing "http" goes through the loader, with caching in memory and on
            // disk; every URL from parseImageUrl contains it.
            if (mImages.get(position).contains("http")) {
                imageLoader.displayImage(mImages.get(position), imgMain,
                        options, new UpdateOnLoad(attacher));
            } else {
                imgMain.setImageURI(Uri.parse(mImages.get(position)));
            }
            attacher.update();
            // The inflated view is both added and returned, and isViewFromObject later matches it
            // back.
            container.addView(holderView, 0);

            return holderView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view that instantiateItem returned, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check, because each page's key is its own view.
            return view == object;
        }
    }


}
