/*
 * Defines the Room database over three entity tables and hands out one shared instance. Callers
 * write AppDatabase(context), which runs the companion invoke, and then ask it for one of three
 * DAOs. The three registered converters store lists of artists, thumbnails and prices as JSON text
 * inside a column.
 */
package ir.talrolor.rooritm.data.local.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import ir.talrolor.rooritm.data.local.db.dao.DownloadHistoryDao
import ir.talrolor.rooritm.data.local.db.dao.RecentPlayedMusicDao
import ir.talrolor.rooritm.data.local.db.dao.SearchHistoryDao
import ir.talrolor.rooritm.data.local.db.entity.ArtistConverter
import ir.talrolor.rooritm.data.local.db.entity.PriceConverter
import ir.talrolor.rooritm.data.local.db.entity.SearchHistory
import ir.talrolor.rooritm.data.local.db.entity.ThumbnailsConverter
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.model.RecentPlayedMusicModel

/**
 * With exportSchema off, Room writes no schema file. If the version is raised without a migration,
 * the destructive fallback below wipes the tables.
 */
@Database(
    entities = [GeneralTrackModel::class, RecentPlayedMusicModel::class, SearchHistory::class],
    version = 1, exportSchema = false
)
@TypeConverters(ArtistConverter::class, ThumbnailsConverter::class, PriceConverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun downloadHistoryDao(): DownloadHistoryDao
    abstract fun playedHistoryDao(): RecentPlayedMusicDao
    abstract fun searchHistoryDao(): SearchHistoryDao

    companion object {
        /**
         * Volatile makes a write from one thread visible to the others, so the unlocked first
         * check in invoke sees an instance that is already built.
         */
        @Volatile
        private var instance: AppDatabase? = null
        private val LOCK = Any()

        /**
         * Double-checked locking: the second null check inside synchronized stops two threads that
         * both saw null from each building a database.
         */
        operator fun invoke(context: Context) = instance ?: synchronized(LOCK) {
            instance ?: buildDatabase(context).also {
                instance = it
            }
        }

        /**
         * When the stored version differs and no migration exists, fallbackToDestructiveMigration
         * drops and recreates all tables, and every saved row is lost.
         */
        private fun buildDatabase(context: Context) = Room.databaseBuilder(
            context,
            AppDatabase::class.java, "rooritm.db"
        )
            .fallbackToDestructiveMigration()
            .build()
    }
}
