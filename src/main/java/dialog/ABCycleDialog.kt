/*
 * A bottom-sheet dialog for setting an A–B loop on the media that PlayerHelper is playing. The
 * stored points are kept in the shared LoopController. A main-thread runnable polls the player
 * once a second to move a seek bar. The user drags the seek bar, which seeks only on release, then
 * taps buttons that write the seek-bar position into LoopController as point A or point B, or
 * clear both points. The fragment's own state is the landscape flag from its arguments, a drag
 * flag that pauses polling, and lastProgress, the B position that onDestroyView hands back to
 * LoopController. Create it through newInstance so that onCreate can read the flag, and set the
 * listener to hear each change.
 */
package dialog

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import cycle.ColorRes
import cycle.DrawableRes
import cycle.LoopController
import cycle.StringRes
import cycle.StyleRes
import databinding.DialogCycleBinding
import playback.PlayerHelper
import screen.ScreenUtil
import common.DensityUtil
import util.TimeFormatter

/**
 * Acts as its own seek-bar listener, which is registered at the end of onViewCreated.
 */
class ABCycleDialog : DialogFragment(), SeekBar.OnSeekBarChangeListener {

    /**
     * Fired after a B point is set, after a reset, on the close button and again from
     * onDestroyView, so a close-button dismissal notifies twice.
     */
    interface OnLoopChangedListener { fun onLoopChanged() }
    
    private var listener: OnLoopChangedListener? = null

    private lateinit var mBinding: DialogCycleBinding

    /**
     * Read once in onCreate, it picks the row orientation, the paddings and the sheet height; it
     * never follows later rotation, which dismisses the dialog instead.
     */
    private var landscape = false
    /**
     * Zero means no B position is held. It is set when B is marked here, or taken from
     * LoopController's B when the dialog opens on an active loop. When it is not zero, it is an
     * upper bound for a new A and is written as the duration on destroy.
     */
    private var lastProgress = 0
    /**
     * True from the start of a drag to its release, so the poller does not pull the thumb back
     * under the user's finger.
     */
    private var isSeeking = false

    /**
     * Bound to the main looper, so posted runnables may touch views.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Refreshes the seek bar with the player position once a second while the user is not dragging it.
    private val progressUpdater = object : Runnable {
        override fun run() {
            val player = PlayerHelper.get(requireContext().applicationContext)
            val media = player.currentMedia
            if (media != null) {
                if (!isSeeking) {
                    // The media duration is narrowed to Int, the type SeekBar uses for max and
                    // progress.
                    updateSeekBar(player.getPosition(), media.duration.toInt())
                }
            }
            // Reposts itself even with no current media; only onDestroyView removes it.
            handler.postDelayed(this, 1000L)
        }
    }


    /**
     * Sets max before progress because SeekBar clamps progress to the current max. One unit is
     * picked from the max, so both labels share a format.
     */
    private fun updateSeekBar(progress: Int, max: Int) {
        mBinding.seekBar.max = max
        mBinding.seekBar.progress = progress
        val unit = TimeFormatter.pickUnit(max.toLong())
        mBinding.currentText.text = TimeFormatter.format(progress.toLong(), unit)
        mBinding.durationText.text = TimeFormatter.format(max.toLong(), unit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, landscape stays false and the portrait layout is used.
        arguments?.let { landscape = it.getBoolean("landscape", false) }
        setStyle(STYLE_NO_FRAME, StyleRes.dialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // With no dialog, as when the fragment is used only as a view, the window setup is skipped
        // and only the layout is inflated.
        dialog?.let {
            it.setCanceledOnTouchOutside(true)
            val window = it.window
            if (window != null) {
                val sdk = Build.VERSION.SDK_INT
                // From API 19 the immersive-sticky flag keeps the system bars hidden. Older
                // versions get only the layout flags.
                if (sdk >= Build.VERSION_CODES.KITKAT) {
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                        // From API 21 the window draws its own system bar backgrounds.
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    }
                } else {
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
                // From API 28 the window may lay out into a display cutout on the short edges.
                if (sdk >= Build.VERSION_CODES.P) {
                    val lp = window.attributes
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    window.attributes = lp
                }
            }
        }

        // The binding must exist before onViewCreated posts the poller, which writes into it.
        mBinding = DialogCycleBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    fun setOnLoopChangedListener(l: OnLoopChangedListener) { listener = l }


    override fun onDestroyView() {
        super.onDestroyView()
        // Stores a B position chosen or restored in this dialog as LoopController's duration. A
        // zero leaves it untouched.
        if (lastProgress != 0) {
            LoopController.get()?.setDuration(lastProgress)
        }
        listener?.onLoopChanged()
        // Stops the poller, which would otherwise keep reposting itself and writing to a destroyed
        // view.
        handler.removeCallbacks(progressUpdater)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A rotation would leave the fixed landscape sizing wrong, so the dialog closes.
        dismiss()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // updateSeekBar sets progress itself, which calls back here with fromUser false. Filtering
        // on fromUser keeps those calls from looping back, while a drag still refreshes the time
        // labels.
        if (fromUser && seekBar != null) {
            updateSeekBar(progress, seekBar.max)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) { isSeeking = true }
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // The player seeks only on release, so dragging only previews the time.
        isSeeking = false
        seekBar?.let {
            val player = PlayerHelper.get(requireContext().applicationContext)
            player.seekTo(it.progress)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.let { d ->
        d.window?.let { 
            val params = it.attributes
            // Dims what lies behind the sheet to 60 percent.
            params.dimAmount = 0.6f
            val metrics = resources.displayMetrics
            if (!landscape) {
                it.setGravity(Gravity.BOTTOM)
                // The portrait height is a third of the screen: on a 2000-pixel-tall display, 660
                // px. The landscape branch gives 920 px.
                it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (metrics.heightPixels * 0.33).toInt())
            } else {
                it.setGravity(Gravity.BOTTOM)
                it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (metrics.heightPixels * 0.46).toInt())
            }
            it.attributes = params
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            ScreenUtil.applyImmersive(it)
        }
    }
    }
    
            override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val player = PlayerHelper.get(requireContext().applicationContext)
        // Starts polling at once; the first run fills the seek bar before any user input.
        handler.post(progressUpdater)
        mBinding.firstRow.orientation = if (landscape) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        mBinding.secondRow.orientation = if (landscape) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
                        // In landscape the A and B labels get 20dp of end padding and no top
                        // padding; in portrait they get 10dp of top padding instead.
                        val pad = if (landscape) DensityUtil.dpToPx(requireContext(), 20f) else 0
                        val extra = if (landscape) 0 else DensityUtil.dpToPx(requireContext(), 10f)
                        mBinding.textA.setPadding(0, extra, pad, 0)
                        mBinding.textB.setPadding(0, extra, pad, 0)
                        // Half of what the longer side of the screen has over the shorter one, so a
                        // landscape sheet keeps the portrait width in its middle.
                        val screenExtra = Math.abs(ScreenUtil.getScreenWidth(requireContext()) - ScreenUtil.getScreenHeight(requireContext())) / 2
                        val paddingBottom = if (landscape) DensityUtil.dpToPx(requireContext(), 15f) else DensityUtil.dpToPx(requireContext(), 38f)
                        val insetTop = if (landscape) DensityUtil.dpToPx(requireContext(), 15f) else DensityUtil.dpToPx(requireContext(), 23f)
                        // On a 2400 by 1080 screen in landscape, 660 px goes on each side.
                        val extraLeft = if (landscape) screenExtra else 0
                        val extraRight = if (landscape) screenExtra else 0
                        mBinding.root.setPadding(extraLeft, insetTop, extraRight, paddingBottom)
                        mBinding.seekBar.progressDrawable = ContextCompat.getDrawable(requireContext(), DrawableRes.seekBarProgress)
                        mBinding.markPointButton.background = ContextCompat.getDrawable(requireContext(), DrawableRes.roundButton)
                        mBinding.startLoopButton.background = ContextCompat.getDrawable(requireContext(), DrawableRes.roundButton)
                        // Restores saved points only when both a LoopController and current media
                        // exist; otherwise the labels keep their layout defaults.
                        LoopController.get()?.let { loop ->
                            player.currentMedia?.let { m ->
                                val u = TimeFormatter.pickUnit(m.duration)
                                // Each label shows the stored time when its point is marked, or
                                // just its letter.
                                if (loop.isAMarked()) mBinding.textA.text = TimeFormatter.format(loop.getA().toLong(), u) else mBinding.textA.text = "A"
                                if (loop.isBMarked()) mBinding.textB.text = TimeFormatter.format(loop.getB().toLong(), u) else mBinding.textB.text = "B"
                                mBinding.rangeView.setPointA(loop.isAMarked(), loop.getAFraction())
                                mBinding.rangeView.setPointB(loop.isBMarked(), loop.getBFraction())
                                // The loop is enabled only when both points are marked.
                                loop.setLoopEnabled(loop.isAMarked() && loop.isBMarked())
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    mBinding.loopToggleButton.imageTintList = ContextCompat.getColorStateList(requireContext(), if (loop.isLooping()) ColorRes.tintActive else ColorRes.tintInactive)
                                }
                                mBinding.loopToggleButton.background = ContextCompat.getDrawable(requireContext(), if (loop.isLooping()) DrawableRes.loopOn else DrawableRes.loopOff)
                                // When the loop is already running, its B is kept in lastProgress
                                // so that onDestroyView hands it back, and the duration is set to
                                // the media length meanwhile.
                                if (loop.isLooping()) {
                                    lastProgress = loop.getB()
                                    loop.setDuration(m.duration.toInt())
                                }
                            }
                        }
                        // The click handlers are wired only after the restored state is drawn.
                        mBinding.closeButton.setOnClickListener { onCloseClick(it) }
                        mBinding.markPointButton.setOnClickListener { onMarkPointClick(it, player) }
                        mBinding.startLoopButton.setOnClickListener { onStartLoopClick(it) }
                        mBinding.loopToggleButton.setOnClickListener { onResetLoopClick(it) }
                        mBinding.seekBar.setOnSeekBarChangeListener(this)
    }

    @Suppress("UNUSED_PARAMETER")
        private fun onCloseClick(v: View?) {
            dismiss()
            listener?.onLoopChanged()
        }
    
        /**
         * Sets point A at the seek-bar position. With B set, A must be below B and, when
         * lastProgress is not zero, below it as well. For example, with B at 30000 and the thumb
         * at 40000, only an error toast appears.
         */
        private fun onMarkPointClick(v: View?, player: PlayerHelper) {
            val progress = mBinding.seekBar.progress
            val max = mBinding.seekBar.max
            var loop = LoopController.get()
            if (loop == null) return
            // Attaches the current media to the loop before any point is changed.
            loop.setMedia(player.currentMedia)
            if (loop.isBMarked()) {
                if (progress < loop.getB() && (lastProgress == 0 || (progress < lastProgress))) {
                    loop.setA(progress)
                    loop.setAMarked(true)
                    loop.setAWithMax(progress, max)
                    val unit = TimeFormatter.pickUnit(max.toLong())
                    mBinding.textA.text = TimeFormatter.format(progress.toLong(), unit)
                    mBinding.rangeView.setPointA(loop.isAMarked(), loop.getAFraction())
                } else {
                    Toast.makeText(requireContext(), getString(StringRes.errorPointB), Toast.LENGTH_SHORT).show()
                }
            } else {
                loop.setAMarked(true)
                loop.setA(progress)
                loop.setAWithMax(progress, max)
                val unit = TimeFormatter.pickUnit(max.toLong())
                mBinding.textA.text = TimeFormatter.format(progress.toLong(), unit)
                mBinding.rangeView.setPointA(loop.isAMarked(), loop.getAFraction())
            }
        }
    
        /**
         * Sets point B at the seek-bar position. If A is marked, B must be strictly greater: with
         * A at 5000, a thumb at 5000 gives the order error. If A is unmarked, A is first set to 0.
         */
        private fun onStartLoopClick(v: View?) {
            val progress = mBinding.seekBar.progress
            val max = mBinding.seekBar.max
            var loop = LoopController.get()
            if (loop == null) return
    
            if (loop.isAMarked()) {
                if (progress > loop.getA()) {
                    loop.setEdited(true)
                    lastProgress = progress
                    // The seek-bar max is used as the loop's duration, alongside the new B.
                    loop.setDuration(max)
                    loop.setBWithMax(progress, max)
                    val unit = TimeFormatter.pickUnit(max.toLong())
                    mBinding.textB.text = TimeFormatter.format(progress.toLong(), unit)
                    mBinding.rangeView.setPointB(loop.isBMarked(), loop.getBFraction())
                    loop.setChanged(true)
                    // When the loop reports it is not ready, the dialog closes with a message. The
                    // loop is still enabled and the listener still notified after that.
                    if (!loop.isReady()) {
                        dismiss()
                        Toast.makeText(requireContext(), getString(StringRes.loopNotReadyMessage), Toast.LENGTH_SHORT).show()
                    }
                    loop.setLoopEnabled(loop.isAMarked() && loop.isBMarked())
                    listener?.onLoopChanged()
                } else {
                    Toast.makeText(requireContext(), getString(StringRes.errorPointOrder), Toast.LENGTH_SHORT).show()
                }
            } else {
                loop.setAMarked(true)
                loop.setA(0)
                // The default A of zero is stored with a zero max, unlike a marked A, which passes
                // the seek-bar max.
                loop.setAWithMax(0, 0)
                loop.setEdited(true)
                lastProgress = progress
                loop.setDuration(max)
                loop.setBWithMax(progress, max)
                val unit = TimeFormatter.pickUnit(max.toLong())
                mBinding.textA.text = TimeFormatter.format(0L, unit)
                mBinding.textB.text = TimeFormatter.format(progress.toLong(), unit)
                mBinding.rangeView.setPointA(loop.isAMarked(), loop.getAFraction())
                mBinding.rangeView.setPointB(loop.isBMarked(), loop.getBFraction())
                loop.setChanged(true)
                if (!loop.isReady()) {
                    dismiss()
                    Toast.makeText(requireContext(), getString(StringRes.loopNotReadyMessage), Toast.LENGTH_SHORT).show()
                }
                loop.setLoopEnabled(loop.isAMarked() && loop.isBMarked())
                listener?.onLoopChanged()
            }
        }
    
        /**
         * Acts only while a loop is running: it clears both points, redraws the labels and the
         * toggle, notifies, then closes with a message.
         */
        private fun onResetLoopClick(v: View?) {
            val loop = LoopController.get()
            if (loop?.isLooping() == true) {
                loop.clear()
                mBinding.rangeView.setPointA(loop.isAMarked(), loop.getAFraction())
                mBinding.rangeView.setPointB(loop.isBMarked(), loop.getBFraction())
                mBinding.textA.text = "A"
                mBinding.textB.text = "B"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The tint and background are read back after clear, so they show whatever
                    // looping state clear left.
                    mBinding.loopToggleButton.imageTintList = ContextCompat.getColorStateList(requireContext(), if (loop.isLooping()) ColorRes.tintActive else ColorRes.tintInactive)
                }
                mBinding.loopToggleButton.background = ContextCompat.getDrawable(requireContext(), if (loop.isLooping()) DrawableRes.loopOn else DrawableRes.loopOff)
                listener?.onLoopChanged()
                dismiss()
                Toast.makeText(requireContext(), getString(StringRes.loopClearedMessage), Toast.LENGTH_SHORT).show()
            }
        }
    
    companion object {
        /**
         * Stores the flag under the same key that onCreate reads.
         */
        fun newInstance(landscape: Boolean): ABCycleDialog {
            val f = ABCycleDialog()
            val b = Bundle()
            b.putBoolean("landscape", landscape)
            f.arguments = b
            return f
        }

        /**
         * The simple class name, exposed through getTag() as a tag for showing the dialog.
         */
        private var TAG: String = ABCycleDialog::class.java.simpleName
        fun getTag(): String = TAG
    }
    


}
