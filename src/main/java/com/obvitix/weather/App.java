/*
 * Keeps process-wide static state for the weather app: the current city weather list, a queue of
 * weather warnings shown one at a time in a system-alert dialog, and a registry of open
 * activities. On start it registers the widget update receiver and starts the widget service.
 * setWeathers stores a new list and sends a broadcast so listeners can reload it. Each added
 * warning posts a display attempt to the main looper; a flag stops a second dialog from opening
 * while one is up, and the dialog's button removes the shown warning and opens the next.
 */
package com.obvitix.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.weather.bean.CurrentWeather;
import com.obvitix.weather.bean.WaringWeather;
import com.obvitix.weather.receivers.WidgetUpdateReceiver;
import com.obvitix.weather.service.ActiveWidgetService;
import com.obvitix.weather.utils.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {
    public static final String TAG = "Application";

	/**
	 * Null until setWeathers is first called; getWeathers returns it as is.
	 */
	private static List<CurrentWeather>weathers;
	/**
	 * Queue of pending warnings; the entry at index 0 is the one the dialog shows.
	 */
	private static List<WaringWeather>warning_weathers=new ArrayList<WaringWeather>();
	/**
	 * Set after show and cleared in the button handler, both on the main thread through the posted
	 * runnable and the click listener.
	 */
	private static boolean isDialogShowing=false;
	/**
	 * Guarded by its own monitor in addActivity, removeActivity and finishAll.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	@Override 
    public void onCreate() {
        super.onCreate();
        initWeatherApp(this);
    }
    
    @Override
    public void onTerminate() {
        super.onTerminate();
        uninitWeatherApp(this);
    }
    
    /**
     * uninitWeatherApp undoes only the receiver registration, not the service start.
     */
    public static void initWeatherApp(Application context) {
        WidgetUpdateReceiver.register(context);
        Intent intent = new Intent(context, ActiveWidgetService.class);
        
        context.startService(intent);
    }
    
    public static void uninitWeatherApp(Application context) {
    	WidgetUpdateReceiver.unregister(context);
    }


	public static List<CurrentWeather> getWeathers() {
		return weathers;
	}


	/**
	 * Stores the given list reference and then sends the broadcast, so receivers that call
	 * getWeathers see the new list.
	 */
	public static void setWeathers(Context context, List<CurrentWeather> weathers) {
		App.weathers = weathers;
        Intent intent = new Intent("com.obvitix.weather.changed");
        context.sendBroadcast(intent);
	}
	
	public static void addWarningWeather(final Context context,WaringWeather waringWeather){
		warning_weathers.add(waringWeather);
		Handler handler=new Handler(Looper.getMainLooper());
		// The display is posted to the main thread's looper, so it runs there after this method
		// returns, whichever thread fetched the warning.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				showWarningDialog(context);
			}
		});
	}
	
	public void removeWarningWeather(WaringWeather waringWeather){
		warning_weathers.remove(waringWeather);
	}
	
	private static void showWarningDialog(final Context context){
		// Does nothing when the queue is empty or a dialog is already up; a newly queued warning
		// then waits until the current dialog's button is pressed.
		if(warning_weathers.size()>0&&!isDialogShowing){
			AlertDialog.Builder builder = new AlertDialog.Builder(context.getApplicationContext(),151191568);
			builder.setTitle(context.getResources().getString(R.string.sudden_weather_alert));
			final WaringWeather waringWeather=warning_weathers.get(0);
			View view=View.inflate(context.getApplicationContext(), R.layout.warning_weather_dialog, null);
			ImageView warning_dialog_iv=(ImageView)view.findViewById(R.id.warning_dialog_iv);
			TextView warning_dialog_tv=(TextView)view.findViewById(R.id.warning_dialog_tv);
			// Looks up a drawable named "warning_" plus the warning's image code, so a code of 3
			// resolves the resource named warning_3.
			int resource_id=WeatherUtils.getDrawableId(context.getApplicationContext(), "warning_"+waringWeather.getImg_code());
			warning_dialog_iv.setImageResource(resource_id);
			warning_dialog_tv.setText(waringWeather.getMsg_cn());
			builder.setView(view);
			builder.setPositiveButton(R.string.already_know, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					isDialogShowing=false;
					// Removes the warning captured when this dialog was built, then chains to the
					// next one if any remain.
					warning_weathers.remove(waringWeather);
					if(warning_weathers.size()>0){
						showWarningDialog(context);
					}
				}
			});
			AlertDialog dialog=builder.create();
			// Not cancelable, so the button is the only way to dismiss it and move the queue on.
			dialog.setCancelable(false);
			// The dialog is built on the application context, so it needs a system alert window
			// type to be shown outside an activity.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
			isDialogShowing=true;
		}
	}


    public static void addActivity(Activity act) {
        synchronized (activities) {
            activities.add(act);
        }
    }

    public static void removeActivity(Activity act) {
        synchronized (activities) {
            activities.remove(act);
        }
    }

    /**
     * Finishes each registered activity that is not already finishing, then empties the registry.
     */
    public static void finishAll() {
        synchronized (activities) {
            for(Activity act : activities) {
                if(!act.isFinishing())
                    act.finish();
            }
            activities.clear();
        }
    }
}
