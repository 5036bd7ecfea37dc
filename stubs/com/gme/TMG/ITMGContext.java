/*
 * Stand-in for the Tencent GME voice engine (com.gme.TMG, a vendor download, not on Maven
 * Central): the members the SDK calls. Push-to-talk records 16 kHz mono 16-bit PCM from the
 * device microphone (android.media.AudioRecord) into a WAV file and plays files back through
 * AudioTrack; uploads, downloads, rooms and recognition go to the GMECloud stand-in. Results come
 * back as the engine's events, on the main thread, to the delegate set by SetTMGDelegate.
 */
package com.gme.TMG;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Rooms, members, stream levels, uploaded files and transcripts live only in GMECloud's in-memory
 * maps, and one instance serves the process until GMECloud.reset() drops it. No voice travels
 * between members, and recognition returns the text a test has set. The GME engine instead carries
 * voice through Tencent's servers and recognises the recorded audio itself.
 */
public class ITMGContext {
    static final int RATE = 16000;
    private static final int FRAME = 320; // 20 ms
    /** Stand-in error codes: not initialised, no auth buffer, bad parameter, not found, busy. */
    static final int ERR_NOT_INIT = 1101, ERR_AUTH = 4098, ERR_PARAM = 1004, ERR_NOT_FOUND = 32775, ERR_BUSY = 4097;

    static ITMGContext instance;

    public enum ITMG_MAIN_EVENT_TYPE {
        ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT,
        ITMG_MAIN_EVNET_TYPE_USER_UPDATE, ITMG_MAIN_EVENT_TYPE_NUMBER_OF_USERS_UPDATE,
        ITMG_MAIN_EVENT_TYPE_NUMBER_OF_AUDIOSTREAMS_UPDATE, ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE,
        ITMG_MAIN_EVNET_TYPE_ROOM_MANAGEMENT_OPERATOR,
        ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE, ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE, ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE, ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE
    }

    public enum ITMG_AUDIO_MEMBER_ROLE {ITMG_AUDIO_MEMBER_ROLE_ANCHOR, ITMG_AUDIO_MEMBER_ROLE_AUDIENCE}

    public enum ITMG_RECORD_PERMISSION {ITMG_PERMISSION_GRANTED, ITMG_PERMISSION_Denied, ITMG_PERMISSION_NotDetermined, ITMG_PERMISSION_ERROR}

    public abstract static class ITMGDelegate {
        public abstract void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ITMGDelegate delegate;
    private String appId;
    String openId;
    private String room;
    private boolean paused;
    private ITMG_AUDIO_MEMBER_ROLE role = ITMG_AUDIO_MEMBER_ROLE.ITMG_AUDIO_MEMBER_ROLE_ANCHOR;
    private final ITMGPTT ptt = new ITMGPTT();
    private final ITMGAudioCtrl audioCtrl = new ITMGAudioCtrl();
    private final ITMGRoom roomApi = new ITMGRoom();
    private final ITMGRoomManager roomManager = new ITMGRoomManager();

    private ITMGContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ITMGContext GetInstance(Context context) {
        if (instance == null) {
            instance = new ITMGContext(context);
        }
        return instance;
    }

    public void SetTMGDelegate(ITMGDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Ignores both arguments and returns 0, whereas the GME engine applies the named parameter.
     */
    public int SetAdvanceParams(String key, String value) {
        return 0;
    }

    public int SetRegion(String region) {
        return 0;
    }

    public int Init(String appId, String openId) {
        if (appId == null || appId.isEmpty() || openId == null || openId.isEmpty()) {
            return ERR_PARAM;
        }
        this.appId = appId;
        this.openId = openId;
        return 0;
    }

    public int Uninit() {
        if (room != null) {
            leave();
        }
        ptt.stopAll();
        appId = null;
        return 0;
    }

    /**
     * A fixed string, not the version of any installed GME build.
     */
    public String GetSDKVersion() {
        return "2.9.stand-in";
    }

    public int Pause() {
        paused = true;
        return 0;
    }

    public int Resume() {
        paused = false;
        return 0;
    }

    public ITMG_RECORD_PERMISSION CheckMicPermission() {
        return context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                ? ITMG_RECORD_PERMISSION.ITMG_PERMISSION_GRANTED : ITMG_RECORD_PERMISSION.ITMG_PERMISSION_Denied;
    }

    public int EnterRoom(String roomId, int roomType, byte[] authBuffer) {
        if (appId == null) {
            return ERR_NOT_INIT;
        }
        // Any nonempty auth buffer is accepted here. The GME engine's room entry fails for a
        // buffer not made with the app's permission key. Entering sends and receives no audio.
        if (roomId == null || roomId.isEmpty() || authBuffer == null || authBuffer.length == 0) {
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, result(ERR_AUTH, "no room or auth buffer"));
            return 0;
        }
        if (room != null) {
            leave();
        }
        room = roomId;
        synchronized (GMECloud.class) {
            GMECloud.rooms.computeIfAbsent(roomId, k -> new java.util.LinkedHashSet<>()).add(openId);
        }
        post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, result(0, ""));
        List<String> others = GMECloud.members(roomId);
        others.remove(openId);
        if (!others.isEmpty()) {
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE,
                    new Intent().putExtra("event_id", 1).putExtra("user_list", others.toArray(new String[0])));
        }
        postCount();
        return 0;
    }

    public int ExitRoom() {
        if (room == null) {
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, result(ERR_NOT_FOUND, "not in a room"));
            return 0;
        }
        leave();
        post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, result(0, ""));
        return 0;
    }

    private void leave() {
        synchronized (GMECloud.class) {
            java.util.Set<String> members = GMECloud.rooms.get(room);
            if (members != null) {
                members.remove(openId);
            }
        }
        room = null;
        audioCtrl.mic = false;
    }

    public boolean IsRoomEntered() {
        return room != null;
    }

    public int SetAudioRole(ITMG_AUDIO_MEMBER_ROLE role) {
        if (room == null) {
            return ERR_NOT_INIT;
        }
        this.role = role;
        return 0;
    }

    public ITMGPTT GetPTT() {
        return ptt;
    }

    public ITMGAudioCtrl GetAudioCtrl() {
        return audioCtrl;
    }

    public ITMGRoom GetRoom() {
        return roomApi;
    }

    public ITMGRoomManager GetRoomManager() {
        return roomManager;
    }

    /** A room member changed (from GMECloud): tell the engine if it sits in that room. */
    static void userUpdate(String roomId, int eventId, String member) {
        ITMGContext ctx = instance;
        if (ctx == null || !roomId.equals(ctx.room)) {
            return;
        }
        ctx.post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE,
                new Intent().putExtra("event_id", eventId).putExtra("user_list", new String[]{member}));
        if (eventId <= 2) {
            ctx.postCount();
        }
    }

    private void postCount() {
        int all = GMECloud.members(room).size();
        post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_NUMBER_OF_USERS_UPDATE,
                new Intent().putExtra("AllUser", all).putExtra("AccUser", all).putExtra("ProxyUser", 0));
    }

    private static Intent result(int code, String info) {
        return new Intent().putExtra("result", code).putExtra("error_info", info);
    }

    void post(final ITMG_MAIN_EVENT_TYPE type, final Intent data) {
        main.post(() -> {
            if (delegate != null) {
                delegate.OnEvent(type, data);
            }
        });
    }

    public class ITMGRoom {
        public int SwitchRoom(String roomId, byte[] authBuffer) {
            if (room == null) {
                return ERR_NOT_INIT;
            }
            EnterRoom(roomId, 0, authBuffer);
            return 0;
        }
    }

    public class ITMGRoomManager {
        public int EnableMic(boolean enable, String receiverId) {
            return operate(2, enable, receiverId);
        }

        public int ForbidUserOperation(boolean forbid, String receiverId) {
            return operate(8, forbid, receiverId);
        }

        private int operate(int type, boolean value, String receiverId) {
            if (room == null) {
                return ERR_NOT_INIT;
            }
            Intent data = new Intent().putExtra("SenderID", openId).putExtra("ReceiverID", receiverId)
                    .putExtra("OperateType", type).putExtra("OperateValue", value)
                    .putExtra("Result", GMECloud.members(room).contains(receiverId) ? 0 : ERR_NOT_FOUND);
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_ROOM_MANAGEMENT_OPERATOR, data);
            return 0;
        }
    }

    public class ITMGAudioCtrl {
        boolean mic;
        private boolean speaker = true;
        private boolean recv = true;
        private int micVolume = 100;
        private int speakerVolume = 100;
        private final Set<String> blackList = new HashSet<>();

        public int EnableMic(boolean enable) {
            if (room == null) {
                return ERR_NOT_INIT;
            }
            if (enable && (role == ITMG_AUDIO_MEMBER_ROLE.ITMG_AUDIO_MEMBER_ROLE_AUDIENCE
                    || CheckMicPermission() != ITMG_RECORD_PERMISSION.ITMG_PERMISSION_GRANTED)) {
                return ERR_AUTH;
            }
            mic = enable;
            return 0;
        }

        public int GetMicState() {
            return mic ? 1 : 0;
        }

        public int EnableSpeaker(boolean enable) {
            speaker = enable;
            return 0;
        }

        public int EnableAudioPlayDevice(boolean enable) {
            speaker = enable;
            return 0;
        }

        public int GetSpeakerState() {
            return speaker ? 1 : 0;
        }

        public int EnableAudioRecv(boolean enable) {
            recv = enable;
            return 0;
        }

        public int GetMicVolume() {
            return micVolume;
        }

        public int SetMicVolume(int volume) {
            if (volume < 0 || volume > 200) {
                return ERR_PARAM;
            }
            micVolume = volume;
            return 0;
        }

        public int GetSpeakerVolume() {
            return speakerVolume;
        }

        public int SetSpeakerVolume(int volume) {
            if (volume < 0 || volume > 200) {
                return ERR_PARAM;
            }
            speakerVolume = volume;
            return 0;
        }

        /**
         * Returns the level a test set through GMECloud.talk, not one measured from received audio
         * as in the GME engine. It gives 0 while receiving is off, the engine is paused or the
         * member is blacklisted.
         */
        public int GetRecvStreamLevel(String member) {
            if (!recv || paused || blackList.contains(member)) {
                return 0;
            }
            synchronized (GMECloud.class) {
                Integer level = GMECloud.levels.get(member);
                return level == null ? 0 : level;
            }
        }

        public int GetSendStreamLevel() {
            return mic && !paused ? ptt.level : 0;
        }

        public int AddAudioBlackList(String member) {
            return member == null || !blackList.add(member) ? ERR_PARAM : 0;
        }

        public int RemoveAudioBlackList(String member) {
            return member == null || !blackList.remove(member) ? ERR_PARAM : 0;
        }
    }

    public class ITMGPTT {
        private byte[] auth;
        private volatile Thread recorder;
        private volatile boolean stopRecording;
        private volatile boolean cancelled;
        private volatile boolean pausedRecording;
        private volatile Thread player;
        volatile int level;
        private volatile int speakerLevel;
        private int recordVolume = 100;
        private int playVolume = 100;

        public int ApplyPTTAuthbuffer(byte[] authBuffer) {
            if (appId == null) {
                return ERR_NOT_INIT;
            }
            if (authBuffer == null || authBuffer.length == 0) {
                return ERR_AUTH;
            }
            auth = authBuffer;
            return 0;
        }

        public int SetMicVolume(int volume) {
            recordVolume = volume;
            return 0;
        }

        public int SetSpeakerVolume(int volume) {
            playVolume = volume;
            return 0;
        }

        public int GetSpeakerLevel() {
            return speakerLevel;
        }

        public int GetMicLevel() {
            return level;
        }

        public int StartRecording(String path) {
            return record(path, false);
        }

        public int StartRecordingWithStreamingRecognition(String path, String language, String translateLanguage) {
            if (auth == null) {
                return ERR_AUTH;
            }
            return record(path, true);
        }

        private int record(final String path, final boolean recognise) {
            if (appId == null) {
                return ERR_NOT_INIT;
            }
            if (recorder != null) {
                return ERR_BUSY;
            }
            if (path == null || path.isEmpty()) {
                return ERR_PARAM;
            }
            int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), FRAME * 2);
            final AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            mic.startRecording();
            stopRecording = false;
            cancelled = false;
            pausedRecording = false;
            final int gain = recordVolume;
            recorder = new Thread(() -> {
                ByteArrayOutputStream pcm = new ByteArrayOutputStream();
                short[] frame = new short[FRAME];
                long next = System.nanoTime();
                while (!stopRecording) {
                    int n = mic.read(frame, 0, FRAME);
                    if (!pausedRecording && n > 0) {
                        long sum = 0;
                        ByteBuffer bytes = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN);
                        for (int i = 0; i < n; i++) {
                            int s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, frame[i] * gain / 100));
                            sum += (long) s * s;
                            bytes.putShort((short) s);
                        }
                        level = (int) Math.min(100, Math.sqrt(sum / (double) n) * 100 / Short.MAX_VALUE);
                        pcm.write(bytes.array(), 0, n * 2);
                    }
                    next += FRAME * 1_000_000_000L / RATE;
                    long wait = (next - System.nanoTime()) / 1_000_000L;
                    if (wait > 0) {
                        try {
                            Thread.sleep(wait);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
                mic.stop();
                mic.release();
                level = 0;
                recorder = null;
                if (cancelled) {
                    return;
                }
                int code = 0;
                try {
                    writeWav(new File(path), pcm.toByteArray());
                } catch (IOException e) {
                    code = ERR_PARAM;
                }
                if (recognise) {
                    // The transcript is whatever a test set with GMECloud.setSpeech, not text
                    // recognised from the recorded audio as the GME engine does; the language
                    // arguments play no part.
                    String text = GMECloud.speech();
                    synchronized (GMECloud.class) {
                        GMECloud.transcripts.put(path, text);
                    }
                    post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE,
                            result(code, "").putExtra("file_path", path).putExtra("text", text));
                } else {
                    post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE,
                            result(code, "").putExtra("file_path", path));
                }
            });
            recorder.start();
            return 0;
        }

        public int StopRecording() {
            return finish(false);
        }

        public int CancelRecording() {
            return finish(true);
        }

        private int finish(boolean cancel) {
            Thread t = recorder;
            if (t == null) {
                return ERR_NOT_FOUND;
            }
            cancelled = cancel;
            stopRecording = true;
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return 0;
        }

        public int PauseRecording() {
            pausedRecording = true;
            return 0;
        }

        public int ResumeRecording() {
            pausedRecording = false;
            return 0;
        }

        public int UploadRecordedFile(String path) {
            if (auth == null) {
                return ERR_AUTH;
            }
            Intent data = result(0, "").putExtra("file_path", path);
            File file = new File(path);
            if (!file.isFile()) {
                data.putExtra("result", ERR_NOT_FOUND);
            } else {
                try {
                    // The file id is made here and the bytes are kept in GMECloud's memory.
                    // Nothing is uploaded, unlike the GME engine, which stores the file on its
                    // servers.
                    String fileId = GMECloud.HOST + "/" + appId + "/" + UUID.randomUUID().toString().replace("-", "") + ".ptt";
                    synchronized (GMECloud.class) {
                        GMECloud.files.put(fileId, Files.readAllBytes(file.toPath()));
                        String text = GMECloud.transcripts.get(path);
                        GMECloud.transcripts.put(fileId, text != null ? text : GMECloud.speech());
                    }
                    data.putExtra("file_id", fileId);
                } catch (IOException e) {
                    data.putExtra("result", ERR_PARAM);
                }
            }
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE, data);
            return 0;
        }

        public int DownloadRecordedFile(String fileId, String path) {
            if (auth == null) {
                return ERR_AUTH;
            }
            byte[] bytes;
            synchronized (GMECloud.class) {
                bytes = GMECloud.files.get(fileId);
            }
            Intent data = result(0, "").putExtra("file_path", path).putExtra("file_id", fileId);
            if (bytes == null) {
                data.putExtra("result", ERR_NOT_FOUND);
            } else {
                try {
                    File file = new File(path);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    Files.write(file.toPath(), bytes);
                } catch (IOException e) {
                    data.putExtra("result", ERR_PARAM);
                }
            }
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE, data);
            return 0;
        }

        /**
         * Gives the text stored for the file id and ignores both languages, where the GME engine
         * recognises the uploaded audio. The audit result is the label a test set, not a check
         * made on the text.
         */
        public int SpeechToText(String fileId, String language, String translateLanguage) {
            if (auth == null) {
                return ERR_AUTH;
            }
            String text;
            synchronized (GMECloud.class) {
                text = GMECloud.transcripts.get(fileId);
            }
            Intent data = result(text == null ? ERR_NOT_FOUND : 0, "").putExtra("file_id", fileId);
            if (text != null) {
                data.putExtra("text", text);
                String audit = GMECloud.auditResult();
                if (audit != null) {
                    data.putExtra("audit_result", audit);
                }
            }
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE, data);
            return 0;
        }

        public int PlayRecordedFile(final String path) {
            if (appId == null) {
                return ERR_NOT_INIT;
            }
            final byte[] pcm;
            try {
                pcm = readWav(new File(path));
            } catch (IOException e) {
                return ERR_NOT_FOUND;
            }
            StopPlayFile();
            final int gain = playVolume;
            player = new Thread(() -> {
                AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, FRAME * 2, AudioTrack.MODE_STREAM);
                track.play();
                ByteBuffer in = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
                short[] frame = new short[FRAME];
                int code = 0;
                long next = System.nanoTime();
                while (in.remaining() >= 2) {
                    if (Thread.currentThread().isInterrupted()) {
                        code = ERR_BUSY;
                        break;
                    }
                    int n = Math.min(FRAME, in.remaining() / 2);
                    long sum = 0;
                    for (int i = 0; i < n; i++) {
                        frame[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, in.getShort() * gain / 100));
                        sum += (long) frame[i] * frame[i];
                    }
                    speakerLevel = (int) Math.min(100, Math.sqrt(sum / (double) n) * 100 / Short.MAX_VALUE);
                    track.write(frame, 0, n);
                    next += n * 1_000_000_000L / RATE;
                    long wait = (next - System.nanoTime()) / 1_000_000L;
                    if (wait > 0) {
                        try {
                            Thread.sleep(wait);
                        } catch (InterruptedException e) {
                            code = ERR_BUSY;
                            break;
                        }
                    }
                }
                track.stop();
                track.release();
                speakerLevel = 0;
                post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE, result(code, "").putExtra("file_path", path));
            });
            player.start();
            return 0;
        }

        public int StopPlayFile() {
            Thread t = player;
            player = null;
            if (t == null) {
                return ERR_NOT_FOUND;
            }
            t.interrupt();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return 0;
        }

        public int GetFileSize(String path) {
            File file = new File(path);
            return file.isFile() ? (int) file.length() : 0;
        }

        /** Milliseconds of audio in a recorded file, 0 if it can't be read. */
        public int GetVoiceFileDuration(String path) {
            try {
                return (int) (readWav(new File(path)).length * 1000L / (RATE * 2));
            } catch (IOException e) {
                return 0;
            }
        }

        void stopAll() {
            finish(true);
            StopPlayFile();
            auth = null;
        }
    }

    static void writeWav(File file, byte[] pcm) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        head.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(pcm.length);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(head.array());
            out.write(pcm);
        }
    }

    static byte[] readWav(File file) throws IOException {
        byte[] all = Files.readAllBytes(file.toPath());
        if (all.length < 44 || !new String(all, 0, 4).equals("RIFF") || !new String(all, 8, 4).equals("WAVE")) {
            throw new IOException("not a recorded voice file: " + file);
        }
        byte[] pcm = new byte[all.length - 44];
        System.arraycopy(all, 44, pcm, 0, pcm.length);
        return pcm;
    }
}
