package app.gambling.tab

import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity

/**
 * Posted a second after the card screen resumes: starts the first fully shown card playing.
 */
class ResumeTask(private val activity: GamblingImmersiveActivity) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        activity.resumeAnimation()
    }
}
