/*
 * Declares the app's Glide module; it overrides nothing, so Glide keeps its default settings.
 */
package ru.bramerex.ethnogid.network.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class KitGlideModule extends AppGlideModule {

}
