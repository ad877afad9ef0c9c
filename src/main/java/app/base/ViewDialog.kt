/*
 * Base dialog that inflates a layout by resource id, hands the inflated view to setupViews and
 * sizes its window when it starts. An EditText registered with setEditText is passed to
 * KeyboardHelper after the dialog shows and before it dismisses, so the keyboard follows the
 * dialog. setTextViewEnabled ties a TextView's enabled state to its alpha.
 */
package app.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView

import hf.KeyboardHelper

@Suppress("MemberVisibilityCanBePrivate", "unused")
abstract class ViewDialog @JvmOverloads constructor(context: Context, themeResId: Int = 0) : Dialog(context, themeResId) {

    private var editText: EditText? = null

    protected abstract fun getLayoutId(): Int

    protected abstract fun setupViews(view: View)

    protected open fun isTransparentBackground(): Boolean = false

    override fun dismiss() {
        KeyboardHelper.hideKeyboard(editText)
        super.dismiss()
    }

    /**
     * Sets the enabled state and alpha of a TextView.
     */
    protected fun setTextViewEnabled(textView: TextView, enabled: Boolean) {
        // For example, disabling sets alpha to 0.5 so the text looks greyed out, and enabling
        // restores 1.
        textView.alpha = if (enabled) 1f else 0.5f
        textView.isEnabled = enabled
    }

    /**
     * Sets an EditText to be privately held for auto control of
     * keyboard when show or dismissed.
     */
    protected fun setEditText(editText: EditText?) {
        this.editText = editText
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With a null parent, the root's own layout width and height attributes are not applied;
        // onStart then forces full width and wrapped height regardless.
        val view = LayoutInflater.from(context).inflate(getLayoutId(), null)
        setContentView(view)
        setupViews(view)
    }

    override fun onStart() {
        super.onStart()
        window?.apply {
            setGravity(Gravity.CENTER)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // When this returns false, the theme's default window background is kept.
            if (isTransparentBackground()) {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun show() {
        super.show()
        KeyboardHelper.showKeyboard(editText)
    }
}
