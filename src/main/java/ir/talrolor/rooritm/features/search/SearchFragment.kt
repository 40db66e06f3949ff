/*
 * Runs a search screen: the first time it is shown it wires an input box whose text changes drive
 * live autocomplete, a tappable list of recent searches, and a result pane filled when a search is
 * submitted. Typing starts an autocomplete coroutine that replaces any earlier one, while
 * submitting hides the suggestion and recent panes, records the query and collects search results.
 * Visibility is always changed through setMotionVisibility, so the MotionLayout constraint sets
 * keep it across their transitions. The root's bottom padding is shared state: the player observer
 * sets it, and the keyboard listener zeroes it while the keyboard is open and restores it on
 * close.
 */
package ir.talrolor.rooritm.features.search

import android.graphics.Typeface
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mmin18.widget.RealtimeBlurView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.divider.MaterialDividerItemDecoration

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.base.BaseFragment
import ir.talrolor.rooritm.data.local.db.entity.SearchHistory
import ir.talrolor.rooritm.data.model.SearchRequestModel
import ir.talrolor.rooritm.data.model.SearchResponseModel
import ir.talrolor.rooritm.features.main.IPlayerHelper
import ir.talrolor.rooritm.features.main.MainActivity
import ir.talrolor.rooritm.features.search.adapter.AutoCompleteAdapter
import ir.talrolor.rooritm.features.search.adapter.GenreAdapter
import ir.talrolor.rooritm.features.search.adapter.SearchAdapter
import ir.talrolor.rooritm.global.GlobalFunction

import it.ctatuscolana.ctaapp.global.extension.color
import it.ctatuscolana.ctaapp.global.extension.dimenPixel
import it.ctatuscolana.ctaapp.global.extension.onTextChanged

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil

import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchFragment : BaseFragment() {
    companion object {
        /**
         * Takes no arguments; the instance gets no bundle or other setup here.
         */
        fun newInstance(): SearchFragment {
            return SearchFragment()
        }
    }

    /**
     * Resolved lazily by Koin on first access, so it is only touched once the fragment is
     * attached.
     */
    internal val mViewModel: SearchViewModel by viewModel()

    /**
     * Assigned in initViews, which must run before the text-change listener reads either font, or
     * the lateinit access throws.
     */
    private lateinit var textFont: Typeface
    private lateinit var hintFont: Typeface

    /**
     * Root bottom padding saved while the keyboard is open, so it can be put back when the
     * keyboard closes.
     */
    private var mCurrBottomPadding: Int = 0
    /**
     * Latest autocomplete coroutine; kept so a newer keystroke, a search-icon tap or a cleared box
     * can cancel it.
     */
    private var mCurrAutoCompleteJob: Job? = null

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Closes the soft keyboard whenever this fragment is hidden, so it does not stay open over
        // another screen.
        if (hidden)
            GlobalFunction.instance.hideSoftKeyboard(requireActivity())
    }

    override fun onFragmentShowedToUser(isFirstTime: Boolean) {
        super.onFragmentShowedToUser(isFirstTime)
        // Setup runs once. initViews precedes initSearchBox so the fonts exist before any
        // text-change callback, and initRecentList comes last so its observer can hide views
        // already configured.
        if (isFirstTime) {
            setOnClicks()
            initViews()
            initSearchBox()
            takeCareOfBottoms()
            manageKeyboard()
            initRecentList()
        }
    }

    private fun initViews() {
        hintFont = ResourcesCompat.getFont(requireContext(), R.font.regular)!!
        textFont = ResourcesCompat.getFont(requireContext(), R.font.extra_bold)!!
        // Starts with the loading overlay and the result pane gone; only the search box shows
        // until the user acts.
        showLoading(false)

        requireView().findViewById<NestedScrollView>(R.id.svResult).setMotionVisibility(View.GONE)

        requireView().findViewById<TextView>(R.id.tvLoading).text = getString(R.string.searching)
    }

    private fun setOnClicks() {
        // Tapping the icon cancels pending suggestions, empties the box and reopens the keyboard.
        // Emptying the text lets the text-change listener restore the search icon and show the
        // recent searches.
        requireView().findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            cancelAutoComplete()
            requireView().findViewById<ImageView>(R.id.ivSearch)?.let {
                requireView().findViewById<EditText>(R.id.etSearch).setText("")
                UIUtil.showKeyboard(
                    requireContext(),
                    requireView().findViewById<EditText>(R.id.etSearch)
                )
            }
        }
    }

    private fun showItemsInEmptySearchBox() {
        requireView().findViewById<NestedScrollView>(R.id.svResult).setMotionVisibility(View.GONE)
        requireView().findViewById<RecyclerView>(R.id.rvRecentSearch).setMotionVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tvTitleRecentSearch).setMotionVisibility(View.VISIBLE)
    }

    private fun initSearchBox() {
        requireView().findViewById<EditText>(R.id.etSearch).setOnFocusChangeListener(
            focusChanged()
        )

        with(requireView().findViewById<EditText>(R.id.etSearch)) {

            // Empty text uses the regular font, so the hint is regular while typed text is extra
            // bold.
            onTextChanged { newText ->
                requireView().findViewById<EditText>(R.id.etSearch).typeface = if (
                    requireView().findViewById<EditText>(R.id.etSearch)
                        .text
                        .toString()
                        .isEmpty()
                ) hintFont else textFont


                // A non-null tag on the box means setSearch is filling it from code, so no
                // autocomplete request is started for that text.
                if (requireView().findViewById<EditText>(R.id.etSearch).tag == null)
                    onAutoComplete(newText)

                requireView().findViewById<ImageView>(R.id.ivSearch).apply {
                    // An empty box resets the icon to search and shows recent searches, and any
                    // other text switches it to a close icon; the icon's tag records which state
                    // it is in.
                    if (newText.isNullOrEmpty() || newText.isEmpty()) {
                        cancelAutoComplete()
                        setImageResource(R.drawable.ic_search)
                        tag = null
                        showItemsInEmptySearchBox()
                    } else {
                        setImageResource(R.drawable.ic_close)
                        tag = true
                    }
                }
            }

            // Only the keyboard's search action submits; returning true consumes it, and other
            // actions fall through to default handling.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(requireView().findViewById<EditText>(R.id.etSearch).text.toString())
                    return@setOnEditorActionListener true
                } else
                    return@setOnEditorActionListener false
            }
        }
    }

    /**
     * Cancels only a job still running; a null, finished or already cancelled job is left alone.
     */
    private fun cancelAutoComplete() {
        mCurrAutoCompleteJob?.let { job ->
            if (job.isActive && !job.isCompleted && !job.isCancelled) {
                job.cancel()
            }
        }
    }

    /**
     * Built lazily on first focus. Dividers go between rows but not after the last one, and
     * tapping a suggestion searches for it directly.
     */
    private fun initAutoCompleteList() {
        with(requireView().findViewById<RecyclerView>(R.id.rvAutoComplete)) {
            layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            addItemDecoration(
                MaterialDividerItemDecoration(
                    context,
                    (layoutManager as LinearLayoutManager).orientation
                ).apply {
                    dividerColor = context.color(R.color.search_divider)
                    dividerThickness = context.dimenPixel(R.dimen._1sdp)
                    isLastItemDecorated = false
                })

            adapter = AutoCompleteAdapter {
                setSearch(it)
            }
        }
    }

    private fun initRecentList() {
        with(requireView().findViewById<RecyclerView>(R.id.rvRecentSearch)) {
            layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            setHasFixedSize(false)

            // Replaces the linear manager set above with a flexbox row, so recent entries wrap
            // like chips from the start edge.
            layoutManager = FlexboxLayoutManager(context).apply {
                flexDirection = FlexDirection.ROW
                justifyContent = JustifyContent.FLEX_START
            }

            // Tapping an entry searches its title; the !! throws if an entry has a null title.
            adapter = GenreAdapter(25f) {
                setSearch(it.title!!)
            }
        }

        getRecentData()
    }

    private fun getRecentData() {
        // Observing with the view lifecycle stops updates once the view is destroyed, and each
        // emission re-runs setRecentListData.
        mViewModel.getLastSearch().observe(viewLifecycleOwner) { list ->
            setRecentListData(list)
        }
    }

    private fun setSearch(str: String) {
        // The tag is set only while setText runs, so the text-change callback skips autocomplete
        // for this programmatic text; typing afterwards starts it again.
        requireView().findViewById<EditText>(R.id.etSearch).apply {
            tag = true
            setText(str)
            tag = null
        }
        performSearch(str)
    }

    private fun focusChanged(): ((view: View, hasFocus: Boolean) -> Unit) =
        focusChanged@{ view, hasFocus ->
            if (requireView().findViewById<NestedScrollView>(R.id.svResult).visibility == View.VISIBLE)
                return@focusChanged

            if (hasFocus) {
                requireView().findViewById<RealtimeBlurView>(R.id.ivOnblur).apply {
                    setMotionVisibility(View.VISIBLE)
                }
                // Gaining focus blurs the background, runs the MotionLayout transition to its end
                // state and shows recent searches; losing focus reverses this only when the box is
                // empty, so typed text keeps the expanded layout.
                requireView().findViewById<MotionLayout>(R.id.clRoot).transitionToEnd()
                if (requireView().findViewById<RecyclerView>(R.id.rvAutoComplete).adapter == null) initAutoCompleteList()
                requireView().findViewById<RecyclerView>(R.id.rvRecentSearch).setMotionVisibility(View.VISIBLE)
                requireView().findViewById<TextView>(R.id.tvTitleRecentSearch).setMotionVisibility(View.VISIBLE)
            } else {
                if (requireView().findViewById<EditText>(R.id.etSearch).text.isEmpty()) {
                    requireView().findViewById<RealtimeBlurView>(R.id.ivOnblur).apply {
                        setMotionVisibility(View.GONE)
                    }
                    requireView().findViewById<MotionLayout>(R.id.clRoot).transitionToStart()
                    requireView().findViewById<RecyclerView>(R.id.rvRecentSearch).setMotionVisibility(View.GONE)
                    requireView().findViewById<TextView>(R.id.tvTitleRecentSearch).setMotionVisibility(View.GONE)
                }
            }
        }

    private fun onAutoComplete(query: CharSequence?) {
        cancelAutoComplete() // a late answer for older text would replace the current one's
        // With a null query the coroutine does nothing; a null flow from the view model also skips
        // collection.
        mCurrAutoCompleteJob = lifecycleScope.launch {
            query?.let {
                mViewModel.onAutoComplete(it.toString())
                    ?.collect(AutoCompleteCollector(this@SearchFragment))
            }
        }
    }

    /**
     * Internal, so code outside this class in the module can call it. Null or empty data hides the
     * list; if the adapter has not been created yet, the cast yields null and no data is set.
     */
    internal fun setAutoCompleteData(data: List<SearchRequestModel>?) {
        with(requireView().findViewById<RecyclerView>(R.id.rvAutoComplete)) {
            if (data.isNullOrEmpty())
                setMotionVisibility(View.GONE)
            else
                setMotionVisibility(View.VISIBLE)
            (adapter as AutoCompleteAdapter?)?.setData(data)
        }
    }

    private fun setRecentListData(dataList: List<SearchHistory>?) {
        // Null and empty both reach the run branch and hide the recent section. Example: an empty
        // list makes let return null, so the elvis runs; a non-empty list returns the RecyclerView
        // from apply, so the section stays.
        dataList?.let {
            if (it.isNullOrEmpty())
                return@let null
            requireView().findViewById<RecyclerView>(R.id.rvRecentSearch).apply {
                // The adapter update is posted to run after the pending layout pass instead of
                // inside the observer callback.
                post {
                    (adapter as GenreAdapter).setSearchData(dataList)
                }
            }
        } ?: run {
            requireView().findViewById<RecyclerView>(R.id.rvRecentSearch).setMotionVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tvTitleRecentSearch).setMotionVisibility(View.GONE)
        }
    }

    private fun performSearch(query: String) {
        UIUtil.hideKeyboard(requireActivity())

        // Passing null hides both the recent and suggestion sections before results arrive.
        setRecentListData(null)
        setAutoCompleteData(null)

        // Hands the query to the view model before the search starts.
        mViewModel.addFilterSearch(query)

        requireView().findViewById<TextView>(R.id.tvResultSearchQuery).text = query

        lifecycleScope.launch {
            // A null flow from the view model means no collection; otherwise each emission goes to
            // the collector, which is given this fragment.
            mViewModel.search(query)?.collect(
                SearchFragmentPerformSearchClosure1x1(
                    this@SearchFragment
                )
            )
        }
    }

    internal fun onSearchResult(data: SearchResponseModel?) {
        // The result pane is shown and recent searches hidden even when data is null; a null
        // result leaves the previous adapter in place.
        requireView().findViewById<NestedScrollView>(R.id.svResult).setMotionVisibility(View.VISIBLE)
        requireView().findViewById<RecyclerView>(R.id.rvRecentSearch).setMotionVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tvTitleRecentSearch).setMotionVisibility(View.GONE)

        data?.let { model ->
            with(requireView().findViewById<RecyclerView>(R.id.rvResultSearch)) {
                // Each non-null result installs a fresh layout manager and adapter, replacing the
                // earlier ones.
                layoutManager =
                    LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                setHasFixedSize(false)
                adapter =
                    SearchAdapter({
                        // The first callback pushes the fragment the adapter passes onto
                        // navigation; the second plays a track only when it has a URL, and
                        // otherwise shows the has_not_access_play_music message.
                        mFragmentNavigation.pushFragment(it)
                    }, {
                        if (it.url.isNullOrEmpty()) {
                            context?.run {
                                toast(this, R.string.has_not_access_play_music)
                            }
                        } else
                            mPlayerHelper?.showPlayerView(it)
                    }).apply {
                        setData(model)
                    }
            }
        }
    }

    internal fun showLoading(status: Boolean) {
        if (status)
            requireView().findViewById<View>(R.id.incLoading).setMotionVisibility(View.VISIBLE)
        else
            requireView().findViewById<View>(R.id.incLoading).setMotionVisibility(View.GONE)
    }

    // Applies the visibility to every constraint set so MotionLayout keeps it across transitions
    private fun View.setMotionVisibility(visibilityId: Int) {
        val constraintIds =
            requireView().findViewById<MotionLayout>(R.id.clRoot).constraintSetIds

        constraintIds.forEach { constraintId ->
            with(requireView().findViewById<MotionLayout>(R.id.clRoot))
            {
                getConstraintSet(constraintId)?.let { constraintSet ->

                    constraintSet.getConstraint(this@setMotionVisibility.id).propertySet.mVisibilityMode = ConstraintSet.VISIBILITY_MODE_NORMAL

                    constraintSet.setVisibility(this@setMotionVisibility.id, visibilityId)

                    // Applying every set on each call keeps all states the same, so a later
                    // transition does not bring back an old visibility.
                    constraintSet.applyTo(this)
                }
            }
        }
    }

    private fun takeCareOfBottoms() {
        // Requires the host activity to implement IPlayerHelper, or the cast throws. While the
        // player is shown, the bottom padding fits the minimized player panel; otherwise it fits
        // the bottom navigation bar.
        activity?.let {
            (it as IPlayerHelper).observePlayer().apply {
                observe(viewLifecycleOwner) { isShow ->
                    if (isShow)
                        setBottomPadding(
                            requireView().findViewById<MotionLayout>(R.id.clRoot),
                            requireContext().dimenPixel(R.dimen.player_panel_minimize_1_5)
                        )
                    else
                        setBottomPadding(
                            requireView().findViewById<MotionLayout>(R.id.clRoot),
                            requireContext().dimenPixel(R.dimen.bottom_navigation_height)
                        )
                }
            }
        }
    }

    private fun manageKeyboard() {
        // The host must be a MainActivity, or the cast throws. Example: a padding of 120 when the
        // keyboard opens is saved and set to 0, then restored to 120 on close, and the saved value
        // is reset to 0.
        KeyboardVisibilityEvent.setEventListener(
            requireActivity() as MainActivity
        ) { isOpen ->
            if (isOpen) {
                mCurrBottomPadding = requireView().findViewById<MotionLayout>(R.id.clRoot).paddingBottom
                requireView().findViewById<MotionLayout>(R.id.clRoot).setPadding(0, 0, 0, 0)
            } else {
                requireView().findViewById<MotionLayout>(R.id.clRoot).setPadding(0, 0, 0, mCurrBottomPadding)
                mCurrBottomPadding = 0
            }

        }
    }

    /**
     * Left, top and right padding are always set to zero; only the bottom takes the given value.
     */
    private fun setBottomPadding(view: View, bottom: Int) {
        view.setPadding(0, 0, 0, bottom)
    }

    /**
     * Layout that the base class inflates for this fragment.
     */
    override fun getLayoutId(): Int {
        return R.layout.frg_search
    }
}
