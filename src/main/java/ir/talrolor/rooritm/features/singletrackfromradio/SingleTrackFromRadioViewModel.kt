/*
 * Declares this screen's view model, with no members beyond BaseViewModel.
 */
package ir.talrolor.rooritm.features.singletrackfromradio

import ir.talrolor.rooritm.core.base.BaseViewModel

class SingleTrackFromRadioViewModel : BaseViewModel() {



}
