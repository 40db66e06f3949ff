/*
 * Builds a Koin module and fills it with 43 factory definitions, each supplied by its own closure
 * object. Koin's module function creates an empty Module and hands it to
 * ViewModelModuleViewModelModuleClosure, whose invoke registers every definition in turn. Because
 * every registration goes through factory, the container builds a fresh instance on each request
 * rather than sharing one. The 43 view model classes imported from the feature packages match the
 * count of definitions.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.features.addtoplaylist.AddToPlaylistViewModel
import ir.talrolor.rooritm.features.archive.fragment.album.AlbumsViewModel
import ir.talrolor.rooritm.features.archive.fragment.artist.ArtistViewModel
import ir.talrolor.rooritm.features.archive.fragment.concert.ConcertViewModel
import ir.talrolor.rooritm.features.archive.fragment.music.MusicViewModel
import ir.talrolor.rooritm.features.archive.fragment.playlist.PlaylistViewModel
import ir.talrolor.rooritm.features.archivedetails.fragments.album.AlbumDetailsViewModel
import ir.talrolor.rooritm.features.archivedetails.fragments.artist.ArtistDetailsViewModel
import ir.talrolor.rooritm.features.archivedetails.fragments.concert.ConcertDetailsViewModel
import ir.talrolor.rooritm.features.archivedetails.fragments.playlist.PlaylistDetailsViewModel
import ir.talrolor.rooritm.features.auth.login.LoginViewModel
import ir.talrolor.rooritm.features.auth.signin.SignInViewModel
import ir.talrolor.rooritm.features.auth.updatepassword.UpdateAuthUserViewModel
import ir.talrolor.rooritm.features.auth.verification.VerificationViewModel
import ir.talrolor.rooritm.features.basket.BasketViewModel
import ir.talrolor.rooritm.features.editprofile.EditProfileViewModel
import ir.talrolor.rooritm.features.fullarchive.fragments.album.AlbumFullArchiveViewModel
import ir.talrolor.rooritm.features.fullarchive.fragments.artist.ArtistFullArchiveViewModel
import ir.talrolor.rooritm.features.fullarchive.fragments.concert.ConcertFullArchiveViewModel
import ir.talrolor.rooritm.features.fullarchive.fragments.music.MusicFullArchiveViewModel
import ir.talrolor.rooritm.features.fullarchive.fragments.playlist.PlaylistFullArchiveViewModel
import ir.talrolor.rooritm.features.home.HomeViewModel
import ir.talrolor.rooritm.features.home.fragment.HomeSliderViewModel
import ir.talrolor.rooritm.features.library.LibraryViewModel
import ir.talrolor.rooritm.features.library.concert.ConcertLibraryViewModel
import ir.talrolor.rooritm.features.library.downloads.DownloadsViewModel
import ir.talrolor.rooritm.features.library.followedartists.FollowedArtistsViewModel
import ir.talrolor.rooritm.features.library.mylikes.MyLikesViewModel
import ir.talrolor.rooritm.features.library.playlist.LibraryPlaylistViewModel
import ir.talrolor.rooritm.features.main.MainViewModel
import ir.talrolor.rooritm.features.payment.review.ReviewPaymentViewModel
import ir.talrolor.rooritm.features.payment.selectpaymentmthod.SelectPaymentMethodViewModel
import ir.talrolor.rooritm.features.plan.buyplan.BuyPlanViewModel
import ir.talrolor.rooritm.features.plan.myplan.MyPlanViewModel
import ir.talrolor.rooritm.features.player.PlayerViewModel
import ir.talrolor.rooritm.features.radio.RadioViewModel
import ir.talrolor.rooritm.features.search.SearchViewModel
import ir.talrolor.rooritm.features.settings.SettingViewModel
import ir.talrolor.rooritm.features.splash.SplashViewModel
import ir.talrolor.rooritm.features.transactiondetails.TransactionDetailsViewModel
import ir.talrolor.rooritm.features.wallet.WalletViewModel
import ir.talrolor.rooritm.features.wallet.rechargewallet.RechargeWalletViewModel
import ir.talrolor.rooritm.features.wallet.wallettransaction.TransactionViewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The Module is created as soon as this property initializes, but nothing in it can be resolved
 * until the value is given to Koin at startup or loaded later. A plain object works as the
 * declaration here because a Function1<Module, Unit> is accepted where Koin expects its Module.()
 * -> Unit lambda type.
 */
val viewModelModule: Module = module(moduleDeclaration = ViewModelModuleViewModelModuleClosure)

/**
 * Implementing Function1 directly lets a named singleton object stand in for the module's trailing
 * lambda. The receiver that such a lambda would get implicitly arrives here as the explicit module
 * parameter instead.
 */
internal object ViewModelModuleViewModelModuleClosure : Function1<Module, Unit> {
    // Runs once, inside the module call above. It only records definitions and creates no
    // instances; each definition closure runs later, every time Koin is asked for the type it
    // produces.
    override fun invoke(module: Module) {
        //auth
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x1)
        // With factory, Koin keeps no reference to what the closure returns, so two requests for
        // the same type yield two separate objects. Nothing built through these definitions is
        // shared by the container.
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x2)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x3)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x4)
        //archive fragment
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x5)
        // Koin looks definitions up by the type each closure produces, not by position in this
        // list, so reordering these calls does not change which definition a request gets. A new
        // entry needs its own closure object plus one more factory call.
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x6)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x7)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x8)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x9)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x10)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x11)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x12)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x13)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x14)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x15)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x16)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x17)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x18)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x19)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x20)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x21)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x22)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x23)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x24)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x25)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x26)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x27)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x28)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x29)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x30)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x31)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x32)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x33)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x34)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x35)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x36)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x37)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x38)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x39)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x40)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x41)
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x42)
        //library
        module.factory(definition = ViewModelModuleViewModelModuleClosure1x43)
    }
}
