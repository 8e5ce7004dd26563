/*
 * Opens the owner's store as a StoreDetailActivity. It moves the store id into INTENT_STOREID and
 * clears INTENT_TYPE before the store page starts.
 */
package com.belrilin.wang.ui;

import android.os.Bundle;

/**
 * The owner's own store: the store page of the store under INTENT_STOREID (or, opened through
 * Navigator.startWithId, under INTENT_TYPE), shown with the page's default type, whose header
 * takes the store details that the page loads.
 */
public class MyStoreActivity extends StoreDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An id given under INTENT_TYPE is copied to INTENT_STOREID, and -1 is used when neither
        // extra is present.
        if (!getIntent().hasExtra("INTENT_STOREID")) {
            getIntent().putExtra("INTENT_STOREID", getIntent().getIntExtra("INTENT_TYPE", -1));
        }
        // INTENT_TYPE is always removed, so the store page uses its default type.
        getIntent().removeExtra("INTENT_TYPE");
        // Called last so the store page starts with the rewritten extras.
        super.onCreate(savedInstanceState);
    }
}
