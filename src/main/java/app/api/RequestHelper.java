/*
 * Central request plumbing for the API classes. It turns paths into full URLs for several hosts,
 * attaches device-wide and per-session headers to each ApiRequest, and hands the request to
 * NetworkDispatcher, either synchronously or through enqueue. The usual path is execute or a
 * variant: applyRequestDefaults fills the request, NetworkDispatcher runs it, and the response
 * errno goes to ResponseWrappers.handleErrno, while the enqueue variants wrap the listener
 * instead. The two static header maps are shared by every request, so call order matters: common
 * headers are built on first use and then reused, while session headers are refreshed by each
 * applyRequestDefaults call. The class also offers file uploads and error toasts.
 */
package app.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import app.nav.AppUtils;
import app.net.ApiListener;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.FileUploader;
import app.net.HttpExecutor;
import app.net.NetworkDispatcher;
import app.net.ResponseParser;
import app.net.UploadProgressListener;
import app.session.UserSession;
import app.util.DeviceIdHelper;
import app.util.MacAddressHelper;
import app.util.StorageHelper;
import app.util.ToastUtil;

import com.belrilin.wang.R;
import com.belrilin.wang.service.PushHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

public class RequestHelper
{
	static final String TAG = RequestHelper.class.getSimpleName();

	/**
	 * server url
	 */
	private static final String HTTP_BASE_URL = "http://" + "api.shop.example";
	private static final String HTTPS_BASE_URL = "https://" + "api.shop.example";

	public static final String API_PATH_PREFIX = "/market";

	private static final String DATA_KEY = "data";

	private static final String APP_KEY = "MarketApp";

	/**
	 * Only buildCommonHeaders writes to this map here, on its first call. Later calls return the
	 * same filled map.
	 */
	private static final Map<String, String> commonHeaders = new HashMap<String, String>();

	/**
	 * This map is shared across all requests and updated in place by applyRequestDefaults, hence
	 * the concurrent map. The executeWithCommonHeaders variants reuse whatever values the last
	 * update left.
	 */
	private static final Map<String, String> sessionHeaders = new ConcurrentHashMap<String, String>();

	/**
	 * @param path url path
	 * @return full url
	 */
	public static String toApiUrl(String path)
	{
		// Main-host URLs are always built on the HTTPS base by plain concatenation, so path must
		// start with a slash.
		return toHttpsApiUrl(path);
	}

	public static String toHttpsApiUrl(String path)
	{
		return HTTPS_BASE_URL.concat(path);
	}

	public static String toSecondaryApiUrl(String path)
	{
		return toSecondaryHttpsUrl(path);
	}

	public static String toSecondaryHttpsUrl(String path)
	{
		String host = "api.parts.example";
		// The finance and other secondary paths end up on this host over HTTPS. The www, flw and
		// jfw helpers below build plain HTTP URLs.
		return "https://".concat(host).concat(path);
	}

	public static String toWwwUrl(String path)
	{
		String host = "www.shop.example";
		return "http://".concat(host).concat(path);
	}

	public static String toFlwUrl(String path)
	{
		String host = "flw.shop.example";
		return "http://".concat(host).concat(path);
	}

	public static String toJfwUrl(String path)
	{
		String host = "jfw.parts.example";
		return "http://".concat(host).concat(path);
	}

	// -----------------------------------------------------------------------------

	/**
	 * build common request headers for every request
	 *
	 * @param context activity's context, used for getting deviceId, channelId and so on
	 * @return headers
	 */
	static synchronized Map<String, String> buildCommonHeaders(Context context)
	{
		// The first call builds the map, and every later call returns it unchanged. Values such as
		// the app version and device ID therefore reflect the context passed the first time.
		if (!commonHeaders.isEmpty())
		{
			return commonHeaders;
		}

		synchronized (commonHeaders)
		{
			commonHeaders.put("appkey", APP_KEY);
			commonHeaders.put("devicetype", "Android");

			String deviceId = DeviceIdHelper.getDeviceId(context);
			String macAddress = MacAddressHelper.getMacAddress(context);
			// The device ID takes precedence over the MAC. A MAC such as aa:bb:cc becomes aabbcc,
			// but a non-empty device ID replaces it, and with neither the header is the empty
			// string.
			String mac = "";

			if (macAddress != null)
			{
				mac = macAddress.replace(":", "");
			}
			if (!TextUtils.isEmpty(deviceId))
			{
				mac = deviceId;
			}
			commonHeaders.put("deviceid", mac);
			commonHeaders.put("devicename", android.os.Build.MODEL);
			commonHeaders.put("osversion", android.os.Build.VERSION.RELEASE);
			String appVersion = ToastUtil.getVersionName(context);
			commonHeaders.put("appversion", appVersion);

			commonHeaders.put("marketid", AppUtils.getChannel(context));

			commonHeaders.put("protocol", "1");

			// The user agent reuses the chosen ID. With device ID d1, version 2.0 and model M, it
			// reads MarketApp/2.0 M/d1.
			commonHeaders.put("user-agent", "MarketApp/" + appVersion + " " + Build.MODEL + "/" + mac);
		}

		return commonHeaders;
	}

	static Map<String, String> getSessionHeaders(Context context)
	{
		// The context is ignored, and every caller gets the same shared session map.
		return sessionHeaders;
	}

	private static void applyRequestDefaults(Context context, ApiRequest request) throws JSONException
	{
		// Caching is turned off on the request itself. Variants that take resCache pass that
		// choice to NetworkDispatcher separately.
		request.setUseCache(false);
		request.setSaveCache(false);
		request.setCommonHeaders(buildCommonHeaders(context));

		// The language header is rewritten on every call, so a locale change takes effect on the
		// next request.
		boolean english = isEnglishLocale(context);
		if (english)
		{
			sessionHeaders.put("language", "EN");
		}
		else
		{
			sessionHeaders.put("language", "CN");
		}

		// authtoken carries the stored user ID and is dropped when there is none, so a logged-out
		// session sends no token. The value is only rewritten when it changes.
		String userId = UserSession.getUserId(context);
		if (userId != null)
		{
			if (!userId.equals(sessionHeaders.get("authtoken")))
			{
				sessionHeaders.put("authtoken", userId);
			}
		}
		else
		{
			sessionHeaders.remove("authtoken");
		}

		/*
		 * the device token is looked up once and then kept in the session headers
		 */
		if (!sessionHeaders.containsKey("devicetoken"))
		{
			// If the push registration ID is still null, nothing is stored and the lookup is
			// retried on the next request.
			String regId = PushHelper.getRegId(context);
			if (regId != null)
			{
				sessionHeaders.put("devicetoken", regId);
			}
		}

		request.setSessionHeaders(sessionHeaders);
		// Every request gets the default data key here. The executeWithKey variants also pass
		// their own key to NetworkDispatcher.
		request.setDataKey(DATA_KEY);
	}

	// -----------------------------------------------------------------------------
	// file uploading
	// -----------------------------------------------------------------------------

	public static int uploadFile(Context context, String url, String filePath) throws IOException
	{

		// Uploads send only the common headers, not the session ones, so no language, auth or
		// device token header is attached.
		Map<String, String> headers = buildCommonHeaders(context);
		return FileUploader.upload(url, headers, null, filePath);
	}

	public static int uploadFileWithListener(Context context, String url, String filePath, UploadProgressListener listener) throws IOException
	{

		Map<String, String> headers = buildCommonHeaders(context);
		return FileUploader.upload(url, headers, null, filePath, listener);
	}

	public static void prepareUpload(Context context, String url, String filePath, String uploadURL) throws IOException
	{
	}

	/**
	 * get fileItem Path
	 *
	 * @param context context
	 * @param theme folder
	 * @param fileName file's name
	 * @return file's path
	 */
	public static String getLocalFilePath(Context context, String theme, String fileName)
	{
		// The file name is appended, with the platform separator, to the theme directory from
		// StorageHelper. Nothing here checks that the file exists.
		return StorageHelper.getDirPath(context, theme) + File.separator + fileName;
	}

	private static boolean isEnglishLocale(Context context)
	{
		// Only the language part of the current configuration locale is compared, so any en locale
		// counts as English regardless of country, and every other language maps to CN.
		return "en".equals(context.getResources().getConfiguration().locale.getLanguage());
	}

	// -----------------------------------------------------------------------------
	// HTTP executing
	// -----------------------------------------------------------------------------

	public static ApiResponse getJsonResponse(Context context, String apiURL, ResponseParser<?> parser, String method)
	{
		// These helpers bypass ApiRequest and the header setup, passing the URL straight to
		// HttpExecutor with the default or given data key.
		return HttpExecutor.get(context, apiURL, parser, DATA_KEY, method);
	}

	public static ApiResponse postJsonResponse(Context context, String apiURL, ResponseParser<?> postSearch, String method)
	{
		return HttpExecutor.post(context, apiURL, postSearch, DATA_KEY, method);
	}

	public static ApiResponse requestWithKey(Context context, String apiURL, ResponseParser<?> postSearch, String dataKey, String method)
	{
		return HttpExecutor.post(context, apiURL, postSearch, dataKey, method);
	}

	public static ApiResponse execute(Context context, ApiRequest request, ResponseParser<?> parser) throws IOException, JSONException
	{
		// Defaults must be applied before dispatch. The errno check runs only for a non-null
		// response, so a null from the dispatcher is passed straight back.
		applyRequestDefaults(context, request);
		ApiResponse response = NetworkDispatcher.execute(context, request, parser);
		if (response != null)
		{
			ResponseWrappers.handleErrno(context, response.getErrno());
		}
		return response;
	}

	public static ApiResponse executeWithoutSave(Context context, ApiRequest request, ResponseParser<?> parser) throws IOException, JSONException
	{
		applyRequestDefaults(context, request);
		// This works like execute but skips the errno step, so handleErrno never sees this
		// response.
		return NetworkDispatcher.execute(context, request, parser);
	}

	public static ApiResponse executeWithFlag(Context context, ApiRequest request, ResponseParser<?> parser, String method, boolean resCache) throws IOException, JSONException
	{
		applyRequestDefaults(context, request);
		ApiResponse response;
		// With resCache false, the method argument is not passed on and the simpler dispatcher
		// overload is used.
		if (!resCache)
		{
			response = NetworkDispatcher.execute(context, request, parser);
		}
		else
		{
			response = NetworkDispatcher.execute(context, request, parser, method, resCache);
		}

		if (response != null)
		{
			ResponseWrappers.handleErrno(context, response.getErrno());
		}
		return response;
	}

	public static ApiResponse executeDefault(Context context, ApiRequest request, ResponseParser<?> parser) throws IOException, JSONException
	{
		return executeWithKey(context, request, parser, DATA_KEY);
	}

	public static ApiResponse executeWithKey(Context context, ApiRequest request, ResponseParser<?> parser, String dataKey) throws IOException, JSONException
	{
		applyRequestDefaults(context, request);
		// The caller's dataKey goes to the dispatcher together with the request, which already
		// carries the default key.
		ApiResponse response = NetworkDispatcher.execute(context, request, parser, dataKey);
		if (response != null)
		{
			ResponseWrappers.handleErrno(context, response.getErrno());
		}
		return response;
	}

	public static ApiResponse executeWithKeyAlt(Context context, ApiRequest request, ResponseParser<?> parser, String dataKey) throws IOException, JSONException
	{
		applyRequestDefaults(context, request);
		ApiResponse response = NetworkDispatcher.execute(context, request, parser, dataKey);
		if (response != null)
		{
			ResponseWrappers.handleErrno(context, response.getErrno());
		}
		return response;
	}

	public static ApiResponse executeWithDataFlag(Context context, ApiRequest request, ResponseParser<?> parser, String method, boolean resCache) throws IOException, JSONException
	{
		return executeWithTwoKeys(context, request, parser, DATA_KEY, method, resCache);
	}

	public static ApiResponse executeWithTwoKeys(Context context, ApiRequest request, ResponseParser<?> parser, String dataKey, String method, boolean resCache) throws IOException, JSONException
	{
		applyRequestDefaults(context, request);
		ApiResponse response = NetworkDispatcher.execute(context, request, parser, dataKey, method, resCache);
		if (response != null)
		{
			ResponseWrappers.handleErrno(context, response.getErrno());
		}
		return response;
	}

	public static void enqueue(Context context, ApiRequest request, ResponseParser<?> parser, Handler handler, ApiListener listener) throws JSONException
	{
		applyRequestDefaults(context, request);
		// The listener is wrapped so results pass through ResponseWrappers before reaching the
		// caller's listener on the given handler.
		NetworkDispatcher.enqueue(context, request, parser, handler, ResponseWrappers.wrapListener(context, listener));
	}

	public static void enqueueWithKey(Context context, ApiRequest request, ResponseParser<?> parser, String name, Handler handler, ApiListener listener) throws IOException, JSONException
	{
		applyRequestDefaults(context, request);
		NetworkDispatcher.enqueue(context, request, parser, name, handler, ResponseWrappers.wrapListener(context, listener));
	}

	public static void enqueueWithFlags(Context context, ApiRequest request, ResponseParser<?> parser, Handler handler, ApiListener listener, String method, boolean resCache, boolean parserCache) throws JSONException
	{
		applyRequestDefaults(context, request);
		NetworkDispatcher.enqueue(context, request, parser, handler, ResponseWrappers.wrapListener(context, listener), method, resCache, parserCache);
	}

	public static void enqueueWithKeys(Context context, ApiRequest request, ResponseParser<?> parser, String dataKey, Handler handler, ApiListener listener, String method, boolean resCache, boolean parserCache) throws JSONException
	{
		applyRequestDefaults(context, request);
		NetworkDispatcher.enqueue(context, request, parser, dataKey, handler, ResponseWrappers.wrapListener(context, listener), method, resCache, parserCache);
	}

	public static ApiResponse executeWithCommonHeaders(Context context, ApiRequest mRequest, ResponseParser<?> mParser) throws IOException, JSONException
	{

		// These variants skip applyRequestDefaults, so no cache flags or data key are set. The
		// session map is sent as last updated, which means a changed language or auth token is not
		// picked up here.
		mRequest.setCommonHeaders(buildCommonHeaders(context));
		mRequest.setSessionHeaders(getSessionHeaders(context));

		ApiResponse response = NetworkDispatcher.execute(context, mRequest, mParser);
		if (response != null)
		{
			ResponseWrappers.handleErrno(context, response.getErrno());
		}
		return response;
	}

	public static ApiResponse executeWithCommonHeadersFlag(Context context, ApiRequest mRequest, ResponseParser<?> mParser, String method, boolean saveCache) throws IOException, JSONException
	{

		mRequest.setCommonHeaders(buildCommonHeaders(context));
		mRequest.setSessionHeaders(getSessionHeaders(context));

		ApiResponse response = NetworkDispatcher.execute(context, mRequest, mParser, method, saveCache);
		if (response != null)
		{
			ResponseWrappers.handleErrno(context, response.getErrno());
		}
		return response;
	}

	public static ApiResponse executeWithCommonHeadersKey(Context context, ApiRequest mRequest, ResponseParser<?> mParser, String dataKey) throws IOException, JSONException
	{

		mRequest.setCommonHeaders(buildCommonHeaders(context));
		mRequest.setSessionHeaders(getSessionHeaders(context));

		ApiResponse response = NetworkDispatcher.execute(context, mRequest, mParser, dataKey);
		if (response != null)
		{
			ResponseWrappers.handleErrno(context, response.getErrno());
		}
		return response;
	}

	public static ApiResponse executeWithCommonHeadersTwoKeys(Context context, ApiRequest mRequest, ResponseParser<?> mParser, String dataKey, String method, boolean saveCache) throws IOException, JSONException
	{

		mRequest.setCommonHeaders(buildCommonHeaders(context));
		mRequest.setSessionHeaders(getSessionHeaders(context));

		ApiResponse response = NetworkDispatcher.execute(context, mRequest, mParser, dataKey, method, saveCache);
		if (response != null)
		{
			ResponseWrappers.handleErrno(context, response.getErrno());
		}
		return response;
	}

	public static void showErrorToast(Context context, ApiResponse apiResponse)
	{
		showErrorToastWithDefault(context, apiResponse, 0);
	}

	public static void showErrorToastWithDefault(Context context, ApiResponse apiResponse, int defaultMessageResId)
	{
		// Nothing happens on success. A failed response shows its own message, or system_is_busy
		// when it has none. A null response shows defaultMessageResId, or operation_fail when that
		// is 0 or negative, which is always the case through showErrorToast.
		if (apiResponse == null || !apiResponse.isSuccess())
		{
			if (apiResponse != null)
			{
				if (TextUtils.isEmpty(apiResponse.getMessage()))
				{
					ToastUtil.showToast(context, R.string.system_is_busy);
				}
				else
				{
					ToastUtil.showToast(context, apiResponse.getMessage());
				}
			}
			else
			{
				if (defaultMessageResId <= 0)
				{
					defaultMessageResId = R.string.operation_fail;
				}

				ToastUtil.showToast(context, defaultMessageResId);
			}
		}
	}
}
