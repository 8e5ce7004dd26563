/*
 * A started Android service that uploads batches of local photos for the signed-in user on a
 * two-thread pool. onStartCommand reads the batch from intent extras, and publishPhotos registers
 * it under a random UUID in pendingTasks before queuing an UploadTask. Each task picks an upload
 * call by the batch type and whether a store id was given, sends the files one after another, and
 * then removes its id. The service stops itself once no ids remain. The static build*Request
 * helpers encode the file name with TextCodec before calling the API layer, so other code can
 * reuse them directly.
 */
package com.belrilin.wang.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import app.session.SessionStore;
import app.session.UserSession;

import app.api.ChopApi;
import app.api.FinanceApi;
import app.api.OrderRequests;
import app.api.StoreRequest;

import com.belrilin.wang.model.MallOrder;

import app.nav.TextCodec;

import app.net.ApiResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.geo.CacheProvider;

/**
 * 上传图片服务
 */
public class CCWPublishPhotoService extends Service {

    /**
     * Maps each queued batch id to its type. The executor's monitor guards every access, because
     * pool threads remove entries while the main thread adds them.
     */
    private final Map<String, String> pendingTasks = new HashMap<String, String>();
    /**
     * THREAD_POOL_SIZE is a compile-time constant, so it is already 2 here even though it is
     * declared below; at most two batches upload at once.
     */
    private final Executor executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);

    /**
     * Set in onCreate and read by publishPhotos to get the user uid that is sent as the request's
     * first id.
     */
    private SessionStore client;
    
    private static final int THREAD_POOL_SIZE = 2;

    @Override
    public void onCreate() {
        super.onCreate();
        client = CacheProvider.getCache(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }
    
    public static ApiResponse buildPhotoRequest(Context context, String userUid, String productId, String type,
            String path, int index) {
        return ChopApi.uploadAlbumPhoto(context, userUid, productId, type, TextCodec.encode(context, path), index);
    }
    
    public static ApiResponse buildOrderPhotoRequest(Context context,
	    String supplyId, int storeId, int shopId, int orderType, String orderNo,
	    String fileName) {
	return OrderRequests.uploadAppealPhoto(context, supplyId, storeId,
		shopId, orderType, orderNo, TextCodec.encode(context, fileName));
    }
    
    public static ApiResponse buildStorePhotoRequest(Context context,
	    String supplyId, int productId, int position,
	    String fileName, int orderId) {
	return StoreRequest.uploadStorePhoto(context, supplyId, productId,
		position, TextCodec.encode(context, fileName), orderId);
    }
    
    /**
     * Sends one finance ("jfw") photo off the calling thread, as the service's own tasks do.
     */
    public static void startUpload(final Context context, final String supplyId, final int productId,
	    final int position, final int orderId, final String fileName) {
	// The upload runs on a fresh thread and its ApiResponse is discarded. Passing the application
	// context keeps the thread from holding the caller's context.
	new Thread(new Runnable() {
	    @Override
	    public void run() {
		buildJfwPhotoRequest(context.getApplicationContext(), supplyId, productId, position, orderId, fileName);
	    }
	}).start();
    }

    public static ApiResponse buildJfwPhotoRequest(Context context,
	    String supplyId, int productId, int position,
	    int orderId,String fileName) {
	return FinanceApi.uploadAlbumPhoto(context, supplyId, productId,
		position, orderId, TextCodec.encode(context, fileName));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives no batch to read, so nothing is queued.
        if(intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        List<String> list = intent.getStringArrayListExtra("constant_data");
        String productId = intent.getStringExtra("constant_id");
        String type = intent.getStringExtra("contant_type");
        // An index defaults to 1 and a store id to -1, and -1 selects the album upload path in
        // UploadTask.
        int index = intent.getIntExtra("contant_index", 1);
        MallOrder mallOrder = intent.getParcelableExtra("INTENT_TYPE_PAR");
        int storeId = intent.getIntExtra("INTENT_STOREID", -1);

        publishPhotos(productId, type, list, index,storeId,mallOrder);

        return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * 批量上传同一类型的图片
     *
     * @param list
     *            路径
     * @param type
     *            类型
     */
    private void publishPhotos(String productId, String type, List<String> list, int index,int storeId,MallOrder mallOrder) {
	String supplyId = UserSession.getUserUid(client);
        if (supplyId != null) {
            String id = UUID.randomUUID().toString();
            // The id is registered before execute, so the finishing task always finds its own
            // entry to remove.
            synchronized (executor) {
                pendingTasks.put(id, type);
            }
            executor.execute(new UploadTask(supplyId, id, productId, type, list, index,storeId,mallOrder));
        }
    }

    private class UploadTask implements Runnable {

        private final String taskId;
        private final int startIndex;
        private final String type;
        private final String token;
        private final String productId;
        private final List<String> photoUrls;
        private int shopId;
        private MallOrder order;

        public UploadTask(String token, String taskId, String productId, String type, List<String> photoUrls,
                int startIndex,int storeId,MallOrder mallOrder) {
            this.taskId = taskId;
            this.token = token;
            this.productId = productId;
            this.type = type;
            this.photoUrls = photoUrls;
            this.startIndex = startIndex;
            this.shopId = storeId;
            this.order = mallOrder;
        }

        @Override
        public void run() {

            int index = startIndex;
	    
	    // The appeal path needs a non-null order and a numeric productId; otherwise the task
	    // throws before it reaches the cleanup at the end.
	    if (type.equals("appeal")) {
		for (String file : photoUrls) {
		    buildOrderPhotoRequest(CCWPublishPhotoService.this,
			    token, Integer.valueOf(productId), Integer.valueOf(order.getId()), order.getStoreType(), order.getOrderNo(), file);
		    index++;
		}
	    } else {
		// Album uploads number files from startIndex: with startIndex 3 and three files the
		// indexes sent are 3, 4 and 5.
		if (shopId == -1) {
		    for (String file : photoUrls) {
			buildPhotoRequest(CCWPublishPhotoService.this, token, productId, type, file, index);
			    index++;
		    }
		} else if (type.equals("jfw")) {
		    for (String file : photoUrls) {
			// productId is parsed as the product id, the store id is sent as position, and orderId
			// is fixed at 1.
			buildJfwPhotoRequest(CCWPublishPhotoService.this,
				token, Integer.parseInt(productId), shopId, 1, file);
			    index++;
		    }
		} else if (type.equals("store")) {
		    // Needs exactly five entries, otherwise nothing is sent. Entries 0 to 3 go to
		    // positions 3 to 6 and entry 4 goes to position 2; for example, entry 1 goes to
		    // position 4. Empty entries and ones starting with "http" are not uploaded.
		    if (photoUrls != null && photoUrls.size() == 5) {
			for (int i = 0; i < 4; i++) {
			    String file = photoUrls.get(i);
			    if (!TextUtils.isEmpty(file)
				    && !file.startsWith("http")) {
				// The store id fills the productId parameter and orderId is fixed at 1.
				buildStorePhotoRequest(CCWPublishPhotoService.this, token, shopId, i + 3, file, 1);
			    }
			}
			String file = photoUrls.get(4);
			if (!TextUtils.isEmpty(file) && !file.startsWith("http")) {
			    buildStorePhotoRequest(CCWPublishPhotoService.this, token, shopId, 2, file, 1);
			}
		    }
		} else {
		    // For other types, list entry i goes to position i+1, and startIndex fills the orderId
		    // parameter of every call.
		    for (int i = 0; i < photoUrls.size(); i++) { 
			if (!TextUtils.isEmpty(photoUrls.get(i))) {
			    buildStorePhotoRequest(CCWPublishPhotoService.this, token, shopId, i + 1, photoUrls.get(i), index);
			}
		    }
		}
	    } 
	    
	    int size;
	    // Removal and the size read happen under one lock, so two finishing tasks cannot both see
	    // a stale count.
	    synchronized (executor) {
                pendingTasks.remove(taskId);
                size = pendingTasks.size();
            }
            if (size == 0) {
                stopSelf();
            }
        }
    }
}
