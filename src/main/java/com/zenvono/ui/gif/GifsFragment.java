/*
 * Builds a paged view of downloaded expressions, with one GifGridFragment per expression inside a
 * ViewPager. A row of tappable indicator tabs shows each expression's first GIF frame. onResume
 * reloads everything through loadExpressions, loadItemLists, createGridFragments, showPager and
 * buildIndicators, replacing the pager adapter and indicator views each time. currentPage and the
 * indicators array are shared with the page-change callback and with GifsFragment$3, which keep
 * the selected tab in step with the visible page. With no downloaded expressions an empty view
 * replaces the pager.
 */
package com.zenvono.ui.gif;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconsFragment;
import com.zenvono.R;
import com.zenvono.db.droidparts.tables.Expression;
import com.zenvono.db.droidparts.tables.ExpressionEM;
import com.zenvono.db.droidparts.tables.ExpressionItem;
import com.zenvono.db.droidparts.tables.ExpressionItemEM;
import com.zenvono.utils.DensityUtil;
import com.zenvono.utils.GifUtils;
import com.zenvono.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Main fragment that presents the gif view with view pager.
 */
public class GifsFragment extends EmojiconsFragment
{

	private PagerAdapter pagerAdapter;
	ViewPager viewPager;

	private List<Expression> expressions = new ArrayList<Expression>();
	private FrameLayout expressionListArea;
	/**
	 * Passed to every grid page; when null, each page falls back to its activity or parent
	 * fragment in onAttach.
	 */
	protected GifGridFragment$OnGifClickedListener clickListener;
	private int currentPage = 0;
	private TextView manageText;
	private LinearLayout indicatorContainer;
	View[] indicators;
	private static int itemWidthDp = 50;
	public static int thumbWidth = 160;
	public static int thumbHeight = 160;
	/**
	 * One item list per expression, in the same order as expressions, so page i and indicator i
	 * describe the same expression.
	 */
	private List<List<ExpressionItem>> itemLists = new ArrayList<List<ExpressionItem>>();
	private LinearLayout emptyView;

	public GifsFragment()
	{

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_gifs, container, false);
		// Views must be found before bindListeners attaches listeners to them.
		initViews(view);
		bindListeners();
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Running on every resume picks up expressions downloaded while this fragment was in the
		// background.
		loadExpressions();
		Log.info("GifsFragment", "onResume");

	}

	private void initViews(View view)
	{
		viewPager = (ViewPager) view.findViewById(R.id.gif_pager);
		indicatorContainer = (LinearLayout) view.findViewById(R.id.pager_indictors);
		expressionListArea = (FrameLayout) view.findViewById(R.id.enter_list_area);
		manageText = (TextView) view.findViewById(R.id.manage_text);
		emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
		emptyView.setVisibility(View.GONE);
	}

	private void loadExpressions()
	{
		expressions = ExpressionEM.getInstance().getDownloadedExpressions();

		// Cleared before reloading; otherwise each resume would append another full set of lists
		// and the page count would drift from the indicator count.
		if (itemLists != null && itemLists.size() > 0)
		{
			itemLists.clear();
		}
		// A null result matches neither branch, leaving the previous pager and indicators shown.
		if (expressions != null && expressions.size() == 0)
		{

			indicatorContainer.removeAllViews();
			emptyView.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
		}
		else if (expressions != null && expressions.size() > 0)
		{
			emptyView.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			loadItemLists();

		}

	}

	private void loadItemLists()
	{
		List<ExpressionItem> itemList = new ArrayList<ExpressionItem>();
		if (expressions != null && expressions.size() > 0)
		{
			int size = expressions.size();
			for (int i = 0; i < size; i++)
			{
				itemList = ExpressionItemEM.getInstance().listByTag(expressions.get(i).getTag());
				itemLists.add(itemList);
			}
			createGridFragments();
		}
	}

	private void createGridFragments()
	{
		List<GifGridFragment> fragments = new ArrayList<GifGridFragment>();
		if (itemLists != null && itemLists.size() > 0)
		{

			int size = itemLists.size();
			for (int i = 0; i < size; i++)
			{
				// Pages are created up front; the pager adapter only hands these instances out.
				fragments.add(GifGridFragment.newInstanceWithItems(itemLists.get(i), clickListener));
			}

		}

		if (fragments.size() > 0)
		{
			showPager(fragments);
		}
	}

	private void bindListeners()
	{
		viewPager.setOnPageChangeListener(this);
		expressionListArea.setOnClickListener(new GifsFragment$1(this));

		manageText.setOnClickListener(new GifsFragment$2(this));
	}

	private void showPager(List<GifGridFragment> fragments)
	{
		// The child fragment manager nests the grid pages under this fragment, which is what
		// getParentFragment in GifGridFragment relies on.
		pagerAdapter = new GifsFragment$GifsPagerAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		buildIndicators(expressions);

	}

	private void buildIndicators(List<Expression> expressions)
	{
		indicatorContainer.removeAllViews();
		if (expressions != null && expressions.size() > 0)
		{
			int size = expressions.size();
			indicators = new View[size];
			for (int i = 0; i < size; i++)
			{
				if (expressions.get(i) != null)
				{
					Expression exp = expressions.get(i);
					LinearLayout indicatorItemContainer = new LinearLayout(getActivity());
					indicatorItemContainer.setOrientation(LinearLayout.HORIZONTAL);
					indicatorItemContainer.setBackgroundResource(R.drawable.head_menuitem_selector);
					// Tab width is 50 dp converted to pixels, while the icon below uses 78 raw
					// pixels (34 * 2 + 10).
					LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), itemWidthDp),
							android.view.ViewGroup.LayoutParams.FILL_PARENT);
					indicatorItemContainer.setLayoutParams(containerParams);
					indicatorItemContainer.setGravity(Gravity.CENTER);
					ImageView iconView = new ImageView(getActivity());
					LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(34 * 2 + 10, 34 * 2 + 10);
					iconView.setLayoutParams(iconParams);
					GifUtils.showGifFirstFrame(exp.getIndexPath(), iconView);
					indicatorItemContainer.addView(iconView);

					// Each tab gets its own index, plus the total count used to clear every other
					// tab.
					indicatorItemContainer.setOnTouchListener(new GifsFragment$3(this, i, size));

					View divider = new View(getActivity());
					ViewGroup.LayoutParams dividerParams = new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.FILL_PARENT);
					divider.setLayoutParams(dividerParams);
					divider.setBackgroundResource(R.color.white);

					indicatorContainer.addView(indicatorItemContainer);
					indicatorContainer.addView(divider);

					// A null expression leaves its slot in indicators null.
					indicators[i] = indicatorItemContainer;

				}
			}

			// Keeps the restored page in range when fewer expressions exist now; for example,
			// currentPage 4 with 3 expressions becomes 2.
			if (currentPage >= size)
			{
				currentPage = size - 1;
			}
			viewPager.setCurrentItem(currentPage);
			if (indicators[currentPage] != null)
			{
				indicators[currentPage].setSelected(true);
			}
		}

	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		// Selecting the page that is already current changes nothing.
		if (currentPage != position)
		{

			// Clears tab 0 even when currentPage points elsewhere.
			if (position != 0 && indicators[0].isSelected())
			{
				indicators[0].setSelected(false);
			}
			// Example: moving from page 2 to page 1 clears tab 2, selects tab 1 and sets
			// currentPage to 1.
			if (currentPage >= 0 && currentPage < indicators.length)
			{
				indicators[currentPage].setSelected(false);
			}
			indicators[position].setSelected(true);
			currentPage = position;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state)
	{

	}
}
