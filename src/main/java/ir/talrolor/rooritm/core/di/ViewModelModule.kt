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
import org.koin.dsl.module

val viewModelModule = module {
    //auth
    factory {
        SignInViewModel()
    }
    factory {
        VerificationViewModel()
    }
    factory {
        UpdateAuthUserViewModel()
    }
    factory {
        LoginViewModel()
    }
    //archive fragment
    factory {
        ArtistViewModel()
    }
    factory {
        ArtistDetailsViewModel()
    }
    factory {
        ArtistFullArchiveViewModel()
    }
    factory {
        AlbumsViewModel()
    }
    factory {
        AlbumDetailsViewModel()
    }
    factory {
        AlbumFullArchiveViewModel()
    }
    factory {
        MusicViewModel()
    }
    factory {
        MusicFullArchiveViewModel()
    }
    factory {
        PlaylistViewModel()
    }
    factory {
        PlaylistFullArchiveViewModel()
    }
    factory {
        PlaylistDetailsViewModel()
    }
    factory {
        PlayerViewModel()
    }
    factory {
        RechargeWalletViewModel()
    }
    factory {
        SearchViewModel()
    }
    factory {
        BuyPlanViewModel()
    }
    factory {
        SelectPaymentMethodViewModel()
    }
    factory {
        MyLikesViewModel()
    }
    factory {
        FollowedArtistsViewModel()
    }
    factory {
        SettingViewModel()
    }
    factory {
        WalletViewModel()
    }
    factory {
        TransactionViewModel()
    }
    factory {
        TransactionDetailsViewModel()
    }
    factory {
        HomeViewModel()
    }
    factory {
        BasketViewModel()
    }
    factory {
        ReviewPaymentViewModel()
    }
    factory {
        HomeSliderViewModel()
    }
    factory {
        SplashViewModel()
    }
    factory {
        MyPlanViewModel()
    }
    factory {
        RadioViewModel()
    }
    factory {
        AddToPlaylistViewModel()
    }
    factory {
        LibraryPlaylistViewModel()
    }
    factory {
        MainViewModel()
    }
    factory {
        ConcertViewModel()
    }
    factory {
        ConcertFullArchiveViewModel()
    }
    factory {
        ConcertDetailsViewModel()
    }
    factory {
        DownloadsViewModel()
    }
    factory {
        LibraryViewModel()
    }
    factory {
        EditProfileViewModel()
    }

    //library
    factory {
        ConcertLibraryViewModel()
    }
}
