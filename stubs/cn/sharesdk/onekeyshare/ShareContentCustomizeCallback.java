/*
 * Stand-in for the one-click share kit's content hook (cn.sharesdk.onekeyshare, not served by any
 * registry): lets the app change the content for the chosen platform before it is shared.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
