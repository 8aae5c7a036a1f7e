/*
 * Groups decoded video samples into GOPs, re-encodes each GOP with an AVC MediaCodec encoder, and
 * writes the encoded samples to a MediaMuxer in list order, using one encode thread and one
 * storage thread. The expected call order is startEncode, then forceGeneratorGop to open the first
 * GOP, which wakes the encode thread. After that come addSample for each frame, startStorage with
 * the muxer track, and finally finish or cancel. The GOP list, its index fields and the pending
 * write list are guarded by this object's monitor, and wait/notifyAll on that monitor hands work
 * from callers to the encode thread and from there to the storage thread. Every status change goes
 * through changeStatus, which informs the delegate and releases all resources once an end status
 * is reached.
 */
package com.cyvolio.xlmediasdk.media.editor.videoReverse;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.Buffer;
import java.util.LinkedList;
import java.util.ListIterator;

public class VideoGOPExporterFIFO implements VideoGOPExporter {
	public static final String TAG = "reverseExporter";    

	@Override
	public boolean isGopFIFO() {return true;}
	/**
	 * Capacity of the sample copy pool; a non-FIFO GOP is cut once it already holds more than half
	 * of it, so with 100 the cut happens when a 51st sample is already there.
	 */
	public static final int _DEFAULT_BUFFER_POOL_CAPACITY = 100;	
	
	
	public MediaMuxer _muxer = null;
	public int _trackIndex = -1;
	public MediaCodecPresentationTimeAscendHelper _encoderHelper = null;
	/**
	 * Output order of GOPs. forceGeneratorGop appends at the end, while cutNewGop on a non-FIFO
	 * GOP inserts in front of the current one, so later input inside that segment is written
	 * earlier.
	 */
	public LinkedList<VideoEncodeGOP> _gopList = new LinkedList<VideoEncodeGOP>();
	public LinkedList<VideoEncodeGOP.Sample> _sampleListToStorage = null;
	public VideoEncodeGOP _currentGop = null;
	/**
	 * Index in _gopList of _currentGop; every insert or removal before it must adjust it.
	 */
	public int _currentAppendingGopPos = 0;
	public Status _status = Status.standBy;
	public XMVideoReverse.Error _error = XMVideoReverse.Error.ok;
	public StatusDelegate _statusDelegate = null;
	public Thread _encodeThread = null;
	public Thread _storageThread = null;
	/**
	 * Index of the GOP whose encoding finished last; it may go negative after finished GOPs are
	 * removed from the front.
	 */
	public int _lastEncodeGopPos = -1;
	public int _currentEncodingGopPos = -1;
	public boolean _forceKeySample = true;
	public MediaFormat _videoFormat = null;
	/**
	 * Highest list index whose position can no longer change, so GOPs up to it may be written once
	 * encoded; finish sets it to the last index.
	 */
	public int _orderFixedGopPos = -1;
	public FixSizeBufferPool _bufferPool = null;
	public int _totalSampleCount = 0;
	public int _encodedSampleCount = 0;
	public int _writenSampleCount = 0;
	public int _addToWriteListSampleCount = 0;
	public int _totalGopCount = 0;

	public int _subGopCount = 0;
	@Override
	public Status status() {
		return _status;
	}

	@Override
	public XMVideoReverse.Error error() {
		return _error;
	}
	
	/** 用于停止和销毁需要锁住的对象 */
	private void CloseAllResource(){
		ListIterator<VideoEncodeGOP> iterator = _gopList.listIterator(0);
		while(iterator.hasNext()){
			VideoEncodeGOP gop = iterator.next();
			gop.destroy();
		}
		
		_gopList.clear();
		if(_encoderHelper != null){
			if(_encoderHelper.codec() != null){
				_encoderHelper.codec().stop();
				_encoderHelper.codec().release();
			}
		}
		
		if(_sampleListToStorage != null){
			VideoEncodeGOP.destroySampleList(_sampleListToStorage);
			_sampleListToStorage = null;
		}
		
		_currentGop = null;
		_statusDelegate = null;
		
		if(_bufferPool != null){
			_bufferPool.abort();
			_bufferPool = null;
		}
	}
	
	private void addEncodedSamplesToWriteSampleList(LinkedList<VideoEncodeGOP.Sample> sampleList){
		synchronized(this){
			if(sampleList == null)
				return;
			
			// The storage thread is woken only when the write list goes from empty to non-empty;
			// while it is non-empty the storage thread is not waiting.
			boolean shouldNotify = this.isAllEncodedSampleWriten();
			if(_sampleListToStorage == null)
				_sampleListToStorage = sampleList;
			else
				_sampleListToStorage.addAll(sampleList);
			
			_addToWriteListSampleCount += sampleList.size();
			String message = "" + _addToWriteListSampleCount + " encoded samples added to write list.";
			if(shouldNotify && !this.isAllEncodedSampleWriten())
				this.notifyAll();
		}
	}
	
	/**
	 * A null error is stored as ok. The delegate is called outside the lock so a callback can call
	 * back into this object.
	 */
	private void changeStatus(Status s, XMVideoReverse.Error e){
		String message = "VideoGOPExporterFIFO status changed to " + s.toString() + " and error is " + (e == null ? "null" : e.desc());
		
		Status oldStatus = null;
		StatusDelegate delegate = null;
		
		synchronized(this){
			if(s != this._status){
				oldStatus = this._status;
				this._status = s;
				if(e == null){
					e = XMVideoReverse.Error.ok;
					this._error = e;
				}else{
					this._error = e;
				}
				delegate = _statusDelegate;
			}
		}
		
		if(delegate != null){
			delegate.onStatusChanged(this, oldStatus, s, e);
		}
		
		synchronized(this){
			// Resources are released even when the status was already this end status and no
			// delegate call was made.
			if(s.isEndStatus()){
				CloseAllResource();
			}
		}
	}
	
	private XMVideoReverse.Error createEncoder(){
		
		try {
			MediaCodec encoder = MediaCodec.createEncoderByType("video/avc");
			String message = "Prepare for encoder: format " + _videoFormat.toString();
			
			// Configuring with CONFIGURE_FLAG_ENCODE on a fresh codec; on IOException no helper is
			// set and the error lets encodeProccess fail the export.
			encoder.configure(_videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			encoder.start();
			_encoderHelper = new MediaCodecPresentationTimeAscendHelper(encoder);
		} catch (IOException e) {
			return XMVideoReverse.Error.openEncoderFailed;
		}
		
		return XMVideoReverse.Error.ok;
	}
	/**
	 * Example: a non-FIFO list [A] with appending index 0 becomes [B, A]; the appending index
	 * stays 0, now pointing at B, and an encoding index of 0 moves to 1 to keep pointing at A.
	 */
	private void cutNewGop(){
		synchronized(this){
			_currentGop.markFull();
			_currentGop = new VideoEncodeGOP(_currentGop.isSampleFIFO());
			_totalGopCount++;
			_subGopCount++;
			String message = "new gop created, totalcount is " + _totalGopCount + "and subgopcount is " + _subGopCount;
			
			// A FIFO GOP goes right after the current one, so indexes strictly after it shift and
			// the order-fixed index grows with it.
			if(_currentGop.isSampleFIFO()){
				this._gopList.add(_currentAppendingGopPos + 1, _currentGop);
				
				if(_currentEncodingGopPos > _currentAppendingGopPos)
					_currentEncodingGopPos++;
				if(_lastEncodeGopPos > _currentAppendingGopPos)
					_lastEncodeGopPos++;
				
				_currentAppendingGopPos++;
				_orderFixedGopPos++;
			}else{
				this._gopList.add(_currentAppendingGopPos, _currentGop);
				
				if(_currentEncodingGopPos >= _currentAppendingGopPos)
					_currentEncodingGopPos++;
				if(_lastEncodeGopPos >= _currentAppendingGopPos)
					_lastEncodeGopPos++;
			}
		}
	}
	
	private void encodeProccess(){
		
		VideoEncodeGOP gop = null;
		while(true){
			// Loop of the encode thread: pick a GOP, wait until it has work, encode, then advance,
			// until finishing with an empty list, canceling, or an end status.
			gop = selectEncodeGop(gop);
			if(gop != null){
				//wait
				gop.waitEncode();
				if(this._status == Status.canceling || this._status.isEndStatus()){
					break;
				}
				
				// Selected again after the wait because inserts or removals during the wait may
				// have moved the indexes.
				gop = selectEncodeGop(gop);
				if(gop != null && gop.canEncode()){
					// When the chosen GOP does not directly follow the last encoded one, the
					// encoder is recreated so the GOP is encoded by a new encoder session.
					if(_forceKeySample){
						XMVideoReverse.Error e1 = forceKeyFrame();
						if(e1.code() < 0){
							changeStatus(Status.failed, e1);
							synchronized(this){
								wakeupAllThread();
							}
							break;
						}else{
							_forceKeySample = false;
						}
					}
					
					gop.encode(_encoderHelper, new VideoEncodeGOP.SampleEncodedHandle(){

						@Override
						public void onMediaFormatChanged(MediaFormat format) {
							synchronized(VideoGOPExporterFIFO.this){
								if(_trackIndex == -1 && _statusDelegate != null){
									_statusDelegate.onVideoEncodeStarted(format);
								}
							}
						}
						@Override
						public void onSampleEncoded(VideoEncodeGOP gop) {
							synchronized(VideoGOPExporterFIFO.this){
								_encodedSampleCount++;
								String message = "sample encoded count = " + _encodedSampleCount
										+ "; encoding gop pos is " + _currentEncodingGopPos;
								// Only the GOP at index 0 is next in output order; later GOPs keep
								// their samples until postEncodeCurrentGop moves them.
								if(_currentEncodingGopPos == 0 && (gop.isFull() || gop.isSampleFIFO())){
									//如果是正常编码的第一个gop，直接将完全编码的sample移入待写sample列表
									//否则只有当gop完成后才可以写入sample
									addEncodedSamplesToWriteSampleList(gop.detachEncodedSampleList());
								}
							}
						}
					});
					
					gop = this.postEncodeCurrentGop(gop);
				}
			}
			
			
			synchronized(this){
				if((this._status == Status.finishing && this._gopList.isEmpty())
					|| this._status == Status.canceling
					|| this._status.isEndStatus()){
					notifyAll();
					break;
				}
			}
		}	
	}

	/**
	 * Stops and releases any existing encoder and starts a new one; this is also where the first
	 * encoder is created, since _forceKeySample starts true.
	 */
	private XMVideoReverse.Error forceKeyFrame() {
		if(_encoderHelper != null){
			if(_encoderHelper.codec() != null){
				_encoderHelper.codec().stop();
				_encoderHelper.codec().release();
			}
			_encoderHelper = null;
		}
		
		XMVideoReverse.Error error = this.createEncoder();
		if(error.code() < 0)
			return error;
		
		return XMVideoReverse.Error.ok;
	}
	
	private boolean isAllEncodedSampleWriten(){
		return this._sampleListToStorage == null || this._sampleListToStorage.isEmpty();
	}
	
	private void notifyFirstGop(){
		notifyAll();
	}
	private void notifyStoragable(){
		notifyAll();
	}
	/**
	 * Example: with _orderFixedGopPos 2 and list [A done, B done, C not done] at index 0, A and B
	 * are moved to the write list and removed, and every index drops by 2.
	 */
	private VideoEncodeGOP postEncodeCurrentGop(VideoEncodeGOP gop){
		
		synchronized(this){
			if(gop == null && _currentEncodingGopPos < this._gopList.size()){
				gop = _gopList.get(_currentEncodingGopPos);
			}
			
			if(gop != null && gop.encodedDone()){
				_lastEncodeGopPos = _currentEncodingGopPos;
				if(_currentEncodingGopPos == 0){
					//如果是正常编码的第一个gop，将之前的gop数据移入待写列表
					ListIterator<VideoEncodeGOP> iterator = _gopList.listIterator(0);
					int count = 0;
					while(_orderFixedGopPos - count >= 0
							&& iterator.hasNext()){
						VideoEncodeGOP g = iterator.next();
						if(!g.encodedDone()){
							break;
						}
						addEncodedSamplesToWriteSampleList(g.detachEncodedSampleList());
						g.destroy();
						iterator.remove();
						count++;
					}
					
					this._orderFixedGopPos -= count;
					this._lastEncodeGopPos -= count;
					_currentAppendingGopPos -= count;
				}else{
					_currentEncodingGopPos++;
				}
				
				gop = selectEncodeGop(null);
			}
		}
		
		return gop;
	}
	/**
	 * If the given GOP is missing, or has no encoded sample yet and is not the in-order successor
	 * of the last encoded GOP within the fixed range and below index 5, the first GOP that is not
	 * done and can encode is taken instead.
	 */
	private VideoEncodeGOP selectEncodeGop(VideoEncodeGOP gop){
		synchronized(this){
			if(gop == null && _currentEncodingGopPos < this._gopList.size()){
				gop = _gopList.get(_currentEncodingGopPos);
			}
			
			// && binds tighter than ||, so the index tests only apply when the GOP has encoded
			// nothing yet.
			if(gop == null || gop.encodedSampleCount() <= 0
					&& (_currentEncodingGopPos != this._lastEncodeGopPos + 1
					|| _currentEncodingGopPos > _orderFixedGopPos
					|| _currentEncodingGopPos >= 5)){
				
				ListIterator<VideoEncodeGOP> iterator = _gopList.listIterator(0);
				int count = 0;
				while (iterator.hasNext()) {
					VideoEncodeGOP g = iterator.next();
					if(!g.encodedDone() && g.canEncode()){
						gop = g;
						_currentEncodingGopPos = count;
						_forceKeySample = !(_currentEncodingGopPos == this._lastEncodeGopPos + 1
								&& _currentEncodingGopPos <= _orderFixedGopPos);
						break;
					}
					count++;
				}
			}else{
				_forceKeySample = false;
			}
		}
		
		// If nothing is selectable, the GOP still receiving samples is returned.
		return gop != null ? gop : _currentGop;
	}
	
	private void storageProccess(){
		// The last sample of each batch is held back, so that on finish it can still be given the
		// end-of-stream flag.
		VideoEncodeGOP.Sample preSample = null;
		while(true){
			synchronized(this){
				waitStoragable();
			}
			
			if(this._status == Status.canceling){
				changeStatus(Status.didCancel, null);
				return;
			}else if(this._status == Status.failed){
				return;
			}
			
			do{
				if(this._status == Status.canceling
						|| this._status == Status.failed){
					break;
				}
				
				LinkedList<VideoEncodeGOP.Sample> sampleList = null;
				synchronized(this){
					sampleList = this._sampleListToStorage;
					this._sampleListToStorage = null;
					// On finish, the held sample is put back in front of the final batch, and the
					// last sample of that batch gets BUFFER_FLAG_END_OF_STREAM.
					if(this._status == Status.finishing && this._gopList.isEmpty()){
						if(preSample != null){
							//完成的时候最后一个sample要附上结束标志
							if(sampleList == null){
								sampleList = new LinkedList<VideoEncodeGOP.Sample>();
							}
							sampleList.addFirst(preSample);
							VideoEncodeGOP.Sample lastSample = sampleList.getLast();
							lastSample.bufferInfo.flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
							preSample = null;
						}
					}else if(sampleList != null){
						if(preSample != null){
							sampleList.addFirst(preSample);
						}
						// Otherwise the held sample is written first, and the newest sample is
						// held until the next batch.
						preSample = sampleList.removeLast();
					}
					
				}
				
				if(sampleList == null || sampleList.isEmpty()){
					break;
				}
				
				ListIterator<VideoEncodeGOP.Sample> iterator = sampleList.listIterator(0);
				while(iterator.hasNext()){
					if(this._status == Status.canceling
							|| this._status == Status.failed){
						break;
					}
					
					VideoEncodeGOP.Sample sample = iterator.next();
					
					_writenSampleCount++;
					
					// The muxer is used outside the lock; only this thread writes to it.
					_muxer.writeSampleData(_trackIndex, sample.sampleBuffer.buffer(), sample.bufferInfo);
					
					String message = "sample writen done count = " + _writenSampleCount + " sample:{offset=" + sample.bufferInfo.offset
							+ ", size = " + sample.bufferInfo.size + ", time = " + sample.bufferInfo.presentationTimeUs
							+ ", flags = " + sample.bufferInfo.flags + "}";
				}
				
				VideoEncodeGOP.destroySampleList(sampleList);
			}while(true);
			
			
			boolean finished = true;
			synchronized(this){
				// The export is done only when finishing, no GOP is left, nothing is pending, and
				// no sample is held.
				if((this._status != Status.finishing || !this._gopList.isEmpty() || !this.isAllEncodedSampleWriten() || preSample != null)){
					finished = false;
				}
			}
			if(finished)
				break;
		}
		
		changeStatus(Status.didFinish, null);
	}
	/**
	 * Waits at most once, until forceGeneratorGop creates the first GOP; an interrupt is ignored.
	 */
	private void waitFirstGop(){
		try{
			synchronized(this){
				if(this._currentGop == null){
					this.wait();
				}
			}
		}catch(InterruptedException e){
			
		}
	}
	
	/**
	 * A single wait, not a loop; storageProccess checks the status and the write list again after
	 * it returns.
	 */
	private void waitStoragable(){
		try{
			synchronized(this){
				if(!((_status == Status.finishing && this._gopList.isEmpty())
						|| this._status == Status.canceling
						|| this._status.isEndStatus())
					&& this.isAllEncodedSampleWriten()){
					this.wait();
				}
			}
		}catch(InterruptedException e){
			
		}
	}
	
	private void wakeupAllThread(){
		notifyAll();
	}
	
	@Override
	public void setStatusDelegate(StatusDelegate delegate) {
		synchronized(this){
			_statusDelegate = delegate;
		}
	}

	@Override
	public void startEncode(MediaFormat format) {
		
		// Returns without effect once an encoder helper exists.
		if(_encoderHelper != null)
			return;	//不能多次设置多次启动
		
		_videoFormat = format;

		this.changeStatus(Status.starting, null);
		_encodeThread = new Thread(new Runnable(){

			@Override
			public void run() {
				//开始被编码的准备工作
				synchronized(VideoGOPExporterFIFO.this){
					if(_status == Status.starting){
						changeStatus(Status.didStart, null);
					}
				}
				
				//等待第一个gop可被编码
				waitFirstGop();
				
				// The status is read without the lock after the wait, to stop before any encoding
				// on cancel, failure or finish.
				if(_status == Status.canceling
						|| _status == Status.failed
						|| _status == Status.didFinish){
					return;
				}
				
				encodeProccess();
			}
		});
		
		_encodeThread.start();
	}

	@Override
	public void startStorage(MediaMuxer muxer, int trackIndex) {
		if(_muxer != null){
			//不能多次设置muxer和trackindex
			return;
		}
		
		_muxer = muxer;
		_trackIndex = trackIndex;
		_storageThread = new Thread(new Runnable(){

			@Override
			public void run() {
				storageProccess();
			}});
		
		_storageThread.start();
	}

	@Override
	public boolean addSample(FixSizeBufferPool.RetrievableBuffer buffer, MediaCodec.BufferInfo info, boolean fetchBufferWait) {
		FixSizeBufferPool pool;
		synchronized(this){
			if(_currentGop == null || !(_status == Status.starting || _status == Status.didStart)){
				return false;
			}
			
			// The pool is sized from the first sample's size and capacity 100, and it is shared by
			// all later samples.
			if(_bufferPool == null){
				_bufferPool = new FixSizeBufferPool(_DEFAULT_BUFFER_POOL_CAPACITY, info.size);
			}
			pool = _bufferPool;
		}
		
		// The wait for a free buffer holds no lock: the encode thread takes the lock for each
		// encoded sample before it frees the next buffer.
		FixSizeBufferPool.RetrievableBuffer retrievableBuffer = pool.fetchBuffer(fetchBufferWait);
		if(retrievableBuffer == null){
			return false;
		}
		
		synchronized(this){
			// Checked again because finish or cancel may have run during the unlocked wait; the
			// fetched buffer is then returned to the pool.
			if(_currentGop == null || !(_status == Status.starting || _status == Status.didStart)){
				retrievableBuffer.retrieve();
				return false;
			}
			
			if(!_currentGop.isSampleFIFO()){
				if(_currentGop.sampleCount() > pool.capacity() / 2){
					cutNewGop();
				}
			}
			
			((Buffer) buffer.buffer()).position(info.offset);	//输入的buffer是解码的输出，不是完整的buffer
			((Buffer) buffer.buffer()).limit(info.offset + info.size);
			buffer.buffer().get(retrievableBuffer.buffer().array());
			info.offset = 0;
			// The caller's input buffer is handed back as soon as its bytes are copied.
			buffer.retrieve();
			
			_totalSampleCount++;
			String message = "new sample count = " + _totalSampleCount + ", sample time is " + info.presentationTimeUs;
			
			return _currentGop.addSample(retrievableBuffer, info);
		}
	}

	@Override
	public void finish() {
		synchronized(this){
			// Marks the last GOP full and fixes the order of every listed GOP, so all of them may
			// be written after encoding.
			if(_currentGop != null){
				_currentGop.markFull();
				_orderFixedGopPos = this._gopList.size() - 1;
			}
			this.changeStatus(Status.finishing, null);
			wakeupAllThread();
		}
	}

	@Override
	public void cancel() {
		synchronized(this){
			// GOPs are destroyed before the status change; the storage thread then sees canceling
			// and reports didCancel.
			ListIterator<VideoEncodeGOP> iterator = _gopList.listIterator(0);
			while(iterator.hasNext()){
				VideoEncodeGOP g = iterator.next();
				g.destroy();
			}
			_gopList.clear();
			
			changeStatus(Status.canceling, null);
			wakeupAllThread();
		}
	}
	/** 强制生成新的GOP */
	@Override
	public void forceGeneratorGop(boolean sampleFIFO){
		synchronized(this){
			// Appends a new GOP at the end, makes it the appending target and fixes the order of
			// everything before it. The first call sets the encoding index to 0 and wakes the
			// encode thread blocked in waitFirstGop.
			VideoEncodeGOP lastGop = _currentGop;
			_currentGop = new VideoEncodeGOP(sampleFIFO);
			this._gopList.addLast(_currentGop);
			_currentAppendingGopPos = this._gopList.size() - 1;
			_totalGopCount++;
			String message = "new gop created, totalcount is " + _totalGopCount + "and subgopcount is " + _subGopCount;
			
			if(lastGop != null){
				lastGop.markFull();
				_orderFixedGopPos = _currentAppendingGopPos - 1;
			}else{
				_currentEncodingGopPos = 0;
				notifyFirstGop();
			}
		}
	}
	
}
