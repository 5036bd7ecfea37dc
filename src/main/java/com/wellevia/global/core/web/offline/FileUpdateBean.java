/*
 * Holds the version, download url and MD5 of an offline package as given by an update JSON, and
 * converts between that JSON and the object. Parsing reads only the three known keys and ignores
 * any others; serializing writes them back under the same names, and the saved offline status
 * record is built from that output.
 */
package com.wellevia.global.core.web.offline;

import com.wellevia.global.base.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FileUpdate json实体类
 *
 */
public class FileUpdateBean {

  private static final String FILE_VERSION = "fileversion";
  private static final String FILE_URL = "fileurl";
  private static final String FILE_MD5 = "filemd5";

  private String fileversion;
  private String fileurl;
  private String filemd5;

  /**
   * 根据fileupdate json串解析FileUpdateBean对象
   */
  public static FileUpdateBean fromJson(String strJson) {
    try {
      FileUpdateBean fileUpdateBean = new FileUpdateBean();
      // Malformed or null input throws here, and any exception makes the method return null rather
      // than a partial bean; absent keys just leave their field null.
      JSONObject jobj = new JSONObject(strJson);

      if (jobj.has(FileUpdateBean.FILE_VERSION)) {
        fileUpdateBean.setFileversion(jobj.getString(FileUpdateBean.FILE_VERSION));
      }
      if (jobj.has(FileUpdateBean.FILE_URL)) {
        fileUpdateBean.setFileurl(jobj.getString(FileUpdateBean.FILE_URL));
      }
      if (jobj.has(FileUpdateBean.FILE_MD5)) {
        fileUpdateBean.setFilemd5(jobj.getString(FileUpdateBean.FILE_MD5));
      }
      return fileUpdateBean;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * 将FileUpdateBean中的参数属性传入
   * 到JSONObject对象中
   */
  private void writeJson(JSONObject jobj) throws JSONException {
    // org.json removes a key whose value is null, so unset fields are left out of the output
    // rather than written as null.
    jobj.put(FILE_VERSION, this.fileversion);
    jobj.put(FILE_URL, this.fileurl);
    jobj.put(FILE_MD5, this.filemd5);
  }

  /**
   * 根据FileUpdateBean对象转换为JSON串
   */
  public String toJson() {
    JSONObject jobj = new JSONObject();
    try {
      writeJson(jobj);
    } catch (JSONException e) {
      e.printStackTrace();
      Logger2.error(e.toString());
    }
    return jobj.toString();
  }


  public String getFilemd5() {
    return filemd5;
  }


  public String getFileurl() {
    return fileurl;
  }

  public String getFileversion() {
    return fileversion;
  }

  public void setFilemd5(String filemd5) {
    this.filemd5 = filemd5;
  }

  public void setFileurl(String fileurl) {
    this.fileurl = fileurl;
  }

  public void setFileversion(String fileversion) {
    this.fileversion = fileversion;
  }


}
