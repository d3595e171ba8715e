package com.mivorio.dev616791.app609079;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

  @Override
  public void a(GlideBuilder builder) {
    // Requests DecodeFormat.PREFER_ARGB_8888, 4 bytes per pixel, for decoded bitmaps.
    builder.g = DecodeFormat.PREFER_ARGB_8888;
   }  
}
