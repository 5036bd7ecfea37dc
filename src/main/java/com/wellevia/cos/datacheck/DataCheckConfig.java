/*
 * Gson model of the image-check settings: the antispam id and key, a type and the image business
 * id. ImageCheckManager fetches it from the server or builds a default, then reads the id, key and
 * business id to build and sign the check request.
 */
package com.wellevia.cos.datacheck;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *
 * 检测配置信息
 */

public class DataCheckConfig {
	@SerializedName("antispamId")
	@Expose
	private String antispamId;
	@SerializedName("antispamKey")
	@Expose
	private String antispamKey;
	/**
	 * Has no getter or setter, so it is only filled by deserialization and shown by toString.
	 */
	@SerializedName("type")
	@Expose
	private int type;
	@SerializedName("imageBizId")
	@Expose
	private String imageBizId;

	/**
	 * @return antispamId
	 */
	public String getAntispamId() {
		return this.antispamId;
	}

	/**
	 * 设置antispamId
	 * @param antispamId
	 */
	public void setAntispamId(String antispamId) {
		this.antispamId = antispamId;
	}

	/**
	 * @return antispamKey
	 */
	public String getAntispamKey() {
		return this.antispamKey;
	}

	public void setAntispamKey(String antispamKey) {
		this.antispamKey = antispamKey;
	}

	/**
	 * @return imageBizId
	 */
	public String getImageBizId() {
		return this.imageBizId;
	}

	public void setImageBizId(String imageBizId) {
		this.imageBizId = imageBizId;
	}

	@Override
	public String toString() {
		return "DataCheckConfig{" +
				"antispamId='" + antispamId + '\'' +
				", antispamKey='" + antispamKey + '\'' +
				", type=" + type +
				", imageBizId='" + imageBizId + '\'' +
				'}';
	}
}
