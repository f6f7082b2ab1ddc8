/*
 * Builds one photo page from its arguments bundle. newInstance stores the asset path, title,
 * caption and caption visibility there, and keeps the loader in a plain field. onCreateView fills
 * the texts, shows or hides the caption panel and loads the photo. It uses a drawable the loader
 * returns at once, or takes it from the callback later. The bundle is where caption state lives:
 * setCaptionVisible writes it first, so a view created later or a restored page shows the latest
 * choice. captionPanel is held only between onCreateView and onDestroyView.
 */
package com.mivorio.dev623844.app697392;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, with a caption panel that holds its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    private AssetImageLoader imageLoader;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(final String assetPath, final String title, final String caption,
                                                  final boolean captionVisible, final AssetImageLoader imageLoader) {
        final Bundle arguments = new Bundle();
        arguments.putString(ARG_ASSET_PATH, assetPath);
        arguments.putString(ARG_TITLE, title);
        arguments.putString(ARG_CAPTION, caption);
        arguments.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(arguments);
        // The loader is not in the bundle, so a recreated fragment has none; onCreateView makes a
        // new one then.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.photo_page, container, false);
        final Bundle arguments = getArguments();
        ((TextView) view.findViewById(R.id.photo_title)).setText(arguments.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(arguments.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        captionPanel.setVisibility(arguments.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        final ImageView photo = view.findViewById(R.id.photo);
        // The photo's long-press menu is the viewer's.
        registerForContextMenu(photo);
        if (imageLoader == null) {
            // A page restored by the fragment manager comes back without the viewer's loader.
            imageLoader = AssetImageLoader.create(getContext());
        }
        // AssetImageLoaderTest shows the two outcomes. A cached photo comes back here with no
        // callback. An uncached one comes back null and arrives through the listener on the main
        // thread.
        final BitmapDrawable cached = imageLoader.load(arguments.getString(ARG_ASSET_PATH), new AssetImageLoader.ImageLoadListener() {
            @Override
            public void onLoaded(final BitmapDrawable drawable) {
                photo.setImageDrawable(drawable);
            }
        });
        if (cached != null) {
            photo.setImageDrawable(cached);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the reference gone, setCaptionVisible only records the state in the arguments and
        // touches no destroyed view.
        captionPanel = null;
    }

    /**
     * Shows or hides the caption panel, fading it when asked to animate. Called before the view
     * exists, the state is kept for it.
     */
    public void setCaptionVisible(final boolean visible, final boolean animate) {
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        final View panel = captionPanel;
        if (panel == null) {
            return;
        }
        // Cancelling drops an earlier fade. Left running, its end action could set the opposite
        // visibility after this call.
        panel.animate().cancel();
        if (!animate) {
            panel.setAlpha(1f);
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }
        // Fading in from hidden starts at alpha 0, so the panel doesn't flash fully opaque before
        // the fade.
        if (visible && panel.getVisibility() != View.VISIBLE) {
            panel.setAlpha(0f);
            panel.setVisibility(View.VISIBLE);
        }
        panel.animate().alpha(visible ? 1f : 0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                // After a fade-out the panel is GONE and alpha goes back to 1, so a later
                // non-animated show is opaque.
                panel.setVisibility(visible ? View.VISIBLE : View.GONE);
                panel.setAlpha(1f);
            }
        });
    }
}
