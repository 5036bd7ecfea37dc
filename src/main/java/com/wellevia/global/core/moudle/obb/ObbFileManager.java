/*
 * Asks an ObbDownLoadClient for the expansion files listed for a product and this device's unique
 * id, then compares each listed file with the file of the same name in the activity's OBB
 * directory. A failed lookup or an empty list ends early with an unmatch record and the matching
 * failure callback. Otherwise every listed file becomes an ObbFileStatus, one combined main/patch
 * outcome is recorded, and the full status list goes to onObbInfo.
 */
package com.wellevia.global.core.moudle.obb;

import android.app.Activity;

import com.google.android.vending.expansion.downloader.IDownLoadListener;
import com.google.android.vending.expansion.downloader.ObbDownLoadClient;
import com.google.android.vending.expansion.downloader.ObbFileInfo;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ObbFileStatus;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.utils.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ObbFileManager {
    public static void fetchObbFiles(Activity activity, String obbProductId, IGlobalSdkAPICallback.IGetExternalFilesCallback callback) {
        ObbDownLoadClient client = new ObbDownLoadClient();
        client.getObbFileInfo(activity, obbProductId, DeviceUtil.getUniqueId(activity), new IDownLoadListener() {
            @Override
            public void failed(int code) {
                RecordProvider.getSdkRecordWriter().recordObbUnmatch("failed: " + code);
                callback.onFailed(code);
            }

            @Override
            public void success(List<ObbFileInfo> obbListFileInfo) {
                // An empty list means the product has no expansion files at all, which the caller
                // hears about through its own callback rather than an empty onObbInfo list.
                if (obbListFileInfo.isEmpty()) {
                    RecordProvider.getSdkRecordWriter().recordObbUnmatch("noObb");
                    callback.noObbFileInGooglePlay();
                    return;
                }

                List<ObbFileStatus> obbFileIn = new ArrayList<>();
                for (int i = 0; i < obbListFileInfo.size(); i++) {
                    ObbFileInfo obbFileInfo = obbListFileInfo.get(i);
                    // The file is looked up by its listed name directly under getObbDir(), so a
                    // file stored elsewhere or under another name counts as not matching.
                    File file = new File(activity.getObbDir(), obbFileInfo.getFileName());
                    Logger2.log("---ObbFileManager---" + obbFileInfo.getFileName() + "   :" + obbFileInfo.getFileSize());
                    Logger2.log("---ObbFileManager---" + obbFileInfo.getFileUrl());
                    // a local file matches when it exists with the size reported by Google Play
                    boolean isMatching = file.exists() && (file.length() == obbFileInfo.getFileSize());
                    Logger2.log("---ObbFileManager---isMatching   :" + isMatching);
                    // Statuses keep the order of the listed files, one per entry.
                    obbFileIn.add(new ObbFileStatus(obbListFileInfo.get(i), isMatching));
                }

                // The record is written before the callback, so it reflects the same list the
                // caller receives.
                reportMatchStatus(obbFileIn);
                callback.onObbInfo(obbFileIn);
            }
        });
    }

    /**
     * Writes a match record only when a file whose name contains "main" and one whose name
     * contains "patch" both matched; otherwise writes an unmatch record saying which side, if
     * either, matched.
     */
    private static void reportMatchStatus(List<ObbFileStatus> statusList) {
        boolean mainObbMatch = false;
        boolean patchObbMatch = false;
        for (int i = 0; i < statusList.size(); i++) {
            // This is a substring test, so a name holding both words sets both flags, and with
            // several main files the last one in the list decides.
            if (statusList.get(i).getFileName().contains("main")) {
                mainObbMatch = statusList.get(i).isMatching();
            }
            if (statusList.get(i).getFileName().contains("patch")) {
                patchObbMatch = statusList.get(i).isMatching();
            }
        }

        if (mainObbMatch && patchObbMatch) {
            RecordProvider.getSdkRecordWriter().recordObbMatch();
            return;
        }

        String status;
        // For example, a list with only a patch file that matches leaves mainObbMatch false and
        // patchObbMatch true, so the unmatch record carries the patch status; a list with neither
        // kind of name records unmatchAll.
        if (mainObbMatch) {
            status = " mainObbMatch";
        } else if (patchObbMatch) {
            status = "patchObbMatch";
        } else {
            status = "unmatchAll";
        }
        RecordProvider.getSdkRecordWriter().recordObbUnmatch(status);
    }
}
