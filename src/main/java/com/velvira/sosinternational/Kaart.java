/*
 * Hosts a BaseMapFragment, sets it up once in onCreate and, unless told otherwise, has it follow
 * the user's location. It then takes the GoogleMap from the fragment and scrolls to a position
 * passed in the intent. The menu hands the location and layer actions to the same fragment. Its
 * other lifecycle methods handle the Flurry session and the updateProcess call in the same way as
 * the other screens.
 */
package com.velvira.sosinternational;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;
import com.velvira.sosinternational.managers.SOSDBManager;
import com.velvira.sosinternational.oldataaccess.UserDataManager;

import java.util.List;

public class Kaart extends FragmentActivity {
	Drawable drawable;
	
	MapController mc;
	List<Overlay> mapOverlays;
    String gotolocation;
    Location mLocation;
    Location locationNow;
    String sLat;
    String sLng;
    Double dLat;
    Double dLng; 
	
	protected BaseMapFragment mapFragment;
	public GoogleMap mMap;
    public int mapId;
    
	/**
	 * The fragment must get its activity and be set up before tracking, getMap and scrolling are
	 * called on it, and the code calls them in that order.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaartview);
		    mapId = R.id.fragmentMapView;
		    // mMap starts out null on each new instance, so this block runs on every onCreate.
		    if (mMap == null)
	        {
	        	mapFragment = (BaseMapFragment) getSupportFragmentManager().findFragmentById(mapId);
	        	mapFragment.activity = this;
	        	mapFragment.setupBaseMap();
	        	// Callers hand a position in sLat and sLng; gotolocation "false" (a hand-picked
	        	// country) keeps the map there instead of following the user's fix.
	        	sLat = getIntent().getStringExtra("sLat");
	        	sLng = getIntent().getStringExtra("sLng");
	        	gotolocation = getIntent().getStringExtra("gotolocation");
	        	// Only the exact text "false" turns tracking off. A missing extra reads as null
	        	// and still starts tracking.
	        	if (!"false".equals(gotolocation))
	        		mapFragment.trackCurrentLocation();
	        	// The map is read only after setupBaseMap and the tracking call have run.
	        	mMap = mapFragment.getMap();
	        	// Both extras must be present. Double.valueOf parses them, for example "12.5" and
	        	// "-3.25" give LatLng(12.5, -3.25), and throws NumberFormatException for text that
	        	// is not a number.
	        	if (sLat != null && sLng != null) {
	        		dLat = Double.valueOf(sLat);
	        		dLng = Double.valueOf(sLng);
	        		mapFragment.scrollToLocation(new LatLng(dLat, dLng));
	        	}
	        }
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // The stored user data is pushed through updateProcess on each resume, as in the other
	    // activities.
	    SOSDBManager.updateProcess(UserDataManager.getSharedInstance(this).getUserData());
	}
	
	@Override
	public void onStart()
	{
	    super.onStart();
	    // The analytics session is tied to onStart and onStop, so it covers only the time the map
	    // is visible.
	    FlurryAgent.onStartSession(this, (String) getText(R.string.Flurry_key));
	}

	@Override
	public void onStop()
	{
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}

	
    public boolean onCreateOptionsMenu(Menu menu){
    	MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_kaart, menu);
        return true;
    }
    
  
    /**
     * tb_location asks the fragment to refresh the current position and tb_layers asks it to
     * switch map type. Other ids are ignored but still reported as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.tb_location:
        	mapFragment.updateCurrentLocation();
        	break;
        case R.id.tb_layers:
        	mapFragment.changeMapType();
        	break;
        }
        return true;
    }
}
