package com.obvitix.themechooser.adapters.online;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.themechooser.R;
import com.obvitix.themechooser.ThumbnailImageLoader;
import com.obvitix.themechooser.pojos.ThemeBase;

import java.util.ArrayList;

/**
 * One cell per theme of an online list: its thumbnail, downloaded once into its thumbnail file,
 * and its name; the theme is the cell's tag and a tap goes to onClick.
 */
public abstract class ThumbnailOnlineAdapter extends BaseAdapter implements View.OnClickListener {
    /** The list a preview was opened from, kept while the preview runs. */
    public static ArrayList<ThemeBase> tempThemeBases;

    protected final Context mContext;
    protected final ArrayList<ThemeBase> mThemeBases;
    /** The activity that opens previews for a result. */
    protected final Activity comingSource;
    /** Where the thumbnail of the theme being bound comes from and goes to, set by initPath. */
    protected String url;
    protected String thumbnailPath;
    private final ThumbnailImageLoader mLoader;

    public ThumbnailOnlineAdapter(Context context, ArrayList<ThemeBase> themeBases, int type) {
        mContext = context;
        mThemeBases = themeBases;
        comingSource = (Activity) context;
        mLoader = new ThumbnailImageLoader(type, 16, 32, context);
    }

    /** Sets url and thumbnailPath for the theme. */
    protected abstract void initPath(ThemeBase tb);

    /** A tap on a cell; the subclasses call it first and then open what the theme offers. */
    @Override
    public void onClick(View v) {
    }

    @Override
    public int getCount() {
        return mThemeBases.size();
    }

    @Override
    public Object getItem(int position) {
        return mThemeBases.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.theme_grid_item_thumbnail, null);
            view.setOnClickListener(this);
        }
        ThemeBase theme = mThemeBases.get(position);
        view.setTag(theme);
        ((TextView) view.findViewById(R.id.theme_name)).setText(theme.getName());
        initPath(theme);
        mLoader.loadImage((ImageView) view.findViewById(R.id.thumbnail), url, thumbnailPath);
        return view;
    }
}
