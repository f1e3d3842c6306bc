package ru.zenvavo.client.core

import android.content.Context
import cachestrategy.CacheStrategy
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Priority
import com.bumptech.glide.Registry
import app.di.AppComponent
import app.entry.AppEntryPoint
import extensions.FragmentExtensions
import http.HttpClient
import imageloader.HttpLoaderFactory
import imageloader.ImageModule
import imagerequest.LoadOptions
import memcache.LruMemoryCache
import support.InternalDiskCacheFactory
import app.wrapper.TaggedWrapper

class GlideModule : ImageModule() {

    companion object {
        @JvmField
        val logger = TaggedWrapper(2, false)
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 20971520 bytes is 20 MiB of memory cache. The disk cache in "image-cache" is 104857600
        // bytes, which is 100 MiB.
        builder.f = LruMemoryCache(20971520)
        builder.i = InternalDiskCacheFactory(context, "image-cache", 104857600)
        // Default options for every request: centre-cropped, immediate priority, no animation.
        builder.m = androidx.core.widget.k_2(5,
            LoadOptions()
                .diskCacheStrategy(CacheStrategy.PREFERRED)
                .centerCrop()
                .priority(Priority.IMMEDIATE)
                .dontAnimate())
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // Images are loaded through the app's HTTP client, without its cache
        val builder = ((FragmentExtensions.entryPoint(context, AppEntryPoint::class.java) as AppComponent)
            .httpClient.get() as HttpClient).newBuilder()
        builder.cache = null
        val client = HttpClient(builder)
        // From here on Glide fetches images through the cache-less client built above.
        registry.l(HttpLoaderFactory(client))
    }
}
