package com.mivorio.dev623844.app697392;

/**
 * Told which photo of a list was tapped.
 */
public interface PhotoClickListener {
    void onPhotoClick(int position);
}
