/*
 * Contract for a component that takes samples in pool buffers, groups them into GOPs in FIFO or
 * reversed order, encodes them and writes them to a MediaMuxer track, reporting lifecycle changes
 * through Status and a delegate.
 */
package com.cyvolio.xlmediasdk.media.editor.videoReverse;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

/**
 * 视频GOP导出器
 */
public interface VideoGOPExporter {
    enum Status {
        standBy,
        starting,
        didStart,
        canceling,
        didCancel,
        finishing,
        didFinish,
        failed;

        /**
         * canceling and finishing count as neither ended nor running; only the did and failed
         * states are final.
         */
        public boolean isEndStatus() {
            return this == didCancel || this == didFinish || this == failed;
        }

        public boolean isRunning() {
            return this == starting || this == didStart;
        }
    }

    interface StatusDelegate {
        void onStatusChanged(VideoGOPExporter ex, Status oldStatus, Status newStatus, XMVideoReverse.Error error);
        void onVideoEncodeStarted(MediaFormat videoFormat);
    }

    Status status();

    void startStorage(MediaMuxer mediaMuxer, int videoTrackIdx);

    void startEncode(MediaFormat sampleFormat);

    boolean addSample(FixSizeBufferPool.RetrievableBuffer sampleBuffer, MediaCodec.BufferInfo bufferInfo, boolean fifoOrder);

    void forceGeneratorGop(boolean startNewGop);

    boolean isGopFIFO();

    void finish();

    void cancel();

    XMVideoReverse.Error error();

    void setStatusDelegate(StatusDelegate statusDelegate);
}
