/*
 * Shows a dialog that lists coin reward steps. onCreate checks whether the RaldadorManager
 * singleton is in timed mode, reads config items by fixed ids, and builds one VcoinDetailItem per
 * step before handing the list to BrowseStatusRaldadorDetailLayout. In both modes, steps before
 * the active one use the three-argument constructor with true. The active step gets a remaining
 * time computed from CoinTimeHelper and currentSecond, and later steps get their full duration. A
 * missing config returns early and leaves the list empty.
 */
package com.brinelin.clipstatusvideo.detail.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.coin.RaldadorManager;
import app.clip.status.coin.data.ConfigItem;
import core.app.feature.detail.CoinTimeHelper;
import shared.clip.app.detail.ui.VcoinDetailItem;

import com.brinelin.clip.status.video.R;
import com.xl.basic.xlui.dialog.XLBasicAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class RaldadorDetailDialog extends XLBasicAlertDialog {

	public BrowseStatusRaldadorDetailLayout detailLayout;
	/**
	 * The seconds value supplied by the caller. The active step subtracts (60 - currentSecond)
	 * seconds from the minutes that CoinTimeHelper reports.
	 */
	public int currentSecond;

	public RaldadorDetailDialog(@NonNull Context context, int currentSecond) {
		super(context, com.xl.basic.xlui.R.style.ThemeCommonUI_Dialog);
		this.currentSecond = currentSecond;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.raldador_detail_dialog);
		ImageView closeIv = findViewById(R.id.close);
		// The close listener is set before any early return, so the dialog can still be dismissed
		// when no rows are shown.
		closeIv.setOnClickListener(view -> dismiss());
		TextView subTitle = findViewById(R.id.subtitle);
		detailLayout = findViewById(R.id.browse_status_layout);
		if (RaldadorManager.getInstance().isTimedMode()) {
			ConfigItem config = RaldadorManager.getInstance().getConfig("28");
			if (config == null) {
				return;
			}
			// Each index is below, equal to or above highlightIndex, so exactly one of the three
			// branches sets the item and no null is ever added.
			long hightIndex = config.highlightIndex;
			List<VcoinDetailItem> items = new ArrayList<>();
			for (long i = 0; i < config.count; i++) {
				VcoinDetailItem item = null;
				CoinTimeHelper timeHelper = new CoinTimeHelper();
				if (i == hightIndex) {
					// Remaining ms is the helper's minutes times 60000, minus the seconds left in
					// the current minute. For example, getMinutes() returning "2" with
					// currentSecond 15 gives 120000 - 45000 = 75000. getMinutes() must return a
					// decimal string, or parseLong throws.
					item = new VcoinDetailItem("1 min", RaldadorManager.getInstance().getCoinPerMinute() + " Coins", false,
							Long.parseLong(timeHelper.getMinutes()) * 60L * 1000L - (60 - currentSecond) * 1000);
				}
				if (i > hightIndex) {
					// Steps after the active one show a full minute, 60000 ms.
					item = new VcoinDetailItem("1 min", RaldadorManager.getInstance().getCoinPerMinute() + " Coins", false, 60L * 1000L);
				}
				if (i < hightIndex) {
					item = new VcoinDetailItem("1 min", RaldadorManager.getInstance().getCoinPerMinute() + " Coins", true);
				}
				items.add(item);
			}
			detailLayout.initDetailData(items);
		} else {
			List<VcoinDetailItem> items = new ArrayList<>();
			// Every branch below reads the minutes of these three configs, so a missing one
			// leaves a closable, empty dialog.
			ConfigItem config1 = RaldadorManager.getInstance().getConfig("34");
			ConfigItem config2 = RaldadorManager.getInstance().getConfig("35");
			ConfigItem config3 = RaldadorManager.getInstance().getConfig("36");
			if (config1 == null || config2 == null || config3 == null) {
				return;
			}
			// The plan picks which tier is active: plan one the first, plan two the second, plan
			// three the third. Earlier tiers get the true flag, and later tiers get their
			// configured minutes in ms; for example, 5 minutes gives 300000.
			if (RaldadorManager.getInstance().isPlanOne()) {
				VcoinDetailItem item1;
				VcoinDetailItem item2;
				VcoinDetailItem item3;
				CoinTimeHelper timeHelper = new CoinTimeHelper();
				item1 = new VcoinDetailItem(config1.minutes + " mins", RaldadorManager.getInstance().getCoinsTier1() + " Coins", false,
						Long.parseLong(timeHelper.getMinutes()) * 60L * 1000L - (60 - currentSecond) * 1000);
				item2 = new VcoinDetailItem(config2.minutes + " mins", RaldadorManager.getInstance().getCoinsTier2() + " Coins", false, config2.minutes * 60L * 1000L);
				item3 = new VcoinDetailItem(config3.minutes + " mins", RaldadorManager.getInstance().getCoinsTier3() + " Coins", false, config3.minutes * 60L * 1000L);
				items.add(item1);
				items.add(item2);
				items.add(item3);
			} else if (RaldadorManager.getInstance().isPlanTwo()) {
				VcoinDetailItem item1;
				VcoinDetailItem item2;
				VcoinDetailItem item3;
				CoinTimeHelper timeHelper = new CoinTimeHelper();
				item1 = new VcoinDetailItem(config1.minutes + " mins", RaldadorManager.getInstance().getCoinsTier1() + " Coins", true);
				item2 = new VcoinDetailItem(config2.minutes + " mins", RaldadorManager.getInstance().getCoinsTier2() + " Coins", false,
						Long.parseLong(timeHelper.getMinutes()) * 60L * 1000L - (60 - currentSecond) * 1000);
				item3 = new VcoinDetailItem(config3.minutes + " mins", RaldadorManager.getInstance().getCoinsTier3() + " Coins", false, config3.minutes * 60L * 1000L);
				items.add(item1);
				items.add(item2);
				items.add(item3);
			} else if (RaldadorManager.getInstance().isPlanThree()) {
				VcoinDetailItem item1;
				VcoinDetailItem item2;
				VcoinDetailItem item3;
				CoinTimeHelper timeHelper = new CoinTimeHelper();
				item1 = new VcoinDetailItem(config1.minutes + " mins", RaldadorManager.getInstance().getCoinsTier1() + " Coins", true);
				item2 = new VcoinDetailItem(config2.minutes + " mins", RaldadorManager.getInstance().getCoinsTier2() + " Coins", true);
				item3 = new VcoinDetailItem(config3.minutes + " mins", RaldadorManager.getInstance().getCoinsTier3() + " Coins", false,
						Long.parseLong(timeHelper.getMinutes()) * 60L * 1000L - (60 - currentSecond) * 1000);
				items.add(item1);
				items.add(item2);
				items.add(item3);
			} else {
				// When no plan matches, all three tiers use the three-argument form with true and
				// get no timer.
				VcoinDetailItem item1;
				VcoinDetailItem item2;
				VcoinDetailItem item3;
				item1 = new VcoinDetailItem(config1.minutes + " mins", RaldadorManager.getInstance().getCoinsTier1() + " Coins", true);
				item2 = new VcoinDetailItem(config2.minutes + " mins", RaldadorManager.getInstance().getCoinsTier2() + " Coins", true);
				item3 = new VcoinDetailItem(config3.minutes + " mins", RaldadorManager.getInstance().getCoinsTier3() + " Coins", true);
				items.add(item1);
				items.add(item2);
				items.add(item3);
			}
			detailLayout.initDetailData(items);
		}
	}
}
