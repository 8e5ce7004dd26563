/*
 * Wraps the three callback interfaces so each response's errno is checked before the caller's
 * callback runs. Errno -407 logs out the current user and opens the logout dialog. wrapListener
 * picks the wrapper by runtime interface and keeps the context with it for that check. Every
 * wrapper forwards the original response after the check, so the logout happens before caller code
 * sees the result.
 */
package app.api;

import android.content.Context;

import org.json.JSONObject;

import app.net.ApiListener;
import app.net.ApiRequestCallback;
import app.net.ApiResponse;
import app.net.ApiResultCallback;
import app.net.ApiStringCallback;
import app.session.UserSession;

class ResponseWrappers {
    /**
     * Compared against the errno taken from an ApiResponse or from the raw JSON string's errno
     * field.
     */
    private final static int LOGIN_REQUIRED_ERRNO = -407;

    // On the login-required errno the current user is logged out and the logout dialog is shown
    public static void handleErrno(Context context, int errno){
        if(errno == LOGIN_REQUIRED_ERRNO){
            UserSession.logoutCurrent(context);
            UserSession.openLogoutDialog(context);
        }
    }

    /**
     * Returns null both for a null listener and for a listener implementing none of the three
     * interfaces. The caller then gets null, not the original listener.
     */
    public static ApiListener wrapListener(Context context, ApiListener listener){
        ApiListener retValue = null;
        if(listener != null){
            // Checks run in this order, so an object implementing several callback interfaces is
            // wrapped as an ApiRequestCallback first, then as an ApiResultCallback.
            if(listener instanceof ApiRequestCallback){
                retValue = new ErrnoRequestListener(context, (ApiRequestCallback) listener);
            }else if(listener instanceof ApiResultCallback){
                retValue = new ErrnoResultListener(context, (ApiResultCallback) listener);
            }else if(listener instanceof ApiStringCallback){
                retValue = new ErrnoStringListener(context, (ApiStringCallback) listener);
            }

        }
        return retValue;
    }

    public static class ErrnoStringListener implements ApiStringCallback{
        private final ApiStringCallback listener;
        private final Context context;

        public ErrnoStringListener(Context context, ApiStringCallback listener){
            this.listener = listener;
            this.context = context;
        }

        @Override
        public void onResponse(String response) {
            if(listener != null){
                if(response != null){
                    // A body that is not valid JSON throws here. The exception is caught and
                    // printed, and the raw string is still forwarded. A body without errno skips
                    // the check.
                    try {
                        JSONObject obj = new JSONObject(response);
                        if(obj != null && obj.has("errno")){
                            int errno = obj.optInt("errno");
                            handleErrno(context, errno);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Runs even when parsing failed, and after any logout triggered above.
                listener.onResponse(response);
            }
        }
    }

    public static class ErrnoResultListener implements ApiResultCallback{
        private final ApiResultCallback listener;
        private final Context context;

        public ErrnoResultListener(Context context, ApiResultCallback listener){
            this.listener = listener;
            this.context = context;
        }

        @Override
        public void onResult(ApiResponse response) {
            // A null response skips the errno check but is still passed on. wrapListener only
            // builds this wrapper with a non-null listener.
            if(response != null){
                handleErrno(context, response.getErrno());
            }
            listener.onResult(response);
        }
    }

    public static class ErrnoRequestListener implements ApiRequestCallback{
        private final ApiRequestCallback listener;
        private final Context context;

        public ErrnoRequestListener(Context context, ApiRequestCallback listener){
            this.listener = listener;
            this.context = context;
        }

        @Override
        public void onSuccess(ApiResponse response) {
            if(response != null){
                handleErrno(context, response.getErrno());
            }
            listener.onSuccess(response);
        }

        /**
         * Failures are forwarded without an errno check, so a -407 arriving here does not trigger
         * logout.
         */
        @Override
        public void onFailure(ApiResponse response) {
            listener.onFailure(response);
        }
    }
}
