/*
 * Encrypts upload content with a given key, either writing an encrypted copy of a file under a
 * cos_down folder or returning an encrypted byte array; CryptoUtils does the cipher work.
 */
package com.wellevia.cos.upload;

import com.one.networksdk.utils.Logger;
import com.wellevia.cos.util.CryptoUtils;
import com.wellevia.cos.util.DirNameUtils;
import com.wellevia.cos.xml.listener.FileActionListener;

import java.io.File;

public class CosFileActionImpl implements FileActionListener {

    /**
     * 将文件加密后写入 cos_down 目录
     * @param pre
     * @param absolutePath
     * @return 加密后的文件路径，失败返回 null
     */
    @Override
    public String doActionForPath(String pre, String absolutePath, String key) {
        File originFile = new File(absolutePath);
        // The target folder is pre + "/cos_down/" + a directory name from DirNameUtils, and the
        // original file name is kept, so a.jpg is written as a.jpg inside that folder.
        String fileParent = pre + "/cos_down/" + DirNameUtils.getDirName();
        String fileName = originFile.getName();
        Logger.d("--upimp--", "doActionForPath=" + fileParent + "/" + fileName);
        File encodeFile = CryptoUtils.encryptFile(originFile, fileParent, fileName, key);
        if (encodeFile != null) {
            Logger.d("--upimp--", "doActionForPath= encode success");
            return encodeFile.getAbsolutePath();
        }
        Logger.d("--upimp--", "doActionForPath= encode null");
        return null;
    }


    @Override
    public byte[] doActionForBytes(byte[] origin, String key) {
        Logger.d("--upimp--", "doActionForBytes= encode start");
        return CryptoUtils.encryptBytes(origin, key);
    }
}
