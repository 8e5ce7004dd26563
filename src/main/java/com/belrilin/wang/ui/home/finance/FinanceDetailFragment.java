/*
 * Shows the details of a loan application for the logged-in user and lets the user edit the
 * pictures attached to it while its status is 0 or 1. The view is inflated only once: initViews
 * wires the widgets, and loadDetails fetches the record on the io scheduler. It also builds a
 * company address from area codes and hands the record to showDetails on the main thread.
 * showDetails fills the text views and copies the record's files into photos, the list that
 * PictureAdapter displays and edits. Pictures picked in onActivityResult are added as new items,
 * and deleting an existing picture records it in deletedPhotos. The confirm button calls
 * submitDeletion, which sends deletedPhotos to the server and then hands the paths of new pictures
 * to uploadPhotos.
 */
package com.belrilin.wang.ui.home.finance;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.FinanceApi;
import app.api.RequestHelper;
import app.area.AreaResolver;
import app.geo.CacheProvider;
import app.nav.ImageLoader;
import app.nav.Navigator;
import app.net.ApiResponse;
import app.rx.ApiObservable;
import app.session.UserSession;
import app.util.ToastUtil;

import com.cytalia.core.base.ui.BaseFragment;
import app.nav.AppUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.Area;
import com.belrilin.wang.model.FinanceDetails;
import com.belrilin.wang.model.NoticeItem;
import com.belrilin.wang.service.CCWPublishPhotoService;
import com.belrilin.wang.ui.photo.AlbumPhotoActivity;
import com.belrilin.wang.ui.photo.SelectPictureActivity;

import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FinanceDetailFragment extends BaseFragment implements View.OnClickListener {

    private TextView applyerText;
    private TextView telText;
    private TextView idCardText;
    private TextView productText;
    private TextView amountText;
    private TextView periodText;
    private TextView rateText;
    private TextView guaranteeModeText;
    private TextView repayModeText;
    private TextView repaySourceText;
    private TextView repayReasonText;
    private TextView companyText;
    private TextView companyQualityText;
    private TextView bankText;
    private TextView licenseNumText;
    private TextView accountText;
    private TextView registeredCapitalText;
    private TextView representativeText;
    private TextView companyAddressText;
    private TextView addressDetailText;
    private TextView guaranteeTypeText;
    private RecyclerView picturesView;

    private RelativeLayout loadingLayout;
    private TextView loadingText;

    private ImageView addPictureButton;
    private Button confirmButton;
    private PictureAdapter pictureAdapter;

    private FinanceDetails details;

    /**
     * Backing list of PictureAdapter: it is filled from the server record, grown by picked
     * pictures, and shrunk by the delete icons. Items with isNew() set are local paths that have
     * not been uploaded yet.
     */
    private ArrayList<NoticeItem> photos = new ArrayList<>();
    /**
     * Pictures the server already holds that the user removed; submitDeletion sends this list to
     * the server. New, unuploaded items are never added here.
     */
    private ArrayList<NoticeItem> deletedPhotos = new ArrayList<>();

    /**
     * Request type taken from the fragment arguments; it is passed to every FinanceApi call and to
     * the upload service.
     */
    private int intentType;
    /**
     * Status of the loaded application; the values 0 and 1 enable adding and deleting pictures,
     * here and in PictureAdapter.bindHolder.
     */
    private int pictureStatus;

    /**
     * The type is stored under INTENT_TYPE, which onCreate reads back, defaulting to 0 when it is
     * absent.
     */
    public static FinanceDetailFragment newInstance(int type) {
        FinanceDetailFragment fragment = new FinanceDetailFragment();
        Bundle args = new Bundle();
        args.putInt("INTENT_TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentType = getArguments().getInt("INTENT_TYPE", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so widgets are wired and data loaded
        // only the first time. On later calls the cached view is first detached from its old
        // parent, because Android will not add a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_finance_detail, container, false);
            initViews(rootView);
            loadDetails();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews(View v) {
        applyerText = (TextView) v.findViewById(R.id.tv_applyer);
        telText = (TextView) v.findViewById(R.id.tv_tel);
        idCardText = (TextView) v.findViewById(R.id.tv_idcard);
        productText = (TextView) v.findViewById(R.id.tv_procduct);
        amountText = (TextView) v.findViewById(R.id.tv_amount);
        periodText = (TextView) v.findViewById(R.id.tv_period);
        rateText = (TextView) v.findViewById(R.id.tv_rate);
        guaranteeModeText = (TextView) v.findViewById(R.id.tv_guarantee_mode);
        repayModeText = (TextView) v.findViewById(R.id.tv_repay_mode);
        repaySourceText = (TextView) v.findViewById(R.id.tv_repay_source);
        repayReasonText = (TextView) v.findViewById(R.id.tv_repay_reason);
        companyText = (TextView) v.findViewById(R.id.tv_company);
        companyQualityText = (TextView) v.findViewById(R.id.tv_company_quality);
        bankText = (TextView) v.findViewById(R.id.tv_bank);
        licenseNumText = (TextView) v.findViewById(R.id.tv_license_num);
        accountText = (TextView) v.findViewById(R.id.tv_account);
        registeredCapitalText = (TextView) v.findViewById(R.id.tv_registered_capital);
        representativeText = (TextView) v.findViewById(R.id.tv_representative);
        companyAddressText = (TextView) v.findViewById(R.id.tv_company_address);
        addressDetailText = (TextView) v.findViewById(R.id.tv_address_detail);
        guaranteeTypeText = (TextView) v.findViewById(R.id.tv_guarantee_type);
        picturesView = (RecyclerView) v.findViewById(R.id.rv_pics);
        confirmButton = (Button) v.findViewById(R.id.btn_confirm);
        addPictureButton = (ImageView) v.findViewById(R.id.iv_image);
        loadingLayout = (RelativeLayout) v.findViewById(R.id.rl_loading);
        loadingText = (TextView) v.findViewById(R.id.tv_loading);
        // The pictures strip scrolls horizontally; the adapter reads photos directly, so no list
        // is handed to it here.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picturesView.setLayoutManager(manager);
        pictureAdapter = new PictureAdapter();
        picturesView.setAdapter(pictureAdapter);
    }

    private void loadDetails() {
        // Runs before the new subscription is stored in disposable, so that field only ever refers
        // to this request.
        disposeRequest();
        loadingLayout.setVisibility(View.VISIBLE);
        this.disposable = Observable.create(new ObservableOnSubscribe<ApiResponse>() {

            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                int uid = UserSession.getUserIdInt(CacheProvider.getCache(getActivity()));
                // When no user id is cached (-1) nothing is emitted, so neither consumer runs and
                // the loading layout stays visible.
                if (uid != -1) {
                    ApiResponse response = FinanceApi.getLoanApplyingDetail(getActivity(), intentType, uid);
                    ApiObservable.emit(emitter, response);
                }
            }
        }).flatMap(new Function<ApiResponse, ObservableSource<ApiResponse>>() {

            @Override
            public ObservableSource<ApiResponse> apply(ApiResponse source) throws Exception {
                // Runs on the io thread before the result reaches the UI, so area lookups by code
                // happen off the main thread.
                if (source != null && source.isSuccess()) {
                    FinanceDetails details = (FinanceDetails) source.getData();
                    String province = getAreaName(details.getProvince());
                    String city = getAreaName(details.getCity());
                    String area = getAreaName(details.getCounty());

                    // getAreaName returns "" for a code it cannot resolve, so an unknown part adds
                    // nothing to the joined string. For example, an unknown county gives province
                    // plus city; the address is only rewritten when both names are non-null.
                    if (city != null && area != null) {
                        // municipalities are written without their province
                        if (AreaResolver.isMunicipality(details.getProvince())) {
                            details.setCompanyAddress(city.concat(area));
                        } else if (province != null) {
                            details.setCompanyAddress(province.concat(city).concat(area));
                        } else {
                            // Without a province name the stored address ends up as city plus
                            // area.
                            details.setCompanyAddress(city.concat(area));
                        }
                    }

                    source.setData(details);
                }
                return source != null ? Observable.just(source) : null;

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(final ApiResponse apiResponse) throws Exception {
                // On success the loading layout is hidden; otherwise it stays visible with its
                // text switched to the no-data message and an error toast.
                if (apiResponse != null && apiResponse.isSuccess()) {
                    loadingLayout.setVisibility(View.GONE);
                    FinanceDetails details = (FinanceDetails) apiResponse.getData();
                    if (details != null) {
                        showDetails(details);
                    }
                } else {
                    loadingText.setText(R.string.nodata_error);
                    RequestHelper.showErrorToast(getActivity(), apiResponse);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AppUtils.showNetworkError(getActivity());
            }
        });
    }

    /**
     * Maps an area code to its display name through AreaResolver; an unresolved code yields the
     * empty string instead of null.
     */
    private String getAreaName(String areaCode) {
        Area area = AreaResolver.getAreaById(getActivity(), areaCode);
        return area == null ? "" : area.getName();
    }

    private void showDetails(FinanceDetails details) {
        // Kept for later use: uploadPhotos reads its id, and submitDeletion skips uploads while it
        // is still null.
        this.details = details;
        applyerText.setText(details.getApplicantName());
        telText.setText(details.getPhone());
        idCardText.setText(details.getIdentityCode());
        productText.setText(details.getTitle());
        // The amount and its unit are only shown when the price is present and not the literal
        // "NaN"; otherwise the view keeps its layout text.
        if (details.getApplyPrice() != null && !details.getApplyPrice().equals("NaN")) {
            amountText.setText(details.getApplyPrice() + getActivity().getString(R.string.unit_wan));
        }
        periodText.setText(details.getLoanCycle() + getActivity().getString(R.string.apply_time_month));
        // The unit depends on the interest type. For example, rate 5 with type 2 gives "5 /" plus
        // the month string, and an unknown type adds nothing.
        rateText.setText(details.getInterestRate() + getPeriodUnit(details.getInterestType()));
        guaranteeModeText.setText(getGuaranteeModeName(details.getGuaranteeWay()));
        repayModeText.setText(getRepayModeName(details.getRepaymentMethod()));
        repaySourceText.setText(details.getRepaymentSource());
        repayReasonText.setText(details.getPurposeDesc());
        companyText.setText(details.getCompanyName());
        companyQualityText.setText(getCompanyTypeName(details.getEconomicNature()));
        bankText.setText(details.getBankName());
        licenseNumText.setText(details.getLicenseNumber());
        accountText.setText(details.getSettlementAccount());
        registeredCapitalText.setText(details.getRegisteredCapital() + getActivity().getString(R.string.unit_wan));
        representativeText.setText(details.getLegalRepresentative());
        companyAddressText.setText(details.getCompanyAddress());
        addressDetailText.setText(details.getCompanyAddressDetail());
        guaranteeTypeText.setText(details.getCollateralVariety());
        pictureStatus = details.getStatus();
        // Only statuses 0 and 1 allow editing: both buttons are shown and get this fragment as
        // click listener. Any other status hides them, and bindHolder hides the per-picture delete
        // icons by the same test.
        if (pictureStatus == 0 || pictureStatus == 1) {
            addPictureButton.setVisibility(View.VISIBLE);
            addPictureButton.setOnClickListener(this);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(this);
        } else {
            addPictureButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        }

        ArrayList<NoticeItem> photosList = details.getFiles();
        // photos is replaced only by a non-empty file list; a null or empty one leaves the current
        // list and adapter untouched.
        if (photosList != null && photosList.size() > 0) {
            photos.clear();
            for (NoticeItem item : photosList) {
                photos.add(item);
            }
            pictureAdapter.notifyDataSetChanged();
        }
    }

    private String getPeriodUnit(int unit) {
        // 1 maps to days, 2 to month and 3 to year, each prefixed with " /"; any other value
        // yields an empty suffix.
        return unit == 1 ? " /" + getActivity().getString(R.string.days) : unit == 2 ? " /" + getActivity().getString(R.string.month) : unit == 3 ? " /" + getActivity().getString(R.string.year) : "";
    }

    /**
     * Maps the economic-nature code 1 to 6 to its localized name; any other code shows as empty
     * text.
     */
    private String getCompanyTypeName(int companyType) {
        switch (companyType) {
            case 1:
                return getActivity().getString(R.string.non_corporate_legal_person);
            case 2:
                return getActivity().getString(R.string.limited_liability_companies);
            case 3:
                return getActivity().getString(R.string.stock_limited_liability_companies);
            case 4:
                return getActivity().getString(R.string.individual_industrial);
            case 5:
                return getActivity().getString(R.string.proprietorship);
            case 6:
                return getActivity().getString(R.string.private_partnership);
            default:
                return "";
        }
    }

    /**
     * 1 and 2 select the two repayment-mode names; any other value gives an empty string.
     */
    private String getRepayModeName(int type) {
        return type == 1 ? getActivity().getString(R.string.equality_corpus_and_interest) :
                type == 2 ? getActivity().getString(R.string.first_interest_then_principal) : "";
    }

    /**
     * 1 to 4 select guarantee, mortgage, pledge and the "none" text; any other value gives an
     * empty string.
     */
    private String getGuaranteeModeName(int type) {
        return type == 1 ? getActivity().getString(R.string.guarantee) : type == 2 ? getActivity().getString(R.string.mortgage) :
                type == 3 ? getActivity().getString(R.string.pledge) : type == 4 ? getActivity().getString(R.string.nothings) : "";
    }

    @Override
    public String getTitle() {
        return WasteApplication.getAppContext().getString(R.string.fragment_finace_detail);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_image) {
            //添加图片
            if (photos != null) {
                // The picker is told how many more pictures may be chosen. For example, with 3
                // pictures shown it may return up to 7.
                if (photos.size() > 10) {
                    ToastUtil.showToast(getActivity(), R.string.ten_pictures_most);
                } else {
                    Intent in = new Intent(getActivity(), SelectPictureActivity.class);
                    in.putExtra("SET_PORTRAIT", false);
                    in.putExtra("MAXPICCOUNT", 10 - photos.size());
                    // Request code 32 is the one onActivityResult checks before reading the picked
                    // paths.
                    startActivityForResult(in, 32);
                }
            }
        } else if (view.getId() == R.id.btn_confirm) {
            //确认删除
            if (deletedPhotos != null && deletedPhotos.size() >= 0
                    && photos != null && photos.size() >= 0) {
                // Sends the deletions and then uploads every picture still marked new.
                submitDeletion();
            } else {
                ToastUtil.showToast(getActivity(), R.string.system_is_busy);
            }
        }
    }

    /**
     * Called from the map step of submitDeletion, so it runs on the io thread. list must be
     * non-empty, which the caller ensures before calling. The first path is started through
     * CCWPublishPhotoService.startUpload with index 1.
     */
    private void uploadPhotos(ArrayList<String> list) {
        String uId = UserSession.getUserUid(CacheProvider.getCache(getActivity()));
        CCWPublishPhotoService.startUpload(getActivity(), uId, details.getId(), intentType, 1, list.get(0));

        // When photos holds more than one item, all paths after the first are sent together in one
        // service intent with index 2. Its extras carry the application id and intentType.
        if (photos.size() > 1) {
            ArrayList<String> tempList = new ArrayList<>(list);
            tempList.remove(0);
            Intent in = new Intent(getActivity(), CCWPublishPhotoService.class);
            in.putExtra("contant_type", "jfw");
            in.putExtra("constant_id", String.valueOf(details.getId()));
            in.putExtra("INTENT_STOREID", intentType);
            in.putExtra("contant_index", 2);
            in.putStringArrayListExtra("constant_data", tempList);
            getActivity().startService(in);
        }
    }

    /**
     * Binds each entry of the enclosing fragment's photos list to a thumbnail with a delete icon.
     * It handles clicks on both itself: delete removes the entry, and tapping the picture opens
     * the album viewer.
     */
    class PictureAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((PictureHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        public PictureHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imageview, parent, false);
            PictureHolder holder = new PictureHolder(v);
            holder.photoView = (ImageView) v.findViewById(R.id.iv_image);
            holder.deleteView = (ImageView) v.findViewById(R.id.iv_delete);
            return holder;
        }

        /**
         * The delete icon is tagged with the item itself and the picture with its position.
         * Because every deletion calls notifyDataSetChanged, all holders are rebound and the
         * position tags stay current.
         */
        public void bindHolder(PictureHolder holder, int position) {
            ImageLoader.loadImage(getActivity(), holder.photoView, photos.get(position).getPath());
            holder.deleteView.setTag(photos.get(position));
            holder.deleteView.setOnClickListener(this);
            if (pictureStatus == 0 || pictureStatus == 1) {
                holder.deleteView.setVisibility(View.VISIBLE);
            } else {
                holder.deleteView.setVisibility(View.GONE);
            }

            holder.photoView.setTag(position);
            holder.photoView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_delete) {
                NoticeItem itemBean = (NoticeItem) view.getTag();
                if (deletedPhotos != null && deletedPhotos.size() >= 0) {
                    // Only pictures the server already has are recorded for deletion, and only
                    // once; a new picture is simply dropped from photos because it was never
                    // uploaded.
                    if (!itemBean.isNew()) {
                        if (!deletedPhotos.contains(itemBean)) {
                            deletedPhotos.add(itemBean);
                        }
                    }
                    photos.remove(itemBean);
                    notifyDataSetChanged();
                }
            } else if (view.getId() == R.id.iv_image) {
                ArrayList<String> urls = new ArrayList<>();
                if (photos != null && photos.size() > 0) {
                    for (NoticeItem itemBean : photos) {
                        // Items with a non-zero type are shown at their large path; type 0 items
                        // use their plain path.
                        if (itemBean.getType() != 0) {
                            urls.add(itemBean.getLargePath());
                        } else {
                            urls.add(itemBean.getPath());
                        }
                    }
                }
                // The tapped position becomes RESULT_ID, so the album viewer opens on the same
                // picture within the full URL list.
                int position = (int) view.getTag();
                Bundle bundle = new Bundle();
                bundle.putInt("RESULT_ID", position);
                bundle.putInt("NUM", 1);
                bundle.putStringArrayList("INTENT_TYPE", urls);
                Navigator.startWithBundle(getActivity(), AlbumPhotoActivity.class, bundle);
            }
        }

        class PictureHolder extends RecyclerView.ViewHolder {
            ImageView photoView;
            ImageView deleteView;

            public PictureHolder(View itemView) {
                super(itemView);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; only results for request code 32 from the picture picker are
        // handled.
        if (resultCode == -1 && requestCode == 32) {
            ArrayList<String> list = data.getStringArrayListExtra("EXTRA_PHOTO_RESULT");
            if (list != null && list.size() > 0 && photos != null && photos.size() >= 0) {
                // Into an empty list every returned path is added as a new item.
                if (photos.size() == 0) {
                    for (String path : list) {
                        NoticeItem item = new NoticeItem();
                        item.setPath(path);
                        item.setNew(true);
                        photos.add(item);
                    }
                } else {
                    // Paths already shown are skipped. For example, with photos at paths a and b,
                    // a result of b and c adds only c. The lookup list is built before the loop,
                    // so it only holds paths that were already shown.
                    ArrayList<String> compaireList = new ArrayList<>();
                    for (NoticeItem item : photos) {
                        compaireList.add(item.getPath());
                    }

                    for (String path : list) {
                        if (!compaireList.contains(path)) {
                            NoticeItem item = new NoticeItem();
                            item.setPath(path);
                            item.setNew(true);
                            photos.add(item);
                        }
                    }
                }
                pictureAdapter.notifyDataSetChanged();
            }
        }
    }

    private void submitDeletion() {
        disposeRequest();
        // The deletion request runs on the io scheduler; the result toast is shown on the main
        // thread.
        this.disposable = Observable.create(new ObservableOnSubscribe<ApiResponse>() {

            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                int userId = UserSession.getUserIdInt(CacheProvider.getCache(getActivity()));
                // The whole deletedPhotos list is sent; the list is not cleared here.
                ApiResponse response = FinanceApi.editLoanApplying(getActivity(), intentType, userId, deletedPhotos);
                ApiObservable.emit(emitter, response);
            }
        }).map(new Function<ApiResponse, ApiResponse>() {
            @Override
            public ApiResponse apply(ApiResponse apiResponse) throws Exception {
                // This step runs for every emitted response, whether or not it reports success.
                if (photos != null && photos.size() > 0) {
                    ArrayList<String> list = new ArrayList<>();
                    for (NoticeItem item : photos) {
                        if (item.isNew()) {
                            list.add(item.getPath());
                            // Clearing the flag means a later confirm will not hand the same path
                            // to the uploader again.
                            item.setNew(false);
                        }
                    }

                    if (list.size() > 0 && details != null) {
                        uploadPhotos(list);
                    }
                }
                return apiResponse;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()
        ).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(final ApiResponse apiResponse) throws Exception {
                if (apiResponse != null && apiResponse.isSuccess()) {
                    ToastUtil.showToast(getActivity(), apiResponse.getMessage());
                } else {
                    RequestHelper.showErrorToast(getActivity(), apiResponse);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AppUtils.showNetworkError(getActivity());
            }
        });
    }
}
