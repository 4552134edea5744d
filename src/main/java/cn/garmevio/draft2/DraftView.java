/*
 * Shows the draft box as a page: a top bar with back, title and clear controls above a list of
 * saved drafts, two per row. The constructor builds the views, turns ConfigStore.entries into
 * ThemeData rows with loadRows and draws them with refresh. Any change to the stored entries must
 * be followed by loadRows and then refresh. Package-visible fields are shared with the helper
 * listeners: DraftActionListener handles taps on drafts and DraftClickListener handles the top-bar
 * buttons. DraftAnimationListener finishes the slide-out started by onBackPressed, then either
 * opens the editor or returns a chosen style.
 */
package cn.garmevio.draft2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.applist.EffectInfo;
import cn.garmevio.config.DimenUtils;
import cn.garmevio.draft.ConfigStore;
import cn.garmevio.draft.DraftData;
import cn.garmevio.draft.DraftItem;
import cn.garmevio.draft.SectionInfo;
import cn.garmevio.effect.FontItem;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.jane.PageLifecycle;
import cn.garmevio.log.Logger;
import cn.garmevio.model.StyleBean;
import cn.garmevio.model.ThemeData;
import cn.garmevio.theme.TemplateFinder;
import cn.garmevio.theme.ThemeLoader;
import cn.garmevio.theme2.CacheEntry;
import cn.garmevio.theme2.ItemInfo;
import cn.garmevio.theme2.PullListView;
import cn.garmevio.theme2.ThemeAdapter;
import cn.garmevio.theme2.ThemeSelectListener;
import cn.garmevio.theme2.ThemeThumbView;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.AnimUtils;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DraftView extends RelativeLayout implements PageLifecycle {
    /**
     * Created in initListView; refresh and DraftAnimationListener both clear it.
     */
    ThemeAdapter adapter;
    String tag = getClass().getName();

    private PullListView listView;

    Context context;
    private Bitmap bgBitmap;
    /**
     * The caller's listener for a style chosen from a draft. It may be null; DraftActionListener
     * and ReopenDraftCallback check for null before storing a style.
     */
    ThemeSelectListener callback;
    /**
     * Set only when a draft is opened with picNum 0; DraftAnimationListener then opens the puzzle
     * editor instead of notifying callback.
     */
    ThemeData selectedTheme;
    StyleBean selectedStyle;
    /**
     * Copies of the opened draft's picture entries, filled by openDraft's file check and read by
     * DraftAnimationListener.
     */
    FontItem[] picArray;

    /**
     * 0 means a tapped draft is opened for editing; any other value means its style is returned to
     * callback.
     */
    int picNum = 0;
    /**
     * When true and picNum isn't 0, choosing a draft first asks the user to discard the edit in
     * progress.
     */
    boolean editing = false;

    /**
     * Drafts as ThemeData in the reverse order of ConfigStore.entries, rebuilt by loadRows;
     * DraftClickListener and DraftClearCallback read it.
     */
    List draftList = new ArrayList();
    private int padding = ScreenUtils.scale(18);
    private int listHeight = ScreenUtils.getScreenWidth() - ScreenUtils.scale(702);
    private RelativeLayout.LayoutParams layoutParams = null;
    private RelativeLayout topBar = null;
    private RelativeLayout contentLayout = null;
    StateImageView backButton = null;
    private TextView titleView = null;
    StateImageView clearButton = null;
    private OnClickListener clickListener = new DraftClickListener(this);
    /**
     * List rows of up to two drafts each, bound to the adapter by refresh.
     */
    private ArrayList rows = new ArrayList();
    /**
     * The same list object as ConfigStore.entries, so its size follows deletions and copies; it
     * drives the title count and the 10-draft limit.
     */
    ArrayList savedList;
    ThemeSelectListener themeListener = new DraftActionListener(this);
    /**
     * canExit turns false once the exit animation ends, and from then on onBackPressed returns
     * false. isExiting stops the animation from restarting while it runs.
     */
    boolean canExit = true;
    boolean isExiting = false;

    public DraftView(Context activity, Bitmap bgBitmap, int mPicNum, boolean ifEdit, ThemeSelectListener select) {
        super(activity);
        this.context = activity;
        this.bgBitmap = bgBitmap;
        picNum = mPicNum;
        editing = ifEdit;
        callback = select;

        savedList = ConfigStore.entries;
        // Shared static state, set before any list or thumbnails are built by this view.
        ThemeThumbView.layoutMode = 6;
        // initTopBar also creates the list view and adapter, so it must run before loadRows and
        // refresh, which use them.
        initTopBar();
        loadRows(savedList);
        refresh();
        AnimUtils.translate(this, 300, ScreenUtils.getScreenWidth(), 0, 0, 0, null);
    }

    //每项草稿 数据结构转换成 资源字体的数据结构
    private SectionInfo convertData(DraftData imgsData) {
        // Each DraftItem becomes a FontItem holding the copied picture path as its label and the
        // parsed weight, and the section takes the draft's key as its name. Returns null when the
        // draft has no item list. A weight that is not an integer makes parseInt throw.
        ArrayList DrafData = imgsData.items;

        SectionInfo mSec = null;
        if (DrafData != null) {
            mSec = new SectionInfo();

            int len = DrafData.size();
            FontItem[] mArray = new FontItem[len];

            for (int i = 0; i < len; i++) {
                DraftItem item = (DraftItem) DrafData.get(i);
                mArray[i] = new FontItem();
                mArray[i].label = item.draftPath;
                mArray[i].weight = Integer.parseInt(item.weight);
                Logger.debug(tag, " imgsData.pic ok-- " + item.source);
                Logger.debug(tag, " imgsData.copyPic -- " + item.draftPath);
            }
            mSec.items = mArray;
            mSec.name = imgsData.key;

            return mSec;
        }

        return mSec;
    }

    //刷新设置
    final void refresh() {
        // Clears the list views and the adapter, then either binds the rows and scrolls to the
        // top, or shows the empty state with no adapter. Relies on rows that loadRows has already
        // rebuilt.
        updateTitle();
        listView.removeAllViewsInLayout();
        adapter.clear();
        if (rows != null && rows.size() > 0) {
            listView.resetEmptyLayout();
            listView.setAdapter(adapter);
            adapter.setThemeItems(rows, 6);
            listView.setSelection(0);
        } else {
            listView.showEmptyState(6, 0);
            listView.setAdapter(null);
        }
    }

    //加载草稿数据到列表
    void loadRows(ArrayList saveData) {
        // Each stored DraftData is matched to its template by name and cloned, then given the
        // draft's converted pictures and thumbnail. Inserting at index 0 reverses the stored
        // order. Null entries are skipped.
        draftList.clear();
        if (saveData != null && saveData.size() > 0) {
            for (Object d : saveData) {
                DraftData saveData2 = (DraftData) d;
                if (saveData2 != null) {
                    Logger.debug(tag, "saveData.JsonID-- " + saveData2.name);
                    Logger.debug(tag, "saveData.saveSmallPic-- " + saveData2.thumbPath);
                    Logger.debug(tag, "saveData.JsonName-- " + saveData2.key);
                    String id = saveData2.name;
                    ThemeData tem = (ThemeData) TemplateFinder.findTheme(id).clone();
                    tem.downloadTask = convertData(saveData2);
                    tem.thumb120 = saveData2.thumbPath;
                    draftList.add(0, tem);
                }
            }
            // Only the first draft in list order has its section marked visible.
            if (draftList.size() > 0) {
                ThemeData tem = ((ThemeData) draftList.get(0));
                if (tem.downloadTask != null)
                    tem.downloadTask.visible = true;
            }
        }
        // two drafts per list row
        rows.clear();
        // For 5 drafts this builds rows of 2, 2 and 1. Each outer pass creates a row, and the
        // inner loop adds an entry and advances i only while a draft remains. Each entry's flag is
        // the draft's bmpWeight.
        int len = draftList.size();
        for (int i = 0; i < len; ) {
            ItemInfo item;
            CacheEntry entry;
            ThemeData fData = null;
            item = new ItemInfo();
            rows.add(item);
            int j = 0;
            for (; j < 2; j++)
                if (i < len) {
                    fData = (ThemeData) draftList.get(i);
                    entry = new CacheEntry();
                    item.items.add(entry);
                    entry.value = fData;
                    entry.flag = fData.bmpWeight;
                    i++;
                }
        }
    }

    /**
     * Checks the draft's picture files in order. At the first missing one it stops and shows a
     * dialog whose button sends the draft into the delete flow, so nothing opens. When every file
     * exists, the pictures are repackaged as EffectInfo and passed to page 5 with the template's
     * picture limits, and then back handling runs.
     */
    void openDraft(ThemeData fData) {
        if (fData != null && fData.downloadTask != null) {
            Logger.debug(tag, fData.downloadTask.toString());
            FontItem imgsData[] = fData.downloadTask.items;
            if (imgsData != null) {
                //检查图片是否存在
                int imgsLen = imgsData.length;
                this.picArray = new FontItem[imgsLen];
                int i = 0;
                for (; i < imgsLen; ) {
                    String strPicPath = imgsData[i].label;
                    File sFile = new File(strPicPath);
                    if (!sFile.exists()) {
                        Logger.debug(tag, i + "" + " " + imgsData[i] + "不存图片存在 ");

                        AlertDialog dlog = new AlertDialog.Builder(this.context).create();
                        dlog.setTitle("提示");
                        dlog.setMessage("图片已不存在,将删除该草稿");
                        dlog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new ConfirmDeleteListener(this, fData));
                        dlog.show();
                        break;
                    } else {
                        this.picArray[i] = new FontItem();
                        this.picArray[i].label = imgsData[i].label;
                        this.picArray[i].weight = (imgsData[i].weight);

                        Logger.debug(tag, i + "" + " " + imgsData[i] + "图片存在 ");
                        i++;
                    }
                }
                // i reaches imgsLen only when the loop found no missing file.
                if (i >= imgsLen) {
                    StyleBean styleBean = ThemeLoader.loadStyleBean(this.context, fData);//先加载好 资源
                    int maxN, minN;
                    // The template's limits are stored as strings in resArr; a missing or
                    // non-numeric value makes parseInt throw.
                    maxN = Integer.parseInt((String) fData.resArr.get("maxPicNum"));
                    minN = Integer.parseInt((String) fData.resArr.get("minPicNum"));
                    if (picArray.length >= 0) {
                        // Page 5 reads its pictures back as EffectInfo (path, rotation).
                        EffectInfo[] pics = new EffectInfo[picArray.length];
                        for (int k = 0; k < picArray.length; k++) {
                            pics[k] = new EffectInfo();
                            pics[k].path = picArray[k].label;
                            pics[k].weight = picArray[k].weight;
                        }
                        // Positional arguments, so each slot's order must match what page 5 reads;
                        // they are saved before pushPage.
                        Object[] params = {pics, 4, maxN, minN, styleBean, false, null, false, null};
                        MainActivity.instance.savePageParams(5, params);
                        MainActivity.instance.pushPage(5);
                    }
                    ConfigStore.changed = true;
                    Logger.debug(tag, "styleBean--> " + styleBean.toString());
                    //关闭页面
                    MainActivity.instance.onBackPressed();
                    // When selectedTheme is set, DraftAnimationListener later passes picArray and
                    // this style to the puzzle editor.
                    selectedStyle = styleBean;

                }
            }

        } else {
            Logger.debug(tag, "draft-->null");
        }
    }

    private void updateTitle() {
        // Reads the live entries size, so 3 drafts gives the title 草稿箱 3/10 and an empty box gives
        // the bare title.
        int count = savedList.size();
        layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth() / 10 * count, LayoutParams.MATCH_PARENT);
        String name = count <= 0 ? "草稿箱" : "草稿箱 " + count + "/10";
        titleView.setText(name);
    }

    /**
     * Builds the tiled top bar, then the content area placed below it through id 0x1100, and
     * finally the list. titleView must exist before refresh calls updateTitle.
     */
    private void initTopBar() {
        if (bgBitmap != null) {
            Drawable bgDrawable = ScreenUtils.toDrawable(bgBitmap);
            if (bgDrawable != null)
                setBackgroundDrawable(bgDrawable);
        }
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dp(74));
        topBar = new RelativeLayout(context);
        // The bitmap is tiled horizontally so the bar fills any screen width.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.main_topbar_bg_fill);
        BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
        bd.setTileModeX(Shader.TileMode.REPEAT);
        topBar.setBackgroundDrawable(bd);
        topBar.setId(0x1100);
        addView(topBar, layoutParams);
        initBackButton();
        initTitle();
        initClearButton();

        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, 0x1100);
        layoutParams.topMargin = padding / 2;
        contentLayout = new RelativeLayout(context);
        addView(contentLayout, layoutParams);
        initListView();
    }

    private void initBackButton() {
        backButton = new StateImageView(context);
        backButton.setStateRes(R.drawable.main_topbar_back_out, R.drawable.main_topbar_back_over);
        backButton.setOnClickListener(clickListener);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = padding;
        topBar.addView(backButton, layoutParams);
    }

    //标题
    private void initTitle() {
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView = new TextView(context);
        titleView.setText("草稿箱");
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(21);
        topBar.addView(titleView, layoutParams);
    }

    //标题 最右侧的 清空按钮
    private void initClearButton() {
        layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.scale(64), ScreenUtils.scale(64));
        layoutParams.rightMargin = ScreenUtils.scale(28);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        clearButton = new StateImageView(context, R.drawable.clear_icon, R.drawable.clear_icon_hover);
        clearButton.setOnClickListener(clickListener);
        topBar.addView(clearButton, layoutParams);
    }

    //listview
    private void initListView() {
        // The adapter receives themeListener, so taps on drafts reach DraftActionListener; it also
        // receives picNum and the background bitmap.
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listView = new PullListView(context);
        adapter = new ThemeAdapter(context, bgBitmap, listView, picNum, themeListener);
        adapter.setThemeItems(rows, 6);

        listView.setVerticalFadingEdgeEnabled(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A zero cache hint and a transparent selector keep the page background visible behind the
        // rows.
        listView.setCacheColorHint(0);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(new ColorDrawable(0));
        contentLayout.addView(listView, layoutParams);

    }

    @Override
    public boolean onPageResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean onDestroy() {
        // The background is detached before the bitmap is recycled, so the view never draws a
        // recycled bitmap. The same bitmap was also handed to the adapter.
        setBackgroundDrawable(null);

        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        return false;
    }

    @Override
    public boolean onResume() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // While exit is allowed, the back press is consumed and the slide-out starts only once;
        // presses during the animation are consumed without restarting it. After it ends, canExit
        // is false and this returns false.
        if (this.canExit) {
            if (!isExiting) {
                AnimUtils.translate(this, 256, 0, getWidth(), 0, 0, new DraftAnimationListener(this));
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean isBusy() {
        return false;
    }

    public boolean canPause() {
        return false;
    }

    public boolean canResume() {
        return false;
    }

    public boolean canStop() {
        return false;
    }

    public boolean canSave() {
        return false;
    }
}
