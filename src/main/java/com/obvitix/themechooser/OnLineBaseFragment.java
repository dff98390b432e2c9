/*
 * Base of the theme store's online grids: each view creation and each tap on refresh fetches the
 * subclass's list URL on an AsyncTask. The result either replaces the contents of themeBases and
 * refreshes the subclass's adapter or, when fetching failed, shows the no-network view; the
 * loading view is visible from the start of a fetch until its result arrives. Subclasses supply
 * the request and the adapter, and may change the layout before the view is made.
 */
package com.obvitix.themechooser;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.obvitix.themechooser.adapters.online.ThumbnailOnlineAdapter;
import com.obvitix.themechooser.pojos.ThemeBase;
import com.obvitix.themechooser.server.intf.NetBaseParam;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * An online list of the theme store: it loads its category in the background and shows the
 * themes through the adapter the subclass makes, or the no-network view when the store cannot be
 * reached.
 */
public abstract class OnLineBaseFragment extends Fragment {
    /**
     * load fills this list in place rather than replacing it, so an adapter built over this same
     * list sees each new result.
     */
    protected ArrayList<ThemeBase> themeBases = new ArrayList<ThemeBase>();
    /**
     * Read in onCreateView, so a subclass must set it before then; the layout must hold the
     * loading, no-network, grid and refresh views looked up there.
     */
    protected int mLayoutRes = R.layout.theme_local_main;
    private ThumbnailOnlineAdapter mAdapter;
    private View mLoading;
    private View mNoNetwork;

    /** The store request of this list. */
    protected abstract NetBaseParam initUrl();

    protected abstract ThumbnailOnlineAdapter onlineAdapterInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(mLayoutRes, container, false);
        mLoading = view.findViewById(R.id.online_loading);
        mNoNetwork = view.findViewById(R.id.theme_network_set_nonetwork);
        mAdapter = onlineAdapterInstance();
        ((GridView) view.findViewById(R.id.online_theme_grid)).setAdapter(mAdapter);
        view.findViewById(R.id.theme_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        load();
        return view;
    }

    /**
     * initUrl is asked again on each load, and its URL is the task's only argument.
     */
    private void load() {
        mNoNetwork.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        new AsyncTask<String, Void, List<ThemeBase>>() {
            @Override
            protected List<ThemeBase> doInBackground(String... url) {
                return fetch(url[0]);
            }

            @Override
            protected void onPostExecute(List<ThemeBase> themes) {
                mLoading.setVisibility(View.GONE);
                // On failure the previous themes stay in themeBases; an empty list counts as
                // success and just empties the grid.
                if (themes == null) {
                    mNoNetwork.setVisibility(View.VISIBLE);
                } else {
                    themeBases.clear();
                    themeBases.addAll(themes);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }.execute(initUrl().getUrl());
    }

    /** The themes of the list, or null when the store cannot be reached. */
    private static List<ThemeBase> fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) > 0) {
                body.write(buffer, 0, length);
            }
            in.close();
            // Expects an object holding a themes array; one bad entry throws and turns the whole
            // fetch into null.
            JSONArray list = new JSONObject(body.toString("UTF-8")).getJSONArray("themes");
            List<ThemeBase> themes = new ArrayList<ThemeBase>();
            for (int i = 0; i < list.length(); i++) {
                themes.add(ThemeBase.fromJson(list.getJSONObject(i)));
            }
            return themes;
        } catch (Exception e) {
            // Network, HTTP and JSON failures all give null, which load shows as no network.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
