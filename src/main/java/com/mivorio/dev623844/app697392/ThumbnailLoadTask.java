package com.mivorio.dev623844.app697392;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded thumbnail into its view, unless the view has since been bound to another photo.
 */
final class ThumbnailLoadTask implements AssetImageLoader.ImageLoadListener {
    private final ImageView thumbnail;
    private final String path;

    ThumbnailLoadTask(final ImageView thumbnail, final String path) {
        this.thumbnail = thumbnail;
        this.path = path;
    }

    @Override
    public void onLoaded(final BitmapDrawable drawable) {
        // The tag holds the path the view is waiting for.
        if (path.equals(thumbnail.getTag())) {
            thumbnail.setImageDrawable(drawable);
            thumbnail.setTag(null);
        }
    }
}
