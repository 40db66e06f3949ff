/*
 * Default interface methods that any screen implementing BaseView inherits: ViewGroup extensions
 * that add or remove overlay views (empty, empty library, error, loading) found by id, plus
 * snackbar and toast helpers. Each overlay helper searches the group for its view, inflates and
 * adds it only when it is absent and requested, and takes it out when it is present and not
 * requested. The plain forms at the end cast a View to ViewGroup and delegate to the extensions.
 */
package ir.talrolor.rooritm.core.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.data.enums.LibraryPageType
import ir.talrolor.rooritm.features.archive.ArchiveFragment

interface BaseView {

    /**
     * The default body is empty, so log calls print nothing unless an implementer overrides this.
     */
    fun log(text: String) {
    }


    fun ViewGroup.emptyError(
        context: Context,
        mustShow: Boolean,
        textError: String,
        bellowToolbar: Boolean = true
    ) {
        // findViewById searches the whole subtree, so a nested empty view is found too, and
        // removal below uses its real parent.
        var errorView = findViewById<View>(R.id.emptyView)

        // If the view already exists and mustShow is true, nothing changes, so the old text stays
        // even when textError differs.
        if (errorView == null && mustShow) {

            errorView = LayoutInflater.from(context).inflate(
                R.layout.view_empty,
                this, false
            )

            addView(errorView)


            errorView.findViewById<TextView>(R.id.tvEmpty).text = textError
        } else if (errorView != null && !mustShow) {
            (errorView.parent as ViewGroup).removeView(errorView)
        }


    }

    fun ViewGroup.emptyLibraryError(
        context: Context,
        mustShow: Boolean,
        type: LibraryPageType,
        onBackClick: () -> Unit
    ) {
        var errorView = findViewById<View>(R.id.emptyLibraryView)

        if (errorView == null && mustShow) {

            errorView = LayoutInflater.from(context).inflate(
                R.layout.view_empty_library,
                this, false
            )

            addView(errorView)


            // The LibraryPageType value supplies the error and description string resources and
            // the icon drawable.
            errorView.findViewById<TextView>(R.id.tvError).text = context.getString(type.error)
            errorView.findViewById<TextView>(R.id.tvDescription).text = context.getString(type.description)
            errorView.findViewById<ImageView>(R.id.ivEmoji).setImageResource(type.icon)
            errorView.findViewById<Button>(R.id.btnBack).setOnClickListener {
                onBackClick()
            }
            errorView.findViewById<Button>(R.id.btnLogInArchive).setOnClickListener {
                // The archive button always opens ArchiveFragment through its start method,
                // whatever the page type.
                ArchiveFragment.start(context)
            }
        } else if (errorView != null && !mustShow) {
            (errorView.parent as ViewGroup).removeView(errorView)
        }


    }

    fun ViewGroup.showFilterView(

    ) {
    }
    fun ViewGroup.setErrorLayout(
        context: Context,
        mustShow: Boolean,
        textError: String,
        bellowToolbar: Boolean = true,
        textRetry: String? = null,
        onRetryClick: (() -> Unit)? = null
    ) {
        // Unlike the other helpers, hiding keeps this view in the layout and only sets it to GONE.
        var errorView = findViewById<View>(R.id.errorView)
        if (errorView != null && mustShow) { // shown again with the new text and action
            removeView(errorView)
            errorView = null
        }

        if (errorView == null && mustShow) {

            errorView = LayoutInflater.from(context).inflate(
                R.layout.view_error,
                this, false
            )

            addView(errorView)

            val error = errorView.findViewById<LinearLayout>(R.id.layout)
            val tvError = errorView.findViewById<TextView>(R.id.tvError)
            val btnRetry = errorView.findViewById<MaterialButton>(R.id.btnRetry)


            // With no textRetry, the button keeps the text from the layout.
            textRetry?.let {
                btnRetry.text = textRetry
            }

            errorView?.visibility = if (mustShow) View.VISIBLE else View.GONE
            tvError.text = textError



            // Without a callback the retry button is hidden, so the error shows only its message.
            btnRetry.visibility = if (onRetryClick != null) View.VISIBLE else View.GONE

            btnRetry.setOnClickListener {

                onRetryClick?.invoke()
            }

        }

        // Showing always takes the branch above with a fresh view; hiding an existing view sets it
        // to GONE, and a later show removes it and inflates a new one.
        errorView?.visibility = if (mustShow) View.VISIBLE else View.GONE
    }
    fun ViewGroup.showLoading(
        context: Context,
        status: Boolean,
        transparent: Boolean = true
    ) {
        var loadingView = findViewById<View>(R.id.loadingView)
        if (loadingView == null && status) {

            loadingView = LayoutInflater.from(context).inflate(
                R.layout.view_loading,
                this, false
            )

            // A transparent background lets the content beneath show through while the loading
            // view covers it.
            if (transparent) {
                loadingView.setBackgroundColor(context.resources.getColor(R.color.transparent))
            }
            addView(loadingView)

        } else if (loadingView != null && !status) {
            (loadingView.parent as ViewGroup).removeView(loadingView)
        }


    }

    fun ViewGroup.showSnackBar(
        context: Context,
        message: String?,
        duration: Int = Snackbar.LENGTH_SHORT
    ) {

        // A null message shows an empty snackbar rather than failing.
        val snackbar = Snackbar.make(this, message ?: "", duration)
        snackbar.show()
        // The colours are set on the snackbar's view after show(), giving black background and
        // white text.
        snackbar.view.setBackgroundColor(context.resources.getColor(R.color.black))
        (snackbar.view.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView).setTextColor(
            context.resources.getColor(R.color.white)
        )
    }


    fun Context.toast(resId: Int) = Toast.makeText(
        this, resources.getString(resId),
        Toast.LENGTH_SHORT
    ).show()

    fun Context.toast(message: String) = Toast.makeText(
        this, message,
        Toast.LENGTH_SHORT
    ).show()

    // Plain forms of the extensions above (a View/Any parameter keeps their JVM signatures apart)
    fun emptyLibraryError(
        rootLayout: View,
        context: Context,
        showFullScreen: Boolean,
        pageType: LibraryPageType,
        onBackClick: () -> Unit
    ) = (rootLayout as ViewGroup).emptyLibraryError(context, showFullScreen, pageType, onBackClick)

    /**
     * rootView must be a ViewGroup; any other View throws ClassCastException.
     */
    fun showLoading(rootView: View, context: Context, status: Boolean, transparent: Boolean = true) =
        (rootView as ViewGroup).showLoading(context, status, transparent)

    /**
     * An Int is taken as a string resource id and anything else is shown with toString; for
     * example a Long 42L is not an Int, so the toast reads "42".
     */
    fun toast(context: Context, message: Any) =
        if (message is Int) context.toast(message) else context.toast(message.toString())
}
