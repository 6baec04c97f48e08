package com.talratra.guang.adsource.mediatomsource;

import com.google.android.exoplayer2.metadata.Metadata;

/**
 * A listener for receiving metadata.
 */
public interface MetadataListener {

    /**
     * @param metadata The metadata.
     */
    void onMetadata(Metadata metadata);

}
