/*
 * Builds a reversed copy of an MP4 by writing only the video key frames, latest first, with each
 * timestamp mirrored against the time of the last sample, while audio keeps its original order.
 * The static reverseAIvideo does this on the calling thread; reverse does it on a new worker
 * thread, also buffers audio per segment, reports progress and completion through Listener and
 * polls mIsCancel. Both walk a list of fixed seek nodes from the end of the file back to zero.
 * Each pass collects the key frames from the sync frame before its node up to the start of the
 * segment handled just before it. cancel, which getSingleton also calls when an instance already
 * exists, sets the cancel flag and blocks until the worker clears mIsRunning.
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
import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

public class AllIFrameReverser {
    public static final String TAG = "meeeReverser";
    /**
     * Set by cancel and reset at the start of each reverse call; the worker checks it before each
     * node, each sample read, each video frame written and each audio segment, and deletes the
     * output at the end if it is set.
     */
    public AtomicBoolean mIsCancel = new AtomicBoolean(false);
    /**
     * Set by the worker of reverse when its job starts and cleared as its very last step; cancel
     * spins until it turns false.
     */
    public AtomicBoolean mIsRunning = new AtomicBoolean(false);

    /**
     * volatile so the double-checked lock in getSingleton cannot hand another thread a partly
     * built instance.
     */
    public static volatile AllIFrameReverser singleton;

    /**
     * Creates the instance once under a class lock; on any later call it first cancels the
     * existing instance and waits for its worker to stop, so the returned object is idle and ready
     * for a new reverse.
     */
    public static AllIFrameReverser getSingleton() {
            if (singleton == null) {
                synchronized (AllIFrameReverser.class) {
                        if (singleton == null) {
                                singleton = new AllIFrameReverser();
                            }
                    }
            } else
                singleton.cancel();
        return singleton;
    }

    /**
     * Runs on the calling thread and returns nothing; an IOException is only printed and leaves
     * dstFile in place, while any other exception deletes dstFile.
     */
    static public void reverseAIvideo(String srcFile,String dstFile){
        try {
            MediaMuxer muxer=null;
            MediaExtractor extractor=new MediaExtractor();

            try {
                muxer = new MediaMuxer(dstFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                extractor.setDataSource(srcFile);

                // Find the tracks; only the video track is read while reversing.
                int videoTrack = -1;
                MediaFormat videoFormat = null;
                int audioTrack = -1;
                MediaFormat audioFormat = null;
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    // The video track is selected and the audio track unselected, so the segment
                    // loop below sees only video samples; audio is copied in a separate pass at
                    // the end.
                    if (mime.contains("video")) {
                        videoTrack = i;
                        videoFormat = format;
                        extractor.selectTrack(videoTrack);
                    }
                    if (mime.contains("audio")) {
                        audioTrack = i;
                        audioFormat = format;
                        extractor.unselectTrack(audioTrack);
                    }
                }
                MediaMetadataRetriever retriever=new MediaMetadataRetriever();
                int b,r,d;
                r=0;
                b = 0;
                d = 0;
                // Each metadata value stays 0 when it is absent or unreadable; d, in milliseconds,
                // sizes the node list and r becomes the muxer orientation hint.
                try {
                    retriever.setDataSource(srcFile);
                    String bString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                    b = bString != null ? Integer.valueOf(bString) : 0;
                    String rString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    r = rString != null ? Integer.valueOf(rString) : 0;
                    String dString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    d = dString != null ? Integer.valueOf(dString) : 0;
                    String ss="b/r/d: "+ b+"/"+r+"/"+d;
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    retriever.release();
                }


                // Tracks must be added and the orientation hint set before muxer.start, because
                // the muxer accepts no new tracks once started.
                int videoTrackDst = muxer.addTrack(videoFormat);
                int audioTrackDst = -1;
                if (audioTrack >= 0) {
                    audioTrackDst = muxer.addTrack(audioFormat);
                }
                muxer.setOrientationHint(r);
                muxer.start();
                // One node per 2 s of duration: d = 5000 ms gives 5000/2000+1 = 3 nodes at 0,
                // 2,000,000 and 4,000,000 µs. With d = 0 only node 0 remains, and a single pass
                // reads the whole file.
                int maxNodesNumber=d/2000+1;
                long[] Nodes = new long[maxNodesNumber];
                for (int i = Nodes.length - 1; i >= 0; i--) {
                    Nodes[i] = (long) i * 2000 * 1000;
                    String tag="seek Nodes["+i+"] = "+Nodes[i];
                }

                // Shared read buffer of 720*1080*2*2 = 3,110,400 bytes; every video sample must
                // fit into it.
                ByteBuffer buffer = ByteBuffer.allocate(720*1080*2 * 2);
                // lastv ends as the time of the last sample in the stream and is the mirror point
                // for all output times; lastKeyFrameTime is the sync frame where the previously
                // handled segment starts, -1 before the first pass; IFlag freezes lastv once the
                // end was reached.
                long lastv = 0;
                long lastKeyFrameTime=-1;
                int ig = 0;
                boolean IFlag=false;

                // Segments are handled from the end of the file back to the start, so later
                // footage is written before earlier footage.
                for (int l = Nodes.length - 1; l >= 0; l--) {

                    // Lands on the sync frame at or before the node, and keyFrameTime keeps it as
                    // the stop point for the next, earlier pass. If two nodes map to the same sync
                    // frame, the pass for the earlier node finds its start equal to
                    // lastKeyFrameTime, stops at once and adds nothing, so no frame is written
                    // twice.
                    extractor.seekTo(Nodes[l], MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    long seekTime = extractor.getSampleTime();
                    if (l == Nodes.length - 1 && seekTime == -1) {
                        // the last node lies behind the last sample: step back until a sample is found
                        int i = 0;
                        while (true) {
                            // Each try moves another 10,000 µs before the node: for a node at
                            // 4,000,000 µs it tries 3,990,000, then 3,980,000 µs and so on.
                            extractor.seekTo(Nodes[l] - (++i) * 10 * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            if (extractor.getSampleTime() != -1) {
                                break;
                            }
                            String tag=" duration > lastv,seek back "+(Nodes[l] - i * 10 * 1000);
                        }
                    }

                    long keyFrameTime=extractor.getSampleTime();

                    Stack<Frame> frames=new Stack<>();

                    while (true) {
                        // stop at the key frame where the previously handled segment starts,
                        // or at the end of the stream for the first segment
                        if (extractor.getSampleTime() == lastKeyFrameTime) {
                            // getSampleTime returns -1 at the end of the stream, which equals the
                            // initial lastKeyFrameTime; this can only happen in the first pass,
                            // and IFlag then keeps lastv fixed.
                            if(lastKeyFrameTime==-1){
                                String l2="ents@"+lastv;
                                IFlag=true;
                            }
                            break;
                        }
                        // Flags and time are taken for the current sample before advance moves on;
                        // the buffer is overwritten by every read, which is why a key frame is
                        // copied into its own array.
                        int sampleFlag=extractor.getSampleFlags();
                        int dataSize = extractor.readSampleData(buffer, 0);
                        long sampleTime = extractor.getSampleTime();
                        if (dataSize <= 0) {
                            //get no data,break immediately
                            break;
                        }
                        if ((sampleFlag & (MediaCodec.BUFFER_FLAG_KEY_FRAME)) == 0) {
                            //ignore frames in video track except for the key frame
                            ig++;
                            String l1="ignore this "+sampleFlag+"."+extractor.getSampleTime()+"."+ig;
                        } else {
                            // stack the frame in video track
                            MediaCodec.BufferInfo info=new MediaCodec.BufferInfo();
                            info.offset = 0;
                            info.flags=sampleFlag;
                            info.presentationTimeUs=sampleTime;
                            info.size=dataSize;
                            byte[] data = new byte[dataSize];
                            // clear resets the position to 0 so that get copies the dataSize bytes
                            // readSampleData put at offset 0.
                            buffer.clear();
                            buffer.get(data);
                            // Frames are stacked so that popping later yields them latest first.
                            Frame frame = new Frame(ByteBuffer.wrap(data), info,1,null);
                            frames.push(frame);
                        }

                        if(IFlag==false){
                            //track the last sample time until the end of the stream has been reached
                            lastv=sampleTime;
                        }

                        extractor.advance();
                    }

                    // Pops in reverse read order and mirrors each time: with lastv = 9,900,000 µs,
                    // a key frame at 9,000,000 becomes 900,000 and one at 0 becomes 9,900,000, so
                    // output times keep rising while the passes move backwards.
                    int ss=frames.size();
                    for (int i = 0; i < ss ; i++) {
                        Frame frame = frames.pop();
                        frame.info.presentationTimeUs = lastv - frame.info.presentationTimeUs;
                        muxer.writeSampleData(videoTrackDst, frame.data,frame.info);
                    }

                    // The start of this segment becomes the stop point for the next, earlier one.
                    lastKeyFrameTime = keyFrameTime;
                }
                // Write samples of the audio track.
                if (audioTrack >= 0) {
                    // The extractor is switched to audio only and rewound to 0; samples keep their
                    // own times, reuse the shared buffer, and readSampleData returns a negative
                    // size at the end, which ends the loop.
                    extractor.selectTrack(audioTrack);
                    extractor.unselectTrack(videoTrack);
                    // Write video and audio data into the muxer. For video track
                    // we write the samples in reverse order. For audio track we
                    // write the samples in normal order.
                    extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
                        // Every audio sample is passed to the muxer marked as a key frame.
                        info.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                        info.presentationTimeUs = extractor.getSampleTime();
                        info.offset = 0;
                        muxer.writeSampleData(audioTrackDst, buffer, info);
                        extractor.advance();
                    }
                }


                // Finalizes the MP4; it is reached only when every write succeeded.
                muxer.stop();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                extractor.release();
                muxer.release();
            }
        }catch (Exception e) {
            // Any other failure, including one thrown by the release calls in the finally block,
            // ends here and removes the partial output file.
            String tag = "failed:" + e.getMessage();
            File dstFilee = new File(dstFile);
            if (dstFilee.exists()) {
                dstFilee.delete();
            }
        }
    }

    /**
     * Starts the whole job on a new thread and returns 0 at once; results arrive only through lsr,
     * whose callbacks run on that worker thread. The cancel flag is reset first, so a cancel from
     * an earlier job does not stop this one.
     */
    public int reverse(String srcFile, final String dstFile, final Listener lsr){
        mIsCancel.set(false);
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int lastProgress=0;

                MediaExtractor extractor = null;
                // OK0 becomes 0 after muxer.stop succeeds and 1 after any exception; ig and k2
                // count video samples skipped as non-key and kept as key.
                int OK0 = -1;
                int ig = 0;
                int k2 = 0;
                MediaMuxer muxer = null;
                long dnaSize=0;
                // Any old output is removed before the muxer writes a new one.
                File dstFila = new File(dstFile);
                if (dstFila.exists()) {
                    dstFila.delete();
                }
                try {
                    mIsRunning.set(true);
                    extractor = new MediaExtractor();
                    extractor.setDataSource(srcFile);

                    // Find and select the video and audio tracks.
                    int videoTrack = -1;
                    MediaFormat videoFormat = null;
                    int audioTrack = -1;
                    MediaFormat audioFormat = null;
                    for (int i = 0; i < extractor.getTrackCount(); i++) {
                        MediaFormat format = extractor.getTrackFormat(i);
                        String mime = format.getString(MediaFormat.KEY_MIME);
                        // Both tracks stay selected here, so the segment loop reads video and
                        // audio samples interleaved and sorts them by getSampleTrackIndex.
                        if (mime.contains("video")) {
                            videoTrack = i;
                            videoFormat = format;
                            extractor.selectTrack(videoTrack);
                        }
                        if (mime.contains("audio")) {
                            audioTrack = i;
                            audioFormat = format;
                            extractor.selectTrack(audioTrack);
                        }
                    }
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    int b, r, d;
                    b = 0;
                    r = 0;
                    d = 0;
                    // Unlike the static method, a metadata error here has no local catch and ends
                    // the job through the outer catch.
                    try {
                    retriever.setDataSource(srcFile);
                    String bString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                    b = bString != null ? Integer.valueOf(bString) : 0;
                    String rString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    if (rString != null) {
                        String ss = "rotationString=" + rString;
                        r = Integer.valueOf(rString);
                    } else
                        r = 0;
                    String dString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    d = dString != null ? Integer.valueOf(dString) : 0;
                    } finally {
                        retriever.release();
                    }
                    // estimated size of the source in bytes, used for the progress
                    dnaSize=(int) ((b/8.0)*d/1000);
                    String ss = "b/r/d/s: " + b + "/" + r + "/" + d+"/"+dnaSize;
                    muxer = new MediaMuxer(dstFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

                    int videoTrackDst = muxer.addTrack(videoFormat);
                    int audioTrackDst = -1;
                    if (audioTrack >= 0) {
                        audioTrackDst = muxer.addTrack(audioFormat);
                    }
                    muxer.setOrientationHint(r);
                    muxer.start();
                    // One node per 3 s, one fewer than d/3000 and at least one: d = 10,000 ms
                    // gives 10000/3000-1 = 2 nodes at 0 and 3,000,000 µs, so the first pass covers
                    // 3 s to the end; d = 4,000 ms gives max(0, 1) = 1 node at 0.
                    int maxNodesNumber = Math.max(d / 3000 - 1, 1);
                    long[] Nodes = new long[maxNodesNumber];
                    for (int i = 0; i < Nodes.length; i++) {
                        Nodes[i] = (long) i * 3000 * 1000;
                    }
                    String tag = "lastNodes[" + (Nodes.length - 1) + "] = " + Nodes[Nodes.length - 1];


                    // A 1 MiB read buffer shared by all samples of both tracks; each sample must
                    // fit.
                    ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
                    long lastv = 0;
                    long lastKeyFrameTime = -1;
                    boolean IFlag = false;
                    long writtenSize = 0;

                    // Audio from each pass goes into its own list, and the lists are stacked in
                    // pass order, latest segment first, so popping them later restores forward
                    // order.
                    Stack<ArrayList<Frame>> stoAudioSamples = new Stack<ArrayList<Frame>>();
                    ArrayList<Frame> audioSamples = null;

                    for (int l = Nodes.length - 1; l >= 0; l--) {
                        extractor.seekTo(Nodes[l], MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        long seekTime = extractor.getSampleTime();
                        if (l == Nodes.length - 1 && seekTime == -1) {
                            // the last node lies behind the last sample: step back until a sample is found
                            int i = 0;
                            while (true) {
                                // Here each try steps back a whole second: for a node at 3,000,000
                                // µs it tries 2,000,000, then 1,000,000 µs.
                                extractor.seekTo(Nodes[l] - (++i) * 1000 * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                                if (extractor.getSampleTime() != -1) {
                                    break;
                                }
                                tag = " duration > lastv,seek back " + (Nodes[l] - i * 1000 * 1000);
                            }
                        }
                        // A cancel between nodes skips the remaining passes but still reaches
                        // muxer.stop; the output is deleted afterwards.
                        if(mIsCancel.get()){
                            break;
                        }

                        long keyFrameTime = extractor.getSampleTime();

                        Stack<Frame> frames = new Stack<>();
                        audioSamples = new ArrayList<>();

                        while (true) {
                            if(mIsCancel.get()){
                                break;
                            }

                            // stop at the key frame where the previously handled segment starts,
                            // or at the end of the stream for the first segment
                            if (extractor.getSampleTime() == lastKeyFrameTime) {
                                if (lastKeyFrameTime == -1) {
                                    String l2 = "ents@" + lastv;
                                    IFlag = true;
                                }
                                break;
                            }
                            int sampleFlag = extractor.getSampleFlags();
                            int dataSize = extractor.readSampleData(buffer, 0);

                            int trackIndex = extractor.getSampleTrackIndex();
                            long sampleTime = extractor.getSampleTime();
                            if (dataSize <= 0) {
                                //get no data,break immediately
                                break;
                            }

                            // Info and a copy of the data are built for every sample because audio
                            // is kept as well; video key frames are stored with 1 and audio
                            // samples with 2 in Frame.
                            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                            info.offset = 0;
                            info.flags = sampleFlag;
                            info.presentationTimeUs = sampleTime;
                            info.size = dataSize;
                            byte[] data = new byte[dataSize];
                            buffer.clear();
                            buffer.get(data);
                            if (trackIndex == videoTrack) {
                                if ((sampleFlag & (MediaCodec.BUFFER_FLAG_KEY_FRAME)) == 0) {
                                    //ignore frames in video track except for the key frame
                                    ig++;
                                    String l1 = "ignored " + sampleFlag + "." + extractor.getSampleTime() + "." + ig;
                                } else {
                                    // stack the frame in video track
                                    k2++;
                                    Frame frame = new Frame(ByteBuffer.wrap(data), info, 1, null);
                                    frames.push(frame);
                                }
                            } else if (trackIndex == audioTrack) {
                                Frame frame = new Frame(ByteBuffer.wrap(data), info, 2, null);
                                audioSamples.add(frame);
                            }

                            if (IFlag == false) {
                                //track the last sample time until the end of the stream has been reached
                                lastv = sampleTime;
                            }

                            extractor.advance();
                        }

                        // Same reverse write as in the static method, plus progress: each written
                        // frame adds its size to writtenSize.
                        int frameCount = frames.size();
                        for (int i = 0; i < frameCount; i++) {
                            if(mIsCancel.get()){
                                break;
                            }
                            Frame frame = frames.pop();
                            frame.info.presentationTimeUs = lastv - frame.info.presentationTimeUs;

                            writtenSize += (long) frame.info.size;
                            int progress = (int) (writtenSize * 100.0 / dnaSize);
                            // Fires only when the whole percent rises by at least 1: with dnaSize
                            // 10,000,000, a writtenSize of 250,000 gives 2, which is reported if
                            // lastProgress is 1, and a later 2 is not reported again.
                            if (progress - lastProgress >= 1) {
                                if(lsr != null){
                                    lsr.onProgressUpdate(progress);
                                }
                                lastProgress = progress;
                            }

                            muxer.writeSampleData(videoTrackDst, frame.data, frame.info);
                        }
                        frames.clear();
                        // The list is pushed even when empty or cut short by a cancel, so there is
                        // one list per pass.
                        stoAudioSamples.push(audioSamples);

                        lastKeyFrameTime = keyFrameTime;
                    }

                    // Write samples of the audio track.


                    if (audioTrack >= 0) {
                        // Popping yields the earliest segment first and each list is written in
                        // read order, so audio keeps its original order and times; its sizes count
                        // toward the same progress total.
                        int s = stoAudioSamples.size();
                        for (int i = 0; i < s; i++) {
                            if(mIsCancel.get()){
                                break;
                            }
                            ArrayList<Frame> frames = stoAudioSamples.pop();
                            int sz = frames.size();
                            for (int j = 0; j < sz; j++) {
                                Frame frame = frames.get(j);
                                muxer.writeSampleData(audioTrackDst, frame.data, frame.info);

                                writtenSize += (long) frame.info.size;
                                int progress = (int) (writtenSize * 100.0 / dnaSize);
                                if (progress - lastProgress >= 1) {
                                    if(lsr != null){
                                        lsr.onProgressUpdate(progress);
                                    }
                                    lastProgress = progress;
                                }

                            }
                            frames.clear();
                        }
                        stoAudioSamples.clear();
                    }
                    // Also reached after a cancel, since the cancel checks only leave the loops;
                    // OK0 still becomes 0, but onComplete then reports false.
                    muxer.stop();
                    OK0 = 0;
                } catch (Exception e) {
                    String d = "revFail:" + e;
                    OK0 = 1;
                } finally {
                    // Release errors are swallowed, including a null muxer when the job failed
                    // before creating it, so they never change OK0 or the reported result.
                    try {
                        extractor.release();
                        muxer.release();
                    } catch (Exception e) {
                        String d = "releaseFail:" + e;
                    }
                }

                // onComplete(true) is sent only when no exception occurred and no cancel was
                // requested; it runs before a cancelled output is deleted.
                if(lsr!=null){
                    if(mIsCancel.get() || OK0 != 0){
                        lsr.onComplete(false);
                    }else{
                        lsr.onComplete(true);
                    }
                }
                if (ig != 0) {
                    String ffd = "dnk " + ig;
                    // The check trips when over 10% of the video samples were not key frames, e.g.
                    // ig = 20 and k2 = 100 give 20/120 ≈ 0.17. It only builds a note on the worker
                    // thread after onComplete has been called.
                    if ((float) ig / (ig + k2) > 0.1) {
                        String model = Build.MODEL.toUpperCase();
                        String d = model + "seems not support:" + ig + "/" + k2;

                        String e = model + " not support r " + ig + "/" + k2 + ",repair this!";

                    }
                }
                // On cancel the output is removed even when muxer.stop already finalized it.
                if (mIsCancel.get()){
                    File dstFilee = new File(dstFile);
                    if (dstFilee.exists()) {
                        dstFilee.delete();
                    }
                }
                // Cleared last, which is what lets a waiting cancel return.
                mIsRunning.set(false);

            }
        });
        mThread.start();
        return 0;
    }

    /**
     * Sets the flag and spins on mIsRunning, blocking the caller until the worker's final step;
     * with no job running it returns at once.
     */
    public void cancel(){
        mIsCancel.set(true);
        while (mIsRunning.get()){

        }
    }


    /**
     * Callbacks from reverse, run on its worker thread; progress is a whole percent of the
     * estimated source size and is sent only when it rises.
     */
    public interface Listener{
        void onProgressUpdate(int progress);

        void onComplete(boolean isSuccess);
    }
}
