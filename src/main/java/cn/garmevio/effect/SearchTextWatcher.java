/*
 * Forwards each edit of the panel's text field to the input listener and shows the delete button
 * only while the field is non-empty.
 */
package cn.garmevio.effect;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher
{
	final TextEditPanel	owner;



	SearchTextWatcher(final TextEditPanel panel)
	{
		owner = panel;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Runs after every change, including programmatic ones, so an empty field also reaches the
		// listener.
		String text = s.toString();
		if(owner.inputListener != null)
		{
			owner.inputListener.setText(text);
		}
		if(!s.toString().equals(""))
		{
			owner.deleteButton.setVisibility(View.VISIBLE);
		}
		else
		{
			owner.deleteButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
