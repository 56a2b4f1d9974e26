/*
 * Lets the user choose installed apps to add as shortcuts, shown as pages of four-column grids
 * inside a scrolling layout. On first creation appList is null, so a loading dialog shows while a
 * background LauncherAppLoader thread fills a new list. When appList exists and the pager has no
 * children, one grid is built per page. Tapping an item toggles its selection through
 * ShortcutManager and rewrites the selected-count text by swapping the old number for the new. The
 * pager reports page changes through onValueSelected.
 */
package com.telmerex.flocker.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.adapter.AppGridAdapter;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.telmerex.flocker.settings.model.ThemeDetail;
import com.telmerex.flocker.settings.sync.ShortcutManager;
import com.telmerex.flocker.settings.widget.LoadingDialog;
import com.telmerex.flocker.settings.widget.MyScrollLayout;
import com.telmerex.flocker.settings.widget.OnValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class LauncherAppSettingActivity extends BaseSettingActivity implements AdapterView.OnItemClickListener,
        OnValueSelectedListener {

    MyScrollLayout pager;
    TextView selectedCountView;
    TextView pageIndicator;

    LoadingDialog loadingDialog;

    List<ThemeDetail> appList;

    /**
     * The page shown to the user, counted from 1, or 0 when there are no pages. It is set by
     * initCurrentPageView and onValueSelected.
     */
    int currentPage = 0;

    /**
     * Number of grid pages, and onCreate builds one GridView for each.
     */
    int pageCount = 0;

    private Drawable placeholderIcon = null;

    private Drawable emptyIcon = null;

    /**
     * Number of selected apps. The count text is updated by replacing its digits.
     */
    int selectedCount = 0;

    @Override
    public final void onValueSelected(int page) {
        currentPage = page;
        // For example, page 2 of 5 shows "2/5".
        pageIndicator.setText(currentPage + "/" + pageCount);
    }

    @Override
    protected final void setupExtras() {
        super.setupExtras();
        setContentView(R.layout.brilezo_launcherapp_screen_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pager = (MyScrollLayout) findViewById(R.id.appsetting_scrollLayout);
        pager.setOnValueSelectedListener(this);
        pager.setCurrentPage(currentPage);
        pager.init();
        pager.refreshLayout();

        selectedCountView = (TextView) findViewById(R.id.appsetting_selectnumber);
        pageIndicator = (TextView) findViewById(R.id.appsetting_textpage);

        String title = getString(R.string.process_loading);
        String message = getString(R.string.process_wait);

        if (appList == null) {
            // The dialog reference is kept so releaseLoadingDialog can drop it later.
            loadingDialog = DialogUtils.showTextDialog(this, title, message, false);
            appList = new ArrayList<ThemeDetail>();
            new Thread(new LauncherAppLoader(this)).start();
        } else if (pager.getChildCount() == 0) {
            for (int i = 0; i < pageCount; i++) {
                GridView grid = new GridView(this);
                grid.setAdapter(new AppGridAdapter(this, appList, i));
                grid.setNumColumns(4);
                grid.setOnItemClickListener(this);
                grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                pager.addView(grid);
            }
            String selectText = getString(R.string.appsetting_tishi_faststartapp);
            // Every "0" in the template is replaced by the count, so with 3 selected each 0 in the
            // text becomes 3.
            selectedCountView.setText(selectText.replace("0", "" + selectedCount));
            pageIndicator.setText(currentPage + "/" + pageCount);
        }
    }

    @Override
    public void onDestroy() {
        // Reported before the list is cleared below, so the tracker still sees the final
        // selections.
        LockTracker.getInstance().reportBoxSelect(appList);
        super.onDestroy();
        try {
            if (appList != null) {
                appList.clear();
                appList = null;
            }

            pager = null;
            selectedCountView = null;
            pageIndicator = null;
            loadingDialog = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 16 apps per page
        int offset = (currentPage - 1) * 16;
        // For example, page 2 and position 5 give index 16 + 5 = 21. The index is ignored if it
        // runs past the list.
        int index = offset + position;
        if (appList == null || appList.size() <= index) {
            return;
        }
        ThemeDetail detail = appList.get(index);
        if (detail.isSelected()) {
            // An item whose author equals this app's package name is never deselected.
            if (!getPackageName().equals(detail.getAuthor().trim())) {
                ShortcutManager.addAppEntry(this, detail.getUrl(), detail.getAuthor());
                detail.setSelected(false);
                --selectedCount;
                GridView grid = (GridView) pager.getChildAt(currentPage - 1);
                ((AppGridAdapter) grid.getAdapter()).notifyDataSetChanged();

                // The old count is replaced by the new one in the shown text, so 4 becomes 3.
                String selectText = selectedCountView.getText().toString().replace((selectedCount + 1) + "", selectedCount + "");
                selectedCountView.setText(selectText);
            }
        } else {

            // A shortcut is added only when none exists yet for this url and author. Otherwise a
            // toast says the app is already there.
            if (!ShortcutManager.hasShortcut(this, detail.getUrl(), detail.getAuthor())) {
                ShortcutManager.addOrUpdateShortcut(this, detail.getTitle(), detail.getAuthor(), detail.getUrl(),
                        20);
                detail.setSelected(true);
                ++selectedCount;

                String selectText = selectedCountView.getText().toString().replace((selectedCount - 1) + "", selectedCount + "");
                selectedCountView.setText(selectText);

                GridView grid = (GridView) pager.getChildAt(currentPage - 1);
                ((AppGridAdapter) grid.getAdapter()).notifyDataSetChanged();
            } else {
                DialogUtils.showToast(this, R.string.appsetting_tip_hasapp);
            }
        }

    }

	final void initCurrentPageView() {
		// Starts on page 1 when there are pages, and on 0 otherwise.
		currentPage = pageCount > 0 ? 1 : 0;
	}

	final void releaseLoadingDialog() {
		// Only clears the reference; it does not dismiss the dialog.
		loadingDialog = null;
	}
}
