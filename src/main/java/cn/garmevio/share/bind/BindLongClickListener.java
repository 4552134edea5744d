/*
 * Offers to unbind a linked sharing account when the user long-presses one of the owner view's
 * three account buttons. For the pressed button it reads the stored credential from
 * ShareConfigure. Only when one is present does it build a yes/no dialog naming the bound account
 * and attach the matching unbind listener.
 */
package cn.garmevio.share.bind;

import android.app.AlertDialog;
import android.view.View;

import cn.garmevio.config.ShareConfigure;

class BindLongClickListener
        implements View.OnLongClickListener
{
    final VideoMakerView owner;

    BindLongClickListener(VideoMakerView owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.getContext());
        builder.setNegativeButton("否", null).setTitle("提示");

        if (view == this.owner.weiboBtn)
        {
            // A token that is null, empty or only whitespace counts as not bound, and then no
            // dialog is shown.
            if ((ShareConfigure.getSinaToken() != null) && (ShareConfigure.getSinaToken().trim().length() > 0))
            {
                builder.setMessage("当前已绑定 \"" + ShareConfigure.getSinaUsername() + "\",是否解除账号绑定？");
                builder.setPositiveButton("是", new UnbindSinaListener(this)).show();
            }
        } else if (view == this.owner.qzoneBtn)
        {
            if ((ShareConfigure.getQzoneOpenId() != null) && (ShareConfigure.getQzoneOpenId().trim().length() > 0))
            {
                builder.setMessage("当前已绑定 \"" + ShareConfigure.getQzoneNickname() + "\",是否解除账号绑定？");
                builder.setPositiveButton("是", new UnbindQzoneListener(this)).show();
            }
        } else if (view == this.owner.communityBtn) {
            // Unlike the two checks above, the uid is not trimmed, so a whitespace-only uid counts
            // as bound.
            if ((ShareConfigure.getUid() != null) && (ShareConfigure.getUid().length() > 0))
            {
                builder.setMessage("当前已绑定 \"" + ShareConfigure.getUsername() + "\",是否解除账号绑定？");
                builder.setPositiveButton("是", new UnbindPocoListener(this)).show();
            }
        }

        // Returning false leaves the long press unconsumed, so Android may also treat the release
        // as an ordinary click.
        return false;
    }
}
