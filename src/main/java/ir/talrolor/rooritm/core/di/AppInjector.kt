/*
 * Creates one Gson and one Retrofit client as top-level values, then builds one service proxy per
 * remote API interface from that client, so every API shares the same client setup. Three Koin
 * modules expose these objects: a database module with a single AppDatabase and its played-history
 * DAO, a module that hands out the shared Gson, and a network module whose definitions come from
 * AppInjectorNetworkModuleClosure.
 */
package ir.talrolor.rooritm.core.di

import com.google.gson.Gson
import ir.talrolor.rooritm.data.local.db.AppDatabase
import ir.talrolor.rooritm.data.remote.api.AlbumsApi
import ir.talrolor.rooritm.data.remote.api.ArtistsApi
import ir.talrolor.rooritm.data.remote.api.AuthApi
import ir.talrolor.rooritm.data.remote.api.ConcertApi
import ir.talrolor.rooritm.data.remote.api.GeneralApi
import ir.talrolor.rooritm.data.remote.api.MusicApi
import ir.talrolor.rooritm.data.remote.api.NotificationApi
import ir.talrolor.rooritm.data.remote.api.PaymentApi
import ir.talrolor.rooritm.data.remote.api.PlaylistApi
import ir.talrolor.rooritm.data.remote.api.RadioApi
import ir.talrolor.rooritm.data.remote.api.SearchApi
import ir.talrolor.rooritm.data.remote.api.ShopApi
import ir.talrolor.rooritm.data.remote.api.SubscriptionsApi
import ir.talrolor.rooritm.data.remote.api.UserApi
import ir.talrolor.rooritm.data.remote.api.WalletApi
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * Top-level values are initialized in declaration order, so this must stay above baseRetrofit,
 * which reads it.
 */
private val mGson: Gson = getGson()
val baseRetrofit: Retrofit = createBaseNetworkClient(mGson)
/**
 * Each create call builds its interface proxy when this file is initialized, and reading any one
 * of these values initializes all of them.
 */
val generalApi: GeneralApi = baseRetrofit.create(GeneralApi::class.java)
val authApi: AuthApi = baseRetrofit.create(AuthApi::class.java)
val userApi: UserApi = baseRetrofit.create(UserApi::class.java)
val artistsApi: ArtistsApi = baseRetrofit.create(ArtistsApi::class.java)
val albumsApi: AlbumsApi = baseRetrofit.create(AlbumsApi::class.java)
val musicApi: MusicApi = baseRetrofit.create(MusicApi::class.java)
val playlistApi: PlaylistApi = baseRetrofit.create(PlaylistApi::class.java)
val searchApi: SearchApi = baseRetrofit.create(SearchApi::class.java)
val subscriptionsApi: SubscriptionsApi = baseRetrofit.create(SubscriptionsApi::class.java)
val paymentApi: PaymentApi = baseRetrofit.create(PaymentApi::class.java)
val walletApi: WalletApi = baseRetrofit.create(WalletApi::class.java)
val shopApi: ShopApi = baseRetrofit.create(ShopApi::class.java)
val radioApi: RadioApi = baseRetrofit.create(RadioApi::class.java)
val notificationApi: NotificationApi = baseRetrofit.create(NotificationApi::class.java)
val concertApi: ConcertApi = baseRetrofit.create(ConcertApi::class.java)

val dataBaseModule = module {
    // single keeps one database per Koin container, and androidContext() only works if Koin was
    // started with an Android context.
    single { AppDatabase(androidContext()) }
    // The DAO comes from the same AppDatabase singleton, not from a new database.
    single { get<AppDatabase>().playedHistoryDao() }
}

val gsonModule = module {
    // Hands out the same Gson instance that baseRetrofit was built with.
    single { mGson }
}

val networkModule = module(moduleDeclaration = AppInjectorNetworkModuleClosure)
