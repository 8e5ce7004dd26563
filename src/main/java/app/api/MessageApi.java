/*
 * Wraps the message endpoints: listing user and finance messages, counting unread ones, updating
 * message status and posting a debug push. Each method builds a JSON body, wraps it in an
 * ApiRequest and runs it through RequestHelper, which adds the shared headers and errno handling.
 * The list calls use executeDefault, so the default data field of the reply is read by the given
 * model parser. Exceptions are printed and reported as a null return.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import app.geo.CacheProvider;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.parser.ProductParsers;
import app.session.UserSession;

import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.SystemMessage;
import com.belrilin.wang.model.UserMessage;

import org.json.JSONObject;

import static app.api.RequestHelper.API_PATH_PREFIX;
import static app.api.RequestHelper.execute;
import static app.api.RequestHelper.executeDefault;
import static app.api.RequestHelper.toApiUrl;
import static app.api.RequestHelper.toSecondaryApiUrl;

public class MessageApi {

	private static final String USER_MESSAGE_LIST_PATH = API_PATH_PREFIX + "/user/getUserMessageList.do";
	private static final String UPDATE_MESSAGE_STATUS_PATH = API_PATH_PREFIX + "/ccwMessageControl/updateMessageStatus.do";
	/**
	 * The finance paths carry no API_PATH_PREFIX because they are resolved against the secondary
	 * host by toSecondaryApiUrl.
	 */
	private static final String FINANCE_MESSAGE_LIST_PATH = "/finance/user/getUserMessageList.do";

	private static final String COUNT_UNREAD_PATH = API_PATH_PREFIX + "/ccwMessageControl/countUnReadMessages.do";
	private static final String FINANCE_COUNT_UNREAD_PATH = "/finance/user/countUnReadMessages.do";

	private static final String DEBUG_PUSH_PATH = API_PATH_PREFIX + "/system/debugPushMessage.do";

	public static ApiResponse getUserMessages(Context context, String uid, long productId, int productType, int pageNumber, int pageSize) {
		try {
			String url = toApiUrl(USER_MESSAGE_LIST_PATH);

			JSONObject object = new JSONObject();
			object.put("uid", uid);
			// Product filtering is optional. A productId of 0 or less leaves out both product
			// keys, so the list is not narrowed by product.
			if (productId > 0) {
				object.put("product_id", productId);
				object.put("product_type", productType);
			}
			object.put("page_number", pageNumber);
			object.put("page_size", pageSize);

			ApiRequest request = new ApiRequest(url);
			request.setParams(object);
			return executeDefault(context, request, UserMessage.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static ApiResponse getFinanceMessages(Context context, String uid, int pageNumber, int pageSize) {
		try {
			String url = toSecondaryApiUrl(FINANCE_MESSAGE_LIST_PATH);
			JSONObject object = new JSONObject();
			object.put("uid", uid);
			object.put("page_number", pageNumber);
			object.put("page_size", pageSize);
			ApiRequest request = new ApiRequest(url);
			request.setParams(object);
			return executeDefault(context, request, SystemMessage.MESSAGE_PARSER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static ApiResponse countUnreadMessages(String uid, int type) {
		try {
			// url stays null for any type other than the two handled. The empty check below then
			// returns null without sending anything.
			String url = null;
			// 211 counts on the finance service, 212 on the main service
			if (type == 211) {
				url = toSecondaryApiUrl(FINANCE_COUNT_UNREAD_PATH);
			} else if (type == 212) {
				url = toApiUrl(COUNT_UNREAD_PATH);
			}
			if (!TextUtils.isEmpty(url)) {
				JSONObject object = new JSONObject();
				object.put("uid", uid);
				ApiRequest request = new ApiRequest(url);
				request.setParams(object);
				// This method takes no context, so it uses the application-wide one. The
				// unread-count parser reads the reply.
				return execute(WasteApplication.appContext, request, ProductParsers.unreadMessagesParser);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static ApiResponse debugPushMessage(Context context, int type, String title, String file, String message) {
		try {
			JSONObject object = new JSONObject();
			object.put("mtype", type);
			object.put("mtitle", title);
			object.put("mfile", file);
			// Unlike the other methods, the uid here is read from the cached session as an int
			// instead of being passed in.
			object.put("uid", UserSession.getUserIdInt(CacheProvider.getCache(context)));
			object.put("message", message);
			ApiRequest request = new ApiRequest(toApiUrl(DEBUG_PUSH_PATH));
			request.setParams(object);
			return execute(context, request, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static ApiResponse updateMessageStatus(Context context, String uid, String messageIds) {
		try {
			String url = toApiUrl(UPDATE_MESSAGE_STATUS_PATH);

			JSONObject object = new JSONObject();
			object.put("uid", uid);
			// messageIds is forwarded as a single string. Any joining of several IDs is left to
			// the caller.
			object.put("message_ids", messageIds);

			ApiRequest request = new ApiRequest(url);
			request.setParams(object);
			// The reply is parsed with the same builder used for the message list.
			return executeDefault(context, request, UserMessage.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
