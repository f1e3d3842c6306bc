/*
 * Configures Glide: it sets the memory and disk cache sizes and the default request options, and
 * it routes every GlideUrl load through a copy of the app's injected HTTP client.
 */
package ru.zenvavo.client.core

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Priority
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import app.di.AppComponent
import app.entry.AppEntryPoint
import dagger.hilt.android.EntryPointAccessors
import java.io.InputStream
import okhttp3.OkHttpClient

class GlideModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 20971520 bytes gives a 20 MiB memory cache; the disk cache below holds up to 104857600
        // bytes (100 MiB) under "image-cache" in the internal cache directory.
        builder.setMemoryCache(LruResourceCache(20971520))
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, "image-cache", 104857600))
        // Every request defaults to automatic disk caching, center crop, immediate priority and no
        // animation, unless the request overrides these.
        builder.setDefaultRequestOptions(
            RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .centerCrop()
                .priority(Priority.IMMEDIATE)
                .dontAnimate())
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // Images are loaded through the app's HTTP client, without its cache
        val builder = ((EntryPointAccessors.fromApplication(context, AppEntryPoint::class.java) as AppComponent)
            .httpClient.get() as OkHttpClient).newBuilder()
        // newBuilder copies the settings, so the shared client keeps its own cache; image bytes
        // are cached by Glide's disk cache above.
        builder.cache(null)
        val client = builder.build()
        // replace removes the other GlideUrl-to-InputStream loaders, so every such load uses this
        // client.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client))
    }
}
