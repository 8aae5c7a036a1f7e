/*
 * Reverses a time range of a video file into a new MPEG-4 file, and can copy the audio forward
 * alongside it. start() moves the job to starting and runs a worker thread. That thread opens the
 * source with a MediaExtractor and a decoder, creates the muxer and a FIFO GOP exporter, snaps the
 * range to frame times, then decodes groups of pictures from the end back to the start. Each
 * decoded frame gets the timestamp end minus its original time and goes to the exporter. The
 * exporter's encoder-start callback adds the video track, and the muxer starts only when every
 * target stream is ready, which also launches the audio copy thread. Per-stream bit flags track
 * readiness, finish and cancel; changeStatus notifies the delegate and, on an end status, releases
 * the codec, extractors, stream and muxer.
 */
package com.cyvolio.xlmediasdk.media.editor.videoReverse;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import common.log.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * _status changes only through changeStatus under the instance lock, but the worker and audio
 * threads read it without the lock in their loops.
 */
public class VideoReverseImpl implements XMVideoReverse {
    /**
     * Times are in microseconds. A negative start is clamped to 0, and an end that isInfiniteTime
     * accepts is replaced by the threshold itself; start() later snaps both to real frame times.
     * The audio bit is only a request here: start() drops it when the source has no audio track.
     */
    public VideoReverseImpl(String sourceFilePath, long startTime, long endTime, String targetFilePath, boolean retainAudio) {
        _sourceFilePath = sourceFilePath;
        _outputFilePath = targetFilePath;

        _delegate = null;

        _videoMediaExtractor = null;
        _sourceFileStream = null;
        _sourceVideoTrackIndex = -1;
        _videoDecoder = null;
        _decoderInputBuffers = null;
        _decoderOutputBuffers = null;
        _videoFormat = null;

        _mediaMuxer = null;
        _gopExporter = null;
        _outputVideoTrackIndex = -1;

        _targetStreamFlag = _STREAM_FLAG_VIDEO;
        if (retainAudio) {
            _targetStreamFlag |= _STREAM_FLAG_AUDIO;
        }

        _outputAudioTrackIndex = -1;
        _audioMediaExtractor = null;
        _audioFormat = null;
        _sourceAudioTrackIndex = -1;
        _encoderReadyStreamFlag = 0;
        _finishStreamFlag = 0;
        _cancelStreamFlag = 0;

        _startTimeUs = startTime;
        if (_startTimeUs < 0) {
            _startTimeUs = 0;
        }

        _endTimeUs = isInfiniteTime(endTime) ? 9223372036854774807L : endTime;
        // Both GOP markers sit one past the end, so a seek at the marker minus one lands on the
        // key frame at or before the end.
        _startTimeUsLastGopForRead = _endTimeUs + 1;
        _startTimeUsCurrentGopForRead = _endTimeUs + 1;

        _decoderHelper = new MediaCodecPresentationTimeAscendHelper(null);
    }

    /**
     * Called from changeStatus under the instance lock when an end status is set. Each resource is
     * nulled after release, so a second call does nothing. The IllegalStateException that
     * MediaMuxer.stop throws for a muxer that never started is ignored, so release still runs. The
     * exporter reference is only dropped, with no call on it.
     */
    private void CloseAllResource() {
        if (_videoDecoder != null) {
            _videoDecoder.stop();
            _videoDecoder.release();
            _videoDecoder = null;
        }

        if (_videoFormat != null) {
            _videoFormat = null;
        }

        if (_videoMediaExtractor != null) {
            _videoMediaExtractor.release();
            _videoMediaExtractor = null;
        }

        if(_audioMediaExtractor!=null){
            _audioMediaExtractor.release();
            _audioMediaExtractor = null;
        }

        if (_sourceFileStream != null) {
            try {
                _sourceFileStream.close();
            } catch (IOException error) {
            }
            _sourceFileStream = null;
        }

        if (_mediaMuxer != null) {
            try {
                _mediaMuxer.stop();
            } catch (IllegalStateException error) {
            }
            _mediaMuxer.release();
            _mediaMuxer = null;
        }

        if (_gopExporter != null) {
            _gopExporter = null;
        }
    }

    /**
     * Setting the current status again does nothing: there is no notification and _error keeps its
     * value. A null error is stored and reported as Error.ok. The delegate is read under the lock
     * but called after leaving it. On an end status, resources close before the notification goes
     * out.
     */
    private void changeStatus(Status status, Error error) {
        Status old = null;
        StatusDelegate notifier = null;

        synchronized (this) {
            if (status != _status) {
                old = _status;
                _status = status;
                if (error == null) {
                    error = Error.ok;
                    _error = Error.ok;
                } else {
                    _error = error;
                }

                notifier = _delegate;

                if (status.isEndStatus()) {
                    CloseAllResource();
                }
            }
        }

        if (notifier != null) {
            notifier.statusChanged(this, old, status, error);
        }
    }

    /**
     * Decodes one group of pictures, from the key frame before _startTimeUsLastGopForRead up to
     * but not including that marker. Feeding input and draining output alternate in one loop. It
     * returns ok once input has reached the marker or the stream end and the last queued codec
     * time has come out. It returns cannotDoThisOperationOnCurrentStatus when the status leaves
     * didStart. Example: with key frames at 0, 1,000,000 and 2,000,000 and a marker of 2,000,000,
     * the seek goes to 1,999,999, so this pass decodes from 1,000,000 to the frame before
     * 2,000,000.
     */
    private Error convertPreviousGop() {
        _videoMediaExtractor.seekTo(_startTimeUsLastGopForRead - 1, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        _startTimeUsCurrentGopForRead = _videoMediaExtractor.getSampleTime();
        // Tells the time helper where this pass begins. Each codec time queued below comes from
        // the helper and is mapped back with getOriginalPresentationTime.
        _decoderHelper.onCodecOnTimeStart(_startTimeUsCurrentGopForRead);

        // -1 means nothing has been queued or decoded yet. If the marker is reached before any
        // sample is queued, both stay -1 and the pass returns ok at once.
        long lastQueuedCodecTime = -1, lastDecodedCodecTime = -1;
        boolean hasReadToEnd = false;
        MediaCodec.BufferInfo bufferInfo = null;
        while (_status == Status.didStart) {
            if (!hasReadToEnd) {
                long sampleTime = _videoMediaExtractor.getSampleTime();
                // A sample time of -1 means the extractor has no samples left.
                if (sampleTime >= _startTimeUsLastGopForRead || sampleTime == -1) {
                    hasReadToEnd = true;
                } else {
                    int insertIndex = _videoDecoder.dequeueInputBuffer(_WAIT_TIMEOUT_US);
                    if (insertIndex >= 0) {
                        ByteBuffer insertBuffer = _decoderInputBuffers[insertIndex];
                        int length = _videoMediaExtractor.readSampleData(insertBuffer, 0);

                        int sampleFlags = 0;
                        if ((_videoMediaExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) == MediaExtractor.SAMPLE_FLAG_SYNC) {
                            sampleFlags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                        }

                        long codecPresentationTime = _decoderHelper.getCodecPresentationTime(sampleTime);
                        // When two consecutive samples map to the same codec time, the second is
                        // bumped by 1 µs. This keeps lastQueuedCodecTime unique, so the drain loop
                        // can tell when the last input has come out.
                        if (codecPresentationTime == lastQueuedCodecTime) {
                            ++codecPresentationTime;
                        }

                        LogUtil.build("read new sample: original time is ", sampleTime, ", codec time is ").append(codecPresentationTime).append(", end time is ").append(_endTimeUs).toString();

                        if ((sampleFlags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                            _lastReadSampleTimestamp = sampleTime;
                        }

                        // The sample data is already copied into the codec buffer, so the
                        // extractor can move on before the buffer is queued.
                        _videoMediaExtractor.advance();

                        _videoDecoder.queueInputBuffer(insertIndex, 0, length, codecPresentationTime, sampleFlags);
                        lastQueuedCodecTime = codecPresentationTime;
                    }
                }
            }

            while (_status == Status.didStart) {
                // Draining stops once the newest decoded frame has reached the newest queued time,
                // so the outer loop can queue more input.
                if (lastDecodedCodecTime >= lastQueuedCodecTime) {
                    break;
                }

                if (bufferInfo == null) {
                    // The exporter keeps any BufferInfo handed to it, so a new one is made after
                    // each export; one left over from a released frame is reused.
                    bufferInfo = new MediaCodec.BufferInfo();
                }
                int outputIndex = _videoDecoder.dequeueOutputBuffer(bufferInfo, _WAIT_TIMEOUT_US);
                if (outputIndex >= 0) {
                    lastDecodedCodecTime = bufferInfo.presentationTimeUs;

                    long originalTime = _decoderHelper.getOriginalPresentationTime(lastDecodedCodecTime);
                    // Frames before the range start are decoded only because decoding must begin
                    // at a key frame. They are released unrendered instead of exported.
                    if (originalTime >= _startTimeUs) {
                        MediaCodecBuffer buffer = new MediaCodecBuffer();
                        buffer._buffer = _decoderOutputBuffers[outputIndex];
                        buffer._bufferIndex = outputIndex;
                        buffer._codec = _videoDecoder;

                        // Reversal maps an original time t to end − t. Example: with end
                        // 5,000,000, a frame at 1,500,000 gets 3,500,000. The end frame gets 0 and
                        // the start frame gets the largest time. Negative results are clamped to
                        // 0.
                        bufferInfo.presentationTimeUs = _endTimeUs - originalTime;
                        LogUtil.build("decode new sample: original time is ", originalTime, " and codec time is ").append(lastDecodedCodecTime).append(" and reversed time is ").append(bufferInfo.presentationTimeUs).append(", end time is ").append(_endTimeUs).toString();

                        if (bufferInfo.presentationTimeUs < 0) {
                            bufferInfo.presentationTimeUs = 0;
                        }

                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                            _lastDecodeSampleTimestamp = originalTime;
                        }

                        // The flags are cleared before the exporter sees the frame, so source
                        // key-frame marks are not passed on.
                        bufferInfo.flags = 0;
                        _gopExporter.addSample(buffer, bufferInfo, true);

                        bufferInfo = null;
                    } else {
                        _videoDecoder.releaseOutputBuffer(outputIndex, false);
                    }
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The decoder's format report supplies the raw frame format, and
                    // onRawVideoFormatGot starts the encoder with it. A negative code from that
                    // call would end this pass with that error.
                    Error error = onRawVideoFormatGot(_videoDecoder.getOutputFormat());
                    if (error.code() >= 0) {
                        break;
                    }
                    return error;
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // The buffer array is refreshed when the decoder reports new output buffers;
                    // output indexes refer to the new array from then on.
                    _decoderOutputBuffers = _videoDecoder.getOutputBuffers();
                    break;
                } else {
                    break;    // MediaCodec.INFO_TRY_AGAIN_LATER
                }
            }

            // Because queued codec times are unique, equality here means the last queued frame has
            // been decoded after all input was read.
            if (hasReadToEnd && lastDecodedCodecTime == lastQueuedCodecTime) {
                return XMVideoReverse.Error.ok;
            }
        }

        // Reached when cancel or an exporter failure has moved the status away from didStart.
        return XMVideoReverse.Error.cannotDoThisOperationOnCurrentStatus;
    }

    /**
     * Creates the FIFO exporter and routes its callbacks. Cancel, failure and finish become video
     * stream reports, and the encoder-start callback registers the video track on the muxer.
     * Callbacks that arrive after the job has ended are ignored.
     */
    private void createGopExporter() {
        _gopExporter = new VideoGOPExporterFIFO();
        _gopExporter.setStatusDelegate(new VideoGOPExporter.StatusDelegate() {
            @Override
            public void onStatusChanged(VideoGOPExporter exporter, VideoGOPExporter.Status oldStatus, VideoGOPExporter.Status newStatus, Error error) {
                if (_status.isEndStatus()) {
                    return;
                }

                switch (newStatus) {
                    case didCancel:
                        onStreamCanceled(_STREAM_FLAG_VIDEO);
                        break;
                    case failed:
                        // Stops the decode loop and the audio thread as cancel does; the job ends
                        // failed, with this error, once they have stopped.
                        changeStatus(Status.canceling, error);
                        onStreamCanceled(_STREAM_FLAG_VIDEO);
                        break;
                    case didFinish:
                        onStreamFinished(_STREAM_FLAG_VIDEO);
                        break;
                }
            }

            @Override
            public void onVideoEncodeStarted(MediaFormat format) {
                LogUtil.build("onVideoEncodeStarted: format = ").append(format.toString()).append(", _outputVideoTrackIndex = ").append(_outputVideoTrackIndex).toString();
                synchronized (this) {
                    // Only the first encoder start adds a track. The muxer has not started yet,
                    // because video readiness is reported only after this, so the rotation from
                    // the source format can still be set as its orientation hint.
                    if (_outputVideoTrackIndex == -1) {
                        _outputVideoTrackIndex = _mediaMuxer.addTrack(format);
                        if (_videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                            int rotation = _videoFormat.getInteger(MediaFormat.KEY_ROTATION);
                            _mediaMuxer.setOrientationHint(rotation);
                        }

                        onStreamEncoderReady(_STREAM_FLAG_VIDEO);
                    }
                }
            }
        });
    }

    /**
     * Reads bit rate, capture frame rate and rotation with MediaMetadataRetriever from the open
     * source descriptor and overlays them onto _videoFormat; keys without metadata keep their
     * values. The frame rate is rounded, so 29.97 becomes 30. Any exception, including a value
     * that fails to parse, returns openSourceFileFailed. Its only caller ignores the result.
     */
    private Error fetchVideoFormatFromSourceFile() {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(_sourceFileStream.getFD());

            metadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);

            String hasVideo = metadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            String xxx = "hasVideo = " + hasVideo + " hasVideo.boolean = " + Boolean.parseBoolean(hasVideo);
            if (hasVideo == null || hasVideo == "no") {
                metadataRetriever.release();
                return Error.videoTrackNotFound;
            }

            String bitrate = metadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (bitrate != null) {
                _videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, Integer.parseInt(bitrate));
            }

            String frameRate = metadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
            if (frameRate != null) {
                _videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, Math.round(Float.parseFloat(frameRate)));
            }

            String rotation = metadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (rotation != null) {
                _videoFormat.setInteger(MediaFormat.KEY_ROTATION, Integer.parseInt(rotation));
            }
            metadataRetriever.release();
        } catch (Exception e) {
            try { metadataRetriever.release(); } catch (Exception ignored) { }
            e.toString();
            return XMVideoReverse.Error.openSourceFileFailed;
        }

        return XMVideoReverse.Error.ok;
    }

    /**
     * Builds the encoder format in three layers: the decoder output format as the base, file
     * metadata over it, then track-format or default values only for keys still missing. It always
     * returns ok.
     */
    private Error onRawVideoFormatGot(MediaFormat format) {
        _videoFormat = format;
        fetchVideoFormatFromSourceFile();
        // This must follow the metadata step, because the repair step fills only keys that the
        // earlier two layers left unset.
        repairVideoFormatByTrackFormat(_videoMediaExtractor.getTrackFormat(_sourceVideoTrackIndex));
        _gopExporter.startEncode(_videoFormat);
        return Error.ok;
    }

    /**
     * Cancel completes only once the decode loop has ended and every target stream has reported.
     * The streams report from the threads that the muxer's start launches, so before it starts
     * none is waited for. A failure on its way through canceling ends as failed.
     */
    private void onStreamCanceled(int streamFlag) {
        boolean allCanceled;
        synchronized (this) {
            // Passing 0 adds no stream and only re-checks the condition; the worker thread and
            // cancel() call it this way.
            _cancelStreamFlag = _cancelStreamFlag | streamFlag;
            // Example: with video and audio kept, the target is 3 and both bits are ready. After
            // video reports, the cancel flag is 1 ≠ 3, so the cancel waits until the audio thread
            // adds 2.
            allCanceled = _status == Status.canceling && _decodeEnded
                    && (_cancelStreamFlag == _targetStreamFlag || _encoderReadyStreamFlag != _targetStreamFlag);
        }
        if (allCanceled) {
            // _error holds the exporter failure stored on entering canceling, or ok for a plain
            // cancel.
            changeStatus(_error.code() < 0 ? Status.failed : Status.didCancel, _error);
        }
    }

    /**
     * The muxer, video storage and audio thread start only when the ready bits equal the target
     * bits. Example: with audio kept, prepareAudioExporter sets 2 before decoding, the video
     * encoder start then sets 1, and 3 equals the target.
     */
    private void onStreamEncoderReady(int streamFlag) {
        _encoderReadyStreamFlag = _encoderReadyStreamFlag | streamFlag;
        if (_encoderReadyStreamFlag == _targetStreamFlag) {
            //音视频编码器都准备好了才能开启mediaMuxer
            _mediaMuxer.start();
            _gopExporter.startStorage(_mediaMuxer, _outputVideoTrackIndex);
            startAudioExporter();
        }
    }

    /**
     * The job completes when every target stream has reported finished; without audio, the video
     * report alone is enough. changeStatus then closes all resources.
     */
    private void onStreamFinished(int streamFlag) {
        boolean allFinished;
        synchronized (this) {
            _finishStreamFlag = _finishStreamFlag | streamFlag;
            allFinished = _finishStreamFlag == _targetStreamFlag;
        }
        if (allFinished) {
            changeStatus(Status.complete, null);
        }
    }

    /**
     * Creates an MPEG-4 muxer at the output path; an IOException becomes openOutputFileFailed.
     */
    private Error openOutputFile() {
        try {
            _mediaMuxer = new MediaMuxer(_outputFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException error) {
            return Error.openOutputFileFailed;
        }

        return Error.ok;
    }

    /**
     * Opens the source as a stream whose descriptor is later shared by the metadata retriever and
     * the audio extractor. The first video track is selected and decoded; the first audio track is
     * only remembered for prepareAudioExporter. The decoder is configured without a surface for
     * flexible YUV 420 output and uses the buffer-array API, so frames arrive as ByteBuffers.
     */
    private Error openSourceFile() {
        try {
            _sourceFileStream = new FileInputStream(_sourceFilePath);
        } catch (FileNotFoundException error) {
            return Error.openSourceFileFailed;
        }

        _videoMediaExtractor = new MediaExtractor();
        if (_videoMediaExtractor == null) {
            return Error.openSourceFileFailed;
        }
        _sourceVideoTrackIndex = -1;
        try {
            _videoMediaExtractor.setDataSource(_sourceFileStream.getFD());
        } catch (IOException error) {
            return Error.openSourceFileFailed;
        }

        MediaFormat format = null;
        String videoMime = null;
        int trackCount = _videoMediaExtractor.getTrackCount();
        for (int i = 0; i < trackCount; ++i) {
            MediaFormat trackFormat = _videoMediaExtractor.getTrackFormat(i);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/") && _sourceVideoTrackIndex == -1) {
                _videoMediaExtractor.selectTrack(i);
                _sourceVideoTrackIndex = i;
                format = trackFormat;
                videoMime = mime;
            } else if (mime.startsWith("audio/") && _sourceAudioTrackIndex == -1) {
                _sourceAudioTrackIndex = i;
            }
        }
        if (_sourceVideoTrackIndex == -1) {
            return Error.videoTrackNotFound;
        }

        try {
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, _COLOR_FORMAT);
            _videoDecoder = MediaCodec.createDecoderByType(videoMime);
            String msg = "Prepare for decoder: format {" + format.toString() + "}";
            _videoDecoder.configure(format, null, null, 0);
            _videoDecoder.start();

            _decoderInputBuffers = _videoDecoder.getInputBuffers();
            _decoderOutputBuffers = _videoDecoder.getOutputBuffers();
        } catch (IOException error) {
            return Error.openDecoderFailed;
        }

        return Error.ok;
    }

    /**
     * 先定位到time之前的关键帧，再逐帧前进到第一个时间不小于time的帧。<br/>
     * searchNext为false时返回该帧的时间；为true或已读到文件末尾时返回它前一帧的时间。<br/>
     * 定位不到任何帧时改用离time最近的关键帧的时间
     *
     * @param time       预设的时间
     * @param searchNext true的话返回前一帧的时间
     */
    private long preciseSampleTime(long time, boolean searchNext) {
        _videoMediaExtractor.seekTo(time, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        long currentTime = _videoMediaExtractor.getSampleTime();
        if (currentTime == -1) {
            _videoMediaExtractor.seekTo(time, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            return _videoMediaExtractor.getSampleTime();
        }

        // Example with frames at 0, 33,333 and 66,666 and a time of 50,000: the loop stops at
        // 66,666 with last at 33,333. searchNext false then gives 66,666 and true gives 33,333.
        // For an exact match such as 33,333, true gives the frame before, 0. A time past the last
        // frame runs the loop off the end and returns the last frame either way.
        long last = currentTime, next;
        while (currentTime < time && currentTime != -1) {
            _videoMediaExtractor.advance();
            next = _videoMediaExtractor.getSampleTime();
            last = currentTime;
            currentTime = next;
        }

        if (currentTime != -1 && !searchNext) {
            return currentTime;
        }
        return last;
    }

    /**
     * Audio is copied without re-encoding. A second extractor on the same descriptor selects the
     * audio track and seeks to the sync sample closest to the snapped start, and the source track
     * format is added to the muxer as it is. Adding the track here, before decoding begins, places
     * it ahead of the muxer start.
     */
    private Error prepareAudioExporter() {

        _audioMediaExtractor = new MediaExtractor();
        if (_audioMediaExtractor == null) {
            return Error.openSourceFileFailed;
        }
        try {
            _audioMediaExtractor.setDataSource(_sourceFileStream.getFD());
        } catch (IOException error) {
            return Error.openSourceFileFailed;
        }

        // 先选择音频通道
        _audioMediaExtractor.selectTrack(_sourceAudioTrackIndex);
        _audioFormat = _audioMediaExtractor.getTrackFormat(_sourceAudioTrackIndex);
        _audioMediaExtractor.seekTo(_startTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        _outputAudioTrackIndex = _mediaMuxer.addTrack(_audioFormat);
        onStreamEncoderReady(_STREAM_FLAG_AUDIO);
        return Error.ok;
    }

    /**
     * Fills only keys missing from _videoFormat. Bit rate, frame rate and I-frame interval come
     * from the track or the class defaults; rotation comes from the track only and has no default.
     */
    private void repairVideoFormatByTrackFormat(MediaFormat format) {
        if (!_videoFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
            if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                _videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, format.getInteger(MediaFormat.KEY_BIT_RATE));
            } else {
                _videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, _DEFAULT_BIT_RATE);
            }
        }

        if (!_videoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                _videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, format.getInteger(MediaFormat.KEY_FRAME_RATE));
            } else {
                _videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, _DEFAULT_FRAME_RATE);
            }
        }

        if (!_videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
            if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                _videoFormat.setInteger(MediaFormat.KEY_ROTATION, format.getInteger(MediaFormat.KEY_ROTATION));
            }
        }

        if (!_videoFormat.containsKey(MediaFormat.KEY_I_FRAME_INTERVAL)) {
            if (format.containsKey(MediaFormat.KEY_I_FRAME_INTERVAL)) {
                _videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL));
            } else {
                _videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, _DEFAULT_I_FRAME_INTERVAL);
            }
        }

        // The mime is always overwritten with the source track's, so startEncode gets the source
        // codec type instead of the decoder output's type.
        _videoFormat.setString(MediaFormat.KEY_MIME, format.getString(MediaFormat.KEY_MIME));
    }

    /**
     * Copies audio samples forward, in source order, on their own thread. Times are shifted so the
     * first sample is at 0. The copy runs until the next sample is at or past the end time or the
     * stream ends, and then reports audio finished. Status is checked before each sample:
     * canceling reports audio canceled, while failed or didCancel just return.
     */
    private void startAudioExporter() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ByteBuffer byteBuffer = ByteBuffer.allocate(_AUDIO_BUFFER_SIZE);
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                info.set(0, 0, 0, 0);
                // The base time is the first sample after the seek, so output audio times start at
                // 0.
                long sampleTime = _audioMediaExtractor.getSampleTime();
                int bitRate = 0;
                if (_audioFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                    bitRate = _audioFormat.getInteger(MediaFormat.KEY_BIT_RATE);
                }
                while (true) {
                    switch (_status) {
                        case failed:
                        case didCancel:
                            return;
                        case canceling:
                            onStreamCanceled(_STREAM_FLAG_AUDIO);
                            return;
                        default:
                            long nextSampleTime = _audioMediaExtractor.getSampleTime();
                            // A sample time of -1, or one at or past the end, becomes size -1,
                            // which ends the copy.
                            if (nextSampleTime >= 0 && nextSampleTime < _endTimeUs) {
                                info.size = _audioMediaExtractor.readSampleData(byteBuffer, 0);
                            }else{
                                info.size=-1;
                            }
                            if (info.size >= 0) {
                                info.presentationTimeUs = nextSampleTime - sampleTime;
                                if (bitRate > 0) {
                                    //由于音视频本是一个时长整体却有两个时间线，这里是根据比例算出音频的endTime
                                    long endTime = info.size * 1000L * 1000 * 8 / bitRate + nextSampleTime;
                                    if (endTime > _endTimeUs) {
                                        long writeTime = _endTimeUs - nextSampleTime;
                                        info.size = (int) (info.size * writeTime / (endTime - nextSampleTime));
                                    }
                                }
                                _audioMediaExtractor.advance();

                                String xx = "audio writeSampleData bufferInfo = {" + "offset=" + info.offset + "," + "size=" + info.size + ", flags=" + info.flags + "," + "time=" + info.presentationTimeUs;

                                _mediaMuxer.writeSampleData(_outputAudioTrackIndex, byteBuffer, info);
                            } else {
                                onStreamFinished(_STREAM_FLAG_AUDIO);
                                return;
                            }
                            break;
                    }
                }
            }
        });
        thread.start();
    }

    @Override
    public Error cancel() {
        // Switching to canceling ends the decode loop, which runs only while didStart. didCancel
        // follows once that loop has ended and every target stream reports canceled.
        if (_status.isRunning()) {
            changeStatus(Status.canceling, null);
            // The exporter is absent when cancel comes before the worker has created it; the
            // worker then sees canceling itself.
            if (_gopExporter != null) {
                _gopExporter.cancel();
            }
            // Re-checks completion at once, so the cancel ends here when decoding has already
            // stopped and the muxer never started.
            onStreamCanceled(0);
            return Error.ok;
        }
        return Error.cannotDoThisOperationOnCurrentStatus;
    }

    @Override
    public Error error() {
        return _error;
    }

    /**
     * start() clears the audio bit when the source has no audio track, so after start this tells
     * whether audio is actually copied.
     */
    @Override
    public boolean isRetainAudio() {
        return (_targetStreamFlag & _STREAM_FLAG_AUDIO) != 0;
    }

    @Override
    public String outputFilePath() {
        return _outputFilePath;
    }

    @Override
    public void setStatusDelegate(StatusDelegate delegate) {
        synchronized (this) {
            _delegate = delegate;
        }
    }

    @Override
    public String sourceFilePath() {
        return _sourceFilePath;
    }

    /**
     * Checks the range and status on the caller's thread, then opens, seeks and decodes on a new
     * thread and returns ok at once; results arrive through the status delegate. Only a standBy
     * job can start.
     */
    @Override
    public Error start() {
        if (_endTimeUs <= _startTimeUs) {
            return Error.targetDurationError;
        }

        if (_status != Status.standBy) {
            return Error.cannotDoThisOperationOnCurrentStatus;
        }

        changeStatus(Status.starting, null);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Error error = openSourceFile();
                if (error.code() < 0) {
                    changeStatus(Status.failed, error);
                    return;
                }

                error = openOutputFile();
                if (error.code() < 0) {
                    changeStatus(Status.failed, error);
                    return;
                }
                createGopExporter();
                // A cancel while starting ends here, before any other thread has started.
                if (_status == Status.canceling) {
                    changeStatus(Status.didCancel, null);
                    return;
                }
                changeStatus(Status.didStart, null);
                //根据sourceFile在指定srcStartTime上搜前帧和后帧，若有一帧没搜到就报错
                _startTimeUs = preciseSampleTime(_startTimeUs, false);
                // The start snaps to the first frame at or after it, and the end to the last frame
                // before it (or the file's last frame for an infinite end). Reversed times
                // therefore run from 0 at the end frame.
                _endTimeUs = preciseSampleTime(_endTimeUs, true);
                String str = "prepare for extractor: startTime is " + _startTimeUs + "endTime is " + _endTimeUs;
                if (_startTimeUs == -1 || _endTimeUs == -1) {
                    changeStatus(Status.failed, Error.cannotSeekToTimeRange);
                    return;
                }
                // When audio is wanted but there is no audio track, the audio bit is dropped, so
                // readiness, finish and cancel checks need video only.
                if (isRetainAudio() && _sourceAudioTrackIndex != -1) {
                    error = prepareAudioExporter();
                    if (error.code() < 0) {
                        changeStatus(Status.failed, error);
                        return;
                    }
                } else {
                    _targetStreamFlag = _targetStreamFlag & ~_STREAM_FLAG_AUDIO;
                }

                // The marker starts one past the snapped end, so the first pass includes the end
                // frame. Each pass moves the marker back to the key frame it started from, and the
                // loop stops once that key frame is at or before the start. Example: key frames at
                // 0, 1,000,000 and 2,000,000, start 500,000 and end 2,500,000 give passes from
                // 2,000,000, 1,000,000 and 0.
                _startTimeUsLastGopForRead = _endTimeUs + 1;
                do {
                    _gopExporter.forceGeneratorGop(false);
                    error = convertPreviousGop();
                    LogUtil.build("a gop read finish: startTime is ").append(_startTimeUs).append("gopStartTime is ").append(_startTimeUsCurrentGopForRead).append(" and error is ").append(error.desc()).toString();

                    _startTimeUsLastGopForRead = _startTimeUsCurrentGopForRead;
                    // The loop stops early only when the status has left didStart for canceling.
                    if (error.code() < 0) {
                        // Decoding is marked done before the re-check, because onStreamCanceled
                        // cannot end a cancel without it.
                        _decodeEnded = true;
                        onStreamCanceled(0);
                        return;
                    }
                } while (_startTimeUsCurrentGopForRead > _startTimeUs);

                // Tells the exporter that no more frames will come; completion then arrives
                // through its didFinish status.
                _gopExporter.finish();
                _decodeEnded = true;
                // Re-checks for a cancel that arrived after the last pass returned.
                onStreamCanceled(0);
            }
        });
        thread.start();
        return Error.ok;
    }

    @Override
    public Status status() {
        return _status;
    }

    /**
     * Any time at or above this threshold means no end limit; the constructor stores the threshold
     * itself as the end.
     */
    public static boolean isInfiniteTime(long time) {
        return time >= 9223372036854774807L;
    }

    /**
     * Lends a decoder output buffer to the exporter by reference. The decoder slot stays held
     * until retrieve releases it unrendered, so output buffers return to the decoder only as the
     * exporter retrieves them.
     */
    class MediaCodecBuffer implements FixSizeBufferPool.RetrievableBuffer {
        public ByteBuffer buffer() {
            return _buffer;
        }

        public void retrieve() {
            _codec.releaseOutputBuffer(_bufferIndex, false);
        }

        public ByteBuffer _buffer;
        public MediaCodec _codec;
        public int _bufferIndex;
    }

    /**
     * The last error given to changeStatus; Error.ok when there is none.
     */
    public Error _error = Error.ok;
    public MediaExtractor _videoMediaExtractor;
    public MediaExtractor _audioMediaExtractor;
    public long _endTimeUs;
    public FileInputStream _sourceFileStream;
    public StatusDelegate _delegate;
    public VideoGOPExporter _gopExporter;
    public MediaFormat _videoFormat;
    public MediaFormat _audioFormat;
    public String _outputFilePath;
    public MediaCodec _videoDecoder;
    public ByteBuffer[] _decoderInputBuffers;
    public ByteBuffer[] _decoderOutputBuffers;
    /**
     * Bit sets built from _STREAM_FLAG_VIDEO (1) and _STREAM_FLAG_AUDIO (2). The target set is
     * what must be produced; the ready, finish and cancel sets record which streams have reported
     * each state.
     */
    public int _encoderReadyStreamFlag;
    public int _targetStreamFlag;
    public MediaMuxer _mediaMuxer;
    public int _outputVideoTrackIndex;
    public int _outputAudioTrackIndex;
    public String _sourceFilePath;
    public long _startTimeUs;
    /**
     * Last is the key-frame time where the previously decoded group began, which is the exclusive
     * bound for the next pass; Current is the key frame the running pass started from.
     */
    public long _startTimeUsLastGopForRead;
    public long _startTimeUsCurrentGopForRead;
    public Status _status = Status.standBy;
    /**
     * Source times of the last key frame decoded and of the last key frame read;
     * convertPreviousGop writes them.
     */
    public long _lastDecodeSampleTimestamp;
    public long _lastReadSampleTimestamp;
    public MediaCodecPresentationTimeAscendHelper _decoderHelper;
    public int _finishStreamFlag;
    public int _cancelStreamFlag;
    /**
     * Set by the worker thread once the GOP loop stops, whether it finished or was cancelled; a
     * cancel cannot complete before it is set.
     */
    public boolean _decodeEnded;


    /**
     * -1 until openSourceFile finds the first audio and the first video track.
     */
    public int _sourceAudioTrackIndex;
    public int _sourceVideoTrackIndex;

    /**
     * The audio thread reads one sample at a time into a buffer of this size.
     */
    public static final int _AUDIO_BUFFER_SIZE = 128 * 1024;
    public static final String TAG = "reverseReader";
    public static final int _STREAM_FLAG_VIDEO = 1;
    public static final int _STREAM_FLAG_AUDIO = 2;
    public static final int _DEFAULT_FRAME_RATE = 30;
    /**
     * Defaults for repairVideoFormatByTrackFormat when neither the metadata nor the track format
     * gives a value: bit rate in bit/s, I-frame interval in seconds.
     */
    public static final int _DEFAULT_BIT_RATE = 300000;
    public static final int _DEFAULT_I_FRAME_INTERVAL = 1;
    public static final int _COLOR_FORMAT = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
    /**
     * Each dequeue waits at most 10 ms, so the decode loop re-checks the status at least that
     * often while waiting.
     */
    public static final int _WAIT_TIMEOUT_US = 10000;
}
