/*
 * Lists the saved cities from the database so the user can reorder them by dragging and delete
 * several at once in a multi-select action mode. The list loaded in init is shared with the
 * adapter; drops and deletions edit it in place, renumber each city's order to its index, save
 * through WeatherUtils and publish it through App.setWeathers. editList holds the cities checked
 * while the action mode is up. The mode callback switches the adapter into edit mode and turns
 * dragging off until the mode ends. The activity registers with App when created and unregisters
 * when destroyed.
 */
package com.obvitix.weather;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.obvitix.weather.adapters.SettingListAdapter;
import com.obvitix.weather.bean.CurrentWeather;
import com.obvitix.weather.provider.LewaDbHelper;
import com.obvitix.weather.utils.WeatherUtils;
import com.obvitix.weather.view.DraggableListView;

import java.util.ArrayList;
import java.util.List;

public class CityManagerActivity extends ListActivity{
	
	private static final String TAG = "WeatherSetting";
	protected CurrentWeather from_weather;
	private List<CurrentWeather> weathers ;
	private ModeCallBack modeCallBack;
	private ActionMode mActionMode;
	private DraggableListView city_list;
	private SettingListAdapter adapter;
	private LewaDbHelper dbHelper;
	
	/**
	 * Cities checked in edit mode; updateEditList and selectAll keep it free of duplicates.
	 */
	private List<CurrentWeather> editList = new ArrayList<CurrentWeather>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.lewa_setting);
		init();
		// Registered so App.finishAll can close this screen.
		App.addActivity(this);
	};
	
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_setting, menu);
        return  true; 
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Reads the check box from the ViewHolder the adapter keeps in the row's tag and flips it.
		CheckBox check_box = ((SettingListAdapter.ViewHolder)v.getTag()).check_box;
		check_box.setChecked(!check_box.isChecked());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	
		case android.R.id.home:
			finish();
			break;
			
		case R.id.action_add:	
			Intent intent = new Intent();
			intent.setClass(this, SelectCityActivity.class);
			startActivity(intent);
			break;
		case R.id.action_edit:
			// The callback is created once and reused for later edit sessions.
			if (modeCallBack == null) {
				modeCallBack = new ModeCallBack(this);
			}
			mActionMode = city_list.startActionMode(modeCallBack);
			updateActionModeTitle();
			break;
		default:
			break;
		}
		// Returns false for every item, including the ones handled above.
		return false;
	}

	
	private void init() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setTitle(getString(R.string.city_manage));
		city_list = (DraggableListView)getListView();
		dbHelper=LewaDbHelper.getInstance(getApplicationContext());
		weathers = dbHelper.getAllCurWeathers();
		// The same list instance goes to the adapter, so in-place edits to weathers below also
		// change what the adapter holds.
		adapter = new SettingListAdapter(getApplicationContext(),this, weathers);
		city_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		city_list.setAdapter(adapter);
		city_list.setDropListener(mDropListener);
		// With long-click off, the modal choice mode is not entered by long-pressing a row; it
		// starts from the edit menu item.
		city_list.setLongClickable(false);
	}
	
	
	DraggableListView.DropListener mDropListener =new DraggableListView.DropListener() {
        public void drop(int from, int to) {
        	
        		// Drops with either index at or past the list size are ignored.
        		int size = weathers.size();
        		
        		// We need To check the item for re-order
                // Make sure indexing is within the bounds
                if(from < size && to < size){
    				CurrentWeather from_weather = weathers.get(from);
    				// Removes by object, then inserts at the target index. For cities A, B, C,
    				// dropping from 0 to 2 gives B, C after the removal and B, C, A after the
    				// insert, with orders 0, 1, 2.
    				weathers.remove(from_weather);
    				weathers.add(to,from_weather);	
    				// Renumbers each city's order to its new index before saving.
    				for (int i = 0; i < weathers.size(); i++) {
    					CurrentWeather weather=weathers.get(i);
						weather.setOrder(i);
					}
    				
    				adapter.setWeathers(weathers);
	        		adapter.notifyDataSetChanged();
	        		notifyChange();
	        		WeatherUtils.updataCitiesOrder(getApplicationContext(), weathers);
                }
        	
        }
    };

    /**
     * The position indexes weathers; a check adds the city only if it is absent, and an uncheck
     * removes it.
     */
    public void updateEditList(int position,boolean isChecked){
    	CurrentWeather weather =weathers.get(position);
    	if(isChecked){
    		if(!editList.contains(weather)){
    			editList.add(weather);
    		}
    	}
    	else
    		editList.remove(weather);
    }
    
    /**
     * Adds every city not yet checked, then hands editList to the adapter so the rows redraw as
     * checked.
     */
    public void selectAll(){
    	for (int i = 0; i < weathers.size(); i++) {
			CurrentWeather weather=weathers.get(i);
			if(!editList.contains(weather)){
    			editList.add(weather);
    		}
		}
    	adapter.setEditList(editList);
    	adapter.notifyDataSetChanged();
    }
    
    public void unselectAll(){
    	editList.clear();
    	adapter.setEditList(editList);
    	adapter.notifyDataSetChanged();
    }
    
    public void updateActionModeTitle() {
        if (mActionMode != null) {
        }
    }
    
    /**
     * Compares counts only; with no cities and nothing checked it is also true.
     */
    public boolean isSelectAll(){
    	return editList.size()==weathers.size();
    }
   
	/**
	 * ActionMode回调类
	 */
	private class  ModeCallBack implements AbsListView.MultiChoiceModeListener{
        private Context mContext;
        public ModeCallBack(Context context) {
        	mContext = context;
		}
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            ((Activity) mContext).getMenuInflater().inflate(R.menu.setting_spilt_menu, menu);
            // The Lewa framework's action mode shows select all as its right button; stock
            // Android gets it as a menu item of the same id.
            if (!setRightActionButtonResource(mode, 151519234)) {
                menu.add(Menu.NONE, 151126043, Menu.NONE, android.R.string.selectAll);
            }
            
            // Puts the adapter in edit mode and stops dragging for the life of the mode;
            // onDestroyActionMode reverses both.
            adapter.setEdit(true);
    		city_list.setDraggingEabled(false);
    		adapter.notifyDataSetChanged();
    		updateActionModeTitle();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_del:
                	// With nothing checked, shows a toast and leaves the mode open.
                	if (editList.size() == 0) {
                        Toast.makeText(mContext,
                                mContext.getString(R.string.one_at_least), Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }
                	// Removes each checked city from the shared list by object.
                	for (int i = 0; i < editList.size(); i++) {
                		weathers.remove(editList.get(i));	
    				}
                	// When cities remain, deletes the checked ones and saves the renumbered
                	// orders; deleting the middle of three cities leaves orders 0 and 1.
                	if(weathers.size()>0){
                		adapter.setWeathers(weathers);
                		adapter.notifyDataSetChanged();
                		WeatherUtils.delCities(mContext, editList);
                		for (int i = 0; i < weathers.size(); i++) {
                			CurrentWeather weather=weathers.get(i);
    						weather.setOrder(i);
    					}
                		WeatherUtils.updataCitiesOrder(getApplicationContext(), weathers);
                	}else{
                		// Every city was deleted, so after removing them the screen opens city
                		// selection and closes itself.
                		WeatherUtils.delCities(mContext, editList);
                		Intent intent=new Intent(getApplicationContext(), SelectCityActivity.class);
                		startActivity(intent);
                		finish();
                	}
                	
                	// Publishes the trimmed list, clears the selection and ends the mode, which
                	// runs onDestroyActionMode.
                	notifyChange();
                    editList.clear();
                    mActionMode.finish();
                    break;
                // select all / deselect all
                case 151126043:
                	// When everything is checked, this clears all; otherwise it checks all. The
                	// right button resource is swapped to match.
                	if(isSelectAll()){
                		setRightActionButtonResource(mode, 151519234);
                		unselectAll();
                	}
                	else{ 
                		setRightActionButtonResource(mode, 151519233);
                		selectAll();
                	}
                	updateActionModeTitle();
                	break;
                default:
                	break;
            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            adapter.setEdit(false);
            adapter.notifyDataSetChanged();
    		city_list.setDraggingEabled(true);
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position,
                long id, boolean checked) {
        }
    }
	
	/**
	 * Calls the Lewa framework's ActionMode.setRightActionButtonResource; false where the action
	 * mode has no such member.
	 */
	private static boolean setRightActionButtonResource(ActionMode mode, int resId) {
		// Any exception from the lookup or the invocation is reported as false, so callers fall
		// back to a plain menu item.
		try {
			mode.getClass().getMethod("setRightActionButtonResource", int.class).invoke(mode, resId);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	 private void notifyChange() {
			// App stores this list and broadcasts the change.
			App.setWeathers(this, weathers);
	}


	@Override
	protected void onDestroy() {
		// Unregisters before the superclass teardown.
		App.removeActivity(this);
		super.onDestroy();
	}
	
}
