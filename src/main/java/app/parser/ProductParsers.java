/*
 * Collects shared ResponseParser instances, each of which pulls one field or one list out of a
 * server JSON object. Every parse just forwards to its parseValue. Most parsers use opt* reads,
 * which give an empty string or 0 when the key is missing. priceParser and bidIdParser instead
 * return null for a null object and throw JSONException when the key is missing.
 */
package app.parser;

import com.belrilin.wang.model.dictionnary.Car;

import app.net.ResponseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductParsers {
    
    

    /**
     * productIdParser, productIdStringParser and productIdSimpleParser all read product_id the
     * same way and return an empty string when it is absent.
     */
    public final static ResponseParser<String> productIdParser = new ResponseParser<String>() {
        @Override
        public String parse(JSONObject object) throws JSONException {
            return parseValue(object);
        }

        public String parseValue(JSONObject object) throws JSONException {
            // There is no null check here, so the object passed in must be non-null.
            return object.optString("product_id");
        }
    };
    public final static ResponseParser<String> productIdStringParser = new ResponseParser<String>() {
        @Override
        public String parse(JSONObject object) throws JSONException {
            return parseValue(object);
        }

        public String parseValue(JSONObject object) throws JSONException {
            return object.optString("product_id");
        }
    };
    
    public final static ResponseParser<String> priceParser = new ResponseParser<String>() {
        @Override
        public String parse(JSONObject object) throws JSONException {
            return parseValue(object);
        }

        public String parseValue(JSONObject object) throws JSONException {
            // Returns null for a null object; an object that has no price key throws
            // JSONException.
            return object != null ? object.getString("price") : null;
        }
    };

    public final static ResponseParser<Integer> bidIdParser = new ResponseParser<Integer>() {
        @Override
        public Integer parse(JSONObject object) throws JSONException {
            return parseValue(object);
        }

        public Integer parseValue(JSONObject object) throws JSONException {
            // The null branch boxes to a null Integer. getInt also accepts a numeric string and
            // throws when bid_id is missing or not numeric.
            return object != null ? object.getInt("bid_id") : null;
        }
    };
    
    public final static ResponseParser<String> productIdSimpleParser = new ResponseParser<String>() {
        @Override
        public String parse(JSONObject object) throws JSONException {
            return parseValue(object);
        }

        public String parseValue(JSONObject object) throws JSONException {
            return object.optString("product_id");
        }
    };
    
    public final static ResponseParser<String> webUrlParser = new ResponseParser<String>() {
        @Override
        public String parse(JSONObject object) throws JSONException {
            return parseValue(object);
        }

        public String parseValue(JSONObject object) throws JSONException {
            // Returns an empty string when web_url is absent, so callers check for emptiness
            // rather than null.
            return object.optString("web_url");
        }
    };
    
    public final static ResponseParser<String> tnParser = new ResponseParser<String>() {
		@Override
		public String parse(JSONObject object) throws JSONException {
			return parseValue(object);
		}

		public String parseValue(JSONObject object) throws JSONException {
			// Returns the tn value as sent, or an empty string when it is absent.
			return object.optString("tn");
		}
    };
    
    public final static ResponseParser<Integer> existParser = new ResponseParser<Integer>() {
		@Override
		public Integer parse(JSONObject object) throws JSONException {
			return parseValue(object);
		}

		public Integer parseValue(JSONObject object) throws JSONException {
			// A missing is_exist reads as 0, so callers cannot tell an absent flag from a 0 value.
			return object.optInt("is_exist");
		}
    };
    
    public static final ResponseParser<Integer> rightsIdParser = new ResponseParser<Integer>() {
    	
    	@Override
    	public Integer parse(JSONObject object) throws JSONException {
    		return parseValue(object);
    	}
    	
    	public Integer parseValue(JSONObject object) throws JSONException {
    		// A missing rights_id reads as 0.
    		return object.optInt("rights_id");
    	}
	};
	
	public static final ResponseParser<Integer> unreadMessagesParser = new ResponseParser<Integer>() {
		
		@Override
		public Integer parse(JSONObject object) throws JSONException {
			return parseValue(object);
		}
		
		public Integer parseValue(JSONObject object) throws JSONException {
			// A missing unread_messages reads as 0, the same as no unread messages.
			return object.optInt("unread_messages");
		}
	};
	
	public static final ResponseParser<ArrayList<Car>> carTypesParser = new ResponseParser<ArrayList<Car>>() {
		
		@Override
		public ArrayList<Car> parse(JSONObject object) throws JSONException {
			return parseValue(object);
		}
		
		// Returns null rather than an empty list when car_types is missing or empty. Each entry's
		// type_key becomes the Car id and type_name its name; other Car fields stay unset.
		public ArrayList<Car> parseValue(JSONObject object) throws JSONException {
			ArrayList<Car> carList = null;
			JSONArray array = object.optJSONArray("car_types");
			if (array != null && array.length() > 0) {
				carList = new ArrayList<Car>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsCar = array.getJSONObject(i);
					if (jsCar != null) {
						Car car = new Car();
						car.setId(jsCar.optInt("type_key"));
						car.setName(jsCar.optString("type_name"));
						carList.add(car);
					}
				}
			}
			return carList;
		}
	};
}
