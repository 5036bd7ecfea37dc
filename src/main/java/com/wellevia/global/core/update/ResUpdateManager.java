/*
 * Downloads string-resource patches and loads them into ResourceHook. canPatch() must run first,
 * because it stores the config URL that fetchConfig() reads. Both async entry points queue work on
 * a single-thread executor, so a load and a download never overlap. A download reads a JSON
 * config, checks its versions against the stored patch version, fetches each zip, checks its md5
 * and unpacks it under files/global_patch/res_patchN. Loading walks those folders, picks the
 * patch_strings.xml whose language matches, and parses it into a map. The shared fields config,
 * patchDir and loadedLocale carry state between these steps.
 */
package com.wellevia.global.core.update;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.FileUtil;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.NetClient;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.utils.AppUtils;
import com.wellevia.global.core.utils.LanguageUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Request;
import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 资源下载管理
 */
public class ResUpdateManager {

    /**
     * 单线程执行资源更新任务
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            1, 1, 5L, TimeUnit.SECONDS,
            new LinkedBlockingQueue(Integer.MAX_VALUE),
            new NamedThreadFactory("Single-ResUpdate", 3)
    );

    /**
     * 外部调用
     */
    public static ResUpdateManager getInstance() {
        // The singleton is built when Holder is first touched, and JVM class initialisation makes
        // that creation happen only once even across threads.
        return Holder.instance;
    }

    /**
     * 单例内部类
     */
    private static class Holder {
        /**
         * Built lazily on the first getInstance call; the constructor takes no arguments and keeps
         * no context.
         */
        private static ResUpdateManager instance = new ResUpdateManager();
    }

    /**
     * 线程工厂
     */
    static final class NamedThreadFactory implements ThreadFactory {
        /**
         * Starts at 1, so the threads are named "Single-ResUpdate1", "Single-ResUpdate2" and so
         * on.
         */
        private final AtomicInteger counter = new AtomicInteger(1);

        private final String namePrefix;
        private final int priority;

        /**
         * The priority is passed straight to Thread.setPriority, so it must lie between
         * Thread.MIN_PRIORITY and Thread.MAX_PRIORITY.
         */
        NamedThreadFactory(String namePrefix, int priority) {
            this.namePrefix = namePrefix;
            this.priority = priority;
        }

        @Override
        public final Thread newThread(Runnable r) {
            // getAndIncrement gives each thread a distinct suffix even when threads are created
            // concurrently.
            Thread t = new Thread(r, this.namePrefix + this.counter.getAndIncrement());
            t.setDaemon(false);
            t.setPriority(this.priority);
            return t;
        }
    }

    /**
     * Filled in by fetchConfig and read later by downloadResources and its download callbacks, so
     * downloadResources needs a prior successful fetch.
     */
    ResConfigBean config;

    // 补丁的配置文件
    String configUrl = null;
    // 补丁的存放路径
    String patchDir = null;

    /**
     * Holds the language code of the strings last put into ResourceHook, and lets loadResources
     * skip a repeat load; an empty value forces the next load to run.
     */
    private String loadedLocale = "";

    /**
     * 加载 resource 资源
     */
    public void loadAsync(final Context context) {
        // canPatch also sets configUrl, which a download needs later; with no cached region
        // nothing is queued.
        if (!canPatch()) {
            return;
        }

        // Queued on the shared executor, so this load runs after any download already waiting and
        // never at the same time as one.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The current locale is read on the worker thread at run time, not when the task
                // is queued.
                String defaultLanguage = LocaleHelper.currentLocale();
                loadResources(context, defaultLanguage);
            }
        });
    }

    /**
     * 下载 resource 资源
     */
    public void downloadAsync(final Context context) {
        // Same gate as loadAsync: fetchConfig uses the configUrl that this call stores.
        if (!canPatch()) {
            return;
        }

        // The whole fetch, version check and follow-up load run one after another inside this
        // single queued task.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetchConfig(context);
            }
        });
    }

    /**
     * 检查是否需要资源patch
     */
    public boolean canPatch() {
        // The wrapper treats any exception from the session lookup the same as a missing region.
        try {
            // Stored in a field as a side effect, because fetchConfig builds its request from
            // configUrl.
            configUrl = SdkSessionManager.getInstance().getCachedRegion();
            if (TextUtils.isEmpty(configUrl)) {
                return false;
            }
        } catch (Exception e) {
            Logger2.info("---ResUpdateManager---don't need patch,the cause is: \n" + e.toString());
            return false;
        }
        return true;
    }

    /**
     * 下载资源
     */
    private void fetchConfig(Context context) {
          /*
           download the res_config
           and the res_config show us if we can use patch
           */
        try {
            // patchDir is set before anything can fail, so the finally-block load and the download
            // callbacks always see the same folder.
            patchDir = context.getFilesDir() + File.separator + "global_patch";
            RecordProvider.getSdkRecordWriter().recordEvent("sdkResConfigDowBegin");

            Request request = new Request.Builder()
                    .url(configUrl)
                    .build();

            // A synchronous call, which is acceptable here only because the code already runs on
            // the executor thread.
            String configSource = NetClient.getInstance().newCall(request).execute().body().string();

            // The body is parsed into the shared config field, which downloadResources and its
            // callbacks read later.
            config = JsonUtil.jsonToObject(configSource, ResConfigBean.class);
            if (config != null)
                RecordProvider.getSdkRecordWriter().recordEvent("sdkResConfigDowSuccess");

            // The config's base SDK must be exactly "3.0.0"; anything else is recorded and nothing
            // is downloaded.
            if (!"3.0.0".equals(config.getBaseSdk())) {
                RecordProvider.getSdkRecordWriter().recordNdidEventWithError("sdkVerCheckError", "sdkVersion:3.0.0 resVersion:" + config.getBaseSdk());
                Logger2.info("---ResUpdateManager---sdkversion not match sdkVersion = 3.0.0 resVersion = " + config.getBaseSdk());
                return;
            }

            if (TextUtils.isEmpty(config.getResVersion()) || !config.getResVersion().startsWith("3.0.0")) {
                RecordProvider.getSdkRecordWriter().recordNdidEventWithError("sdkResVerCheckError", " resVersion:" + config.getResVersion());
                Logger2.info("---ResUpdateManager---patch version not valid = " + config.getResVersion());
                return;
            }

            // 获取 patchVersion
            String patchVersion = PreferenceUtil.getString(context, "preference_param_res_version", "3.0.0");
            // The stored version falls back to "3.0.0" when no patch has ever been saved, so a
            // first run with resVersion "3.0.0" reaches the equal-version branch.
            Logger2.info("---ResUpdateManager---patchVersion = " + patchVersion + " resVersion = " + config.getResVersion());

            // The branches below read -1 as a stored patch newer than the server's, 0 as equal,
            // and any other value as a download case.
            int versionStatus = AppUtils.compareVersion(patchVersion, config.getResVersion());
            if (versionStatus == -1) {
                Logger2.info("---ResUpdateManager---patchVersion>resVersion, needn't download");
                RecordProvider.getSdkRecordWriter().recordNdidEventWithError("sdkResVerCheckError", "patchVersion:" + patchVersion + " resVersion:" + config.getResVersion());
                return;
            }

            // Equal versions still trigger a download when the patch folder is missing or empty,
            // which repairs a wiped or deleted folder.
            if (versionStatus == 0) {
                Logger2.info("---ResUpdateManager---patchVersion=resVersion");
                File dir = new File(patchDir);
                if (dir.exists() && dir.listFiles().length > 0) {
                    Logger2.info("---ResUpdateManager---patch dir exist and include files needn't download");
                    return;
                }
            } else {
                Logger2.info("---ResUpdateManager---patchVersion<resVersion: start download");
            }

            // Reached only when every check passes; downloadResources hands the work to Rx streams
            // whose results arrive through callbacks.
            downloadResources(context);
        } catch (Exception e) {
            RecordProvider.getSdkRecordWriter().recordNdidEventWithError("sdkResConfigDowError", e.getMessage());
            Logger2.info("---ResUpdateManager---don't need download,the cause is: \n" + e.toString());
        } finally {
             // The finally block runs on every path, including early returns and exceptions, so
             // the current locale's patch is always loaded from what is on disk.
             String defaultLanguage = LocaleHelper.currentLocale();
             loadResources(context, defaultLanguage);
        }
    }

    /**
     * Each source gets its own index-based folder and zip name. The preference version and
     * loadedLocale are updated per source, as each download callback arrives.
     */
    public void downloadResources(Context context) {
        RecordProvider.getSdkRecordWriter().recordEvent("sdkResDowBegin");
        // A null or empty source list records a download error and fetches nothing.
        List<ResConfigBean.ResSource> sources = config.getSources();
        if (sources != null && !sources.isEmpty()) {
            int index = 0;
            for (ResConfigBean.ResSource source : sources) {
                // Names follow list order: the first source is saved as res_patch0.zip in filesDir
                // and unpacked into global_patch/res_patch0.
                String dirName = "res_patch" + index++;
                String dirPath = patchDir + File.separator + dirName;
                final String zipName = dirName + ".zip";
                // The zip sits directly in filesDir, outside patchDir, so unpacking into the patch
                // folder never overwrites the archive.
                final File zipFile = new File(context.getFilesDir(), zipName);
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                final ResConfigBean.ResSource s = source;
                // The response body is streamed straight into zipFile; the Boolean from
                // FileUtil.writeStream becomes the value passed to onNext.
                UserApi.getRawStream(source.url).map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody body) throws Exception {
                        return FileUtil.writeStream(zipFile, body.byteStream(), false);
                    }
                }).subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean success) {
                        // A null or false result from writing the stream counts as a failed
                        // download.
                        if (success != null && success) {
                            RecordProvider.getSdkRecordWriter().recordEvent("sdkResDowSuccess");
                            String md5 = FileUtil.md5OfFile(zipFile);
                            // A checksum mismatch deletes the zip and leaves both the stored
                            // version and the patch folder untouched.
                            if (!md5.equals(s.md5)) {
                                RecordProvider.getSdkRecordWriter().recordNdidEventWithError("sdkMD5CheckError", "download md:" + md5 + " config md5:" + s.md5);
                                Logger2.info("---ResUpdateManager---" + Thread.currentThread().getName() + " download success but md5 is not same file md:" + md5 + " config md5:" + s.md5 + " zipName=" + zipName);
                                zipFile.delete();
                            } else {
                                // The version is saved before unzipping, so a later fetch sees
                                // this version even if the unzip fails.
                                PreferenceUtil.putString(context, "preference_param_res_version", config.getResVersion());
                                boolean unzip = unzip(zipFile, dirPath);
                                // A successful unzip clears loadedLocale, so the next load
                                // re-reads the new strings. A failed unzip marks the current
                                // locale as already loaded, so a load for that locale returns
                                // early.
                                loadedLocale = unzip ? "" : LocaleHelper.currentLocale();
                                Logger2.info("---ResUpdateManager---" + Thread.currentThread().getName() + " download success resVersion is:" + config.getResVersion());
                            }
                        } else {
                            Logger2.error("---ResUpdateManager---" + Thread.currentThread().getName() + " download failed");
                            RecordProvider.getSdkRecordWriter().recordNdidEventWithError("sdkResDowError", "download failed");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.error("---ResUpdateManager---" + Thread.currentThread().getName() + "unknown error on download file:" + e.toString());
                        RecordProvider.getSdkRecordWriter().recordNdidEventWithError("sdkResDowError", e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        } else {
            // Reached when the config lists no sources.
            Logger2.info("---ResUpdateManager---" + Thread.currentThread().getName() + "sources is empty");
            RecordProvider.getSdkRecordWriter().recordNdidEventWithError("sdkResDowError", "download failed: sources.isEmpty");
        }
    }

    /**
     * Unpacks zipFile into dirPath and returns true only if every entry was handled without an
     * exception. Unsafe entries are skipped one by one rather than failing the whole archive.
     */
    public static boolean unzip(File zipFile, String dirPath) {
        RecordProvider.getSdkRecordWriter().recordEvent("sdkResDecBegin");
        // The target folder is emptied first, so files left from an older patch with the same
        // index do not mix with the new one.
        FileUtil.recreateDir(dirPath);

        String zipName = zipFile.getName();
        Logger2.info("---ResUpdateManager--- unZipAPk: fileName=" + zipName);
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> zipEntries = zip.entries();
            while (zipEntries.hasMoreElements()) {
                ZipEntry entry = zipEntries.nextElement();
                String entryName = entry.getName();

                // 防止 Zip Slip 漏洞
                if (entryName.contains("../") || entryName.contains("..\\")) {
                    Logger2.error("---ResUpdateManager--- entryName: " + entryName + " contains illegal path traversal characters!");
                    continue;
                }
                // The entry path is resolved to its canonical form, with links and dot segments
                // removed, and compared with the canonical target folder.
                String canonicalPath = new File(dirPath, entryName).getCanonicalPath();
                String canonicalDestDir = new File(dirPath).getCanonicalPath();
                // The separator is appended so that a sibling such as res_patch01 cannot pass a
                // prefix check against res_patch0.
                if (!canonicalPath.startsWith(canonicalDestDir + File.separator)) {
                    Logger2.error("---ResUpdateManager--- entryName: " + entryName + " is trying to escape the target directory!");
                    continue;
                }
                // A third, separate check on the raw entry name; the entry is skipped when
                // FileUtil.isChildPath returns false.
                if (!FileUtil.isChildPath(new File(dirPath), entry.getName())) {
                    Logger2.error("---ResUpdateManager--- entryName: " + entry.getName() + " is dangerous!");
                    continue;
                }

                // Directory entries only create folders; their files arrive as separate entries.
                if (entry.isDirectory()) {
                    new File(dirPath, entry.getName()).mkdirs();
                    continue;
                }

                // Parent folders are created on demand, because an archive may list a file without
                // any earlier entry for its folder.
                File file = new File(dirPath + File.separator + entry.getName());
                File parentFile = file.getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }

                try (FileOutputStream fileOutputStream = new FileOutputStream(file);
                     BufferedOutputStream bo = new BufferedOutputStream(fileOutputStream, FileUtil.bufferSize);
                     BufferedInputStream bi = new BufferedInputStream(zip.getInputStream(entry))) {

                    byte[] readContent = new byte[FileUtil.bufferSize];
                    int readCount;
                    // Copies in chunks of up to FileUtil.bufferSize bytes until read returns -1 at
                    // the end of the entry.
                    while ((readCount = bi.read(readContent, 0, FileUtil.bufferSize)) != -1) {
                        fileOutputStream.write(readContent, 0, readCount);
                    }
                }
            }
            RecordProvider.getSdkRecordWriter().recordEvent("sdkResDecSuccess");
            return true;
        } catch (Exception e) {
            Logger2.info("---ResUpdateManager--- unZipAPk: fileName=" + zipFile.getName() + " failed\n" + e.getMessage());
            // Any failure removes the partly written folder, so loadResources never sees a
            // half-unpacked patch.
            FileUtil.deleteDirectory(new File(dirPath));
            RecordProvider.getSdkRecordWriter().recordNdidEventWithError("sdkResDecError", e.getMessage());
            return false;
        }
    }

    /**
     * 从补丁目录加载指定语言的字符串资源
     */
    private void loadResources(Context context, String language) {

        // Returns early when the requested language was the last one loaded. Because loadedLocale
        // starts empty, an empty language also returns here until some load sets it.
        if (language.equals(loadedLocale)) {
            Logger2.info("---ResUpdateManager---locale has been loaded:" + language);
            return;
        }

        // patchDir may still be null when loading runs before any fetch, so the same default path
        // is rebuilt here.
        if (patchDir == null) {
            patchDir = context.getFilesDir() + File.separator + "global_patch";
        }
        File dirFile = new File(patchDir);
        if (!dirFile.exists()) {
            Logger2.info("---ResUpdateManager---loadRes res file is not exist");
            return;
        }
        final File[] files = dirFile.listFiles();
        // An empty patch folder is deleted, so a later equal-version fetch finds no folder and
        // downloads again.
        if (files.length == 0) {
            //   是空文件夹
            Logger2.warn("---ResUpdateManager---loadRes res file is exist but empty!");
            FileUtil.delete(dirFile);
            return;
        }
        // init and clearStrings run once per load, before any putStrings call in the loop below.
        ResourceHook.init(context);
        ResourceHook.clearStrings();
        for (File file : files) {
            Logger2.info("---ResUpdateManager---start load res from " + file.getAbsolutePath());
            // Only folders whose names contain "res_patch" are read; every other file or folder is
            // just logged.
            if (file.getName().contains("res_patch")) {
                RecordProvider.getSdkRecordWriter().recordEvent("sdkResUpdateBegin");

                final File[] listFiles = file.listFiles();
                for (File language0 : listFiles) {
                    File resStringFile = new File(language0, "patch_strings.xml");
                    if (!resStringFile.exists()) {
                        Logger2.warn("---ResUpdateManager---patch_strings.xml is not exists: " + resStringFile.getAbsolutePath());
                        continue;
                    }

                    String regex = "-";
                    // The split is limited to 2 parts, so for a folder "values-zh-rCN" names[1] is
                    // "zh-rCN" and keeps its own dashes for normalizeZhTag.
                    String[] names = language0.getName().split(regex, 2);
                    // A folder name without a dash, such as "values", is treated as English,
                    // giving the code "en".
                    String languageCode = Locale.ENGLISH.getLanguage();
                    if (names.length == 2) {
                        languageCode = LanguageUtil.normalizeZhTag(names[1]);
                    }

                    try {
                        // 指定语言加载补丁
                        if (!TextUtils.isEmpty(language) && !languageCode.equals(language)) {
                            Logger2.info("---ResUpdateManager---local not match, do not load: locale=" + language + " languageCode=" + languageCode);
                        } else {
                            // 不加载巨大文件
                            if (resStringFile.length() > 1024 * 1024) {
                                Logger2.info("---ResUpdateManager---File oversize, size=" + resStringFile.length() + " file=" + resStringFile.getAbsolutePath());
                                RecordProvider.getSdkRecordWriter().recordNdidEventWithError("sdkResSizeError", "size=" + resStringFile.length() + " file=" + resStringFile.getAbsolutePath());
                                // An oversize file ends the whole load, so later language folders
                                // and later patch folders are not read.
                                return;
                            }
                            // The stream is passed on to loadStringsXml, which closes it in its
                            // finally block.
                            InputStream resFileIn = new FileInputStream(resStringFile);
                            loadStringsXml(languageCode, resFileIn);
                            Logger2.info("---ResUpdateManager---loadRes res finish,locale=" + language + " file=" + resStringFile.getAbsolutePath());
                        }
                    } catch (FileNotFoundException e) {
                        Logger2.error("---ResUpdateManager---" + e.getMessage());
                    }
                }

            } else {
                Logger2.info("---ResUpdateManager---other res  " + file.getAbsolutePath());
            }
        }
    }

    /**
     * 解析 patch_strings.xml 文件
     *
     * @param languageCode 语言代码
     * @param in           文件输入流
     */
    private void loadStringsXml(String languageCode, InputStream in) {
        XmlPullParserFactory factory;
        // Strings are collected into a local map first, so a parse error leaves ResourceHook
        // without a partial set for this language.
        HashMap<String, String> patchMap = new HashMap<>(16);
        try {
            factory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getAttributeValue(null, "name") matches the plain name
            // attribute of each string element.
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(in, "UTF-8");
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("string".equals(xpp.getName())) {
                        // Elements without a name attribute are stored under a null key in the
                        // HashMap.
                        String id = xpp.getAttributeValue(null, "name");
                        // nextText reads the element's text and moves the parser to its end tag,
                        // so the following next() continues after that string.
                        String value = xpp.nextText();
                        patchMap.put(id, value);
                    }
                }
                eventType = xpp.next();
            }
            // The whole map for this language is handed over only after the document has been
            // fully parsed.
            ResourceHook.putStrings(languageCode, patchMap);
            // Marks this language as loaded, so a repeat loadResources call for the same language
            // returns early.
            this.loadedLocale = languageCode;
            Logger2.info("---ResUpdateManager---loadRes res suc,locale=" + loadedLocale);
            RecordProvider.getSdkRecordWriter().recordEvent("sdkResUpdateSuccess");
        } catch (XmlPullParserException | IOException e) {
            Logger2.error("---ResUpdateManager---XmlPullParser error\n" + e.getMessage());
            RecordProvider.getSdkRecordWriter().recordNdidEventWithError("sdkResUpdateError", e.getMessage());
            // On a parse or read error the collected entries are dropped, and loadedLocale keeps
            // its earlier value.
            patchMap.clear();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
