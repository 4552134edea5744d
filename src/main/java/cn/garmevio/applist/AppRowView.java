/*
 * Builds one list row that shows either up to four thumbnail cells or a titled section header with
 * a divider line. The constructor calls applyBg, which creates every child view once: a hidden
 * divider, a hidden info panel with title and subtitle, and a centred LinearLayout of four
 * AppCellView cells sharing one click listener. bind then switches visibility by the row's type
 * and fills cells from its entries, so a recycled row can change between the two layouts. getCell
 * hands out cells by index.
 */
package cn.garmevio.applist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.phpshop.universal.postermaster.R;

import cn.garmevio.utils.ScreenUtils;

/**
 * A list row: either a row of cells or a titled divider.
 * 
 */
class AppRowView extends RelativeLayout {
	public AppRowView(MaterialListLayout outer, Context context) {
		super(context);
		this.owner = outer;
		this.applyBg(context);
	}

	final MaterialListLayout owner;
	private String tag = getClass().getName();

	private ImageView divider;
	private RelativeLayout infoPanel;
	private TextView titleView;
	private TextView subtitleView;

	private LinearLayout cellContainer;
	/**
	 * Fixed at four; applyBg fills every slot and bind hides the unused ones.
	 */
	AppCellView[] cells = new AppCellView[4];
	AppRow data;

	public AppCellView getCell(int index) {
		AppCellView cell = null;
		
		// An out-of-range index gives null rather than an exception.
		if ((index >= 0) && (index < this.cells.length)) {
			cell = this.cells[index];
		}

		return cell;
	}

	/**
	 * bind shows the divider for header rows, so this must run after bind to take effect.
	 */
	public void hideDivider() {
		this.divider.setVisibility(View.GONE);
	}

	private OnClickListener clickListener = new CellClickListener(this);
	
	public void applyBg(Context context) {
		// Spare width split four ways: if the shorter screen side is 480 and a cell is 117 wide,
		// gap = (480 - 4 * 117) / 4 = 3.
		int gap = (ScreenUtils.getMinScreenSize() - (4 * ScreenUtils.scaleBy480(117)) ) /4;
				
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);		
		lp.topMargin = ScreenUtils.scaleDensity(20);
		this.divider = new ImageView(context);
		this.divider.setImageResource(R.drawable.materialmgr_line);		
		this.divider.setScaleType(ImageView.ScaleType.FIT_XY);
		this.addView(divider, lp);
		divider.setVisibility(GONE);
		// Id 1 lets the info panel anchor BELOW the divider.
		this.divider.setId(1);
		
		RelativeLayout.LayoutParams lp4 =
			new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
			);
		lp4.addRule(RelativeLayout.BELOW, 1);

		lp4.topMargin = ScreenUtils.scaleBy720(20);
		lp4.leftMargin = ScreenUtils.scaleBy720(20);
		lp4.bottomMargin = ScreenUtils.scaleBy720(20);
	
		this.infoPanel = new RelativeLayout(context);
		this.addView(infoPanel, lp4);
		infoPanel.setVisibility(GONE);
		
		RelativeLayout.LayoutParams lp2 =
			new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
				);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp2.bottomMargin = ScreenUtils.scaleDensity(10);
	
		this.titleView = new TextView(context);
		this.infoPanel.addView(this.titleView, lp2);
		this.titleView.setTextSize(15);
		this.titleView.setTextColor(0xff646464);
		// This id 1 lives inside infoPanel, a different parent from the divider, so RIGHT_OF for
		// the subtitle resolves to the title.
		this.titleView.setId(1);
		
		RelativeLayout.LayoutParams lp22 =
				new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
					);
		lp22.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp22.addRule(RelativeLayout.RIGHT_OF, 1);
		lp22.leftMargin = ScreenUtils.scaleDensity(5);
		lp22.bottomMargin = ScreenUtils.scaleDensity(10);
		
		this.subtitleView = new TextView(context);
		this.infoPanel.addView(this.subtitleView, lp22);
		this.subtitleView.setTextSize(9);
		this.subtitleView.setTextColor(0xff828282);	
		
		RelativeLayout.LayoutParams lp3 =
			new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
				);
		lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp3.topMargin = ScreenUtils.scaleDensity(gap);
		lp3.bottomMargin = ScreenUtils.scaleDensity(gap);

		this.cellContainer = new LinearLayout(context);		
		this.addView(this.cellContainer, lp3);
		
		AppCellView cell = null;
		LinearLayout.LayoutParams llp = null;

		for (int i = 0; i < this.cells.length; i++)
		{
			llp = new LinearLayout.LayoutParams(ScreenUtils.scaleBy480(117), ScreenUtils.scaleBy480(117));
			// Fixed-size cells with weight 1 share any extra width equally; every cell but the
			// first also gets a left margin of the gap.
			llp.weight = 1;
			if(i!=0) llp.leftMargin = ScreenUtils.scaleDensity(gap);
				
			cell = new AppCellView(owner, context);
			this.cellContainer.addView(cell, llp);
			// Both the cell and its image view get the listener, so a tap on either reaches
			// CellClickListener.
			cell.setOnClickListener(this.clickListener);	
			cell.imageView.setOnClickListener(this.clickListener);	
			this.cells[i] = cell;
		}
	}

	public void bind(AppRow data) {
		this.data = data;
		// type 1: a row of cells, type 2: a titled divider
		if(data.type == 1) {
			infoPanel.setVisibility(GONE);
			cellContainer.setVisibility(View.VISIBLE);
			divider.setVisibility(View.GONE);
			
			for (int i = 0; i < this.cells.length; i++)
			{
				AppCellView cell = this.cells[i];
				// Cells past the entry count become INVISIBLE rather than GONE, so they keep their
				// space and filled cells stay in their columns.
				if (i < data.entries.size())
				{
					AppEntry item = (AppEntry)data.entries.get(i);
					cell.setThumb(MaterialListLayout.access$2700(owner, cell, item));
					cell.setLabel(item.info.name);
					cell.setVisibility(View.VISIBLE);
				}
				else
				{
					cell.setVisibility(View.INVISIBLE);
				}
			}
		} else if(data.type == 2) {
			// Header rows hide the cells and show the title panel and divider; a null subtitle
			// leaves subtitleView unchanged.
			infoPanel.setVisibility(View.VISIBLE);
			cellContainer.setVisibility(GONE);
			this.titleView.setText(data.title);
			this.divider.setVisibility(View.VISIBLE);
			if( data.subtitle != null )
			    this.subtitleView.setText(data.subtitle);
		}
	}	

	public AppRow getData() {
		return data;
	}
}
