/*
 * Configures Glide as a GlideModule. Image URLs are fetched through an OkHttp-based loader, and
 * the disk cache lives in AppConfig.GLIDE_CACHE_DIR.
 */
package com.garritia.dwqw.config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.model.GlideUrl;
import com.garritia.baseframe.util.OkHttpUrlLoader;

import java.io.File;
import java.io.InputStream;

public class GlideConfig implements com.bumptech.glide.module.GlideModule {

	@Override
	public void registerComponents(Context context, Glide registry) {
		registry.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.OkHttpUrlLoaderFactory());
	}
	
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		builder.setDiskCache(new DiskCache.Factory() {
			@Override
			public DiskCache build() {
				File glideDirFile = new File(AppConfig.GLIDE_CACHE_DIR);
				glideDirFile.mkdirs();
				// The directory is created when Glide builds the cache, and the size limit is 1024
				// * 1024 * 250 bytes, i.e. 250 MB.
				return DiskLruCacheWrapper.get(glideDirFile, 1024 * 1024 * 250);
			}
		});
	}
}
