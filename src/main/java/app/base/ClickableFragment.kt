package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

@Suppress("MemberVisibilityCanBePrivate", "unused")
abstract class ClickableFragment : Fragment() {

    /**
     * Return your layout resource ID here.
     */
    protected abstract fun getLayoutId(): Int

    /**
     * Override to initialize views and set up the UI.
     * Called after [onCreateView] inflates the layout.
     */
    protected abstract fun setupViews(view: View)

    /**
     * Override to handle click events for views registered via [setClickListeners].
     */
    open fun onViewClick(view: View, viewId: Int) {}

    /**
     * Registers this fragment as click listener for the given views.
     * Override [onViewClick] to handle click events.
     */
    fun setClickListeners(vararg views: View?) {
        // Null entries are skipped. Each call replaces any earlier listener, and viewId is
        // View.NO_ID for views without an id.
        views.forEach { v ->
            v?.setOnClickListener { onViewClick(it, it.id) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Receives the view returned by onCreateView.
        setupViews(view)
    }
}
