/*
 * Holds one activity component: an image URL, a status code and an optional list of products,
 * where each product has only an id and an image string. Instances come from the BUILDER, which
 * maps a JSON object field by field and passes the product array to parseData, or from the Parcel
 * constructor, which reads back what writeToParcel wrote. The parcel layout is imageUrl, then
 * status, then the product list, and the constructor must read in exactly that order or every
 * later value is misread.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesComponent extends EmptyModel implements Parcelable, app.net.JsonEntity {
    private String imageUrl;
    private int status;
    /**
     * Stays null when the JSON has no product_list key; an empty array gives an empty list
     * instead.
     */
    private List<ProductItem> productList;

    //------------构造方法------------------
    public ActivitiesComponent() {
    }


    protected ActivitiesComponent(Parcel in) {
        this.imageUrl = in.readString();
        this.status = in.readInt();
        // readArrayList returns null when a null list was written, otherwise the items written by
        // writeToParcel.
        this.productList = in.readArrayList(ProductItem.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
        dest.writeInt(this.status);
        // writeList writes each ProductItem as a Serializable value, which works because
        // ProductItem implements java.io.Serializable; the constructor reads it back with
        // readArrayList.
        dest.writeList(this.productList);
    }

    /*
     * 构造方法调用
     */
    public static final Creator<ActivitiesComponent> CREATOR = new Creator<ActivitiesComponent>() {
        @Override
        public ActivitiesComponent createFromParcel(Parcel source) {
            return new ActivitiesComponent(source);
        }

        @Override
        public ActivitiesComponent[] newArray(int size) {
            return new ActivitiesComponent[size];
        }
    };

    public static final app.net.JsonBuilder BUILDER = new app.net.JsonBuilder() {
        @Override
        public ActivitiesComponent build(JSONObject jsonObject) throws JSONException {
            ActivitiesComponent activitiesInfo = new ActivitiesComponent();
            // optString and optInt fall back to an empty string and 0 when a key is missing, so
            // these two setters never throw.
            activitiesInfo.setImageUrl(jsonObject.optString("image_url"));
            activitiesInfo.setStatus(jsonObject.optInt("status"));
            // If the key holds anything but an array, JSON null included, getJSONArray throws
            // JSONException and build passes it to its caller.
            if(jsonObject.has("product_list")) {
                List<ProductItem> list = parseData(new ArrayList<ProductItem>(), jsonObject.getJSONArray("product_list"));
                activitiesInfo.setProductList(list);
            }
            return activitiesInfo;
        }
    };

    //以下get set 方法
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ProductItem> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductItem> productList) {
        this.productList = productList;
    }

    //解析产品列表
    private static List<ProductItem> parseData(ArrayList<ProductItem> productList, JSONArray jsonArray) throws JSONException {
        // Each element must be a JSON object or getJSONObject throws; a missing product_id gives 0
        // and a missing product_image an empty string.
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ProductItem productItem = new ProductItem();
                productItem.setProductId(jsonArray.getJSONObject(i).optLong("product_id"));
                productItem.setProductImage(jsonArray.getJSONObject(i).optString("product_image"));
                productList.add(productItem);
            }
        }
        return productList;
    }

    //*****************************************产品列表相关属性********************************************
    public static class ProductItem implements java.io.Serializable {
        private long productId;

        private String productImage;

        public long getProductId() {
            return productId;
        }

        public void setProductId(long productId) {
            this.productId = productId;
        }

        public String getProductImage() {
            return productImage;
        }

        public void setProductImage(String productImage) {
            this.productImage = productImage;
        }
    }
}
