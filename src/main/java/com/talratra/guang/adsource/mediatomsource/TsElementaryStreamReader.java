package com.talratra.guang.adsource.mediatomsource;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * Consumes elementary stream data.
 */
public interface TsElementaryStreamReader {

    void seek();

    void init(ExtractorOutput output, TsPayloadReader.TrackIdGenerator idGenerator);

    /**
     * Called when the start of a packet is found.
     */
    void packetStarted(long pesTimeUs, int dataAlignmentIndicator);

    /**
     * Called when there's data to be consumed from the current packet.
     */
    void consume(ParsableByteArray data) throws ParserException;

    /** Signals the end of the current packet. */
    void packetFinished();
}
