/*
 * Shows status files as swipeable pages, each with an image view and a video view stacked in one
 * item layout. setData replaces the whole list, remove takes out one file with an animated
 * removal, and getFile returns null for a position outside the list. Binding loads every file into
 * the image view through Glide and, for a video, also points the video view at the file. Playback
 * is not started here: the pager calls play on the holder of the page it shows and stop on the one
 * it leaves.
 */
package com.brinelin.clipstatusvideo.main.status.detail.adapter

import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import app.clip.status.main.saver.adapter.StatusAdapter
import com.brinelin.clip.status.video.R
import com.bumptech.glide.Glide
import java.io.File

/**
 * One full-screen page per status: a picture, or a video that plays while its page is shown.
 */
class StatusDetailAdapter(val from: String) : RecyclerView.Adapter<StatusDetailAdapter.Holder>() {
    val files = ArrayList<File?>()

    fun setData(list: ArrayList<File?>?) {
        files.clear()
        if (list != null) {
            files.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun getFile(position: Int): File? = files.getOrNull(position)

    fun remove(file: File) {
        // indexOf compares with File.equals, so a different File object with the same path
        // matches, and only the first match is removed.
        val index = files.indexOf(file)
        if (index >= 0) {
            files.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.status_detail_item, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val file = files[position] ?: return
        holder.file = file
        // A recycled holder may still be playing the video of an earlier page, so it is stopped
        // before the new file is set.
        holder.video.stopPlayback()
        if (StatusAdapter.isVideo(file)) {
            holder.video.visibility = View.VISIBLE
            holder.video.setVideoPath(file.path)
        } else {
            holder.video.visibility = View.GONE
        }
        // play on an earlier file may have hidden the picture, so it is shown again on every bind
        // and stays until this video's first frame renders.
        holder.image.visibility = View.VISIBLE
        Glide.with(holder.image).load(file).into(holder.image)
    }

    override fun getItemCount(): Int = files.size

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.status_image)
        val video: VideoView = itemView.findViewById(R.id.status_video)
        var file: File? = null

        /** Starts the video (its first frame hides the picture); pictures stay as they are. */
        fun play() {
            val f = file ?: return
            if (StatusAdapter.isVideo(f)) {
                video.setOnInfoListener { _, what, _ ->
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        image.visibility = View.GONE
                    }
                    // Returning false leaves the info event unhandled, so the VideoView goes on
                    // with its own handling.
                    false
                }
                video.start()
            }
        }

        fun stop() {
            // Only a video page shows the video view, and pause keeps the position, so a later
            // play resumes where it stopped.
            if (video.visibility == View.VISIBLE) {
                video.pause()
            }
        }
    }
}
