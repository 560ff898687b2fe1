/*
 * Declares a click callback that receives only the clicked View.
 */
package com.lanravik.smartpilot.inter;

import android.view.View;

public interface OnItemClickListener {
	 void onItemClick(View view);
}
