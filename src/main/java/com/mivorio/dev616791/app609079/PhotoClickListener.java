package com.mivorio.dev616791.app609079;

/**
 * Told the adapter position of a tapped thumbnail.
 */
public interface PhotoClickListener {
    void onPhotoClick(int position);
}
