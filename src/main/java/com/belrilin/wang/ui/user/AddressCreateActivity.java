/*
 * Edits one delivery address, or creates a new one when the intent carries no UserAddress under
 * "constant_data". The chosen province, city and county live in three Area fields. They are filled
 * from the edited address, from saved state after recreation, or from the area picker, and they
 * are saved back into the instance state. submit checks the form in a fixed order, then hands the
 * values to SaveAddressTask, which calls the update or the create API off the UI thread. On
 * success the activity returns RESULT_OK, which makes AddressManagerActivity reload its list.
 */
package com.belrilin.wang.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import app.api.UserApi;
import app.area.AreaResolver;
import app.geo.AreaPicker;
import app.geo.CacheProvider;
import app.net.ApiResponse;
import app.session.SessionStore;
import app.session.UserSession;
import app.task.DialogActivityTask;
import app.util.InputFilters;
import app.util.ToastUtil;
import app.nav.AppUtils;

import com.cytalia.core.base.ui.BaseFragmentActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.Area;
import com.belrilin.wang.model.Region;
import com.belrilin.wang.model.UserAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressCreateActivity extends BaseFragmentActivity implements View.OnClickListener  {
	private static final String TAG = "AddressCreateActivity";
	
	private EditText nameEdit;
	private EditText numberEdit;
	private EditText addressEdit;
	private TextView cityView;
	private RadioButton defaultCheck;
	
	/**
	 * Null in create mode. When set, it picks the "update" title in initView and the update API in
	 * SaveAddressTask.
	 */
	private UserAddress address;
	
	/**
	 * The three areas are used only as a set: the city label and submit both require all three to
	 * be non-null.
	 */
	private Area province;
	private Area city;
	private Area county;
	private SessionStore session;
	private Region region;
	
	/**
	 * One shared filter array, applied to the name and detail-address fields to keep emoji out of
	 * them.
	 */
	private final InputFilter[] filters = {
		new InputFilters.EmojiInputFilter()
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addresscreate);
		session = CacheProvider.getCache(this);
		address = getIntent().getParcelableExtra("constant_data");
		
		initView();
		
		// Restored state wins over the intent, so a region picked before the activity was
		// recreated is not replaced by the original address's areas.
		if(savedInstanceState != null)
		{
			province = savedInstanceState.getParcelable("state_data");
			city = savedInstanceState.getParcelable("state_data1");
			county = savedInstanceState.getParcelable("state_data2");
		}
		else if (address != null)
		{
			String name = address.getName();
			// Focus goes to the name field only when there is a name, and the cursor is put after
			// its last character.
			if(name != null && !TextUtils.isEmpty(name)){
				nameEdit.setText(name);
				nameEdit.requestFocus();
				nameEdit.setSelection(nameEdit.getText().length());
			}
			numberEdit.setText(address.getTel());
			addressEdit.setText(address.getAddress());
			defaultCheck.setChecked(address.isDefault());
			
			// 获取区域码->地区名列表
			List<String> areaList = new ArrayList<String>(3);
			areaList.add(address.getProvince());
			areaList.add(address.getCity());
			areaList.add(address.getArea());
			// Looks the three stored codes up as Area objects. If nothing resolves, the areas stay
			// null and the user has to pick a region again before submitting.
			Map<String, Area> areaMap = AreaResolver.getAreaMap(this, areaList);
			if (areaMap != null && !areaMap.isEmpty())
			{
				province = areaMap.get(address.getProvince());
				city = areaMap.get(address.getCity());
				county = areaMap.get(address.getArea());
			}
		}
		
		// For a municipality code this path shows province plus city and leaves out the county
		// name. Otherwise all three names are joined without separators.
		if (province != null && city != null && county != null)
		{
			if (AreaResolver.isMunicipality(province.getCode()))
			{
				cityView.setText(province.getName() + city.getName());
			}
			else
			{
				cityView.setText(province.getName() + city.getName() + county.getName());
			}
			// Black marks the label as holding a real selection.
			cityView.setTextColor(getResources().getColor(android.R.color.black));
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each area is written only when set, so an unset area has no key and comes back as null
		// on restore.
		if (province != null)
			outState.putParcelable("state_data", province);
		if (city != null)
			outState.putParcelable("state_data1", city);
		if (county != null)
			outState.putParcelable("state_data2", county);
	}

	private void initView() {
		TopTitleView topTitleView = (TopTitleView) findView(R.id.rl_title);
		topTitleView.setTopTitleViewClickListener(this);
		if (address != null) {
			topTitleView.setTitle(R.string.address_update);
		} else {
			topTitleView.setTitle(R.string.address_add);
		}
		
		cityView = (TextView) findView(R.id.tv_city);
		cityView.setOnClickListener(this);
		
		nameEdit = (EditText) findView(R.id.edt_name);
		numberEdit = (EditText) findView(R.id.edt_number);
		addressEdit = (EditText) findView(R.id.edt_address);
		defaultCheck = (RadioButton) findView(R.id.rb_default);
		
		nameEdit.setFilters(filters);
		addressEdit.setFilters(filters);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This handles only request code 0 with RESULT_OK. All three fields are replaced, even by
		// null extras, but the label changes only when all three are present.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Area selectProvince = data.getParcelableExtra("extra_province");
			Area selectCity = data.getParcelableExtra("extra_city");
			Area selectarea = data.getParcelableExtra("extra_area");
			
			province = selectProvince;
			city = selectCity;
			county = selectarea;
			if (province != null && city != null && county != null)
			{
				if (AreaResolver.isMunicipality(province.getCode()))
				{
					cityView.setText(city.getName() + county.getName());
				}
				else
				{
					cityView.setText(province.getName() + city.getName() + county.getName());
				}
				cityView.setTextColor(getResources().getColor(android.R.color.black));
			}
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.btn_left) {
			this.finish();
		} else if (id == R.id.tv_right) {
			submit();
		} else if (id == R.id.tv_city) {
			openAreaPicker();
		}
	}
	
	public void openAreaPicker(){
		// The session's current region is used only as the picker's starting point when there is
		// no full selection.
		region = session.getActualRegion(this);
		// Starting selection, in order of preference: the areas already chosen, then the session
		// region, then no preset at all.
		if (province != null && city != null && county != null)
		{
			showAreaPicker(province.getCode(), city.getCode(), county.getCode());
		}
		else if (region != null)
		{
			showAreaPicker(region.getProvince(), region.getCity(), region.getCounty());
		}
		else
		{
			showAreaPicker(null, null, null);
		}
	}
	
	public void showAreaPicker(String init_province, String init_city, String init_county){
		AreaPicker.showAreaPickerWithCodes(this, init_province, init_city, init_county, 
				false, new AreaPicker.OnAreaSelectedListener(){

					@Override
					public void onAreaSelected(Area province, Area city, Area county) {		
						// A partial pick (any of the three null) is ignored, so an earlier
						// complete selection stays in place.
						if (province != null && city != null && county != null)
						{
							AddressCreateActivity.this.province = province;
							AddressCreateActivity.this.city = city;
							AddressCreateActivity.this.county = county;
							// For a municipality the label is city plus county, because the
							// province name is left out.
							if (AreaResolver.isMunicipality(AddressCreateActivity.this.province.getCode()))
							{
								cityView.setText(AddressCreateActivity.this.city.getName() + AddressCreateActivity.this.county.getName());
							}
							else
							{
								cityView.setText(AddressCreateActivity.this.province.getName() + AddressCreateActivity.this.city.getName() + AddressCreateActivity.this.county.getName());
							}
							cityView.setTextColor(getResources().getColor(android.R.color.black));
						}
					}
					
				});
	}
	
	
	/**
	 * Checks run in order and stop at the first failure: name, phone, region, detail address. For
	 * example, a 31-character name is refused after trimming. An invalid phone number also clears
	 * its field.
	 */
	private void submit() {
		String name = nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name))
		{
			ToastUtil.showToast(this, R.string.name_request);
			return;
		} else if (name.length() > 30)
		{
			ToastUtil.showToast(this, R.string.name_too_long);
			return;
		}
		
		String number = numberEdit.getText().toString().trim();
		if (TextUtils.isEmpty(number))
		{
			ToastUtil.showToast(this, R.string.number_request);
			return;
		} else if (!AppUtils.isPhoneNumber(number))
		{
			ToastUtil.showToast(this, R.string.number_wrong);
			numberEdit.setText("");
			return;
		}
		
		if (province == null || city == null || county == null)
		{
			ToastUtil.showToast(this, R.string.area_request);
			return;
		}
		String detailAddress = addressEdit.getText().toString().trim();
		if (TextUtils.isEmpty(detailAddress))
		{
			ToastUtil.showToast(this, R.string.address_request);
			return;
		} else if (detailAddress.length() > 200)
		{
			ToastUtil.showToast(this, R.string.address_too_long);
			return;
		}
		boolean isDefault = defaultCheck.isChecked();
		// The task gets its own copies of the field references, so a region picked while the save
		// is running does not change what is sent.
		SaveAddressTask task = new SaveAddressTask(name, number, province, city, county, detailAddress, isDefault);
		task.executeTask(new Void[0]);
	}
	
	/**
	 * Saves the address on a background thread. Its result comes back through onPostExecute to
	 * handleResult on the UI thread.
	 */
	private class SaveAddressTask extends DialogActivityTask {

		private final String name;
		private final String number;
		private final String detail;
		private final Area province;
		private final Area city;
		private final Area county;
		private boolean isDefault;

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

		public SaveAddressTask(String name, String number, Area province, Area city, Area county, String detail, boolean b) {
			super(AddressCreateActivity.this);
			this.name = name;
			this.number = number;
			this.detail = detail;
			this.province = province;
			this.city = city;
			this.county = county;
			this.isDefault = b;
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return saveAddress((Void[]) params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			handleResult((ApiResponse) result);
		}

		protected ApiResponse saveAddress(Void... params) {
			// Without a logged-in uid no request is made, and the null result is reported as a
			// save failure.
			String uid = UserSession.getUserUid(session);
			if (uid == null)
				return null;
			
			ApiResponse response;
			// An existing address is updated by its id. Otherwise a new one is created with the
			// same fields.
			if (address != null)
			{
				response = UserApi.updateUserAddress(activity, 
						uid, address.getId(), name, number, province.getCode(), city.getCode(), county.getCode(), detail, isDefault);
			}
			else
			{
				response = UserApi.saveUserAddress(activity, 
						uid, name, number, province.getCode(), city.getCode(), county.getCode(), detail, isDefault);
			}
			return response;
		}

		protected void handleResult(ApiResponse response) {
			// The base class's own post-execute handling runs before the result is checked.
			super.onPostExecute(response);
			if (response == null || !response.isSuccess())
			{
				ToastUtil.showToast(activity, R.string.address_save_failed);
				return;
			}
			
			ToastUtil.showToast(activity, R.string.address_save_success);
			// RESULT_OK tells the caller that the list changed; AddressManagerActivity reloads on
			// request code 1.
			setResult(RESULT_OK);
			finish();
		}
		
	}
}
