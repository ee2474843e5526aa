/*
 * Tunes Glide's defaults when Glide builds its instance. The memory cache and the bitmap pool are
 * cut to 80% of the sizes Glide would compute itself, and the resize executor gets a capped thread
 * count.
 */
package com.nordenix.image.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.elvishew.xlog.XLog;
import com.nordenix.log.Logger;

@GlideModule
public class AppGlideModule extends com.bumptech.glide.module.AppGlideModule{
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        Logger.sys("defaultMemoryCacheSize " +defaultMemoryCacheSize);
        Logger.sys("defaultBitmapPoolSize " +defaultBitmapPoolSize);
        // The cast truncates, e.g. a default of 20000001 bytes gives 16000000.
        int customMemoryCacheSize = (int) (0.8 * defaultMemoryCacheSize);
        int customBitmapPoolSize = (int) (0.8 * defaultBitmapPoolSize);
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
        XLog.d(getClass().getSimpleName() + " best Size:" + GlideExecutor.calculateBestThreadCount());
        // The thread count is five times Glide's best count, capped at 10. For example, a best
        // count of 1 gives 5 and a best count of 4 gives 10.
        builder.setResizeExecutor(GlideExecutor.newSourceExecutor(Math.min(10, GlideExecutor.calculateBestThreadCount() * 5), "source", GlideExecutor.UncaughtThrowableStrategy.DEFAULT));
    }
}
