/*
 * Holds two shared parsers that turn server JSON into lists of car dictionary entries.
 * carListParser needs result to be "success" and reads a data array whose keys map one to one onto
 * Car fields. categoryListParser reads a category_list array and maps its cat_* keys onto
 * CarSeries. Both return null, not an empty list, when there is nothing to parse.
 */
package app.parser;

import com.belrilin.wang.model.dictionnary.Car;
import com.belrilin.wang.model.dictionnary.CarSeries;

import app.net.ResponseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryParsers {
    public final static ResponseParser<ArrayList<Car>> carListParser = new ResponseParser<ArrayList<Car>>() {

        @Override
        public ArrayList<Car> parse(JSONObject object) throws JSONException {
            return parseValue(object);
        }

        // Returns null when the object is null, result is not "success" or data is empty. A key
        // missing from an entry leaves that Car field at its default, because each setter is
        // guarded by has. A missing result or data key makes getString or getJSONArray throw
        // JSONException to the caller.
        public ArrayList<Car> parseValue(JSONObject object) throws JSONException {
            ArrayList<Car> knownCars = null;
            if (object != null && "success".equals(object.getString("result"))) {
                JSONArray dataArray = object.getJSONArray("data");
                if (dataArray != null && dataArray.length() > 0) {
                    knownCars = new ArrayList<Car>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        // Each array element must be a JSONObject, or the cast fails.
                        JSONObject jsCar = (JSONObject) dataArray.get(i);
                        if (jsCar != null) {
                            Car car = new Car();
                            if (jsCar.has("id")) car.setId(jsCar.getInt("id"));
                            if (jsCar.has("parent_id")) car.setParentId(jsCar.getInt("parent_id"));
                            if (jsCar.has("name")) car.setName(jsCar.getString("name"));
                            if (jsCar.has("first_py")) car.setFirstPy(jsCar.getString("first_py"));
                            if (jsCar.has("image_url")) car.setImageUrl(jsCar.getString("image_url"));
                            knownCars.add(car);
                        }
                    }
                }
            }
            return knownCars;
        }
    };

    public final static ResponseParser<ArrayList<CarSeries>> categoryListParser = new ResponseParser<ArrayList<CarSeries>>() {

        @Override
        public ArrayList<CarSeries> parse(JSONObject object) throws JSONException {
            return parseValue(object);
        }

        // Unlike carListParser, JSON errors are caught here and give a null result rather than a
        // partial list. Missing keys become 0 or an empty string through optInt and optString.
        public ArrayList<CarSeries> parseValue(JSONObject object) throws JSONException {
            ArrayList<CarSeries> carSeries = null;
            try {
                if (object != null && object.has("category_list")) {
                    JSONArray catList = object.getJSONArray("category_list");
                    if (catList != null && catList.length() > 0) {
                        carSeries = new ArrayList<CarSeries>();
                        for (int i = 0; i < catList.length(); i++) {
                            JSONObject jsCar = catList.getJSONObject(i);
                            if (jsCar != null) {
                                CarSeries series = new CarSeries();
                                series.setId(jsCar.optInt("cat_id"));
                                series.setParentId(jsCar.optInt("cat_fid"));
                                series.setName(jsCar.optString("cat_name"));
                                // Keys are mapped by position, not by name: cat_pic goes to the
                                // first-pinyin field, cat_path to the image URL and cat_level to
                                // the sort order, so callers read them under those CarSeries
                                // names.
                                series.setFirstPy(jsCar.optString("cat_pic"));
                                series.setImageUrl(jsCar.optString("cat_path"));
                                series.setSortOrder(jsCar.optInt("cat_level"));
                                carSeries.add(series);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                carSeries = null;
            }
            return carSeries;
        }
    };
}
