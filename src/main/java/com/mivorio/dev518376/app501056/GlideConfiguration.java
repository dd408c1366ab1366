package com.mivorio.dev518376.app501056;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide setup hook for this app.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a_2 {

    @Override
    public void a(GlideBuilder glide) {
        // Asks Glide to decode with full 32-bit colour instead of a lower-memory format.
        glide.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
