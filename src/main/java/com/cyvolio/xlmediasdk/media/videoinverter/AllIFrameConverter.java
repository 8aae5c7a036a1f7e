/*
 * Re-encodes a video so that every written video sample is one the encoder flagged as a key frame,
 * and writes it to an MP4 file with the source audio copied unchanged. convert2Iframe first checks
 * whether the AVC encoder accepts a zero I-frame interval, and uses this class only when it does
 * not. init opens the source, picks the tracks, reads metadata and prepares the muxer, a decoder
 * and an IFrameEncoder. start then runs on the calling thread: drainDecoder passes each decoded
 * frame through the encoder into the muxer, and afterwards the audio samples are copied. init must
 * run before start, and cancel sets an atomic flag that both loops in start poll.
 */
package com.cyvolio.xlmediasdk.media.videoinverter;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class AllIFrameConverter extends VideoReverser {
    public static final String TAG = "meeeVideoReverter";
    public String mSrcFilePath;
    public String mDstFilePath;
    public MediaExtractor mExtractor;
    public MediaMuxer mVMuxer;
    public MediaFormat mVFormat;
    public int mVTrackIndex = -1;
    /**
     * Source track indices set by init, where -1 means there is no such track; mSrcAindex >= 0
     * decides whether an audio track is added and copied.
     */
    public int mSrcAindex = -1;
    public int mSrcVindex = -1;
    public MediaCodec mDecoder;
    public IFrameEncoder mEncoder;
    public String mMIME;
    public int mWidth;
    public int mHeight;
    public int mBitRate;
    public int mRotation;
    public int mDuration;
    public MediaCodec.BufferInfo mEncodedinfo = new MediaCodec.BufferInfo();
    public boolean mIsDecodeFinisded = false;
    public boolean mIsEncodeFinisded = false;
    public int mLastPercentage = -1;
    public int mNowPercentage = -1;
    /**
     * Set when the first encoded frame has added the tracks and started the muxer.
     */
    public boolean mIsMuxStarted = false;
    public int mMuxAudioIndex = -1;
    public int mMuxVideoIndex = -1;
    public MediaFormat mAFormat;
    /**
     * Atomic, so cancel can set it while start is running on another thread.
     */
    public AtomicBoolean mIsCanceled = new AtomicBoolean(false);
    public boolean isMuxerStarted = false;
    public OnCompleteListener mOnCompleteListener;
    public OnProgressUpdateListener mOnProgressUpdateListener;

    public AllIFrameConverter(String mSrcFilePath, String mDstFilePath) {
        this.mSrcFilePath = mSrcFilePath;
        this.mDstFilePath = mDstFilePath;
    }

    public static void convert2Iframe(String mSrcFilePath, String mDstFilePath) {
        // The conversion runs synchronously on the caller's thread; when the zero-interval
        // configure succeeds, the work goes to VideoFliper.flip with null for its last two
        // arguments.
        boolean zeroGopSupported = TestCodec.isZeroGopSupported();
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (zeroGopSupported) {
            VideoFliper.flip(mSrcFilePath, mDstFilePath, null, null);
        } else if (!zeroGopSupported) {
            AllIFrameConverter allIFrameConverter = new AllIFrameConverter(mSrcFilePath, mDstFilePath);
            allIFrameConverter.init();
            allIFrameConverter.start();
        }
    }

    /**
     * 拉取解码后的 原始数据，并编码
     *
     * @return 当前的状态：4 流结束，2 配置数据，1 已编码一帧，-2 输出格式变化，-1 出错
     */
    private int drainDecoder() {
        // Waits up to 1000 µs for one decoded buffer, so each call handles at most one output
        // buffer; a timeout and an output-buffers-changed signal both end in the -1 branch.
        int retcode = -1;
        long result = 1000L;
        ByteBuffer[] outputBuffers = mDecoder.getOutputBuffers();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int status = mDecoder.dequeueOutputBuffer(info, result);
        if (status >= 0) {
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && info.size == 0) {
                retcode = 4;
            } else if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                retcode = 2;
            } else {
                // A buffer that has data and also carries the end-of-stream flag is still encoded,
                // but it reports 4 so the caller stops after it.
                retcode = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 ? 4 : 1;
                ByteBuffer m_buffer;
                m_buffer = outputBuffers[status];
                // encode returns null unless the encoder produced a key frame, and in that case
                // nothing is written for this decoded frame.
                Frame encoded = mEncoder.encode(m_buffer, info);

                if (null != encoded) {
                    // The first encoded frame carries the encoder's output format, which the video
                    // track needs; the audio track reuses the source format unchanged and is added
                    // in the same step, because MediaMuxer rejects addTrack after start.
                    if (!mIsMuxStarted) {
                        // If this is the first encoded frame we can now add it to the
                        // Muxer.
                        mMuxVideoIndex = mVMuxer.addTrack(encoded.format);
                        if (mSrcAindex >= 0) {
                            mMuxAudioIndex = mVMuxer.addTrack(mAFormat);
                        }

                        mVMuxer.start();
                        mIsMuxStarted = true;
                    }
                    mVMuxer.writeSampleData(mMuxVideoIndex, encoded.data, encoded.info);
                }
            }
            // Released only after encode has copied this buffer into the encoder's input.
            mDecoder.releaseOutputBuffer(status, false);
        } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            String log = "decoder output format has changed to " + status + ": " + mDecoder.getOutputFormat();
            retcode = -2;
        } else {
            String message = "decoder dequeueOutputBuffer returned " + status;
            retcode = -1;
        }
        return retcode;
    }

    /**
     * 释放资源
     */
    private void release() {
        // All four releases share one try block, so an exception from one skips the releases after
        // it and is then swallowed.
        try {
            //   关闭视频的复用器
            if (mVMuxer != null) {
                mVMuxer.release();
            }
            //   关闭视频的提取器
            if (mExtractor != null) {
                mExtractor.release();
            }
            //   关闭h264编码器
            if (mEncoder != null) {
                mEncoder.release();
            }
            //   关闭h264解码器
            if (mDecoder != null) {
                mDecoder.release();
            }

        } catch (Exception e) {
            String message = "release-" + e.getMessage();

        }
    }

    @Override
    public void cancel() {
        // Only sets the flag; start sees it on its next loop pass, releases everything and deletes
        // the partial output file.
        mIsCanceled.set(true);
    }

    /**
     * 初始化 MediaExtractor 、MediaMuxer、MediaFormat
     */
    @Override
    public void init() {
        // If an IOException comes before the decoder is created, mDecoder stays null and start
        // returns without doing anything.
        mExtractor = new MediaExtractor();
        MediaFormat mediaFormat;
        int trackCount = 0;
        try {
            //   输入视频路径
            mExtractor.setDataSource(mSrcFilePath);
            //   获取视频的trackCount
            trackCount = mExtractor.getTrackCount();

            //   對於多个MediaFormat、根据mimeType去寻找我们想要的MediaFormat
            for (int i = 0; i < trackCount; i++) {
                mediaFormat = mExtractor.getTrackFormat(i);
                // Each track whose MIME contains "video" is selected and overwrites the stored
                // video fields, so with several the last one wins; audio is only remembered here
                // and is selected later in start.
                if (mediaFormat.getString(MediaFormat.KEY_MIME).contains("video")) {
                    mVFormat = mediaFormat;
                    mExtractor.selectTrack(i);
                    mMIME = mVFormat.getString(MediaFormat.KEY_MIME);
                    mWidth = mVFormat.getInteger(MediaFormat.KEY_WIDTH);
                    mHeight = mVFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    mSrcVindex = i;
                } else if (mediaFormat.getString(MediaFormat.KEY_MIME).contains("audio")) {
                    mAFormat = mediaFormat;
                    mSrcAindex = i;
                }
            }

            //   读取视频的码率、旋转角度和时长
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {

                String metaRotation = null;
                String metaBitrate = null;
                String metaDuration = null;
                // A missing key leaves bitrate, rotation or duration at 0, and a non-numeric value
                // throws NumberFormatException, caught below, which leaves that field and the
                // later ones at 0.
                retr.setDataSource(mSrcFilePath);
                metaBitrate = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                if (metaBitrate != null) {
                    mBitRate = Integer.valueOf(metaBitrate);
                }
                metaRotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if (metaRotation != null) {
                    mRotation = Integer.valueOf(metaRotation);
                }
                metaDuration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (metaDuration != null) {
                    mDuration = Integer.valueOf(metaDuration);
                }
                String meta_info = "r/d/b: " + mRotation + "/" + mDuration + "/" + mBitRate;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                retr.release();
            }

            mVMuxer = new MediaMuxer(mDstFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Copies the source rotation (0 if unknown) into the output as an orientation hint;
            // the frames themselves are not rotated.
            mVMuxer.setOrientationHint(mRotation);

            // 1080 is not a multiple of 16 but 1088 is (68 × 16); only the encoder size changes,
            // and the decoder keeps the source format.
            if (mHeight == 1080) {
                mHeight = 1088;
            }

            // A color format listed by both the AVC decoder and the AVC encoder; it is set on both
            // so that decoded buffers can go into the encoder as they are.
            int colorFormat = TestCodec.getCodecColorFormat();
            String colorLog = "prefered color=" + colorFormat;
            mEncoder = new IFrameEncoder();
            // Fixed values of 10000000 bit/s and 30 frames/s; setParams creates, configures and
            // starts the encoder.
            mEncoder.setParams(mWidth, mHeight, colorFormat, 10000000, 30, "video/avc");
            mDecoder = MediaCodec.createDecoderByType(mMIME);
            mVFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            mDecoder.configure(mVFormat, null, null, 0);
        } catch (IOException e) {
            e.printStackTrace();
            release();
        }
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        mOnCompleteListener = onCompleteListener;
    }

    public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        mOnProgressUpdateListener = listener;
    }

    /**
     * 开始转换
     */
    @Override
    public void start() {
        if (mDecoder == null) {
            return;
        }
        try {
        mDecoder.start();
        //   设置循环标志位inputDone==false
        boolean inputDone = false;
        //   进入循环体
        while (true) {
            if (mIsCanceled.get()) {
                release();
                File f = new File(mDstFilePath);
                if (f.exists()) {
                    f.delete();
                }
                return;
            }
            // 4: the decoder has reached the end of the stream
            if (drainDecoder() != 4 && drainDecoder() != 4) {
                // The condition above drains the decoder up to twice per pass, and either call
                // returning 4 ends the video loop. Once end of stream has been queued, index and
                // fileSize stay -1, so nothing more is queued and the pass only drains.
                ByteBuffer[] inputBuffers = mDecoder.getInputBuffers();
                int index = -1;
                int fileSize = -1;
                if (!inputDone) {
                    index = mDecoder.dequeueInputBuffer(-1);
                    ByteBuffer buffer = inputBuffers[index];
                    fileSize = mExtractor.readSampleData(buffer, 0);

                }
                // A read of 0 or less means the track has no more samples, and one empty
                // end-of-stream buffer is queued, only once.
                if (fileSize > 0) {
                    mDecoder.queueInputBuffer(index, 0, fileSize, mExtractor.getSampleTime(), mExtractor.getSampleFlags());
                } else if (!inputDone) {
                    mDecoder.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputDone = true;
                }

                //   开始解码
                if (drainDecoder() != 4) {
                    mExtractor.advance();
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        //   转换音频
        if (mSrcAindex >= 0) {
            //  unselectTrack 取消对视频轨的选取
            mExtractor.unselectTrack(mSrcVindex);
            //   重新选择track
            mExtractor.selectTrack(mSrcAindex);
            // Audio goes into the muxer sample by sample without decoding, starting from the sync
            // sample at or before time 0.
            mExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // One 1 << 20 = 1,048,576-byte buffer, read into from position 0 for every sample.
            ByteBuffer inputBuffer = ByteBuffer.allocate(1 << 20);
            int fileSize = 0;
            MediaCodec.BufferInfo aInfo = new MediaCodec.BufferInfo();
            while (true) {
                if (mIsCanceled.get()) {
                    release();
                    File f = new File(mDstFilePath);
                    if (f.exists()) {
                        f.delete();
                    }
                    return;
                }
                fileSize = mExtractor.readSampleData(inputBuffer, 0);
                if (fileSize > 0) {
                    aInfo.offset = 0;
                    aInfo.size = fileSize;
                    // Each audio sample is marked as a sync frame, whatever its flags in the
                    // source.
                    aInfo.flags = MediaCodec.BUFFER_FLAG_SYNC_FRAME;
                    aInfo.presentationTimeUs = mExtractor.getSampleTime();

                    mVMuxer.writeSampleData(mMuxAudioIndex, inputBuffer, aInfo);
                } else {
                    break;
                }
                mExtractor.advance();
            }

        }
        // If no video frame was ever encoded, the muxer was never started; then writeSampleData
        // and stop throw IllegalStateException, which the catch below handles by releasing and
        // rethrowing.
        mVMuxer.stop();
        // Progress is reported only here, as 100, after stop has finished the file; the completion
        // callback runs before the resources are released.
        if (mOnProgressUpdateListener != null) {
            mOnProgressUpdateListener.onProgressUpdateListener(100);
        }
        if (mOnCompleteListener != null) {
            mOnCompleteListener.onCompleteListener();
        }
        release();
        } catch (RuntimeException e) {
            // Resources are released before the exception reaches the caller; the partial output
            // file is not deleted here.
            release();
            throw e;
        }
    }


    /**
     * Receives a percentage, and start only passes 100.
     */
    public interface OnProgressUpdateListener {
        void onProgressUpdateListener(int pecent);
    }

    public interface OnCompleteListener {
        void onCompleteListener();
    }

}
