/*
 * Shows four groups of type tags (service, industry, resource and company), built from the
 * UserType lists of a User passed in the intent, and sends the chosen type keys to the server. A
 * logged-in session is required, otherwise the screen closes at once. Each group's
 * TypeSelectListener rebuilds that group's list of selected type keys whenever its selection
 * changes. The OK button, the left title button and the back key all check that every group has at
 * least one choice before calling submitUserTypes. That call runs UserApi.updateUserProfile on an
 * io thread and handles the reply on the main thread. OK then opens UpdateInfoActivity; the other
 * two go to the "MINE" tab of MainActivity.
 */
package com.belrilin.wang.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.api.RequestHelper;
import app.api.UserApi;
import app.geo.CacheProvider;
import app.nav.Navigator;
import app.session.SessionStore;
import app.session.UserSession;

import app.rx.ApiObservable;

import com.cytalia.core.base.ui.BaseSubscriptionActivity;
import com.cytalia.core.view.TopTitleView;
import com.cytalia.util.LoadingUtil;
import com.belrilin.wang.R;
import com.belrilin.wang.model.User;
import com.belrilin.wang.model.UserType;
import com.belrilin.wang.ui.tab.MainActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import app.net.ApiResponse;

import app.util.ToastUtil;

import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SelectUserTypeActivity extends BaseSubscriptionActivity implements View.OnClickListener
{
    private TagFlowLayout serviceLayout;
    private TagFlowLayout industryLayout;
    private TagFlowLayout resourceLayout;
    private TagFlowLayout companyLayout;
    private Button okButton;

    private User user;
    private List<UserType> serviceTypes;
    private List<UserType> industryTypes;
    private List<UserType> resourceTypes;
    private List<UserType> companyTypes;
    /**
     * Session cache from CacheProvider. It is used to check the login and to read the logged-in
     * user whose id goes into the update request.
     */
    private SessionStore userSession;
    public static final String KEY_TYPE_SERVICE = "TYPE_SERVICE";
    public static final String KEY_TYPE_INDUSTRY = "TYPE_INDUSTRY";
    public static final String KEY_TYPE_RESOURCE = "TYPE_RESOURCE";
    public static final String KEY_TYPE_COMPANY = "TYPE_COMPANY";
    public static final String KEY_RENEWABLE_RESOURCES = "RENEWABLE_RESOURCES";
    public static final String KEY_PRODUCT_MATEL = "PRODUCT_MATEL";
    /**
     * Type keys (UserType.getTypeKey) currently selected in each group. TypeSelectListener fills
     * them, and all four must be non-empty before anything is submitted.
     */
    private List<Integer> selectedServiceIds = new ArrayList();
    private List<Integer> selectedIndustryIds = new ArrayList();
    private List<Integer> selectedResourceIds = new ArrayList();
    private List<Integer> selectedCompanyIds = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_type);
        userSession = CacheProvider.getCache(this);
        if(!UserSession.isLoggedIn(userSession))
        {
            finish();
            return;
        }
        // bindViews must run before restoreSelection, because restoreSelection puts adapters and
        // listeners on the layouts that bindViews looks up.
        user = userSession.getLoginUser();
        bindViews();
        restoreSelection();
    }

    /**
     * Fills only the service and industry layouts with generated strings, using the same adapter
     * and listener classes as the real data.
     */
    private void loadDemoTags()
    {
        List<String> serviceValues = new ArrayList();
        List<String> industryValues = new ArrayList();
        for(int i = 0; i < 6; i++)
        {
            serviceValues.add("赵丽颖"+i);
        }
        for(int i = 0; i < 7; i++)
        {
            industryValues.add("鹿晗"+i);
        }

        serviceLayout.setAdapter(new UserTypeTagAdapter(serviceValues, serviceLayout));
        industryLayout.setAdapter(new UserTypeTagAdapter(industryValues, industryLayout));
        serviceLayout.setOnSelectListener(new TypeSelectListener(KEY_TYPE_SERVICE));
        industryLayout.setOnSelectListener(new TypeSelectListener(KEY_TYPE_INDUSTRY));
    }

    private void restoreSelection()
    {
        // This local user is the one passed in the intent, not the session user in the field. If
        // it is absent, no group gets an adapter or a listener, so nothing can be selected or
        // submitted.
        User user = getIntent().getParcelableExtra("INTENT_TYPE_PAR");
        if(user != null)
        {
            serviceTypes = new ArrayList<>();
            industryTypes = new ArrayList<>();
            resourceTypes = new ArrayList<>();
            companyTypes = new ArrayList<>();
            List<UserType> serviceList = user.getServiceRanges();
            List<UserType> industryList = user.getIndustryTypes();
            List<UserType> resourceList = user.getResourceTypes();
            List<UserType> companyList = user.getCompanyTypes();

            // Each of the user's four lists is copied element by element into a new list that
            // backs the matching tag group.
            if(!serviceList.isEmpty()){
                for(int i = 0, size = serviceList.size(); i < size; i++){
                    serviceTypes.add(serviceList.get(i));
                }
            }

            if(!industryList.isEmpty()){
                for(int i = 0, size = industryList.size(); i < size; i++){
                    industryTypes.add(industryList.get(i));
                }
            }

            if(!resourceList.isEmpty()){
                for(int i = 0, size = resourceList.size(); i < size; i++){
                    resourceTypes.add(resourceList.get(i));
                }
            }

            if(!companyList.isEmpty()){
                for(int i = 0, size = companyList.size(); i < size; i++){
                    companyTypes.add(companyList.get(i));
                }
            }



            serviceLayout.setAdapter(new UserTypeTagAdapter(serviceTypes, serviceLayout));
            serviceLayout.setExclusivePositoin(0);
            industryLayout.setAdapter(new UserTypeTagAdapter(industryTypes, industryLayout));

            resourceLayout.setAdapter(new UserTypeTagAdapter(resourceTypes,resourceLayout));
            companyLayout.setAdapter(new UserTypeTagAdapter(companyTypes,companyLayout));
            // Every group gets a listener tagged with its own key, so one listener class can
            // decide which selected-id list to rebuild.
            serviceLayout.setOnSelectListener(new TypeSelectListener(KEY_TYPE_SERVICE));
            industryLayout.setOnSelectListener(new TypeSelectListener(KEY_TYPE_INDUSTRY));

            resourceLayout.setOnSelectListener(new TypeSelectListener(KEY_TYPE_RESOURCE));
            companyLayout.setOnSelectListener(new TypeSelectListener(KEY_TYPE_COMPANY));
        }
    }

    private void bindViews()
    {
        TopTitleView titleView = (TopTitleView)findView(R.id.rl_title);
        titleView.setTopTitleViewClickListener(this);

        serviceLayout = (TagFlowLayout)findViewById(R.id.id_flowlayout1);
        industryLayout = (TagFlowLayout)findViewById(R.id.id_flowlayout2);
        resourceLayout = (TagFlowLayout)findViewById(R.id.id_flowlayout3);
        companyLayout = (TagFlowLayout)findViewById(R.id.id_flowlayout4);
        okButton = (Button)findClickableView(R.id.btn_ok, this);
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId()== R.id.btn_left){
            // The left title button submits only when all four groups have a selection, passing
            // isUpdateInfo false, so success goes to the main screen.
            if(selectedServiceIds.size()==0
                    || selectedIndustryIds.size()==0
                    || selectedResourceIds.size()==0
                    ||selectedCompanyIds.size()==0
                    ){
                ToastUtil.showToast(this, R.string.choice_user_type);
            }else{
                submitUserTypes(selectedServiceIds, selectedIndustryIds,selectedResourceIds,selectedCompanyIds, false);
            }
        }else if (v.getId() == R.id.btn_ok)
        {
            if(selectedServiceIds.size()==0
                    || selectedIndustryIds.size()==0
                    || selectedResourceIds.size()==0
                    || selectedCompanyIds.size()==0
                    ){
                ToastUtil.showToast(this, R.string.choice_user_type);
            }else
            {
                // This repeats the emptiness test just passed in the else branch, so it only
                // decides whether to submit with isUpdateInfo true.
                if((selectedServiceIds != null && selectedServiceIds.size() > 0) &&
                        (selectedIndustryIds != null && selectedIndustryIds.size() > 0) &&
                        (selectedResourceIds!= null && selectedResourceIds.size() > 0) &&
                        (selectedCompanyIds != null && selectedCompanyIds.size() > 0))
                    submitUserTypes(selectedServiceIds, selectedIndustryIds,selectedResourceIds,selectedCompanyIds, true);
            }
        }

    }

    /**
     * The four id lists are sent as they are. isUpdateInfo chooses where a successful reply leads:
     * true opens UpdateInfoActivity and finishes this screen, false calls goToMine.
     */
    public void submitUserTypes(final List<Integer> serviceIds, final List<Integer> industryIds,
                         final List<Integer> resourceIds, final List<Integer> companyIds, final Boolean isUpdateInfo){
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>(){
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception{
                // When no user is loaded, no request is made and nothing is emitted.
                if(user != null){
                    ApiResponse response = UserApi.updateUserProfile(SelectUserTypeActivity.this, user.getUserId(),
                            serviceIds, industryIds,resourceIds,companyIds);
                    ApiObservable.emitOrError(emitter, response);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber(){
                    public void handleResponse(ApiResponse response){
                        // A null or unsuccessful response leaves the user on this screen with an
                        // error toast.
                        if(response != null && response.isSuccess()){
                            if(isUpdateInfo){
                                Navigator.open(SelectUserTypeActivity.this, UpdateInfoActivity.class);
                                SelectUserTypeActivity.this.finish();
                            } else {
                                // Unlike the update-info branch, this one starts MainActivity
                                // without finishing this activity.
                                goToMine();
                            }
                        }else {
                            RequestHelper.showErrorToast(SelectUserTypeActivity.this, response);
                        }
                    }
                    @Override
                    public void onSubscribe(Subscription s){
                        // The subscription is handed to the base class through addSubscription.
                        addSubscription(s);
                    }

                    @Override
                    public void onNext(Object response){
                        handleResponse((ApiResponse)response);
                    }

                    // On error onComplete does not run, so the loading dialog is dismissed here and
                    // the error toast is shown.
                    @Override
                    public void onError(Throwable e){
                        LoadingUtil.dismissLoading(activity);
                        RequestHelper.showErrorToast(SelectUserTypeActivity.this, (ApiResponse) null);
                    }

                    @Override
                    public void onComplete(){
                        // Dismisses the loading dialog once the stream finishes normally.
                        LoadingUtil.dismissLoading(activity);
                    }
                });
    }

    private void goToMine(){
        Intent i = new Intent(this, MainActivity.class);
        // The "MINE" value under "constant_key" tells MainActivity which tab to show.
        i.putExtra("constant_key", "MINE");
        startActivity(i);
    }

    /**
     * Back never just closes the screen. It either shows the "choose a type" toast or submits with
     * isUpdateInfo false, like the left title button.
     */
    @Override
    public void onBackPressed()
    {
        if(selectedServiceIds.size()==0
                || selectedIndustryIds.size()==0
                || selectedResourceIds.size()==0
                ||selectedCompanyIds.size()==0
                ){
            ToastUtil.showToast(this, R.string.choice_user_type);
        }else{
            submitUserTypes(selectedServiceIds, selectedIndustryIds,selectedResourceIds,selectedCompanyIds, false);
        }
    }

    @Override
    public String getPageName()
    {
        // Returns the numeric resource id written as text.
        return String.valueOf(R.string.title_user_type);
    }

    /**
     * Turns each UserType in the list into a text tag showing its type name.
     */
    public class UserTypeTagAdapter extends TagAdapter
    {
        private List<UserType> items;
        private TagFlowLayout layout;

        public UserTypeTagAdapter(List datas)
        {
            super(datas);
        }

        /**
         * Keeps the list typed as UserType so getView can read type names, and keeps the layout so
         * tags can be inflated against it.
         */
        public UserTypeTagAdapter(List datas, TagFlowLayout layout)
        {
            super(datas);
            this.items = datas;
            this.layout = layout;
        }

        @Override
        public View getView(FlowLayout parent, int position, Object obj)
        {
            // The layout is passed as parent with attachToRoot false, so the tag gets that
            // parent's layout params and the flow layout adds the view itself.
            TextView tv = (TextView)LayoutInflater.from(SelectUserTypeActivity.this).
                    inflate(R.layout.user_type_tag, layout, false);
            tv.setText(items.get(position).getTypeName());
            return tv;
        }
    }

    public class TypeSelectListener implements TagFlowLayout.OnSelectListener
    {
        private String filterType;

        public TypeSelectListener(String filterType)
        {
            this.filterType = filterType;
        }

        /**
         * Ignores selectPosSet and reads the layout's own selected positions, mapping each one
         * through the adapter to its UserType key. For example, choosing the tags at positions 0
         * and 2 leaves the list holding those two items' type keys. Clearing the list first means
         * a tag that is deselected drops out.
         */
        @Override
        public void onSelected(Set<Integer> selectPosSet)
        {
            if(filterType.equals(KEY_TYPE_SERVICE)){
                selectedServiceIds.clear();
                for(Integer i : serviceLayout.getSelectedList()){
                    UserType type = (UserType)serviceLayout.getAdapter().getItem(i);
                    selectedServiceIds.add(type.getTypeKey());
                }
                
            }else if(filterType.equals(KEY_TYPE_INDUSTRY)){
                selectedIndustryIds.clear();
                for(Integer i : industryLayout.getSelectedList()){
                    UserType type = (UserType)industryLayout.getAdapter().getItem(i);
                    selectedIndustryIds.add(type.getTypeKey());
                }

            }else if(filterType.equals(KEY_TYPE_RESOURCE)){
                selectedResourceIds.clear();
                for(Integer i : resourceLayout.getSelectedList()){
                    UserType type = (UserType)resourceLayout.getAdapter().getItem(i);
                    selectedResourceIds.add(type.getTypeKey());
                }

            }else if(filterType.equals(KEY_TYPE_COMPANY)){
                selectedCompanyIds.clear();
                for(Integer i : companyLayout.getSelectedList()){
                    UserType type = (UserType)companyLayout.getAdapter().getItem(i);
                    selectedCompanyIds.add(type.getTypeKey());
                }
            }
        }
    }
}
