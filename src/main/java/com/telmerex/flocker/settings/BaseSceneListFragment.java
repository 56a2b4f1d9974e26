/*
 * Shows scenes or categories in a three-column list, and opens a scene's detail screen or a
 * category screen when an item is tapped. The layout comes from the layoutResId argument.
 * onCreateView must create the list and empty views before onActivityCreated builds the adapter
 * and footer. onShow and onNoLocalData post ACTION_ codes to the handler rather than touching
 * views directly. reportViewedScenes marks a window of scenes as seen and submits the ids of new
 * ones in the background, and image loading work is paused and resumed with the fragment
 * lifecycle.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.cache.IntEventListener;
import com.brilezo.lock.cache.SceneFileStore;
import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.net.LocalSceneCallback;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.net.SceneSyncManager;
import com.brilezo.lock.object.json.ScapeDiyController;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.ImageLoader;
import com.telmerex.flocker.settings.adapter.GridAdapter;
import com.telmerex.flocker.settings.adapter.SceneGridAdapter;
import com.telmerex.flocker.settings.model.ItemInfo;
import com.telmerex.flocker.settings.sync.SceneUtils;
import com.telmerex.flocker.settings.widget.EmptyView;
import com.telmerex.flocker.settings.widget.FooterView;
import com.telmerex.flocker.settings.widget.LoadingState;
import com.telmerex.locker.api.dtd.LabelData;

import java.util.ArrayList;
import java.util.List;

public class BaseSceneListFragment extends Fragment implements IntEventListener, LocalSceneCallback {
    /**
     * Static, so every instance shares it; onActivityCreated overwrites it with
     * SceneUtils.getCurrentSceneId().
     */
    public static int sceneCount = 0;
    
    protected static final int ACTION_LOAD_FINISHED = 2000;
    
    /**
     * Posted by onNoLocalData with a LoadingState as the message object.
     */
    protected static final int ACTION_NO_MORE = 2002;


    protected boolean loading;
    
    protected boolean hasMore;

    protected int currentPage = 1;
    
    protected int pageCount = 1;
    
    protected EmptyView emptyView;
    
    protected FooterView footerView;
    
    /**
     * Passed to the grid adapter; while it is false, a NO_DATA state with no network is shown as
     * NETWORK_ERROR.
     */
    protected boolean loaded;
    
    protected int layoutResId;
    
    protected ListView listView;
    
    protected boolean refreshing;
    
    protected GridAdapter adapter;
    
    protected SceneSyncManager resourceLoader;
    
    // The Fragment's Handler
    protected Handler handler = new ListHandler(this);
    
    protected ImageLoader statsHelper;
    
    
    protected List<LabelData> labels;
    
    protected List<SceneFileStore> scenes;
    
    protected List<SceneFileStore> pendingItems;
    
    List<ItemInfo> categories;
    
    /**
     * Start index of the scene window that reportViewedScenes scans; it is reset to 0 when the
     * list has no laid-out rows.
     */
    int lastPosition = 0;
    
    /**
     * reportViewedScenes scans visibleCount*3 scenes and sets this to 8 when nothing is laid out.
     */
    int visibleCount = 0;
    

    protected void onLoadFinished() {
        loading = true;
    }

    /**
     * Clears pendingIds, then walks scenes from lastPosition for visibleCount*3 entries and skips
     * indices past the end. Each unseen (mode 0) scene is switched to mode 1 so it is counted only
     * once, and its id is appended with a trailing comma if SceneUtils reports it as new. Example:
     * with no laid-out rows the window becomes 0 and 8, so indices 0 to 23 are checked. A
     * ReportCallback is submitted to the shared task pool only when at least one id was collected.
     */
    protected final void reportViewedScenes() {
    	pendingIds = "";
    	if(listView== null || scenes==null || scenes.size()==0)
    		return;
    	int lastPosition;
    	int total = scenes.size();
    	if(listView.getLastVisiblePosition() == -1){
    		this.lastPosition = 0;
    		visibleCount = 8;
    	}
    	lastPosition = this.lastPosition + visibleCount*3;
    	for(int i= this.lastPosition ; i < lastPosition ; i++){
    		if(i < total){
    			SceneFileStore item = scenes.get(i);
    			if(item.mode == 0){
    				if(SceneUtils.isNewScene(item))
    					pendingIds += item.getSceneId() + ",";
    				item.mode = 1;
    			}
    		}
    	}
    	
    	if(!TextUtils.isEmpty(pendingIds))
    		AppConfig.taskPool.submit(null, null, new ReportCallback(this));
    	
    }
    
    /**
     * Ids gathered by the latest reportViewedScenes call, each followed by a comma, e.g. "12,15,".
     */
    String pendingIds;
    
    public final void setItems(List<SceneFileStore> items){
    	pendingItems = items;
    }
    
    protected final void setLabels(List<LabelData> labels){
    	this.labels = labels;
    }
    
    protected boolean shouldShowFooter(){
    	return false;
    }
    
    /**
     * footerView must already exist, so call this only after onActivityCreated. Showing is skipped
     * while the footer reports loading, and hiding happens only while it does.
     */
    protected final void updateFooter(){
    	if( currentPage <= pageCount && hasMore){
    		if(!footerView.isLoading())
    			footerView.show();
    	}
    	else{
    		if(footerView.isLoading())
    			footerView.hide();
    	}
    		
    }
    
    protected void onRefresh(){
    	
    }
    
    protected void onSelected() {
       
    }

    @Override
    public void onShow(int type) {
        sendHandlerMessage(ACTION_LOAD_FINISHED);
    }

    @Override
    public final void onHide(int type) {

    }

    protected final void registerListener() {
        SceneManager.getInstance().setListener(this);
    }

    /**
     * If the empty view doesn't exist yet and delay is set, the call is retried once after 2000 ms
     * through DelayedStateRunnable; without delay it is dropped. A state is applied only while the
     * empty view is shown.
     */
    protected final void showEmptyState(LoadingState state, boolean delay) {
        if (emptyView == null && delay) {
            new Handler().postDelayed(new DelayedStateRunnable(this, state), 2000);
        } else if (emptyView != null && emptyView.isShown()) {
        	// NO_DATA before anything has loaded and with no network is shown as a network error
        	// instead.
        	if(!NetworkUtils.isNetworkAvailable(getActivity()) && LoadingState.NO_DATA == state && !loaded)
        		emptyView.setState(LoadingState.NETWORK_ERROR);
        	else
        		emptyView.setState(state);
        }
    }

    @Override
    public void onNoLocalData() {
        // Chooses NETWORK_ERROR or SERVER_ERROR from the current connectivity and hands it to the
        // handler as ACTION_NO_MORE.
        if (handler != null) {
            Message message = new Message();
            message.what = ACTION_NO_MORE;
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                message.obj = LoadingState.NETWORK_ERROR;
            } else {
                message.obj = LoadingState.SERVER_ERROR;
            }
            handler.sendMessage(message);
        }
    }
    
    protected void onItemCountChanged(int count){
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built only on the first call; the footer is added before setAdapter
        // because ListView on older Android versions rejects addFooterView after an adapter is
        // set.
        if(adapter == null){
        	adapter = createAdapter();
        	footerView = new FooterView(getActivity(), null);
        	footerView.hide();
        	listView.addFooterView(footerView);
        	listView.setAdapter(adapter);
        }
        sceneCount = SceneUtils.getCurrentSceneId();
    }

    /**
     * Reuses or creates the scenes list so the inner SceneGridAdapter and this fragment share one
     * list, then wraps the inner adapter in a GridAdapter. statsHelper keeps the inner adapter's
     * image loader so the lifecycle callbacks can pause it.
     */
    protected GridAdapter createAdapter() {
    	if(scenes == null)
    		scenes = new ArrayList<SceneFileStore>();
    	SceneGridAdapter adapter = new SceneGridAdapter(getActivity(),scenes,loaded);
    	// three items per row
    	GridAdapter builder = new GridAdapter(getActivity(), adapter, 3);
    	statsHelper = adapter.getImageLoader();
    	builder.setItemClickListener(new SceneGridListener(this));
        return builder;
    }

    /**
     * With a scene list, position is resolved through SceneUtils.getSceneAt and an unknown
     * position does nothing; without a scene list, position indexes categories and out-of-range
     * values are ignored.
     */
    protected final void openScene(int position) {
    	if(scenes != null){
    		SceneFileStore store = SceneUtils.getSceneAt(scenes, position);
    		if(store == null) return;
    		int id = store.getSceneId();
    		// Scene id 1 with no DIY scenes yet opens the picture screen in detail mode instead of
    		// the scene detail.
    		if(id == 1 && ScapeDiyController.getScapeDiyCount(getActivity()) == 0){
    			Intent intent = new Intent(getActivity(), PictureScreenActivity.class);
            	intent.putExtra("detail", true);
            	startActivity(intent);
            	return;
    		}
    		// Publishes the current list through the static SceneUtils.sceneList before the detail
    		// screen is started.
    		SceneUtils.sceneList = scenes;
    		startActivity(new Intent(getActivity(),DetailSceneScreenActivity.class).putExtra("sceneId", id));
    	}else if(categories != null && position < categories.size() && position >= 0){
    		ItemInfo info = categories.get(position);
    		Intent intent = new Intent(getActivity(),ScenesPerCategoryActivity.class);
    		intent.putExtra("code", info.count);
    		intent.putExtra("name", info.title);
    		getActivity().startActivity(intent);
    	}
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		// Requires an arguments bundle; without one this line throws.
		layoutResId = arguments.getInt("layoutResId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// Without a container no view is built, and listView and emptyView stay null.
		if (container == null) {
            return null;
        }
		// The layout must provide scenes_grid and empty_view, because both are used without null
		// checks.
		view = inflater.inflate(layoutResId, container, false);
		listView = (ListView) view.findViewById(R.id.scenes_grid);
		emptyView = (EmptyView) view.findViewById(R.id.empty_view);
		emptyView.setOnClickListener(new EmptyClickListener(this));
		listView.setEmptyView(emptyView);
		listView.setOnScrollListener(new ScrollListener(this));
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the adapter before releasing it; adapter is non-null here only if
		// onActivityCreated has run.
		listView.setAdapter(null);
		adapter.release();
		adapter = null;
		if(resourceLoader != null){
			resourceLoader.releaseAll();
			resourceLoader = null;
		}
	}
	
    @Override
    public void onPause() {
        super.onPause();
        // Stops image work while the fragment is not in the foreground; onStart and onResume both
        // resume it.
        if(statsHelper != null)
        	statsHelper.setPauseWork(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(statsHelper != null)
        	statsHelper.setPauseWork(false);
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	if(statsHelper != null)
        	statsHelper.setPauseWork(false);
    }
    
    protected final void sendHandlerMessage(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

	@Override
	public void onLocalSceneListLoaded(List<SceneFileStore> scenes) {
		
	}

	@Override
	public void onLocalScenesLoaded(List<SceneFileStore> scenes, int sceneId) {
		
	}

	@Override
	public void onMoreLocalScenesLoaded(List<SceneFileStore> theme, int total) {
		
	}

	@Override
	public void onLocalLabelsLoaded(List<LabelData> labels) {
		
	}
	
}
