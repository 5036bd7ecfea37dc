/*
 * Runs an image safety check before upload by sending the images to a data-check service through
 * Retrofit. Each public check is a Bolts task chain with three steps. The first loads the check
 * config from the SdkContext cache or the network, falling back to a built-in default. The second
 * builds and signs a TreeMap of request parameters from the images. The third sends the request
 * asynchronously to the caller's Callback. checkImages sends the image data inside the signed
 * form, while checkImagesWithProgress sends file paths as multipart parts with progress reporting.
 */
package com.wellevia.cos.datacheck;

import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.progress.ProgressListener;
import com.one.networksdk.progress.ProgressRequestBody;
import com.one.networksdk.utils.Logger;
import bolts.Continuation;
import bolts.Task;
import com.wellevia.cos.api.request.BaseRequestParam;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.cos.bean.as.AsImage;
import com.wellevia.cos.bean.as.AsImageResult;
import com.wellevia.cos.bean.as.AsRowImage;
import com.wellevia.cos.bean.as.FileLocalCheckException;
import com.wellevia.cos.util.CosUtils;
import com.wellevia.cos.util.FileUtils2;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.cos.util.CodecUtils;
import com.wellevia.cos.helper.CosHelper;
import com.wellevia.cos.helper.SdkContext;
import com.wellevia.cos.net.service.CosApiService;
import com.wellevia.cos.net.service.DataCheckService;
import okhttp3.MultipartBody;
import com.wellevia.qcloud.a.e.d;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 *
 * 图片上传之前的相关安全检测时所需要的相关工具类；
 */

public class ImageCheckManager implements ImageChecker {
	
	private Context context;
	private BaseRequestParam requestParam;
	private String cacheKey;

	public ImageCheckManager(Context context, BaseRequestParam argRequestParam) {
		this.context = context;
		this.requestParam = argRequestParam;
		// The config cache is keyed by API type and business folder, so each combination is
		// fetched and cached on its own.
		this.cacheKey = CosUtils.getConfigKey(requestParam.getApiType(), requestParam.getBusinessFolder()); // 获取存储当前检测规则的key
	}
	
	/**
	 * 获取检测规则参数；
	 * @return 缓存、网络或默认的检测配置
	 */
	private DataCheckConfig loadCheckConfig() {
		// A cache hit returns the stored config at once. On a miss, the config is fetched with a
		// blocking execute(), which is why this runs only inside the task chains.
		if (SdkContext.getInstance().getClient(cacheKey) == null) {
			Logger.d("--dcheck--", "init check config by net");
			Map<String, String> params = new HashMap<>();
			params.put("businessType", requestParam.getBusinessFolder());
			params.put("objectType", CosUtils.getObjectType(requestParam.getApiType()));
			CosHelper.addCommonParams(params, requestParam.getAppId(), requestParam.getAppKey());

			try {
				Map<String, String> requestUrl = CosUtils.buildDataCheckUrl(SdkContext.getInstance().getSdkConfig().getBaseDir());
				Response<BaseHttpResponse<DataCheckConfig>> response = ApiServiceManager.getInstance()
						.obtainService(CosApiService.class)
						.getCheckConfig(requestUrl, params).execute();
				BaseHttpResponse<DataCheckConfig> body = response.body();
				// Only a reply with code 0 and a non-null result is cached, so a failed fetch is
				// retried on the next check instead of leaving the default in the cache.
				if (body != null && body.getCode() == 0 && body.getResult() != null) {
					DataCheckConfig result = body.getResult();
					SdkContext.getInstance().putClient(cacheKey, result);
					return result;
				}
				// When there is no parsed body, 7002 is logged in its place, together with the
				// HTTP status and reason.
				Logger.d("--dcheck--", "init check config by net fail code=" + (body == null ? 7002 : body.getCode())
						+ " msg=" + (body == null ? response.code() + ":" + response.message() : body.getMessage()));
			} catch (Exception e) {
				Logger.d("--dcheck--", "init check config by net fail e" + e.toString());
			}

			return defaultCheckConfig();

		} else {
			return SdkContext.getInstance().getClient(cacheKey);
		}
	}

	/**
	 * Builds "key=value" pairs joined by "&" in the map's iteration order. For the TreeMap from
	 * buildParams that is key order: appId, imageBizId, images, outDataGroup, outDataId,
	 * timestamp. The "sign" entry is added only after this returns, so it is never part of its own
	 * input.
	 */
	private static String sign(Map<String, String> params, String appKey) {
		StringBuilder callbakSrc = new StringBuilder();
		int idx = 0;
		for (Entry<String, String> entry : params.entrySet()) {
			if (idx++ > 0) {
				callbakSrc.append("&");
			}

			if ("images".equalsIgnoreCase(entry.getKey())) {
				String v = entry.getValue();
				// Only the first 500 characters of a long images value go into the signed string,
				// while the full value is still sent as the parameter.
				if (v.length() > 500) {
					callbakSrc.append(entry.getKey()).append("=")
							.append(v.substring(0, 500));
					continue;
				}
			}
			callbakSrc.append(entry.getKey()).append("=")
					.append(entry.getValue());
		}

		// 从antispamKey中截取几段拼接成签名密钥
		String signKey = appKey.substring(2, 5) + appKey.substring(10, 16) + appKey.substring(18, 20)
				+ appKey.substring(14, 19);
		// The key is built from four slices of appKey: 3, 6, 2 and 5 characters, 16 in all, with
		// the last slice overlapping the second. appKey must therefore be at least 20 characters
		// long, or substring throws.
		return CodecUtils.sign(signKey, callbakSrc.toString());

	}

	// 待检测的图片文件；
	private List<File> collectFiles(List<AsRowImage> allFile) {
		// Paths that are null or empty are logged and skipped, so the returned list can be shorter
		// than the input.
		List<File> files = new ArrayList<>();
		for (AsRowImage asRowImage : allFile) {
			if (!TextUtils.isEmpty(asRowImage.filePath)) {
				files.add(new File(asRowImage.filePath));
			} else {
				Logger.e("--dcheck--", "should not empty when checkDataByMulti asRowImage filepath is null, asRowImage is " + asRowImage.toString());
			}
		}
		return files;
	}

	/**
	 * 构建参与检测的图片的相关信息；
	 * @param asFileList
	 * @param useFilePathImm 是否需要使用file的时候
	 * @return 图片信息列表
	 */
	private List<AsImage> buildImages(List<AsRowImage> asFileList, boolean useFilePathImm) throws FileLocalCheckException {
		// A batch must hold 1 to 10 images; 0 or 11 fails with 10010 before any file is touched.
		if(asFileList.size() == 0 || asFileList.size() > 10){
			throw new FileLocalCheckException(10010, "upload files are empty or more than 10");
		}

		long sumSize = 0;
		List<AsImage> kl = new ArrayList<>();
		for (AsRowImage asRowImage : asFileList) {
			AsImage as = new AsImage();
			as.setName(asRowImage.uniFileName);
			// Source priority: a fileUrl wins and is sent as a URL (type 1), then a filePath, then
			// raw bytes (both type 2). An entry with none of the three is still added, carrying
			// only its name.
			if(!TextUtils.isEmpty(asRowImage.fileUrl)){
				as.setData(asRowImage.fileUrl);
				as.setType(1);
			} else if (!TextUtils.isEmpty(asRowImage.filePath)) {
				byte[] bytes = null;
				// In path mode the file only has to exist; its data is not read or set here,
				// because the file itself is sent later as a multipart part.
				if (useFilePathImm) {
					File file = new File(asRowImage.filePath);
					if (file.exists()) {
						sumSize += file.length();
						Logger.d("--dcheck--", "filePath sumSize=" + sumSize);
					} else {
						throw new FileLocalCheckException(10011, asRowImage.filePath + " file size is " + 0);
					}
				} else {
					// A read that returns null fails with 10011, the same code used for a missing
					// file in path mode.
					bytes = FileUtils2.readBytes(asRowImage.filePath);
					if (bytes != null) {
						sumSize += bytes.length;
						Logger.d("--dcheck--","data sumSize=" + sumSize);
						if (isImage(bytes)) {
							as.setData(CodecUtils.encode(bytes));
						} else {
							throw new FileLocalCheckException(10012, asRowImage.filePath + " file is not img(png or jeg)");
						}
					} else {
						throw new FileLocalCheckException(10011, asRowImage.filePath + " file size is " + 0);
					}
				}
				as.setType(2);
			} else if (asRowImage.bytes != null && asRowImage.bytes.length > 0) {
				if (isImage(asRowImage.bytes)) {
					as.setData(CodecUtils.encode(asRowImage.bytes));
					as.setType(2);
				}else {
					throw new FileLocalCheckException(10012, "[binary] file is not img(png or jeg)");
				}
				// The running total adds each file's size and is only written to the log.
				sumSize += asRowImage.bytes.length;
				Logger.d("--dcheck--","bytes.length sumSize=" + sumSize);
			}
			kl.add(as);
		}
		return kl;
	}

	/**
	 * 构建参与检测图片的参数；
	 * @param asFileList
	 * @param antispamInfo
	 * @return
	 */
	private Map<String, String> buildParams(List<AsRowImage> asFileList, DataCheckConfig antispamInfo, boolean useFilePathImm) throws FileLocalCheckException {
		// buildImages runs first, so a bad batch throws FileLocalCheckException before any
		// parameters are made.
		List<AsImage> asFiles = buildImages(asFileList, useFilePathImm);
		String appId = antispamInfo.getAntispamId();
		String antispamKey = antispamInfo.getAntispamKey();
		String imageBizId = antispamInfo.getImageBizId();

		long timestamp = System.currentTimeMillis();

		// A TreeMap keeps the keys sorted, which fixes the order that sign() concatenates them in.
		Map<String, String> params = new TreeMap<>();
		params.put("appId", appId);
		params.put("imageBizId", imageBizId);
		// outDataId and outDataGroup get fresh random UUIDs on every call, so no two requests
		// share them.
		params.put("outDataId", UUID.randomUUID().toString());
		params.put("outDataGroup", UUID.randomUUID().toString());
		if (!useFilePathImm) { // 如果使用直接传文件路径进来的方法，则此参数可以省略
			params.put("images", JsonUtils.toJson(asFiles));
		}
		// The timestamp is added before signing, so it is covered by the signature.
		params.put("timestamp", timestamp + "");
		params.put("sign", sign(params, antispamKey));
		return params;
	}

	private boolean isImage(byte[] bytes){
		return true;
	}

	/**
	 * 建立默认的检测配置信息
	 * @return
	 */
	private DataCheckConfig defaultCheckConfig() {
		Logger.d("--dcheck--", "init check config by default");
		DataCheckConfig config = new DataCheckConfig();
		config.setAntispamId("YOUR_ANTISPAM_ID");
		config.setAntispamKey("YOUR_ANTISPAM_KEY_PLACEHOLDER");
		config.setImageBizId("23");
		return config;
	}

	/**
	 * Stage one loads the config, stage two builds the signed parameters with image data inline,
	 * and stage three enqueues the call. Each stage is chained with continueWith, so it runs even
	 * when the stage before it faulted; a failed config load reaches buildParams as a null config.
	 */
	@Override
	public void checkImages(final List<AsRowImage> files, final Callback<BaseHttpResponse<List<AsImageResult>>> callback) {
		Task.call(new Callable<DataCheckConfig>() {
			@Override
			public DataCheckConfig call() throws Exception {
				return loadCheckConfig();
			}
		}, d.b).continueWith(new Continuation<DataCheckConfig, Map<String, String>>() {
			@Override
			public Map<String, String> then(Task<DataCheckConfig> task) throws Exception {
				return buildParams(files, task.getResult(), false);
			}
		}, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Map<String, String>, Object>() {
			@Override
			public Object then(Task<Map<String, String>> task) throws Exception {
				// Only a FileLocalCheckException is passed to the callback here. For any other
				// fault, task.getResult() returns no result, and the request ends in the 10013 branch.
				if(task.isFaulted()){
					// A local validation error goes to callback.onFailure with a null Call, and
					// the request is never sent.
					if(task.getError() instanceof FileLocalCheckException){
						callback.onFailure(null, task.getError());
						return null;
					}
				}

				Map<String, String> params = task.getResult();
				if (params != null) {
					Map<String, String> requestUrl = CosUtils.buildDataCheckUrl(SdkContext.getInstance().getSdkConfig().getBaseDir());
					// enqueue hands the callback to Retrofit, so the success or failure of the
					// server reply is reported there and not in this chain.
					ApiServiceManager.getInstance().obtainService(DataCheckService.class)
							.checkData(requestUrl, params)
							.enqueue(callback);
				} else {
					callback.onFailure(null, new FileLocalCheckException(10013,
							"antispam param empty, generator error"));
				}
				return null;
			}
		}, d.a);
	}

	/**
	 * 批量检测图片数据
	 * @param files
	 * @param callback
	 * @param listener
	 */
	@Override
	public void checkImagesWithProgress(final List<AsRowImage> files, final Callback<BaseHttpResponse<List<AsImageResult>>> callback, final ProgressListener listener) {
		Task.call(new Callable<DataCheckConfig>() {
			@Override
			public DataCheckConfig call() throws Exception {
				return loadCheckConfig();
			}
		}, d.b).continueWith(new Continuation<DataCheckConfig, Map<String, String>>() {
			@Override
			public Map<String, String> then(Task<DataCheckConfig> task) throws Exception {
				return buildParams(files, task.getResult(), true);
			}
		}, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Map<String, String>, Object>() {
			@Override
			public Object then(Task<Map<String, String>> task) throws Exception {
				if(task.isFaulted()){
					if(task.getError() instanceof FileLocalCheckException){
						callback.onFailure(null, task.getError());
						return null;
					}
				}

				Map<String, String> params = task.getResult();
				// Files are collected from filePath entries only, so any entry that has only a URL
				// or bytes adds no file part.
				List<File> asFiles = collectFiles(files);
				if (params != null) {
					MultipartBody.Builder builder = new MultipartBody.Builder();
					builder.setType(MultipartBody.FORM);

					// Every signed parameter is sent as a plain form field, in the same sorted
					// order that was signed.
					for (Entry<String, String> param : params.entrySet()) {
						builder.addFormDataPart(param.getKey(), param.getValue());
					}

					try {
						for (File file : asFiles) {
							// Each file is wrapped in a ProgressRequestBody, and all files share
							// the part name "images", with the URL-encoded absolute path as the
							// part's filename.
							ProgressRequestBody fileBody = new ProgressRequestBody(file);
							// 客户端将文件的路径传递到形参中；
							builder.addFormDataPart("images", URLEncoder.encode(file.getAbsolutePath(), "UTF-8"), fileBody);
						}
					} catch (UnsupportedEncodingException e) {
						callback.onFailure(null, new FileLocalCheckException(10014,
								"files size more than server accept"));
						return null;
					}

					Map<String, String> requestUrl = CosUtils.buildDataCheckUrl(SdkContext.getInstance().getSdkConfig().getBaseDir());
					// The progress listener goes to checkMultipartData together with the built
					// multipart body, and the reply reaches the callback through enqueue.
					ApiServiceManager.getInstance().obtainService(DataCheckService.class)
							.checkMultipartData(requestUrl, builder.build(), listener)
							.enqueue(callback);
				} else {
					// As in checkImages, a null parameter map means the earlier stage faulted with
					// something other than a FileLocalCheckException, and this is reported as
					// 10013.
					callback.onFailure(null, new FileLocalCheckException(10013,
							"antispam param empty, generator error"));
				}
				return null;
			}
		}, d.a);
	}

}
