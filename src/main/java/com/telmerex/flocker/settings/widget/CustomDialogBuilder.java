/*
 * Collects title, message, icon, up to four buttons, single-choice items and a progress flag
 * through setters, and only create() turns them into views inside a new LoadingDialog. Setters
 * just store values, so all of them must run before create(); changes made afterwards don't reach
 * a dialog already built. The list and button click listeners are made from this builder together
 * with the dialog they belong to.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.lock.thehungergames2.R;

import java.util.ArrayList;
import java.util.List;

public final class CustomDialogBuilder {
    private Context mContext;
    private String mTitle;
    private DialogInterface.OnCancelListener mCancelListener;
    private String mMessage;
    private ChoiceItem[] mItems;
    private String mNeutralText;
    DialogInterface.OnClickListener mNeutralListener;
    private String mPositiveText;
    DialogInterface.OnClickListener mPositiveListener;
    private String mNegativeText;
    DialogInterface.OnClickListener mNegativeListener;

    private String mSingleFullText;
    DialogInterface.OnClickListener mSingleFullListener;

    private Drawable mIcon;
    DialogInterface.OnClickListener mItemListener;
    
    /**
     * Made anew on each create() call and holds only the non-null items.
     */
    private ChoiceAdapter<ChoiceItem> mAdapter;
    private boolean hasProgress = false;    
    private int mReserved = 0;
    private int mCheckedItem = 0;
    
    /**
     * Items start null, so create() uses the normal layout unless setSingleChoiceItems supplies an
     * array.
     */
    public CustomDialogBuilder(Context context) {
        mContext = context;
        mItems = null;
    }

    public final CustomDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mCancelListener = onCancelListener;
        return this;
    }

    public final CustomDialogBuilder setNeutralListener(String text, final DialogInterface.OnClickListener neutralListener) {
        mNeutralText = text;
        mNeutralListener = neutralListener;
        return this;
    }
    
    public final CustomDialogBuilder setIcon(Drawable drawable) {
        mIcon = drawable;
        return this;
    }

    public final CustomDialogBuilder setMessage(String message) {
        mMessage = message;
        return this;
    }

    public final CustomDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        return this;
    }

    /**
     * checkedItem indexes the list built in create() after null entries are dropped, not the array
     * passed here.
     */
    public final CustomDialogBuilder setSingleChoiceItems(ChoiceItem[] items, int checkedItem,
            DialogInterface.OnClickListener listener) {
        mItems = items;
        mItemListener = listener;
        mCheckedItem = checkedItem;
        return this;
    }
    
    /**
     * Returns void, so it can't be chained, and nothing clears it; create() then uses the progress
     * layout and starts the loading animation.
     */
    public final void setProgress() {
    	hasProgress = true;
    }
    
    public final LoadingDialog create() {
        final LoadingDialog loadingDialog;
        try {
	        loadingDialog = new LoadingDialog(mContext);
	        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        int resLayout;
	        // Items select the single-choice layout and no items the normal one, but progress
	        // overrides both, e.g. items plus setProgress() still yield the progress layout.
	        if(mItems != null){
	        	resLayout = R.layout.brilezo_customdialog_singlechoice_layout;
	        }else{
	        	resLayout = R.layout.brilezo_customdialog_normal_layout;
	        }
	        if(hasProgress){
	        	resLayout = R.layout.brilezo_customdialog_progress_layout;
	        	
	        }
	        View contentView = inflater.inflate(resLayout, null);
	        TextView textView = ((TextView)contentView.findViewById(R.id.title));
	        textView.setText(mTitle);
	        if(mItems != null){
	        	DialogChoiceListView mListView = (DialogChoiceListView)contentView.findViewById(R.id.dialog_list);
		        final List<ChoiceItem> datas = new ArrayList<ChoiceItem>();
		        // Null entries are skipped, which shifts positions: for items {a, null, b} with
		        // checkedItem 1, the checked row is b.
		        for(ChoiceItem item : mItems){
		        	if(item != null){
		        		datas.add(item);
		        	}
		        }
		        mAdapter = new ChoiceAdapter<ChoiceItem>(mContext, datas);
		        mAdapter.setCheckedPosition(mCheckedItem);
		        mListView.setAdapter(mAdapter);
		        // A ListView keeps one item click listener, so the ItemClickListener set below
		        // replaces the adapter whenever an item listener was given.
		        mListView.setOnItemClickListener(mAdapter);
		        mListView.setItemChecked(mCheckedItem, true);
		        mListView.setSelection(mCheckedItem);
		        if (mItemListener != null) {
		        	mListView.setOnItemClickListener(new ItemClickListener(this, loadingDialog));
		        }
	        }
	       
	        // A linear interpolator makes the loading animation run at a constant rate instead of
	        // easing in and out.
	        if(hasProgress){
	        	Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.progress_loading_anim);
		        View imgView = contentView.findViewById(R.id.imgloading);
		        anim.setInterpolator(new LinearInterpolator());
		        imgView.startAnimation(anim);
	        }
	        // A button whose text is null is hidden; with text but no listener it stays visible
	        // and this code attaches no click handler to it.
	        if (mPositiveText != null) {
	            ((Button)contentView.findViewById(R.id.positiveButton)).setText(mPositiveText);
	            if (mPositiveListener != null) {
	                contentView.findViewById(R.id.positiveButton).setOnClickListener(new PositiveClickListener(this, loadingDialog));
	            }
	        } else {
	            contentView.findViewById(R.id.positiveButton).setVisibility(View.GONE);
	        }
	        
	        if (mNegativeText != null) {
	            ((Button)contentView.findViewById(R.id.negativeButton)).setText(mNegativeText);
	            if (mNegativeListener != null) {
	                contentView.findViewById(R.id.negativeButton).setOnClickListener(new NegativeClickListener(this, loadingDialog));
	            }
	        } else {
	        	contentView.findViewById(R.id.negativeButton).setVisibility(View.GONE);
	        }

	        if (mNeutralText != null) {
	            ((Button)contentView.findViewById(R.id.neutralButton)).setText(mNeutralText);
	            if (mNeutralListener != null) {
	                contentView.findViewById(R.id.neutralButton).setOnClickListener(new NeutralClickListener(this, loadingDialog));
	            }
	        } else {
	        	contentView.findViewById(R.id.neutralButton).setVisibility(View.GONE);
	        }
	        // The single full-width button follows the same text and listener rule as the three
	        // buttons above.
	        if(mSingleFullText!=null){
	        	((Button)contentView.findViewById(R.id.SingleFullButton)).setText(mSingleFullText);
	        	if(mSingleFullListener!=null){
	        		contentView.findViewById(R.id.SingleFullButton).setOnClickListener(new SingleFullClickListener(this, loadingDialog));
	        	}
	        }else{
	        	contentView.findViewById(R.id.SingleFullButton).setVisibility(View.GONE);
	        }
	        // The icon is applied only when a message is set; findViewById returns null when the
	        // inflated layout has no such image view, hence the check.
	        if(mMessage != null){
	        	((TextView)contentView.findViewById(R.id.message)).setText(mMessage);
	        	final ImageView showimage= (ImageView)contentView.findViewById(R.id.showimage);
		        if (showimage != null) {
		            if (mIcon != null) {
		                showimage.setVisibility(View.VISIBLE);
		                showimage.setImageDrawable(mIcon);
		            } else {
		                showimage.setVisibility(View.GONE);
		            }
		        }
	        }
	        loadingDialog.setContentView(contentView);
	        // Passing a null cancel listener leaves the dialog with none.
	        loadingDialog.setOnCancelListener(mCancelListener);
        
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        	
        return loadingDialog;
    }

    public final CustomDialogBuilder setTitle(String title) {
        mTitle = title;
        return this;
    }

    public final CustomDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
        return this;
    }
    
    public final CustomDialogBuilder setSingleFullButton(String text, DialogInterface.OnClickListener listener){
    	mSingleFullText = text;
        mSingleFullListener = listener;
        return this;
    }
}
