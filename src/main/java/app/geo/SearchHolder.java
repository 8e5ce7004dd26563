/*
 * Holds a SearchInfo and a ClassifyInfo2 request; clear leaves both fields as they are.
 */
package app.geo;

import app.classify.ClassifyInfo2;

import com.belrilin.wang.model.SearchInfo;

public class SearchHolder {

    private SearchInfo searchInfo;

    private ClassifyInfo2 searchRequest;

    public void clear() {
    }

}
