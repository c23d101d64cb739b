/*
 * Shows a map screen with a navigation drawer, polls a tracking server and draws markers for route
 * positions, incidents and events. Each query goes through InvokeHTTPRestTask with a typecall
 * number, and executeCallback parses the JSON array reply and dispatches on that number: 1 draws
 * route positions, 2 events and 3 incidents, and 2 and 3 also add their item count to the second
 * drawer row. Route polling runs on timer1 every 8 seconds while showingRoute is set. The options
 * menu toggles that polling, onPause and onDestroy cancel it, onResume restarts it, and the flag
 * survives recreation through the saved-instance bundle. onResume sends one incident query and one
 * event query when a registration id is stored, and both replies share finaldate, so the camera
 * moves only to an item newer than any seen before.
 */
package com.tormerel.wimson.client;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.tormerel.wimson.labs.model.QryOptions;
import com.tormerel.wimson.labs.util.CallbackHTTPRest;
import com.tormerel.wimson.labs.util.InvokeHTTPRestTask;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends Activity implements CallbackHTTPRest {

	/**
	 * Bundle key under which showingRoute is saved and restored across recreation.
	 */
	private static String KEY_SHOWING_RUTA = "MUESTRA_RUTA";
	private Context context;
	private GoogleMap map;	
	/**
	 * When true, each reply animates the camera; toggled by the lock menu item and forced back to
	 * true whenever route polling starts.
	 */
	private boolean movecamera = true;
	/**
	 * Whether route polling is on; drives the toggle item's title and the restart of polling in
	 * onCreate and onResume.
	 */
	private boolean showingRoute = false;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	private CharSequence mDrawerTitle;

	private CharSequence mTitle;
	private String[] mMenusTitles;
	/**
	 * One map per drawer row keyed by MENU, FLAG and COUNT; row 1's COUNT holds the running event
	 * total written by changeListView.
	 */
	private ArrayList<HashMap<String, String>> mList;
	private SimpleAdapter mAdapter;
	private String[] mIcons;
	
	/**
	 * Keys shared by the row maps and the SimpleAdapter's from array, so a row's values reach the
	 * matching views.
	 */
	private final String MENU = "menu";
	private final String FLAG = "flag";
	private final String COUNT = "count";
	
	/**
	 * Carries the route position polling; set back to null on cancel so onResume can tell a new
	 * one is needed.
	 */
	private Timer timer1 = null;
	private Timer timer2 = null;
	private Timer timer3 = null;
	/**
	 * Markers from the last route reply, kept in reply order so each slot is replaced in place on
	 * the next reply.
	 */
	private Marker[] positionsRoute = null;
	private List<Marker> incidentsRoute = new ArrayList<Marker>();
	private List<Marker> eventsSon = new ArrayList<Marker>();
	/**
	 * Index of the route marker the camera centres on; it advances by one per route reply and
	 * wraps to 0.
	 */
	private int ubicacion = 0;	
	
	/**
	 * Parses the "time" field of replies and the 2000-01-01 baseline.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Newest reply time seen so far, shared by incident and event replies; null until the first of
	 * them arrives.
	 */
	Date finaldate = null;
	AtomicInteger eventnumber = new AtomicInteger(0);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// This local int array, not the field of the same name, supplies the icons; the loop
		// stores them as strings because SimpleAdapter binds a numeric string to an ImageView as a
		// resource id.
		int[] mIcons = { R.drawable.ic_action_labels, R.drawable.ic_action_event,
				R.drawable.ic_action_important,R.drawable.ic_action_import_export,
				R.drawable.ic_action_go_to_today,R.drawable.ic_action_go_to_today,
				R.drawable.ic_action_go_to_today,R.drawable.ic_action_go_to_today};
		String[] mCount = { "", "", "", "",
				"", "","","" };
		context = getApplicationContext();
		mTitle = mDrawerTitle = getTitle();
		mMenusTitles = getResources().getStringArray(R.array.menus_array);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		mList = new ArrayList<HashMap<String, String>>();	
		// Fixed at 8 rows, so menus_array must hold at least 8 entries; row positions 0 to 7 are
		// the cases handled by selectItem.
		for (int i = 0; i < 8; i++) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put(MENU, mMenusTitles[i]);
			hm.put(COUNT, mCount[i]);
			hm.put(FLAG, Integer.toString(mIcons[i]));
			mList.add(hm);
		}
		String[] from = { FLAG, MENU, COUNT };

		// Ids of views in drawer_list_item
		int[] to = { R.id.ivIcon, R.id.menu, R.id.count };
		mAdapter = new SimpleAdapter(this, mList, R.layout.drawer_list_item, from, to);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
		GravityCompat.START);
		mDrawerList.setAdapter(mAdapter);

		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		// Both drawer callbacks reset the title and call invalidateOptionsMenu so the action bar
		// is rebuilt for the new drawer state.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
		R.drawable.ic_drawer,
		R.string.drawer_open,
		R.string.drawer_close) {
			public void onDrawerClosed(View view) {
			getActionBar().setTitle(mTitle);
			invalidateOptionsMenu();
			}
		
			public void onDrawerOpened(View drawerView) {
			getActionBar().setTitle(mDrawerTitle);
			invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		setUpMapIfNeeded();
		// On recreation with routes showing, polling restarts here; timer1 is then non-null, so
		// onResume's null check does not start a second timer.
		if (savedInstanceState != null) {
			showingRoute = savedInstanceState.getBoolean(KEY_SHOWING_RUTA);
			if (showingRoute) {
				initTimerPosition();
			}
		}

	}
	
	  @Override
	  protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putBoolean(KEY_SHOWING_RUTA, showingRoute);
	  }	

	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
		// onPause stopped the route polling; it starts again if the routes were being shown
		if (showingRoute && timer1 == null) {
			timer1 = new Timer();
			timer1.scheduleAtFixedRate(new timerTaskPosition(MainActivity.this), 2000, 8000);
		}
		InvokeHTTPRestTask httpcall;
		if (isNetworkAvailable()) {
			// getRegistrationId returns an empty string when nothing is stored, so these queries
			// are sent only after registration.
			if (getRegistrationId(context).equalsIgnoreCase("")){
				Toast.makeText(context, "Primero debe registrar su n\u00famero celular en el men\u00fa -> registro para recibir todos los eventos!", Toast.LENGTH_LONG).show();
			}else{
					// the two replies below count the events again from nothing
					mList.get(1).put(COUNT, "");
					// Typecall 3 routes the reply to showIncidentsMap, and typecall 2 below routes
					// it to showEventsMap; each then adds its array length to row 1.
					httpcall = new InvokeHTTPRestTask(context, false, null, true, this, 3);
					httpcall.execute(new String[] {String.valueOf(InvokeHTTPRestTask.METHOD_GET),
					"https://tracker-server.example/evento",
					"cell", getCellStored()
					,"typeqry", QryOptions.QRY_LAST_INCIDENTS_BY_RUTA,
					"date", getToday()
					});
					httpcall = new InvokeHTTPRestTask(context, false, null, true, this, 2);
					httpcall.execute(new String[] {String.valueOf(InvokeHTTPRestTask.METHOD_GET),
					"https://tracker-server.example/evento",
					"cell", getCellStored()
					,"typeqry", QryOptions.QRY_LAST_EVENTS_SON,
					"date", getToday()
					});
			}	
		}else{
			Toast.makeText(context, "No tiene acceso a internet, no podr\u00e1 ver la ubicaci\u00f3n de las rutas ni recibir los eventos!", Toast.LENGTH_LONG).show();
		}
	}

	private void setUpMapIfNeeded() {
		// The map is looked up only once, so the calls from both onCreate and onResume reuse the
		// same instance.
		if (map == null) {
			map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		boolean result = super.onCreateOptionsMenu(menu);
		// Sets the toggle item's title from showingRoute, so a menu rebuilt after recreation
		// matches the restored state.
		updateMenuTitles(menu);
		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	private void updateMenuTitles(Menu menu) {

		MenuItem mn_evntMenuItem = menu.findItem(R.id.mn_evnt);
		if (showingRoute) {
			mn_evntMenuItem.setTitle("Deterner");
		} else {
			mn_evntMenuItem.setTitle("Ubicar la(s) ruta(s)");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle gets the first chance at the item, so the home button opens and closes
		// the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {
		case R.id.mn_lock_mapa:
			movecamera = !movecamera;
			if (movecamera) {
				item.setTitle("Navegar en el mapa");
			} else
				item.setTitle("Autonavegacion en el mapa");
			return true;
		case R.id.mn_evnt:
			if (isNetworkAvailable()) {
				if (getRegistrationId(context).equalsIgnoreCase("")){
					Toast.makeText(context, "Primero debe registrar su n\u00famero celular en el men\u00fa -> registro para recibir todos los eventos!", Toast.LENGTH_LONG).show();
				}else{			
					// Polling starts or stops before the flag flips, so this branch reads the old
					// state.
					if (showingRoute) {
						closeTimers();
					}else{
						initTimerPosition();
					}
					// The title is switched by its current prefix rather than by showingRoute; the
					// two stay in step because they flip together.
					if(item.getTitle().toString().startsWith("Ubicar")){
						item.setTitle("Deterner");
					}else {
						item.setTitle("Ubicar la(s) ruta(s)");
					}
					showingRoute = !showingRoute;
				}
			}else{
				Toast.makeText(context, "No tiene acceso a internet, no podr\u00e1 ver la ubicaci\u00f3n de las rutas ni recibir los eventos!", Toast.LENGTH_LONG).show();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	
	/**
	 * The first tick comes 2 seconds after the call and then one every 8 seconds; each tick sends
	 * a typecall 1 position query.
	 */
	private void initTimerPosition(){
		movecamera=true;
		timer1 = new Timer();
		timer1.scheduleAtFixedRate(new timerTaskPosition(MainActivity.this), 2000, 8000);
	}

	/**
	 * Positions 0 to 7 come from the drawer rows; -1 relaunches this activity with CLEAR_TOP. Rows
	 * 0 and 1 need a network connection, and rows 2 and 3 open the same activity.
	 */
	private void selectItem(int position) {

		switch (position) {
		case -1:
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case 0:
			if (isNetworkAvailable()) {
				intent = new Intent(this, RegisterActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(context, "No tiene acceso a internet, no podr\u00e1 registrarse para recibir los eventos!", Toast.LENGTH_LONG).show();
			}
			break;
		case 1:
			if (isNetworkAvailable()) {
				intent = new Intent(this, EventsActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(context, "No tiene acceso a internet, no podr\u00e1 verificar los eventos!", Toast.LENGTH_LONG).show();
			}
			break;
		case 2:		
			intent = new Intent(this, ComRutaActivity.class);
			startActivity(intent);
			break;
		case 3:		
			intent = new Intent(this, ComRutaActivity.class);
			startActivity(intent);
			break;
		case 4:		
			intent = new Intent(this, DatosVehActivity.class);
			startActivity(intent);
			break;
		case 5:		
			intent = new Intent(this, DatosConActivity.class);
			startActivity(intent);
			break;
		case 6:		
			intent = new Intent(this, DatosAuxActivity.class);
			startActivity(intent);
			break;
		case 7:		
			intent = new Intent(this, DatosTransActivity.class);
			startActivity(intent);
			break;
		}
		// The tapped row is highlighted and the drawer closed after the launch.
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);

	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	private class DrawerItemClickListener implements
	ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
			selectItem(position);
		}
	}

	/**
	 * Swaps content_frame for a PlanetFragment, which only inflates fragment_planet.
	 */
	public void createFragment() {
		Fragment fragment = new PlanetFragment();
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction()
		.replace(R.id.content_frame, fragment).commit();
	}

	public static class PlanetFragment extends Fragment {
		public static final String ARG_PLANET_NUMBER = "planet_number";
		public PlanetFragment() {
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_planet,
			container, false);
			return rootView;
		}
	}
	
    @Override
    public void onDestroy() {
        closeTimers();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Polling stops here but showingRoute keeps its value, which is what lets onResume restart
        // it.
        closeTimers();
        super.onPause();
    }
	
	/**
	 * Cell number stored under "cellnumber" in the preferences shared with RegisterActivity; an
	 * empty string when none is saved.
	 */
	String getCellStored(){
		final SharedPreferences prefs = getGcmPreferences(context);
		return prefs.getString("cellnumber", "");
	}
	
	private SharedPreferences getGcmPreferences(Context context) {
		// The preferences file is named after RegisterActivity's simple name, so this class reads
		// what that screen stores.
		return getSharedPreferences(RegisterActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}
	
	/**
	 * Today's date as dd/MM/yyyy, sent as the "date" query parameter; reply times use yyyy-MM-dd
	 * HH:mm:ss instead.
	 */
	String getToday(){
	    Calendar calendar = Calendar.getInstance();
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
	   	 
	    return simpleDateFormat.format(calendar.getTime());
	}

	@Override
	public void executeCallback(String jsonresult,int typecall) {
		Date[] times = null;
		try {
			JSONArray array = new JSONArray(jsonresult);
			LatLng[] ubis = new LatLng[array.length()];
			String[] namesroutes = new String[array.length()];
			int[] eventscode = new int[array.length()];
			times = new Date[array.length()];
			for (int i = 0; i < array.length(); i++) {
				String la = array.getJSONObject(i).getString("latitud");
				String lo = array.getJSONObject(i).getString("longitud");
				String time = array.getJSONObject(i).getString("time");
				int typeevent = array.getJSONObject(i).getInt("eventCode");
				ubis[i] = new LatLng(Double.parseDouble(la),Double.parseDouble(lo));
				namesroutes[i] = array.getJSONObject(i).getString("nombre");
				eventscode[i] = typeevent;
				// An unparseable time leaves a null entry, which the map methods skip when looking
				// for the newest item.
				try {					
					times[i] = format.parse(time);
				} catch (ParseException e) {
					Log.e("WIMSON_FAMILY", "Error parsing date " + e.getMessage(),e);
					times[i] = null;
				}
			}
			// The typecall passed to InvokeHTTPRestTask picks the handler; any other value is
			// parsed and then ignored.
			switch (typecall) {
			case 1:
					showRouteMap(ubis, namesroutes);
				break;
			case 2:
					showEventsMap(ubis, namesroutes,eventscode,times);
					changeListView(ubis.length);
				break;			
			case 3:
					showIncidentsMap(ubis, namesroutes,eventscode,times);
					changeListView(ubis.length);
				break;			
			default:
				break;
			}
		} catch (JSONException e) {
			Log.e("executeCallback", "Error parsing data array", e);
		}
	}

	
	/**
	 * Adds count to the number already in row 1. Example: onResume clears it to "", so a reply of
	 * 3 incidents fails the parse, takes 0 and writes "3"; a later reply of 2 events writes "5".
	 */
	private synchronized void changeListView(int count){
		// getItemAtPosition returns the same map held in mList, so the put below changes the
		// adapter's data in place.
		HashMap<String, String> hm = (HashMap<String, String>) mDrawerList.getItemAtPosition(1);
		String data = hm.get(COUNT);
		int idata;
		try {
			idata = Integer.valueOf(data);			
		}catch(Exception ex){
			Log.e("WIMSON_FAMILY", "error parsing to int ",ex);
			idata = 0;
		}
		eventnumber.set(count + idata);
		hm.put(COUNT, String.valueOf(eventnumber));
		mAdapter.notifyDataSetChanged();
		
	}

	private void showRouteMap(LatLng[] ubis, String[] titulos){
		if(positionsRoute == null){
			positionsRoute = new Marker[ubis.length];
		}else if(positionsRoute.length < ubis.length){
			positionsRoute = Arrays.copyOf(positionsRoute, ubis.length);
		}
		for (int i = 0; i < ubis.length; i++) {		
			// On the first pass the slot is null, so remove throws and a warning is logged before
			// the new marker is placed.
			try{
				positionsRoute[i].remove();
			}catch(Exception ex){
				Log.w("showRouteMap:Warning",ex.getMessage(),ex);		
			}
			positionsRoute[i] = map.addMarker(new MarkerOptions().position(ubis[i])
                    .title(titulos[i]).icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.bus1)));        
		}
		// Example: with 3 routes, successive replies centre on index 1, 2, 0, 1 and so on.
		if(ubis.length > 0){
			ubicacion++;
			if(ubicacion>=ubis.length)
				ubicacion=0;
		}
		if(movecamera && ubis.length >0)
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(ubis[ubicacion], 17.0f));
	}
	
	/**
	 * Markers are rebuilt only when none exist yet or the reply size differs; a reply of the same
	 * size leaves the markers, finaldate and camera as they are.
	 */
	private void showIncidentsMap(LatLng[] ubis, String[] titulos, int[] eventscode,Date[] times){
		Date current;
		int posmostrecent = -1;
		try{
			// 2000-01-01 00:00:00 is the baseline before any reply, so the first reply with a
			// parsed time always finds a newest item.
			if(finaldate == null){
				current = format.parse("2000-01-01 00:00:00");
			}else
				current = finaldate;
		}catch(ParseException ex){
			Log.e("WIMSON_FAMILY", "Error parsing date, " + ex.getMessage(), ex);
			current = Calendar.getInstance().getTime();
			current.setYear(2000);
		}
		if(incidentsRoute.isEmpty()){
			for (int i = 0; i < ubis.length; i++) {	
				// Only a strictly newer time moves the pick. Example: finaldate 10:00 and times
				// 09:00, 10:05, 10:03 select index 1, and 10:05 becomes the new finaldate.
				if(times[i]!=null && current.before(times[i]))
				{
					current = times[i];
					posmostrecent = i;
				}
				BitmapDescriptor bmd;
				// Event codes 5, 6, 7, 8 and 11 each get their own icon; any other code gets the
				// default icon.
				switch (eventscode[i]) {
				case 5:
					bmd =BitmapDescriptorFactory.fromResource(R.drawable.traff_normal);
					break;
				case 6:
					bmd =BitmapDescriptorFactory.fromResource(R.drawable.traff_denso);
					break;
				case 7:
					bmd =BitmapDescriptorFactory.fromResource(R.drawable.traff_stop);
					break;
				case 8:
					bmd =BitmapDescriptorFactory.fromResource(R.drawable.road_closed);
					break;
				case 11:
					bmd =BitmapDescriptorFactory.fromResource(R.drawable.crash_bus);
					break;
				default:
					bmd =BitmapDescriptorFactory.fromResource(R.drawable.indefined);
					break;
				}
				incidentsRoute.add(map.addMarker(new MarkerOptions().position(ubis[i])
						.title(titulos[i]).icon(bmd)));        
			}
		}else if(incidentsRoute.size() != ubis.length){
			for (Marker markold:incidentsRoute) {	
				markold.remove();
			}
			incidentsRoute.clear();
			for (int i = 0; i < ubis.length; i++) {	
				if(times[i]!=null && current.before(times[i]))
				{
					current = times[i];
					posmostrecent = i;
				}
				BitmapDescriptor bmd;
				switch (eventscode[i]) {
				case 5:
					bmd =BitmapDescriptorFactory.fromResource(R.drawable.traff_normal);
					break;
				case 6:
					bmd =BitmapDescriptorFactory.fromResource(R.drawable.traff_denso);
					break;
				case 7:
					bmd =BitmapDescriptorFactory.fromResource(R.drawable.traff_stop);
					break;
				case 8:
					bmd =BitmapDescriptorFactory.fromResource(R.drawable.road_closed);
					break;
				case 11:
					bmd =BitmapDescriptorFactory.fromResource(R.drawable.crash_bus);
					break;
				default:
					bmd =BitmapDescriptorFactory.fromResource(R.drawable.indefined);
					break;
				}
				incidentsRoute.add(map.addMarker(new MarkerOptions().position(ubis[i])
						.title(titulos[i]).icon(bmd)));
			}
		}
		// Shared with showEventsMap, so an incident newer than every event keeps the camera from
		// moving to older events.
		finaldate = current;
		if(movecamera && ubis.length >0 && posmostrecent!=-1)
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(ubis[posmostrecent], 17.0f));
	}
	
	/**
	 * Same scheme as showIncidentsMap, with codes 1 to 4 choosing their own icons; here finaldate
	 * is written after the camera move.
	 */
	private void showEventsMap(LatLng[] ubis, String[] titulos, int[] eventscode,Date[] times){
		Date current;
		int posmostrecent = -1;
		try{
			if(finaldate == null){
				current = format.parse("2000-01-01 00:00:00");
			}else
				current = finaldate;
		}catch(ParseException ex){
			Log.e("WIMSON_FAMILY", "Error parsing date, " + ex.getMessage(), ex);
			current = Calendar.getInstance().getTime();
			current.setYear(2000);
		}
		if(eventsSon.isEmpty()){
			for (int i = 0; i < ubis.length; i++) {	
				if(times[i]!=null && current.before(times[i]))
				{
					current = times[i];
					posmostrecent = i;
				}
				BitmapDescriptor bmd;
				switch (eventscode[i]) {
				case 1:
					bmd =BitmapDescriptorFactory.fromResource(R.drawable.son_sc);
					break;
				case 2:
					bmd =BitmapDescriptorFactory.fromResource(R.drawable.son_llc);
					break;
				case 3:
					bmd =BitmapDescriptorFactory.fromResource(R.drawable.son_scol);
					break;
				case 4:
					bmd =BitmapDescriptorFactory.fromResource(R.drawable.son_llcol);
					break;
				default:
					bmd =BitmapDescriptorFactory.fromResource(R.drawable.person_dot);
					break;
				}
				eventsSon.add(map.addMarker(new MarkerOptions().position(ubis[i])
						.title(titulos[i]).icon(bmd)));        
			}
		}else if(eventsSon.size() != ubis.length){
			for (Marker markold:eventsSon) {	
				markold.remove();
			}
			eventsSon.clear();
			for (int i = 0; i < ubis.length; i++) {	
				if(times[i]!=null && current.before(times[i]))
				{
					current = times[i];
					posmostrecent = i;
				}
				BitmapDescriptor bmd;
				switch (eventscode[i]) {
				case 1:
					bmd =BitmapDescriptorFactory.fromResource(R.drawable.son_sc);
					break;
				case 2:
					bmd =BitmapDescriptorFactory.fromResource(R.drawable.son_llc);
					break;
				case 3:
					bmd =BitmapDescriptorFactory.fromResource(R.drawable.son_scol);
					break;
				case 4:
					bmd =BitmapDescriptorFactory.fromResource(R.drawable.son_llcol);
					break;
				default:
					bmd =BitmapDescriptorFactory.fromResource(R.drawable.person_dot);
					break;
				}
				eventsSon.add(map.addMarker(new MarkerOptions().position(ubis[i])
						.title(titulos[i]).icon(bmd)));
			}
		}
		
		if(movecamera && ubis.length >0 && posmostrecent!=-1)
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(ubis[posmostrecent], 17.0f));
		finaldate = current;
	}
	/**
	 * Timer task that sends the typecall 1 position query on each tick; any exception cancels this
	 * task so the timer stops running it.
	 */
	class timerTaskPosition extends TimerTask {

		CallbackHTTPRest _interface;
		public timerTaskPosition(CallbackHTTPRest inter){
			_interface = inter;
		}
		
		public void run() {
			try{
				if(isNetworkAvailable()){
					
					InvokeHTTPRestTask httpcall;
						httpcall = new InvokeHTTPRestTask(context, false, null, true, _interface, 1);
						httpcall.execute(new String[] {String.valueOf(InvokeHTTPRestTask.METHOD_GET),
						"https://tracker-server.example/evento",
						"cell", getCellStored()
						,"typeqry", QryOptions.QRY_LAST_POSITION_BY_PARENT,
						"date", getToday()
						});	
				}

			}catch(Exception ex){
				cancel();
			}
		}
	}
	
	/**
	 * Sends the same typecall 3 incident query as onResume, but only when a network is available.
	 */
	class timerTaskIncident extends TimerTask {

		CallbackHTTPRest _interface;
		public timerTaskIncident(CallbackHTTPRest inter){
			_interface = inter;
		}
		
		public void run() {
			if(isNetworkAvailable()){
				InvokeHTTPRestTask httpcall;
				httpcall = new InvokeHTTPRestTask(context, false, null, true, _interface, 3);
				httpcall.execute(new String[] {String.valueOf(InvokeHTTPRestTask.METHOD_GET),
				"https://tracker-server.example/evento",
				"cell", getCellStored()
				,"typeqry", QryOptions.QRY_LAST_INCIDENTS_BY_RUTA,
				"date", getToday()
				});	
			}
		}
	}
	/**
	 * Sends the same typecall 2 event query as onResume, but only when a network is available.
	 */
	class timerTaskSon extends TimerTask {

		CallbackHTTPRest _interface;
		public timerTaskSon(CallbackHTTPRest inter){
			_interface = inter;
		}
		
		public void run() {
			if(isNetworkAvailable()){
				InvokeHTTPRestTask httpcall;
				httpcall = new InvokeHTTPRestTask(context, false, null, true, _interface, 2);
				httpcall.execute(new String[] {String.valueOf(InvokeHTTPRestTask.METHOD_GET),
				"https://tracker-server.example/evento",
				"cell", getCellStored()
				,"typeqry", QryOptions.QRY_LAST_EVENTS_SON,
				"date", getToday()
				});
			}
		}
	}
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // True only when an active network exists and reports itself connected.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * Reads "registration_id" from the shared preferences file and returns an empty string when it
	 * is absent.
	 */
	private String getRegistrationId(Context context) {
	    final SharedPreferences prefs = getGcmPreferences(context);
	    String registrationId = prefs.getString("registration_id", "");
	    if (registrationId.isEmpty()) {
	        Log.i("WIMSON_FAMILY", "Registration not found.");
	        return "";
	    }
	    return registrationId;
	}
	
	/**
	 * Each timer is cancelled and purged; timer1 is also set to null, which is what onResume
	 * checks before starting new polling.
	 */
	private void closeTimers(){

		
		if(timer1 != null){
			timer1.cancel();
			timer1.purge();
			timer1 = null;
		}
		if(timer2 != null){
			timer2.cancel();
			timer2.purge();
		}
		if(timer3 != null){
			timer3.cancel();
			timer3.purge();
		}
	}
}
