/*
 * Stand-in for the expansion-file (OBB) downloader library's result listener (a vendor variant,
 * not on Maven Central).
 */
package com.google.android.vending.expansion.downloader;

import java.util.List;

public interface IDownLoadListener {
    void failed(int code);

    void success(List<ObbFileInfo> obbListFileInfo);
}
