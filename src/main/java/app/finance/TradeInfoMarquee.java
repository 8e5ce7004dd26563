/*
 * Cycles trade rows through three vertical marquees side by side, showing the name, the price with
 * a yuan-per-ton suffix and the volume of the same row. While running is true, a handler message
 * with what 0 fires every 5000 ms. Each time, it scrolls all three views, advances the shared
 * index with wraparound and posts itself again. setItems stops the loop, resets the index to 0 and
 * calls start, which shows or hides the section and schedules the first tick.
 */
package app.finance;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belrilin.wang.R;
import com.belrilin.wang.model.TradeContentInfo;
import com.belrilin.wang.ui.widget.VerticalMarqueeView;

import app.task.WeakActivityHandler;

import java.util.List;

public class TradeInfoMarquee implements View.OnClickListener {
	/**
	 * This field is static, so every instance of this class shares it; it is separate from
	 * SupplyInfoMarquee's own index.
	 */
	private static int currentIndex = 0;
	private Fragment fragment;
	private View rootView;
	private VerticalMarqueeView nameMarquee;
	private VerticalMarqueeView priceMarquee;
	private VerticalMarqueeView volumeMarquee;
	List<TradeContentInfo> items;
	private WeakActivityHandler handler;
	private long intervalMillis = 5000;
	private boolean running = false;
	private final int startIndex = 0;
	private View container;

	public static void initActivity(Activity activity) {
	}

	public TradeInfoMarquee(Fragment fragment, View rootView) {
		this.fragment = fragment;
		this.rootView = rootView;
		this.nameMarquee = (VerticalMarqueeView) rootView.findViewById(R.id.vm_view0);
		this.priceMarquee = (VerticalMarqueeView) rootView.findViewById(R.id.vm_view1);
		this.volumeMarquee = (VerticalMarqueeView) rootView.findViewById(R.id.vm_view2);
		container = rootView.findViewById(R.id.ll_tradeInfo);
		handler = new WeakActivityHandler(fragment.getActivity()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Once stop clears running, the next message does nothing and the loop ends
				// without posting again.
				if (running && items != null && items.size() > 0) {
					nameMarquee.startScroll();
					priceMarquee.startScroll();
					volumeMarquee.startScroll();
					currentIndex += 1;
					if (currentIndex >= items.size()) {
						currentIndex = 0;
					}
					nameMarquee.setText(items.get(currentIndex).getName());
					priceMarquee.setText(items.get(currentIndex).getPrice() + "元/吨");
					volumeMarquee.setText(items.get(currentIndex).getVolume());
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

	public void setItems(List<TradeContentInfo> items) {
		stop();
		currentIndex = 0;
		this.items = items;
		start();
	}


	public void start() {
		// Only the entry at the current index is checked for null; a null or empty list hides the
		// section.
		if (items == null || items.size() <= 0 || items.get(currentIndex) == null) {
			container.setVisibility(View.GONE);
			return;
		}
		container.setVisibility(View.VISIBLE);
		nameMarquee.setText(items.get(currentIndex).getName());
		priceMarquee.setText(items.get(currentIndex).getPrice() + "元/吨");
		volumeMarquee.setText(items.get(currentIndex).getVolume());

		setRunning(true);
		// Clearing a queued tick first keeps repeated start calls from running parallel loops.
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
		initActivity(fragment.getActivity());
	}
}
