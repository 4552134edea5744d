/*
 * Runs a single-activity page system: subclasses build page views from integer ids, one root page
 * fills a page container, and a stack of overlay pages can cover it from a second container drawn
 * above. pageStack records visited ids for back navigation, and pageParams keeps each id's saved
 * arguments so restorePage can rebuild a page through createPageWithParams. activePage is the top
 * overlay when any exist, otherwise the root page. Lifecycle, key, back and result events go to it
 * first and fall back to the activity when it doesn't consume them. onCreate must run before any
 * page call because it builds the containers and registers a broadcast receiver that feeds the
 * debug text.
 */
package cn.garmevio.jane;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.effect.GlobalState;
import cn.garmevio.draft.ConfigStore;
import cn.garmevio.dynamicload.DynamicActivity;
import cn.garmevio.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BasePageActivity extends DynamicActivity
{
	protected Context context;
	private String tag = "PageActivity";
	/**
	 * Copied from currentPage at the start of every showPage call, even when the page doesn't
	 * change.
	 */
	private int previousPage = -1;
	/**
	 * -1 until the first page is shown; showPage does nothing when asked for this same id.
	 */
	private int currentPage = -1;
	/**
	 * The page view currently inside pageContainer; showPage releases it before replacing it.
	 */
	protected PageLifecycle rootPage = null;
	/**
	 * Receives every forwarded event: the top overlay while overlays exist, otherwise rootPage.
	 */
	protected PageLifecycle activePage = null;
	/**
	 * Top of overlayStack; null means no overlay is shown and the overlay container is hidden.
	 */
	private PageLifecycle overlayPage = null;
	protected TextView debugButton = null;
	protected TextView debugText = null;
	/**
	 * Integer page ids with the root at index 0 and the newest last; pushPage keeps each id at
	 * most once.
	 */
	protected ArrayList pageStack = new ArrayList();
	protected ArrayList overlayStack = new ArrayList();
	/**
	 * Maps an Integer page id to the Object[] saved for it, read back by restorePage.
	 */
	private HashMap pageParams = new HashMap();
	protected FrameLayout rootLayout;
	private FrameLayout pageContainer;
	private FrameLayout overlayContainer;
	/**
	 * Non-null only while registered, so registering or unregistering twice does nothing.
	 */
	private DebugReceiver debugReceiver = null;

	/**
	 * Creates the view for a page.
	 *
	 * @param page - the page id for which to create the view
	 * @return the view for the given page
	 */
	protected abstract PageLifecycle createPage(int page);

	/**
	 * Shows a page with no saved parameters; same result as showPage(page, pageToStack, false,
	 * null).
	 */
	public PageLifecycle setActivePage2(int page, boolean pageToStack)
	{
		Logger.debug("genzong", "setActivePage(int page, boolean PageToStack)");
		return showPage(page, pageToStack, false, null);
	}

	/**
	 * Replaces the root page unless page is -1 or already current, in which case the existing
	 * rootPage is returned unchanged. The old page is released and its views removed before the
	 * new one is created.
	 */
	public PageLifecycle showPage(int page, boolean pageToStack, boolean rememberPage, Object[] pageParams)
	{
		this.previousPage = this.currentPage;
		if(page != -1 && page != this.currentPage)
		{
			View pageView = null;
			if(this.rootPage != null)
			{
				Logger.debug("genzong", "mContainer.removeAllViews");
				this.rootPage.release();
				this.pageContainer.removeAllViews();
			}

			if(pageToStack)
			{
				// Done before creation, so the id moves to the top of the stack even if createPage
				// returns null.
				this.pushPage(page);
			}

			this.currentPage = page;
			Logger.debug("genzong", "instantiatePage.start");
			// createPage must return a View, or this cast throws ClassCastException.
			pageView = (View)this.createPage(page);
			Logger.debug("genzong", "instantiatePage.end");

			if(pageView != null)
			{
				Logger.debug("genzong", "view != null");
			} else
			{
				Logger.debug("genzong", "view == null");
			}

			this.pageContainer.setFocusable(true);
			this.pageContainer.setFocusableInTouchMode(true);
			this.pageContainer.requestFocus();
			if(pageView != null)
			{
				android.widget.FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				Logger.debug("genzong", "mContainer.addView");
				this.pageContainer.addView(pageView, layoutparams);
				this.rootPage = (PageLifecycle)pageView;
				// While an overlay is shown the new root stays behind it and the overlay keeps
				// receiving events.
				if(this.overlayPage == null)
				{
					this.activePage = this.rootPage;
				}

				// Parameters are saved only when asked and only when a view was actually created.
				if(rememberPage == true)
				{
					this.savePageParams(page, pageParams);
				}
			}
		}

		return this.rootPage;
	}

	protected abstract PageLifecycle createPageWithParams(int page, Object[] params);

	/**
	 * Pauses and stops whatever was active, pushes the overlay and adds it above the page
	 * container; passing the current top overlay again is ignored.
	 */
	public void addOverlayPage(PageLifecycle overlay)
	{
		if(overlay != null && overlay != this.overlayPage)
		{
			if(this.activePage != null)
			{
				this.activePage.onPause();
				this.activePage.onStop();
			}

			this.overlayPage = overlay;
			this.activePage = this.overlayPage;
			this.overlayStack.add(overlay);
			View param = (View)overlay;
			android.widget.FrameLayout.LayoutParams overlayParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			// A clickable view consumes its touches, so taps on the overlay don't reach the page
			// underneath.
			param.setClickable(true);
			this.overlayContainer.addView(param, overlayParam);
			// 0 is View.VISIBLE; the container stays gone until the first overlay arrives.
			if(this.overlayContainer.getVisibility() != 0)
			{
				this.overlayContainer.setVisibility(View.VISIBLE);
			}

		}
	}

	public void setDebugVisible(boolean visible)
	{
		if(visible == true)
		{
			this.debugButton.setVisibility(View.VISIBLE);
			this.debugText.setVisibility(View.VISIBLE);
			// A new toggle listener is attached each time the debug views are shown.
			this.debugButton.setOnClickListener(new DebugToggleListener(this));
		} else
		{
			this.debugButton.setVisibility(View.GONE);
			this.debugText.setVisibility(View.GONE);
		}

	}

	/**
	 * Closes the top overlay if there is one; otherwise returns to the previous id on pageStack.
	 * Example: with stack [1,4,7] and no overlay, 7 is popped and page 4 is restored. Returns
	 * false without doing anything when the current page is in excludePagesArr or the stack holds
	 * fewer than two ids.
	 */
	public boolean backToLastPage(int[] excludePagesArr)
	{
		boolean canGoBack = false;
		Logger.debug("MainActivity", "backToLastPage");
		if(this.overlayPage != null)
		{
			this.closeOverlayPage();
			canGoBack = true;
		} else
		{
			if(excludePagesArr != null && excludePagesArr.length != 0)
			{
				for(int i = 0; i < excludePagesArr.length; ++i)
				{
					if(excludePagesArr[i] == this.currentPage)
					{
						return canGoBack;
					}
				}
			}

			int page = this.popPage();
			if(page != -1)
			{
				this.restorePage(page);
				canGoBack = true;
			}
		}

		return canGoBack;
	}

	/**
	 * Rebuilds the page through the subclass with the parameters saved for its id, null if none
	 * were saved, then calls restore on it.
	 */
	protected void restorePage(int id)
	{
		Logger.debug("MainActivity", "restorePage");
		PageLifecycle page = this.createPageWithParams(id, this.getPageParams(id));
		if(page != null)
		{
			page.restore();
		}

	}

	/**
	 * A later call for the same id replaces the earlier array.
	 */
	public void savePageParams(int pageId, Object[] params)
	{
		this.pageParams.put(Integer.valueOf(pageId), params);
	}

	/**
	 * Moves an existing id to the top instead of duplicating it: [1,4,7] pushed with 4 becomes
	 * [1,7,4].
	 */
	public void pushPage(int page)
	{
		if(this.pageStack.contains(Integer.valueOf(page)))
		{
			this.pageStack.remove(this.pageStack.indexOf(Integer.valueOf(page)));
		}

		this.pageStack.add(Integer.valueOf(page));
	}

	protected abstract void handleBackPress();

	public Object[] getPageParams(int id)
	{
		return (Object[])((Object[])this.pageParams.get(Integer.valueOf(id)));
	}

	protected abstract void onHomeReset();

	/**
	 * Resets ConfigStore.changed and GlobalState, closes only the top overlay, then empties
	 * pageStack and restores its bottom id. onHomeReset runs before the restore. Parameters are
	 * cleared only after the restore so the root page can still read its own. Returns false when
	 * the stack was already empty.
	 */
	public boolean backToHomePage2()
	{
		boolean canGoBack = false;
		Logger.debug("startby", "backToHomePage() ");
		ConfigStore.changed = false;
		GlobalState.reset();
		if(this.overlayPage != null)
		{
			this.closeOverlayPage();
		}

		int page = this.popToRootPage();
		if(page != -1)
		{
			this.onHomeReset();
			this.restorePage(page);
			this.clearPageParams();
			canGoBack = true;
		}

		return canGoBack;
	}

	/**
	 * The top overlay is paused, stopped and released, then each overlay in the stack is released.
	 * The root page is started and resumed only if overlays existed and it was not already active.
	 */
	public void clearAllPages()
	{
		if(this.overlayPage != null)
		{
			this.overlayPage.onPause();
			this.overlayPage.onStop();
			this.overlayPage.release();
		}

		for(int size = 0; size < this.overlayStack.size(); ++size)
		{
			((PageLifecycle)this.overlayStack.get(size)).release();
		}

		if(this.overlayStack.size() > 0 && this.activePage != this.rootPage && this.rootPage != null)
		{
			this.rootPage.onStart();
			this.rootPage.onResume();
		}

		this.overlayContainer.removeAllViews();
		this.overlayStack.clear();
		this.overlayPage = null;
		this.activePage = this.rootPage;
		this.overlayContainer.setVisibility(View.GONE);
	}

	public int getCurrentPage()
	{
		return this.currentPage;
	}

	public PageLifecycle getRootPage()
	{
		return this.rootPage;
	}

	/**
	 * Does nothing when overlayPage is not in the stack, for example when it is null. The top
	 * overlay is paused, stopped, released and removed. With none left, the root page is started
	 * and resumed and the container hidden. Otherwise the next overlay down becomes active and is
	 * started and resumed, undoing the pause from addOverlayPage.
	 */
	public void closeOverlayPage()
	{
		if(this.overlayStack.contains(this.overlayPage))
		{
			View overlay = (View)this.overlayPage;
			this.overlayPage.onPause();
			this.overlayPage.onStop();
			this.overlayPage.release();
			this.overlayContainer.removeView(overlay);
			this.overlayStack.remove(this.overlayPage);
			if(this.overlayStack.size() == 0)
			{
				this.overlayPage = null;
				if(this.activePage != this.rootPage && this.rootPage != null)
				{
					this.rootPage.onStart();
					this.rootPage.onResume();
				}

				this.activePage = this.rootPage;
				this.overlayContainer.setVisibility(View.GONE);
			} else
			{
				this.activePage = (PageLifecycle)this.overlayStack.get(this.overlayStack.size() - 1);
				this.overlayPage = this.activePage;
				this.overlayPage.onStart();
				this.overlayPage.onResume();
			}

		}
	}

	public void clearPageStack()
	{
		this.pageStack.clear();
	}

	/**
	 * Removes the top id and returns the new top, always leaving at least one entry: [1,4,7]
	 * becomes [1,4] and returns 4, while [1] is left alone and gives -1.
	 */
	public int popPage()
	{
		int size = this.pageStack.size();
		int lastPageId = -1;
		if(size < 2)
		{
			lastPageId = -1;
		} else
		{
			this.pageStack.remove(size - 1);
			size = this.pageStack.size();
			lastPageId = ((Integer)this.pageStack.get(size - 1)).intValue();
		}

		return lastPageId;
	}

	/**
	 * Empties the stack and returns its bottom id; [1,3,2] gives [] and 1. Returns -1 when the
	 * stack is already empty.
	 */
	public int popToRootPage()
	{
		int size;
		// Removes from the top until one id remains, so size ends as 0 or 1.
		for(size = this.pageStack.size(); size > 1; size = this.pageStack.size())
		{
			this.pageStack.remove(size - 1);
		}

		if(size == 0)
		{
			return -1;
		}

		int rootPageId = ((Integer)this.pageStack.get(size - 1)).intValue();
		this.pageStack.remove(size - 1);
		return rootPageId;
	}

	public void clearPageParams()
	{
		this.pageParams.clear();
	}

	public void registerDebugReceiver()
	{
		if(this.debugReceiver == null)
		{
			this.debugReceiver = new DebugReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.garmevio.jane.DEBUG_RECEIVER");
			// Registered on the host context, so unregisterDebugReceiver must use that same
			// context.
			this.context.registerReceiver(this.debugReceiver, filter);
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The activity's own handling runs when there is no active page or the page returns false.
		if(this.activePage != null? !this.activePage.onPageResult(requestCode, resultCode, data):true)
		{
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	public void onBackPressed()
	{
		// handleBackPress runs only when no page is active or the page leaves the back press
		// unconsumed.
		if(this.activePage != null? !this.activePage.onBackPressed():true)
		{
			this.handleBackPress();
		}

	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logger.debug(this.tag, " onCreate(Bundle savedInstanceState)");
		// Views are created with the host context supplied by DynamicActivity instead of this
		// activity.
		this.context = this.hostContext;
		android.widget.FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.rootLayout = new FrameLayout(this.context);
		this.rootLayout.setBackgroundColor(-1);
		this.setContentView(this.rootLayout, param);
		param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.pageContainer = new FrameLayout(this.context);
		this.rootLayout.addView(this.pageContainer, param);
		param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.overlayContainer = new FrameLayout(this.context);
		// Added after pageContainer, so overlays draw above the page; the debug column added later
		// draws above both.
		this.rootLayout.addView(this.overlayContainer, param);
		this.overlayContainer.setVisibility(View.GONE);
		param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout debugBase = new LinearLayout(this.context);
		// 1 is LinearLayout.VERTICAL, stacking the button above the text.
		debugBase.setOrientation(1);
		this.rootLayout.addView(debugBase, param);
		param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		this.debugButton = new TextView(this.context);
		debugBase.addView(this.debugButton, param);
		this.debugButton.setText("\u8c03\u8bd5");
		this.debugButton.setTextColor(-65536);
		this.debugButton.setVisibility(View.GONE);
		param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		this.debugText = new TextView(this.hostContext);
		this.debugText = new TextView(this.context);
		debugBase.addView(this.debugText, param);
		this.debugText.setTextColor(-16776961);
		this.debugText.setMaxLines(40);
		// Combined with 40 maximum lines, this lets longer debug logs scroll inside the view.
		this.debugText.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.debugText.setVisibility(View.GONE);
		Logger.debug(this.tag, "end onCreate(Bundle savedInstanceState)");
		this.registerDebugReceiver();
	}

	public void onDestroy()
	{
		// The receiver is unregistered first; only the active page gets onDestroy, not the root
		// behind an overlay or other overlays.
		this.unregisterDebugReceiver();
		this.clearPageStack();
		this.clearPageParams();
		if(this.activePage != null)
		{
			this.activePage.onDestroy();
		}

		super.onDestroy();

	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return this.activePage != null?(this.activePage.onKeyDown(keyCode, event)?true:super.onKeyDown(keyCode, event)):super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// When a page is active but doesn't consume the key, these four key codes are still
		// reported as handled and never reach super.
		return this.activePage != null?(this.activePage.onKeyUp(keyCode, event)?true:keyCode == 168 || keyCode == 169 || keyCode == 256 || keyCode == 261?true:super.onKeyUp(keyCode, event)):super.onKeyUp(keyCode, event);
	}

	public void onPause()
	{
		// Each lifecycle callback notifies the active page before the activity's own
		// implementation runs.
		if(this.activePage != null)
		{
			this.activePage.onPause();
		}

		super.onPause();
	}

	public void onResume()
	{
		if(this.activePage != null)
		{
			this.activePage.onResume();
		}

		super.onResume();
	}

	public void onStart()
	{
		if(this.activePage != null)
		{
			this.activePage.onStart();
		}

		super.onStart();
	}

	public void onStop()
	{
		if(this.activePage != null)
		{
			this.activePage.onStop();
		}

		super.onStop();
	}

	public void unregisterDebugReceiver()
	{
		if(this.debugReceiver != null)
		{
			this.context.unregisterReceiver(this.debugReceiver);
			this.debugReceiver = null;
		}

	}
}
