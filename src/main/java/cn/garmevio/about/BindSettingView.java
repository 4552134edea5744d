/*
 * Builds a settings page listing three sharing accounts (sina, qzone, poco), each shown as a row
 * with an icon, a label and a bind or unbind button, under a back button and a title. The
 * constructor wires one BindClickListener to every button, lays out the views, and then reads
 * stored credentials from ShareConfigure to set the three bound flags and each row's icon, button
 * background and text. Taps go through BindClickListener either to a bind request or to
 * showUnbindDialog, whose confirm buttons run the unbind listeners. Those listeners and the bind
 * callbacks write straight into the public fields here, so these fields are state shared across
 * the package.
 */
package cn.garmevio.about;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.config.ShareConfigure;
import cn.garmevio.ui.StateImageView;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

class BindSettingView extends RelativeLayout {

   /**
    * Matched by reference in BindClickListener; tapping it returns the host to its settings page.
    */
   public StateImageView backButton;

    public TextView titleText;

    public ImageView divider1;

    /**
     * Each account row is a FrameLayout holding a left-aligned, vertically centred icon-and-label
     * group and a right-aligned, vertically centred button.
     */
    public FrameLayout sinaRow;

    public LinearLayout sinaContent;

    public ImageView sinaIcon;

    public TextView sinaLabel;

    /**
     * Shows 绑定 when unbound and 注销 when bound. The same button either starts a bind or opens the
     * unbind dialog, depending on sinaBound.
     */
    public Button sinaBindButton;

    public ImageView divider2;

    public FrameLayout qzoneRow;

    public LinearLayout qzoneContent;

    public ImageView qzoneIcon;

    public TextView qzoneLabel;

    public Button qzoneBindButton;

    public ImageView divider3;

    public FrameLayout pocoRow;

    public LinearLayout pocoContent;

    public ImageView pocoIcon;

    public TextView pocoLabel;

    public Button pocoBindButton;

    public ImageView divider4;

    /**
     * 分享按钮点击回掉监听
     */
    public View.OnClickListener clickListener;

    /**
     * Owning view. The back button uses its switcher and settingsPage, and the unbind listeners
     * pass its context to ShareConfigure.saveConfig.
     */
    final AboutView host;

    public BindSettingView(AboutView host, Context context){

        super(context);

        this.host = host;

        // Must be created before initViews, because initViews attaches clickListener to each
        // button; if it were still null at that point, the buttons would ignore taps.
        clickListener = new BindClickListener(this);

        initViews();
        // Must run after initViews, since it dereferences the icons and buttons that initViews
        // creates. It also overrides the initial button texts and backgrounds set there.
        refreshBindState();
    }


    /**
     * boolean 是否已经绑定新浪微博
     */
    public boolean sinaBound;

    /**
     * boolean 是否已经绑定qzone
     */
    public boolean qzoneBound;

    /**
     * boolean 是否已经绑定poco账号
     */
    public boolean pocoBound;

    /**
     * Builds the view tree top to bottom as a RelativeLayout chain in which each item sits BELOW
     * the id of the one before it: title 11, divider 12, sina row 13, divider 14, qzone row 15,
     * divider 16, poco row 17, last divider 18. Changing or reusing one of these ids moves
     * everything below it. Pixel sizes pass through ScreenUtils.scalePixel.
     */
    public void initViews() {

        LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The back button has no alignment rules, so it sits at the parent's top-left corner,
        // offset only by this top margin.
        btnParams.topMargin = ScreenUtils.scalePixel(50);

        backButton = new StateImageView(getContext());
        backButton.setStateRes(R.drawable.setting_back, R.drawable.setting_back_hover);
        backButton.setOnClickListener(clickListener);
        addView(backButton, btnParams);

        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(ALIGN_PARENT_TOP);
        titleParams.addRule(ALIGN_PARENT_LEFT);
        // The title is placed by margins from the parent's top-left rather than relative to the
        // back button, and it anchors the rest of the chain through id 11.
        titleParams.topMargin = ScreenUtils.scalePixel(174);
        titleParams.leftMargin = ScreenUtils.scalePixel(30);

        titleText = new TextView(getContext());
        titleText.setText("分享账号");
        titleText.setId(11);
        titleText.setTextSize(13f);
        titleText.setTextColor(0xffffffff);
        addView(titleText, titleParams);

        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dividerParams.addRule(BELOW, 11);
        dividerParams.leftMargin = ScreenUtils.scalePixel(30);
        dividerParams.topMargin = ScreenUtils.scalePixel(20);
        dividerParams.rightMargin = ScreenUtils.scalePixel(30);

        divider1 = new ImageView(getContext());
        divider1.setScaleType(ImageView.ScaleType.FIT_XY);
        divider1.setImageResource(R.drawable.setting_line);
        divider1.setId(12);
        addView(divider1, dividerParams);

        // Each account row has a fixed scaled height of 88, and its icon, label and button are
        // centred vertically within that band.
        LayoutParams sinaLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scalePixel(88));
        sinaLayoutParams.addRule(BELOW, 12);
        sinaLayoutParams.leftMargin = ScreenUtils.scalePixel(30);
        sinaLayoutParams.rightMargin = ScreenUtils.scalePixel(30);

        sinaRow = new FrameLayout(getContext());
        sinaRow.setId(13);
        addView(sinaRow, sinaLayoutParams);

        FrameLayout.LayoutParams sinaContentParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sinaContentParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

        sinaContent = new LinearLayout(getContext());
        sinaContent.setOrientation(LinearLayout.HORIZONTAL);
        sinaRow.addView(sinaContent, sinaContentParams);

        LinearLayout.LayoutParams sinaIconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sinaIconParams.gravity = Gravity.CENTER_VERTICAL;

        sinaIcon = new ImageView(getContext());
        sinaIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        sinaIcon.setImageResource(R.drawable.share_icon_sina);
        sinaContent.addView(sinaIcon, sinaIconParams);

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER_VERTICAL;
        // The 12-unit margin separates the label from its icon; the qzone and poco labels use the
        // same value.
        labelParams.leftMargin = ScreenUtils.scalePixel(12);

        sinaLabel = new TextView(getContext());
        sinaLabel.setText("新浪微博");
        sinaLabel.setTextSize(15f);
        sinaLabel.setTextColor(0xffffffff);
        sinaContent.addView(sinaLabel, labelParams);

        FrameLayout.LayoutParams sinaBindButtonParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sinaBindButtonParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

        sinaBindButton = new Button(getContext());
        // Starts in the unbound style; refreshBindState replaces this during construction
        // according to the stored token.
        sinaBindButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bind_btn_selector));
        sinaBindButton.setGravity(Gravity.CENTER);
        sinaBindButton.setText("绑定");
        sinaBindButton.setTextSize(15);
        sinaBindButton.setTextColor(0xffffffff);
        // All three account buttons share clickListener, which tells them apart by reference.
        sinaBindButton.setOnClickListener(clickListener);
        sinaRow.addView(sinaBindButton, sinaBindButtonParams);

        LayoutParams divider2Params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        divider2Params.addRule(BELOW, 13);
        // Dividers between rows are inset on the left by 94 instead of 30. The dividers above the
        // first row and below the last use 30 on both sides.
        divider2Params.leftMargin = ScreenUtils.scalePixel(94);
        divider2Params.rightMargin = ScreenUtils.scalePixel(30);

        divider2 = new ImageView(getContext());
        divider2.setScaleType(ImageView.ScaleType.FIT_XY);
        divider2.setImageResource(R.drawable.setting_line);
        divider2.setId(14);
        addView(divider2, divider2Params);

        LayoutParams azoneLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scalePixel(88));
        azoneLayoutParams.addRule(BELOW, 14);
        azoneLayoutParams.leftMargin = ScreenUtils.scalePixel(30);
        azoneLayoutParams.rightMargin = ScreenUtils.scalePixel(30);

        qzoneRow = new FrameLayout(getContext());
        qzoneRow.setId(15);
        addView(qzoneRow, azoneLayoutParams);

        FrameLayout.LayoutParams qzoneContentParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        qzoneContentParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

        qzoneContent = new LinearLayout(getContext());
        qzoneContent.setOrientation(LinearLayout.HORIZONTAL);
        qzoneRow.addView(qzoneContent, qzoneContentParams);

        LinearLayout.LayoutParams qzoneIconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        qzoneIconParams.gravity = Gravity.CENTER_VERTICAL;

        qzoneIcon = new ImageView(getContext());
        qzoneIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        qzoneIcon.setImageResource(R.drawable.share_icon_qzone);
        qzoneContent.addView(qzoneIcon, qzoneIconParams);

        LinearLayout.LayoutParams qzoneLabelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        qzoneLabelParams.gravity = Gravity.CENTER_VERTICAL;
        qzoneLabelParams.leftMargin = ScreenUtils.scalePixel(12);

        qzoneLabel = new TextView(getContext());
        qzoneLabel.setText("QQ空间");
        qzoneLabel.setTextSize(15f);
        qzoneLabel.setTextColor(0xffffffff);
        qzoneContent.addView(qzoneLabel, qzoneLabelParams);


        FrameLayout.LayoutParams qzoneBindBtnParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        qzoneBindBtnParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

        qzoneBindButton = new Button(getContext());
        qzoneBindButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bind_btn_selector));
        qzoneBindButton.setGravity(Gravity.CENTER);

        qzoneBindButton.setText("绑定");
        qzoneBindButton.setTextSize(15);
        qzoneBindButton.setTextColor(0xffffffff);
        qzoneBindButton.setOnClickListener(clickListener);
        qzoneRow.addView(qzoneBindButton, qzoneBindBtnParams);

        LayoutParams divider3Params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        divider3Params.addRule(BELOW, 15);
        divider3Params.leftMargin = ScreenUtils.scalePixel(94);
        divider3Params.rightMargin = ScreenUtils.scalePixel(30);

        divider3 = new ImageView(getContext());
        divider3.setScaleType(ImageView.ScaleType.FIT_XY);
        divider3.setImageResource(R.drawable.setting_line);
        divider3.setId(16);
        addView(divider3, divider3Params);

        //poco
        LayoutParams pocoLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scalePixel(88));
        pocoLayoutParams.addRule(BELOW, 16);
        pocoLayoutParams.leftMargin = ScreenUtils.scalePixel(30);
        pocoLayoutParams.rightMargin = ScreenUtils.scalePixel(30);

        pocoRow = new FrameLayout(getContext());
        pocoRow.setId(17);
        addView(pocoRow, pocoLayoutParams);

        FrameLayout.LayoutParams pocoContentParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pocoContentParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

        pocoContent = new LinearLayout(getContext());
        pocoContent.setOrientation(LinearLayout.HORIZONTAL);
        pocoRow.addView(pocoContent, pocoContentParams);

        LinearLayout.LayoutParams pocoIconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pocoIconParams.gravity = Gravity.CENTER_VERTICAL;

        pocoIcon = new ImageView(getContext());
        pocoIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        pocoIcon.setImageResource(R.drawable.share_icon_poco_bind);
        pocoContent.addView(pocoIcon, pocoIconParams);

        LinearLayout.LayoutParams pocoLabelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pocoLabelParams.gravity = Gravity.CENTER_VERTICAL;
        pocoLabelParams.leftMargin = ScreenUtils.scalePixel(12);

        pocoLabel = new TextView(getContext());
        pocoLabel.setText("POCO世界");
        pocoLabel.setTextSize(15f);
        pocoLabel.setTextColor(0xffffffff);
        pocoContent.addView(pocoLabel, pocoLabelParams);


        FrameLayout.LayoutParams pocoBindBtnParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pocoBindBtnParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

        pocoBindButton = new Button(getContext());
        // Unlike the other two, the poco button starts in the bound style with 注销.
        // refreshBindState overwrites it from the stored uid during construction.
        pocoBindButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.unbind_btn_selector));
        pocoBindButton.setGravity(Gravity.CENTER);
        pocoBindButton.setText("注销");
        pocoBindButton.setTextSize(15);
        pocoBindButton.setTextColor(0xffffffff);
        pocoBindButton.setOnClickListener(clickListener);
        pocoRow.addView(pocoBindButton, pocoBindBtnParams);

        LayoutParams divider4Params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        divider4Params.addRule(BELOW, 17);
        divider4Params.leftMargin = ScreenUtils.scalePixel(30);
        divider4Params.rightMargin = ScreenUtils.scalePixel(30);

        divider4 = new ImageView(getContext());
        divider4.setScaleType(ImageView.ScaleType.FIT_XY);
        divider4.setImageResource(R.drawable.setting_line);
        divider4.setId(18);
        addView(divider4, divider4Params);

    }

    /**
     * Builds a confirmation dialog for whichever bind button was tapped. The cancel button has no
     * listener and only dismisses the dialog, while the confirm button runs the matching unbind
     * listener. A view that is none of the three buttons leaves the builder unused, and no dialog
     * appears.
     */
    public void showUnbindDialog(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");

        builder.setNegativeButton("取消", null);

        // The branch is chosen by reference equality with the three button fields, the same way
        // BindClickListener routes taps.
        if ( v == sinaBindButton ){
            builder.setMessage("是否解除微博绑定？");
            // show() is called on the builder directly, so each tap creates and displays a new
            // dialog.
            builder.setPositiveButton("确定", new SinaUnbindListener(this)).show();
        } else if ( v == qzoneBindButton ){
            builder.setMessage("是否解除QQ空间绑定？");
            builder.setPositiveButton("确定", new QzoneUnbindListener(this)).show();
        } else if ( v == pocoBindButton ){
            builder.setMessage("是否解除POCO世界绑定？");
            builder.setPositiveButton("确定", new PocoUnbindListener(this)).show();
        }

    }

    /// <summary>
    /// 刷新绑定状态
    /// </summary>

    public void refreshBindState(){
        // 刷新新浪微博绑定状态
        String sinaToken = ShareConfigure.getSinaToken();
        // The token is trimmed before the length check, so a token of only spaces counts as
        // unbound. SinaUnbindListener blanks the token to an empty string, which also fails this
        // check.
        if ( sinaToken != null && sinaToken.trim().length() > 0 ) {
            sinaBound = true;
            sinaIcon.setImageResource(R.drawable.share_icon_sina_bind);
            sinaBindButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.unbind_btn_selector));
            sinaBindButton.setText("注销");
        } else {
            sinaBound = false;
            sinaIcon.setImageResource(R.drawable.share_icon_sina);
            sinaBindButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bind_btn_selector));
            sinaBindButton.setText("绑定");
        }

        // Each refresh rereads ShareConfigure, so calling it after a bind or unbind brings the
        // flags and visuals back in line with what is stored.
        String qqOpenId = ShareConfigure.getQzoneOpenId();
        String qqToken = ShareConfigure.getQzoneAccessToken();
        // Qzone counts as bound only when both the open id and the access token are present. The
        // open id is trimmed but the token is not, so a token of a single space still passes.
        if ( ((qqOpenId != null && qqOpenId.trim().length() > 0) )&&( (qqToken != null && qqToken.length() > 0))) {
            qzoneBound = true;
            qzoneIcon.setImageResource(R.drawable.share_icon_qzone_bind);
            qzoneBindButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.unbind_btn_selector));
            qzoneBindButton.setText("注销");
        } else {
            qzoneBound = false;
            qzoneIcon.setImageResource(R.drawable.share_icon_qzone);
            qzoneBindButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bind_btn_selector));
            qzoneBindButton.setText("绑定");
        }

        //刷新poco账号的绑定状态
        String pocoToken = ShareConfigure.getUid();
        ShareConfigure.getPsw();

        // Poco binding is judged from the stored uid alone. PocoUnbindListener sets the uid to an
        // empty string, so after an unbind its length is 0 and the row shows unbound; unlike the
        // sina check, a uid of spaces counts as bound.
        if ( pocoToken != null && pocoToken.length()!=0) {
            pocoBound = true;
            pocoIcon.setImageResource(R.drawable.share_icon_poco_bind);
            pocoBindButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.unbind_btn_selector));
            pocoBindButton.setText("注销");
        } else {
            pocoBound = false;
            pocoIcon.setImageResource(R.drawable.share_icon_poco);
            pocoBindButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bind_btn_selector));
            pocoBindButton.setText("绑定");
        }
    }
}
