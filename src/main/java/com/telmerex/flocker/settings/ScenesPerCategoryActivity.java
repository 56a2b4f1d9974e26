/*
 * Shows the category grid for the intent's "code" extra and uses its "name" extra as the title.
 */
package com.telmerex.flocker.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ScenesPerCategoryActivity extends BaseFragmentActivity {
    @Override
    protected final Fragment createFragment() {
        final Bundle args = getIntent().getExtras();
        setTitleText(args.getString("name"));
        return CategoryGridFragment.newInstance(args.getInt("code"));
    }
}
