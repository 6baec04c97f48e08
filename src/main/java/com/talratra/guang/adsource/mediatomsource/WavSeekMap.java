package com.talratra.guang.adsource.mediatomsource;

/**
 * A {@link AudioSeekMap} for block-aligned audio data in a WAV container.
 */
public final class WavSeekMap implements AudioSeekMap {

    private final WavHeaderInfo wavHeader;
    private final int framesPerBlock;
    private final long dataStartPosition;

    private final long blockCount;
    private final long durationUs;

    /**
     * @param wavHeader The WAV header.
     * @param framesPerBlock The number of audio frames in each block.
     * @param dataStartPosition The input position of the start of the data, in bytes.
     * @param dataEndPosition The input position of the end of the data, in bytes.
     */
    public WavSeekMap(WavHeaderInfo wavHeader, int framesPerBlock, long dataStartPosition,
                      long dataEndPosition) {
        this.wavHeader = wavHeader;
        this.framesPerBlock = framesPerBlock;
        this.dataStartPosition = dataStartPosition;
        long totalBlockCount = (dataEndPosition - dataStartPosition) / wavHeader.blockSize;
        blockCount = totalBlockCount;
        durationUs = blockToTimeUs(blockCount);
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public AudioSeekMap.SeekResult getSeekPoints(long timeUs) {
        long blockIndex = wavHeader.frameRate * timeUs / (framesPerBlock * 1000000L);
        blockIndex = MediaUtil.constrainValue(blockIndex, 0L, blockCount - 1);
        long seekPosition = dataStartPosition + (blockIndex * wavHeader.blockSize);
        long seekTimeUs = blockToTimeUs(blockIndex);
        SeekPosition seekPoint = new SeekPosition(seekTimeUs, seekPosition);
        if (seekTimeUs >= timeUs || blockIndex == blockCount - 1) {
            return new AudioSeekMap.SeekResult(seekPoint);
        } else {
            long secondSeekPosition = dataStartPosition + ((blockIndex + 1) * wavHeader.blockSize);
            long secondSeekTimeUs = blockToTimeUs(blockIndex + 1);
            SeekPosition secondSeekPoint = new SeekPosition(secondSeekTimeUs, secondSeekPosition);
            return new AudioSeekMap.SeekResult(seekPoint, secondSeekPoint);
        }
    }

    private long blockToTimeUs(long blockIndex) {
        return MediaUtil.scaleLargeValue(blockIndex * framesPerBlock, 1000000L,
                wavHeader.frameRate);
    }

}
