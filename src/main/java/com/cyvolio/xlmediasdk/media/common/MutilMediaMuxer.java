/*
 * Concatenates several MP4 files into one MP4 by copying their compressed samples, with no
 * re-encoding. The constructor adds up the input sizes for progress and opens a MediaMuxer, using
 * the rotation of the first input. compose or composewithMuteAudio then opens each input in turn
 * with a MediaExtractor and shifts every sample time by the end offset of the files before it.
 * Both must run after the constructor and only once, because they stop and release the shared
 * muxer. The mute variant always writes an audio track and fills silent stretches with a
 * pre-encoded silent AAC frame from MuteAudioGenerator.
 */
package com.cyvolio.xlmediasdk.media.common;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import common.log.LogUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * - 不重新编码, 直接把多个 MP4 文件的音视频轨拼接到一个文件中
 */
public class MutilMediaMuxer {

    public static final String TAG = "meeeMutilMediaMuxer";
    /**
     * Reader for the input file being copied; it is released and recreated for each input path.
     */
    public MediaExtractor mediaExtractor;
    /**
     * Single output muxer shared by every input file; it is null if the constructor failed to
     * create it.
     */
    public MediaMuxer mediaMuxer;


    /**
     * The first entry also supplies the rotation hint, so the list must hold at least one path.
     */
    public List<String> mInPaths;
    /**
     * Output track indices stay -1 until the first input that has such a track adds it to the
     * muxer.
     */
    public int mOutVideoIndex = -1;
    public int mOutAudioIndex = -1;

    /**
     * Formats captured from the first input that has each track type; later inputs reuse them, so
     * all inputs are expected to share codec parameters.
     */
    public MediaFormat mVideoFormat, mAudioFormat;
    public String mOutPath;
    public Listener mListener;

    /**
     * Bytes copied so far, divided by mTotalSize to give progress.
     */
    public int mCurrentSize;
    public int mTotalSize;
    /**
     * Encoded once when the class loads; null if encoding failed, and ComposeVideoWithMute checks
     * for that.
     */
    public static ByteBuffer muteAudioBuffer = MuteAudioGenerator.getMuteAudioBuffer();


    /**
     * The Listener may be null, since every call on it is guarded.
     */
    public MutilMediaMuxer(List<String> inPaths, String outPath, Listener listener) {
        this.mInPaths = inPaths;
        this.mOutPath = outPath;
        this.mListener = listener;

        // mTotalSize is the sum of the raw file lengths, so progress measures bytes copied, not
        // duration.
        for (int i = 0; i < this.mInPaths.size(); i++) {
            File file = new File(mInPaths.get(i));
            LogUtil.b("mInPaths[", i, "  ").append(mInPaths.get(i)).toString();
            mTotalSize += file.length();
        }

        // Rotation comes from the first input only and is written once as the orientation hint for
        // the whole output.
        int rotation = 0;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(mInPaths.get(0));
            String ro = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            rotation = ro != null ? Integer.valueOf(ro) : 0;
        } catch (Exception e) {
            String rotateLog = "rotate:" + e;
        } finally {
            // The release is guarded by a catch, so a failed retriever setup still falls through
            // with rotation 0.
            try { retriever.release(); } catch (Exception ignored) { }
        }

        // If creation fails, the error is only logged and mediaMuxer stays null; compose then ends
        // in its outer catch and returns -1.
        try {
            mediaMuxer = new MediaMuxer(mOutPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            mediaMuxer.setOrientationHint(rotation);
        } catch (Exception e) {
            LogUtil.b("create falied ", e);
        }
    }


    /**
     * Returns the end timestamp in microseconds of the joined timeline, or -1 on failure.
     */
    public static long ComposeVideo(List<String> inPaths, String outPath, Listener listener) {
        MutilMediaMuxer mutilMediaMuxer = null;
        mutilMediaMuxer = new MutilMediaMuxer(inPaths, outPath, listener);
        return mutilMediaMuxer.compose();
    }

    /**
     * Uses the silence-padding path only when the silent frame was encoded; otherwise it falls
     * back to a plain concatenation.
     */
    public static long ComposeVideoWithMute(List<String> inPaths, String outPath, Listener listener) {
        MutilMediaMuxer mutilMediaMuxer = null;
        mutilMediaMuxer = new MutilMediaMuxer(inPaths, outPath, listener);
        if (muteAudioBuffer != null) {
            return mutilMediaMuxer.composewithMuteAudio();
        }
        return mutilMediaMuxer.compose();
    }


    /**
     * Copies every sample of every input into the muxer, offsetting timestamps by mLastFileVpts or
     * mLastFileApts so each file follows the previous one. An input that throws is skipped and the
     * loop goes on to the next path.
     */
    public long compose() {

        try {
            if (mListener != null) {
                mListener.OnProgress(0);
            }
            // A single 1 MiB buffer is reused for every sample read.
            ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 1024);

            boolean isMuxStarted = false;


            long vpts = 0;
            long apts = 0;

            int lastProgress = 0;

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Files are processed in list order, and that order sets their position on the output
            // timeline.
            for (int i = 0; i < mInPaths.size(); i++) {
                String fileLog = "composite " + i + " mp4 = " + mInPaths.get(i);

                // The try is per file, so one bad input drops only that file's samples.
                try {
                    // The previous file's extractor is released before the next one is opened, so
                    // only one is open at a time.
                    if (mediaExtractor != null) {
                        mediaExtractor.release();
                        mediaExtractor = null;
                    }

                    mediaExtractor = new MediaExtractor();
                    mediaExtractor.setDataSource(mInPaths.get(i));

                    int trackCount = mediaExtractor.getTrackCount();
                    int audioIndex = -1;
                    int videoIndex = -1;
                    // Every video and audio track is selected; if a file has several of one type,
                    // the highest-indexed one becomes videoIndex or audioIndex and samples from
                    // the others are not written.
                    for (int ii = 0; ii < trackCount; ii++) {
                        if (mediaExtractor.getTrackFormat(ii).getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                            mediaExtractor.selectTrack(ii);
                            if (mVideoFormat == null) {
                                mVideoFormat = mediaExtractor.getTrackFormat(ii);
                            }
                            videoIndex = ii;
                        }
                        if (mediaExtractor.getTrackFormat(ii).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                            mediaExtractor.selectTrack(ii);
                            if (mAudioFormat == null) {
                                mAudioFormat = mediaExtractor.getTrackFormat(ii);
                            }
                            audioIndex = ii;
                        }
                    }

                    String trackLog = "in av =" + audioIndex + "  " + videoIndex;

                    // Tracks must be added before start, so each output track is created once,
                    // from the first file that has that type.
                    if (videoIndex >= 0 && mOutVideoIndex < 0) {
                        mOutVideoIndex = mediaMuxer.addTrack(mVideoFormat);
                        String videoLog = "add video=" + mVideoFormat;
                    }

                    if (audioIndex >= 0 && mOutAudioIndex < 0) {
                        mOutAudioIndex = mediaMuxer.addTrack(mAudioFormat);
                        String audioLog = "add audio=" + mAudioFormat;
                    }

                    // The muxer is started after the first file's tracks are added; later files
                    // only write samples.
                    if (!isMuxStarted) {
                        mediaMuxer.start();
                        isMuxStarted = true;
                    }

                    // These are reset per file because they track the last absolute sample time
                    // written from the current file.
                    apts = 0;
                    vpts = 0;
                    while (true){
                        int readSampleData = mediaExtractor.readSampleData(byteBuffer, 0);
                        // A negative read size marks the end of this file. The next offset is the
                        // last audio time plus 23000 µs, raised to vpts + 100 if that is not past
                        // the last video time. For example, apts 4,900,000 and vpts 5,000,000 give
                        // 4,923,000, which is raised to 5,000,100.
                        if (readSampleData < 0) {
                            // 下一个文件的时间戳接在本文件结尾之后
                            mLastFileApts = apts + 23000;
                            if (mLastFileApts <= vpts) mLastFileApts = vpts + 100;
                            mLastFileVpts = mLastFileApts;
                            String endLog = "avg0=" + apts + "/" + vpts + "/" + mLastFileVpts;
                            break;
                        }

                        // 写数据
                        if (mediaExtractor.getSampleTrackIndex() == videoIndex) {
                            // Source time plus the accumulated offset gives the absolute output
                            // time.
                            vpts=mediaExtractor.getSampleTime()+mLastFileVpts;
                            int offset = 0;
                            int size = readSampleData;
                            int flags = mediaExtractor.getSampleFlags();
                            bufferInfo.flags = flags;
                            bufferInfo.offset = offset;
                            bufferInfo.presentationTimeUs = vpts;
                            bufferInfo.size = size;
                            mCurrentSize += size;
                            mediaMuxer.writeSampleData(mOutVideoIndex, byteBuffer, bufferInfo);

                        } else if (mediaExtractor.getSampleTrackIndex() == audioIndex) {
                            apts=mediaExtractor.getSampleTime()+mLastFileApts;
                            int offset = 0;
                            int size = readSampleData;
                            // Every audio sample is marked as a key frame instead of copying the
                            // extractor flags.
                            int flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                            bufferInfo.flags = flags;
                            bufferInfo.offset = offset;
                            bufferInfo.presentationTimeUs = apts;
                            bufferInfo.size = size;
                            mediaMuxer.writeSampleData(mOutAudioIndex, byteBuffer, bufferInfo);
                            mCurrentSize += size;
                        }


                        // Progress is reported only when it rises by at least 2 points since the
                        // last report, and it is capped at 99 so that only the final call sends
                        // 100.
                        int currentProgess = (int) (mCurrentSize * 100.0 / mTotalSize);
                        if ((currentProgess - lastProgress) >1
                                &&mListener!=null){
                            lastProgress = currentProgess;
                            if (lastProgress>99){
                                lastProgress = 99;
                            }
                            mListener.OnProgress(lastProgress);
                        }

                        // Moves to the next interleaved sample across all selected tracks.
                        mediaExtractor.advance();
                    }

                }catch (Exception e) {
                    String errorLog = "Exception =" + e.toString();
                }
            }

            // Releases the last file's extractor, which the loop leaves open.
            if (mediaExtractor != null) {
                mediaExtractor.release();
                mediaExtractor = null;
            }

            // release runs even when stop throws, and the exception still reaches the outer catch,
            // which reports OnError.
            try {
                mediaMuxer.stop();
            } finally {
                mediaMuxer.release();
            }

            if (mListener != null) {
                mListener.OnProgress(100);
                mListener.OnComplete();
            }

            String releaseLog = "mux release@" + mLastFileVpts;

        } catch (Exception e) {
            LogUtil.b("onError:", e);
            if (mListener != null) {
                mListener.OnError();
            }
            return -1;
        }

        // End offset of the last file, which is where a further file would start on the timeline.
        return mLastFileVpts;
    }

    /**
     * Running timeline offsets in microseconds, starting at 0; after each file both hold the same
     * value.
     */
    public long mLastFileApts;
    public long mLastFileVpts;

    /**
     * Works like compose, but the audio track always uses the silent-frame format, and silent
     * frames are inserted wherever audio lags. mls holds the absolute time of the last audio frame
     * written, real or silent, and keeps its value across files.
     */
    public long composewithMuteAudio() {
        try {
            if (mListener != null) {
                mListener.OnProgress(0);
            }
            ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 1024);

            boolean isMuxStarted = false;

            long vpts = 0;
            long mls = 0;

            int lastProgress = 0;

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            for (int i = 0; i < mInPaths.size(); i++) {
                String fileLog = "cs " + i + " mp4 = " + mInPaths.get(i);

                try {
                    if (mediaExtractor != null) {
                        mediaExtractor.release();
                        mediaExtractor = null;
                    }
                    mediaExtractor = new MediaExtractor();
                    mediaExtractor.setDataSource(mInPaths.get(i));

                    int trackCount = mediaExtractor.getTrackCount();
                    int audioIndex = -1;
                    int videoIndex = -1;
                    for (int ii = 0; ii < trackCount; ii++) {
                        if (mediaExtractor.getTrackFormat(ii).getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                            mediaExtractor.selectTrack(ii);
                            if (mVideoFormat == null) {
                                mVideoFormat = mediaExtractor.getTrackFormat(ii);
                            }
                            videoIndex = ii;
                        }
                        if (mediaExtractor.getTrackFormat(ii).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                            mediaExtractor.selectTrack(ii);
                            if (mAudioFormat == null) {
                                mAudioFormat = mediaExtractor.getTrackFormat(ii);
                            }
                            audioIndex = ii;
                        }
                    }

                    String trackLog = "in av =" + audioIndex + "  " + videoIndex;

                    if (videoIndex >= 0 && mOutVideoIndex < 0) {
                        mOutVideoIndex = mediaMuxer.addTrack(mVideoFormat);
                        String videoLog = "add video=" + mVideoFormat;
                    }

                    // The audio track is added even for inputs with no audio, so the output always
                    // has one. Its format comes from MuteAudioGenerator, and real audio samples
                    // are written into it too.
                    if (mOutAudioIndex < 0) {
                        mAudioFormat = MuteAudioGenerator.getAudioFormat();
                        mOutAudioIndex = mediaMuxer.addTrack(mAudioFormat);
                        String audioLog = "add audio=" + mAudioFormat;
                    }

                    if (!isMuxStarted) {
                        mediaMuxer.start();
                        isMuxStarted = true;
                    }

                    // vpts is not reset per file here; it carries the last absolute video time
                    // forward.
                    while (true) {
                        int readSampleData = mediaExtractor.readSampleData(byteBuffer, 0);
                        // At the end of the file, silent frames are appended until audio reaches
                        // 23000 µs before the last video time.
                        if (readSampleData < 0) {
                            MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();
                            audioInfo.size = muteAudioBuffer.limit();
                            audioInfo.offset = 0;
                            audioInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                            String padLog = "clav0:" + mls + "." + vpts;
                            // 用静音帧把音轨补齐到视频结尾
                            while (true) {
                                // Nothing is padded if audio already reaches that point.
                                if (mls >= vpts - 23000) {
                                    break;
                                }
                                audioInfo.presentationTimeUs = mls + MuteAudioGenerator.getAudioSampleDur();
                                String ptsLog = "apd" + audioInfo.presentationTimeUs;
                                // Example: mls 1,000,000 and vpts 1,100,000 give a limit of
                                // 1,077,000. Frames go at 1,023,219, 1,046,438 and 1,069,657;
                                // 1,092,876 is past the limit, so the loop stops.
                                if (audioInfo.presentationTimeUs <= vpts - 23000) {
                                    muteAudioBuffer.clear();
                                    String muteLog = "meeee add m " + audioInfo.presentationTimeUs;
                                    mediaMuxer.writeSampleData(mOutAudioIndex, muteAudioBuffer, audioInfo);
                                    mls = audioInfo.presentationTimeUs;
                                }
                                if (audioInfo.presentationTimeUs > vpts - 23000)
                                    break;
                            }

                            // 下一个文件的时间戳接在本文件结尾之后
                            mLastFileApts = mls + 23000;
                            // With mls 1,069,657 from that example, 1,092,657 is not past vpts, so
                            // the next file starts at 1,100,100.
                            if (mLastFileApts <= vpts) mLastFileApts = vpts + 100;
                            mLastFileVpts = mLastFileApts;
                            String endLog = "avm=" + mls + "/" + vpts + "/" + mLastFileVpts;
                            break;
                        }

                        // 写数据
                        if (mediaExtractor.getSampleTrackIndex() == videoIndex) {
                            // Absolute video time on the joined timeline.
                            vpts = mediaExtractor.getSampleTime() + mLastFileVpts;
                            int offset = 0;
                            int size = readSampleData;
                            int flags = mediaExtractor.getSampleFlags();
                            bufferInfo.flags = flags;
                            bufferInfo.offset = offset;
                            bufferInfo.presentationTimeUs = vpts;
                            bufferInfo.size = size;
                            mCurrentSize += size;
                            mediaMuxer.writeSampleData(mOutVideoIndex, byteBuffer, bufferInfo);
                        } else if (mediaExtractor.getSampleTrackIndex() == audioIndex) {
                            // Absolute time of this real audio sample.
                            long now = mLastFileApts + mediaExtractor.getSampleTime();
                            // 音频中断超过 200ms 时用静音帧填补
                            if (now - mls > 200000) {
                                // A gap of more than 200000 µs since the last audio frame is
                                // filled with silent frames spaced by the frame duration.
                                MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();
                                audioInfo.size = muteAudioBuffer.limit();
                                audioInfo.offset = 0;
                                audioInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                                String gapLog = "delata=" + (now - mls) + " @:" + now + "-" + mls;
                                // Example: mls 0 and now 300,000 write frames at 23,219 up to
                                // 255,409, which is 11 frames. The 12th, at 278,628, is not below
                                // now - 25000 = 275,000, so the loop stops before reaching the
                                // real sample.
                                while (true) {
                                    if (mls >= now) {
                                        break;
                                    }
                                    audioInfo.presentationTimeUs = mls + MuteAudioGenerator.getAudioSampleDur();
                                    String ptsLog = "aap " + audioInfo.presentationTimeUs;
                                    if (audioInfo.presentationTimeUs < now - 25000) {
                                        // clear resets position and limit to the whole encoded
                                        // frame before each reuse of the shared buffer.
                                        muteAudioBuffer.clear();
                                        String muteLog = "amp@ " + audioInfo.presentationTimeUs;
                                        mediaMuxer.writeSampleData(mOutAudioIndex, muteAudioBuffer, audioInfo);
                                        mls = audioInfo.presentationTimeUs;
                                    }
                                    if (audioInfo.presentationTimeUs >= now - 25000) break;
                                }
                            }
                            int offset1 = 0;
                            int size1 = readSampleData;
                            // Every audio sample is marked as a key frame instead of copying the
                            // extractor flags.
                            int flags1 = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                            bufferInfo.flags = flags1;
                            bufferInfo.offset = offset1;
                            bufferInfo.presentationTimeUs = now;
                            bufferInfo.size = size1;
                            mediaMuxer.writeSampleData(mOutAudioIndex, byteBuffer, bufferInfo);
                            mCurrentSize += size1;
                            // The real sample becomes the new reference point for gap and end
                            // padding.
                            mls = now;
                        }
                        // Same progress throttling as compose; silent frames do not count toward
                        // mCurrentSize.
                        int currentProgess = (int) (mCurrentSize * 100.0 / mTotalSize);
                        if ((currentProgess - lastProgress) >1
                                &&mListener!=null){
                            lastProgress = currentProgess;
                            if (lastProgress>99){
                                lastProgress = 99;
                            }
                            mListener.OnProgress(lastProgress);
                        }
                        mediaExtractor.advance();
                    }

                } catch (Exception e) {
                    String errorLog = "Exception =" + e.toString();
                }
            }

            if (mediaExtractor != null) {
                mediaExtractor.release();
                mediaExtractor = null;
            }
            try {
                mediaMuxer.stop();
            } finally {
                mediaMuxer.release();
            }

            if (mListener != null) {
                mListener.OnProgress(100);
                mListener.OnComplete();
            }

            String releaseLog = "mux end@" + mLastFileVpts;

        } catch (Exception e) {
            LogUtil.b("onError:", e);
            if (mListener != null) {
                mListener.OnError();
            }
            return -1;
        }
        return mLastFileVpts;
    }

    /**
     * Callbacks run on the thread that calls compose. OnProgress receives values from 0 to 100,
     * and a run ends with exactly one of OnComplete or OnError.
     */
    public interface Listener {
        void OnProgress(int precent);

        void OnError();

        void OnComplete();
    }


    /**
     * Produces one silent mono AAC-LC frame at 44.1 kHz, plus the encoder output format that
     * describes it, for use as filler audio.
     */
    public static class MuteAudioGenerator {
        public static final String TAG = "meeemug";

        public static final int SAMPLE_RATE = 44100;
        public static final int AUDIO_SAMPLE_BYTES = 2048;
        public static final int AUDIO_SAMPLE_DUR_US = 23219;        // 1024 个采样 @ 44.1kHz
        public static final int CHANNEL_COUNT = 1;
        public static final int BIT_RATE = 64000;
        public static final String MIME_TYPE = "audio/mp4a-latm";

        /**
         * Set from the encoder's output format while getMuteAudioBuffer runs; it stays null if
         * that never happens.
         */
        public static MediaFormat mAudioFormat;


        /**
         * Valid only after getMuteAudioBuffer has run, which the outer class's static initializer
         * does.
         */
        public static MediaFormat getAudioFormat() {
            return mAudioFormat;
        }

        /**
         * 编码一段静音 PCM, 返回第一帧 AAC 数据
         */
        public static ByteBuffer getMuteAudioBuffer() {
            // The mono settings must match the single frame reused for every filler sample.
            MediaFormat audioFormat = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, CHANNEL_COUNT);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, CHANNEL_COUNT);
            audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);


            MediaCodec audioMediaCodec = null;
            ByteBuffer data = null;
            try {
                audioMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
                audioMediaCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                audioMediaCodec.start();

                long pts = 0;
                int loopCount = 0;
                int sampleSize = AUDIO_SAMPLE_BYTES;
                // A dequeue wait of 100 in microseconds, which is the unit dequeueInputBuffer and
                // dequeueOutputBuffer use.
                final int TIMEOUT_MS = 100;
                ByteBuffer audioSampleBuffer = ByteBuffer.allocate(AUDIO_SAMPLE_BYTES);
                ByteBuffer[] inputBuffers = audioMediaCodec.getInputBuffers();

                // Feeding and draining alternate for at most 1000 rounds, so the method returns
                // null instead of waiting forever if no frame appears.
                while (loopCount < 1000) {
                    loopCount++;
                    int index = audioMediaCodec.dequeueInputBuffer(TIMEOUT_MS);
                    if (index >= 0) {
                        ByteBuffer input = inputBuffers[index];
                        input.clear();
                        audioSampleBuffer.clear();
                        // The new buffer is all zeros, and clear exposes all 2048 bytes, so each
                        // input is a full block of silence.
                        input.put(audioSampleBuffer);
                        // Each input block advances the timestamp by one frame duration.
                        audioMediaCodec.queueInputBuffer(index, 0, sampleSize, pts, 0);
                        pts += AUDIO_SAMPLE_DUR_US;
                    }

                    // The output buffer array is fetched again each round, so array changes are
                    // picked up.
                    ByteBuffer[] outputBuffers = audioMediaCodec.getOutputBuffers();
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

                    try {
                        int outputBufferIndex = audioMediaCodec.dequeueOutputBuffer(info, TIMEOUT_MS);
                        if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            // no output available yet
                        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            outputBuffers = audioMediaCodec.getOutputBuffers();
                        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            // This event arrives before the first encoded frame; it provides the
                            // format used for the muxer track.
                            mAudioFormat = audioMediaCodec.getOutputFormat();
                            String formatLog = "aefoc : " + mAudioFormat;
                        } else if (outputBufferIndex < 0) {
                            String errorLog = "errs:" + outputBufferIndex;
                        } else {
                            ByteBuffer meta = outputBuffers[outputBufferIndex];
                            // Codec-config buffers are skipped so that only an audio frame is
                            // kept.
                            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                audioMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                                continue;
                            }
                            // The first non-empty frame is copied into a heap buffer that outlives
                            // the released codec.
                            if (info.size != 0) {
                                data = ByteBuffer.allocate(info.size);
                                meta.get(data.array());
                                audioMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                                // clear leaves position 0 and limit equal to the frame size, which
                                // callers read as the sample size.
                                data.clear();
                                // 拿到第一帧编码数据即结束
                                break;
                            }
                        }
                    } catch (IllegalStateException e) {
                        String failLog = "we faild " + e;
                    }
                }
                // Normal path: the encoder is stopped and released after the loop, whether or not
                // a frame was found.
                audioMediaCodec.stop();
                audioMediaCodec.release();

            } catch (Exception e) {
                String startLog = "start :" + e;
                if (audioMediaCodec != null) {
                    audioMediaCodec.stop();
                    audioMediaCodec.release();
                }
            } catch (Error e) {
                // Errors are rethrown after the codec is released, while ordinary exceptions are
                // swallowed and the method returns null.
                if (audioMediaCodec != null) {
                    audioMediaCodec.stop();
                    audioMediaCodec.release();
                }
                throw e;
            }
            // Null when encoding failed or produced no frame within the loop limit.
            return data;
        }

        /**
         * Spacing used between consecutive silent frames when padding.
         */
        public static int getAudioSampleDur() {
            return AUDIO_SAMPLE_DUR_US;
        }

    }

}
