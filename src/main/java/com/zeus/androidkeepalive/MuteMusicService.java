/*
 * Runs a foreground service that loops a silent audio clip on a worker thread while
 * KeepAliveManager reports keep-alive is wanted. onCreate and every onStartCommand post the
 * foreground notification, trying up to three times. onStartCommand then either starts playback or
 * hands closing back to KeepAliveManager on a new thread. The static CurServiceStatus lets other
 * classes see whether a start command has run. onDestroy resets it and stops playback off the
 * calling thread; below API 31 it also asks KeepAliveManager to start the service again when
 * keep-alive is still on, open, in background and not destroyed.
 */
package com.zeus.androidkeepalive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class MuteMusicService extends Service {
    /**
     * Values stored in CurServiceStatus: None before the first start command and after onDestroy,
     * Running once onStartCommand has run.
     */
    public class Status {
        public static final int None = 0;
        public static final int Running = 1;
    }

    /**
     * One binder per service instance; onBind hands the same object to every client, and
     * getService returns this service so bound clients can call startForegroundNotification.
     */
    private final LocalBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public MuteMusicService getService() {
            return MuteMusicService.this;
        }
    }

    private static final String TAG = "ZeusKeepAliveManager";
    /**
     * Static and atomic so other classes can read the state from any thread without locking.
     */
    public static AtomicInteger CurServiceStatus = new AtomicInteger(Status.None);
    /**
     * Created lazily on the play thread and reused by later start commands, so a repeated start
     * resumes the same player instead of creating another.
     */
    private MediaPlayer _mediaPlayer;
    /**
     * Last play thread started; onDestroy hands it to stopPlayMusic, which joins it so the stop
     * cannot run before a pending start.
     */
    private Thread _playThread = null;

    /**
     * The same id is passed to every startForeground call, so each call replaces the earlier
     * notification rather than adding one.
     */
    public static int NotificationId = 100000;

    /**
     * Static, so the channel is created at most once per process. It is set before the channel is
     * created, so a retry after a failure there skips creating it again.
     */
    private static boolean _createdChannel = false;
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "ZeusKeepAliveManager---->start service,build version："
                + Build.VERSION.SDK_INT);
        createNotificationAndStartForeground();

        // Only the foreground state and its notification are dropped here; this call does not stop
        // the service.
        if (KeepAliveManager.getInstance().IsDestroy()) {
            Log.i(TAG, "app not running, close service.");
            stopForeground(true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void startForegroundNotification() {
        createNotificationAndStartForeground();
    }

    private void createNotificationAndStartForeground() {
        // Success returns on the first attempt that reaches startForeground; an exception
        // continues on attempts 1 and 2 and gives up on attempt 3, so there are at most three
        // attempts.
        for (int tryTimes = 1; ; tryTimes++) {
            try {
                Intent intent = new Intent(this,MuteMusicServiceNotificationReceiver.class);
                int flags;
                // From API 31 a PendingIntent must state its mutability, so FLAG_MUTABLE is added
                // only there; request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent
                // across calls.
                if (Build.VERSION.SDK_INT >= 31) {
                    flags = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
                } else {
                    flags = PendingIntent.FLAG_UPDATE_CURRENT;
                }
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this,0,intent,flags);

                // Fallback chain where 0 means not found: the configured icon, then the manifest
                // application icon, then a mipmap named app_icon, then ic_launcher.
                int icon = KeepAliveManager.getInstance().GetNotificationSmallIcon();
                if (0 == icon) {
                    try {
                        icon = getPackageManager().getApplicationInfo(getPackageName(),0).icon;
                    } catch (Exception e) {
                        Log.e(TAG, e.toString(), e.fillInStackTrace());
                    }
                }

                if(0 == icon) {
                    icon = getResourceId(this,"app_icon","mipmap",getPackageName());
                }

                if(0 == icon) {
                    icon = MuteMusicService.getResourceId(this,"ic_launcher", "mipmap", getPackageName());
                }

                // Only logged; building goes on with icon 0, and if a later call throws, the
                // handler below catches it and retries.
                if (0 == icon) {
                    Log.e(TAG,"[KeepAlive] icon id is zero");
                }

                if (!_createdChannel) {
                    _createdChannel = true;
                    String id = "ZeusAndroidKeepAlive";
                    // The channel id must match the one given to Notification.Builder just below.
                    NotificationChannel notiChannel = new NotificationChannel(id, "KeepAppAlive", NotificationManager.IMPORTANCE_HIGH);
                    NotificationManager systemService = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    systemService.createNotificationChannel(notiChannel);
                }

                Notification.Builder builder = new Notification.Builder(this,"ZeusAndroidKeepAlive");

                String notiContent = KeepAliveManager.getInstance().GetNotificationStr();
                // Null or empty custom text falls back to the application label; getAppName can
                // return null, leaving no title.
                if (null == notiContent || notiContent.length() == 0) {
                    notiContent = getAppName(this);
                }
                builder.setSmallIcon(icon)
                        .setWhen(System.currentTimeMillis())
                        .setTicker("KeepAppAlive")
                        .setContentTitle(notiContent)
                        .setOngoing(true)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);

                if (KeepAliveManager.getInstance().IsValidNotificationSmallIconColor()) {
                    builder.setColor(KeepAliveManager.getInstance().GetNotificationSmallIconColor());
                }

                startForeground(NotificationId, builder.build());

                return;
            } catch (Exception e) {
                Log.e(TAG,"creat notification fail:" + e.toString(),e.fillInStackTrace());
                if(tryTimes < 3) {
                    continue;
                }
                Log.e(TAG,"creat notification fail: tryTimes >= 3");
                return;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        createNotificationAndStartForeground();
        // Set after the notification attempt, even when all three attempts failed.
        CurServiceStatus.set(Status.Running);

        if(CheckOpen()){
            playMusicInThread();
        } else {
            // Keep-alive is not wanted right now, so try to close this service.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    KeepAliveManager.getInstance().TryCloseMuteMusicService();
                }
            }).start();
        }

        // The system does not recreate the service after killing it
        return START_NOT_STICKY;
    }

    /**
     * True only when the app is not destroyed and keep-alive is both on and open; if any of these
     * queries throws, it returns true so playback still starts.
     */
    private boolean CheckOpen(){
        try {
            boolean isRun = !KeepAliveManager.getInstance().IsDestroy();
            Log.i(TAG, "app running:" + isRun);
            return isRun &&
                    KeepAliveManager.getInstance().IsOn() &&
                    KeepAliveManager.getInstance().IsOpen();
        }catch (Exception e){
            Log.e(TAG, e.toString(), e.fillInStackTrace());
            return true;
        }
    }

    /**
     * Each call starts a new thread and overwrites _playThread; startPlayMusic checks isPlaying,
     * so a later thread does not restart a player that is already playing.
     */
    private void playMusicInThread() {
        try {
            _playThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    startPlayMusic();
                }
            });
            _playThread.start();
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e.fillInStackTrace());
        }
    }

    private void startPlayMusic() {
        try {
            if (null == _mediaPlayer) {
                _mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.silence);
                // Looping keeps the short silent clip repeating until stopPlayMusic stops it.
                _mediaPlayer.setLooping(true);
            }

            if (null != _mediaPlayer &&
                    !_mediaPlayer.isPlaying()) {
                Log.i(TAG, "start play music thread");
                _mediaPlayer.start();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e.fillInStackTrace());
        }
    }

    /**
     * Static and given the player and thread as arguments, so it works on the values captured when
     * onDestroy runs rather than reading the fields later.
     */
    private static void stopMusicInThread(MediaPlayer player, Thread playThread) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    stopPlayMusic(player, playThread);
                }
            }).start();
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e.fillInStackTrace());
        }
    }

    /**
     * Joining first waits until startPlayMusic has finished, so stop cannot race ahead of start;
     * the player is stopped but not released.
     */
    private static void stopPlayMusic(MediaPlayer player, Thread thread) {
        if (null != thread) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Log.e(TAG, e.toString(), e.fillInStackTrace());
            }
        }

        if (null != player &&
                player.isPlaying()) {
            Log.i(TAG, "stop play music thread");
            player.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CurServiceStatus.set(Status.None);
        stopMusicInThread(_mediaPlayer, _playThread);
        Log.i(TAG, "ZeusKeepAliveManager---->stop service");

        // All five conditions must hold; for example, an app in the foreground or with keep-alive
        // switched off is not restarted.
        if (Build.VERSION.SDK_INT < 31 &&   //start from android 12, the app could not start service in back ground
                KeepAliveManager.getInstance().IsOn() &&
                KeepAliveManager.getInstance().IsOpen() &&
                KeepAliveManager.getInstance().IsBackGround() &&
                !KeepAliveManager.getInstance().IsDestroy()) {
            Log.i(TAG, "ZeusKeepAliveManager---->restart service");
            KeepAliveManager.getInstance().startMuteMusicService();
        }
    }

    /**
     * Looks up a resource id by name and type in the given package; returns 0 when the package is
     * not found or getIdentifier finds no match.
     */
    public static int getResourceId(Context context, String pVariableName, String pResourcename, String pPackageName) {
        PackageManager mPackageManager = context.getPackageManager();
        try {
            Resources mResources = mPackageManager.getResourcesForApplication(pPackageName);
            return mResources.getIdentifier(pVariableName, pResourcename, pPackageName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString(), e.fillInStackTrace());
            return 0;
        }
    }

    /**
     * Returns the string behind the manifest label resource, or null on any failure; for example,
     * a literal label leaves labelRes at 0, getString(0) throws and null is returned.
     */
    public static String getAppName(Context context) {
        try {
            int labelres = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
                    .applicationInfo.labelRes;
            return context.getResources().getString(labelres);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e.fillInStackTrace());
            return null;
        }
    }

    /**
     * Goes foreground with an empty Notification under the shared NotificationId, then stops
     * itself in the same onCreate.
     */
    public class InnnerService extends Service{
        @Override
        public void onCreate() {
            super.onCreate();
            startForeground(NotificationId,new Notification());
            stopSelf();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
