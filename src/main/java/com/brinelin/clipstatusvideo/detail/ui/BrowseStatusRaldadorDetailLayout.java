/*
 * A compound view that inflates a layout holding a vertical RecyclerView and wires it to a
 * VcoinDetailAdapter. Every constructor runs setupViews, so the public adapter exists before
 * initDetailData can be called.
 */
package com.brinelin.clipstatusvideo.detail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import shared.clip.app.detail.ui.VcoinDetailAdapter;
import shared.clip.app.detail.ui.VcoinDetailItem;
import shared.clip.app.detail.ui.VcoinItemDecoration;

import com.brinelin.clip.status.video.R;

import java.util.List;

public class BrowseStatusRaldadorDetailLayout extends ConstraintLayout {

	public VcoinDetailAdapter adapter;

	public BrowseStatusRaldadorDetailLayout(Context context) {
		super(context);
		setupViews(context);
	}

	public BrowseStatusRaldadorDetailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews(context);
	}

	public BrowseStatusRaldadorDetailLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupViews(context);
	}

	public final void setupViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.browse_status_raldador_detail, this);
		RecyclerView recycleView = findViewById(R.id.recycle_view);
		recycleView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		// Fixed size tells the RecyclerView that its own size does not depend on the adapter's
		// contents, which spares it a full relayout when items change.
		recycleView.setHasFixedSize(true);
		recycleView.addItemDecoration(new VcoinItemDecoration(context));
		adapter = new VcoinDetailAdapter();
		// Stable ids must be set before setAdapter. RecyclerView rejects the change once the
		// adapter has registered observers.
		adapter.setHasStableIds(true);
		recycleView.setAdapter(adapter);
	}

	/**
	 * Replaces the rows through the adapter. RaldadorDetailDialog calls this with the list it
	 * builds.
	 */
	public void initDetailData(List<VcoinDetailItem> list) {
		adapter.setItems(list);
	}
}
