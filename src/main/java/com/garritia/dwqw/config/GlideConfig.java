package com.garritia.dwqw.config;

import android.content.Context;

import com.bumptech.glide.d.b.b.e;
import com.bumptech.glide.i_2;
import com.bumptech.glide.j;
import com.garritia.baseframe.util.OkHttpUrlLoader;

import java.io.File;
import java.io.InputStream;

public class GlideConfig implements com.bumptech.glide.e.a_2 {

	@Override
	public void a(Context context, i_2 registry) {
		registry.a(com.bumptech.glide.d.c.d.class, InputStream.class, new OkHttpUrlLoader.OkHttpUrlLoaderFactory());
	}
	
	@Override
	public void a(Context context, j builder) {
		builder.a(new com.bumptech.glide.d.b.b.a_2.a_3() {
			@Override
			public com.bumptech.glide.d.b.b.a_2 a() {
				File glideDirFile = new File(AppConfig.GLIDE_CACHE_DIR);
				glideDirFile.mkdirs();
				return e.a(glideDirFile, 1024 * 1024 * 250);
			}
		});
	}
}
