/*
 * Lists the user's delivery addresses and lets the user add, edit, delete or mark one as default.
 * In select mode a tapped address can also be returned to the caller. LoadAddressesTask fetches
 * the list and resolves every region code it uses into an area map. It then replaces the contents
 * of the one addresses list, which AddressListAdapter shares, and redraws the rows. Row actions go
 * back through the activity: edits open AddressCreateActivity for result 1, which triggers a
 * reload. Default and delete run AddressActionTask, which changes the local list only after the
 * server call succeeds. A state field follows the load so that retries and restores start a new
 * request only when none is running.
 */
package com.belrilin.wang.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.api.RequestHelper;
import app.api.UserApi;
import app.area.AreaResolver;
import app.geo.CacheProvider;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.net.ApiResponse;
import app.session.SessionStore;
import app.session.UserSession;
import app.task.DialogActivityTask;
import app.util.ToastUtil;
import app.nav.DensityUtil;

import com.cytalia.core.base.ui.BaseFragmentActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.Area;
import com.belrilin.wang.model.UserAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressManagerActivity extends BaseFragmentActivity implements View.OnClickListener  {

	/**
	 * The load states drive updateLoadingState and retries. STATE_REQUESTING has the same value as
	 * STATE_LOADING, so a request in flight is drawn as loading.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_REQUESTING = 1;
	private static final int STATE_FAILED = 2;
	private static final int STATE_LOADED = 3;
	
	private ListView listView;
	/**
	 * The adapter holds this same instance. Tasks change its contents and never reassign it, so
	 * notifyDataSetChanged is enough to show the changes.
	 */
	private final List<UserAddress> addresses = new ArrayList<UserAddress>();
	private int state = STATE_IDLE;
	private SessionStore session;
	private AddressListAdapter adapter;
	
	private ImageView refreshImage;
	
	/**加载进度条*/
	private ProgressBar loadingBar;
	/**提示*/
	private TextView loadingTips;
	
	/**
	 * Set from the intent's "INTENT_TYPE" or from saved state. It decides what a tap on a row's
	 * user-info area does.
	 */
	private int mode;
	
	/**
	 * Only MODE_MANAGE (edit) and MODE_SELECT (return the address) give row taps any effect. Any
	 * other nonzero mode shows the list, but a row tap does nothing.
	 */
	public static final int MODE_MANAGE = 110;
	public static final int MODE_SELECT = 111;
	public static final int MODE_THIRD = 112;
	
	public static final int MODE_FOURTH = 113;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressmanager);
		session = CacheProvider.getCache(this);
		initView();
		
		// After recreation the saved rows, state and mode are restored; the intent is consulted
		// only on a fresh start.
		if (savedInstanceState != null)
		{
			List<UserAddress> savedAddresses = savedInstanceState.getParcelableArrayList("state_listdata");
			if (savedAddresses != null && !savedAddresses.isEmpty())
			{
				addresses.addAll(savedAddresses);
			}
			state = savedInstanceState.getInt("state_state1");
			mode = savedInstanceState.getInt("where_from", 0);
			// With mode 0 the screen stops after initView. No adapter is created and no load is
			// started.
			if (mode == 0){
				return;
			}
		}else{
			mode = getIntent().getIntExtra("INTENT_TYPE", 0);
			if (mode == 0){
				return;
			}
		}
		
		updateLoadingState();
		adapter = new AddressListAdapter(this, session, addresses, mode);
		listView.setAdapter(adapter);
		// A fresh start always loads. A restore loads again only if a request was in flight when
		// the state was saved, because that request's result is lost.
		if (savedInstanceState == null || state == STATE_REQUESTING)
		{
			LoadAddressesTask task = new LoadAddressesTask(false);
			task.executeTask(new Void[0]);
			// The state is set after the task starts, so updateLoadingState above has already
			// drawn the restored or idle state.
			state = STATE_REQUESTING;
		}
	}
	
	private void initView() {
		TopTitleView topTitleView = (TopTitleView) findView(R.id.rl_title);
		topTitleView.setTopTitleViewClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		// 设置一个空视图，可以让用户点击再试，同时设置listview为空时的显示视图
		View empty = findViewById(android.R.id.empty);
		listView.setEmptyView(empty);
		// Tapping the empty view is the retry path; onClick decides whether a reload is allowed.
		empty.setOnClickListener(this);
		
		findViewById(R.id.bt_add).setOnClickListener(this);
		
		refreshImage = (ImageView) findView(R.id.common_refresh_img);
		loadingBar = (ProgressBar) findView(R.id.comm_iv_loading);
		loadingTips = (TextView) findView(R.id.comm_tv_loading_tips);
	}
	
	/**
	 * 加载动画更新
	 */
	private void updateLoadingState() {
		// IDLE and LOADING (and so REQUESTING) show the spinner. FAILED shows the refresh icon
		// with a failure tip. LOADED falls through to the last branch with the empty-list tip.
		if (state == STATE_IDLE || state == STATE_LOADING)
		{
			loadingBar.setVisibility(View.VISIBLE);
			refreshImage.setVisibility(View.GONE);
			loadingTips.setText(R.string.common_loading);
		}
		else if (state == STATE_FAILED)
		{
			loadingBar.setVisibility(View.GONE);
			refreshImage.setVisibility(View.VISIBLE);
			loadingTips.setText(R.string.common_load_fail_refresh);
		}
		else
		{
			loadingBar.setVisibility(View.GONE);
			refreshImage.setVisibility(View.VISIBLE);
			loadingTips.setText(R.string.common_loading_empty);
		}
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// An empty list is not saved, so the restore sees a null list and adds nothing.
		if (!addresses.isEmpty())
		{
			outState.putParcelableArrayList("state_listdata", (ArrayList<UserAddress>) addresses);
		}
		outState.putInt("state_state1", state);
		outState.putInt("where_from", mode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from both the add button and editAddress. A RESULT_OK from
		// AddressCreateActivity reloads the list with a dialog.
		if (1 == requestCode){
			if (resultCode == RESULT_OK)
			{
				LoadAddressesTask task = new LoadAddressesTask(true);
				task.execute(new Void[0]);
			}
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.btn_left) {
			this.finish();
		}else if (id == R.id.bt_add) {
			Intent intent = new Intent(AddressManagerActivity.this, AddressCreateActivity.class);
			startActivityForResult(intent, 1);
		}else if (id == android.R.id.empty) {
			// A reload is allowed only after a finished load, so repeated taps while a request
			// runs do not stack requests.
			if (state == STATE_FAILED || state == STATE_LOADED)
			{
				LoadAddressesTask task = new LoadAddressesTask(true);
				task.executeTask(new Void[0]);
				state = STATE_REQUESTING;
			}
		}

	}
	
	private void editAddress(UserAddress address)
	{
		Intent intent = new Intent(this, AddressCreateActivity.class);
		intent.putExtra("constant_data", address);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Nothing happens without a logged-in uid; the task reads the uid again itself.
	 */
	private void setDefaultAddress(UserAddress address)
	{
		String userUid = UserSession.getUserUid(session);
		if (userUid != null)
		{
			AddressActionTask task = new AddressActionTask(address, AddressActionTask.ACTION_SET_DEFAULT);
			task.execute(new Void[0]);
		}
	}
	
	private void removeAddress(UserAddress address)
	{
		String userUid = UserSession.getUserUid(session);
		if (userUid != null)
		{
			AddressActionTask task = new AddressActionTask(address, AddressActionTask.ACTION_REMOVE);
			task.execute(new Void[0]);
		}
	}
	
	/**
	 * Fetches the list in the background and, in that same background step, resolves the region
	 * names, so the UI thread only copies the results.
	 */
	private class LoadAddressesTask extends DialogActivityTask {
		
		@Override
		protected Object doInBackground(Object[] params) {
			return loadAddresses((Void[]) params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			handleResult((ApiResponse) result);
		}
		
		public LoadAddressesTask(boolean showDialog) {
			super(AddressManagerActivity.this, showDialog);
		}
		
		protected ApiResponse loadAddresses(Void... params) {
			String uid = UserSession.getUserUid(session);
			ApiResponse response = UserApi.getUserAddressList(AddressManagerActivity.this, uid);
			if (response != null && response.isSuccess())
			{
				@SuppressWarnings("unchecked")
				List<UserAddress> addresses = (List<UserAddress>) response.getData();
				if (addresses != null && !addresses.isEmpty())
				{
					// 获取区域码->地区名列表
					List<String> areaList = new ArrayList<String>(addresses.size());
					// Gathers each distinct code once. Two addresses in the same province and city
					// but in different counties give four codes, not six.
					for (UserAddress address : addresses)
					{
						if (!areaList.contains(address.getProvince()))
						{
							areaList.add(address.getProvince());
						}
						if (!areaList.contains(address.getCity()))
						{
							areaList.add(address.getCity());
						}
						if (!areaList.contains(address.getArea()))
						{
							areaList.add(address.getArea());
						}
					}
					
					Map<String, Area> areaMap = AreaResolver.getAreaMap(AddressManagerActivity.this, areaList);
					// The map travels back on the response, so handleResult can give it to the
					// adapter.
					response.setAreaMap(areaMap);
				}
			}
			return response;
		}
		
		/**
		 * A failure shows the error toast and leaves the current rows in place. A success replaces
		 * all rows and the area map.
		 */
		protected void handleResult(ApiResponse response) {
			super.onPostExecute(response);
			if (response == null || !response.isSuccess())
			{
				RequestHelper.showErrorToast(AddressManagerActivity.this, response);
                state = STATE_FAILED;
			}
			else
			{
				@SuppressWarnings("unchecked")
				List<UserAddress> addresses = (List<UserAddress>) response.getData();
				// The list is cleared and refilled in place, not swapped, because the adapter
				// keeps a reference to it.
				AddressManagerActivity.this.addresses.clear();
				AddressManagerActivity.this.addresses.addAll(addresses);
				Map<String, Area> areaMap = (Map<String, Area>) response.getAreaMap();
				adapter.setAreaMap(areaMap);
				adapter.notifyDataSetChanged();
				state = STATE_LOADED;
			}
			updateLoadingState();
		}
	}
	
	/**
	 * Runs one set-default or delete request. The local list changes in onProgressUpdate, on the
	 * UI thread, only when the server call succeeded.
	 */
	private class AddressActionTask extends DialogActivityTask {
		
		private final static int ACTION_SET_DEFAULT = 1;
		private final static int ACTION_REMOVE = 2;
		
		private final UserAddress address;
		
		private final int action;

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			if (action == ACTION_SET_DEFAULT)
			{
				// Every other address loses its default flag first, so exactly one row shows as
				// default afterwards.
				for (UserAddress singleAddress : addresses)
				{
					singleAddress.setIsDefault(false);
				}
				// 设置为默认地址
				address.setIsDefault(true);
				adapter.notifyDataSetChanged();
			}
			else
			{
				// The tag held the object from this list, so removing it takes out that row.
				addresses.remove(address);
				adapter.notifyDataSetChanged();
			}
		}

		public AddressActionTask(UserAddress address, int action) {
			super(AddressManagerActivity.this);
			this.address = address;
			this.action = action;
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return requestAction((Void[]) params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			handleResult((ApiResponse) result);
		}

		protected ApiResponse requestAction(Void... params) {
			String uid = UserSession.getUserUid(session);
			ApiResponse response = null;
			if (action == ACTION_SET_DEFAULT)
			{
				response = UserApi.setDefaultAddress(activity, uid, address.getId(), true);
			}
			else
			{
				response = UserApi.deleteUserAddress(activity, uid, address.getId());
			}
			
			// publishProgress is called only on success, so a failed request leaves the list as it
			// was and only the failure toast shows.
			if (response != null && response.isSuccess())
			{
				this.publishProgress();
			}
			return response;
		}

		protected void handleResult(ApiResponse response) {
			// The base post-execute handling runs before the toast for this action and outcome is
			// chosen.
			super.onPostExecute(response);
			if (response == null || !response.isSuccess())
			{
				if (action == ACTION_SET_DEFAULT)
				{
					ToastUtil.showToast(activity, R.string.address_setdefault_failed);
				}
				else
				{
					ToastUtil.showToast(activity, R.string.address_remove_failed);
				}
			}
			else if (action == ACTION_SET_DEFAULT)
			{
				ToastUtil.showToast(activity, R.string.address_setdefault_success);
			}
			else
			{
				ToastUtil.showToast(activity, R.string.address_remove_success);
			}
		}
	}
	
	/**
	 * A static adapter that reaches the activity through an explicit reference, to call its edit,
	 * default and remove methods. It listens for clicks on every row's controls.
	 */
	private static class AddressListAdapter extends BaseAdapter implements View.OnClickListener {
		private final AddressManagerActivity activity;
		private final List<UserAddress> addresses;
		private final SessionStore session;
		/**
		 * Stays null until the first successful load. Until then rows show only the raw detail
		 * address.
		 */
		private Map<String, Area> areaMap;
		private int mode;

		public AddressListAdapter(AddressManagerActivity activity, SessionStore session, List<UserAddress> addresses, int mode) {
			this.activity = activity;
			this.addresses = addresses;
			this.session = session;
			this.mode = mode;
		}
		
		public void setAreaMap(Map<String, Area> areaMap) {
			this.areaMap = areaMap;
		}

		@Override
		public int getCount() {
			return addresses.size();
		}

		@Override
		public Object getItem(int position) {
			return addresses.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable id, so the position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view stores its child views in a ViewHolder tag, which later reuses of
			// that view read back.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = View.inflate(activity, R.layout.item_address, null);
				holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
				holder.defaultText = (TextView) convertView.findViewById(R.id.tv_default);
				holder.removeText = (TextView) convertView.findViewById(R.id.tv_remove);
				holder.editText = (TextView) convertView.findViewById(R.id.tv_edit);
				holder.editText.setCompoundDrawablePadding(DensityUtil.dpToPx(activity, 3));
				holder.removeText.setCompoundDrawablePadding(DensityUtil.dpToPx(activity, 3));
				holder.userInfoLayout =  (LinearLayout) convertView.findViewById(R.id.ll_userinfo);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			UserAddress address = addresses.get(position);
			// Copy handed back in select mode. With an area map its address text is the full joined
			// line, not the raw detail field; without one the row's own address is handed back.
			UserAddress address1 = new UserAddress();
			holder.nameText.setText(address.getName());
			holder.numberText.setText(address.getTel());
			if (address.isDefault())
			{
				holder.defaultText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_address_checked, 0, 0, 0);
			}
			else
			{
				holder.defaultText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_address_unchecked, 0, 0, 0);
			}
			
			// Builds the full address line from the map. With codes named A, B, C and detail D,
			// the line is "ABCD". For a municipality province the city is skipped, giving "ACD".
			// Codes missing from the map are simply left out.
			if (areaMap != null && !areaMap.isEmpty())
			{
				StringBuilder builder = new StringBuilder();
				Area province = areaMap.get(address.getProvince());
				if (province != null)
				{
					builder.append(province.getName());
				}
				
				if (!AreaResolver.isMunicipality(address.getProvince()))
				{
					Area city = areaMap.get(address.getCity());
					if (city != null)
					{
						builder.append(city.getName());
					}
				}
				
				Area area = areaMap.get(address.getArea());
				if (area != null)
				{
					builder.append(area.getName());
				}
				builder.append(address.getAddress());
				
				address1.setName(address.getName());
				address1.setTel(address.getTel());
				address1.setAddress(builder.toString());
				holder.addressText.setText(builder.toString());
			}
			else
			{
				address1 = address;
				holder.addressText.setText(address.getAddress());
			}
			
			// Each action view is tagged with the row's own address, so onClick acts on the list
			// object itself and never on the copy.
			holder.defaultText.setTag(address);
			holder.defaultText.setOnClickListener(this);
			holder.removeText.setTag(address);
			holder.removeText.setOnClickListener(this);
			holder.editText.setTag(address);
			holder.editText.setOnClickListener(this);
			
			holder.userInfoLayout.setOnClickListener(this);
			// The user-info area gets a tag only in manage or select mode. In select mode it
			// carries the copy with the joined address line.
			if(mode == MODE_MANAGE )
				holder.userInfoLayout.setTag(address);
			else if(mode == MODE_SELECT )
				holder.userInfoLayout.setTag(address1);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			final int id = v.getId();
			// A tap on a row that is already the default makes no request.
			if (id == R.id.cb_default || id == R.id.tv_default)
			{
				UserAddress address = (UserAddress) v.getTag();
				if (!address.isDefault())
				{
					activity.setDefaultAddress(address);
				}
			}
			else if (id == R.id.tv_edit)
			{
				// 修改当前地址
				UserAddress address = (UserAddress) v.getTag();
				activity.editAddress(address);
			}
			else if (id == R.id.tv_remove)
			{
				// 移除当前地址
				final UserAddress address = (UserAddress) v.getTag();
				// The default address cannot be deleted; the user has to make another address the
				// default first.
				if (address.isDefault())
				{
					ToastUtil.showToast(activity, R.string.address_remove_default_refused);
				}
				else
				{
					// The delete request starts only when the user confirms the dialog.
					LoginChecker checker = new LoginChecker(activity);
					checker.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
						@Override
						public void onConfirm(Context context, View v) {
							activity.removeAddress(address);
						}
					});
					checker.show("确定删除？");
				}
			}
			else if(id == R.id.ll_userinfo) {
				final UserAddress address = (UserAddress) v.getTag();
				if(mode == MODE_MANAGE) {
					activity.editAddress(address);
				}else if(mode == MODE_SELECT) {
					// The selected address goes back under "INTENT_TYPE_PAR", and the screen
					// finishes through Navigator.
					Intent intent = new Intent();
					intent.putExtra("INTENT_TYPE_PAR", address);
					Navigator.setResultAndFinish(activity, intent, true);
				}
			}
		}
		
		/**
		 * Holds each row's child views so that a reused row view does not look them up again.
		 */
		private final static class ViewHolder {
			TextView nameText;
			TextView numberText;
			TextView addressText;
			TextView defaultText;
			TextView removeText;
			TextView editText;
			LinearLayout userInfoLayout;
		}
	}
}
