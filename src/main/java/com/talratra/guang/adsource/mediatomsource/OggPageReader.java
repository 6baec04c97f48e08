/*
 * Reads Ogg page headers from an ExoPlayer ExtractorInput by peeking only, so the read position
 * never moves inside populate. populate decodes one header into the public fields and sums its
 * lacing values. skipToPage and skipToPageBefore move the read position to the next capture
 * pattern. After populate, the caller must consume headerSize plus payloadSize bytes itself.
 */
package com.talratra.guang.adsource.mediatomsource;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorUtil;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

public final class OggPageReader {

    /**
     * Largest possible page: 27 header bytes, 255 lacing bytes and 65025 payload bytes add up to
     * 65307.
     */
    public static final int MAX_PAGE_SIZE = 65307;
    /**
     * At most 255 segments of at most 255 bytes each, and 255 times 255 is 65025.
     */
    public static final int MAX_PAYLOAD_SIZE = 65025;
    public static final int PAGE_HEADER_SIZE = 27;
    /**
     * Largest lacing value, and also the most segments a page can hold, since segmentCount is read
     * from one unsigned byte.
     */
    public static final int MAX_SEGMENT_VALUE = 255;

    private static final int CAPTURE_PATTERN = 0x4f676753; // 0x4f676753 = OggS in ASCII.
    private static final int CAPTURE_PATTERN_LENGTH = 4;

    public int revision;
    public int headerType;
    public long granulePosition;
    public long serialNumber;
    public long sequenceNumber;
    public long checksum;
    public int segmentCount;
    public int headerSize;
    public int payloadSize;
    /**
     * Lacing values of the current page. Only the first segmentCount entries are valid, because
     * reset does not clear this array.
     */
    public final int[] laceValues = new int[MAX_SEGMENT_VALUE];

    /**
     * Large enough for the 27-byte fixed header or a lacing table of up to 255 bytes.
     */
    private final ParsableByteArray scratch = new ParsableByteArray(MAX_SEGMENT_VALUE);

    /**
     * Peeks the fixed header, checks the capture pattern and revision, and decodes the fields. It
     * then peeks the lacing table and sums it into payloadSize. quiet is passed as
     * allowEndOfInput, so with quiet true a short input or an unknown revision returns false
     * instead of raising. A wrong capture pattern returns false either way.
     */
    public boolean populate(ExtractorInput input, boolean quiet) throws IOException {
        // Starts from zeros so that payloadSize can be summed up from 0.
        reset();

        scratch.reset(PAGE_HEADER_SIZE);
        if (!ExtractorUtil.peekFullyQuietly(
                input, scratch.getData(), 0, PAGE_HEADER_SIZE, quiet)
                || scratch.readUnsignedInt() != CAPTURE_PATTERN) {
            return false;
        }

        revision = scratch.readUnsignedByte();
        if (revision != 0) {
            if (quiet) {
                return false;
            }
            throw ParserException.createForUnsupportedContainerFeature(
                    "unsupported bit stream revision");
        }
        headerType = scratch.readUnsignedByte();

        granulePosition = scratch.readLittleEndianLong();
        serialNumber = scratch.readLittleEndianUnsignedInt();
        sequenceNumber = scratch.readLittleEndianUnsignedInt();
        checksum = scratch.readLittleEndianUnsignedInt();
        segmentCount = scratch.readUnsignedByte();
        // For example, 3 segments give a headerSize of 30.
        headerSize = PAGE_HEADER_SIZE + segmentCount;

        scratch.reset(segmentCount);
        if (!ExtractorUtil.peekFullyQuietly(
                input, scratch.getData(), 0, segmentCount, quiet)) {
            return false;
        }
        for (int i = 0; i < segmentCount; i++) {
            laceValues[i] = scratch.readUnsignedByte();
            // For example, lacing values 255, 255 and 10 give a payloadSize of 520.
            payloadSize += laceValues[i];
        }
        return true;
    }

    public void reset() {
        revision = 0;
        headerType = 0;
        granulePosition = 0;
        serialNumber = 0;
        sequenceNumber = 0;
        checksum = 0;
        segmentCount = 0;
        headerSize = 0;
        payloadSize = 0;
    }

    public boolean skipToPage(ExtractorInput input) throws IOException {
        return skipToPageBefore(input, -1L);
    }

    /**
     * Scans byte by byte for the capture pattern, stopping before limit, where -1 means no limit.
     * On a match it resets the peek, leaves the input at the start of the pattern and returns
     * true. Otherwise it skips the input up to limit or to end of input and returns false.
     */
    public boolean skipToPageBefore(ExtractorInput input, long limit) throws IOException {
        // Requires no pending peek, since the scan peeks relative to the read position.
        Assertions.checkArgument(input.getPosition() == input.getPeekPosition());
        scratch.reset(CAPTURE_PATTERN_LENGTH);
        while (true) {
            // The whole pattern must fit before limit. For example, with limit 100 the last start
            // position checked is 95.
            if ((limit == -1L || (input.getPosition() + CAPTURE_PATTERN_LENGTH) < limit)
                    && ExtractorUtil.peekFullyQuietly(
                    input, scratch.getData(), 0, CAPTURE_PATTERN_LENGTH, true)) {
                scratch.setPosition(0);
                if (scratch.readUnsignedInt() == CAPTURE_PATTERN) {
                    input.resetPeekPosition();
                    return true;
                }
                input.skipFully(1);
            } else {
                break;
            }
        }
        // No pattern was found, so the rest up to limit is consumed and a later call does not
        // rescan these bytes.
        while ((limit == -1L || input.getPosition() < limit) && input.skip(1) != -1) {
        }
        return false;
    }

}
