/*
 * Turns chop, component, waste-material and mall-order objects into the content cards the chat SDK
 * sends, such as order info, visitor tracks, visitor details and agent or queue identities.
 * buildOrderInfo and buildVisitorTrack first convert the item with buildKFMessage. When that gives
 * a message, they also cache the item's JSON and a numeric product type under the message ID in a
 * session store, on a pool thread (buildOrderInfo only when given an ID). handleMessageClick later
 * reads that cache by message ID to reopen a waste page. getProductType supplies the type numbers
 * shared by the writer and the reader.
 */
package com.belrilin.wang.kf;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import app.session.PrefsSessionStore;
import app.session.SessionStore;

import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.ChopDetatils;
import com.belrilin.wang.model.ComponentDetails;
import com.belrilin.wang.model.MallOrder;
import com.belrilin.wang.model.MallOrderProduct;
import com.belrilin.wang.model.PublishCompomentDetails;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.ui.home.waste.PublishWasteDetailsActivity;
import com.belrilin.wang.ui.home.waste.WasteProductDetailsActivity;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.KFMessage;
import com.hyphenate.helpdesk.easeui.KFMessageHelper;
import com.hyphenate.helpdesk.model.AgentIdentityInfo;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.hyphenate.helpdesk.model.OrderInfo;
import com.hyphenate.helpdesk.model.QueueIdentityInfo;
import com.hyphenate.helpdesk.model.VisitorInfo;
import com.hyphenate.helpdesk.model.VisitorTrack;

import app.nav.AppUtils;
import app.nav.Navigator;
import app.nav.JsonCodec;

import app.concurrent.ThreadPools;

public class ProductKfHelper extends KFMessageHelper {

    // 在后台线程中按消息ID缓存产品数据及其类型
    private static void cacheMessageData(final String msgId, final int productType, final Parcelable cacheData) {
        // Nothing is cached for an empty message ID or a null item. The write runs later on a pool
        // thread, so a read straight after this returns may not see it yet.
        if (TextUtils.isEmpty(msgId) || cacheData == null) {
            return;
        }

        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SessionStore store = new PrefsSessionStore(WasteApplication.getAppContext());
                    if (store != null) {
                        // The bail amount is zeroed on the caller's own object before serializing,
                        // so anyone still holding that object sees the change too, not only the
                        // cache.
                        if (cacheData instanceof WasteDetails) {
                            ((WasteDetails) cacheData).setBailAmount(0d);
                        }
                        store.setCustomString(msgId, JsonCodec.getInstance().toJson(cacheData));
                        // A passed type of 1 is recomputed from the item; any other value is
                        // stored as given. cacheMessage passes -1, so items cached through it are
                        // stored with type -1, which handleMessageClick skips.
                        if (productType != 1) {
                            store.setCustomInt(msgId, productType);
                        } else {
                            store.setCustomInt(msgId, getProductType(cacheData));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 缓存message数据
     * @param msgId 消息ID
     * @param cacheData 要缓存的数据
     */
    private static void cacheMessage(String msgId, Parcelable cacheData) {
        cacheMessageData(msgId, -1, cacheData);
    }

    /**
     * 构建OrderInfo对象
     */
    public static OrderInfo buildOrderInfo(Parcelable item) {
        return buildOrderInfo(null, item);
    }

    /**
     * 构建OrderInfo对象
     */
    public static OrderInfo buildOrderInfo(String msgId, Parcelable item) {
        OrderInfo orderInfo = null;
        // An item of a class buildKFMessage does not handle gives null, so the method returns null
        // and nothing is cached.
        KFMessage message = buildKFMessage(WasteApplication.getAppContext(), item);
        if (message != null) {
            // Caching happens only when a message ID is given; the one-argument overload passes
            // null and never caches.
            if (!TextUtils.isEmpty(msgId)) {
                cacheMessage(msgId, item);
            }

            // Only order title, price, description and image are copied; the item URL is left out
            // here.
            orderInfo = ContentFactory.createOrderInfo(null);
            orderInfo.orderTitle(message.getOrderTitle()).price(message.getPrice())
            .desc(message.getDesc()).imageUrl(message.getImageUrl());
        }
        return orderInfo;
    }

    public static VisitorTrack buildVisitorTrack(Message message, Parcelable item) {
        VisitorTrack track = null;
        KFMessage kfMessage = buildKFMessage(WasteApplication.getAppContext(), item);
        if (kfMessage != null) {
            // Waste items (type 4) are split by source: from the waste detail screen the record
            // type is 4, from any other source 6. Every other type is written as is, including -1
            // for a class getProductType does not know.
            int productType = getProductType(item);
            if (productType == 4) {
                WasteDetails waste = (WasteDetails) item;
                if (waste != null) {
                    if ("FROM_WASTE_DETAIL".equals(waste.getSourceUi())) {
                        message.setAttribute("TYPE_KF_RECORD", 4);
                    } else {
                        message.setAttribute("TYPE_KF_RECORD", 6);
                    }
                }
            } else {
                message.setAttribute("TYPE_KF_RECORD", productType);
            }

            // The cache key is message.getMsgId(), so the message needs its ID here; an empty ID
            // quietly skips caching.
            cacheMessageData(message.getMsgId(), productType, item);
            track = ContentFactory.createVisitorTrack(null);
            track.title(kfMessage.getTitle()).price(kfMessage.getPrice())
            .desc(kfMessage.getDesc()).imageUrl(kfMessage.getImageUrl())
            .itemUrl(kfMessage.getItemUrl());
        }
        return track;
    }

    public static VisitorInfo buildVisitorInfo(String userName, String description) {
        VisitorInfo visitorInfo = ContentFactory.createVisitorInfo(null);
        // Nickname is the user ID after a fixed prefix and name takes the description; QQ, company
        // and email are sent as empty strings.
        visitorInfo.nickName("用户uid：" + userName).name(description)
        .qq("").companyName("")
        .description("来自安卓客户端").email("");
        return visitorInfo;
    }

    /**
     * 构建KFMessage对象
     * @param context 上下文对象
     * @param item 产品对象
     */
    public static KFMessage buildKFMessage(Context context, Parcelable item) {
        KFMessage kfMessage = null;
        try {
            // The instanceof checks run in this order, so an item matching several classes takes
            // the first branch. Each message is assigned before its fields are filled, so if a
            // getter throws partway, for example on a null sale way, the exception is printed and
            // the partly filled message is still returned.
            if (item instanceof ChopDetatils) {
                ChopDetatils chop = (ChopDetatils)item;
                kfMessage = new KFMessage();
                kfMessage.setTitle(context.getString(R.string.title_chop) + chop.getTitle());
                // Sale way "0" shows a fixed price; "2" shows a top price, or a no-price label
                // when the price is empty; any other sale way leaves the price unset.
                if (chop.getSaleWay().equals("0")) {
                    kfMessage.setPrice(context.getString(R.string.price_format, chop.getPrice()));
                } else if (chop.getSaleWay().equals("2")) {
                    if (TextUtils.isEmpty(chop.getPrice())) {
                        kfMessage.setPrice(context.getString(R.string.none_price));
                    } else {
                        kfMessage.setPrice(context.getString(R.string.top_price, chop.getPrice()));
                    }
                }

                kfMessage.setDesc(chop.getInfo());
                kfMessage.setImageUrl(chop.getLogo());
                kfMessage.setItemUrl(chop.getProDetailUrl());
                kfMessage.setProductId(chop.getProductId());
            } else if (item instanceof PublishCompomentDetails) {
                kfMessage = new KFMessage();
                PublishCompomentDetails component = (PublishCompomentDetails)item;
                kfMessage.setTitle(context.getString(R.string.title_component_wantbuy) + component.getTitle());
                kfMessage.setDesc(component.getInfo());
                kfMessage.setProductId(component.getProductId());
            } else if (item instanceof ComponentDetails) {
                kfMessage = new KFMessage();
                ComponentDetails component = (ComponentDetails)item;
                kfMessage.setTitle(context.getString(R.string.title_component) + component.getTitle());
                // Components opened from the publish screen get an empty price; from anywhere else
                // a price is shown only when one exists.
                if ("FROM_PUBLISH_COMPONENT_DETAIL".equals(component.getSourceUi())) {
                    kfMessage.setPrice("");
                } else if (!TextUtils.isEmpty(component.getPrice())) {
                    kfMessage.setPrice(context.getString(R.string.price_format, component.getPrice()));
                }

                kfMessage.setDesc(component.getInfo());
                kfMessage.setImageUrl(component.getLogo());
                kfMessage.setItemUrl(component.getProDetailUrl());
                kfMessage.setProductId(component.getProductId());
            } else if (item instanceof WasteDetails) {
                kfMessage = new KFMessage();
                WasteDetails waste = (WasteDetails)item;
                // Only the waste detail source with a sale way sets title and price; the publish
                // source sets an empty price and a want-to-buy title. Any other source leaves both
                // unset but still fills description, image, link and product ID below.
                if ("FROM_WASTE_DETAIL".equals(waste.getSourceUi()) && waste.getSaleWay() != null) {
                    kfMessage.setTitle(context.getString(R.string.title_waste) + waste.getTitle());
                    if (waste.getSaleWay().equals("0")) {
                        if (!TextUtils.isEmpty(waste.getPrice())) {
                            // Sale way "0" formats the price with the weight pattern, not the
                            // plain price pattern used for chop items.
                            kfMessage.setPrice(context.getString(R.string.weight_format, waste.getPrice()));
                        }
                    } else if (waste.getSaleWay().equals("2")) {
                        if (TextUtils.isEmpty(waste.getPrice())) {
                            kfMessage.setPrice(context.getString(R.string.none_price));
                        } else {
                            kfMessage.setPrice(context.getString(R.string.top_price, waste.getPrice()));
                        }
                    }
                } else if ("FROM_PUBLISH_WASTE_DETAIL".equals(waste.getSourceUi())) {
                    kfMessage.setPrice("");
                    kfMessage.setTitle(context.getString(R.string.title_waste_wantbuy) + waste.getTitle());
                }

                kfMessage.setDesc(waste.getInfo());
                kfMessage.setImageUrl(waste.getImageUrl());
                kfMessage.setItemUrl(waste.getProDetailUrl());
                kfMessage.setProductId(waste.getProductId());
            } else if (item instanceof MallOrder) {
                kfMessage = new KFMessage();
                MallOrder order = (MallOrder)item;

                String headOrderTitle = null;
                // Only the first product sets the title prefix, description and image. An empty
                // list throws here, which is caught, and the message comes back without these
                // fields.
                MallOrderProduct product = order.getProductList().get(0);
                if (product.getProductType() == 1) {
                    headOrderTitle = context.getString(R.string.title_chop);
                } else if (product.getProductType() == 2) {
                    headOrderTitle = context.getString(R.string.title_component);
                } else if (product.getProductType() == 3) {
                    headOrderTitle = context.getString(R.string.title_waste);
                }

                // These 1, 2 and 3 are the order product's own type numbers, not the ones
                // getProductType returns; any other value leaves the prefix null.
                kfMessage.setOrderTitle(headOrderTitle + "订单号" + order.getOrderNo());
                kfMessage.setPrice("总额：￥" + NumberUtils.formatAmount(order.getTotal()));
                kfMessage.setDesc(product.getTitle());
                kfMessage.setImageUrl(product.getImage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return kfMessage;
    }

    public static void handleMessageClick(Context context, Message message) {
        // Only text messages with a message ID are checked. Only a stored type of 4 leads
        // anywhere: the cached JSON is decoded and, by its source, either the product detail page
        // opens by product ID or the publish detail page opens with the whole object. A decoding
        // or lookup exception is printed, and the click then does nothing.
        if (message != null && message.getType() == Message.Type.TXT) {
            SessionStore store = new PrefsSessionStore(WasteApplication.getAppContext());
            if (!TextUtils.isEmpty(message.getMsgId())) {
                try {
                    int productType = store.getCustomInt(message.getMsgId());
                    if (productType != -1) {
                        if (productType == 4) {
                            WasteDetails waste = JsonCodec.getInstance().fromJson(store.getCustomString(message.getMsgId()), WasteDetails.class);
                            if (waste != null) {
                                if ("FROM_WASTE_DETAIL".equals(waste.getSourceUi())) {
                                    AppUtils.openProductDetail(context, WasteProductDetailsActivity.class, waste.getProductId());
                                } else if ("FROM_PUBLISH_WASTE_DETAIL".equals(waste.getSourceUi())) {
                                    Navigator.startWithData(context, PublishWasteDetailsActivity.class, waste);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String mapSourceUi(String source) {
        // source must be non-null, since a switch on a null String throws NullPointerException.
        // Every product-detail source maps to "FROM_PRODUCT_DETAIL", the order source maps to
        // itself, and anything else gives null.
        switch (source) {
            case "FROM_CHOP_DETAIL":
            case "FROM_COMPONENT_DETAIL":
            case "FROM_WASTE_DETAIL":
            case "FROM_PUBLISH_COMPONENT_DETAIL":
            case "FROM_PUBLISH_WASTE_DETAIL":
                return "FROM_PRODUCT_DETAIL";
            case "FROM_ORDER_DETAIL":
                return "FROM_ORDER_DETAIL";
        }

        return null;
    }

    public static VisitorTrack buildTrackBySource(Parcelable item, String source) {
        VisitorTrack track = null;
        if (item != null) {
            track = ContentFactory.createVisitorTrack(null);
            // The cast follows the source, so the item must match it or a ClassCastException is
            // thrown; a null source throws as in mapSourceUi. An unlisted source returns a created
            // but empty track. Titles and prices go in raw, without the prefixes and formats
            // buildKFMessage adds.
            switch (source) {
                case "FROM_CHOP_DETAIL":
                    ChopDetatils chop = (ChopDetatils)item;
                    track.title(chop.getTitle()).price(chop.getPrice()).desc(chop.getInfo())
                    .imageUrl(chop.getLogo()).itemUrl(chop.getProDetailUrl());
                    break;
                case "FROM_COMPONENT_DETAIL":
                    ComponentDetails component = (ComponentDetails)item;
                    track.title(component.getTitle()).price(component.getPrice()).desc(component.getInfo())
                    .imageUrl(component.getLogo()).itemUrl(component.getProDetailUrl());
                    break;
                case "FROM_WASTE_DETAIL":
                    WasteDetails waste = (WasteDetails)item;
                    track.title(waste.getTitle()).price(waste.getPrice()).desc(waste.getInfo())
                    .imageUrl(waste.getLogo()).itemUrl(waste.getProDetailUrl());
                    break;
            }
        }

        return track;
    }

    /**
     * Unlike the MallOrder branch of buildKFMessage, this sets a separate title, puts only the
     * order number in orderTitle, sends the bare formatted total and adds the order detail URL.
     * Nothing is caught: a null or non-MallOrder item or an empty product list throws to the
     * caller.
     */
    public static OrderInfo buildMallOrderInfo(Parcelable item) {
        MallOrder order = (MallOrder)item;

        String headOrderTitle = null;
        MallOrderProduct product = order.getProductList().get(0);
        if (product.getProductType() == 1) {
            headOrderTitle = "拆车订单";
        } else if (product.getProductType() == 2) {
            headOrderTitle = "零件订单";
        } else if (product.getProductType() == 3) {
            headOrderTitle = "好料订单";
        }

        OrderInfo orderInfo = ContentFactory.createOrderInfo(null);
        orderInfo.title(headOrderTitle).orderTitle(order.getOrderNo())
                .price(NumberUtils.formatAmount(order.getTotal()))
                .desc(product.getTitle()).imageUrl(product.getImage())
                .itemUrl(order.getOrderDetailUrl());
        return orderInfo;
    }

    public static AgentIdentityInfo buildAgentIdentityInfo(String agentName) {
        AgentIdentityInfo agentIdentityInfo = null;
        // An empty or null name returns null rather than an identity with a blank agent name.
        if (!TextUtils.isEmpty(agentName)) {
            agentIdentityInfo = ContentFactory.createAgentIdentityInfo(null);
            agentIdentityInfo.agentName(agentName);
        }
        return agentIdentityInfo;
    }

    public static QueueIdentityInfo buildQueueIdentityInfo(String queeName) {
        QueueIdentityInfo queueIdentityInfo = null;
        // Same rule as for the agent: an empty or null queue name returns null.
        if (!TextUtils.isEmpty(queeName)) {
            queueIdentityInfo = ContentFactory.createQueueIdentityInfo(null);
            queueIdentityInfo.queueName(queeName);
        }
        return queueIdentityInfo;
    }

    // 零件详情为1，其他零件为2，拆车为3，好料为4，商城订单为5，其余为-1
    public static int getProductType(Parcelable item) {
        int productType = -1;
        // Checks run ComponentDetails, ChopDetatils, WasteDetails, MallOrder in that order; a
        // component is 1 only when its source is the component detail screen, and any other source
        // gives 2. Null, or a class none of the checks match, stays -1.
        if (item != null) {
            if (item instanceof ComponentDetails) {
                ComponentDetails component = (ComponentDetails)item;
                if ("FROM_COMPONENT_DETAIL".equals(component.getSourceUi())) {
                    productType = 1;
                } else {
                    productType = 2;
                }
            } else if (item instanceof ChopDetatils) {
                productType = 3;
            } else if (item instanceof WasteDetails) {
                productType = 4;
            } else if (item instanceof MallOrder) {
                productType = 5;
            }
        }
        return productType;
    }
}
