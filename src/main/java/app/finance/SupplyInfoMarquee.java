/*
 * Cycles a list of strings through one vertical marquee, advancing every 5000 ms through a handler
 * message with what 0 that posts itself again. setItems stops the loop, resets the index and
 * restarts it. stop only clears the running flag, so the next pending message ends the loop
 * without posting again. Any tap opens a fixed web page.
 */
package app.finance;

import android.support.v4.app.Fragment;
import android.view.View;

import com.belrilin.wang.R;
import com.belrilin.wang.ui.WebActivity;
import com.belrilin.wang.ui.widget.VerticalMarqueeView;

import app.task.WeakActivityHandler;

import java.util.List;

public class SupplyInfoMarquee implements View.OnClickListener {
	/**
	 * This field is static, so every instance of this class shares the same position.
	 */
	private static int currentIndex = 0;
	private Fragment fragment;
	private View rootView;
	private VerticalMarqueeView marqueeView;
	List<String> items;
	private WeakActivityHandler handler;
	private long intervalMillis = 5000;
	private boolean running = false;
	private final int startIndex = 0;
	private View infoContainer;

	public SupplyInfoMarquee(Fragment fragment, View rootView) {
		this.fragment = fragment;
		this.rootView = rootView;
		this.marqueeView = (VerticalMarqueeView) rootView.findViewById(R.id.vm_view3);
		marqueeView.setOnClickListener(this);
		infoContainer = rootView.findViewById(R.id.ll_supplyInfo);
		handler = new WeakActivityHandler(fragment.getActivity()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (running && items != null && items.size() > 0) {
					marqueeView.startScroll();
					currentIndex += 1;
					// The index wraps to the start: with three items, index 2 advances to 3 and
					// becomes 0.
					if (currentIndex >= items.size()) {
						currentIndex = 0;
					}
					marqueeView.setText(items.get(currentIndex));
					handler.sendMessageDelayed(handler.obtainMessage(0), intervalMillis);
				}
			}
		};
	}


	public void setRunning(boolean running) {
		this.running = running;
	}

	public View getView() {
		return rootView;
	}

	public void setItems(List<String> items) {
		stop();
		currentIndex = 0;
		this.items = items;
		start();
	}


	public void start() {
		// A null or empty list, or a null entry at the current index, hides the whole section.
		if (items == null || items.size() <= 0 || items.get(currentIndex) == null) {
			infoContainer.setVisibility(View.GONE);
			return;
		}
		infoContainer.setVisibility(View.VISIBLE);
		marqueeView.setText(items.get(currentIndex));
		setRunning(true);
		// Removing a queued message first keeps repeated start calls from running two loops at
		// once.
		if (handler.hasMessages(0)) {
			handler.removeMessages(0);
		}
		handler.sendMessageDelayed(handler.obtainMessage(0), intervalMillis);

	}


	public void stop() {
		setRunning(false);
	}

	@Override
	public void onClick(View view) {
		WebActivity.startWaste(fragment.getActivity(),
				fragment.getString(R.string.waste_selection_2), fragment.getString(R.string.url_home_info),
				true, 6);

	}
}
