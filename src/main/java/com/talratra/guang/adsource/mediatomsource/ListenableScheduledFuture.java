package com.talratra.guang.adsource.mediatomsource;

import com.google.common.annotations.Beta;
import com.google.common.annotations.GwtCompatible;
import com.google.common.util.concurrent.ElementTypesAreNonnullByDefault;

import java.util.concurrent.ScheduledFuture;

/**
 * A combination of {@code ScheduledFuture} and {@code ListenableFuture}.
 */
@Beta
@GwtCompatible
@ElementTypesAreNonnullByDefault
public interface ListenableScheduledFuture<V> extends ScheduledFuture<V>, ListenableFuture<V> {}
