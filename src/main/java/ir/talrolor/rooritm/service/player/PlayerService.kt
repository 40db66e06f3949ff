/*
 * Runs an Android bound service that owns one ExoPlayer and plays a queue of tracks as HLS media
 * items. Clients bind through LocalBinder, register a PlayerServiceHandler with setListener, then
 * call setData to load the queue and start playback. Player callbacks, and timer ticks from mUtil,
 * pass state to the handler and to the notification player. Notification buttons arrive as intent
 * actions in onStartCommand, and an RxBus subscription reapplies the audio bitrate cap when the
 * quality setting changes. onCreate builds the player first; onDestroy releases the player, the
 * timer and the subscription.
 */
package ir.talrolor.rooritm.service.player

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.util.Log

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.util.MimeTypes

import io.reactivex.disposables.Disposable

import ir.talrolor.rooritm.core.rxbus.RxBus
import ir.talrolor.rooritm.core.rxbus.RxEvent
import ir.talrolor.rooritm.data.enums.QualityType
import ir.talrolor.rooritm.data.local.preferences.Setting
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.global.GlobalFunction
import ir.talrolor.rooritm.service.player.downloader.DemoUtil
import ir.talrolor.rooritm.service.player.notification.INotificationPlayer
import ir.talrolor.rooritm.service.player.notification.NotificationFactory
import ir.talrolor.rooritm.service.player.notification.NotificationOld

class PlayerService : Service()
{
  var isForegroundService = false
  var NOTIFICATION_ID = 1000
  private var TAG = "PlayerService"
  private var CHANNEL_ID = "media_playback_channel"
  private lateinit var mContext: Context
  /**
   * Stays null until setListener is called; every use goes through a safe call, so events before
   * registration are dropped.
   */
  private var mListener: PlayerServiceHandler? = null
  /**
   * Set in initExoPlayer and set back to null by releaseExoPlayer.
   */
  private var mExoPlayer: ExoPlayer? = null
  private var mExoListener: Player.Listener? = null
  private var mNotificationPlayer: INotificationPlayer? = null
  private var iBinder: IBinder = LocalBinder()
  private var mDisposable: Disposable? = null
  /**
   * Holds only non-null records with a non-empty url, so positions here match positions in the
   * media item list built from it.
   */
  private val mDataList: MutableList<GeneralTrackModel?> = ArrayList()
  /**
   * Index into mDataList of the track that setDataExoPlayer starts from.
   */
  private var currentNormalPos = 0
  private val mUtil: PlayerServiceUtil by lazy(PlayerServiceMUtilClosure2)

  override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int
  {
    log(" onStartCommand() ")

    // A start without an action, or with an action not listed here, does nothing.
    if (intent.action != null)
    {
      if (intent.action == NotificationOld.PREV_ACTION) previous()
      else if (intent.action == NotificationOld.PLAY_ACTION) onPlayNotificationClicked()
      else if (intent.action == NotificationOld.NEXT_ACTION) next()
      else if (intent.action == NotificationOld.STOP_FOREGROUND_ACTION)
      {
        stopForeground(true)
        stopSelf()
      }
    }

    // The system will not recreate the service after killing it unless intents are still pending.
    return START_NOT_STICKY


  }

  override fun onBind(intent: Intent?): IBinder?
  {
    return iBinder
  }

  fun observeRxBus()
  {
    // Destructures the event and keys on its type string; only the audio bitrate event currently
    // acts.
    mDisposable = RxBus.listen(RxEvent.GeneralEvent::class.java).subscribe { (type, _) ->
      when (type)
      {
        "ir.talrolor.rooritm.change_audio_bitrate" -> setAudioBitrate()
        "ir.talrolor.rooritm.change_video_bitrate" ->
        {

        }
      }
    }
  }

  override fun onCreate()
  {
    super.onCreate()
    mContext = applicationContext
    // initExoPlayer runs first inside initializer, because setAudioBitrate does nothing while
    // mExoPlayer is null.
    initializer()
  }

  private fun initializer()
  {
    initExoPlayer()
    setAudioBitrate()
    mNotificationPlayer = NotificationFactory(this).newProperInstance()
    initTimer()
    observeRxBus()
    log("initVariable: ")
  }

  private fun onPlayCommand(): (Boolean) -> Unit = {
    if (it) play()
    else pause()
  }

  private fun initTimer()
  {
    // Skips the tick when the duration truncates to zero whole seconds, for example 800 ms.
    // Otherwise it reports the position in seconds and milliseconds, plus the buffered position.
    mUtil.initTimer {
      mExoPlayer?.let {
        if (it.duration.toInt() / 1000 == 0) return@let

        mListener?.onSeekBarUpdate(it.currentPosition.toInt() / 1000, it.currentPosition, it.bufferedPosition.toInt())
        mNotificationPlayer?.onSeekBarUpdated()
      }
    }
  }

  private fun initExoPlayer()
  {
    log(" initExoPlayer() ")

    // The listener is created once and reused by every player that is built.
    if (mExoListener == null) initExoListener()

    val playerBuilder = ExoPlayer.Builder(mContext).setMediaSourceFactory(createMediaSourceFactory())
    setRenderersFactory(playerBuilder, false)
    val player = playerBuilder.build()
    player.addListener(mExoListener!!)

    mListener?.playerView()?.player = player
    mExoPlayer = player
  }

  private fun initExoListener()
  {
    mExoListener = object : Player.Listener
    {

      override fun onIsLoadingChanged(isLoading: Boolean)
      {
        super.onIsLoadingChanged(isLoading)
        log(" onIsLoadingChanged() isLoading= $isLoading")
        mListener?.onIsBuffering(isLoading)

        // Syncs the timer and the notification with the real playing state after each loading
        // change.
        mUtil.setTimerStatus(mExoPlayer?.isPlaying!!)
        mNotificationPlayer?.setStatusPlay(mExoPlayer?.isPlaying!!)
      }

      override fun onTracksChanged(tracks: Tracks)
      {
        super.onTracksChanged(tracks)
        log(" onTracksChanged() $tracks")
        // Reads the GeneralTrackModel tag that createMediaItems stores; returns early when there
        // is no current item.
        val data: GeneralTrackModel = currentTrack ?: return


        mListener?.onTracksChanged(data)
        mNotificationPlayer?.setNotificationData(data, false)

      }

      override fun onEvents(player: Player, events: Player.Events)
      {
        super.onEvents(player, events)
        log(" onEvents() player= $player, events= ${events[0]}")

      }

      override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int)
      {
        log(" onPlayerStateChanged() playWhenReady= $playWhenReady, playbackState= $playbackState")
        when (playbackState)
        {

          Player.STATE_BUFFERING ->
          {
            mListener?.onIsBuffering(true)
            mUtil.setTimerStatus(false)
          }

          Player.STATE_READY ->
          {
            mListener?.onIsBuffering(false)
            mUtil.setTimerStatus(true)
            mListener?.onIsPlayingChanged(playWhenReady)
          }

          Player.STATE_ENDED ->
          {
            mListener?.onIsPlayingChanged(false)
          }

          Player.STATE_IDLE ->
          {

          }
        }
        // The notification follows playWhenReady for every state, IDLE included.
        mNotificationPlayer?.setStatusPlay(playWhenReady)
      }

      override fun onPlayerError(error: PlaybackException)
      {
        super.onPlayerError(error)
        log(" onPlayerError() error= $error")
        error.printStackTrace()
        // Clears the buffering and playing indicators so the UI does not stay stuck on loading.
        mListener?.onIsBuffering(false)
        mListener?.onIsPlayingChanged(false)
        mNotificationPlayer?.setStatusPlay(false)
      }

      override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int)
      {
        super.onMediaItemTransition(mediaItem, reason)
        log(" onMediaItemTransition() reason: $reason ")

        when (reason)
        {
          Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT,
          Player.MEDIA_ITEM_TRANSITION_REASON_AUTO,
          Player.MEDIA_ITEM_TRANSITION_REASON_SEEK ->
          {


          }

        }
      }

    }
  }

  private fun createMediaSourceFactory(): MediaSource.Factory
  {
    // License requests for DRM go through the HTTP data source factory, while media loads use the
    // general data source factory.
    val drmSessionManagerProvider = DefaultDrmSessionManagerProvider()
    drmSessionManagerProvider.setDrmHttpDataSourceFactory(DemoUtil.getHttpDataSourceFactory(this))
    val dataSourceFactory = DemoUtil.getDataSourceFactory(this)

    // The APPLICATION_M3U8 MIME type set on each item makes this factory build HLS sources.
    return DefaultMediaSourceFactory(this).setDataSourceFactory(dataSourceFactory)
      .setDrmSessionManagerProvider(drmSessionManagerProvider)
  }

  private fun setRenderersFactory(
    playerBuilder: ExoPlayer.Builder,
    preferExtensionDecoders: Boolean,
  )
  {

    val renderersFactory = DemoUtil.buildRenderersFactory(this, preferExtensionDecoders)
    playerBuilder.setRenderersFactory(renderersFactory)
  }

  val currentTrack: GeneralTrackModel? get()
  {
    // The tag is always the record passed to setTag in createMediaItems; the result is null when
    // there is no current item.
    return mExoPlayer?.currentMediaItem?.localConfiguration?.tag as GeneralTrackModel?
  }

  private fun firstStart()
  {
    log(" firstStart() ")

    // Shows buffering right away, before the queue is loaded.
    mListener?.onIsBuffering(true)
    setDataExoPlayer()
  }

  private fun setDataExoPlayer()
  {
    log(" setDataExoPlayer() ")

    mExoPlayer?.let {
      // Stops and clears the old queue before the new one is loaded.
      if (it.mediaItemCount != 0)
      {
        it.stop()
        it.clearMediaItems()
      }
      val mediaItems = createMediaItems()
      if (mediaItems.isEmpty()) return
      it.setMediaItems(mediaItems)
      // Starts at item currentNormalPos from its default position.
      it.seekToDefaultPosition(currentNormalPos)
      it.prepare()
      it.play()
    }

  }

  private fun createMediaItems(): ArrayList<MediaItem>
  {
    val mediaItems = ArrayList<MediaItem>()
    for (record in mDataList)
    {
      if (record == null) continue

      // Uses the first artist name, so artists must be non-null and non-empty. Artwork comes from
      // the first thumbnail.
      val mediaItem = MediaItem.Builder().setUri(record.url)
        .setMediaId(record.id.toString()).setMediaMetadata(
          MediaMetadata.Builder().setTitle(record.title)
            .setArtist(record.artists!![0].name)
            .setArtworkUri(Uri.parse(record.thumbnails?.getOrNull(0)?.url.toString())).build()
        ).setMimeType(MimeTypes.APPLICATION_M3U8).setTag(record).build()

      mediaItems.add(mediaItem)
    }

    return mediaItems
  }

  private fun setAudioBitrate()
  {
    mExoPlayer?.let {
      // Caps are in bits per second, for example MEDIUM allows up to 140800.
      val prefVal = when (Setting.musicQuality)
      {
        QualityType.UP -> 352_000
        QualityType.MEDIUM -> 140_800
        QualityType.DOWN -> 128_000
      }
      // When no network is reported, the cap is lifted to Int.MAX_VALUE.
      val maxVal = if (GlobalFunction.getInstance().isNetworkAvailable) prefVal else Int.MAX_VALUE
      it.trackSelectionParameters = it.trackSelectionParameters.buildUpon()
        .setMaxAudioBitrate(maxVal).build()
    }
  }

  private fun releaseExoPlayer()
  {
    log(" releaseExoPlayer() ")
    // Detaches the listener before release so that teardown fires no callbacks into this service.
    mExoPlayer?.let { exoPlayer ->
      mExoListener?.let {
        exoPlayer.removeListener(it)
      }
      exoPlayer.stop()
      exoPlayer.clearVideoSurface()
      exoPlayer.release()
      mExoPlayer = null
    }
  }

  fun setData(
    dataList: List<GeneralTrackModel?>,
    selectedPos: Int,
  )
  {
    log(" setData() ")

    // Example: with [A, null, B without url, C] and selectedPos 3, mDataList becomes [A, C] and
    // currentNormalPos becomes indexOf(C) = 1.
    this.mDataList.clear()
    for (record in dataList)
    {
      if (record == null) continue
      if (record.url.isNullOrEmpty().not()) this.mDataList.add(record)
    }

    // selectedPos indexes the unfiltered dataList and must be within its range. If the selected
    // track has no url, playback starts from the first playable track.
    if (dataList[selectedPos]?.url.isNullOrEmpty())
    {
      mListener?.unAvailableMusic()
      currentNormalPos = 0
    }
    else
      currentNormalPos = this.mDataList.indexOf(dataList[selectedPos])

    // With an empty list the handler is told to cancel, and the player keeps its previous queue.
    if (this.mDataList.isNotEmpty()) firstStart()
    else mListener?.cancelMusic()

  }

  fun setListener(listener: PlayerServiceHandler?)
  {
    mListener = listener
    // mUtil gets the same handler so it can report through it too.
    mUtil.setListener(listener)
  }

  fun play()
  {
    log(" play() ")

    // Only sets playWhenReady; onPlayerStateChanged reports the actual start once the player is
    // ready.
    if (mExoPlayer == null) return
    mExoPlayer?.let { it.playWhenReady = true }
    mListener?.onIsBuffering(false)
    mNotificationPlayer?.setStatusPlay(true)
  }

  val isPlaying: Boolean get()
  {
    // Also true while buffering, since it reflects the intent to play rather than actual output.
    return mExoPlayer?.playWhenReady ?: false

  }

  fun previous()
  {
    // ExoPlayer either restarts the current item or moves to the previous one, depending on the
    // current position.
    mExoPlayer?.seekToPrevious()
  }

  fun next()
  {
    mExoPlayer?.seekToNext()
  }

  fun shuffle(): Boolean
  {
    mExoPlayer?.let {
      // Toggles shuffle and returns the new state, or false when there is no player.
      it.shuffleModeEnabled = it.shuffleModeEnabled.not()
    }

    return mExoPlayer?.shuffleModeEnabled ?: false
  }

  fun repeat(): Boolean
  {
    mExoPlayer?.let {
      // Cycles only between OFF and ONE, so any other mode, such as ALL, becomes OFF.
      it.repeatMode = if (it.repeatMode == Player.REPEAT_MODE_OFF) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
    }
    return mExoPlayer?.repeatMode == Player.REPEAT_MODE_ONE
  }

  fun exoPlayerSeekTo(value: Float)
  {
    // value is a fraction of the duration, for example 0.25 of 200000 ms seeks to 50000 ms.
    val currPos: Long = (mExoPlayer!!.duration * value).toLong()
    mExoPlayer?.seekTo(currPos)
  }

  fun userPause()
  {
    log("userPause() ")
    pause()
  }

  private fun pause()
  {
    log(" pause() ")

    mExoPlayer?.let {
      // Writes playWhenReady only when it is currently true.
      if (it.playWhenReady) it.playWhenReady = false
    }
    mNotificationPlayer?.setStatusPlay(false)
  }

  fun reloadData()
  {
    log(" reloadData() ")
    // Takes a snapshot of the repeat, shuffle and play state so a newly bound client can restore
    // its UI through onRecovery.
    val repeat = mExoPlayer != null && mExoPlayer!!.repeatMode == Player.REPEAT_MODE_ONE
    val shuffle = mExoPlayer?.shuffleModeEnabled ?: false
    val isPlaying = mExoPlayer?.playWhenReady ?: false

    mListener?.onRecovery(currentTrack, repeat, shuffle, isPlaying)
  }

  val exoPlayer: ExoPlayer? get() = mExoPlayer
  fun getDataList(): MutableList<GeneralTrackModel?> = mDataList

  override fun onUnbind(intent: Intent?): Boolean
  {
    return super.onUnbind(intent)
  }

  override fun onDestroy()
  {
    log(" onDestroy() ")

    // Notifies the notification and the handler first, then releases the player, the timer and the
    // RxBus subscription before calling super.
    mNotificationPlayer?.onDestroyService()
    mListener?.onDestroyService()
    releaseExoPlayer()
    mExoPlayer = null
    mUtil.destroy()
    if (mDisposable != null)
    {
      mDisposable!!.dispose()
      mDisposable = null
    }
    super.onDestroy()
  }

  private fun onPlayNotificationClicked()
  {
    // Toggles between pause and play based on playWhenReady, as the notification play button
    // needs.
    if (mExoPlayer!!.playWhenReady) userPause()
    else play()
  }

  private fun log(what: String)
  {
    Log.i(TAG, what)
  }

  inner class LocalBinder : Binder()
  {
    /**
     * Hands the running service instance to clients bound in the same process.
     */
    val service: PlayerService get() = this@PlayerService
  }
}
