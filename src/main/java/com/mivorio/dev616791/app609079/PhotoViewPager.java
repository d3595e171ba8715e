package com.mivorio.dev616791.app609079;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The detail screens' pager of photos.
 */
public class PhotoViewPager extends ViewPager {

    /** The page view in use; the screens clear it when another page is selected. */
    public View currentView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
