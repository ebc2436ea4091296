/*
 * Lists the files of one asset folder once, when the adapter is built, and serves them to a grid
 * as square image cells. The constructor stores the listing in fileNames, and getCount and getItem
 * read from it. getView decodes each cell's asset through BitmapLoader at a third of the screen
 * width, so every bitmap is sampled down to about the cell size.
 */
package com.fensalia.makeme.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fensalia.makeme.utils.BitmapLoader;

import java.io.File;
import java.io.IOException;

/**
 * The images of one asset pack folder; each item is the asset path "packFolder/file".
 */
public class ImageAdapter extends BaseAdapter {
    /**
     * The grid shows about this many images across the screen.
     */
    private static final int IMAGES_ACROSS = 3;
    private final Context context;
    private final String packFolder;
    /**
     * A failed listing leaves an empty array, so the grid shows nothing instead of failing. The
     * listing is never refreshed.
     */
    private String[] fileNames;

    public ImageAdapter(Context context, String packFolder) {
        this.context = context;
        this.packFolder = packFolder;
        try {
            fileNames = context.getAssets().list(packFolder);
        } catch (IOException e) {
            fileNames = new String[0];
        }
    }

    @Override
    public int getCount() {
        return fileNames.length;
    }

    @Override
    public Object getItem(int position) {
        // Builds the asset path that AssetManager.open takes. position must lie in
        // 0..getCount()-1.
        return packFolder + File.separator + fileNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For example, a 1080-pixel-wide screen gives 360-pixel cells. Integer division drops any
        // remainder.
        int size = context.getResources().getDisplayMetrics().widthPixels / IMAGES_ACROSS;
        // A recycled ImageView is reused; a view of any other type is replaced with a new one.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setLayoutParams(new GridView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The asset is decoded again on every call. An unreadable asset gives a null bitmap, which
        // leaves the cell blank.
        imageView.setImageBitmap(BitmapLoader.decodeAssetFile(context.getAssets(), (String) getItem(position), size, size));
        return imageView;
    }
}
