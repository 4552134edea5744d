/*
 * Handles taps on the panel's color swatches. It matches the tapped id against colorHoverResIds,
 * reverts the previously selected swatch to its normal image, records the new index and view, and
 * passes the swatch's hex value to the input listener.
 */
package cn.garmevio.textedit;

import cn.garmevio.ui.OnImageClickListener;

class ColorPickListener implements OnImageClickListener {
	final TextEditPanel owner;
	
    ColorPickListener( TextEditPanel _owner )
	{
    	owner = _owner;
	}
    
    @Override
    public void onItemClick(int id) {
        for (int i = 0; i < owner.colorHoverResIds.length; i++) {
            if (id == owner.colorHoverResIds[i]) {
                if (owner.selectedColorView != null && owner.selectedColorIndex != -1) {
                    // Re-tapping the selected swatch leaves its image alone; only a different
                    // previous swatch is reset to colorResIds at its old index.
                    if (owner.selectedColorView != owner.colorViews.get(i)) owner.selectedColorView.setRes(owner.colorResIds[owner.selectedColorIndex]);
                }
                owner.selectedColorIndex = i;
                owner.selectedColorView = owner.colorViews.get(i);
                // 存储颜色
                if (owner.inputListener != null) owner.inputListener.onTextChanged(owner.colorHexValues[i]);
            }
        }
    }
}
