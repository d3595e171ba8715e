/*
 * Builds one pager page from its arguments bundle and fetches the photo from the shared
 * ImageCache. The caption flag lives in the arguments, so its last value comes back whenever the
 * view is rebuilt. The photo view is tagged with its asset path before the cache lookup. On a
 * cache hit the photo is set at once and the tag cleared. Otherwise ImageLoadCallback sets the
 * photo later, but only if the tag still names this path.
 */
package com.mivorio.dev616791.app609079;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, its title and its caption. A long press on the photo
 * opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    private ImageCache imageCache;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        // Kept only in a field, not in the bundle, so a fragment the system rebuilds has it null,
        // and onCreateView then falls back to the shared instance.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Passes false so that a page rebuilt with captions hidden starts hidden rather than
        // fading out.
        setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), false);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        getActivity().registerForContextMenu(photo);
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String path = args.getString(ARG_PATH);
        // The tag is set before the lookup so that the asynchronous callback can tell whether this
        // view is still waiting for this path.
        photo.setTag(path);
        BitmapDrawable drawable = imageCache.getDrawable(path, new ImageLoadCallback(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        return view;
    }

    /** Shows or hides the caption, fading it when animate is set. */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Written first, even when no view exists yet, so that a later onCreateView applies the
        // new state.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        // Before onCreateView has run, or on a fragment whose view was never built, only the
        // argument is updated.
        if (captionView == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the caption's space, so the layout does not shift when
        // captions are toggled.
        captionView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (animate) {
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
    }
}
