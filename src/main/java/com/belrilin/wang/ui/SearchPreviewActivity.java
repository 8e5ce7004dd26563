/*
 * Entry screen for a search. With an empty box it shows the saved history for the current
 * category, newest first; while typing it shows keyword suggestions from KeywordSuggestController.
 * Submitting a term, by keyboard action, suggestion tap or history tap, saves it to history and
 * opens SearchNewsActivity for search type 5 or SearchActivity otherwise, both with request code
 * 8. The searchType and saleWay pair read from the BUNDLE extra chooses which history list is
 * read, saved and cleared, with the same branching in three places. An OK result for code 8 closes
 * this screen too.
 */
package com.belrilin.wang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.geo.SearchHistoryStore;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.waste.KeywordSuggestController;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.belrilin.wang.R;
import com.belrilin.wang.model.KeyAmountPair;
import com.belrilin.wang.ui.Adapter.SearchHistoryAdapter;
import com.belrilin.wang.ui.news.SearchNewsActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchPreviewActivity extends BaseFluxActivity implements TextWatcher,
    View.OnClickListener, AdapterView.OnItemClickListener, SearchHistoryAdapter.OnHistoryRemoveListener {
  private EditText contentEdit;
  private RecyclerView recyclerView;
  private KeywordSuggestController searchAdapter;
  private LinearLayout recordLayout;
  private ListView recordList;
  private ImageView clearRecordIcon;
  private SearchHistoryStore historyStore;
  private SearchHistoryAdapter recordAdapter;
  private TextView historyTitle;
  private int saleWay = -1;
  private int searchType = -1;
  /**
   * These four start at -1 when the BUNDLE extra or one of its keys is missing; startSearch passes
   * saleWay and fromSource on even when they are -1.
   */
  private int currentIndex = -1;
  private int fromSource = -1;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_preview);
    setStatusBarTinted(true);

    // Created first, because onStart and saveRecord read it.
    this.historyStore = new SearchHistoryStore(this);

    if (getIntent().hasExtra("BUNDLE")) {
      Bundle bundle = getIntent().getBundleExtra("BUNDLE");
      saleWay = bundle.getInt("INTENT_SALE_WAY", -1);
      searchType = bundle.getInt("SEARCH_TYPE", -1);
      currentIndex = bundle.getInt("INTENT_CURRENT_INDEX", -1);
      fromSource = bundle.getInt("INTENT_FROM", -1);
    }

    // Binds contentEdit and recyclerView, so it has to run before the controller is built with
    // contentEdit and before recyclerView gets its adapter.
    subscribeToStore();

    // itemClickListener is a field initializer, so it is already set when passed here.
    searchAdapter = new KeywordSuggestController(this,
        contentEdit,
        searchType,
        saleWay,
        itemClickListener);
    recyclerView.setAdapter(searchAdapter.getSuggestAdapter());
  }

  /**
   * Loads the history list for the current category and shows it reversed. saveRecord appends the
   * latest term, so a stored [a, b, c] is shown as c, b, a. Called from onStart, so the list is
   * reloaded whenever the screen comes back into view, including after a search saved a new term.
   */
  private void getEventObserver(){
    if (this.historyStore != null) {
      List<String> recordData = null;
      if (searchType == 1) {
        // For type 1 the sale way picks the list: 0 gives the Ding list, 2 the Against list, and
        // anything else the Goods list. Types other than 1 to 5 get no list.
        if (saleWay == 0) {
          recordData = historyStore.loadDingList();
        } else if (saleWay == 2) {
          recordData = historyStore.loadAgainstList();
        } else {
          recordData = historyStore.loadGoodsList();
        }
      } else if (searchType == 2) {
        recordData = historyStore.loadShopList();
      } else if (searchType == 3) {
        recordData = historyStore.loadWantList();
      } else if (searchType == 4) {
        recordData = historyStore.loadSupplyList();
      } else if (searchType == 5) {
        recordData = historyStore.loadNewsList();
      }
      // An empty or missing list leaves the current adapter and the clear icon as they are.
      if (recordData != null && recordData.size() > 0) {
        clearRecordIcon.setVisibility(View.VISIBLE);
        List<String> temp = new ArrayList<String>();
        for (int k = recordData.size() - 1; k >= 0; k--) {
          temp.add(recordData.get(k));
        }
        recordAdapter = new SearchHistoryAdapter(this, temp);
        recordAdapter.setFilter(this.searchType, this.saleWay);
        recordAdapter.setOnHistoryRemoveListener(this);
        recordList.setAdapter(recordAdapter);
      }
    }
  }

  @Override protected void onStart() {
    super.onStart();
    getEventObserver();
  }

  private void subscribeToStore() {
    findViewById(R.id.btn_clear).setOnClickListener(this);
    findViewById(R.id.tv_search).setOnClickListener(this);
    recyclerView = (RecyclerView) findView(R.id.recyclerview);
    recordLayout = (LinearLayout) findView(R.id.ll_record);
    recordList = (ListView) findView(R.id.lv_record);

    clearRecordIcon = (ImageView) findClickableView(R.id.iv_clear_record, this);

    recordList.setOnItemClickListener(this);

    historyTitle = (TextView) findView(R.id.tv_history);

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);

    contentEdit = (EditText) findView(R.id.et_content);
    contentEdit.addTextChangedListener(this);
    contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_GO)) {
          startSearch(contentEdit.getText().toString());
          handled = true;
        }
        return handled;
      }
    });
    // The hint reads SEARCH_TYPE from the Intent itself, not from the BUNDLE extra that sets
    // searchType, so it changes only when the caller puts the key at the top level.
    if (getIntent().hasExtra("SEARCH_TYPE")) {
      int type = getIntent().getIntExtra("SEARCH_TYPE", 1);
      if (type == 2) {
        contentEdit.setHint(R.string.search_company);
      } else if (type == 1) {
        contentEdit.setHint(R.string.search_space);
      } else {
        contentEdit.setHint(R.string.search_key);
      }
    }
  }

  private View.OnClickListener itemClickListener =
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          // Suggestion views carry a KeyAmountPair tag, and its key becomes the search text.
          KeyAmountPair item = (KeyAmountPair) view.getTag();
          if (item != null) {
            startSearch(item.getKey());
          }
        }
      };

  private void startSearch(String text) {
    // The term is saved before the next screen opens, so onStart's reload shows it when the user
    // comes back.
    saveRecord(text);
    if (searchType == 5) {
      Intent intent = new Intent(SearchPreviewActivity.this, SearchNewsActivity.class);
      intent.putExtra("contant_type", text);
      Navigator.startForResult(SearchPreviewActivity.this, intent, 8);
    } else {
      Intent intent = new Intent(SearchPreviewActivity.this, SearchActivity.class);
      // The current index is passed only when set, because SearchActivity treats its absence, read
      // as -1, as "start on the first tab".
      if (this.currentIndex != -1) {
        intent.putExtra("INTENT_CURRENT_INDEX", this.currentIndex);
      }
      intent.putExtra("INTENT_TYPE", this.searchType);
      intent.putExtra("contant_type", text);
      intent.putExtra("INTENT_SALE_WAY", this.saleWay);
      intent.putExtra("INTENT_FROM", this.fromSource);
      Navigator.startForResult(SearchPreviewActivity.this, intent, 8);
    }
  }

  /**
   * Moves item to the end of its category list, adding it if new. It removes only the first equal
   * entry, then appends, so saving b into [a, b, c] gives [a, c, b]. For a search type outside 1
   * to 5 the list is built but never written back.
   */
  public void saveRecord(String item) {
    if (this.historyStore != null) {
      List<String> recordData = null;
      if (searchType == 1) {
        if (saleWay == 0) {
          recordData = historyStore.loadDingList();
        } else if (saleWay == 2) {
          recordData = historyStore.loadAgainstList();
        } else {
          recordData = historyStore.loadGoodsList();
        }
      } else if (searchType == 2) {
        recordData = historyStore.loadShopList();
      } else if (searchType == 3) {
        recordData = historyStore.loadWantList();
      } else if (searchType == 4) {
        recordData = historyStore.loadSupplyList();
      } else if (searchType == 5) {
        recordData = historyStore.loadNewsList();
      }

      if (recordData == null) {
        recordData = new ArrayList<String>();
      }
      if (recordData.size() != 0) {
        for (int k = 0; k < recordData.size(); k++) {
          if (recordData.get(k).equals(item)) {
            recordData.remove(k);
            break;
          }
        }
      }
      recordData.add(item);

      if (searchType == 1) {
        if (saleWay == 0) {
          historyStore.saveDingList(recordData);
        } else if (saleWay == 2) {
          historyStore.saveAgainstList(recordData);
        } else {
          historyStore.saveGoodsList(recordData);
        }
      } else if (searchType == 2) {
        historyStore.saveShopList(recordData);
      } else if (searchType == 3) {
        historyStore.saveWantList(recordData);
      } else if (searchType == 4) {
        historyStore.saveSupplyList(recordData);
      } else if (searchType == 5) {
        historyStore.saveNewsList(recordData);
      }
    }
  }

  @Override public void setData(Object data) {

  }

  @Override public BaseStore getStore() {
    return searchAdapter;
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.tv_search) {
      // Here the search view acts as a cancel button and leaves the screen; searching is done
      // through the keyboard action or by tapping a list entry.
      onBackPressed();
    } else if (v.getId() == R.id.btn_clear) {
      // Emptying the box fires afterTextChanged, which swaps the suggestions back out for the
      // history panel.
      contentEdit.setText("");
    } else if (v.getId() == R.id.iv_clear_record) {
      registerListener();
    }
  }

  public void registerListener() {
    LoginChecker dialogChecker = new LoginChecker(this);
    // The confirm listener below runs only if the user accepts the dialog.
    dialogChecker.setTitle("是否清空搜索记录");
    dialogChecker.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
      @Override public void onConfirm(Context cxt, View view) {
        // Detaches the list and writes an empty list to the same category that getEventObserver
        // and saveRecord use. The icon is made INVISIBLE, so it still takes up its space in the
        // layout.
        recordList.setAdapter(null);
        ArrayList<String> recordData = new ArrayList<String>();
        if (searchType == 1) {
          if (saleWay == 0) {
            historyStore.saveDingList(recordData);
          } else if (saleWay == 2) {
            historyStore.saveAgainstList(recordData);
          } else {
            historyStore.saveGoodsList(recordData);
          }
        } else if (searchType == 2) {
          historyStore.saveShopList(recordData);
        } else if (searchType == 3) {
          historyStore.saveWantList(recordData);
        } else if (searchType == 4) {
          historyStore.saveSupplyList(recordData);
        } else if (searchType == 5) {
          historyStore.saveNewsList(recordData);
        }

        clearRecordIcon.setVisibility(View.INVISIBLE);
      }
    });
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      // Request code 8 is the one startSearch uses, so an OK result from the search screen also
      // closes this one through Navigator.
      if (requestCode == 8) {
        Navigator.setResultAndFinish(SearchPreviewActivity.this, null, true);
      }
    }
  }

  @Override public String getPageName() {
    return getString(R.string.activity_search_preview);
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override public void afterTextChanged(Editable s) {
    // Any non-empty text shows the suggestions and hides the history block; an empty box reverses
    // this.
    if (!TextUtils.isEmpty(s)) {
      recyclerView.setVisibility(View.VISIBLE);
      recordLayout.setVisibility(View.GONE);
    } else {
      recyclerView.setVisibility(View.GONE);
      recordLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // History rows come from SearchHistoryAdapter and hold the plain term string.
    String str = (String) parent.getAdapter().getItem(position);
    if (str != null) {
      startSearch(str);
    }
  }

  @Override public void onRemoved(int control, List<String> data) {
    // Hides the clear icon once a removal with control 0 leaves the history empty.
    if (control == 0 && data.size() == 0) {
      clearRecordIcon.setVisibility(View.INVISIBLE);
    }
  }
}
