/*
 * Shows a draggable grid of items inside a fragment: the grid is looked up from the inflated
 * layout in onCreateView, and initGridView then attaches its listeners. Long-pressing an item puts
 * the grid into edit mode at that item, tapping an item opens DoorSensorDetailShow, and drag
 * events are only logged. The host calls onMainAction through OnMainListener to leave edit mode.
 * mIndex comes from newInstance and is carried across recreation through the saved-state bundle
 * under KEY_CONTENT.
 */
package com.welrarix.uc.shome.view;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.view.util.OnMainListener;

import org.askerov.dynamicgrid.DynamicGridView;

public final class GridFragment extends Fragment implements OnMainListener{

	/**
	 * Bundle key shared by onSaveInstanceState (write) and onCreate (read) for mIndex.
	 */
	private static final String KEY_CONTENT = "GridFragment:Content";

	private static final String TAG = GridFragment.class.getName();
    /**
     * Four rows of five labels each, one sensor kind per row, addressed as [row][column]; it is
     * public and static, so it can be read without an instance.
     */
    public final static String[][] sHomeFaceSence = {
            {"温度传感器11", "温度传感器12", "温度传感器13", "温度传感器14","温度传感器15",},
            {"门窗传感器21", "门窗传感器22", "门窗传感器23", "门窗传感器24","门窗传感器25",},
            {"漏水传感器31", "漏水传感器32", "漏水传感器33", "漏水传感器34","漏水传感器35",},
            {"其他传感器41", "其他传感器42", "其他传感器43", "其他传感器44","其他传感器45",},
    };
    
	
    /**
     * Assigned only in onCreateView, so onMainAction and initGridView must not run before the view
     * exists.
     */
    private DynamicGridView gridView;
    protected Resources mResources;
    

    /**
     * Stays 0 unless newInstance sets it or a saved bundle restores it.
     */
    private int mIndex = 0;

    /**
     * The index is written straight to the field, so after the system recreates the fragment it
     * comes back only through onSaveInstanceState and onCreate.
     */
    public static GridFragment newInstance(int index) {
        GridFragment f = new GridFragment();
        f.mIndex = index;
        return f;
    }

    // Leaves edit mode if it is active; returns whether it was.
    @Override
	public boolean onMainAction(){
    	Toast.makeText(getActivity(), "now!", 10);
    	boolean ret = false;
        if (gridView.isEditMode()) {
            gridView.stopEditMode();
            ret = true;
        }
		return ret;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when the key is present; otherwise the value set by newInstance, or 0, is
        // kept.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) 
        	mIndex = savedInstanceState.getInt(KEY_CONTENT);
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	mResources = getResources();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.shome_ui_grid_activity, container, false);
        
        gridView = (DynamicGridView)layout.findViewById(R.id.dynamic_grid);
        
        mResources.getStringArray(R.array.shome_name);
        
        // Must come after the grid lookup, since every listener is attached to gridView.
        initGridView();
        
        return layout;
    }

    
    public void initGridView(){
        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
                Log.d(TAG, "drag started at position " + position);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                Log.d(TAG, String.format("drag item position changed from %d to %d", oldPosition, newPosition));
            }
        });
        
    	gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                gridView.startEditMode(position);
                // Returning true consumes the long press, so the item's click listener does not
                // also fire.
                return true;
            }
        });
    	
    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Every position opens the same screen, and nothing about the tapped item is put
				// in the intent.
				Intent intent = new Intent(getActivity(), DoorSensorDetailShow.class);
				startActivity(intent);
			}
		});
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT, mIndex);
    }

}
