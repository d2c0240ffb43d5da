/*
 * Lists the albums that AlbumImageSelector loads, each with its cover, name and image count. The
 * list starts empty and fills when the load callback replaces the contents of albums and refreshes
 * the adapter, which was built over that same list. A tap returns the row position, which matches
 * the album's place in the loaded order.
 */
package com.prirarix.whistle.module.album.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.common.widget.ViewHolderAdapter;
import app.common.widget.ViewHolderHost;
import app.data.store.AlbumImageSelector;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.AlbumInfo;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's albums, as AlbumImageSelector loads them: cover, name and image count of each. A
 * tap returns the album's index in the "position" extra with RESULT_OK to the photo grid.
 */
public class AlbumListActivity extends IphoneTitleBarActivity {

    public ListView listView;
    public AlbumListAdapter adapter;
    /**
     * The list handed to the adapter and refilled by the load callback. It is final so the list
     * object is never replaced.
     */
    public final List<AlbumInfo> albums = new ArrayList<AlbumInfo>();

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        setIphoneTitle(R.string.add_activity_albumSelect);
        listView = (ListView) findViewById(R.id.album_list);
        // Built over the still-empty list before loading starts, so the screen shows an empty list
        // until the callback arrives.
        adapter = new AlbumListAdapter(this, albums);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("position", position);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // The callback clears the list before adding, so a repeated callback replaces the albums
        // instead of duplicating them.
        application.albumImageSelector.loadAlbums(false, new AlbumImageSelector.AlbumListCallback() {
            @Override
            public void onAlbumsLoaded(List<AlbumInfo> loaded) {
                albums.clear();
                albums.addAll(loaded);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shown name of an album: the recent album has its own name, any other is named after the
     * folder of its images.
     */
    public String albumName(AlbumInfo album) {
        // Calling equals on the constant makes a null id compare as false instead of throwing.
        if (AlbumImageSelector.RECENT_ALBUM_ID.equals(album.id)) {
            return getString(R.string.album_recent);
        }
        // Takes the folder of the first image: a path "/sdcard/DCIM/Camera/a.jpg" gives "Camera".
        // An album with no images, a null path or no parent folder shows its id.
        if (!album.imageList.isEmpty() && album.imageList.get(0).imagePath != null) {
            File folder = new File(album.imageList.get(0).imagePath).getParentFile();
            if (folder != null) {
                return folder.getName();
            }
        }
        return album.id;
    }

    public class AlbumListAdapter extends ViewHolderAdapter<AlbumInfo> {

        public AlbumListAdapter(Context context, List<AlbumInfo> albums) {
            super(context, albums, R.layout.album_list_item);
        }

        @Override
        public void bindView(int position, View view, ViewHolderHost.ViewHolder holder) {
            AlbumInfo album = items.get(position);
            ImageView cover = holder.findView(R.id.album_list_item_cover);
            TextView name = holder.findView(R.id.album_list_item_name);
            TextView count = holder.findView(R.id.album_list_item_count);
            name.setText(albumName(album));
            // The count shown is the number of images the album holds.
            count.setText(String.valueOf(album.imageList.size()));
            if (album.imageList.isEmpty()) {
                // An empty album has no first image, so it gets the default cover.
                cover.setImageResource(R.drawable.bg_img_default);
            } else {
                // The first image's file path is wrapped in the file scheme so ImageLoader reads
                // it from local storage.
                ImageLoader.getInstance().displayImage(
                        ImageDownloader.Scheme.FILE.wrap(album.imageList.get(0).imagePath), cover,
                        ImageLoaderUtils.defaultOptions);
            }
        }
    }
}
